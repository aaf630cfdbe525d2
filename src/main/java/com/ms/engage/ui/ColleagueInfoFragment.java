/*
 * Shows a colleague's profile sections inside a ColleagueProfileView host, choosing between a
 * recycler list and an expandable list by the server version stored in shared preferences.
 * onCreate takes the colleague and the fromLink flag from the host activity. onCreateView then
 * either shows the sections at once for a blocked profile, or shows a loading layout and starts
 * one profile fetch. handleResponse turns results for request codes 111, 426 and 437 into messages
 * on the host's handler, and handleMessage, given such a message, rebuilds the section data and
 * rebinds. collectGroupData must run before bindContent, since the expandable adapter reads the
 * vectors it fills.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.NonScrollExpandableListView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.util.HashMap;
import java.util.Vector;

import unnamed.HttpRequest2;
import unnamed.Response2;
import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.MenuNode;

public class ColleagueInfoFragment extends Fragment {

    /**
     * Rebuilt on every recycler-path bind; its last constructor argument is true only for the
     * signed-in user's own profile with the toggle on.
     */
    ColleagueInfoRecyclerAdapter listAdapter;

    /**
     * toggled is flipped by toggleMode, and initialFlag is the host's fromLink value passed on to
     * the fetch. pendingInitialLoad is set in onCreate and cleared once the fetch starts or a
     * matching response arrives, so a recreated view does not fetch again.
     */
    private boolean toggled, initialFlag, pendingInitialLoad;
    private NonScrollExpandableListView expandableList;
    /**
     * Parallel vectors filled by collectGroupData: entry k of groupItems holds the detail rows and
     * entry k of childItems the title rows of the same section.
     */
    private final Vector<Vector<MenuNode>> groupItems = new Vector<>();
    private final Vector<Vector<MenuNode>> childItems = new Vector<>();
    /**
     * Taken from the host in onCreate and, for a successful response tagged isFromLink, replaced
     * by the host's current colleague.
     */
    private Colleague profile = null;
    EmptyRecyclerView recyclerView;
    private RelativeLayout rootLayout;
    private ExpandableItemAdapter groupAdapter;
    private boolean visible = true;

    private ColleagueProfileView profileView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) inflater.inflate(com.ms.engage.ResourceIds.colleague_info_layout, container, false);
        expandableList = rootLayout.findViewById(com.ms.engage.ViewIds2.expandable_list);
        recyclerView = rootLayout.findViewById(com.ms.engage.ViewIds2.recycler_list);

        // The recycler stays hidden until bindContent picks the recycler path.
        recyclerView.setVisibility(View.GONE);
        UiUtils.setupRecyclerList(recyclerView, -1, getProfileView(), null);

        ViewCompat.setNestedScrollingEnabled(expandableList, true);
        // With no colleague on the host, neither list nor the loading layout is touched and no
        // fetch starts.
        if (profile != null) {

            // A blocked profile is shown from local data right away; any other profile waits
            // behind the loading layout for the fetch result.
            if (profile.isBlocked) {
                rootLayout.findViewById(com.ms.engage.ViewIds2.loading_layout).setVisibility(View.GONE);
                expandableList.setVisibility(View.VISIBLE);
                collectGroupData();
                bindContent();

            } else {
                rootLayout.findViewById(com.ms.engage.ViewIds2.loading_layout).setVisibility(View.VISIBLE);
                expandableList.setVisibility(View.GONE);
            }
            // Runs only on the first view built after onCreate; later view recreations reuse what
            // the earlier fetch produced.
            if (pendingInitialLoad) {
                pendingInitialLoad = false;
                profile.rank = 1;
                RequestUtility.fetchUserProfile(getProfileView(), profile.felixId, initialFlag, true, ChatDataManager.engageComm, getProfileView());
            }
        }

        return rootLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getProfileView casts the host activity, so this fragment works only inside a
        // ColleagueProfileView. onCreate runs before onCreateView, so profile is set by the time
        // the view is built.
        profileView = getProfileView();
        profile = profileView.colleague;
        initialFlag = profileView.fromLink;
        pendingInitialLoad = true;
        // Drops section rows left from an earlier profile before any view is built.
        groupItems.clear();
        childItems.clear();
    }

    private void bindContent() {
        // From version 12.4 on the recycler list is shown, before it the expandable list
        SharedPreferences sharedpreferences = profileView.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        String versionName = sharedpreferences.getString("mangoapps_current_version", "0.0");
        // The comparison is numeric, part by part, so "12.10" is above "12.4" and "9.0" below
        // it. The default "0.0" always takes the expandable path.
        if (Utility.compareVersions(versionName, "12.4") >= 0) {

            // Both branches build a fresh adapter, so the own-profile and toggle check is read
            // again on each bind.
            if (listAdapter == null) {
                // The flag is the felixId match with the signed-in id ANDed with toggled. Own
                // profile with toggled true gives true; another colleague's profile gives false
                // whatever the toggle.
                listAdapter = new ColleagueInfoRecyclerAdapter(profile.sections, getProfileView(), profile.felixId.equals(Utility.getFelixId(getContext())) && toggled);

                recyclerView.setAdapter(listAdapter);
            } else {
                listAdapter = new ColleagueInfoRecyclerAdapter(profile.sections, getProfileView(), profile.felixId.equals(Utility.getFelixId(getContext())) && toggled);
                recyclerView.setAdapter(listAdapter);
            }
            recyclerView.setVisibility(View.VISIBLE);
            expandableList.setVisibility(View.GONE);
        } else {
            // The expandable adapter is created once and later refilled in place by updateData,
            // which does not notify, so notifyDataSetChanged must follow it.
            if (groupAdapter == null) {

                groupAdapter = new ExpandableItemAdapter(getProfileView(),
                        groupItems, profile.sections, childItems);
                expandableList.setAdapter(groupAdapter);
            } else {
                groupAdapter.updateData(groupItems, profile.sections, childItems);
                groupAdapter.notifyDataSetChanged();
            }
            // Expands one group for each entry in profile.sections, after the adapter is set.
            expandAllGroups();
            expandableList.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }


    }


    /**
     * Returns the same response it was given. Only request codes 111, 426 and 437 touch the
     * loading layout and post status messages. For any failed request, a non-blank body is also
     * posted as what=-1 with the body as the message object.
     */
    public Response2 handleResponse(HttpRequest2 call, Response2 response) {
        // Cached responses are returned untouched. A failure whose error message is "Not
        // Specified" drops its body, so nothing is forwarded for it.
        if (!(response.fromCache)) {
            if (response.failed) {
                int size = call.requestCode;

                if (response.errorMessage != null
                        && response.errorMessage.trim().length() > 0 && response.errorMessage.equalsIgnoreCase("Not Specified")) {
                    response.body = null;
                }
                // For these request codes, failure posts what=1 with arg2=3 and success posts arg2=2.
                // handleMessage treats the two differently.
                if (size == 111 || size == 426 || size == 437) {
                    // Clearing here stops a later onCreateView from fetching again after a failed
                    // first load.
                    pendingInitialLoad = false;
                    rootLayout.findViewById(com.ms.engage.ViewIds2.loading_layout).setVisibility(View.GONE);
                    Message msg = getProfileView().handler.obtainMessage(
                            1, size, 3);
                    getProfileView().handler.sendMessage(msg);
                }
                String stringBody = response.body;
                if (stringBody != null
                        && stringBody.trim().length() > 0) {
                    Message message = getProfileView().handler.obtainMessage(
                            -1, 0, 0, stringBody);
                    getProfileView().handler.sendMessage(message);
                }
            } else {
                int size = call.requestCode;
                if (size == 111 || size == 426 || size == 437) {
                    // The request tag must be a map. A true isFromLink entry refreshes profile
                    // from the host before the success message is posted.
                    HashMap<String, Object> tag = (HashMap<String, Object>) call.tag;
                    if (tag.get("isFromLink") != null && (boolean) tag.get("isFromLink")) {
                        if (getProfileView() != null)
                            profile = getProfileView().colleague;
                    }
                    pendingInitialLoad = false;
                    // The success post is skipped when no host is available.
                    if (getProfileView() != null) {
                        Message message = getProfileView().handler.obtainMessage(
                                1, size, 2);
                        getProfileView().handler.sendMessage(message);
                    }
                }
            }
        }
        return response;
    }


    /**
     * Reacts only to what=1 with arg1 equal to 111, 426 or 437. arg2=2 rebuilds, rebinds and asks
     * the host to reload the profile. arg2=3 hides the loading layout and refills the vectors but
     * leaves the adapters as they were.
     */
    public void handleMessage(Message message) {
        if (message.what == 1) {
            if (message.arg1 == 111
                    || message.arg1 == 426
                    || message.arg1 == 437) {
                if (message.arg2 == 2) {
                    if (profile != null) {
                        rootLayout.findViewById(com.ms.engage.ViewIds2.loading_layout).setVisibility(View.GONE);
                        expandableList.setVisibility(View.VISIBLE);
                        collectGroupData();
                        bindContent();
                        getProfileView().reloadProfile();
                    }
                } else if (message.arg2 == 3) {
                    if (profile != null) {
                        rootLayout.findViewById(com.ms.engage.ViewIds2.loading_layout).setVisibility(View.GONE);
                        expandableList.setVisibility(View.VISIBLE);
                        collectGroupData();
                    }
                }
            }
        }
    }

    /**
     * Walks profile.sections in order and appends each known section's detail and title vectors.
     * An id matching none of the eight keys adds nothing, so both vectors keep equal length but
     * can be shorter than profile.sections. Example: sections [contact, basic info] give
     * groupItems [contactDetails, basicInfoDetails] and childItems [contactTitles,
     * basicInfoTitles].
     */
    private void collectGroupData() {
        // Cleared first so repeated calls do not append the same sections twice.
        groupItems.clear();
        childItems.clear();
        for (int i = 0; i < profile.sections.size(); i++) {
            if (profile.sections.get(i).id.equals(PrefKeys.CONTACT_SECTION)) {
                groupItems.add(profile.contactDetails);
                childItems.add(profile.contactTitles);
            } else if (profile.sections.get(i).id.equals(PrefKeys.SECONDARY_CONTACT_SECTION)) {
                groupItems.add(profile.secondaryContactDetails);
                childItems.add(profile.secondaryContactTitles);
            } else if (profile.sections.get(i).id.equals(PrefKeys.BASIC_INFO_SECTION)) {
                groupItems.add(profile.basicInfoDetails);
                childItems.add(profile.basicInfoTitles);
            } else if (profile.sections.get(i).id.equals(PrefKeys.OTHER_INFO_SECTION)) {
                groupItems.add(profile.otherInfoDetails);
                childItems.add(profile.otherInfoTitles);
            } else if (profile.sections.get(i).id.equals(PrefKeys.ADDITIONAL_INFO_SECTION)) {
                groupItems.add(profile.additionalInfoDetails);
                childItems.add(profile.additionalInfoTitles);
            } else if (profile.sections.get(i).id.equals(PrefKeys.FOUR_FIELD_SECTION)) {
                groupItems.add(profile.fourFieldDetails);
                childItems.add(profile.fourFieldTitles);
            } else if (profile.sections.get(i).id.equals(PrefKeys.THREE_FIELD_SECTION)) {
                groupItems.add(profile.threeFieldDetails);
                childItems.add(profile.threeFieldTitles);
            } else if (profile.sections.get(i).id.equals(PrefKeys.CUSTOM_INFO_SECTION)) {
                groupItems.add(profile.customInfoDetails);
                childItems.add(profile.customInfoTitles);
            }
        }
    }

    /**
     * Makes one expandGroup call per section index, matching the adapter's group count, which is
     * the size of profile.sections.
     */
    private void expandAllGroups() {
        for (int i = 0; i < profile.sections.size(); i++)
            expandableList.expandGroup(i);
    }

    /**
     * Hides the loading layout, refills the vectors and rebinds, in the order bindContent needs.
     */
    public void showContent() {
        rootLayout.findViewById(com.ms.engage.ViewIds2.loading_layout).setVisibility(View.GONE);
        expandableList.setVisibility(View.VISIBLE);
        collectGroupData();
        bindContent();
    }

    /**
     * Caches the host activity on first use. Before the fragment is attached, getActivity returns
     * null and the lookup is retried on the next call.
     */
    private ColleagueProfileView getProfileView() {
        if (profileView == null) {
            profileView = (ColleagueProfileView) getActivity();
        }
        return profileView;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1515 refreshes, and only while the view exists, since showContent
        // reads views of rootLayout.
        if (requestCode == 1515 && getView() != null) {
            showContent();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Flips the toggle and rebuilds the list
    public boolean toggleMode() {
        // Only the recycler path reads toggled, so on the expandable path the flip rebinds with no
        // visible change; the new state is returned.
        if (toggled)
            toggled = false;
        else
            toggled = true;
        bindContent();
        return toggled;
    }

}
