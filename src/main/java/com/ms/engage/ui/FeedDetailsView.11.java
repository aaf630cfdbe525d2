package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ms.engage.DrawableIds;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.StyleIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.AlertUtility;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.DeepLinkHandler;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.piechart.PieChartListener;
import com.ms.engage.widget.piechart.PieChartView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.ChatThread;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ErrorLogger;
import unnamed.FeedManager;
import unnamed.FeedRefreshListener;
import unnamed.MapReadyListener;
import unnamed.Message2;
import unnamed.MessageItem;
import unnamed.TickListener;

/**
 * This activity shows one feed and its comments. Most updates arrive through handleMessage, keyed
 * on msg.what, arg1 and arg2.
 */
@SuppressLint ({"ResourceAsColor","NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements DialogInterface.OnCancelListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnFocusChangeListener, ExpandableListView.OnChildClickListener, TickListener, PieChartListener
									, LoadMoreListener, MapReadyListener, FeedRefreshListener{
	public static int[] sharedValues;
	private int commentIndexOld;
	View rootView;
	boolean fromDraft;
	private ToolbarManager toolbarManager;
	private boolean fromLink;
	Button actionButton;
	MentionMultiAutoCompleteTextView commentInput;
	public MessageItem  feed;
	private FeedListAdapter2 adapter;
	private boolean canShowBanner;
	private AttachmentDialog attachmentDialog;
	private boolean autoSubmit;
	private SwipeRefreshLayout swipeRefreshLayout;
	private boolean hasUnread;
	Message2 selectedComment;
	private MentionListAdapter actionSheet;
	PopupWindow popupWindow3;
	private String lastFeedId;
	public RelativeLayout relativeContainer;
	public TextView titleView ;
	WeakReference<FeedDetailsView> activityRef;
	String feedId2;
	private EmptyRecyclerView recyclerView;
	String commentId;
	private String errorMessage = "";
	private List<String> hasLinkedItems = null;
	private boolean forceReload = true;
	private boolean boldText = false;
	private boolean feedFlagged;
	boolean hasPendingUpdate;
	private String feedType;
	private boolean commentsUpdated;
	int commentIndex;
	private boolean commentActionsDisabled;
	boolean isLikeMode;
	boolean focusComments;
	PieChartView pieChart;

	@Override
	public final void handleMessage(final Message msg) {
		if(msg.what == 1) {
			// With msg.what 1, these arg1 values are handled in the final else branch, and every
			// other value is dispatched by arg1 below. Throughout, arg2 4 and 3 select separate
			// handling, and the map in msg.obj may carry errString.
			if(msg.arg1 != 7 && msg.arg1 != 44 && msg.arg1 != 128 && msg.arg1 != 130
					&& msg.arg1 != 129 && msg.arg1 != 131 && msg.arg1 != 321 && msg.arg1 != 322
					&& msg.arg1 != 333 && msg.arg1 != 334 && msg.arg1 != 367) {
				if(msg.arg1 == 8) {
					if(msg.arg2 == 4) {
						HashMap<String, Object> hm = (HashMap<String,Object>) msg.obj;
						String errStr = (String) hm.get("errString");
						// The map must hold registerFlag, because a missing value fails unboxing
						// with a NullPointerException.
						if((Boolean) hm.get("registerFlag"))
							forceReload = true;
						if(errStr!=null && errStr.trim().length() >0)
							Toast.makeText(activityRef.get(), errStr, Toast.LENGTH_SHORT).show();

						if(adapter != null) {
							cancelPendingLoad();
							adapter.notifyDataSetChanged();
						}
						return;
					}
				}else if(msg.arg1 != 6 && msg.arg1 != 342) {
					if(msg.arg1 != 123 && msg.arg1 != 319 && msg.arg1 != 219) {
						if(msg.arg1 == 9) {
							HashMap<String, Object> hm = (HashMap<String,Object>) msg.obj;
							String errStr = (String) hm.get("errString");
							MessageItem feedItem = (MessageItem) hm.get("feed");
							if(msg.arg2 == 4) {
								forceReload = true;
								if(errStr!=null && errStr.trim().length() >0)
									Toast.makeText(activityRef.get(), errStr, Toast.LENGTH_SHORT).show();
							}
							// A null viewType counts as not "O", so the badge is updated. Only
							// "O", in any case, skips it.
							if (feedItem.viewType == null || !feedItem.viewType.equalsIgnoreCase("O")) {
								updateBadge(feedItem.viewType);
							}
							if(adapter != null && selectedComment != null) {
								adapter.notifyItemChangedById(selectedComment.id);
							}
							FeedSyncHelper.refresh(activityRef.get(), "1");
							return;
						}
						if(msg.arg1 == 136) {
							if (UiUtils.isActivityAlive(activityRef.get())) {
								// The notification list is built only while toolbarManager is
								// still null.
								if (toolbarManager == null) {
									populateNotificationList();
								}
								if (swipeRefreshLayout != null) {
									swipeRefreshLayout.setRefreshing(false);
								}
								FeedManager.getInstance();
								feed = FeedManager.findFeed(feedId2);
								new StringBuilder("_________________PUSH TEST RESPONSE SUCCESSFUL,FEED ID:").append(feedId2);
								// The feed is reread from FeedManager. If it is gone, the screen
								// closes, and leavingScreen is set before finish.
								if(feed==null) {
									Toast.makeText(activityRef.get(), getString(StringIds.feedNotAvailable), Toast.LENGTH_SHORT).show();
									leavingScreen = true;
									finish();
									return;
								}
								// When there are more attachments than loaded comments,
								// commentIndex is reset to -1.
								if(feed.attachmentCount >feed.comments.size()) {
									commentIndex = -1;
								}
								// When populateMessageList fails, nothing below runs: no binding
								// and no unread counter change.
								if (!populateMessageList()) {
									return;
								}
								bindFeedDetails();
								attachUrlSpans();

								// Unread counters drop only when the screen was not opened from a
								// link. Chat threads use unreadCountB and other feeds use
								// unreadCountA. Each such message lowers the counter by one.
								if (feed instanceof ChatThread) {
									if (!fromLink) {
										ChatDataManager.unreadCountB--;
										FeedManager.getInstance();
										FeedManager.removeSectionFeedById(feedId2);
									}
								} else if(!fromLink) {
									ChatDataManager.unreadCountA--;
									FeedManager.getInstance();
									FeedManager.updateFeedFromMap(feedId2, new HashMap<String, Object>());
								}

								findViewById(ViewIds.loadingView).setVisibility(View.GONE);
								if (feed.viewType == null || !feed.viewType.equalsIgnoreCase("O")) {
									recyclerView.setVisibility(View.VISIBLE);
								}
							}
						}else if(msg.arg1 == 290) {
							if (actionSheet != null) {
								if (actionSheet.filter != null) {
									actionSheet.filter.active = false;
								}
								// A fresh list is handed to the adapter, so later changes to
								// ColleagueCache.pendingColleagues don't alter what it holds.
								ArrayList<Colleague> filteredValues = new ArrayList<Colleague>();
								ColleagueCache.getInstance();
								filteredValues.addAll(ColleagueCache.pendingColleagues);
								actionSheet.updateItems(filteredValues);
							}
						}else if(msg.arg1 == 343) {
							if (msg.arg2 == 4 && msg.obj != null) {
								HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
								if (data != null) {
									String message = (String) data.get("message");
									String status = (String) data.get("status");
									// An already-acknowledged post is refetched instead of showing
									// the server message.
									if (status != null && status.equalsIgnoreCase("POST_ALREADY_ACKNOWLEDGED")) {
										refetchAfterAcknowledge();
									}else {
										Toast.makeText(activityRef.get(), message, Toast.LENGTH_SHORT).show();
									}
								}
							}
							if (toolbarManager != null) {
								toolbarManager.hideProgress();
							}
							// This runs for every 343 message, whatever arg2 is and even when
							// msg.obj is null.
							bindFeedDetails();
						}
					}else if(msg.arg2 == 4) {
						if(adapter != null && selectedComment != null) {
							adapter.notifyItemRemovedById(selectedComment.id);
						}
						String errStr = (String) ((HashMap<String, Object>) msg.obj).get("errString");
						if(errStr!=null && errStr.trim().length() >0)
							Toast.makeText(activityRef.get(), errStr, Toast.LENGTH_SHORT).show();
					}
				}else {
					if(msg.arg2 == 4) {
						updateStatusIcons(((MessageItem) ((HashMap<String, Object>) msg.obj).get("feed")).viewType);
					}else if(msg.arg2 == 3) {
						HashMap<String, Object> hm = (HashMap<String,Object>) msg.obj;
						String errStr = (String) hm.get("errString");
						updateStatusIcons(((MessageItem) hm.get("feed")).viewType);
						if(errStr!=null && errStr.trim().length() >0)
							Toast.makeText(activityRef.get(), errStr, Toast.LENGTH_SHORT).show();
					}
				}
			}else {
				if(msg.arg2 == 4) {
					if(msg.arg1 == 44) {
						// Here the icon follows this.feed, while the arg2 3 branch below reads the
						// item from msg.obj.
						if(feed.isFeatured && feed.bucket != null) {
							Drawable icon = resolveFeedIcon();
							if (icon != null) {
								// With boldText set, the icon stays hidden even when one resolves.
								// A null icon leaves the view untouched.
								if (!boldText) {
									findViewById(ViewIds.statusIcon).setVisibility(View.VISIBLE);
									((ImageView) findViewById(ViewIds.statusIcon)).setImageDrawable(icon);
								} else {
									findViewById(ViewIds.statusIcon).setVisibility(View.GONE);
								}
							}
						}else {
							findViewById(ViewIds.statusIcon).setVisibility(View.GONE);
						}
						return;
					}

					HashMap<String, Object> hm = (HashMap<String, Object>) msg.obj;
					String errStr = (String) hm.get("errString");
					MessageItem feedItem = (MessageItem) hm.get("feed");

					String feedId = "";
					if(hm.containsKey("feedId"))
						feedId = (String) hm.get("feedId");

					if(errStr!=null && errStr.trim().length() >0 && activityRef.get() != null) {
						Toast.makeText(activityRef.get(), errStr, Toast.LENGTH_SHORT).show();
					}

					if(commentIndexOld == 129 || commentIndexOld == 333 || commentIndexOld == 334) {
						updatePollStatus(feedItem.viewType);
						showComments(feedItem.comments);
					}else if(commentIndexOld == 321 || commentIndexOld == 322) {
						showComments(feedItem.comments);
					}else if(commentIndexOld == 130) {
						FeedManager.getInstance();
						MessageItem findFeed = FeedManager.findFeed(feedId);
						// the status label shows only for other members' posts
						if(!Engage.currentUserId.equalsIgnoreCase(findFeed.memberId)){
							((TextView)(rootView.findViewById(ViewIds.statusLabel))).setText(Utility.getStatusLabel(feedItem.errorCode, activityRef.get()));
							updateDetailsButtonStyle();
						}
					}else if(commentIndexOld == 128) {
						if(UiUtils.isActivityAlive(activityRef.get())) {
							updateGroupImage(feedItem.type);
						}
					}else if(commentIndexOld == 131) {
						com.ms.engage.widget.ViewPressEffects.attach(findViewById(ViewIds.primaryActionButton));
						com.ms.engage.widget.ViewPressEffects.attach(findViewById(ViewIds.secondaryActionButton));
						findViewById(ViewIds.primaryActionButton).setOnClickListener(activityRef.get());
						findViewById(ViewIds.secondaryActionButton).setOnClickListener(activityRef.get());
					}
					return;
				}
				if(msg.arg2 == 3) {
					if (msg.arg1 == 7 || msg.arg1 == 367) {
						// The null check comes first because "" + null would give the text "null".
						if (msg.obj != null && !("" + msg.obj).isEmpty()) {
							Toast.makeText(activityRef.get(), "" + msg.obj, Toast.LENGTH_SHORT).show();
						}
						if (attachmentDialog != null && attachmentDialog.isVisible()) {
							attachmentDialog.dismiss();
						}

						// The caller receives result code 7 and the feed id before the screen
						// closes.
						Intent intent = new Intent();
						intent.putExtra("feedId", feedId2);
						setResult(7, intent);
						leavingScreen = true;
						finish();
						return;
					}
					if(commentIndexOld == 128) {
						updateStatusBanner();
						return;
					}
					if(commentIndexOld == 472) {
						if(msg.arg2 == 4) {
							populateNotificationList();
						}
					}else if(msg.arg1 == 44) {
						MessageItem feedItem = (MessageItem) msg.obj;
						if(feedItem.isFeatured && feedItem.bucket != null) {
							Drawable icon = resolveFeedIcon();
							if (icon != null) {
								if (!boldText) {
									findViewById(ViewIds.statusIcon).setVisibility(View.VISIBLE);
									((ImageView) findViewById(ViewIds.statusIcon)).setImageDrawable(icon);
								} else {
									findViewById(ViewIds.statusIcon).setVisibility(View.GONE);
								}
							}
						}else {
							findViewById(ViewIds.statusIcon).setVisibility(View.GONE);
						}
						if (fromDraft) {
							populateNotificationList();
						}
						FeedSyncHelper.refresh(activityRef.get(), "1");
					}else if(msg.arg1 == 131) {
						if(msg.obj instanceof HashMap) {
							HashMap<String, Object> hm = (HashMap<String, Object>) msg.obj;
							// commentIndex changes only when the server sent serverCommentsSize.
							if(hm.containsKey("serverCommentsSize")) {
								commentIndex = (Integer) hm.get("serverCommentsSize");
							}
						}

						updateBadge("");

						findViewById(ViewIds.primaryActionButton).setOnClickListener(activityRef.get());
						findViewById(ViewIds.secondaryActionButton).setOnClickListener(activityRef.get());
					}
				}
			}
		}else if(msg.what == 2) {
			if(msg.arg1 == -137) {
				populateNotificationList();
				loadFeed();
				if(listAdapter != null)
					listAdapter.notifyDataSetChanged();
			}else if(msg.arg1 == -204){
				populateNotificationList();
				loadFeed();
				if(listAdapter != null)
					listAdapter.notifyDataSetChanged();
			}else if(msg.arg1 == -129) {
				// arg2 values other than 3 and 4 only rebind the details.
				if(msg.arg2 != 3 && msg.arg2 != 4) {
					bindFeedDetails();
					return;
				}
				if(feed!=null) {
					HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;
					// The assignee row is refreshed only when the payload carries to_users_list.
					if (data != null && data.containsKey("to_users_list")) {
						updateAssigneeRow();
					}
					if(feed.viewType!=null && feed.viewType.equalsIgnoreCase("O")) {
						updatePollStatus(feed.viewType);
					} else {
						updateBadge(feed.viewType);
					}
					showComments(feed.comments);
				}
			} else if (msg.arg1 == -138) {
				Toast.makeText(activityRef.get(), (String) msg.obj, Toast.LENGTH_LONG).show();

				// Every second -138 also shows errorMessage. With errorToastCount at 0, a call
				// only raises it to 1; the next call finds 1, resets it to 0 and shows the extra
				// toast. The counter lives on Engage, not on this activity.
				if (Engage.errorToastCount > 0) {
					Engage.errorToastCount = 0;
					Toast.makeText(activityRef.get(), errorMessage, Toast.LENGTH_LONG).show();
				} else {
					Engage.errorToastCount++;
				}
			}else if(msg.arg1 == -139) {
				updateAvatar();
			}else if(msg.arg1 == -135) {
				if(msg.arg2 == 2) {
					AlertUtility.show(activityRef.get());
				}
			}else if(msg.arg1 == -140) {
				MessageItem feedItem = (MessageItem) msg.obj;
				if(UiUtils.isActivityAlive(activityRef.get()) && !Engage.currentUserId.equalsIgnoreCase(feedItem.memberId)){
					((TextView)(rootView.findViewById(ViewIds.statusLabel))).setText(Utility.getStatusLabel(feedItem.errorCode, activityRef.get()));
				}
			}else if(msg.arg1 == -141) {
				MessageItem feedItem = (MessageItem) msg.obj;
				if(UiUtils.isActivityAlive(activityRef.get())){
					updateGroupImage(feedItem.type);
				}
			}else if(msg.arg1 == -134) {
				if(msg.arg2 == 3) {
					findViewById(ViewIds.loadingView).setVisibility(View.GONE);
					// A null feed or null viewType still shows the list. Only an "O" feed keeps it
					// hidden.
					if((feed == null || feed.viewType == null || !feed.viewType.equalsIgnoreCase("O")) && recyclerView != null) {
						recyclerView.setVisibility(View.VISIBLE);
					}
				}
			}else if(msg.arg1 == 403) {
				if(adapter != null) {
					cancelPendingLoad();
					adapter.notifyDataSetChanged();
				}
				onCommentsRefreshed();
			}else if(msg.arg1 == -132) {
				if(adapter != null) {
					cancelPendingLoad();
					adapter.notifyDataSetChanged();
				}
				onCommentsRefreshed();
				if(fromDraft) {
					updateAssigneeRow();
				}
			}else if(msg.arg1 == -143) {
				if(msg.arg2 == 8) {
					if(feed != null) {
						showComments(feed.comments);
						updateBadge("");
					}
				}else if(msg.arg2 == 63) {
					if(listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}
				}else if(msg.arg2 == 220) {
					if(feed != null) {
						populateNotificationList();
						updateAssigneeRow();
						showComments(feed.comments);
						updateBadge("");
					}
				}else if(msg.arg2 == 323) {
					commentsUpdated = true;
					if(feed != null) {
						showComments(feed.comments);
						updateBadge("");
					}
				}else if(msg.arg2 != 6 && msg.arg2 != 342) {
					if(msg.arg2 != 9 && msg.arg2 != 131) {
						if(feed != null && msg.arg2 != 136) {
							if(fromDraft) {
								updateAssigneeRow();
							}
							bindFeedDetails();
						}
					}else if(feed != null) {
						showComments(feed.comments);
					}
				}
			}
		}
	}

	private void showStatusText(MessageItem feed) {
		
		rootView.findViewById(ViewIds.statusContainer).setVisibility(View.VISIBLE);
		
		rootView.findViewById(ViewIds.statusDivider).setVisibility(View.VISIBLE);
		
		((TextView)(rootView.findViewById(ViewIds.statusText))).setText(feed.reactionCode);
	}


	private void updateFooterStyle(MessageItem feed) {

		ImageView view = (ImageView) findViewById(ViewIds.footerIcon);

		// The combined icon wins when a muted or locked feed is also archived or blocked. A
		// background of 0 clears the icon for a plain feed.
		if((feed.muted||feed.locked)&&(feed.archived||feed.blocked)) {
			view.setBackgroundResource(DrawableIds.footerMutedArchivedIcon);
		} else if (feed.archived || feed.blocked){
			view.setBackgroundResource(DrawableIds.footerArchivedIcon);
		} else if(feed.muted || feed.locked) {
			view.setBackgroundResource(DrawableIds.footerMutedIcon);
		}else {
			view.setBackgroundResource(0);
		}
	}

	private void openProfile(String id) {
		
		// Nothing opens for typeIndex 18 or for guests. The user's own id opens SelfProfileView,
		// and any other id opens ColleagueProfileView.
		if(feed.typeIndex!=18){
			ChatDataManager.getInstance();
			ChatDataManager.initFeedsIfNeeded();
	
			Intent myOwnProfileIntent = null;
			if(id.equals(Engage.currentUserId)){
				if(!Engage.isGuest) {
					myOwnProfileIntent= new Intent(activityRef.get(),SelfProfileView.class);
				}
			} else if(!Engage.isGuest) {
				myOwnProfileIntent= new Intent(activityRef.get(), ColleagueProfileView.class);
			}
			
			if (myOwnProfileIntent != null) {
				myOwnProfileIntent.putExtra("FROM_LINK", false);
				myOwnProfileIntent.putExtra("felixId", id);
				myOwnProfileIntent.putExtra("following", "");
				myOwnProfileIntent.putExtra("currentTabNumber", 1);
				leavingScreen = true;
				startActivity(myOwnProfileIntent);
			}
		}
	}
	@Override
	public void startActivity(Intent intent) {
		// Every startActivity call in this class passes through this override, including the
		// profile, login and likes screens.
		boolean handled = false;
		// Links tapped in this app's own text arrive as ACTION_VIEW with the browser application
		// id extra set to this package, as URLSpan does. Only those go to DeepLinkHandler; every
		// other intent goes straight to the platform.
		if (TextUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
			String package_val=intent
					.getStringExtra("com.android.browser.application_id");
			if (TextUtils.equals(getApplicationContext().getPackageName(),
					package_val)) {
				Uri uri = intent.getData();
				if(feed!=null && feed.typeIndex ==11) {
					intent.putExtra("title", feed.displayText.replace("3355443", ""));
				}
				String url = uri != null && uri.toString() != null ? uri.toString().trim() : "";
				// a link to the feed itself is treated as handled
				if(!url.equalsIgnoreCase(feed.linkUrl.trim())) {
					handled = new DeepLinkHandler(activityRef.get(), intent).handleLink();
				} else {
					handled = true;
				}
			}
		}
		if (!handled) {
			try {
				leavingScreen = true;
				super.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Uri uri = intent.getData();
				String url = uri != null && uri.toString() != null ? uri.toString().trim() : null;
				if (url!= null && !url.isEmpty()) {
					Intent browserIntent = new Intent(activityRef.get(),
							BaseWebView.class);
					browserIntent.putExtra("url", url);
					browserIntent.putExtra("headertitle", "");
					browserIntent.putExtra("showHeaderBar", true);
					browserIntent.putExtra("fromFallBack", true);
					leavingScreen = true;
					activityRef.get().startActivity(browserIntent);
				} else {
					Toast.makeText(
							activityRef.get(),
							(String) getString(StringIds.noAppForLink),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void clearNotificationEntry() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(ResourceIds.feedNotificationId);
		for (Map.Entry<Integer, String>entry : ChatDataManager.idToNameMap.entrySet()) {
			if(feedId2.equals(entry.getValue())){
				ChatDataManager.idToNameMap.remove(entry.getKey());
				// Leaving the loop right after remove keeps the iterator from stepping on the
				// changed map, which could throw ConcurrentModificationException. Only the first
				// entry whose value matches feedId2 is removed.
				break;
			}
		}
	}
	private void fetchFeedDetails() {
		// The fetch runs at most once per feed id. The id is put into FeedManager.extras right
		// after the request, with "" in place of a null feed so the key is still recorded.
		if(!FeedManager.extras.containsKey(feedId2)) {
			if(feed != null) {
				feed.markedNew = false;
			
				// fromDraft follows the feed's type only when the feed is known. With a null feed,
				// the earlier value is sent as isDirectMessage.
				if(feed instanceof ChatThread)
					fromDraft = true;
				else
					fromDraft = false;
			}
			
			Hashtable<String, Object> params = new Hashtable<String, Object>();
			params.put("from", 9);
			params.put("isDirectMessage", fromDraft);
			// feedType must be non-null here. A feedType already set wins. Otherwise viewState 1
			// gives "tab1" and 2 gives "tab3", and any other value leaves it empty.
			if(feedType.length() ==0 && feed!=null && feed.viewState != 0) {
				if(feed.viewState ==1) {
					feedType = "tab1";
				} else if(feed.viewState ==2) {
					feedType = "tab3";
				}
			}
			params.put("fromTab", feedType);
			RequestUtility.fetchUrlWithParams(activityRef.get(), feedId2, params);
			
			FeedManager.extras.put(feedId2, feed!=null?feed:"");
		}
	}

	final void refetchAfterAcknowledge() {
		// feedFlagged is set before the request goes out.
		feedFlagged = true;
		RequestUtility.fetchFeedJson(activityRef.get(), feedId2, false);
	}
	@Override
	protected final void startLoginActivity(int flags) {
		Intent loginIntent = new Intent(getApplicationContext(),LoginView.class);
		// Login receives lastFeedId as LINK_URL and feedId2 as ID_FROM_LINK.
		loginIntent.putExtra("FROM_LINK", true);
		loginIntent.putExtra("LINK_URL", lastFeedId);
		loginIntent.putExtra("ID_FROM_LINK", feedId2); 
		leavingScreen = true;
		loginIntent.setFlags(flags);
		startActivity(loginIntent);
	}
	private void openLikeMembers(Message2 feed) {
		// The shared contacts vector is cleared before the likes list opens, and the comment's id
		// goes out as commentId.
		ChatDataManager.contactsVector.clear();
		Intent engageIntent = new Intent(activityRef.get(),LikeMembersListView.class);
		engageIntent.putExtra("commentId",feed.id);
		engageIntent.putExtra("feedId",feedId2);
		engageIntent.putExtra("from",StringIds.likesTitle);
		leavingScreen = true;
		startActivity(engageIntent);
	}

	private Drawable resolveFeedIcon() {
		// Direct messages always use the direct-message icon. Other feeds take the icon for their
		// bucket.
		if (fromDraft) {
			return ContextCompat.getDrawable(activityRef.get(), DrawableIds.directMessageIcon);
		}
		return UiUtils.getDrawableForStatus(getApplicationContext(), feed.bucket);
	}

	private void showCommentOptions(final Message2 chatMessage,View convertView) {
		final Vector<String> list = new Vector<String>();
		cancelPendingLoad();
		Message2 selectedMessage = null;
		// This reset keeps links from a previously selected comment from adding Open links here.
		hasLinkedItems = null;
		try {
			if(chatMessage!=null) {
				commentId = chatMessage.id;
				TextView descView = (TextView)convertView.findViewById(ViewIds.commentText);
				URLSpan[] headerUrls = descView.getUrls();
				collectLinks(headerUrls);
				selectedMessage = chatMessage;
			}

			if (selectedMessage != null) {
				// The menu order is Reply, Edit, View likes, Open links, Copy, Delete. Copy is
				// always added, so a selected comment always gets a dialog.
				if (!commentActionsDisabled && !selectedMessage.isLocalChanged) {
					list.add(getString(StringIds.optionReply));
				}

				if (!selectedMessage.isMuted && chatMessage.senderName.equals(Engage.currentUserId)) {
					list.add(getString(StringIds.optionEdit));
				}
								
				// View likes appears only when lineCount is nonzero.
				if (!commentActionsDisabled && selectedMessage.lineCount != 0) {
					list.add(getString(StringIds.optionViewLikes));
				}
 
				if (hasLinkedItems != null && hasLinkedItems.size() > 0) {
                    list.add(getString(StringIds.optionOpenLinks));
                }

				list.add(getString(StringIds.optionCopy));
				if (selectedMessage.senderName != null && selectedMessage.senderName.equals(Engage.currentUserId)) {
                    list.add(getString(StringIds.optionDelete));
                }

				final String[] rmenu = list.toArray(new String[list.size()]);
				if(rmenu.length != 0 ) {
					new AlertDialog.Builder(activityRef.get(), StyleIds.optionsDialogTheme).setTitle(
							getString(StringIds.commentOptionsTitle)).setItems(rmenu, new FeedDetailsOptionListener(this,
							rmenu, selectedMessage)).create().show();	
				}								
			}	
		} catch (final Exception e) {
			// Any failure is logged, and no menu appears.
			ErrorLogger.log(e);
		}
	}
}
