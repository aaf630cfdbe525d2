package com.ms.engage.ui;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.ViewIds;
import com.ms.engage.communication.HttpRequestThread;
import com.ms.engage.utils.ActivityTransitionUtils;
import com.ms.engage.utils.MessageActionUtils;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.WaveFormView;
import com.ms.engage.widget.exoplyer2.StreamingView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

import unnamed.ActivityContext;
import unnamed.BaseMessage;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.Conversation;
import unnamed.ErrorLogger;
import unnamed.ImageCache;
import unnamed.ImageLoadCallback;
import unnamed.LoadCallback;
import unnamed.ResponseHandler;
import unnamed.UpdateCallback;

public class ChatMessageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadCallback, UpdateCallback, ImageLoadCallback {
	protected Activity activity;
	private LayoutTransition layoutTransition;
	private boolean dimmed;
	/**
	 * Initial capacity 1, then growth by 100 slots at a time.
	 */
	protected Vector<BaseMessage> items = new Vector<>(1, 100);

	protected static final String TAG = "ChatMessageAdapter2";

	static ImageCache mediaController;
	Timer playbackTimer;
	Rect cachedBounds;
	TextView titleView;
	String currentUrl = "";
	Drawable placeholderDrawable = null;
	int scrollPosition;
	View itemView;
	boolean selectionMode = false;
	boolean actionsEnabled = false;
	private boolean hasHeader = false;
	private boolean autoPlayEnabled = false;
	WaveFormView waveFormView;
	ArrayList<ChatMessage> engageMessages;
	private Map<View,String> viewSenderMap = new HashMap<View, String>();
	protected ActivityContext callback2;
	EmptyRecyclerView recyclerView;
	private String lastAnimatedMessageId = "";



	public static int viewTypeCount;

	private AnimationHelper animationHelper;

	protected View.OnClickListener clickListener;
	protected Context context;
	protected Conversation conversation;
	int headerPosition;
	ChatMessage playingMessage;
	private MediaPlayer mediaPlayer;
	public HashMap cache;
	protected float cornerRadius;
	private CustomImageView coverView;
	private ImageView avatarView;

	protected int avatarSize;

	/**
	 * Without audio permission nothing is started and permission is requested instead. The
	 * activity must then be a BaseActivity.
	 */
	public final void startVisualizer(MediaPlayer player) {
		boolean resolution = PermissionUtils.hasAudioPermission(context);
		if (resolution) {
			Visualizer visualizer = new Visualizer(player.getAudioSessionId());
			visualizer.setScalingMode(Visualizer.SCALING_MODE_AS_PLAYED);
			// The visualizer is disabled before setCaptureSize, because Android rejects a capture
			// size change while it is enabled.
			visualizer.setEnabled(false);
			visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
			visualizer.setEnabled(true);
			playbackTimer = new Timer();
			// The waveform task runs at once and then every 100 ms until playbackTimer is
			// cancelled.
			playbackTimer.scheduleAtFixedRate(new VisualizerUpdateTask(this, visualizer), 0, 100);
		} else {
			PermissionUtils.requestAudioPermission((BaseActivity) activity);
		}
	}
	private void setupVisualizer(MediaPlayer player) {
		Visualizer visualizer = new Visualizer(player.getAudioSessionId());
		visualizer.setScalingMode(Visualizer.SCALING_MODE_AS_PLAYED);
		visualizer.setEnabled(false);
		visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[0]);
		visualizer.setEnabled(true);
		playbackTimer = new Timer();

		playbackTimer.scheduleAtFixedRate(new VisualizerUpdateTask(this, visualizer), 0, 100);
	}

	/**
	 * Tears down the current playback and restores the play icons. The waveform and cover views
	 * are dropped so a later call does not touch recycled rows. When preserveProgress is false,
	 * the playing message restarts from 0 next time.
	 */
	public final void clearPlaybackViews(boolean preserveProgress) {
		if (waveFormView != null) {
			waveFormView.setVisibility(View.INVISIBLE);
			waveFormView = null;
		}
		if (avatarView != null) {
			avatarView.setImageResource(ViewIds.playIcon);
			avatarView.setImageResource(ViewIds.playIcon);
		}
		if (coverView != null) {
			// Only when headerPosition is 16 is the overlay shown untinted; every other value
			// tints it.
			if (headerPosition == 16) {
				coverView.setImageResource(ViewIds.playOverlayIcon);
					coverView.clearColorFilter();
			} else {
				coverView.setImageResource(ViewIds.playOverlayIcon);
				coverView.setColorFilter(ContextCompat.getColor(context, ColorIds.playOverlayTint));
			}
			coverView.setVisibility(View.VISIBLE);
			coverView = null;
		}
		// A player that is not playing skips stop and reset but is still released and cleared.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// The timer is cancelled but its field is kept, so a second call only cancels it again.
		if (playbackTimer != null) {
			playbackTimer.purge();
			playbackTimer.cancel();
		}
		if (!preserveProgress && playingMessage != null) {
			playingMessage.progress = 0;
		}
	}


	/**
	 * An empty or null download link sends no request, and the callback is never invoked.
	 */
	private static void fetchAttachment(ChatMessage message, ResponseHandler callback) {
		String link = message.attachment.downloadLink;
		if (link != null && !link.isEmpty()) {
			HttpRequestThread httpRequestThread = new HttpRequestThread();
			httpRequestThread.sendRedirectRequest(message.attachment.fileName, message.attachment.contentType, link, callback);
		}
	}

	/**
	 * With neither selection nor actions enabled, every listener is cleared so recycled views keep
	 * no stale handlers. Otherwise the message is stored in the tag for the listeners to read.
	 */
	private void bindClickListeners(View view, ChatMessage message) {
		if (!selectionMode && !actionsEnabled) {
			view.setOnClickListener(null);
			view.setClickable(false);
			view.setOnClickListener(null);
			view.setOnTouchListener(null);
			view.setOnLongClickListener(null);
		} else {
			view.setTag(message);
			view.setOnClickListener(new ItemTagClickListener2(this));
			view.setOnClickListener(new ItemTagClickListener3(this));
			view.setOnLongClickListener(new ItemLongPressFlagListener2(this));
			view.setOnTouchListener(new ItemTouchFlagListener2(this));
		}
	}

	private void bindSelectableGroup(ChatMessage message, ViewGroup layout, CheckBox checkbox) {
		((Activity) context).registerForContextMenu(layout);
		bindClickListeners(layout, message);
		if (selectionMode) {
			layoutTransition = new LayoutTransition();
			layoutTransition.setDuration(LayoutTransition.APPEARING, 300);
			layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
			layout.setLayoutTransition(layoutTransition);
			checkbox.setVisibility(View.VISIBLE);
			// The checkbox state comes from membership in engageMessages, so rebinding a recycled
			// row shows the right state.
			if (engageMessages.contains(message))
				checkbox.setChecked(true);
			else
				checkbox.setChecked(false);
			// The checkbox carries the message id, not the message, unlike the row's tag.
			checkbox.setTag(message.id);
			checkbox.setOnClickListener(new ItemTagBindClickListener(this, message));
		} else {
			layoutTransition = new LayoutTransition();
			layoutTransition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 300);
			layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
			layout.setLayoutTransition(layoutTransition);
			checkbox.setVisibility(View.GONE);
			layout.setLayoutTransition(null);
			recyclerView.setLayoutTransition(null);
			layoutTransition.addTransitionListener(new LayoutTransitionEndListener(this));
		}
	}

	/**
	 * Reads cachedBounds as last filled by getVisiblePercentage, so it is only meaningful right
	 * after that call.
	 */
	private boolean isTopHidden() {
		return cachedBounds.top > 0;
	}

	/**
	 * Percent of the row's height that is on screen. Example: height 200 with the top 50 px
	 * clipped gives 150 * 100 / 200 = 75. Height 200 with only the first 80 px showing gives 80 *
	 * 100 / 200 = 40. A fully visible row gives 100.
	 */
	public final int getVisiblePercentage() {
		// The bounds must be filled before isTopHidden and isBottomHidden run, since both read
		// cachedBounds.
		cachedBounds = new Rect();
		itemView.getLocalVisibleRect(cachedBounds);
		int viewHeight = itemView.getHeight();
		if (isTopHidden()) {
			int visibleHeight = viewHeight - cachedBounds.top;
			return visibleHeight * 100 / viewHeight;
		}
		if (isBottomHidden(viewHeight)) {
			int visibleHeight = cachedBounds.bottom;
			return visibleHeight * 100 / viewHeight;
		}
		return 100;
	}

	private boolean isBottomHidden(int viewHeight) {
		Log.e("", "viewIsPartiallyHiddenBottom: viewIsPartiallyHiddenBottom");
		return cachedBounds.bottom > 0 && cachedBounds.bottom < viewHeight;
	}

	/**
	 * Posted to the recycler view, so the refresh runs after the current layout or scroll pass,
	 * not inside it.
	 */
	final void scheduleRefresh() {recyclerView.post(new DataSetChangedRunnable(this));}

	private void bindTextHolder(TextMessageHolder holder, ChatMessage message) {
		applyCardRadius(holder.cardView);
		holder.rootLayout.setVisibility(View.VISIBLE);
		holder.rootLayout.setTag(message);
		holder.shareButton.setVisibility(View.VISIBLE);
		// The share button is hidden for messages whose id isCallExpired reports as expired.
		if(isCallExpired(message.id))
			holder.shareButton.setVisibility(View.GONE);
		else
			holder.shareButton.setVisibility(View.VISIBLE);
		holder.shareButton.setOnClickListener(new ShareItemClickListener(this, message));
		Colleague colleague = null;
		bindSelectableGroup(message,(ViewGroup) holder.rootLayout,holder.selectCheckBox);
		if (message.senderId != null) {
			colleague = Engage.currentUser;
		}
		updateTextVisibility(message,holder.textContainer,holder.messageText,holder.rootLayout);
		setFormattedTime(holder.timeText,message.time);
		holder.messageText.setMaxLines(Integer.MAX_VALUE);

		bindMediaLayout(message, holder.mediaLayout, holder.mediaImage, holder.cardView);
		// Type 3 shows the status icon and label; every other type hides both.
		switch(message.type){
			case 3:
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusLabel.setVisibility(View.VISIBLE);
				break;
			default:
				holder.statusIcon.setVisibility(View.GONE);
				holder.statusLabel.setVisibility(View.GONE);
				break;
		}

		if(message.type == 1){
			fitLayoutWidth(holder.bubbleLayout,holder.messageText,holder.textContainer);
		}
		// The effect button appears only for a non-null, non-empty effect. While dimmed it is
		// drawn at half opacity.
		if(message.effect != null){
			if(!message.effect.equals("")){
				holder.effectButton.setVisibility(View.VISIBLE);
				if(dimmed){
					holder.effectButton.setAlpha(0.5f);
				}
				else holder.effectButton.setAlpha(1f);
				holder.effectButton.setOnClickListener(new ItemThirdActionListener(this, message));
			}
			else holder.effectButton.setVisibility(View.GONE);
		}
		else holder.effectButton.setVisibility(View.GONE);


	}


	final void playAnimation(ChatMessage message){
		animationHelper.onValue(message.effect);
	}

	private void bindAttachmentHolder(DeletedMessageHolder holder, ChatMessage message) {
		applyCardRadius(holder.cardView);
		holder.shareButton.setVisibility(View.VISIBLE);
		if(isCallExpired(message.id))
			holder.shareButton.setVisibility(View.GONE);
		else
			holder.shareButton.setVisibility(View.VISIBLE);
		holder.shareButton.setOnClickListener(new ItemFourthActionListener(this,message));
		// Hidden messages collapse the whole row and skip the rest of the binding.
		if (message.hidden) {
			holder.rootLayout.setVisibility(View.GONE);
		} else {
			Colleague colleague = null;
			if (message.senderId != null) {
				ColleagueCache.getInstance();
				colleague = ColleagueCache.getColleague(message.senderId);
			}
			updateTextVisibility(message,holder.textContainer,holder.messageText,holder.rootLayout);
			setFormattedTime(holder.timeText,message.time);
			holder.rootLayout.setVisibility(View.VISIBLE);
			holder.rootLayout.setTag(message);
			bindSelectableGroup(message,(ViewGroup) holder.rootLayout,holder.selectCheckBox);
			loadImage(message,holder.avatarImage,colleague);
			holder.rootLayout.setTag(message);

			holder.messageText.setMaxLines(Integer.MAX_VALUE);
			// The status icon defaults to visible; only type 1 hides it.
			holder.statusIcon.setVisibility(View.VISIBLE);

				switch(message.type){
					case 3:
						holder.statusIcon.setVisibility(View.VISIBLE);
						break;
					case 1:
						holder.statusIcon.setVisibility(View.GONE);
						break;
				}

			bindSenderName(holder.senderName,message);
		}
	}
	final void openAttachment(ChatMessage message){
		Uri uri = Uri.parse(Utility.getFileUrl(message.toString()) +
				"&request_token="+Engage.requestToken);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		context.startActivity(intent);
	}

	// Plays the effect of the newest message once, remembering it as the conversation's last animated message.
	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		try {
			if (holder.getAdapterPosition() < items.size()) {
				ChatMessage message = (ChatMessage) items.get(holder.getAdapterPosition());
				if(message.effect != null && holder.getAdapterPosition() == items.size()-1 && !message.effect.equals("")){
					if(holder instanceof FileMessageHolder) {
						if (Utility.getLastAnimatedMessageId(message.conversation, ((FileMessageHolder) holder).rootView.getContext()) == null) {
							animationHelper.onValue(message.effect);
							lastAnimatedMessageId = message.id;
							message.conversation.lastMessageId = lastAnimatedMessageId;
							Utility.saveLastAnimatedMessageId(message.conversation, ((FileMessageHolder) holder).rootView.getContext());
						} else if (!Utility.getLastAnimatedMessageId(message.conversation, ((FileMessageHolder) holder).rootView.getContext()).equals(message.id)) {
							animationHelper.onValue(message.effect);
							lastAnimatedMessageId = message.id;
							message.conversation.lastMessageId = lastAnimatedMessageId;
							Utility.saveLastAnimatedMessageId(message.conversation, ((FileMessageHolder) holder).rootView.getContext());
						}
					}
					// System rows animate only when flags2 is 2; file rows animate for any flags2.
					if(holder instanceof SystemMessageHolder && message.flags2 == 2) {
						if (Utility.getLastAnimatedMessageId(message.conversation, ((SystemMessageHolder) holder).rootView.getContext()) == null) {
							animationHelper.onValue(message.effect);
							lastAnimatedMessageId = message.id;
							message.conversation.lastMessageId = lastAnimatedMessageId;
							Utility.saveLastAnimatedMessageId(message.conversation, ((SystemMessageHolder) holder).rootView.getContext());
						} else if (!Utility.getLastAnimatedMessageId(message.conversation, ((SystemMessageHolder) holder).rootView.getContext()).equals(message.id)) {
							animationHelper.onValue(message.effect);
							lastAnimatedMessageId = message.id;
							message.conversation.lastMessageId = lastAnimatedMessageId;
							Utility.saveLastAnimatedMessageId(message.conversation, ((SystemMessageHolder) holder).rootView.getContext());
						}
					}

				}


			}
		} catch (ArrayIndexOutOfBoundsException e) {
			ErrorLogger.a(e);
		}
		// The superclass is called even when the lookup above threw.
		super.onViewAttachedToWindow(holder);
	}
	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		super.onViewDetachedFromWindow(holder);
	}

	/**
	 * Both toggles rebind every row so the effect buttons pick up the new alpha.
	 */
	public final void enableAnimations() { dimmed = true; notifyDataSetChanged(); }
	public final void disableAnimations() { dimmed = false; notifyDataSetChanged(); }

	/**
	 * Requires the activity to be a MAComposeScreen. It is told about every add or remove before
	 * the adapter reacts.
	 */
	static void toggleComposeSelection(ChatMessageAdapter2 adapter, ChatMessage message) {
		if (adapter.engageMessages.contains(message)) {
			adapter.engageMessages.remove(message);
			((MAComposeScreen) adapter.activity).onSelectionRemoved();
		} else {
			adapter.engageMessages.add(message);
			((MAComposeScreen) adapter.activity).onSelectionAdded(message);
		}
		adapter.onSelectionChanged();
	}

	/**
	 * Only messages with flags2 of 1, 2 or 3 can be toggled. The row is still refreshed and
	 * listeners still notified for any other value.
	 */
	static void toggleMessageSelection(ChatMessageAdapter2 adapter, ChatMessage message) {
		if (message.flags2 == 2 || message.flags2 == 3 || message.flags2 == 1) {
			if (adapter.engageMessages.contains(message)) {
				adapter.engageMessages.remove(message);
			} else {
				adapter.engageMessages.add(message);
			}
		}
		adapter.refreshMessage(message);
		adapter.onSelectionChanged();
	}

	static void performMessageAction(ChatMessageAdapter2 adapter, ChatMessage message) {
		MessageActionUtils.performAction(adapter.conversation.id, message, "", adapter.callback2);
	}

	/**
	 * Progress is reset, so returning from the player starts the inline view from the beginning.
	 */
	static void openStreamingView(ChatMessageAdapter2 adapter, ChatMessage message) {
		message.progress = 0;
		Intent intent = new Intent(adapter.activity.getApplicationContext(), StreamingView.class);
		intent.putExtra("videoURL", message.attachment.videoUrl);
		intent.putExtra("url", message.attachment.url);
		intent.putExtra("content_type", message.attachment.contentType);
		intent.putExtra("file_name", message.attachment.fileName);
		intent.putExtra("streamingUrl", message.attachment.streamingUrl);
		intent.putExtra("convId", message.conversation.id);
		intent.putExtra("messageId", message.id);
		intent.putExtra("previewURL", message.attachment.previewUrl);
		// Playback position is passed only when a shared controller exists. A negative position is
		// clamped to 0.
		if (mediaController != null) {
			int windowIndex = mediaController.getWindowIndex();
			// an unseekable player hands over an unset position
			intent.putExtra("seekTo", mediaController.isSeekable() ? Math.max(0L, mediaController.getPosition()) : -9223372036854775807L);
			intent.putExtra("seekWindow", windowIndex);
			intent.putExtra("image", message.attachment.previewUrl);
		}
		// The flag is set before starting the activity, so the current screen treats leaving it as
		// in-app navigation.
		if (BaseActivity.currentActivity != null && BaseActivity.currentActivity.get() != null) {
			BaseActivity.currentActivity.get().isInternalNavigation = true;
		}
		adapter.activity.startActivityForResult(intent, 4000);
	}

	/**
	 * Same rule as fetchAttachment: no link means no request and no callback.
	 */
	static void requestAttachmentLink(ChatMessage message, ResponseHandler callback) {
		String link = message.attachment.downloadLink;
		if (link != null && !link.isEmpty()) {
			new HttpRequestThread().sendRedirectRequest(message.attachment.fileName, message.attachment.contentType, link, callback);
		}
	}

	static void openMessageView(ChatMessageAdapter2 adapter, String message, String headerName) {
		Intent intent = new Intent(adapter.activity, MessageViewScreen.class);
		intent.putExtra("message", message);
		intent.putExtra("headerName", headerName);
		if (BaseActivity.currentActivity != null && BaseActivity.currentActivity.get() != null) {
			BaseActivity.currentActivity.get().isInternalNavigation = true;
		}
		adapter.activity.startActivity(intent);
		ActivityTransitionUtils.applyOpenTransition(adapter.activity);
	}

	public static void doNothing() {}

	public static void doNothingStatic() {}



	@Override
	public final void onFinish() {}

	@Override
	public final void setupPopup() {}
}
