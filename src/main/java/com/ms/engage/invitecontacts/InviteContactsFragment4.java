/*
 * Lists the user's LinkedIn contacts in a colleague-selection screen and keeps the ticked rows in
 * step with the shared selection in ColleagueCache.colleaguesOrdered. When PushService.running is
 * true, onStart rebuilds that selection from the "user_id_list" argument and onResume calls
 * loadLinkedinContacts. If the LinkedIn preference is off, the loader shows a connect prompt
 * instead of the list. Row taps flip the adapter's checked state and the colleague's membership in
 * colleaguesOrdered. Pull-to-refresh starts a LinkedInContactsTask with this fragment as its
 * listener, and onDataChanged posts a RefreshContactsRunnable that reloads the list. onCreateView
 * must run first, because every other method uses the views, prefs, activity and selfRef it sets.
 */
package com.ms.engage.invitecontacts;

import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.engage.DrawableIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Vector;

import unnamed.ChatEventListener;
import unnamed.ColleagueCache;
import unnamed.Colleague;

@SuppressWarnings({"unchecked"})
public class InviteContactsFragment4 extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, ChatEventListener{

	// Host screen; the cast in onCreateView throws ClassCastException unless the fragment is
	// attached to a SelectColleaguesScreen.
	SelectColleaguesScreen activity;
    private RelativeLayout rootView;
    SwipeRefreshLayout swipeRefreshLayout;
    SharedPreferences prefs;
    boolean linkedinEnabled;

    // Created with the fragment, so it posts to the looper of the thread that constructed it;
    // onDataChanged relies on this to hand work back to that thread.
    private Handler handler = new Handler();
    ListView listView;
    String filterText = "";
    public boolean loaded = false;

    public static final String TAG = "y";

    private InviteContactsAdapter adapter;
    // Raw Vector taken from ColleagueCache.externalColleagues; the loops cast each non-null entry
    // to Colleague.
    private Vector contacts;

    private Bundle arguments;
    // Filled from the fragment arguments in onStart, then replaced by
    // activity.collectSelectedIds() on each non-empty load.
    private ArrayList<String> selectedUserIds;

    // Soft reference to this fragment, handed out as the listener for list clicks, the connect
    // button and the contacts task; it is only set here.
    SoftReference<InviteContactsFragment4> selfRef;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// selfRef is set before anything can register it as a listener.
		selfRef = new SoftReference<>(this);
		activity = (SelectColleaguesScreen) getActivity();
        // With a null root, the layout is not attached to container and its root layout attributes
        // are not resolved against it.
        rootView = (RelativeLayout) inflater.inflate(ResourceIds.linkedinContactsFragment, null, false);
        listView = (ListView) rootView.findViewById(ViewIds2.contactsListView);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(ViewIds2.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Kept so that onStart can read "user_id_list" later.
        arguments = this.getArguments();
        prefs = activity.getSharedPreferences(PrefKeys.preferencesName, Context.MODE_PRIVATE);
		return rootView;
	}

    @Override
    public void onResume() {
        super.onResume();
        // Contacts are reloaded on every resume, but only while PushService.running is true.
        if (PushService.running) {
            loadLinkedinContacts();
        }
    }

    private void enableSelection() {
        // Sets the activity's internalNavigation flag; onClick calls this before it handles any
        // click.
        activity.internalNavigation = true;
    }

    /**
     * Applies any active search text to the adapter's filter.
     */
    public final void applySearchFilter() {
        // Does nothing until loadLinkedinContacts has built an adapter, or while the activity has
        // no search text.
        if (activity.searchText != null && adapter != null) {
            adapter.getContactsFilter().filter(activity.searchText);
        }
    }

    // ---- LinkedIn tab loader ----

    public final void loadLinkedinContacts() {
        // The preference is read on every load, so a change to it takes effect the next time this
        // runs.
        linkedinEnabled = prefs.getBoolean("linkedin_contacts_pref_key", false);
		if (linkedinEnabled) {
            // If the cached list is empty, the code calls Utility.clearLinkedInContacts and then
            // reads the field again rather than reusing the old reference.
            contacts = ColleagueCache.getInstance().externalColleagues;
            if (contacts.isEmpty()) {
                Utility.clearLinkedInContacts(activity);
                contacts = ColleagueCache.getInstance().externalColleagues;
            }

            // A new adapter is built on every load, so earlier checkedStates are lost; the loop
            // below restores the ticks from the activity's selected IDs.
            adapter = new InviteContactsAdapter(activity, activity, ResourceIds.inviteContactRow, new int[]{ViewIds2.contactRowFirstView, ViewIds2.contactRowSecondView, ViewIds2.contactRowThirdView, ViewIds2.contactRowFourthView}, contacts, activity.resetModes());
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);

            // An empty list shows emptyContactsView in place of the list.
            if (contacts.size() == 0) {
                rootView.findViewById(ViewIds2.emptyContactsView).setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                rootView.findViewById(ViewIds2.emptyContactsView).setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

                // For each selected ID, the loop scans the contacts and ticks the first Colleague
                // whose userId matches. For example, IDs ["a","c"] against contacts [a,b,c] tick
                // rows a and c. IDs that match no contact are ignored.
                selectedUserIds = activity.collectSelectedIds();
                if (selectedUserIds != null && !selectedUserIds.isEmpty()) {
                    if (selectedUserIds != null && selectedUserIds.size() > 0) {
                        for (int i = 0; i < selectedUserIds.size(); i++) {
                            String key = selectedUserIds.get(i);
                            for (int j = 0, size = contacts.size(); j < size; j++) {
                                Colleague value = (Colleague) contacts.get(j);
                                if (value != null && value.userId.equals(key)) {
                                    adapter.checkedStates.put(value, true);
                                    adapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                    }
                }
                // Reapplies any active search so that the new adapter is narrowed to it as well.
                applySearchFilter();
            }

            listView.setOnItemClickListener(selfRef.get());
            // The connect prompt is hidden whenever the list is in use.
            rootView.findViewById(ViewIds2.linkedinConnectLayout).setVisibility(View.GONE);
            AnalyticsTracker.trackEvent("a_invite_coworkers_linkedin_tab");
		} else {
            // LinkedIn is off: the list is hidden and the connect prompt is shown, with its
            // message rendered from an HTML string resource.
            listView.setVisibility(View.GONE);
            rootView.findViewById(ViewIds2.linkedinConnectLayout).setVisibility(View.VISIBLE);

            ((TextView) rootView.findViewById(ViewIds2.linkedinConnectText)).setText(Html.fromHtml(getString(StringIds.linkedinConnectMessage)));
            ((Button) rootView.findViewById(ViewIds2.linkedinConnectButton)).setText(getString(StringIds.linkedinConnectButtonLabel));
            rootView.findViewById(ViewIds2.linkedinConnectButton).setOnClickListener(selfRef.get());
        }
    }

    // ---- LinkedIn deferred helpers ----

    private void loadContactsList() {
        // Same cache lookup and refill that open the enabled branch of loadLinkedinContacts.
        contacts = ColleagueCache.getInstance().externalColleagues;
        if (contacts.isEmpty()) {
            Utility.clearLinkedInContacts(activity);
            contacts = ColleagueCache.getInstance().externalColleagues;
        }
    }

    // Replaces the adapter, and with it all checked states, just as loadLinkedinContacts does.
    private void createAdapter() {
        adapter = new InviteContactsAdapter(activity, activity, ResourceIds.inviteContactRow, new int[]{ViewIds2.contactRowFirstView, ViewIds2.contactRowSecondView, ViewIds2.contactRowThirdView, ViewIds2.contactRowFourthView}, contacts, activity.resetModes());
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
    }

    // Same empty-view switch and pre-ticking as loadLinkedinContacts, applied to the given list.
    // When the list is not empty and an ID matches, adapter must already be set.
    private void markSelectedContacts(Vector contactsList) {
        if (contactsList.size() == 0) {
            rootView.findViewById(ViewIds2.emptyContactsView).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            rootView.findViewById(ViewIds2.emptyContactsView).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            selectedUserIds = activity.collectSelectedIds();
            if (selectedUserIds != null && !selectedUserIds.isEmpty()) {
                if (selectedUserIds != null && selectedUserIds.size() > 0) {
                    for (int i = 0; i < selectedUserIds.size(); i++) {
                        String key = selectedUserIds.get(i);
                        for (int j = 0, size = contactsList.size(); j < size; j++) {
                            Colleague value = (Colleague) contactsList.get(j);
                            if (value != null && value.userId.equals(key)) {
                                adapter.checkedStates.put(value, true);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
            applySearchFilter();
        }
    }

    // Starts the same sync as onRefresh, with this fragment as the task listener.
    private void startSync() {
        LinkedInContactsTask linkedInContactsTask = new LinkedInContactsTask(activity, false, false);
        linkedInContactsTask.setListener(selfRef.get());
        linkedInContactsTask.execute();
    }

    // Ticks matching rows using the selectedUserIds already stored, without asking the activity
    // again. The adapter must exist whenever any ID matches.
    private void restoreChecked(Vector contactsList) {
        if (selectedUserIds != null && selectedUserIds.size() > 0) {
            for (int i = 0; i < selectedUserIds.size(); i++) {
                String key = selectedUserIds.get(i);
                for (int j = 0, size = contactsList.size(); j < size; j++) {
                    Colleague value = (Colleague) contactsList.get(j);
                    if (value != null && value.userId.equals(key)) {
                        adapter.checkedStates.put(value, true);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    // Single-ID form of the tick loop; only the first Colleague with that userId is ticked.
    private void checkContactById(String contactId, Vector contactsList) {
        for (int i = 0, size = contactsList.size(); i < size; i++) {
            Colleague value = (Colleague) contactsList.get(i);
            if (value != null && value.userId.equals(contactId)) {
                adapter.checkedStates.put(value, true);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

	@Override
	public void onStart() {
		super.onStart();
        // Runs only while PushService.running is true and arguments were supplied. A non-empty
        // "user_id_list" replaces the whole colleaguesOrdered selection, adding the IDs in list
        // order. For example, ["u1","u2"] where only u1 is in the cache leaves just u1 selected.
        if (PushService.running) {
            if (arguments != null) {
                Bundle arr = arguments;
                if (arr != null) {
                    selectedUserIds = arr.getStringArrayList("user_id_list");
                    if (selectedUserIds != null && selectedUserIds != null && selectedUserIds.size() > 0) {
                        ColleagueCache.getInstance().colleaguesOrdered.clear();
                        for (int i = 0; i < selectedUserIds.size(); i++) {
                            Colleague colleague = ColleagueCache.getInstance().getColleague(selectedUserIds.get(i));
                            if (colleague != null) {
                                ColleagueCache.getInstance().colleaguesOrdered.put(selectedUserIds.get(i), colleague);
                            }
                        }
                    }
                }
            }
        }
	}

    /**
     * Rebuilds the ordered selection cache from selectedUserIds by looking up
     * each ID in the ColleagueCache.
     */
    private void syncSelectionCache() {
        // Same rebuild as onStart. A null or empty ID list leaves the existing selection untouched
        // instead of clearing it.
        if (selectedUserIds != null && selectedUserIds.size() > 0) {
        	ColleagueCache.getInstance().colleaguesOrdered.clear();
            for (int i = 0; i < selectedUserIds.size(); i++) {
                Colleague colleague = ColleagueCache.getInstance().getColleague(selectedUserIds.get(i));
                if (colleague != null) {
                    ColleagueCache.getInstance().colleaguesOrdered.put(selectedUserIds.get(i), colleague);
                }
            }
        }
    }
    

    
    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh spinner once the views exist, so it does not keep spinning after the
        // fragment leaves the foreground.
        if (listView != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Toggles selection for the given object:
     *  - If it's a contact: toggles the colleague in the cache.
     */
    private void toggleSelection(Object obj) {
        // Tags that are not Colleague objects change nothing, and setupPopup is not called for
        // them.
        if (obj instanceof Colleague) {
            Colleague selectedColleague = (Colleague) obj;
            // Membership is keyed by userId: an absent colleague is added and a present one is
            // removed. setupPopup then lets the activity reflect the new selection.
            if (!ColleagueCache.getInstance().colleaguesOrdered.containsKey(selectedColleague.userId)) {
                ColleagueCache.getInstance().colleaguesOrdered.put(selectedColleague.userId, selectedColleague);
            } else {
                if (ColleagueCache.getInstance().colleaguesOrdered.containsKey(selectedColleague.userId)) {
                    ColleagueCache.getInstance().colleaguesOrdered.remove(selectedColleague.userId);
                }
            }
            activity.setupPopup();
        }
    }

    @Override
    public void onClick(View v) {
        enableSelection();
        if (v.getId() == ViewIds2.linkedinConnectButton) {
            // Without a network connection, tapping the connect button does nothing.
            if (Utility.isNetworkConnected2(activity)) {
                Intent intent = new Intent(activity, LinkedinWebView.class);
                enableSelection();
                // Because it is started from the activity, the result with request code 101 goes
                // to the activity's onActivityResult, not to this fragment.
                activity.startActivityForResult(intent, 101);
            }
        } else {
            // Any other clicked view is forwarded to the activity's own click handler.
            activity.onClick(v);
        }

    }
    
    @Override
    public void onStop() {
        super.onStop();
        if (listView != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row tag is a ContactViewHolder, and its checkbox tag is the row's item. That item
        // serves both as the checkedStates key and as the object passed to toggleSelection.
        Object holder = view.getTag();
        CheckBox checkBox;
        if (holder instanceof ContactViewHolder) {
            checkBox = ((ContactViewHolder) holder).checkBox;
        } else {
            checkBox = ((ContactViewHolder) holder).checkBox;
        }
        // The checkbox is flipped first, and its new state is written to the adapter. The cache
        // membership is then toggled, so the two stay in step only if they agreed beforehand.
        checkBox.toggle();
        adapter.checkedStates.put(checkBox.getTag(), checkBox.isChecked());
        adapter.notifyDataSetChanged();
        Object obj = checkBox.getTag();
        toggleSelection(obj);
    }

    @Override
    public final void onDataChanged() {
        // The reload is posted to the handler instead of running here, so it runs on the handler's
        // looper after the current work.
        handler.post(new RefreshContactsRunnable(this));
    }

    protected final void showLinkedinDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setMessage(getString(StringIds.linkedinDialogMessage));
        dialogBuilder.setPositiveButton(getString(StringIds.dialogPositiveLabel), new DismissClickListener(this));
        dialogBuilder.setCancelable(true);
        AlertDialog dialog = dialogBuilder.create();
        dialog.setTitle(getString(StringIds.linkedinDialogTitle));
        dialog.show();
        // getButton is called after show(), because AlertDialog creates its buttons only when the
        // dialog is shown.
        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setBackgroundResource(DrawableIds.dialogButtonBackground);
    }

    private void rebuildAdapter() {
        // Same adapter construction as createAdapter; any checked states are discarded.
        adapter = new InviteContactsAdapter(activity, activity, ResourceIds.inviteContactRow, new int[]{ViewIds2.contactRowFirstView, ViewIds2.contactRowSecondView, ViewIds2.contactRowThirdView, ViewIds2.contactRowFourthView}, contacts, activity.resetModes());
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        // The fragment is registered as the task's listener, and its onDataChanged posts the
        // runnable that stops the spinner and reloads the list.
        LinkedInContactsTask linkedInContactsTask = new LinkedInContactsTask(activity, false, false);
        linkedInContactsTask.setListener(selfRef.get());
        linkedInContactsTask.execute();
    }
}
