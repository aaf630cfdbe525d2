/*
 * Shows a poll's comments in an expandable list, one group per answer choice, for the feed and
 * option named in the launching intent. setupPopup runs once the push service is up, either from
 * onCreate or from onServiceStartCompleted2. It finds the poll and passes its comments to
 * displayComments, which groups them or falls back to an empty-state message. A like tap updates
 * the comment locally and queues a POST. Server responses, server events and push payloads are
 * turned into handler messages, and handleMessage uses them to redraw the list or toast errorText.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Browser;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.DeepLinkHandler;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.FeedManager;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.MapReadyListener;
import unnamed.Message2;
import unnamed.MessageItem;
import unnamed.Response2;
import unnamed.TransactionQManager;

public class PollCommentsList extends EngageBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, MapReadyListener {

    /**
     * Static, so the copy outlives any one instance. displayComments refills it from the poll,
     * populateNotificationList empties it, and onItemClick reads the tapped comment from it by
     * position.
     */
    private static final Vector<Message2> pollComments = new Vector<>();
    /**
     * Comment last tapped in onItemClick; the failure branch for request 123 in
     * handleServerResponse rolls back its like state.
     */
    private Message2 selectedComment;
    private MessageItem poll;
    private String feedId;
    private ListView listView;
    private ExpandableListView expandableList;
    /**
     * Last error body from a failed response or a push payload; handleMessage reads it when
     * toasting for message 1 with arg1 8 and arg2 4.
     */
    private String errorText;
    private ThreadExpandableAdapter adapter;
    /**
     * Weak self-reference handed to toolbar, adapter, request and link helpers instead of this;
     * onDestroy clears it.
     */
    private WeakReference<PollCommentsList> activityRef;
    private ToolbarManager toolbarHelper;
    /**
     * Choice index as text from the intent; displayComments compares it with String.valueOf(j) to
     * choose the group to select.
     */
    private String optionId;
    private String percentage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        super.setContentView(ResourceIds.poll_comments_layout);
        listView = findViewById(ViewIds2.comments_list);
        // The flat list is hidden and the expandable list shown, so comments only ever appear in
        // grouped form.
        listView.setVisibility(View.GONE);
        expandableList =  findViewById(ViewIds2.expandable_comments_list);
        Toolbar toolbar = findViewById(ViewIds2.toolbar);

        toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
        expandableList.setVisibility(View.VISIBLE);
        // The poll lookup waits for the push service. When it is not running yet,
        // onServiceStartCompleted2 runs the same setup after the service starts.
        if (PushService.running) {
            setupPopup();
        }
    }

    private void setupPopup() {
        Bundle extras = getIntent().getExtras();
        // Missing extras close the screen. Extras without a feedId leave the layout from onCreate
        // in place without loading anything.
        if (extras != null) {
            feedId = extras.getString("feedId");
            optionId = extras.getString("optionId");
            percentage = extras.getString("percentage");

            // locate the poll here
            if (feedId != null) {
                FeedManager.getInstance();
                poll = FeedManager.findFeed(feedId);
                // Without a cached poll or a choice to focus on there is nothing to show, so the
                // screen closes.
                if (poll == null || optionId == null || optionId.isEmpty()) {
                    leavingScreen = true;
                    finish();
                }
                else {
                    resetModes();
                    toolbarHelper.setTitleWithBack("", (AppCompatActivity) activityRef.get(), true);
                }
            }
        } else {
            leavingScreen = true;
            finish();
        }
    }

    /**
     * Hides the composer, bottom bar and empty-state text before drawing, since this screen only
     * displays comments.
     */
    private void resetModes() {
        findViewById(ViewIds2.empty_text).setVisibility(View.GONE);
        findViewById(ViewIds2.comment_box).setVisibility(View.GONE);
        findViewById(ViewIds2.bottom_bar).setVisibility(View.GONE);

        displayComments(poll.comments);
    }

    private void displayComments(Vector<Message2> pollComments) {

        try {

            // A null or empty comment list goes straight to the empty-state view.
            if (pollComments != null && pollComments.size() > 0) {

                PollCommentsList.pollComments.clear();
                PollCommentsList.pollComments.addAll(pollComments);
                HashMap<String, Vector<Message2>> mapComment = new HashMap<>();

                findViewById(ViewIds2.loading_layout).setVisibility(View.GONE);

                int size;
                boolean invalidUser = false;
                boolean ignoreUsr = false;

                // With exactly four mention entries and an empty first one, that slot is skipped:
                // size becomes 3 and j runs 1 to 3 instead of 0 to 3. For example, mentions ["",
                // Yes, No, Maybe] give groups keyed Yes, No and Maybe for choice indices 1, 2 and
                // 3.
                if (poll.mentions.size() == 4 && poll.mentions.get(0).isEmpty()) {
                    size = 3;
                    ignoreUsr = true;
                }
                else
                    size = poll.mentions.size();

                int selectedIndex = 0;
                for (int i=0;i < size;i++) {

                    int j = i;
                    if (ignoreUsr)
                        j = i + 1;

                    // Groups are keyed by mention text, so two choices with identical text share
                    // one vector.
                    if (mapComment.get(poll.mentions.get(j)) == null)
                        mapComment.put(poll.mentions.get(j), new Vector<>());

                    // Remembers the choice index that matches optionId; it stays 0 if none
                    // matches.
                    if (String.valueOf(j).equals(optionId))
                        selectedIndex = j;

                    // Every comment is tested against every choice: it joins a group when its
                    // owner string contains the choice index as text, so owner "1" lands in the
                    // group for index 1. A comment with no owner stops the scan for this choice
                    // and marks the data invalid.
                    for (int k = 0; k < pollComments.size(); k++) {

                        if (pollComments.get(k).owner == null) {
                            invalidUser = true;
                            break;
                        }

                        if (pollComments.get(k).owner.contains(String.valueOf(j))) {
                            // put into map
                            mapComment.get(poll.mentions.get(j)).add(pollComments.get(k));
                        }

                    }

                }

                // A comment without an owner closes the screen.
                if (invalidUser) {

                    leavingScreen = true;
                    finish();
                }

                // Each loop pass puts a key, so the map is empty only when there were no mentions
                // to iterate.
                if (mapComment.size() > 0) {

                    // Set up our adapter
                    if (adapter != null) {
                        adapter = null;
                    }

                    Context context = activityRef.get();
                    activityRef.get();
                    // A new adapter replaces any earlier one on every call, which is how bumped
                    // like counts and server refreshes become visible.
                    adapter = new ThreadExpandableAdapter(activityRef.get(), context, ResourceIds.poll_comment_item, mapComment, handler);
                    adapter.setSelectedId(poll.id);
                    expandableList.setAdapter(adapter);

                    // All groups are expanded, so every comment is visible without tapping a
                    // header.
                    for (int i = 0; i < size; i++) {
                        expandableList.expandGroup(i);
                    }

                    expandableList.setSelectedGroup(selectedIndex);

                } else {
                    populateNotificationList();
                }

            } else {
                populateNotificationList();
            }

        } catch (Exception e) {
            // Any exception while building the view is logged, and the screen keeps whatever it
            // last showed.
            ErrorLogger.log(e);
        }
    }

    /**
     * Empty-state view: clears the shared comment cache, hides both lists, the composer and the
     * spinner, and shows the no-comments text.
     */
    private void populateNotificationList() {
        pollComments.clear();
        findViewById(ViewIds2.comment_box).setVisibility(View.GONE);
        findViewById(ViewIds2.loading_layout).setVisibility(View.GONE);
        findViewById(ViewIds2.empty_text).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.comments_list).setVisibility(View.GONE);
        expandableList.setVisibility(View.GONE);

        TextView textView = findViewById(ViewIds2.empty_text);

        // Show default message
        textView.setText(StringIds.no_comments);
    }

    @Override
    public final void onServiceStartCompleted2() {
        super.onServiceStartCompleted2();
        if (UiUtils.isActivityAlive(activityRef.get())) {
            Toolbar toolbar = findViewById(ViewIds2.toolbar);

            toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
            setupPopup();
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
        if (PushService.running) {
            // Registers this screen for instant-message callbacks while it is visible; onStop
            // removes it.
            PushService service = PushService.getInstance();
            if (service != null) {
                service.imListener = activityRef.get();
            }
        }

    }

    @Override
    protected void onDestroy() {

        activityRef.clear();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

        // ListView Clicked item value
        selectedComment = pollComments.get(position);
        // The tapped comment is first recorded from the static cache by position. The like button
        // queues a like, the share button opens ShareScreen, and any other view only records the
        // selection.
        if (view.getId() == ViewIds2.like_button) {
            if (poll != null && poll.comments != null && pollComments.size() > 0) {
                // isLocalChanged blocks a second like while one is pending or done. The POST goes
                // on the secondary queue and the count rises by one, then the list is redrawn at
                // once, before any reply arrives. Request code 123 ties a failed reply to the
                // rollback branch in handleServerResponse.
                if (!selectedComment.isLocalChanged) {
                    String requestString = PrefKeys.URL_BASE + PrefKeys.URL_SEGMENT + selectedComment.id +PrefKeys.URL_SUFFIX;
                    HttpRequest httpRequest = new HttpRequest(1, "POST", requestString, Utility.getSessionCookie(), 123, new String[]{},
                            ChatDataManager.engageComm, activityRef.get(), null, 1);
                    TransactionQManager mgr = TransactionQManager.getInstance();
                    mgr.addToSecondaryQueue(httpRequest);
                    selectedComment.isLocalChanged=true;
                    selectedComment.lineCount++;
                    displayComments(poll.comments);
                }
            }
        } else if (view.getId() == ViewIds2.share_button) {
            if (poll != null) {
                if (poll.comments != null && poll.comments.size() > 0) {
                    // Sharing needs at least one comment on the poll; the poll's own id goes to
                    // the share screen.
                    openShareScreen(selectedComment, poll.id);
                }
            }
        }

    }

    /**
     * Opens ShareScreen with the comment's id and text, the isComment flag and the 218 share value
     * as extras. It goes through the startActivity override below, which passes non-VIEW intents
     * straight on.
     */
    private void openShareScreen(Message2 comment, String feedId) {
        Intent i = new Intent(activityRef.get(), ShareScreen.class);
        i.putExtra("shareValue", 218);
        i.putExtra("feedId", feedId);
        i.putExtra("commentId", comment.id);
        i.putExtra("data", comment.messageText);
        i.putExtra("isComment", true);
        leavingScreen = true;
        startActivity(i);
    }

    /**
     * Same like request and optimistic count bump as the like-button branch of onItemClick,
     * without its isLocalChanged and poll checks.
     */
    private void populateMessageList() {
        String requestString = PrefKeys.URL_BASE + PrefKeys.URL_SEGMENT + selectedComment.id +PrefKeys.URL_SUFFIX;
        HttpRequest httpRequest = new HttpRequest(1, "POST", requestString, Utility.getSessionCookie(), 123, new String[]{},
                ChatDataManager.engageComm, activityRef.get(), null, 1);

        TransactionQManager mgr = TransactionQManager.getInstance();
        mgr.addToSecondaryQueue(httpRequest);

        selectedComment.isLocalChanged=true;
        selectedComment.lineCount++;
        displayComments(poll.comments);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Removes the listener set in onStart; unlike onStart, it does not check
        // PushService.running first.
        PushService service = PushService.getInstance();
        if (service != null) {
            service.removeImListener(activityRef.get());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds2.back_button || id == ViewIds2.close_button) {
            leavingScreen = true;
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            leavingScreen = true;
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                leavingScreen = true;
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final Response2 handleServerResponse(HttpRequest2 request) {
        // request.requestCode is the request type key the cases below switch on. Responses served from
        // cache are passed through without any screen updates.
        Response2 response = super.handleServerResponse(request);
        // Request 123 is the like sent from onItemClick; 8 and 9 have their own failure branches,
        // and any other code only stores errorText.
        int key = request.requestCode;
        if(!response.fromCache){
            if (response.failed) {
                errorText = response.body;
                switch (key) {
                    case 123:
                        // On failure the pending-like flag is cleared and the count bump undone,
                        // then message 2 redraws the list and toasts the body.
                        selectedComment.isLocalChanged = false;
                        selectedComment.lineCount--;
                        Message pollHandler = handler.obtainMessage(2, errorText);
                        handler.sendMessage(pollHandler);
                        break;
                    case 8:
                        // Case 8 re-enables the comment button and posts message 1 with arg1 8 and
                        // arg2 4, which handleMessage turns into a toast of errorText. The map
                        // with registerFlag travels as msg.obj, but that handler reads errorText
                        // instead.
                        findViewById(ViewIds2.comment_button).setClickable(true);
                        boolean registerFlag = false;
                        try {

                            if (selectedComment != null) {
                                registerFlag = true;
                            }
                        } catch (Throwable e) {
                            ErrorLogger.log(e);
                        }
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("errString", errorText);
                        map.put("registerFlag", registerFlag);
                        Message pollHandler1 = handler.obtainMessage(1, key, 4, map);
                        handler.sendMessage(pollHandler1);
                        break;
                    case 9:
                        // Case 9 posts message -1 with the error text when it is not blank;
                        // handleMessage in this class has no case for -1.
                        if (errorText != null && errorText.trim().length() > 0) {
                            Message pollHandler2 = handler.obtainMessage(-1, 0, 0, errorText);
                            handler.sendMessage(pollHandler2);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // A successful request 9 posts whatever non-blank errorText remains from an
                // earlier failure.
                if (key == 9) {
                    if (errorText != null && errorText.trim().length() > 0) {
                        Message homeHandler = handler.obtainMessage(-1, 0, 0, errorText);
                        handler.sendMessage(homeHandler);
                    }
                }
            }
        }
        return response;
    }

    @Override
    public final void onServerEvent(int statusCode) {

        // Server event 8 becomes message 1 with arg1 8 and arg2 3, which redraws the poll's
        // comments through the handler.
        switch (statusCode) {
            case 8:
                Message homeHandler = handler.obtainMessage(1, statusCode, 3);
                handler.sendMessage(homeHandler);
                break;
        }
    }

    @Override
    public final void handleMessage(Message msg) {

        // Message 1 carries a request or event key in arg1 and an action in arg2: 4 toasts
        // errorText and 3 redraws. Message 2 redraws and toasts a string from obj. For example, a
        // failed like posts 2 with the body, so the rolled-back count is drawn and the body is
        // shown.
        switch (msg.what) {
            case 1:
                String displayMsg = null;
                switch (msg.arg1) {
                    case 8:
                        int arg2 = msg.arg2;
                        switch (arg2) {
                            case 4:
                                displayMsg = errorText;
                                if (displayMsg != null && displayMsg.trim().length() > 0) {
                                    Toast.makeText(activityRef.get(), displayMsg, Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 3:
                                if (poll != null) {
                                    displayComments(poll.comments);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 2:
                displayMsg = null;
                if (msg.obj != null && msg.obj instanceof String) {
                    displayMsg = (String) msg.obj;
                }

                // The redraw is skipped when the poll is unknown or the activity reference has
                // been cleared.
                if (poll != null && activityRef.get() != null) {
                    displayComments(poll.comments);
                }

                if (displayMsg != null && displayMsg.trim().length() > 0) {
                    Toast.makeText(activityRef.get(), displayMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles push payloads. The listed codes set errorText from "text" and post message 2. A
     * pushType of 2 whose feedId equals this screen's finishes with result 1023. While feedId is
     * not set, no payload matches it.
     */
    @Override
    public final void onParams(HashMap map) {

        new StringBuilder("gotPush - begin -").append(map);
        if (map != null && map.size() > 0) {
            if (map.containsKey("code")) {
                String key = (String) map.get("code");
                if (key.equals("MSSUB_001") || key.equals("MSSUB_002") || key.equals("ERR_001") || key.equals("ERR_002")) {
                    errorText = (String) map.get("text");
                    Message message = handler.obtainMessage(2, -138, -138, errorText);
                    handler.sendMessage(message);
                }
            } else if (map.containsKey("pushType")) {
                // Any payload carrying pushType resets the app-wide pending push type to 0,
                // whatever its value.
                Engage.pendingPushType = 0;
                int pushType = (Integer) map.get("pushType");
                if (pushType == 2) {
                    // Joining with "" turns a missing feedId into the text "null" rather than
                    // throwing.
                    String value = map.get("feedId") + "";
                    if (value.equals(feedId)) {
                        setResult(1023);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Links opened from inside this app (ACTION_VIEW whose application-id extra is this
        // package) go to DeepLinkHandler first. Any other intent, or a link it does not handle,
        // goes to the normal startActivity.
        boolean handled = false;
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
            String applicationId = intent.getStringExtra(Browser.EXTRA_APPLICATION_ID);
            if (TextUtils.equals(getApplicationContext().getPackageName(), applicationId)) {
                DeepLinkHandler linkHandler = new DeepLinkHandler(activityRef.get(), intent);
                handled = linkHandler.handleLink();
            }
        }
        if (!handled) {
            super.startActivity(intent);
        }
    }
}
