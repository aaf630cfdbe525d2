/*
 * Shows the colleagues tied to an item: people who liked, disliked or voted on a feed, comment,
 * attachment or idea, the participants of a direct-message thread, or the members of a to-do
 * priority group. setupPopup reads the launch extras, picks the toolbar title and chooses a flat
 * recycler list (empty type) or a grouped expandable list (non-empty type). populateMessageList
 * then either renders what is already cached in ChatDataManager.contactsVector or
 * contactsByLetter, or shows progress and queues a server fetch. Replies arrive in
 * handleServerResponse, which posts codes to uiHandler; handleMessage then re-runs
 * populateMessageList or shows the empty state. On back or home, the like count is returned to the
 * caller as "like_count".
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.ItemDecoration;
import com.ms.engage.widget.recycler.ItemDecorationBuilder;
import com.ms.engage.widget.recycler.RecyclerItemTouchListener;
import com.ms.engage.widget.recycler.SectionIndexAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.ChatThread;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.FeedManager;
import unnamed.GroupHeader;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.ItemRegistry;
import unnamed.LabelStrings;
import unnamed.MessageItem;
import unnamed.ResponseListener;
import unnamed.Response2;
import unnamed.TransactionQManager;

/**
 * Implements the child-click listener for the grouped list and ResponseListener, so the activity
 * itself is passed as the listener for the requests it queues.
 */
public class LikeMembersListView extends EngageBaseActivity implements ExpandableListView.OnChildClickListener, ResponseListener {
	/**
	 * Request code for the share screen; onActivityResult matches it to refresh the member list.
	 */
	private static final int REQUEST_SHARE = 52;
	/**
	 * Every Context and listener handed out goes through this weak reference. onDestroy clears it
	 * and onStart recreates it when it is empty.
	 */
	WeakReference<LikeMembersListView> activityRef;
	/**
	 * Found by feedId in setupPopup; stays null when no feedId extra is given or no feed matches.
	 * The direct-message paths read it as a ChatThread.
	 */
	private MessageItem feed;
    private EmptyRecyclerView recyclerView;
    private ColleaguesAdapter adapter;
    /**
     * Backs the flat list. Refreshes clear and refill this same Vector rather than replacing it,
     * because non-direct-message adapters are only notified and are not handed the list again.
     */
    final Vector<Colleague> members = new Vector<>();
    private ReactionListAdapter expandableAdapter;
    /**
     * Section name to colleagues, kept in insertion order and copied from
     * ChatDataManager.contactsByLetter. Its "liked_list" entry supplies the like count returned in
     * grouped mode.
     */
    private final LinkedHashMap<String, List<Colleague>> groupedMembers = new LinkedHashMap<>();
    private String feedId = null;
    private String commentId = null;
    private String docId = null;
	private final String TAG = LikeMembersListView.class.getSimpleName();
	/**
	 * The value 1 selects the members title. Otherwise it is compared with StringIds.dislike and
	 * StringIds.vote to choose the title label and, for dislike, the request made.
	 */
	private int from = 0;
    private String parentCommentId= null;
    private boolean isDirectMessage = false;
    private boolean isPost = false;
    /**
     * Empty means the flat recycler list. Any other value selects the expandable list, and the
     * group whose key starts with it (ignoring case) is the one selected.
     */
    private String type = "";
    private ExpandableListView expandableListView;
    private boolean isIdea = false;
    boolean isReadOnlyView = false;
    private boolean isTodoPriority=false;
    /**
     * Key into ItemRegistry group maps for the to-do priority view; mode 1 forces the remote map
     * even when a local group exists.
     */
    private  int selectedTodoPriority;
    private int mode = 0;
    private ToolbarManager toolbarHelper;
    /**
     * Sent as the Server_version parameter on every fetch this screen makes.
     */
    private boolean isServerVersionCurrent=false;

	@Override
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		setContentView(ResourceIds.like_members_layout);
        activityRef = new WeakReference<>(this);

        final Toolbar toolbar = findViewById(ViewIds2.toolbar);
		toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		Context context=activityRef.get();
		SharedPreferences mprefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE);
		// Read from the app's private preferences; the "0.0" default applies when no version has
		// been stored.
		String current_version=mprefs.getString("mangoapps_current_version", "0.0");
		String sdk_version= "12.92";
		// Compared part by part as numbers. A missing stored version defaults to "0.0", which keeps
		// the flag false. The result is sent as Server_version "yes"/"no" with every fetch.
		isServerVersionCurrent = Utility.compareVersions(current_version, sdk_version) >= 0;
        toolbar.setNavigationOnClickListener(new DoneClickListener(this));
		// Setup runs here only when the push service is already running; otherwise
		// onServiceStartCompleted2 runs setupPopup and resetModes once the service is up.
		if (PushService.running) {
			setupPopup();
		}
	}

	/**
	 * Reads the launch extras into fields, sets the toolbar title and header, and chooses which
	 * list view is visible. It must run before populateMessageList, which depends on the ids,
	 * flags and views set here.
	 */
	private void setupPopup() {
		final Intent intent = getIntent();
		new StringBuilder("onCreate() - intent.getAction() :: ").append(intent.getAction());
		toolbarHelper.clearActions();
        findViewById(ViewIds2.header_layout).setVisibility(View.GONE);

		// VIEW intents skip the extras entirely, so no ids are set and resetModes never fetches
		// for them; only the list views below are prepared.
		if (!"android.intent.action.VIEW".equals(intent.getAction())) {
			final Bundle bundle = intent.getExtras();

			if (bundle != null) {
				feedId = bundle.getString("feedId");
				commentId = bundle.getString("commentId");
				docId = bundle.getString("docId");
				parentCommentId = bundle.getString("parentCommentId");
				from = bundle.getInt("from", 0);
				isDirectMessage = bundle.getBoolean("isDirectMessage");
                isIdea =  bundle.getBoolean("isIdea");
				isTodoPriority = bundle.getBoolean("isTodoPriority");
				mode = bundle.getInt("mode");
				selectedTodoPriority = bundle.getInt("selectedTodoPriority");

                if(bundle.containsKey("type"))
                    type = bundle.getString("type");

                if(bundle.containsKey("isPost"))
                    isPost = bundle.getBoolean("isPost");

                if(bundle.containsKey("isReadOnlyView"))
                    isReadOnlyView = bundle.getBoolean("isReadOnlyView");

				// Title priority is commentId first, then feedId, then docId, then isTodoPriority.
				// Only the first id that is present decides the title.
				if (commentId != null) {
					toolbarHelper.clearActions();

					if(from == 1) {
						toolbarHelper.setTitleWithBack(getString(StringIds.members_title), activityRef.get(), true);
					}else {
						String strLabel = getString(StringIds.liked_label);
						// Here from holds a string resource id. For example, from ==
						// StringIds.dislike gives "<colleaguePlural> <disliked_label>", and any
						// value other than dislike or vote keeps the liked label.
						if(from == StringIds.dislike) {
							strLabel = getString(StringIds.disliked_label);
						}
						else if(from == StringIds.vote) {
							strLabel = getString(StringIds.voted_label);
						}
                        toolbarHelper.setTitleWithBack(LabelStrings.colleaguePlural + " " +strLabel,activityRef.get(), true);
					}
				}else if(feedId != null){
					toolbarHelper.clearActions();
					FeedManager.getInstance();
					feed = FeedManager.getFeedById(feedId);

					if(isDirectMessage) {
						toolbarHelper.setTitleWithBack(getString(StringIds.participants_title), activityRef.get(), true);
						// The add-member action appears only for direct messages that are not
						// read-only; its click is handled in onClick.
						if(!isReadOnlyView)
							toolbarHelper.addActionButton(ViewIds.ic_add_member, ViewIds.ic_add_member, activityRef.get());
					}else if(isIdea) {
						toolbarHelper.setTitleWithBack(getString(StringIds.votes_title), activityRef.get(), true);
					}else{
						if(feed != null) {

							if(from == 1) {
								toolbarHelper.setTitleWithBack(getString(StringIds.members_title), activityRef.get(), true);
							}else {
                                // View type "A" or a notified feed gets the thread or feed members
                                // label, depending on whether the feed is a ChatThread. Types "I"
                                // and "S" get the recipients title, and anything else gets the
                                // plain members title.
                                if ((feed.viewType != null && feed.viewType.equalsIgnoreCase("A"))||(feed.notified)) {
                                    toolbarHelper.setTitleWithBack(LabelStrings.colleaguePlural + " " + (feed instanceof ChatThread ? getString(StringIds.thread_members_label) : getString(StringIds.feed_members_label)), activityRef.get(), true);

								}else if(feed.viewType != null && (feed.viewType.equalsIgnoreCase("I") || feed.viewType.equalsIgnoreCase("S"))) {
									toolbarHelper.setTitleWithBack(getString(StringIds.recipients_title), activityRef.get(), true);
								}else
									toolbarHelper.setTitleWithBack(getString(StringIds.members_title), activityRef.get(), true);
							}
						}else {

							if(from == 1) {
								toolbarHelper.setTitleWithBack(getString(StringIds.members_title), activityRef.get(), true);
							}else {
                                toolbarHelper.setTitleWithBack(LabelStrings.colleaguePlural + " " + getString(StringIds.liked_label), activityRef.get(), true);
							}
						}
					}
				}
                else if(docId != null) {

                    toolbarHelper.clearActions();

                    String strLabel = getString(StringIds.liked_label);

                    toolbarHelper.setTitleWithBack(LabelStrings.colleaguePlural + " " +strLabel,activityRef.get(), true);

                }
				else if(isTodoPriority){
					toolbarHelper.clearActions();
					String title = getString(StringIds.priority_members_title);
					toolbarHelper.setTitleWithBack(title, activityRef.get(), true);
				}
				// A non-empty "title" extra shows the post details header. It also replaces
				// whatever title was chosen above with the liked label.
				String shortDesc = bundle.getString("title", "");
				if(shortDesc.length() != 0){


					String creatorImageURL = bundle.getString("creatorImageURL");
					String creatorName = bundle.getString("creatorName", "");

					// The creator row is shown only when a creator name is given; the details text
					// below is set either way.
					if(!creatorName.isEmpty()) {
						findViewById(ViewIds2.post_details_layout).setVisibility(View.VISIBLE);
						findViewById(ViewIds2.post_creator_layout).setVisibility(View.VISIBLE);

						SimpleDraweeView imgCreator = findViewById(ViewIds2.creator_image);

						// Photo shape 2 turns the avatar into a circle, and only when the
						// hierarchy already has rounding params to change.
						if(Utility.getPhotoShape(activityRef.get()) == 2){
							RoundingParams roundingParams = imgCreator.getHierarchy().getRoundingParams();
							if(roundingParams != null) {
								roundingParams.setRoundAsCircle(true);
								imgCreator.getHierarchy().setRoundingParams(roundingParams);
							}
						}

						// The initial-based avatar shows while the image loads, and it stays when
						// no URL is given because Uri.EMPTY is set then.
						Drawable bm_placeholder = ChatDataManager.avatarForInitial(activityRef.get(), creatorName);

						imgCreator.getHierarchy ( ).setPlaceholderImage(bm_placeholder);
						if(creatorImageURL != null && !creatorImageURL.isEmpty()) {
							imgCreator.setImageURI(Uri.parse(creatorImageURL));
						} else
							imgCreator.setImageURI(Uri.EMPTY);

					}
					TextView txtPostDetails = findViewById(ViewIds2.post_details_text);
					txtPostDetails.setText(shortDesc);
                    toolbarHelper.setTitleWithBack(LabelStrings.colleaguePlural + " " + getString(StringIds.liked_label), activityRef.get(), true);
				}
			}
		}
        findViewById(ViewIds2.filter_layout).setVisibility(View.GONE);
		recyclerView = findViewById(ViewIds2.members_list);
		UiUtils.setupRecyclerList(recyclerView, ViewIds2.empty_view, activityRef.get(), null);

        findViewById(ViewIds2.index_layout).setVisibility(View.GONE);
		expandableListView = findViewById(ViewIds2.expandable_list);

		// The type extra alone picks the list: the flat recycler list when it is empty, otherwise
		// the expandable grouped list.
		if(type.isEmpty()){
			recyclerView.setVisibility(View.VISIBLE);
			expandableListView.setVisibility(View.GONE);
		}else{
			recyclerView.setVisibility(View.GONE);
			expandableListView.setVisibility(View.VISIBLE);
		}

        // These caches are static and shared. Clearing them here makes the first
        // populateMessageList fetch fresh data instead of showing another screen's list, because
        // it renders from the cache only when the cache is non-empty.
        ChatDataManager.contactsVector.clear();
        ChatDataManager.contactsByLetter.clear();
    }

	@Override
	protected void onStart() {
		super.onStart();
        // onDestroy clears the reference, so it is rebuilt here when the activity starts again
        // without a new instance.
        if(activityRef == null || activityRef.get() == null)
            activityRef = new WeakReference<>(this);
	}

	/**
	 * Repopulates only for intents that are not VIEW, matching the extras check in setupPopup.
	 */
	private void resetModes() {
		final Intent intent = getIntent();
		if(!"android.intent.action.VIEW".equals(intent.getAction())) {
			populateMessageList();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume. Once a fetch has filled the caches, a resume renders them again
		// without making a new request.
		if (PushService.running)
			resetModes();
	}

	@Override
	public final void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();
        final Toolbar toolbar = findViewById(ViewIds2.toolbar);
		toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		toolbarHelper.setTitleWithBack(LabelStrings.colleaguePlural + " " +getString(StringIds.liked_label), activityRef.get(), true);
		setupPopup();
		resetModes();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        activityRef.clear();
    }

	 @Override
	    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK)
	        {
	        	// Stores the result before the default back handling finishes the activity, so the
	        	// caller receives the count.
	        	populateNotificationList();
	        	isActivityPerformed = true;
	        }
	        else if (keyCode == KeyEvent.KEYCODE_SEARCH)
	        {
	        	isActivityPerformed = true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	
	 /**
	  * Returns "like_count" to the caller. Flat mode reports the size of members. Grouped mode
	  * reports the size of the "liked_list" group, or 0 when there is none; for example, groups
	  * liked_list=[a,b,c] and disliked_list=[d] give 3. Only contactsVector is cleared here, and
	  * contactsByLetter is left as it is.
	  */
	 final void populateNotificationList()
	 {
        if(type.isEmpty()){
            final Intent resultIntent = new Intent();
            resultIntent.putExtra("like_count", members != null ? members.size() : 0);
            setResult(RESULT_OK, resultIntent);
            ChatDataManager.contactsVector.clear();
        }else{
            final Intent resultIntent = new Intent();
            resultIntent.putExtra("like_count", groupedMembers != null
                    && groupedMembers.get("liked_list") != null ? groupedMembers.get("liked_list").size() : 0);
            setResult(RESULT_OK, resultIntent);
            ChatDataManager.contactsVector.clear();
        }

	 }
	
    /**
     * Chooses the data source by mode, in this order: direct message, to-do priority, idea, then
     * the flat or grouped likes list. Cached data is rendered directly; an empty cache shows
     * progress and queues a request whose reply comes back through handleServerResponse.
     */
    private void populateMessageList() {
        if(isDirectMessage){
            if(feed!=null) {
                members.clear();
                // The thread's contacts are copied, and the current user (feed.memberId) is
                // appended only if the contacts do not already include them.
                members.addAll(((ChatThread) feed).contacts);

                final Colleague self = ColleagueCache.getColleague(feed.memberId);

                if(!((ChatThread) feed).contacts.contains(self))
                    members.add(self);
                showMembers(members);
            }
        }else if(isTodoPriority){
			members.clear();
			GroupHeader gmi= ItemRegistry.groupsById.get(selectedTodoPriority);
			GroupHeader grpMemInf= ItemRegistry.remoteGroupsById.get(selectedTodoPriority);
			// Uses the remote group when no local group has this id or when mode is 1.
			if(gmi == null || mode == 1){
				gmi = grpMemInf;
			}
			members.addAll(gmi.members);
            showMembers(members);
		}else {
            if(isIdea){
                groupedMembers.clear();
                groupedMembers.putAll(ChatDataManager.contactsByLetter);

                // The idea branch does nothing at all without a feed id, and the progress view is
                // left as it is.
                if (feedId != null && !feedId.isEmpty()) {
                    if (groupedMembers == null || groupedMembers.size() == 0) {
                        findViewById(ViewIds2.progress_layout).setVisibility(View.VISIBLE);
                        findViewById(ViewIds2.empty_view).setVisibility(View.GONE);

                        final HashMap<String, String> m=new HashMap<>();
                        m.put("feedID",feedId);

                        m.put("Server_version", isServerVersionCurrent? "yes":"no");

                        // Request the idea votes from the server
                        final ResponseListener listener = activityRef.get();
                        final String ideaId = feedId;
                        // The caches are cleared again just before the request, so the reply
                        // starts from empty lists.
                        ChatDataManager.contactsVector.clear();
                        ChatDataManager.contactsByLetter.clear();
                        final String url = PrefKeys.BASE_URL + "ideas/get_idea_votes.json?id=" + ideaId;
                        final HttpRequest request = new HttpRequest("GET", url, Utility.getCookie(), 359, new String[0], ChatDataManager.engageComm, listener, m);
                        TransactionQManager.getInstance().addToSecondaryQueue(request);
                    } else if (groupedMembers != null && groupedMembers.size() > 0) {
                        findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
                        findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        findViewById(ViewIds2.expandable_list).setVisibility(View.VISIBLE);
                        showGroupedMembers(groupedMembers);
                        int i = 0, selectedGroupPos = 0;
                        // Expands every group and selects the last group whose key starts with
                        // type, ignoring case. For example, keys [liked_list, disliked_list] with
                        // type "liked" select 0, because "disliked_list" does not start with
                        // "liked". With no match, group 0 is selected.
                        for (Map.Entry<String, List<Colleague>> entry : groupedMembers.entrySet()) {
                            String key = String.valueOf(entry.getKey());

                            if (key.toLowerCase().startsWith(type.toLowerCase())) {
                                selectedGroupPos = i;
                            }
                            expandableListView.expandGroup(i);
                            i++;
                        }
                        expandableListView.setSelectedGroup(selectedGroupPos);
                    }
                }

            }else if(type.isEmpty()){
                // The flat list is refilled from the cache each time, so a non-empty cache renders
                // with no network call.
                members.clear();
                members.addAll(ChatDataManager.contactsVector);

                if (members == null || members.size() == 0) {
                    findViewById(ViewIds2.progress_layout).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.empty_view).setVisibility(View.GONE);

                    final HashMap<String, String> m=new HashMap<>();
                    m.put("feedID",feedId);

                    m.put("isPost", isPost + "");
                    m.put("Server_version", isServerVersionCurrent? "yes":"no");

                    if(commentId != null)
                        m.put("commentID",commentId);
                    // "-1" is sent as the parent comment id when none was passed in the extras.
                    if(parentCommentId != null)
                        m.put("parentCommentID",parentCommentId);
                    else
                        m.put("parentCommentID","-1");

                    // Dislikes are fetched whenever from is the dislike id, even when a docId is
                    // also set. An attachment's likes are fetched only when that check fails.
                    if(from == StringIds.dislike) {
                        RequestUtility.fetchCommentDislikes(activityRef.get(), commentId, m);
                    } else if (docId != null) {
                        // Request the likes of the attachment from the server
                        final String documentId = docId;
                        final ResponseListener listener = activityRef.get();
                        final String url = PrefKeys.BASE_URL + "likes.json?likeable_type=Attachment&likeable_id=" + documentId;
                        final HttpRequest request = new HttpRequest(1, "GET", url, Utility.getCookie(), 348, new String[1], ChatDataManager.engageComm, listener, documentId, 1);
                        TransactionQManager.getInstance().addToSecondaryQueue(request);
                    }  else {
                        // The empty filter string asks for a flat list of likes, while the grouped
                        // branch below passes "ALL".
                        RequestUtility.fetchLikes(activityRef.get(), feedId, commentId, m, "");
                    }

                } else if (members != null && members.size() > 0) {
                    findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
                    findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    showMembers(members);
                }
            }else{
                // Same flow as the flat branch, but it reads and renders contactsByLetter and has
                // no attachment request.
                groupedMembers.clear();
                groupedMembers.putAll(ChatDataManager.contactsByLetter);

                if (groupedMembers == null || groupedMembers.size() == 0) {
                    findViewById(ViewIds2.progress_layout).setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.empty_view).setVisibility(View.GONE);

                    final HashMap<String, String> m=new HashMap<>();
                    m.put("feedID",feedId);
                    m.put("isPost", isPost + "");

                    m.put("Server_version", isServerVersionCurrent? "yes":"no");
                    if(commentId != null)
                        m.put("commentID",commentId);
                    if(parentCommentId != null)
                        m.put("parentCommentID",parentCommentId);
                    else
                        m.put("parentCommentID","-1");

                    if(from == StringIds.dislike) {
                        RequestUtility.fetchCommentDislikes(activityRef.get(), commentId, m);
                    }else {
                        RequestUtility.fetchLikes(activityRef.get(), feedId, commentId, m, "ALL");
                    }

                } else if (groupedMembers != null && groupedMembers.size() > 0) {
                    findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
                    findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);
                    expandableListView.setVisibility(View.VISIBLE);
                    showGroupedMembers(groupedMembers);

                    int i = 0, selectedGroupPos = 0;
                    for (Map.Entry<String, List<Colleague>> entry : groupedMembers.entrySet()) {
                        String key = String.valueOf(entry.getKey());

                        if (key.toLowerCase().startsWith(type.toLowerCase())) {
                            selectedGroupPos = i;
                        }
                        expandableListView.expandGroup(i);
                        i++;
                    }
                    expandableListView.setSelectedGroup(selectedGroupPos);
                }
            }
        }
    }

    /**
     * The adapter is created only once; later calls replace its data and notify it. The raw
     * LinkedHashMap cast is needed to match the adapter's parameter type.
     */
    private void showGroupedMembers(
            LinkedHashMap<String, List<Colleague>> groupedMembers) {
        if(expandableAdapter == null) {
        	expandableAdapter = new ReactionListAdapter(activityRef.get(), (LinkedHashMap) groupedMembers);
        	expandableListView.setAdapter(expandableAdapter);
        } else {
        	expandableAdapter.setData((LinkedHashMap) groupedMembers);
        	expandableAdapter.notifyDataSetChanged();
        }
        expandableListView.setOnChildClickListener(activityRef.get());
    }

    /**
     * Sorts the given list by presence before display. The first call builds the adapter, the
     * touch listener and, for non-direct-message lists, the section index decoration. Later calls
     * only refresh the existing adapter.
     */
    private void showMembers(Vector<Colleague> members) {
        ChatDataManager.sortContactsByPresence(members);
        if (adapter == null) {
			if(isDirectMessage) {
				// Direct-message lists use the adapter constructor without the trailing boolean;
				// every other list passes false.
				adapter = new ColleaguesAdapter(activityRef.get(), getApplicationContext(), ResourceIds.member_list_item, members);
			}else {
				adapter = new ColleaguesAdapter(activityRef.get(), getApplicationContext(), ResourceIds.member_list_item, members, false);
			}

			recyclerView.setAdapter(adapter);

            recyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(activityRef.get(), new MemberClickListener(this)));

            // The section index is built once, from the adapter's items at creation time.
            final SectionIndexAdapter sectionAdapter = new SectionIndexAdapter(adapter.getItems());
            ItemDecoration decoration = new ItemDecorationBuilder()
                    .setAdapter(adapter)
                    .setRecyclerView(recyclerView)
                    .setIndexAdapter(sectionAdapter)
                    .build();

            if(!isDirectMessage)
                recyclerView.addItemDecoration(decoration);
		} else {
            // Only direct-message lists pass the list to the adapter again. Other modes rely on
            // the adapter being notified after the shared Vector is changed in place.
            if(isDirectMessage) {
                adapter.setItems(members);
                adapter.notifyDataSetChanged();
            }
            else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens the user's own profile when the tapped colleague's id equals Engage.felixId, and
     * otherwise opens the colleague profile. Nothing opens while profile viewing is disabled. The
     * position is used as an index into members.
     */
    void showMemberDetails(int position) {
        ChatDataManager.getInstance();
        activityRef.get();
        ChatDataManager.initFeedsIfNeeded();
        new StringBuilder("showDetailsView() - felixId :: ").append(members.get(position).id);
        Intent intent = null;
        if (members.get(position).id != null&& members.get(position).id.equals(Engage.felixId)) {
            if(!Engage.profileViewDisabled)
                intent = new Intent(activityRef.get(), SelfProfileView.class);
        } else {
            if(!Engage.profileViewDisabled)
                intent = new Intent(activityRef.get(), ColleagueProfileView.class);
        }
        if (intent != null) {
            intent.putExtra("felixId", members.get(position).id);
            intent.putExtra("currentTabNumber", 1);
            isActivityPerformed = true;
            startActivity(intent);
        }
    }

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// The home button returns the same result as back, then finishes.
		switch (item.getItemId()) {
		case android.R.id.home:
			isActivityPerformed = true;
			populateNotificationList();
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

    @SuppressWarnings("unchecked")
	@Override
    public final Response2 handleServerResponse(final HttpRequest2 httpRequest) {
        Response2 jsonResponse = super.handleServerResponse(httpRequest);
        final int msgCode = httpRequest.requestCode;

        if (jsonResponse.fromCache)
            return jsonResponse;

        if (jsonResponse.failed) {
            final String content = jsonResponse.body;
            final Message message = uiHandler.obtainMessage(1, msgCode, 4, content);
            uiHandler.sendMessage(message);
        } else if(msgCode == 122 || msgCode  == 320 ||
                    msgCode  == 348 || msgCode  == 359){
            new StringBuilder("gotResponse() - response :: ").append(httpRequest.response.headers);
            HashMap<String, Object> temp = null;
            // A reply counts as success only when the "error_code" header equals the string "200".
            if (httpRequest.response.headers.containsKey("error_code")
                    && httpRequest.response.headers.get("error_code")
							.equals("200")) {

                if(isIdea){

                    if (httpRequest.response.headers.get("data") != null)
                        temp = (HashMap<String, Object>) httpRequest.response.headers.get("data");

                    if (temp != null && temp.size() > 0) {
                        Message message = uiHandler.obtainMessage(1,3, 3);
                        uiHandler.sendMessage(message);

                    } else {
                        checkTermsOfService();
                    }

                }else if(type.isEmpty()) {
                    // Flat mode needs a non-empty "liked_list" inside "data", while the idea and
                    // grouped modes need only a non-empty "data" map.
                    ArrayList<Object> likedList = null;
                    if (httpRequest.response.headers.get("data") != null)
                        likedList = (ArrayList<Object>) ((HashMap<String, Object>)httpRequest.response.headers.get("data")).get("liked_list");

					if (likedList != null && likedList.size() > 0) {
						Message message = uiHandler.obtainMessage(1,3, 3);
						uiHandler.sendMessage(message);
					}
					else {
						checkTermsOfService();
                    }
                }else{
                    if (httpRequest.response.headers.get("data") != null)
                        temp = (HashMap<String, Object>) httpRequest.response.headers.get("data");

                    if (temp != null && temp.size() > 0) {
                        Message message = uiHandler.obtainMessage(1,3, 3);
                        uiHandler.sendMessage(message);

                    } else {
                        checkTermsOfService();
                    }
                }
            } else {
                checkTermsOfService();
            }
        }

		return jsonResponse;
    }

    @SuppressWarnings("unchecked")
    private void handleResponse(HttpRequest2 httpRequest){

		new StringBuilder("gotResponse() - response :: ").append(httpRequest.response.headers);
		HashMap<String, Object> temp = null;
		if (httpRequest.response.headers.containsKey("error_code")
				&& httpRequest.response.headers.get("error_code")
				.equals("200")) {

			if(isIdea){
				if (httpRequest.response.headers.get("data") != null)
					temp = (HashMap<String, Object>) httpRequest.response.headers.get("data");

				if (temp != null && temp.size() > 0) {
                    Message message = uiHandler.obtainMessage(1,3, 3);
                    uiHandler.sendMessage(message);
				}
                else
                    checkTermsOfService();

			}else if(type.isEmpty()) {
				ArrayList<Object> likedList = null;
				if (httpRequest.response.headers.get("data") != null)
					likedList = (ArrayList<Object>) ((HashMap<String, Object>)httpRequest.response.headers.get("data")).get("liked_list");

				if (likedList != null && likedList.size() > 0) {
                    Message message = uiHandler.obtainMessage(1,3, 3);
                    uiHandler.sendMessage(message);
				}
                else
                    checkTermsOfService();
            }else{
				if (httpRequest.response.headers.get("data") != null)
					temp = (HashMap<String, Object>) httpRequest.response.headers.get("data");

				if (temp != null && temp.size() > 0) {
                    Message message = uiHandler.obtainMessage(1,3, 3);
                    uiHandler.sendMessage(message);
				}
                else
                    checkTermsOfService();
            }
        }
        else {
                checkTermsOfService();
        }
        }

    /**
     * Shows the empty view with the no-data text. It hides the expandable list and progress, while
     * the recycler list keeps its current visibility.
     */
    private void populateChatList() {
		findViewById(ViewIds2.expandable_list).setVisibility(View.GONE);
		findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);
		findViewById(ViewIds2.empty_view).setVisibility(View.VISIBLE);
        ((TextView) findViewById(ViewIds2.empty_view)).setText(StringIds.no_data_available);
	}

	/**
	 * An empty list of members posts what 2, arg1 4, which shows the empty state. If members are
	 * already shown, it posts the request_failed text instead and keeps the list.
	 */
	private void checkTermsOfService() {
		if (members.size() == 0) {
			final Message message = uiHandler.obtainMessage(2, 4, 4);
			uiHandler.sendMessage(message);
		} else {
			final Message message = uiHandler.obtainMessage(-1, 0, 0, getString(StringIds.request_failed));
			uiHandler.sendMessage(message);
		}
    }

    /**
     * A non-empty map posts the same -129 refresh that the share screen's result does.
     */
    private void notifyRefresh(HashMap<String, String> hashMap) {
        if (hashMap != null && hashMap.size() > 0) {
            final Message message = uiHandler.obtainMessage(2, -129, -129);
            uiHandler.sendMessage(message);
        }
    }

    @Override
	public final void handleMessage(final Message message) {
        if (message.what == 1) {
            if (message.arg2 == 4) {
				final String content = (String) message.obj;
                findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);
                findViewById(ViewIds2.empty_view).setVisibility(View.VISIBLE);
                ((TextView) findViewById(ViewIds2.empty_view)).setText(StringIds.no_data_available);
                if (content != null && content.trim().length() > 0)
                    Toast.makeText(activityRef.get(), content, Toast.LENGTH_SHORT).show();
            }else  if (message.arg2 == 3){
                // After a successful fetch the list re-renders from the cache that fits the mode:
                // contactsByLetter for ideas and grouped views, contactsVector for flat ones.
                // Because that cache is non-empty, populateMessageList renders it instead of
                // fetching again. An empty cache shows the no-data view.
                if (isIdea) {
                    if (!ChatDataManager.contactsByLetter.isEmpty()) {
                        populateMessageList();
                    } else {
                        populateChatList();
                    }
                }else{
                    if (type.isEmpty()) {
                        if (!ChatDataManager.contactsVector.isEmpty()) {
                            populateMessageList();
                        } else {
                            populateChatList();
                        }
                    }else{
                        if (!ChatDataManager.contactsByLetter.isEmpty()) {
                            populateMessageList();
                        } else {
                            populateChatList();
                        }

                    }
                }
            }
        } else if (message.what == 2) {
            if (message.arg1 == 4) {
                populateChatList();
            }else if(message.arg1 == -129 || message.arg1 == 220){
                // The refresh rebuilds direct-message members from the thread's current contacts
                // plus the current user. Other modes redisplay members as they are.
                if(isDirectMessage){
                    members.clear();
                    members.addAll(((ChatThread) feed).contacts);
                    final Colleague self = ColleagueCache.getColleague(feed.memberId);
                    if(!((ChatThread) feed).contacts.contains(self))
                        members.add(self);
                }
                showMembers(members);
			}
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds2.toolbar_action_button) {
            final Intent shareIntent = new Intent(activityRef.get(), ShareScreen.class);
            shareIntent.putExtra("feedId", feed.id);
            shareIntent.putExtra("data", "");
            shareIntent.putExtra("shareValue", 229);
            shareIntent.putStringArrayListExtra("userIDList", ((ChatThread) feed).userIds);
            isActivityPerformed = true;
            startActivityForResult(shareIntent, REQUEST_SHARE);
        } else super.onClick(v);
    }

    @SuppressWarnings("unused")
	private void openShareScreen() {
		final Intent shareIntent = new Intent(activityRef.get(),
				ShareScreen.class);
		shareIntent.putExtra("feedId", feed.id);
		shareIntent.putExtra("data", "");
		shareIntent.putExtra("shareValue", 229);
		shareIntent.putStringArrayListExtra("userIDList", ((ChatThread) feed).userIds);
		isActivityPerformed = true;
		startActivityForResult(shareIntent, REQUEST_SHARE);
	}
	 
    @Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	// Any result from the share screen, whatever its result code, posts the -129 refresh so
    	// members added there appear.
    	if (requestCode == REQUEST_SHARE) {

			final Message message = uiHandler.obtainMessage(2, -129, -129);
			uiHandler.sendMessage(message);
        } else
            super.onActivityResult(requestCode, resultCode, data);    	
	}    

    /**
     * Rebuilds the list the same way as the what 2 refresh branch in handleMessage.
     */
    private void reloadList() {

        if(isDirectMessage){
            members.clear();

            members.addAll(((ChatThread) feed).contacts);

            final Colleague self = ColleagueCache.getColleague(feed.memberId);

            if(!((ChatThread) feed).contacts.contains(self))
                members.add(self);
        }
        showMembers(members);
    }

    /**
     * Only code 220 is acted on. It posts what 2 with arg1 -129, which handleMessage treats as a
     * member refresh.
     */
    public final void onCodeReceived(final int requestId) {
        switch (requestId) {
        case 220:
        	final Message message = uiHandler.obtainMessage(2, 
        			-129, requestId);
        	uiHandler.sendMessage(message);
            break;
        default:
            break;
        }
    }

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		isActivityPerformed = true;
		if(id!=-1){

			ChatDataManager.getInstance();
			activityRef.get();
			ChatDataManager.initFeedsIfNeeded();
			new StringBuilder("showDetailsView() - felixId :: ").append(expandableAdapter.getChildItem(groupPosition, childPosition).id);
			Intent intent = null;
			if (expandableAdapter.getChildItem(groupPosition, childPosition).id != null && expandableAdapter.getChildItem(groupPosition, childPosition).id.equals(Engage.felixId)) {
				if(!Engage.profileViewDisabled)
					intent = new Intent(activityRef.get(), SelfProfileView.class);
			} else {
				if(!Engage.profileViewDisabled)
					intent = new Intent(activityRef.get(), ColleagueProfileView.class);
			}
			if (intent != null) {
				intent.putExtra("felixId", expandableAdapter.getChildItem(groupPosition, childPosition).id);
				intent.putExtra("currentTabNumber", 1);
				isActivityPerformed = true;
				startActivity(intent);
			}
		}
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}
}
