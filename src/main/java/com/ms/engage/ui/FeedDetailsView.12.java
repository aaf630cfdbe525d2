package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.SuggestionSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.piechart.ChartEntry;
import com.ms.engage.widget.piechart.ChartUtils;
import com.ms.engage.widget.piechart.PercentFormatter;
import com.ms.engage.widget.piechart.PieChart;
import com.ms.engage.widget.piechart.PieChartData;
import com.ms.engage.widget.piechart.PieChartDataSet;
import com.ms.engage.widget.piechart.PieChartListener;
import com.ms.engage.widget.piechart.PieChartView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import im.ene.toro.widget.Container;
import im.ene.toro.widget.g;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import unnamed.AppConfig;
import unnamed.Cache;
import unnamed.FeedDetailsAdapter;
import unnamed.FeedManager;
import unnamed.FeedRefreshListener;
import unnamed.HttpListener;
import unnamed.ItemList;
import unnamed.MapReadyListener;
import unnamed.Message2;
import unnamed.MessageItem;
import unnamed.NetworkRequest;
import unnamed.Playable;
import unnamed.RequestProcessor;
import unnamed.TickListener;

/**
 * Activity that shows one feed post with its comments, poll chart and per-comment actions. Static
 * helpers take the activity as a parameter so listener classes can call back into it.
 */
@SuppressLint({"ResourceAsColor", "NewApi"})
public class FeedDetailsView extends EngageBaseActivity implements
		DialogInterface.OnCancelListener, SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, View.OnFocusChangeListener, ExpandableListView.OnChildClickListener, TickListener, PieChartListener, LoadMoreListener, MapReadyListener, FeedRefreshListener
{
	WeakReference<FeedDetailsView> activityRef;
	Dialog deleteDialog;
	Dialog actionDialog;
	Dialog visibilityDialog;
	String feedId2;
	String selectedPrivacy;
	View rootView;
	private static final String CLASS_NAME;
	public static int[] pieColors;

	PieChartView pieChart;

	int commentIndex;
	public MessageItem feed;
	private final Vector<Message2> comments = new Vector<>();
	private final ArrayList<Integer> pendingIds;
	private final int listLimit;
	private FeedDetailsAdapter adapter;

	private boolean hasPendingComment;

	boolean hasUnread;
	boolean restoredState;
	boolean refreshPending;
	private boolean hasPendingUpdate;

	private String feedTitle;

	private void setupChart(ArrayList<String> options)
	{
		// init pie chart
		PieChart mChart = rootView.findViewById(R.id.chart2);
		if (focusComments)
		{
			mChart.requestFocus();
		}
		// populating data
		int totalValues = 0;
		for (Map.Entry<Integer, Integer> entry : feed.voteCounts.entrySet())
		{
			totalValues += entry.getValue();
		}
		// Zero total votes hides the chart, which also keeps the percentage division below from
		// dividing by zero.
		if (totalValues != 0)
		{
			mChart.setVisibility(View.VISIBLE);

			mChart.setUsePercentValues(true);
			mChart.getDescription().disable();

			mChart.setExtraOffsets(5, 10, 5, 5);

			mChart.setDragDecelerationFrictionCoef(0.95f);

			mChart.setDrawHoleEnabled(false);

			mChart.setTransparentCircleColor(Color.WHITE);
			mChart.setTransparentCircleAlpha(110);

			mChart.setTransparentCircleRadius(32);

			mChart.setDrawCenterText(true);

			mChart.setRotationAngle(270);
			// disable rotation of the mChart by touch
			mChart.setRotationEnabled(false);
			mChart.setHighlightPerTapEnabled(true);

			mChart.getLegend().disable();

			mChart.setEntryLabelColor(Color.WHITE);
			mChart.setEntryLabelTextSize(ChartUtils.convertDpToPixel(12f));
			ArrayList<PieChartView> values = new ArrayList<>();
			for (int i = 0; i < options.size(); i++)
			{
				// Vote counts are keyed by option index. When a poll has exactly four mentions and
				// the first is empty, option i is stored under i + 1, so the lookup and the
				// slice's option index are shifted together.
				int index  = i;
				// an empty first entry shifts the vote indexes by one
				if(feed.mentions.size() == 4 && feed.mentions.get(0).isEmpty()){
					index = i + 1;
				}
				Integer cnt = feed.voteCounts.get(index);
				int countVal = 0;
				// An option with no entry in voteCounts counts as 0 votes instead of failing to
				// unbox null.
				if (cnt != null)
				{
					countVal = cnt;
				}
				// Percentages are computed in float and only rounded for the label. For example, 3
				// of 12 votes gives 25.0 and the label "option 3 [25%]".
				float vote_perc = (float) countVal * 100 / totalValues;
				String value = options.get(i) + " " + countVal + " [" + Math.round(vote_perc) + "%]";
				values.add(new PieChartView(vote_perc, value, index, feed.feedId));
			}
			// creating data set
			PieChartDataSet dataSet = new PieChartDataSet(values, "");
			dataSet.setColors(pieColors, activityRef.get());
			dataSet.applySliceStyle();
			dataSet.applyValueStyle();
			mChart.invalidate();
			PieChartData data = new PieChartData(dataSet);
			data.setValueFormatter(new PercentFormatter());
			data.applyTextSize();
			data.applyTextColor();
			mChart.setData(data);

			mChart.getLegend().disable();
			mChart.setOnChartValueSelectedListener(activityRef.get());

			RecyclerView recyclerView = rootView.findViewById(R.id.chathistoryview);
			recyclerView.setVisibility(View.VISIBLE);
			recyclerView.setNestedScrollingEnabled(false);
			recyclerView.setLayoutManager(new LinearLayoutManager(activityRef.get()));
			recyclerView.setAdapter(new PieLegendAdapter(activityRef.get(), values, activityRef.get()));
		}
		else
		{
			mChart.setVisibility(View.GONE);
		}
	}

	private void setupLikesList(View rootView, ArrayList<PieChartView> likes)
	{
		RecyclerView recyclerView = rootView.findViewById(R.id.chathistoryview);
		recyclerView.setVisibility(View.VISIBLE);
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(activityRef.get()));
		recyclerView.setAdapter(new PieLegendAdapter(activityRef.get(), likes, activityRef.get()));
	}

	@Override
	public final void onValueSelected(ChartEntry e)
	{
		this.pieChart = ((PieChartView) e);
		openPollComments("" + this.pieChart.getOptionIndex());
		Log.e(CLASS_NAME, "onValueSelected: " + pieChart.getOptionIndex());
	}

	@Override
	public final void onNothingSelected()
	{
		// Tapping outside a slice reopens comments for the last selected slice. Nothing happens if
		// no slice was ever selected.
		if (this.pieChart != null)
		{
			openPollComments("" + this.pieChart.getOptionIndex());
		}
	}

	private int pageSize ;

	private void cancelPendingLoad()
	{
		if(presenter != null)
		{
			presenter.cancelPendingRequests();
		}
	}

	// Each page holds 20 comments and the count is one more than the full pages. One more page is
	// added when the last page is partial and commentIndex is not -1. For example, 45 comments
	// give 45 / 20 + 1 = 3, and the remainder of 5 makes it 4. 40 comments give 3, and an empty
	// list gives 1.
	private int getPageCount()
	{
		int pages = 0;
		if(comments != null)
		{
			pages = (comments.size() / 20) + 1;
			if(comments.size() % 20 != 0 && commentIndex != -1)
			{
				pages++;
			}
		}
		return pages;
	}
	Message2 selectedComment;

	@Override
	public final void onItemClick(Object item, int id, View view)
	{
		selectedComment = (Message2) item;
		if (id == R.id.comments)
		{
			if (feed != null && feed.comments != null && feed.comments.size() > 0)
			{
				// A view tagged with the popup menu string opens the item popup. Otherwise the
				// click likes the comment, unless the comment has unsaved local changes.
				if(view.getTag()!= null && view.getTag().equals(R.string.popup_menu_tag))
					showItemPopup(selectedComment,view);
				else
					if(!selectedComment.isLocalChanged)
						likeComment(selectedComment);
			}

		}
		else if (id == R.id.share)
		{
			if (feed != null && feed.comments != null && feed.comments.size() > 0)
				shareComment(selectedComment, feed.feedId);
		}
		else if (id == R.id.delete)
		{
			if (feed != null && feed.comments != null && feed.comments.size() > 0)
				confirmDelete(selectedComment);
		}
		else if (id == R.id.postmenu)
		{
			if (feed != null && feed.comments != null && feed.comments.size() > 0)
			{
				Message2 comment = selectedComment;
				if (comment == null) return;
				// Menu entries are added in a fixed order that sets their order in the dialog. The
				// dialog is shown only when at least one entry applies.
				ArrayList<Integer>	postItems = new ArrayList<>();
				if (!comment.isLocalChanged && !fromDraft)
				{
					if(comment.typeCode == 1 && !comment.isSelected)
						postItems.add(R.string.comment_option_message);
				}

				if (comment.lineCount != 0 && !fromDraft)
					postItems.add(comment.typeCode == 1 ? R.string.comment_option_mention : R.string.comment_option_copy);
				if (!comment.isLocalChanged && !comment.isSelected)
					postItems.add(R.string.comment_option_likes);
				if (comment.typeCode == 1 && !fromDraft && comment.subType > 0)
					postItems.add(R.string.comment_option_insights);
				// Mark and unmark are offered only to the feed's author, and delete only to the
				// comment's sender.
				if (feed.memberId.equals(Engage.currentUserId))
				{
					if (comment.isExpanded)
					{
						postItems.add(R.string.comment_option_unmark);
					}
					else
					{
						postItems.add(R.string.comment_option_mark);
					}
				}
				if (comment.senderName.equals(Engage.currentUserId))
					postItems.add(R.string.comment_option_delete);

				if (!postItems.isEmpty())
				{
					int[] post_items = new int[postItems.size()];
					for (int i = 0; i < postItems.size(); i++)
						post_items[i] = postItems.get(i).intValue();

					actionDialog = UiUtils.showFilterDialog(post_items, this, new FeedDetailsItemClickListener(this, comment));
					View filterList = actionDialog.findViewById(R.id.filterscrollarea);
					filterList.setPadding(Utility.dpToPx(20, activityRef.get()), Utility.dpToPx(15, activityRef.get()), 0, Utility.dpToPx(15, activityRef.get()));
					actionDialog.show();
				}
			}
		}
		else if(id == R.id.reply)
		{
			replyToFeed();
		}

	}

	@Override
	public final void onItemAction(Object item, int id, View view)
	{
		selectedComment = (Message2) item;
		if (id == R.id.comments)
		{
			// This path checks feedId2 instead of feed, so it works before the feed object is
			// loaded.
			if (feedId2 != null && selectedComment != null)
			{
				showItemPopup(selectedComment,view);
			}

		}
		else if (id == R.id.share)
		{
			if (feedId2 != null && selectedComment != null)
				shareComment(selectedComment, feedId2);
		}
		else if (id == R.id.delete)
		{
			if (feedId2 != null && selectedComment != null)
				confirmDelete(selectedComment);
		}
	}

	public RelativeLayout footerLayout;

	boolean	focusComments;
	public  LinearLayout actionsLayout;
	private SwipeRefreshLayout swipeRefreshLayout;
	private EmptyRecyclerView recyclerView;
	public TextView	titleView;

	private void releaseVideoContainers()
	{
		// Every playable in both the root container and the comment list is paused, and each
		// container is skipped when it is null.
		if (rootView != null) {
			Container currentContainer = rootView.findViewById(R.id.container);
			if (currentContainer != null) {
				for (Playable playable : currentContainer.a(g.a)) {
					playable.pause();
				}
			}
		}

		if (recyclerView != null)
		{
			for (Playable playable : recyclerView.a(g.a))
			{
				playable.pause();
			}
		}
	}

	final void loadFeedData()
	{
		// The feed is looked up by feedId2 only when no feed object is set. If the lookup fails,
		// nothing is requested or populated.
		if(feed == null)
		{
			FeedManager.getInstance();
			feed = FeedManager.findFeed(feedId2);
		}

		if (feed != null)
		{
			RequestUtility.muteDirectMessage((HttpListener) activityRef.get(), feed, activityRef.get());
			populateNotificationList();
		}
	}
	private boolean canShowBanner;
	private void updateStatusBanner()
	{
		View statusHeaderLayout = findViewById(R.id.statusHeaderLayout);
		if (Engage.isRestrictedMode || !canShowBanner)
		{
			statusHeaderLayout.setVisibility(View.GONE);
		}
		else
		{
			// The banner shows only outside restricted mode, when canShowBanner is set, and for a
			// hidden feed whose visibility is null or DEFAULT.
			if (feed != null && feed.hidden && (feed.visibility == null || feed.visibility.equals("DEFAULT")))
			{
				statusHeaderLayout.setVisibility(View.VISIBLE);
				String groupName = getString(R.string.default_group_name);
				// An absent or empty groupMembers falls back to the default group name string.
				if (feed != null && feed.groupMembers != null && !feed.groupMembers.isEmpty())
				{
					groupName = feed.groupMembers;
				}
				TextView message = statusHeaderLayout.findViewById(R.id.message);
				message.setText(String.format(getString(R.string.post_visible_format), groupName));
			}
			else
			{
				statusHeaderLayout.setVisibility(View.GONE);
			}
		}
	}

	private int getStatusBarHeight()
	{
		final int statusBarHeight;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the platform has no status_bar_height dimension.
		statusBarHeight = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
		return statusBarHeight;
	}

	private boolean isNotClosed()
	{
		// True unless a feed exists whose viewType is "C", ignoring case. A missing feed or
		// viewType counts as not closed.
		return feed == null || feed.viewType == null || !feed.viewType.equalsIgnoreCase("C");
	}

	private ToolbarManager toolbarHelper;

	private static void noOp()
	{
	}
	private static void emptyStub()
	{
	}
	private void refreshFeedInfo()
	{
		RequestUtility.archiveDirectMessage((HttpListener) activityRef.get(), feed, activityRef.get());
	}
	// Maps 0, 1 and 2 to "Y", "M" and "N". Any other value falls back to "M", the same as 1.
	private static String toStatusCode(int status)
	{
		switch (status)
		{
			case 0:
				return "Y";
			case 1:
				return "M";
			case 2:
				return "N";
			default:
				return "M";
		}
	}

	static void showKeyboard(FeedDetailsView view)
	{
		// Does nothing once the activity reference has been cleared.
		if (view.activityRef != null && view.activityRef.get() != null)
		{
			InputMethodManager inputManager = (InputMethodManager) view.getSystemService("input_method");
			if (inputManager != null)
			{
				inputManager.showSoftInput(view.commentInput, InputMethodManager.SHOW_IMPLICIT);
				view.commentInput.setCursorVisible(true);
			}
		}
	}

	static void openQuizPlayerList(FeedDetailsView view, View button, String category)
	{
		String feedId = (String) button.getTag();
		Intent intent = new Intent(view.activityRef.get(), QuizPlayerList.class);
		intent.putExtra("feedID", feedId);
		intent.putExtra("category", category);
		view.activityLaunched = true;
		view.startActivity(intent);
	}

	static void showCommentDeleteDialog(FeedDetailsView view, Message2 comment)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(view.activityRef.get(), R.style.dialog);
		builder.setCancelable(true);
		builder.setTitle(view.getString(R.string.delete_comment_title));
		builder.setMessage(view.getString(R.string.delete_comment_message));
		builder.setNegativeButton(view.getString(R.string.cancel), new DeleteCancelListener(view));
		builder.setPositiveButton(view.getString(R.string.delete), new DeleteConfirmListener(view, comment));
		builder.show();
	}

	static void showUnmarkDialog(FeedDetailsView view, Message2 comment)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(view.activityRef.get(), R.style.dialog);
		builder.setCancelable(true);
		builder.setTitle(R.string.unmark_title);
		builder.setMessage(view.getString(R.string.unmark_message));
		builder.setNegativeButton(view.getString(R.string.cancel), new UnmarkCancelListener(view));
		builder.setPositiveButton(R.string.comment_option_unmark, new UnmarkConfirmListener(view, comment));
		builder.show();
	}

	static void openLikeMembers(FeedDetailsView view, Message2 comment)
	{
		// The shared likeMembers cache is cleared before launching, so the next screen starts
		// empty and does not show another comment's likers.
		Cache.likeMembers.clear();
		Intent intent = new Intent(view.activityRef.get(), LikeMembersListView.class);
		intent.putExtra("commentId", comment.commentId);
		intent.putExtra("feedId", view.feedId2);
		intent.putExtra("from", R.string.comment_option_likes);
		view.activityLaunched = true;
		view.startActivity(intent);
	}

	// Takes back the current user's poll vote. The first comment whose sender matches the current
	// user ignoring case is treated as that user's vote.
	static void withdrawVote(FeedDetailsView view)
	{
		FeedManager.getInstance();
		MessageItem currentFeed = FeedManager.findFeed(view.feed.feedId);
		if (currentFeed != null)
		{
			ItemList<Message2> feedComments = currentFeed.comments;
			int size = feedComments.size();
			// find the current user's vote comment
			Message2 myComment = null;
			for (int i = 0; i < size; i++)
			{
				Message2 comment = feedComments.get(i);
				if (comment.senderName.equalsIgnoreCase(Engage.currentUserId))
				{
					myComment = comment;
					break;
				}
			}
			if (myComment != null)
			{
				// votedOptions is a comma-separated list of option indexes. Null counts as no
				// votes, and empty pieces are skipped. A non-numeric piece makes parseInt throw.
				Vector<?> votes = Utility.split(myComment.votedOptions != null ? myComment.votedOptions : "", ",");
				for (int i = 0; i < votes.size(); i++)
				{
					if (!("" + votes.get(i)).isEmpty())
					{
						int option = Integer.parseInt("" + votes.get(i));
						// Only options already present in voteCounts are decremented. Options
						// missing from the map are left absent rather than set to -1.
						if (currentFeed.voteCounts.get(option) != null)
						{
							currentFeed.voteCounts.put(option, currentFeed.voteCounts.get(option).intValue() - 1);
						}
					}
				}
				RequestUtility.removeVote(myComment, (HttpListener) view.activityRef.get(), currentFeed.feedId);
				// Local vote state is cleared after the remove request is queued, so the request
				// is built from the comment's old votedOptions.
				myComment.votedOptions = "";
				currentFeed.selectedOption = null;
			}
			// The poll state and comments are redrawn even when the user had no vote comment.
			view.refreshPollState(view.feed.viewType);
			view.updateComments(view.feed.comments);
		}
	}

	static void copyFeedLink(FeedDetailsView view)
	{
		if (Utility.copyToClipboard(view.feed.feedLink, view.activityRef.get()))
		{
			Message message = view.uiHandler.obtainMessage(-1, 0, 0, view.getString(R.string.link_copied));
			view.uiHandler.sendMessage(message);
		}
	}

	static void showDeletePostDialog(FeedDetailsView view)
	{
		view.deleteDialog = UiUtils.showConfirmDialog(view.activityRef.get(), view.activityRef.get(),
				R.string.delete_post, view.fromDraft ? R.string.delete_draft_message : R.string.delete_post_message);
		// Both buttons carry TAG_DELETE so the shared click handler can tell this dialog's buttons
		// from other dialogs'.
		view.deleteDialog.findViewById(R.id.yes_button).setTag("TAG_DELETE");
		view.deleteDialog.findViewById(R.id.no_button).setTag("TAG_DELETE");
		view.deleteDialog.setCancelable(true);
		view.deleteDialog.setCanceledOnTouchOutside(true);
		view.deleteDialog.show();
	}

	static void openShareScreen(FeedDetailsView view)
	{
		Intent intent = new Intent(view.activityRef.get(), ShareScreen.class);
		intent.putExtra("shareValue", 217);
		intent.putExtra("feedId", view.feed.feedId);
		intent.putExtra("data", view.feed.title);
		view.activityLaunched = true;
		view.startActivity(intent);
	}

	static void copyFeedDescription(FeedDetailsView view)
	{
		CharSequence text = ((TextView) view.rootView.findViewById(R.id.feed_description)).getText();
		// drop spell-check suggestions before copying
		if (text instanceof Spanned)
		{
			Spannable spannable;
			if (text instanceof Spannable)
			{
				spannable = (Spannable) text;
			}
			else
			{
				spannable = new SpannableString(text);
				text = spannable;
			}
			SuggestionSpan[] spans = spannable.getSpans(0, text.length(), SuggestionSpan.class);
			for (SuggestionSpan span : spans)
			{
				spannable.removeSpan(span);
			}
		}
		if (Utility.copyToClipboard(text.toString(), view.activityRef.get()))
		{
			Message message = view.uiHandler.obtainMessage(-1, 0, 0, view.getString(R.string.text_copied));
			view.uiHandler.sendMessage(message);
		}
	}

	static void archiveFeed(FeedDetailsView view)
	{
		RequestUtility.archiveDirectMessage((HttpListener) view.activityRef.get(), view.feed, view.activityRef.get());
	}

	static void createTaskFromFeed(FeedDetailsView view)
	{
		// Task creation needs a loaded feed and either app mode 1 or tasks enabled. Otherwise the
		// call does nothing.
		if (view.feed != null && (EngageApp.getAppMode() == 1 || AppConfig.tasksEnabled))
		{
			Intent intent = new Intent(view.activityRef.get(), AdvancedTaskDetails.class);
			intent.putExtra("feed_to_task", true);
			intent.putExtra("feed_title", view.feed.title);
			intent.putExtra("feed_id", view.feed.feedId);
			// The project id is passed only when it is non-null and not blank.
			if (view.feed.projectId != null && view.feed.projectId.trim().length() > 0)
			{
				intent.putExtra("createTaskForProjectID", view.feed.projectId);
			}
			view.activityLaunched = true;
			view.startActivity(intent);
		}
	}

	static void showVisibilityDialog(FeedDetailsView view)
	{
		view.selectedPrivacy = view.feed.privacyLevel;
		String title = view.getString(R.string.visibility_title);
		List<String> options = new ArrayList<>(Arrays.asList(view.getResources().getStringArray(R.array.visibility_options)));
		// The first entry of visibility_options is never offered here. An extra option is appended
		// only when the feed has extendedOptions.
		options.remove(0);
		if (view.feed.extendedOptions)
		{
			options.add(view.getString(R.string.extra_visibility_option));
			title = view.getString(R.string.visibility_and_more_title);
		}
		String[] items = options.toArray(new String[0]);
		int selectedIndex = Utility.getPrivacyIndex(view.selectedPrivacy);
		AlertDialog.Builder builder = new AlertDialog.Builder(view.activityRef.get(), R.style.dialog);
		SingleChoiceAdapter choiceAdapter = new SingleChoiceAdapter(view.activityRef.get(), R.layout.single_choice_row, items, selectedIndex);
		ListView listView = new ListView(view.activityRef.get());
		listView.setAdapter(choiceAdapter);
		listView.setClickable(true);
		listView.setItemsCanFocus(false);
		listView.setSelection(selectedIndex);
		listView.setOnItemClickListener(new VisibilityItemClickListener(view, items));
		listView.setDivider(null);
		listView.setPadding(0, Utility.dpToPx(10, view.activityRef.get()), 0, 0);
		builder.setView(listView);
		view.visibilityDialog = builder.create();
		view.visibilityDialog.setTitle(title);
		view.visibilityDialog.show();
	}

	static void changeFeedVisibility(FeedDetailsView view, String selection)
	{
		String visibility;
		// Only the exact "employees only" label, ignoring case, maps to EMPLOYEE_ONLY. Every other
		// choice becomes DEFAULT.
		if (selection.equalsIgnoreCase(view.getString(R.string.employees_only)))
		{
			visibility = "EMPLOYEE_ONLY";
		}
		else
		{
			visibility = "DEFAULT";
		}
		// The third param is read before the feed's visibility is overwritten below, so it carries
		// the previous value with the request.
		String[] params = {view.feed.feedType, visibility, view.feed.visibility};
		String url = Constants.serverUrl + "feeds/change_feed_visibility.json?id=" + view.feed.feedId + "&visibility=" + visibility;
		NetworkRequest request = new NetworkRequest(1, "PUT", url, Utility.getHeaders(), 128, params, Cache.requestHandler, view.activityRef.get(), params, 1);
		RequestProcessor.getInstance().addRequest(request);
		// The new visibility is applied locally and posted to the UI at once, without waiting for
		// the PUT response.
		view.feed.visibility = visibility;
		Message message = view.uiHandler.obtainMessage(2, -141, -141, view.feed);
		view.uiHandler.sendMessage(message);
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{

	}

	@Override
	public void onRefresh()
	{
		// Without a network connection the spinner is stopped at once, because no load task will
		// run to stop it.
		if (Utility.isNetworkConnected2(activityRef.get()))
		{
			new FeedDetailsLoadTask(this).execute();
		}
		else
		{
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	boolean fromDraft;
	MentionMultiAutoCompleteTextView commentInput;
	RelativeLayout relativeContainer;

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{

	}
	private Dialog optionsDialog;

	private void showOptionsDialog(final String[] items, final Message2 comment)
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activityRef.get(), R.style.dialog)
				.setTitle(getString(R.string.choose_action))
				.setItems(items, new FeedDetailsOptionListener(this, items, comment));

		AlertDialog alertDialog = dialogBuilder.create();
		// show it
		alertDialog.show();
	}
}
