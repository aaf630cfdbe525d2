/*
 * Shows Google contacts inside the SelectColleaguesScreen activity as an expandable list of up to
 * two sorted sections: contacts whose fax field contains the company domain, and all the rest.
 * loadContacts rereads the Gmail preference and builds both groups from the shared ColleagueCache.
 * It picks section titles, creates or reuses the adapter, re-checks users the activity already
 * holds as selected, and applies the activity's search text; with the preference off it shows a
 * connect prompt instead. Tapping a row flips its checkbox, records the state in the adapter,
 * toggles the colleague in the cache's colleaguesOrdered map and asks the activity to rebuild its
 * popup. Pull-to-refresh and the refresh button start a GoogleContactsTask with this fragment as
 * listener, and onDataChanged posts a ContactsRefreshTask to the fragment's handler.
 */
package com.ms.engage.invitecontacts;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.ChatEventListener;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.Node;

 public class InviteContactsFragment3 extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
         View.OnClickListener, ExpandableListView.OnChildClickListener, ChatEventListener {

     public static final String TAG = "v";
     /**
      * Host activity, cast in onCreateView; it supplies the search text, the selected ids, the
      * popup and click handling for unknown views.
      */
     SelectColleaguesScreen activity;
     private RelativeLayout rootView;
     /**
      * Package-visible so ContactsRefreshTask can read it; it is null until onCreateView runs, and
      * that null check is what guards the swipe layout in onPause, onStop and the refresh task.
      */
     ExpandableListView listView;
     private Bundle arguments;
     /**
      * Adapter rows: after a build, index 0 holds company-domain contacts and index 1 the rest,
      * but when only one is non-empty the empty one is removed and the remaining group sits at
      * index 0.
      */
     private Vector<Vector<Node>> groups = new Vector<>();
     private Vector<Node> matchingContacts;
     private Vector<Node> otherContacts;
     private InviteContactsExpandableAdapter adapter;
     /**
      * Titles the current adapter was built with; setupAdapter compares new titles against these
      * to decide whether to rebuild.
      */
     private String[] sectionTitles;
     SwipeRefreshLayout swipeRefreshLayout;
     /**
      * Set at the start of onCreateView and used to hand this fragment out as click listener and
      * task listener.
      */
     SoftReference<InviteContactsFragment3> fragmentRef;
     String searchQuery = "";
     /**
      * Created with the fragment object, so it is bound to the looper of the thread that
      * constructed it; onDataChanged posts through it.
      */
     private Handler handler = new Handler();
     private Vector contacts;
     /**
      * Ids of already chosen users, filled from the fragment arguments in onStart or from the
      * activity in loadContacts, and matched against Colleague.name.
      */
     private ArrayList<String> selectedUserIds;
     SharedPreferences prefs;
     boolean gmailContactsEnabled;
     public boolean refreshing = false;

     @Override
     public View onCreateView(LayoutInflater inflater1, ViewGroup container, Bundle savedInstanceState) {
         // Must come first: the following lines reach the activity and the click listener through
         // fragmentRef.get().
         fragmentRef = new SoftReference<>(this);
         // The cast throws ClassCastException if the fragment is hosted by any other activity.
         activity = (SelectColleaguesScreen) getActivity();
         rootView = (RelativeLayout) inflater1.inflate(ResourceIds.invite_contacts_tab, null, false);
         listView = (ExpandableListView) rootView.findViewById(ViewIds2.contacts_list);
         swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(ViewIds2.swipe_refresh);
         UiUtils.setupSwipeRefresh(swipeRefreshLayout, fragmentRef.get().activity);
         // Pull-to-refresh stays off until loadContacts takes the Gmail branch, which enables it.
         swipeRefreshLayout.setEnabled(false);
         arguments = getArguments();
         rootView.findViewById(ViewIds2.add_google_account).setOnClickListener(fragmentRef.get());
         // Read later by loadContacts and ContactsRefreshTask for the Gmail contacts flag.
         prefs = activity.getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
         return rootView;
     }

     @Override
     public void onResume() {
         super.onResume();
         // Contacts load here only while PushService.running is true; otherwise the views keep
         // their current state.
         if (com.ms.engage.communication.PushService.running)
             loadContacts();
     }

     /**
      * To apply the filter on list of items
      */
     public final void applyFilter() {

         // With no search text, or before loadContacts has created an adapter, nothing is
         // filtered.
         if (activity.searchText != null) {
             if (adapter != null) {
                 adapter.getContactsFilter().filter(activity.searchText);
             }
         }
     }

     /**
      * Loads the Google contacts into the list view, or shows the prompt to connect the account.
      */
     public final void loadContacts() {
         // Reread on every call so a value changed elsewhere, for example after the account
         // activity returns to onActivityResult, takes effect.
         gmailContactsEnabled = prefs.getBoolean("gmail_contacts_pref_key", false);
         if (gmailContactsEnabled) {
             contacts = ColleagueCache.getInstance().contacts;
             // An empty cache is filled once through Utility.fillContactsCache and read again; if
             // it stays empty the no-contacts view is shown further down.
             if (contacts.isEmpty()) {
                 Utility.fillContactsCache(activity);
                 contacts = ColleagueCache.getInstance().contacts;
             }

             // Cleared so a repeated load rebuilds the sections instead of appending new ones
             // after the old ones.
             groups.clear();

             matchingContacts = new Vector<>();
             otherContacts = new Vector<>();

             Vector<Colleague> tempColleaguesInCompany = new Vector<Colleague>();
             Vector<Colleague> tempOtherColleagues = new Vector<Colleague>();

             // The company domain is stored in the shared static ChatDataManager.lastStatus, and
             // each contact whose fax field contains it goes to the company group; e.g. with
             // domain D, a fax value containing D lands in group 0 and any other lands in group 1.
             ChatDataManager.lastStatus = Utility.getCompanyDomain(activity);
             int contactSize = contacts.size();
             for (int i = 0; i < contactSize; i++) {
                 Colleague collel = (Colleague) contacts.get(i);
                 if (collel.fax.contains(ChatDataManager.lastStatus)) {
                     tempColleaguesInCompany.add(collel);
                 } else {
                     tempOtherColleagues.add(collel);
                 }
             }

             // Each group is sorted on its own before being copied into the vectors the adapter
             // will read.
             ChatDataManager.sortColleagues(tempColleaguesInCompany);
             ChatDataManager.sortColleagues(tempOtherColleagues);
             matchingContacts.addAll(tempColleaguesInCompany);
             otherContacts.addAll(tempOtherColleagues);
             groups.add(matchingContacts);
             groups.add(otherContacts);

             // With both groups empty only the empty view is switched on here and no adapter is
             // set; the contact-count check below then decides the final views.
             if (groups.get(0).size() == 0 && groups.get(1).size() == 0) {
                 rootView.findViewById(ViewIds2.empty_view).setVisibility(View.VISIBLE);
             } else {
                 String[] childArray;
                 // Both non-empty gives two titles; e.g. company name Blue and a colleagues string
                 // of Colleagues produce BLUE COLLEAGUES followed by the other-contacts string.
                 if (groups.get(0).size() != 0 && groups.get(1).size() != 0) {
                     rootView.findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
                     listView.setVisibility(View.VISIBLE);
                     String CW = getString(StringIds.colleagues).toUpperCase();
                     childArray = new String[]{Utility.getCompanyName(activity).toUpperCase() + " " + CW, getString(StringIds.other_contacts)};

                 } else {
                     rootView.findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
                     listView.setVisibility(View.VISIBLE);
                     // With one non-empty group, the empty one is removed so the single title at
                     // index 0 lines up with the only remaining group.
                     childArray = new String[1];

                     if (groups.get(0).size() != 0) {
                         String CW = getString(StringIds.colleagues).toUpperCase();
                         childArray[0] = Utility.getCompanyName(activity).toUpperCase() + " " + CW;
                         groups.remove(1);
                     } else if (groups.get(1).size() != 0) {
                         childArray[0] = getString(StringIds.other_contacts);
                         groups.remove(0);
                     }
                 }
                 setupAdapter(childArray);
             }

             // Inside this branch gmailContactsEnabled is true, so an empty contact list shows the
             // no-contacts view and hides both the list and the empty view switched on above.
             if (contacts.size() == 0) {
                 if (gmailContactsEnabled) {
                     rootView.findViewById(ViewIds2.no_contacts_view).setVisibility(View.VISIBLE);
                     listView.setVisibility(View.GONE);
                     rootView.findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
                 } else {
                     rootView.findViewById(ViewIds2.empty_view).setVisibility(View.VISIBLE);
                     listView.setVisibility(View.GONE);
                     rootView.findViewById(ViewIds2.no_contacts_view).setVisibility(View.GONE);
                 }
             } else {
                 rootView.findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
                 listView.setVisibility(View.VISIBLE);
                 // A non-empty contact list always produced a group above, so the adapter exists
                 // by the time markSelectedContacts writes into it.
                 selectedUserIds = activity.collectSelectedIds();
                 if (selectedUserIds != null && !selectedUserIds.isEmpty())
                     markSelectedContacts(contacts);
                 // Reapplies the activity's current search text to the freshly built adapter.
                 applyFilter();
             }

             // Leaving the Gmail branch hides the connect prompt, enables pull-to-refresh and
             // records the tab view with AnalyticsTracker.
             rootView.findViewById(ViewIds2.connect_layout).setVisibility(View.GONE);
             swipeRefreshLayout.setEnabled(true);
             AnalyticsTracker.trackEvent("a_invite_coworkers_google_tab");
             return;
         }

         // Preference off: the list is hidden and the connect prompt shown; the button's "Google"
         // tag is what onClick checks before launching AccountMangerForGoogle.
         listView.setVisibility(View.GONE);
         rootView.findViewById(ViewIds2.connect_layout).setVisibility(View.VISIBLE);
         rootView.findViewById(ViewIds2.connect_button).setTag("Google");
         ((TextView) rootView.findViewById(ViewIds2.connect_message)).setText(Html.fromHtml(getString(StringIds.connect_google_message)));
         ((Button) rootView.findViewById(ViewIds2.connect_button)).setText(getString(StringIds.connect_google));
         rootView.findViewById(ViewIds2.connect_button).setOnClickListener(fragmentRef.get());
     }

     /**
      * Builds the two groups exactly as loadContacts does, including the static domain assignment,
      * but touches no views.
      */
     private void buildGroups() {
         contacts = ColleagueCache.getInstance().contacts;
         if (contacts.isEmpty()) {
             Utility.fillContactsCache(activity);
             contacts = ColleagueCache.getInstance().contacts;
         }

         groups.clear();

         matchingContacts = new Vector<>();
         otherContacts = new Vector<>();

         Vector<Colleague> tempColleaguesInCompany = new Vector<>();
         Vector<Colleague> tempOtherColleagues = new Vector<>();

         ChatDataManager.lastStatus = Utility.getCompanyDomain(activity);
         int contactSize = contacts.size();
         for (int i = 0; i < contactSize; i++) {
             Colleague collel = (Colleague) contacts.get(i);
             if (collel.fax.contains(ChatDataManager.lastStatus)) {
                 tempColleaguesInCompany.add(collel);
             } else {
                 tempOtherColleagues.add(collel);
             }
         }

         ChatDataManager.sortColleagues(tempColleaguesInCompany);
         ChatDataManager.sortColleagues(tempOtherColleagues);
         matchingContacts.addAll(tempColleaguesInCompany);
         otherContacts.addAll(tempOtherColleagues);
         groups.add(matchingContacts);
         groups.add(otherContacts);
     }

     /**
      * Precondition: groups holds both entries as buildGroups leaves them, since indexes 0 and 1
      * are read. It picks titles and drops an empty group as loadContacts does, and returns before
      * setting an adapter when both are empty.
      */
     private void updateSections() {
         String[] childArray;
         if (groups.get(0).size() == 0 && groups.get(1).size() == 0) {
             rootView.findViewById(ViewIds2.empty_view).setVisibility(View.VISIBLE);
             return;
         } else if (groups.get(0).size() != 0 && groups.get(1).size() != 0) {
             rootView.findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
             listView.setVisibility(View.VISIBLE);
             String CW = getString(StringIds.colleagues).toUpperCase();
             childArray = new String[]{Utility.getCompanyName(activity).toUpperCase() + " " + CW, getString(StringIds.other_contacts)};
         } else {
             rootView.findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
             listView.setVisibility(View.VISIBLE);
             childArray = new String[1];

             if (groups.get(0).size() != 0) {
                 String CW = getString(StringIds.colleagues).toUpperCase();
                 childArray[0] = Utility.getCompanyName(activity).toUpperCase() + " " + CW;
                 groups.remove(1);
             } else if (groups.get(1).size() != 0) {
                 childArray[0] = getString(StringIds.other_contacts);
                 groups.remove(0);
             }
         }
         setupAdapter(childArray);
     }

     /**
      * The section titles reach the adapter when it is created, so it is created again when the
      * titles change. Otherwise later calls reattach the existing adapter to the list.
      */
     private void setupAdapter(String[] childArray) {
         // The null check forces the first build, and Arrays.equals forces a rebuild when the
         // titles change; e.g. going from two sections to one creates a new adapter, while
         // identical titles reuse the old one.
         if (adapter == null || !Arrays.equals(sectionTitles, childArray)) {
             sectionTitles = childArray;
             adapter = new InviteContactsExpandableAdapter(activity, activity, ResourceIds.invite_contact_row, new int[]{
                     ViewIds2.row_photo, ViewIds2.row_name, ViewIds2.row_email,
                     ViewIds2.row_checkbox, ViewIds2.row_status}, groups, childArray, "tab3");
         }
         // setAdapter runs on every call, reused adapter included, and the list is made visible.
         listView.setAdapter(adapter);
         listView.setVisibility(View.VISIBLE);
     }

     /**
      * Applies the same view switching as the tail of loadContacts to the given list, using
      * gmailContactsEnabled as last stored, then re-checks selected ids and reapplies the filter.
      */
     private void restoreSelections(Vector allContacts) {
         if (allContacts.size() == 0) {
             if (gmailContactsEnabled) {
                 rootView.findViewById(ViewIds2.no_contacts_view).setVisibility(View.VISIBLE);
                 listView.setVisibility(View.GONE);
                 rootView.findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
             } else {
                 rootView.findViewById(ViewIds2.empty_view).setVisibility(View.VISIBLE);
                 listView.setVisibility(View.GONE);
                 rootView.findViewById(ViewIds2.no_contacts_view).setVisibility(View.GONE);
             }
         } else {
             rootView.findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
             listView.setVisibility(View.VISIBLE);
             selectedUserIds = activity.collectSelectedIds();
             if (selectedUserIds != null && !selectedUserIds.isEmpty())
                 if (selectedUserIds != null && selectedUserIds.size() > 0) {
                     for (int i = 0; i < selectedUserIds.size(); i++) {
                         String userKey = selectedUserIds.get(i);
                         int contactSize = allContacts.size();
                         for (int j = 0; j < contactSize; j++) {
                             Colleague collel = (Colleague) allContacts.get(j);
                             // entries may be null
                             if (collel != null && collel.name.equals(userKey)) {
                                 // The inner loop breaks at the first name match, so each selected
                                 // id checks at most one contact; the adapter must already exist
                                 // for any match.
                                 adapter.checkedStates.put(collel, true);
                                 adapter.notifyDataSetChanged();
                                 break;
                             }
                         }
                     }
                 }
             applyFilter();
         }
     }

     /**
      * Rebuilds the cache's colleaguesOrdered map from selectedUserIds, skipping ids the cache
      * cannot resolve; with no ids the map is left untouched.
      */
     private void syncSelectionMap() {
         if (selectedUserIds != null && selectedUserIds.size() > 0) {
             ColleagueCache.getInstance().colleaguesOrdered.clear();
             for (int i = 0; i < selectedUserIds.size(); i++) {
                 Colleague collel = ColleagueCache.getInstance().getColleague(selectedUserIds.get(i));
                 if (collel != null)
                     ColleagueCache.getInstance().colleaguesOrdered.put(selectedUserIds.get(i), collel);
             }
         }
     }

     /**
      * For each selected id, checks the first contact whose name equals it and notifies the
      * adapter; the work grows as ids times contacts.
      */
     private void markSelectedContacts(Vector contacts) {
         if (selectedUserIds != null && selectedUserIds.size() > 0) {
             for (int i = 0; i < selectedUserIds.size(); i++) {
                 String userKey = selectedUserIds.get(i);
                 int contactSize = contacts.size();
                 for (int j = 0; j < contactSize; j++) {
                     Colleague collel = (Colleague) contacts.get(j);
                     // entries may be null
                     if (collel != null && collel.name.equals(userKey)) {
                         adapter.checkedStates.put(collel, true);
                         adapter.notifyDataSetChanged();
                         break;
                     }
                 }
             }
         }
     }


     /**
      * Single-id form of markSelectedContacts: checks the first contact named userID in the given
      * list, or nothing when none matches.
      */
     private void markSelectedContact(String userID, Vector colleagueList) {

         int contactSize = colleagueList.size();
         for (int i = 0; i < contactSize; i++) {
             Colleague collel = (Colleague) colleagueList.get(i);
             // entries may be null
             if (collel != null && collel.name.equals(userID)) {
                 adapter.checkedStates.put(collel, true);
                 adapter.notifyDataSetChanged();
                 break;
             }
         }
     }

     @Override
     public void onStart() {
         super.onStart();
         // Only while PushService runs: seeds colleaguesOrdered from the user_id_list argument,
         // clearing it first; a missing or empty list leaves the map as it was.
         if (com.ms.engage.communication.PushService.running)
             if (arguments != null && arguments != null) {
                 selectedUserIds = arguments.getStringArrayList("user_id_list");
                 if (selectedUserIds != null && selectedUserIds != null && selectedUserIds.size() > 0) {
                     ColleagueCache.getInstance().colleaguesOrdered.clear();
                     for (int i = 0; i < selectedUserIds.size(); i++) {
                         Colleague collel = ColleagueCache.getInstance().getColleague(selectedUserIds.get(i));
                         if (collel != null)
                             ColleagueCache.getInstance().colleaguesOrdered.put(selectedUserIds.get(i), collel);
                     }

                 }
             }
     }

     /**
      * Called just before startActivityForResult in both account launch paths so the activity's
      * internalNavigation flag is already set when the account screen opens.
      */
     private void markActivityResultPending() {
         activity.internalNavigation = true;
     }

     @Override
     public void onPause() {
         super.onPause();
         // listView and swipeRefreshLayout are both set in onCreateView, so a non-null list means
         // the spinner can be reset.
         if (listView != null) {
             swipeRefreshLayout.setRefreshing(false);
         }
     }

     /**
      * Tags that are not a Colleague are ignored. Membership is keyed by name: a name already in
      * colleaguesOrdered is removed, any other is added, and then the activity rebuilds its popup.
      */
     private void toggleSelection(Object colleague) {
         Colleague collel = null;
         if (colleague instanceof Colleague) {
             collel = (Colleague) colleague;
         } else {
             return;
         }

         if (!ColleagueCache.getInstance().colleaguesOrdered.containsKey(collel.name)) {
             ColleagueCache.getInstance().colleaguesOrdered.put(collel.name, collel);
         } else {
             if (ColleagueCache.getInstance().colleaguesOrdered.containsKey(collel.name)) {
                 ColleagueCache.getInstance().colleaguesOrdered.remove(collel.name);
             }
         }
         activity.setupPopup();

     }


     @Override
     public void onClick(View view) {
         int id = view.getId();

         if (id == ViewIds2.connect_button) {

             // Concatenating with an empty string turns a null tag into the text null instead of
             // throwing, so the equals check below is reached either way.
             String from = view.getTag() + "";
             // Without a network connection the click does nothing.
             if (Utility.isNetworkAvailable(activity)) {
                 if (from.equals("Google")) {
                     Intent accountMangementIntent = new Intent(activity, AccountMangerForGoogle.class);
                     markActivityResultPending();
                     activity.startActivityForResult(accountMangementIntent, 100);
                 }
             }
         } else if (id == ViewIds2.refresh_button) {
             // Without a network connection the refresh is abandoned and the spinner stopped.
             if (Utility.isNetworkAvailable(activity)) {
                 loadContactsAsync();
             } else {
                 swipeRefreshLayout.setRefreshing(false);
             }
         } else if (id == ViewIds2.add_google_account) {

             // Unlike connect_button, this path launches the account activity without checking the
             // tag.
             String from = view.getTag() + "";
             if (Utility.isNetworkAvailable(activity)) {
                 Intent accountMangementIntent = new Intent(activity, AccountMangerForGoogle.class);
                 markActivityResultPending();
                 activity.startActivityForResult(accountMangementIntent, 100);
             }
         } else {
             // Any other view id is handed to the activity's own click handler.
             activity.onClick(view);
         }

     }

     @Override
     public void onStop() {
         super.onStop();
         // Same guard as onPause: stops the spinner only once the views exist.
         if (listView != null) {
             swipeRefreshLayout.setRefreshing(false);
         }
     }

     @Override
     public boolean onChildClick(ExpandableListView parent, View view, int grp, int chd, long key) {
         // The row's tag must be an ExpandableViewHolder, and its checkbox tag is the row's
         // Colleague, which keys the adapter's checked state. The checkbox is toggled in code, its
         // new state stored and the list redrawn, then toggleSelection mirrors the change into
         // colleaguesOrdered.
         ExpandableViewHolder holder = (ExpandableViewHolder) view.getTag();
         CheckBox chx = holder.checkBox;
         chx.toggle();

         adapter.checkedStates.put(chx.getTag(), chx.isChecked());
         adapter.notifyDataSetChanged();

         Object colleague = chx.getTag();
         toggleSelection(colleague);

         // Returning false reports the click as not handled by this listener.
         return false;
     }

     @Override
     public final void onDataChanged() {
         // The refresh is posted to the handler created with the fragment, so UI work runs on that
         // thread's looper rather than on the thread that calls onDataChanged.
         handler.post(new ContactsRefreshTask(this));
     }

     protected final void showInfoDialog() {
         // The dialog shows only its OK button, which dismisses it, and it can also be cancelled;
         // ContactsRefreshTask wraps this call in a try/catch.
         Dialog dialog = UiUtils.createTextDialogRes(activity, null, StringIds.info_dialog_title, StringIds.info_dialog_message);
         dialog.findViewById(ViewIds2.dialog_ok).setOnClickListener(new DismissDialogListener(this, dialog));
         dialog.findViewById(ViewIds2.dialog_cancel).setVisibility(View.GONE);
         dialog.setCancelable(true);
         dialog.show();
     }

     @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
         // Any request or result code triggers a reload, so returning from the account activity
         // picks up the new preference value.
         super.onActivityResult(requestCode, resultCode, data);
         loadContacts();
     }

     @Override
     public void onRefresh() {
         loadContactsAsync();
     }

     private void loadContactsAsync() {
         // Each refresh creates and starts its own GoogleContactsTask, with this fragment as
         // listener through the soft reference.
         GoogleContactsTask task = new GoogleContactsTask(activity);
         task.setListener(fragmentRef.get());
         task.execute();
     }


}
