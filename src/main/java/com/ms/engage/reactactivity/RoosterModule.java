/*
 * Native module that lets React Native JavaScript open Android screens, show toasts and start
 * background work, and that sends local broadcasts back to JavaScript as device events. The
 * constructor registers an inner receiver on the local "my-custom-event" action, and
 * onCatalystInstanceDestroy unregisters it. While registered, the receiver turns member lists,
 * team details and other messages into onListFetch or onCalendarFilterChange events. Most
 * @ReactMethod calls cast the current activity to BaseActivity and set isInternalNavigation before
 * starting or finishing an activity, and several pass request codes so the launching activity can
 * tell results apart. The success callbacks finish the activity and broadcast refresh messages on
 * the same action the receiver listens to.
 */
package com.ms.engage.reactactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ms.engage.Engage;
import com.ms.engage.StringIds;
import com.ms.engage.reminderwidget.ReminderWidgetFetchJobIntentService;
import com.ms.engage.ui.AddCoworkerScreen;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.ColleagueProfileView;
import com.ms.engage.ui.DialogFragmentHelper;
import com.ms.engage.ui.MAComposeScreen;
import com.ms.engage.ui.ProjectDetailsView;
import com.ms.engage.ui.SelectProjects;
import com.ms.engage.ui.SelfProfileView;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.widget.DeepLinkHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.LabelStrings;
import unnamed.PageItem;
import unnamed.ConversationCache2;

/**
 * One instance exists per React application context, and its receiver lives from construction
 * until onCatalystInstanceDestroy.
 */
public class RoosterModule extends ReactContextBaseJavaModule {
    /**
     * Used to register the receiver and to emit device events back to JavaScript from inside it.
     */
    ReactContext mReactContext;
    private ArrayList<Colleague> selectedColleagues;
    private RoosterModule.LocalBroadcastReceiver mLocalBroadcastReceiver;
    private static final String DURATION_SHORT_KEY = "SHORT";
    private static final String DURATION_LONG_KEY = "LONG";
    /**
     * Sent as the "action" extra when opening team selection.
     */
    public static final int CALENDAR_ENABLED_PROJECTS = 25;
    private static int registerReceiver = 0;

    public RoosterModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        mLocalBroadcastReceiver = new RoosterModule.LocalBroadcastReceiver();
        registerReceiver++;
        // Each new module instance registers its own receiver for "my-custom-event". The matching
        // unregister in onCatalystInstanceDestroy must pass this same receiver object.
        LocalBroadcastManager.getInstance(mReactContext).registerReceiver(mLocalBroadcastReceiver, new IntentFilter("my-custom-event"));
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        LocalBroadcastManager.getInstance(mReactContext).unregisterReceiver(mLocalBroadcastReceiver);
    }

    @Override
    public String getName() {
        // JavaScript finds this module by this exact string, so renaming it breaks every
        // JavaScript caller.
        return "RoosterViewController";
    }

    @Override
    public Map<String, Object> getConstants() {
        // Gives JavaScript the two Toast duration values as SHORT and LONG, so JavaScript can pass
        // them straight to show.
        final Map<String, Object> constants = new HashMap<>();
        constants.put(DURATION_SHORT_KEY, Toast.LENGTH_SHORT);
        constants.put(DURATION_LONG_KEY, Toast.LENGTH_LONG);
        return constants;
    }

    /**
     * Gets every broadcast on "my-custom-event", including the refresh messages this module sends
     * itself from the success callbacks.
     */
    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            String message = intent.getStringExtra("my-extra-data");
            // Chooses a branch from the "my-extra-data" string, ignoring case. Any other value,
            // such as "RefreshCurrentListonEventSuccess", falls to the last branch and reaches
            // JavaScript as an onCalendarFilterChange payload.
            if (message.equalsIgnoreCase("MemberData")) {
                Bundle b = intent.getExtras();
                ArrayList<String> members = b.getStringArrayList("members");
                // The bridge carries only its own array type, so the string list is copied item by
                // item into a WritableNativeArray before it is emitted.
                WritableArray array = new WritableNativeArray();
                for (String member : members) {
                    array.pushString(member);
                }
                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onListFetch", array);
            } else if (message.equalsIgnoreCase("SelectedTeamData")) {
                String selectedTeamDetails = intent.getStringExtra("selectedTeamDetails");
                // Uses the same onListFetch event as the member branches but sends a single
                // string, so JavaScript listeners receive either an array or a string.
                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onListFetch", selectedTeamDetails);
            } else if (message.equalsIgnoreCase("searchfiltermembers")) {
                Bundle b = intent.getExtras();
                // Search-filter members arrive under a different extra key but reach JavaScript
                // through the same onListFetch event.
                ArrayList<String> members = b.getStringArrayList("searchfiltermembersArray");
                WritableArray array = new WritableNativeArray();
                for (String member : members) {
                    array.pushString(member);
                }
                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onListFetch", array);
            } else {
                mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("onCalendarFilterChange", message);
            }
        }
    }


    @ReactMethod
    public void show(String message, int duration) {
        // duration is expected to be one of the values from getConstants.
        Toast.makeText(getReactApplicationContext(), message, duration).show();
    }

    @ReactMethod
    public void showUserProfileWithFelixId(int felixId) {
        Intent intent = null;
        String id = String.valueOf(felixId);
        // The int is compared as text with Engage.felixId. The user's own id opens the self
        // profile; any other id opens the colleague profile.
        if (id.equals(Engage.felixId)) {
            intent = new Intent(getReactApplicationContext(), SelfProfileView.class);
        } else {
            intent = new Intent(getReactApplicationContext(), ColleagueProfileView.class);
        }
        intent.putExtra("felixId", id);
        intent.putExtra("following", "");
        intent.putExtra("currentTabNumber", 1);
        // Needed because the activity is started from the application context rather than from an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((BaseActivity) getCurrentActivity()).isInternalNavigation = true;
        getReactApplicationContext().startActivity(intent);
    }

    @ReactMethod
    public void EditEventDetailsScreen(String id) {
        Intent intent = new Intent(getReactApplicationContext(), RoosterReactActivity.class);
        // Started from the current activity for a result with code 101, unlike the reminder edit
        // screen, so the caller receives its result.
        intent.setFlags(0);
        intent.putExtra("eventID", id);
        intent.putExtra("screenType", "eventedit");
        ((BaseActivity) getCurrentActivity()).isInternalNavigation = true;
        getCurrentActivity().startActivityForResult(intent, 101);
    }

    @ReactMethod
    public void EditReminderDetailsScreen(String id) {
        Intent intent = new Intent(getReactApplicationContext(), RoosterReactActivity.class);
        // Started from the application context, so NEW_TASK is needed and no result returns to the
        // caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("eventID", id);
        intent.putExtra("screenType", "reminderedit");
        ((BaseActivity) getCurrentActivity()).isInternalNavigation = true;
        getReactApplicationContext().startActivity(intent);
    }

    @ReactMethod
    public void ShowEventDetailsScreen(String id, String name) {
        Intent intent = new Intent(getReactApplicationContext(), RoosterReactActivity.class);
        intent.setFlags(0);
        intent.putExtra("eventID", id);
        intent.putExtra("screenType", "showeventdetails");
        // The organizer name travels with the id. Request code 100 separates this screen's result
        // from the edit screen's 101.
        intent.putExtra("OrganizerName", name);
        ((BaseActivity) getCurrentActivity()).isInternalNavigation = true;
        ((BaseActivity) getCurrentActivity()).startActivityForResult(intent, 100);
    }


    @ReactMethod
    public void sendArrays(Promise promise) {
        WritableArray idsv = new WritableNativeArray();
        // Resolves the promise with two fixed strings in "Name:…, isSelected:…, id:…" form,
        // whatever the input.
        idsv.pushString("Name:Sample, isSelected:0, id:13593");
        idsv.pushString("Name:XXX, isSelected:0, id:3410");
        promise.resolve(idsv);
    }

    @ReactMethod
    public void onReminderSuccess() {
        ((BaseActivity) getCurrentActivity()).isInternalNavigation = true;
        // Finishing first closes the React screen. The broadcast then tells listeners, this
        // module's receiver included, to refresh.
        getCurrentActivity().finish();
        LocalBroadcastManager.getInstance(getReactApplicationContext())
                .sendBroadcast(new Intent("my-custom-event")
                        .putExtra("my-extra-data", "RefreshCurrentListonReminderSuccess"));
    }

    @ReactMethod
    public void onEventSuccess() {
        getCurrentActivity().finish();
        LocalBroadcastManager.getInstance(getReactApplicationContext())
                .sendBroadcast(new Intent("my-custom-event")
                        .putExtra("my-extra-data", "RefreshCurrentListonEventSuccess"));
        ((BaseActivity) getCurrentActivity()).isInternalNavigation = true;
    }

    @ReactMethod
    public void onEventDeleteSuccess() {
        ((BaseActivity) getCurrentActivity()).isInternalNavigation = true;
        getCurrentActivity().finish();
        LocalBroadcastManager.getInstance(getReactApplicationContext())
                .sendBroadcast(new Intent("my-custom-event")
                        .putExtra("my-extra-data", "RefreshCurrentListonEventDeleteSuccess"));
    }

    @ReactMethod
    public void openMemberScreenNew(String idsv, String projectId, String name, String type) {
        Intent intent = new Intent(getReactApplicationContext(), AddCoworkerScreen.class);
        intent.putExtra("action", 1);
        intent.putExtra("list_type", 0);
        // The title joins a localized prefix and the plural colleague label with one space.
        intent.putExtra("list_title", getReactApplicationContext().getString(StringIds.memberListTitlePrefix) + " " + LabelStrings.colleaguePlural);
        intent.putExtra("canServerSearch", true);
        // An empty idsv leaves colleague_id_list out entirely. Otherwise the comma-split ids are
        // passed under that key.
        if (!idsv.isEmpty()) {
            ArrayList<String> ids;
            ids = getColleague(idsv);
            intent.putStringArrayListExtra("colleague_id_list", ids);
        }
        if (projectId != null && !projectId.isEmpty()) {
            ConversationCache2 conversationCache2 = ConversationCache2.getInstance();
            PageItem conversationBOB = conversationCache2.findConversation(projectId);
            // When the project is not cached, a PageItem is built from projectId and name and
            // stored in the shared conversationMap, so later findConversation calls return it.
            if (conversationBOB == null) {
                conversationBOB = new PageItem(projectId,name);
                // Map the type letter to its numeric conversation type
                conversationBOB.conversationType = (type.equalsIgnoreCase("O"))?
                        -1:
                        (type.equalsIgnoreCase("G"))? 2:
                                (type.equalsIgnoreCase("D"))? 3:
                                        (type.equalsIgnoreCase("A"))? 4: 1;
                // The raw letter is kept beside the mapped number. For example, "g" maps to 2
                // because matching ignores case, and an unknown letter such as "X" maps to 1.
                conversationBOB.typeString = type;
                ConversationCache2.conversationMap.put(conversationBOB.id, conversationBOB);
            }
            Vector<Colleague> vector = ChatDataManager.getTeamMembers((conversationBOB));
            // With no members cached, this shows a progress dialog, requests the members with
            // "500" and "0", and returns without opening the screen. The cast requires the current
            // activity to be a RoosterReactActivity.
            if (vector == null || vector.size() == 0) {
                DialogFragmentHelper.showDialogFragment((FragmentActivity) getCurrentActivity(), getCurrentActivity().getString(StringIds.progressMessage), true, "1");
                RequestUtility.requestTeamMembers((RoosterReactActivity) getCurrentActivity(), "500", "0", conversationBOB, 1);
                return;
            }
            // Replaces the list_type 0 set above with the team member list for this project.
            intent.putExtra("list_type", 1);
            intent.putExtra("isDirectMessage", true);
            intent.putExtra("projectId", projectId);
            intent.putExtra("isFooter", false);
        }
        ((BaseActivity) getCurrentActivity()).isInternalNavigation = true;
        // Request code 70 is shared with openMemberScreen, so both screens' results arrive under
        // the same code.
        getCurrentActivity().startActivityForResult(intent, 70);
    }

    @ReactMethod
    public void openMemberScreen(String idsv, String projectId) {
        Intent intent = new Intent(getReactApplicationContext(), AddCoworkerScreen.class);
        intent.putExtra("action", 1);
        intent.putExtra("list_type", 0);
        intent.putExtra("list_title", getReactApplicationContext().getString(StringIds.memberListTitlePrefix) + " " + LabelStrings.colleaguePlural);
        if (!idsv.isEmpty()) {
            ArrayList<String> ids;
            ids = getColleague(idsv);
            intent.putStringArrayListExtra("colleague_id_list", ids);
        }
        if (projectId != null && !projectId.isEmpty()) {
            ConversationCache2 conversationCache2 = ConversationCache2.getInstance();
            // Unlike openMemberScreenNew, this only looks up an existing conversation and never
            // creates or caches one.
            PageItem conversationBOB = conversationCache2.findConversation(projectId);
            Vector<Colleague> vector = ChatDataManager.getTeamMembers((conversationBOB));
            if (vector == null || vector.size() == 0) {
                DialogFragmentHelper.showDialogFragment((FragmentActivity) getCurrentActivity(), getCurrentActivity().getString(StringIds.progressMessage), true, "1");
                RequestUtility.requestTeamMembers((RoosterReactActivity) getCurrentActivity(), "500", "0", conversationBOB, 1);
                return;
            }
            intent.putExtra("list_type", 1);
            intent.putExtra("projectId", projectId);
            intent.putExtra("isFooter", false);
        }
        ((BaseActivity) getCurrentActivity()).isInternalNavigation = true;
        getCurrentActivity().startActivityForResult(intent, 70);
    }

    /**
     * Splits on commas without trimming. "12,34" gives ["12","34"], "12, 34" gives ["12"," 34"],
     * and String.split drops trailing empty pieces, so "12,34," also gives two ids.
     */
    private ArrayList<String> getColleague(String idsv) {
        ArrayList<String> arrayList = new ArrayList<String>();
        String[] splitedString = idsv.split(",");
        for (int i = 0; i < splitedString.length; i++) {
            arrayList.add(splitedString[i]);
        }
        return arrayList;
    }

    @ReactMethod
    public void showTeamSelectionController(String id) {
        Intent intent = new Intent(getReactApplicationContext(), SelectProjects.class);
        intent.putExtra("action", CALENDAR_ENABLED_PROJECTS);
        intent.putExtra("whichTeam", "TEAM");
        // textMapB is static and shared, so clearing it before the put leaves id as its only key.
        ChatDataManager.textMapB.clear();
        ChatDataManager.textMapB.put(id, "");
        ArrayList<String> selectedTeamsArray = new ArrayList<String>();
        selectedTeamsArray.add(id);
        // The projectId extra here is an ArrayList holding just the one id.
        intent.putExtra("projectId", selectedTeamsArray);
        ((BaseActivity) getCurrentActivity()).isInternalNavigation = true;
        // Code 71 marks results from team selection.
        getCurrentActivity().startActivityForResult(intent, 71);
    }

    @ReactMethod
    public void updateNotificationList() {
        Intent intent = new Intent(getReactApplicationContext(), ReminderWidgetFetchJobIntentService.class);
        // The flag extra, with value 1, is set before startWork queues the intent for the job
        // service.
        intent.putExtra("com.ms.engage.FETCH_CALENDAR_REMINDER_DATA", 1);
        ReminderWidgetFetchJobIntentService.startWork(getReactApplicationContext(), intent);
    }

    @ReactMethod
    public void openSearchItem(String url) {
        // Trimmed so surrounding whitespace from JavaScript does not end up in the parsed Uri.
        // DeepLinkHandler then routes the VIEW intent.
        url = url.trim();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        new DeepLinkHandler(getReactApplicationContext(), intent).handleLink();
    }

    @ReactMethod
    public void openChatItem(String url) {
        Intent intent = new Intent(getReactApplicationContext(), MAComposeScreen.class);
        intent.putExtra("isNewConversation", false);
        // The argument is used as the conversation id, not as a URL.
        intent.putExtra("conv_id", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((BaseActivity) getCurrentActivity()).isInternalNavigation = true;
        getReactApplicationContext().startActivity(intent);
    }

    @ReactMethod
    public void openColleagueItem(String url) {
        url = "https://" + Engage.domain + "." + Engage.serverUrl + url;
        url = url.trim();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        new DeepLinkHandler(getReactApplicationContext(), intent).handleLink();
    }

    @ReactMethod
    public void openTeamItem(String url) {
        Intent intent = new Intent(getReactApplicationContext(), ProjectDetailsView.class);
        // Here too the argument is used as a project id, and FROM_LINK is set to true.
        intent.putExtra("projectId", url);
        intent.putExtra("FROM_LINK", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((BaseActivity) getCurrentActivity()).isInternalNavigation = true;
        getReactApplicationContext().startActivity(intent);
    }

    @ReactMethod
    public void closetSearchActivity() {
        ((BaseActivity) getCurrentActivity()).isInternalNavigation = true;
        // Closes the current activity, with the flag set just before marking the exit as internal
        // navigation.
        getCurrentActivity().finish();
    }

    @ReactMethod
    public void updateFlagReactPageLoadedFlag(String isReactPageLoaded) {
        // Only the exact string "1" sets the flag. Other values leave it unchanged, nothing here
        // resets it to false, and a null current activity is skipped.
        if (isReactPageLoaded.equals("1")) {
            if(getCurrentActivity() != null) {
                ((BaseActivity) getCurrentActivity()).isReactPageLoaded = true;
            }
        }
    }
    /**
     * Opens the same colleague picker as openMemberScreen, but with no project lookup, with
     * direct-message and server-search turned on, and with result code 72.
     */
    @ReactMethod
    public void openColleagueScreenForSearchFilter(String idsv) {
        Intent intent = new Intent(getReactApplicationContext(), AddCoworkerScreen.class);
        intent.putExtra("action", 1);
        intent.putExtra("list_type", 0);
        intent.putExtra("list_title", getReactApplicationContext().getString(StringIds.memberListTitlePrefix) + " " + LabelStrings.colleaguePlural);
        if (!idsv.isEmpty()) {
            ArrayList<String> ids;
            ids = getColleague(idsv);
            intent.putStringArrayListExtra("colleague_id_list", ids);
        }
        intent.putExtra("isFooter", false);
        intent.putExtra("isDirectMessage", true);
        intent.putExtra("canServerSearch", true);
        ((BaseActivity) getCurrentActivity()).isInternalNavigation = true;
        getCurrentActivity().startActivityForResult(intent, 72);
    }

}
