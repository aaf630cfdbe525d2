/*
 * Previews attachments picked for a chat, compose, document-upload or share flow, lets the user
 * caption or remove them, and then either returns the list through an activity result or, when
 * sharing, uploads each item into a conversation itself. populateNotificationList reads the intent
 * extras and builds the preview layout, the grid and the bottom bar. The preview layout is audio,
 * file or image/video, chosen by headerName. showItem then displays one entry, whose index is kept
 * in previewContainer's tag. When sharing, the send button resolves or starts a conversation, and
 * sendAttachment turns each item into a chat message posted as -180, which handleMessage turns
 * into a queued upload. Upload, server and push callbacks bump failedCount or ackCount and post
 * what-1/arg1-12 messages, and handleMessage closes the screen once those counts cover the list.
 */
package com.ms.engage.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.ImageRequest2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.ChatRequestHelper;
import com.ms.engage.utils.ConversationStates;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.EllipsizeTextView;
import com.ms.engage.widget.SharingProgressDialog;
import com.ms.engage.widget.ViewPressEffects;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ActivityContext;
import unnamed.HttpRequest2;
import unnamed.HttpRequest;
import unnamed.Response2;
import unnamed.ChatDataManager;
import unnamed.Attachment;
import unnamed.DocumentCache;
import unnamed.ChatMessage;
import unnamed.ColleagueCache;
import unnamed.Contact;
import unnamed.Conversation;
import unnamed.Folder;
import unnamed.ConversationCache;
import unnamed.RunListener;
import unnamed.ConversationCache2;
import unnamed.BaseItem;
import unnamed.DocumentItem;
import unnamed.ErrorLogger;
import unnamed.FeedItem;
import unnamed.FolderItem;
import unnamed.ListRequest;
import unnamed.LoadedListener;
import unnamed.MenuItem2;
import unnamed.ModelListener;
import unnamed.PushHandler;
import unnamed.PushListener;
import unnamed.RequestManager;
import unnamed.UpdateCallback;

/**
 * The activity is itself the media-player control, seek-bar listener, upload callback, cache-load
 * listener, model listener and push listener, so one instance receives every event this screen
 * handles.
 */
public class AttachmentPreviewActivity extends EngageBaseActivity implements
		MediaController.MediaPlayerControl, SeekBar.OnSeekBarChangeListener, UpdateCallback, LoadedListener, ModelListener, PushListener, RunListener {
	private static final String TAG5 = "AttachmentPreviewActivity";
	/**
	 * Result code used when the share flow is left by BACK or by removing the last item; the other
	 * flows return 2012 in those cases.
	 */
	public static final int shareFlowCode = 3;

	// ---------------------------------------------------------------------------------
	// region > Fields - Views & Widgets

	private TextView fileNameView;
	private TextView fileSizeView;
	private TextView fileTypeView;
	private TextView fileTitleView;
	private TextView fileDateView;
	TextView durationView;
	private ImageView fileIconView;
	private TextView fileActionView;
	/**
	 * Holder of the grid; setupGridView attaches layoutListener to its tree observer in grid flows
	 * and onDestroy detaches it.
	 */
	RelativeLayout gridContainer;
	private DisplayImageOptions imageOptions;
	MediaController mediaController;
	/**
	 * The from* flags are read from the intent extras in populateNotificationList; they choose the
	 * send button's label, the grid mode and what the send button returns.
	 */
	private boolean fromCompose;
	boolean fromUploadFile;
	private boolean fromUploadNewVersion;
	/**
	 * Weak self-reference handed to listeners, caches, loaders and request helpers; set in
	 * onCreate before anything reads it.
	 */
	protected WeakReference<AttachmentPreviewActivity> activityRef;
	private boolean fromGallery;
	private boolean fromFile;
	private String userName;
	/**
	 * Conversation the share flow sends into; resolved when send is tapped, or taken from the
	 * Folder tag of a task 261 response.
	 */
	Folder currentConversation;
	private SharingProgressDialog progressDialog;
	TextView headerTextView;
	/**
	 * Read from the extras (0 when absent); 230 turns the screen into the upload-file flow and
	 * reads its list from the capturedList key.
	 */
	int shareValue;
	TextView titleView;
	private LinearLayout attachmentContainer;
	GridView gridView;
	private MediaGridAdapter attachmentAdapter;
	ImageView imagePreviewView;
	ImageView playButton;
	private ImageLoader imageLoader;
	private ImageView statusIcon;
	VideoView videoView;
	RelativeLayout previewContainer;
	private View previewLayout;
	ImageView audioIconView;
	SeekBar seekBar;
	MediaPlayer mediaPlayer;
	TextView audioTimeView;
	ImageView audioPlayPauseButton;

	// endregion

	// ---------------------------------------------------------------------------------
	// region > Fields - States/non-ui

	String headerName = "";
	/**
	 * Null until known; in the share flow a null id for a one-to-one chat makes send start a
	 * conversation first.
	 */
	private String conversationId = null;
	/**
	 * Items being previewed; the code treats title as the local file path, kind as the caption,
	 * detail as the shown file name and ownerId as the audio duration text.
	 */
	ArrayList<FeedItem> attachmentList = new ArrayList<>();
	/**
	 * Main-thread handler that runs playbackTicker; the ticker is removed whenever audio stops or
	 * the screen is destroyed.
	 */
	final Handler uiHandler = new Handler();
	/**
	 * True while audio should be playing; onPause leaves it set so that resumePlayback knows to
	 * restart the player.
	 */
	boolean isAudioPlaying = false;
	/**
	 * True when the player holds no data source, so the next play tap must go through playAudio
	 * and prepare the file instead of resuming.
	 */
	boolean isAudioReset = true;

	/** Video position to restore on resume, -1 when there is none. */
	int resumePosition = -1;
	/**
	 * Set by handleVideoError; the play button ignores taps while it is true, and showItem clears
	 * it for each newly shown item.
	 */
	boolean videoErrored = false;
	/** The video shown in videoView; null when none is loaded or it failed to play. */
	Uri videoUri;
	/**
	 * Defaults to true, so with no extras the screen behaves as the chat flow; when extras exist
	 * the value read from them defaults to false.
	 */
	private boolean fromChat = true;
	boolean fromShare = false;
	private String currentDocId = "";
	private boolean fromCamera = false;
	private boolean fromAudio = false;
	private boolean fromKeyboard = false;
	private boolean isGroup = false;
	/**
	 * Incremented for every outcome that posts an arg2 4 message: a failed task 12 response,
	 * upload status "0" or "3", a pushed model message, or an already-failed upload. handleMessage
	 * shows this count as the number of failed files.
	 */
	private int failedCount = 0;
	/**
	 * Incremented for every outcome that posts an arg2 3 message. Its sum with failedCount,
	 * compared with attachmentList.size(), decides when the send flow finishes.
	 */
	private int ackCount = 0;
	/**
	 * Passed to setResult when the share send flow finishes, whether or not items failed.
	 */
	private int resultCode = 2;
	/**
	 * Upload target; "0" means no folder, and the upload send refuses to continue until another
	 * folder is chosen.
	 */
	private String folderId = "0";
	public final int cancelCode;
	/**
	 * Set by onLoaded; the completion toasts then show the blocked message.
	 */
	public boolean allSent;
	/**
	 * Shared by the grid view and its adapter, so a tap on either path reaches the same handler.
	 */
	private AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Posted 100 ms after audio starts or resumes.
	 */
	Runnable playbackTicker;
	/**
	 * The listener objects are built once in the constructor, so the exact instance added in
	 * setupGridView is the one removed in onDestroy.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	private MediaPlayer.OnErrorListener errorListener;

	// endregion

	// ---------------------------------------------------------------------------------
	// region > Constructors
	public AttachmentPreviewActivity() {
		super();
		cancelCode = -3;
		allSent = false;
		// Each listener receives this activity, so it can call back into the screen's fields and
		// methods.
		itemClickListener = new AttachmentItemClickListener(this);
		playbackTicker = new ProgressUpdater(this);
		layoutListener = new PreviewLayoutListener(this);
		errorListener = new PreviewErrorListener(this);
	}

	// endregion


	// ---------------------------------------------------------------------------------
	// region > UI Methods - lifecycle

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, and populateNotificationList
		// calls setContentView; Android throws if a feature is requested after that.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set before populateNotificationList, which passes activityRef.get() to listeners,
		// loaders and the bottom bar.
		this.activityRef = new WeakReference<>(this);
		progressDialog = new SharingProgressDialog(contextRef.get(), ResourceIds.sharing_progress_dialog);
		// The screen is built here only when the push service already runs; otherwise
		// onServiceStartCompleted2 builds it once the service is up.
		if (PushService.getInstance() != null && PushService.running) {
			populateNotificationList();
		}
	}

	@Override protected void onStart() {
		super.onStart();
		// Push and model listeners are registered only while the service runs; onStop removes them
		// again.
		if(PushService.running)	registerPushListener();
	}

	/**
	 * Registers this screen with the cache and resumes any paused audio or video playback.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(PushService.running) {
			// Makes this screen receive onLoaded callbacks while it is visible; onPause clears the
			// static field.
			ChatDataManager.loadedListener=this.activityRef.get();
			resumePlayback();
		}
	}

	/** Stops the ticker that moves the seek bar and the time while audio plays. */
	void stopPlaybackUpdates() {
		isAudioPlaying = false;
		// Only the pending ticker run is removed; the player itself is not paused here.
		uiHandler.removeCallbacks(playbackTicker);
	}

	/** The time labels show the shown audio item's full length again, as showItem sets them. */
	void setDurationText() {
		// The shown item's index is read back from previewContainer's tag, the same index showItem
		// stored; both labels return to the full duration text kept in ownerId.
		FeedItem item = attachmentList.get(Integer.parseInt(previewContainer.getTag().toString()));
		durationView.setText(item.ownerId);
		audioTimeView.setText(item.ownerId);
	}

	@Override protected void onDestroy() {
		// A playing player is stopped before it is released, and the ticker is removed so no
		// queued run follows the release.
		if (mediaPlayer!=null) {
			if (mediaPlayer.isPlaying()) mediaPlayer.stop();
			mediaPlayer.release();
			uiHandler.removeCallbacks(playbackTicker);
		}
		isAudioPlaying = false;
		// Detaches the layout listener that setupGridView adds in grid flows.
		gridContainer.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		if(progressDialog!=null) progressDialog.dismiss();
		super.onDestroy();
	}

	@Override protected void onPause() {
		try	{
			// Both static callbacks are cleared, so ChatDataManager stops calling this screen
			// while it is paused; onResume and resumePlayback set them again.
			ChatDataManager.loadedListener = null;
			ChatDataManager.presenceHandler = null;

			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				// isAudioPlaying stays true here, which is how resumePlayback knows to restart the
				// player on return.
				mediaPlayer.pause();
				audioPlayPauseButton.setImageResource(ViewIds.ic_attachment_play);
			}
			// Video Pause - Save the onPause position in the resumePosition variable.
			if (videoView != null) {
				resumePosition = videoView.getCurrentPosition();
				// suspend releases the video's player; resumePlayback seeks back to resumePosition
				// and calls resume.
				videoView.suspend();
			}
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}
		super.onPause();
	}
	// endregion


	// ---------------------------------------------------------------------------------
	// region > UI Methods - event handlers

	@Override public void onClick(View view) {
		// Dispatches on the tapped view's id; the bottom bar, the preview controls and the folder
		// chooser all use this activity as their click listener.
		int viewId = view.getId();

		if(viewId==ViewIds2.left_button){
			// In capture flows this button reads Retake and returns 2012 with no data; otherwise
			// it is a plain cancel.
			if(fromCamera || fromAudio)
				this.setResult(2012,null);
			else
				this.setResult(RESULT_CANCELED);
			this.closeWithResult();
		}
		else if(viewId==ViewIds2.file_action_button){
			// The button's tag holds the item index that showItem set, and the item's title is the
			// local path handed to MediaFileUtils.openFile.
			String cap = attachmentList.get(Utility.getViewTagInt(view)).title;
			isActivityPerformed = true;
			MediaFileUtils.getExtension(cap);
			MediaFileUtils.openFile(cap, activityRef.get(), messageHandler);
		}

		else if (viewId==ViewIds2.audio_icon) {
			try{
				// The reset flag is cleared first, so later play/pause taps toggle the
				// now-prepared player; playAudio sets it back if preparing fails.
				isAudioReset = false;
				playAudio(view);
			}catch (Exception e){
				ErrorLogger.log(e);
			}
		}
		else if (viewId==ViewIds2.audio_play_pause) {
			// After showItem or a failed start the player has no source, so it must be prepared
			// through playAudio rather than resumed.
			if(isAudioReset){
				isAudioReset = false;
				playAudio(view);
			}
			else {
				if(mediaPlayer.isPlaying()) {
					isAudioPlaying = false;
					mediaPlayer.pause();
					audioPlayPauseButton.setImageResource(ViewIds.ic_attachment_play);
					// The ticker is removed on pause and reposted 100 ms after resuming, so
					// seek-bar updates run only while audio plays.
					uiHandler.removeCallbacks(playbackTicker);
				} else {
					isAudioPlaying = true;
					mediaPlayer.start();
					uiHandler.postDelayed(playbackTicker, 100);
					audioPlayPauseButton.setImageResource(ViewIds.ic_attachment_pause);
				}
			}
		}

		else if(viewId == ViewIds2.back_button){
			isActivityPerformed = true;
			onBackPressed();
		}

		else if(viewId==ViewIds2.play_button){
			// Ignored until a video and controller exist, and while the last load failed.
			if ((videoView != null)&&(mediaController != null)&& !this.videoErrored){
				if (videoView.isPlaying()) {
					playButton.setVisibility(View.VISIBLE);
					// The position is saved on pause so that resumePlayback can return to it after
					// the screen comes back.
					resumePosition = videoView.getCurrentPosition();
					videoView.pause();
				}
				else {
					// Clears the thumbnail that showItem set as the view's background, which would
					// otherwise hide the playing video.
					videoView.setBackgroundResource(0);
					playButton.setVisibility(View.GONE);
					videoView.start();
					mediaController.show();
					// -1 means there is no saved position for resumePlayback to restore.
					resumePosition = -1;
				}
			}
		}

		else if(viewId == ViewIds2.send_button){
			// Remember the last opened folder.
			ChatDataManager.lastFolderId = folderId;
			// The share flow uploads the items from here instead of returning them; every other
			// flow hands the list back to the caller.
			if(fromShare){
				if(attachmentList.size()>0){
					// Only the shown item takes the typed caption; other items keep the kind
					// values they already had.
					int page=Integer.parseInt(this.previewContainer.getTag().toString());
					EditText messageEditText2=(EditText)findViewById(ViewIds2.message_edit_text);
					String message = messageEditText2.getText().toString();

					attachmentList.get(page).kind=message;

					boolean networkStatus=Utility.isNetworkConnected2(getApplicationContext());
					// With airplane mode on and no connection, a -1 message carries the combined
					// airplane text and sending stops; with no connection alone, a what 2, -168
					// message is posted instead.
					if(Utility.isAirplaneModeOn(getApplicationContext()) && !networkStatus){
						Message msg = messageHandler.obtainMessage(-1, -162, 1,getString(StringIds.airplane_mode_on)+ " " + getString(StringIds.turn_off_airplane_mode));
						messageHandler.sendMessage(msg);
						return;
					}
					if(!networkStatus){
						Message msg = messageHandler.obtainMessage(2, -168,-168);
						messageHandler.sendMessage(msg);
						return;
					}

					Bundle bundle2 = getIntent().getExtras();
					if(bundle2!=null){
						isGroup=bundle2.getBoolean("isGroup", false);
						// A one-to-one share with no conversation yet starts one and returns; the
						// items are sent when the task 261 response reaches handleServerResponse.
						if(conversationId==null && !isGroup){
							String colleagueId=bundle2.getString("colleague_felix_id", "");
							ChatRequestHelper.startConversation(activityRef.get(), colleagueId, "", "", "", 1,
									"", "", "", Utility.getDefaultCallback());
							return;
						}
						if(conversationId!=null){
							ConversationCache.getInstance();
							currentConversation= ConversationCache.getConversation(conversationId);
							// Not cached: a one-to-one chat is created through addChat2 from the
							// colleague's id and this user's id, and marked readOnly false.
							if(currentConversation==null && !isGroup){
								String colleagueId=bundle2.getString("colleague_felix_id", "");
								ColleagueCache.getInstance();
								Contact colleague=ColleagueCache.getColleague(colleagueId);
								currentConversation=ConversationCache.getInstance().addChat2(conversationId, new String[]{colleagueId, Engage.felixId}, getApplicationContext(), true, true, colleague!=null?colleague.felixId:"");
								currentConversation.readOnly=isGroup;
							}
							else if(currentConversation==null){
								currentConversation=ConversationCache2.getConversation(conversationId);
								if(currentConversation==null){
									currentConversation=(Folder) ConversationCache2.pendingOthers.findByKey(conversationId);
								}
								if(currentConversation!=null){
									currentConversation.readOnly=isGroup;
								}
							}

							// The progress text starts at "1" of the list size, e.g. "1" and "4"
							// for four items; handleMessage advances it as outcomes arrive.
							showProgress();
							progressDialog.setSharingText("1", ""
									+ attachmentList.size());
							for (int i = 0; i < attachmentList.size(); i++) {
								sendAttachment(attachmentList.get(i));
							}
						}
					}
					return;
				}
			}else if(attachmentList.size()>0){
				// Unlike the share path, the caption is trimmed here.
				int page=Integer.parseInt(this.previewContainer.getTag().toString());
				String message = ((EditText) findViewById(ViewIds2.message_edit_text)).getText().toString().trim();

				attachmentList.get(page).kind=message;

				// In single-caption upload mode the shown caption is copied onto every item,
				// because showItem keeps one caption field for all of them.
				if((fromUploadFile || fromUploadNewVersion) && !Utility.isNewVersion(activityRef.get())){
					for(int i=0;i<attachmentList.size();i++){
						attachmentList.get(i).kind=message;
					}
				}

				Intent i=new Intent();
				// The result extras differ per flow: compose gets updated_list with a fixed
				// mimetype, while chat and both upload flows get captured_list.
				if(fromCompose){
					i.putExtra("updated_list", attachmentList);
					i.putExtra("mimetype", "image/video");
				}else if(fromChat){
					i.putExtra("captured_list", attachmentList);
				}

				else if(fromUploadNewVersion) {

					// Notifying others about a new version needs a comment; with an empty caption
					// and the box checked, a toast shows and the screen stays open.
					if (message.isEmpty() && ((CheckBox) findViewById(ViewIds2.notify_checkbox)).isChecked()) {
						Toast.makeText(activityRef.get(), getString(StringIds.comment_required_to_notify), Toast.LENGTH_SHORT).show();
						return;
					}
					i.putExtra("captured_list", attachmentList);
					i.putExtra("notify_new_version", ((CheckBox) findViewById(ViewIds2.notify_checkbox)).isChecked());
					i.putExtra("folderId", folderId);
					i.putExtra("currentSelDocID", this.currentDocId);
					i.putExtra("fromUploadNewVersion", fromUploadNewVersion);
				}

				else if(fromUploadFile) {
					// "0" means no folder was chosen; setupGridView first tries to replace it with
					// a default folder.
					if (folderId.equalsIgnoreCase("0")) {
						Toast.makeText(this, getString(StringIds.select_folder), Toast.LENGTH_SHORT).show();
						return;
					}
					i.putExtra("captured_list", attachmentList);
					i.putExtra("folderId", folderId);
					ChatDataManager.lastFolderId = folderId;
				}

				setResult(RESULT_OK, i);
				closeWithResult();
			}

		}
		else if (viewId != ViewIds2.status_icon && view.getId() == ViewIds2.folder_chooser_button) {
			openFolderChooser();
		}
	}

	private void openFolderChooser() {
		// Opens the document list as a folder picker; a result of 501 for request 100 carries the
		// chosen folderId back to onActivityResult.
		Intent intent = new Intent(activityRef.get(), DocsListActivity.class);
		intent.putExtra("isShareFlow", true);
		intent.putExtra("intentDocId", folderId);
		intent.putExtra("fromFolderChooser", true);
		intent.putExtra("isFromUpload", true);
		isActivityPerformed = true;
		startActivityForResult(intent, 100);
	}

	/**
	 * Handles hardware key events. On BACK the current captions are returned with the result.
	 * @param keyCode The physical key that got pressed.
	 * @param event   The <em>key-event</em> that contains all necessary information.
	 * @return        {@code true} if key-press was handled, {@code false} otherwise.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK.
		if(keyCode == 4) {
			// Capture flows return 2012 with no data, the same result as the Retake button.
			if(fromCamera || fromAudio)
			{
				setResult(2012,null);
				closeWithResult();
				return true;
			}
			if(!fromUploadNewVersion)
			{
				// Saves the shown caption before returning, as the send button does, so BACK keeps
				// the user's edits.
				if(attachmentList.size()>0){
					int page=Integer.parseInt(this.previewContainer.getTag().toString());
					String msgCaption = ((EditText) findViewById(ViewIds2.message_edit_text)).getText().toString().trim();
					attachmentList.get(page).kind=msgCaption;

					if(fromUploadFile && !Utility.isNewVersion(activityRef.get())){
						for(int i=0;i<attachmentList.size();i++){
							attachmentList.get(i).kind=msgCaption;
						}
					}
				}
				Intent i=new Intent();
				i.putExtra("captured_list", attachmentList);
				// BACK sends isFromAttachment false; removeItem sends true when the last item is
				// removed.
				i.putExtra("isFromAttachment", false);

				if(fromShare)
					setResult(shareFlowCode, i);
				else
					setResult(2012, i);
				closeWithResult();
				return true;
			}
			// New-version uploads are cancelled outright, and the key event is still passed on to
			// super.onKeyDown.
			this.setResult(RESULT_CANCELED);
			closeWithResult();
		}

		return super.onKeyDown(keyCode, event);
	}
	// endregion

	// ---------------------------------------------------------------------------------
	// region > Orientation

	/**
	 * Invoked whenever a device configuration changes. A configuration change occurs when the
	 * device orientation changes between landscape and portrait.
	 * @param newConfig Containing the new device configuration.
	 */
	@Override public void onConfigurationChanged(Configuration newConfig) {
		// The layout is adjusted for the new orientation before the base class handles the change.
		this.setOrientation(newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Sets the alignment of the preview and the column count of the grid-view.
	 * @param newOrientation The new orientation of the device.
	 */
	private void setOrientation(int newOrientation) {
		LayoutParams params;
		DisplayMetrics metrics = new DisplayMetrics();
		Display disp = getWindowManager().getDefaultDisplay();
		disp.getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		// 2 is Configuration.ORIENTATION_LANDSCAPE. With the grid visible, the preview becomes a
		// square a quarter of the screen wide, e.g. 480 px on a 1920 px wide display; otherwise it
		// wraps its content.
		if(newOrientation==2) {
			int dim = screenWidth / 4;
			if(gridView.getVisibility() == View.VISIBLE)
				params = new LayoutParams(dim, dim);
			else
				params = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			// Audio has no video or image view to resize, only a top margin on the time label (10
			// px in landscape, 30 in portrait); file previews keep their layout.
			if(this.headerName.equalsIgnoreCase("audio")){
				LayoutParams existingLayoutParams = new LayoutParams(audioTimeView.getLayoutParams());
				existingLayoutParams.setMargins(0, 10, 0, 0);
				audioTimeView.setLayoutParams(existingLayoutParams);
			}
			else
				if(!this.headerName.equalsIgnoreCase("file")){
					videoView.setLayoutParams(params);
					imagePreviewView.setLayoutParams(params);
				}
			if (attachmentAdapter != null)	{
				// Landscape uses ten columns, each a tenth of the width, e.g. 192 px on a 1920 px
				// wide screen.
				int size=10;
				gridView.setNumColumns(size);
				gridView.setColumnWidth(screenWidth / size);
				attachmentAdapter.setColumnMode(2);
				attachmentAdapter.notifyDataSetChanged();
			}
		}
		else if(newOrientation==1) {
			// 1 is Configuration.ORIENTATION_PORTRAIT; the preview always wraps its content here.
			params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);

			if(this.headerName.equalsIgnoreCase("audio")){
				LayoutParams existingLayoutParams = new LayoutParams(audioTimeView.getLayoutParams());
				existingLayoutParams.setMargins(0, 30, 0, 0);
				audioTimeView.setLayoutParams(existingLayoutParams);
			}
			else
				if(!this.headerName.equalsIgnoreCase("file")){
					videoView.setLayoutParams(params);
					imagePreviewView.setLayoutParams(params);
				}

			if(attachmentAdapter!=null){
				// Portrait uses five columns, e.g. 216 px each on a 1080 px wide screen.
				int size=5;
				gridView.setNumColumns(size);
				gridView.setColumnWidth(screenWidth / size);
				attachmentAdapter.setColumnMode(1);
				attachmentAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Closes this activity in response to an event.
	 */
	final void closeWithResult()	{
		// Sets isActivityPerformed as the other navigation taps do, hides the keyboard while the
		// window still exists, then finishes and applies the close transition.
		isActivityPerformed = true;
		Utility.hideKeyboard((Activity) activityRef.get());
		this.finish();
		UiUtils.applyCloseTransition(activityRef.get());
	}
	// endregion

	// ---------------------------------------------------------------------------------
	// region > Handlers - override

	@Override
	public final void onServiceStartCompleted2() {
		// Builds the screen that onCreate skipped while the service was not running, then
		// registers the listeners and restarts playback as onStart and onResume would.
		super.onServiceStartCompleted2();
		this.populateNotificationList();
		registerPushListener();
		this.resumePlayback();
	}

	/**
	 * Per-attachment outcomes arrive as what 1 with arg1 12. Messages with arg2 4 follow a
	 * failedCount increment and those with arg2 3 follow an ackCount increment. The screen sets
	 * resultCode and closes only once failedCount + ackCount equals attachmentList.size(). Until
	 * then only the progress text advances: with 3 attachments, one ack and one arg2 4 outcome
	 * show "3" of "3".
	 */
	@Override public final void handleMessage(Message msg) {
		if(msg.what==1)	{
			if(msg.arg1 == 12)	{
				if(msg.arg2==4){
					// Every item failed: one toast covers the batch, with text chosen by allSent
					// and by list size, and then the screen closes with resultCode.
					if(failedCount==attachmentList.size()){
						if(allSent)
							Toast.makeText(activityRef.get(),getString(StringIds.message_send_blocked),Toast.LENGTH_LONG).show();
						else if(attachmentList.size()==1)
						{
							Toast.makeText(activityRef.get(), getResources().getString(StringIds.file_send_failed), Toast.LENGTH_LONG).show();
						}
						else
						{
							Toast.makeText(activityRef.get(), getResources().getString(StringIds.files_send_failed), Toast.LENGTH_LONG).show();
						}
						if(progressDialog!=null){
							progressDialog.dismiss();
							setResult(resultCode);
							closeWithResult();
							return;
						}
					}
					else{
						// Outcomes are still outstanding, so only the counter text advances, to
						// the handled count plus one. With 5 items, 2 acks and 1 failure it shows
						// "4" of "5".
						if(failedCount+ackCount!=attachmentList.size()){
							progressDialog.setSharingText(""+(failedCount+ackCount+1), ""
									+ attachmentList.size());
							return;
						}
						// Before closing, the conversation is put into the cache if it is not
						// there yet, so a conversation created for this share is kept.
						ConversationCache.getInstance();
						if (ConversationCache.getConversation(conversationId) == null) {
							ConversationCache.getInstance();
							ConversationCache.putConversation(currentConversation, activityRef.get(), true);
						}
						if(allSent)
							Toast.makeText(activityRef.get(),getString(StringIds.message_send_blocked),Toast.LENGTH_LONG).show();
						else if(failedCount==1)
							Toast.makeText(activityRef.get(), getResources().getString(StringIds.one_file_failed), Toast.LENGTH_LONG).show();
						else
							Toast.makeText(activityRef.get(), getResources().getString(StringIds.failed_prefix)+" "+failedCount+" "+getResources().getString(StringIds.files), Toast.LENGTH_LONG).show();
						if(progressDialog!=null){
							progressDialog.dismiss();
							setResult(resultCode);
							closeWithResult();
							return;
						}
					}
				}
				else
				{
					// Any arg2 other than 3 or 4 goes to the base handler.
					if(msg.arg2!=3){
						super.handleMessage(msg);
						return;
					}
					// All items were acknowledged without failures: the conversation is stored if
					// missing, a sent toast shows (singular for one item), and the screen closes.
					if(ackCount==attachmentList.size()){

						StringBuilder builder = new StringBuilder("storing lastmsg before size");
						ConversationCache.getInstance();
						builder.append(ConversationCache.conversationsById.size());

						ConversationCache.getInstance();
						if (ConversationCache.getConversation(conversationId) == null) {
							ConversationCache.getInstance();
							ConversationCache.putConversation(currentConversation, activityRef.get(), true);

							StringBuilder builder2 = new StringBuilder("storing lastmsg after size");
							ConversationCache.getInstance();
							builder2.append(ConversationCache.conversationsById.size());
						}
						if(attachmentList.size()==1)
							Toast.makeText(activityRef.get(), getResources().getString(StringIds.file_sent), Toast.LENGTH_LONG).show();
						else
							Toast.makeText(activityRef.get(), getResources().getString(StringIds.files_sent), Toast.LENGTH_LONG).show();
						if(progressDialog!=null){
							progressDialog.dismiss();
							setResult(resultCode);
							closeWithResult();
							return;
						}
					}
					else{
						// Acks and failures now cover the list with at least one failure, e.g. 3
						// items with 2 acks and 1 failure; that case is toasted and the screen
						// closes.
						if(failedCount+ackCount!=attachmentList.size()){
							progressDialog.setSharingText(""+(failedCount+ackCount+1), ""
									+ attachmentList.size());
							return;
						}
						ConversationCache.getInstance();
						if (ConversationCache.getConversation(conversationId) == null) {
							ConversationCache.getInstance();
							ConversationCache.putConversation(currentConversation, activityRef.get(), true);
						}
						if(failedCount==1)
							Toast.makeText(activityRef.get(), getResources().getString(StringIds.one_file_failed), Toast.LENGTH_LONG).show();
						else
							Toast.makeText(activityRef.get(), getResources().getString(StringIds.failed_prefix)+" "+failedCount+" "+getResources().getString(StringIds.files), Toast.LENGTH_LONG).show();
						if(progressDialog!=null){
							progressDialog.dismiss();
							setResult(resultCode);
							closeWithResult();
							return;
						}
					}
				}
			}

		}else if(msg.what==2){
			// arg1 4 carries toast text in obj and is shown here instead of by the base handler.
			if(msg.arg1==4){
				String text=(String)msg.obj;
				Utility.showToast((Context) this.activityRef.get(),text,1);
				return;
			}
			// -180 is posted by sendAttachment with the chat message in obj; it builds and queues
			// the upload request for that message's file.
			if(msg.arg1==-180){
				ChatMessage message=(ChatMessage)msg.obj;
				// The request is built and queued while holding PushHandler.lock.
				synchronized (PushHandler.lock) {
					String cap=message.attachment.filePath;
					try{
						// The name is the text after the last slash, e.g. "IMG_1.jpg" from
						// "/sdcard/DCIM/IMG_1.jpg"; with no slash, lastIndexOf returns -1 and the
						// whole path is kept.
						String name =cap.substring(cap.lastIndexOf("/")+1);
						String url="";
						// Ack parameters depend on chatType: 1 adds ack_type T, 3 adds ack_type D,
						// and any other type adds none; any non-zero type also sets ackRequired.
						if(message.chatType == 1)
							url=new StringBuilder("&is_ack_required=true").append("&ack_type=T").toString();
						else if(message.chatType==3)
							url=new StringBuilder("&is_ack_required=true").append("&ack_type=D").toString();

						if(message.chatType!=0)
							message.ackRequired=true;
						// When message.data is non-empty the URL has no conversation id or ack
						// parameters; otherwise conversation_id from currentConversation and the
						// ack parameters are appended. The user name is URL-encoded as UTF-8.
						String[] data = new String[]{
								message.data!=null && message.data.length!=0?"https://"+Engage.domain+"."+Engage.serverUrl+"/fu?attachment_type=IM&felix_id="+Engage.felixId+"&user_name="+ URLEncoder.encode(Engage.userName, "UTF-8")+"&upload_type=UFO&get_response=Y":
										"https://"+Engage.domain+"."+Engage.serverUrl+"/fu?attachment_type=IM&felix_id="+Engage.felixId+"&user_name="+URLEncoder.encode(Engage.userName, "UTF-8")+"&upload_type=UFO&get_response=Y&conversation_id="+currentConversation.id+url,
								cap, "DEADBEEF", name
						};

						ListRequest request = new ListRequest(data, activityRef.get(),message);
						RequestManager.getInstance().addUploadAttachment(request);
						// flags2 is 0 once the upload is queued; onChange sets it to 1 when the
						// upload fails.
						message.flags2 = 0;
					}
					catch(Exception e){
						ErrorLogger.log(e);
					}
					return;
				}
			}
			super.handleMessage(msg);
		}
		else {
			super.handleMessage(msg);
		}
	}

	// endregion

	private void populateNotificationList()
	{
		// Everything below looks views up in this content, and calling the method again replaces
		// the whole view tree.
		setContentView(ResourceIds.attachment_preview);

		Intent i = this.getIntent();
		Bundle extra = i.getExtras();
		if(extra!=null)
		{
			// headerName chooses the preview kind further down: "Audio", "File", or anything else
			// as image/video.
			headerName=extra.getString("headerName","");
			conversationId=extra.getString("convId");

			// The list is cast from the serialized extra and is null when the extra is absent.
			attachmentList=(ArrayList<FeedItem>)i.getSerializableExtra("captured_list");

			// A non-empty defaultMessage becomes the first item's caption.
			if(extra.containsKey("defaultMessage") && extra.getString("defaultMessage")!=null && extra.getString("defaultMessage").length()>0 && attachmentList!=null&&attachmentList.size()>0){
				attachmentList.get(0).kind = extra.getString("defaultMessage");
			}
			fromChat=extra.getBoolean("fromChat",false);
			fromKeyboard=extra.getBoolean("fromKeyboard",false);
			fromShare=extra.getBoolean("fromShare",false);
			fromGallery=extra.getBoolean("fromGallery",false);
			fromFile=extra.getBoolean("fromFile",false);

			// Share overrides chat: fromChat is forced false even when both extras are set.
			if(fromShare){
				userName = extra.getString("userName","");
				fromChat=false;
			}
			fromCompose=extra.getBoolean("fromCompose",false);

			fromCamera=extra.getBoolean("fromCamera",false);
			fromAudio = extra.getBoolean("fromAudio",false);
			fromUploadFile = extra.getBoolean("fromUploadFile", false);
			fromUploadNewVersion = extra.getBoolean("fromUploadNewVersion", false);
			currentDocId = extra.getString("currentSelDocID", "");
			folderId = extra.getString("folderId", "");
			shareValue=extra.getInt("shareValue");
		}

		// 230 forces the upload-file flow and reloads the list from the capturedList key,
		// replacing whatever captured_list gave.
		if(shareValue==230){
			fromUploadFile = true;
			attachmentList=(ArrayList<FeedItem>)i.getSerializableExtra("capturedList");
		}

		// New-version uploads disable the caption box and put the target's name into its hint; the
		// notify row and checkbox get their listeners.
		if(fromUploadNewVersion) {

			findViewById(ViewIds2.notify_layout).setVisibility(View.VISIBLE);

			if (attachmentList != null) {
				if (!attachmentList.isEmpty()) {
					((EditText)findViewById(ViewIds2.message_edit_text)).setHintTextColor(Color.LTGRAY);
					((EditText)findViewById(ViewIds2.message_edit_text)).setHint(getString(StringIds.upload_new_version_of) + " " + attachmentList.get(0).detail);
					findViewById(ViewIds2.message_edit_text).setEnabled(false);

					findViewById(ViewIds2.notify_layout).setOnClickListener(new PreviewCheckClickListener(this));

					((CheckBox) findViewById(ViewIds2.notify_checkbox)).setOnCheckedChangeListener(new PreviewCheckChangeListener(this));
				}
			}
		}

		try
		{
			// RGB_565 stores 2 bytes per pixel instead of 4. The shared ImageLoader instance is
			// re-initialized with this config each time the screen is built.
			imageOptions=new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			// MediaThumbnailLoader is installed as the loader's image decoder, so every image
			// displayed through the loader is decoded by it.
			MediaThumbnailLoader imgLoader2=new MediaThumbnailLoader(activityRef.get(), getContentResolver(), new BaseImageDecoder(false));
			// The disk cache is capped at 100 * 1024 * 1024 bytes, and tasks run first-in
			// first-out at two below normal thread priority.
			ImageLoaderConfiguration config= new ImageLoaderConfiguration.Builder(activityRef.get())
					.defaultDisplayImageOptions(imageOptions).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.threadPriority(Thread.NORM_PRIORITY - 2).tasksProcessingOrder(QueueProcessingType.FIFO).diskCacheSize(100 * 1024 * 1024).writeDebugLogs().imageDecoder(imgLoader2).build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
		catch (Exception e) {
			ErrorLogger.log(e);
		}

		previewContainer=(RelativeLayout)findViewById(ViewIds2.preview_container);
		// Tag 0 marks the first item as shown; showItem reads this tag to clear the previous
		// item's isNew flag, so it must be set before showItem runs.
		previewContainer.setTag(0);
		// Audio preview: the seek bar and duration stay hidden until playback starts, and the
		// single player created here is reused for each item through reset in showItem.
		if(headerName!=null && headerName.equalsIgnoreCase("Audio")) {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			// The 50 dp top margin is converted to pixels for the screen's density.
			params.setMargins(0, UiUtils.dpToPx((Context) activityRef.get(), 50.0F), 0, 0);
			previewLayout = this.getLayoutInflater().inflate(ResourceIds.audio_preview, null);
			previewLayout.setLayoutParams(params);
			audioIconView=(ImageView)previewLayout.findViewById(ViewIds2.audio_icon);
			seekBar=(SeekBar)previewLayout.findViewById(ViewIds2.seek_bar);
			audioTimeView=(TextView)previewLayout.findViewById(ViewIds2.audio_time_text);
			audioPlayPauseButton=(ImageView)previewLayout.findViewById(ViewIds2.audio_play_pause);
			durationView=(TextView)previewLayout.findViewById(ViewIds2.duration_text);
			audioPlayPauseButton.setOnClickListener(activityRef.get());
			audioIconView.setOnClickListener(activityRef.get());
			seekBar.setVisibility(View.GONE);
			durationView.setVisibility(View.GONE);
			seekBar.setOnSeekBarChangeListener(activityRef.get());
			mediaPlayer=new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// App type 6 keeps the default colours; other types tint the play button, the progress
			// and, above API 15, the thumb with the theme colour.
			if(EngageApp.loadAppType()!=6) {
				audioPlayPauseButton.setColorFilter(ContextCompat.getColor(activityRef.get(),ColorIds.theme_color));
				seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(activityRef.get(),ColorIds.theme_color), PorterDuff.Mode.SRC_ATOP);
				if(15<Build.VERSION.SDK_INT)
					seekBar.getThumb().setColorFilter(ContextCompat.getColor(activityRef.get(),ColorIds.theme_color), PorterDuff.Mode.SRC_ATOP);
			}
			mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
		}
		else if(headerName!=null && headerName.equalsIgnoreCase("File")) {
			// The file preview shows metadata and an open button; the button's tag is set per item
			// in showItem.
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			previewLayout = this.getLayoutInflater().inflate(ResourceIds.file_preview, null);
			previewLayout.setLayoutParams(params);
			fileNameView = (TextView) previewLayout.findViewById(ViewIds2.file_name_text);
			fileTypeView = (TextView) previewLayout.findViewById(ViewIds2.file_type_text);
			fileSizeView = (TextView) previewLayout.findViewById(ViewIds2.file_size_text);
			fileDateView = (TextView) previewLayout.findViewById(ViewIds2.file_date_text);
			fileTitleView = (TextView) previewLayout.findViewById(ViewIds2.file_title_text);
			fileIconView = (ImageView) previewLayout.findViewById(ViewIds2.file_icon);
			fileActionView = (TextView) previewLayout.findViewById(ViewIds2.file_action_button);
			fileActionView.setOnClickListener(activityRef.get());
			ViewPressEffects.attach(fileActionView);
		} else {
			LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			previewLayout=this.getLayoutInflater().inflate(ResourceIds.video_preview, null);
			previewLayout.setLayoutParams(params);
			videoView=(VideoView)previewLayout.findViewById(ViewIds2.video_view);
			imagePreviewView=(ImageView)previewLayout.findViewById(ViewIds2.image_preview);
			playButton=(ImageView)previewLayout.findViewById(ViewIds2.play_button);
			seekBar=(SeekBar)previewLayout.findViewById(ViewIds2.seek_bar);
			// The controller is anchored to the VideoView; showItem attaches it only for video
			// items.
			mediaController= new MediaController(activityRef.get());
			mediaController.setAnchorView(videoView);
		}

		previewContainer.addView(previewLayout);
		// setupGridView needs the flow flags and imageLoader set above, and it assigns
		// attachmentContainer, which the bottom bar is added to below.
		setupGridView();

		// Video listeners are set only for the image/video layout, the only one that creates
		// videoView.
		if(!headerName.equalsIgnoreCase("audio") && !headerName.equalsIgnoreCase("file")) {
			videoView.setOnCompletionListener(new PreviewCompletionListener(this));
			videoView.setOnTouchListener(new PreviewTouchListener(this));
			videoView.setOnErrorListener(errorListener);
		}
		// The bottom bar is inflated fresh, and its title and button labels depend on the flow
		// flags.
		LayoutInflater layoutInflator = ((LayoutInflater)activityRef.get()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View bottomBar = layoutInflator.inflate(ResourceIds.preview_bottom_bar, null);
		headerTextView = (TextView) bottomBar.findViewById(ViewIds2.header_title);
		headerTextView.setText(getHeaderTitle());
		headerTextView.setTextColor(getResources().getColor(ColorIds.header_text_color));
		headerTextView.setVisibility(View.VISIBLE);
		Button okButton=(Button)bottomBar.findViewById(ViewIds2.left_button);

		okButton.setOnClickListener(activityRef.get());
		okButton.setText(getResources().getString(StringIds.cancel));
		okButton.setAllCaps(false);
		okButton.setTextColor(getResources().getColor(ColorIds.button_text_color));
		okButton.setVisibility(View.VISIBLE);
		Button sendButton=(Button)bottomBar.findViewById(ViewIds2.send_button);

		sendButton.setOnClickListener(activityRef.get());
		sendButton.setTextColor(getResources().getColor(ColorIds.button_text_color));
		sendButton.setVisibility(View.VISIBLE);
		sendButton.setAllCaps(false);
		ViewPressEffects.attach(sendButton);
		ViewPressEffects.attach(okButton);

		// Chat flow: the send button reads Done, and with chat mode on a status icon tinted with
		// the theme colour appears for self status 3 or 5.
		if(fromChat)
		{
			sendButton.setText(getResources().getString(StringIds.done));
			if(fromCamera || fromAudio)
			{
				okButton.setText(getResources().getString(StringIds.retake));
			}
			if(Utility.isChatModeEnabled(activityRef.get())){

				if(ChatDataManager.selfStatusCode == 3)
				{
					statusIcon=(ImageView)bottomBar.findViewById(ViewIds2.status_icon);
					statusIcon.setImageResource(ViewIds.ic_status_timed);
					statusIcon.setColorFilter(ContextCompat.getColor(activityRef.get(),ColorIds.theme_color),PorterDuff.Mode.SRC_IN );
					statusIcon.setVisibility(View.VISIBLE);
				}
				else if(ChatDataManager.selfStatusCode == 5)
				{
					statusIcon=(ImageView)bottomBar.findViewById(ViewIds2.status_icon);
					statusIcon.setImageResource(ViewIds.ic_status_restricted);
					statusIcon.setColorFilter(ContextCompat.getColor(activityRef.get(),ColorIds.theme_color),PorterDuff.Mode.SRC_IN );
					statusIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					bottomBar.findViewById(ViewIds2.status_icon).setVisibility(View.GONE);
				}
			}
			else
			{
				bottomBar.findViewById(ViewIds2.status_icon).setVisibility(View.GONE);
			}
		}
		else if(fromShare){
			sendButton.setText(getResources().getString(StringIds.share));
			if(Utility.isChatModeEnabled(activityRef.get()))
			{
				statusIcon=(ImageView)bottomBar.findViewById(ViewIds2.status_icon);
				statusIcon.setVisibility(View.GONE);
			}
			else
			{
				bottomBar.findViewById(ViewIds2.status_icon).setVisibility(View.GONE);
			}
		}
		else if(fromUploadFile || fromUploadNewVersion){
			sendButton.setText(getResources().getString(StringIds.upload));
			if(fromCamera || fromAudio){
				okButton.setText(getResources().getString(StringIds.retake));
			}
		}
		else if(fromCompose){
			sendButton.setText(getResources().getString(StringIds.add));
			if(fromCamera || fromAudio){
				okButton.setText(getResources().getString(StringIds.retake));
			}
			else
				okButton.setText(getResources().getString(StringIds.cancel));
		}
		// attachmentContainer was assigned by setupGridView.
		attachmentContainer.addView(bottomBar);

		// Non-chat flows first put the first item's caption into the field; showItem then replaces
		// it with the shown item's caption, except in single-caption upload mode.
		if (!fromChat && attachmentList!=null && !attachmentList.isEmpty())
			((EditText)findViewById(ViewIds2.message_edit_text)).setText(attachmentList.get(0).kind);
		if (attachmentList != null && (!attachmentList.isEmpty())) {
			// The screen opens on the last item, e.g. index 2 for three captures.
			this.showItem(attachmentList.size() - 1);
		}

		if(!fromChat) {
			EditText msgED = (EditText) findViewById(ViewIds2.message_edit_text);
			Utility.addEmojiFilter(msgED);
		}
	}

	/**
	 * Reads the same extras, in the same order and with the same defaults, as the start of
	 * populateNotificationList, including the new-version caption setup, but builds no preview
	 * views.
	 */
	private void populateMessageList()
	{
		Intent i = this.getIntent();

		Bundle extra = i.getExtras();
		if(extra!=null)
		{
			headerName=extra.getString("headerName","");
			conversationId=extra.getString("convId");

			attachmentList=(ArrayList<FeedItem>)i.getSerializableExtra("captured_list");

			if(extra.containsKey("defaultMessage") && extra.getString("defaultMessage")!=null && extra.getString("defaultMessage").length()>0 && attachmentList!=null&&attachmentList.size()>0){
				attachmentList.get(0).kind = extra.getString("defaultMessage");
			}

			fromChat=extra.getBoolean("fromChat",false);

			fromKeyboard=extra.getBoolean("fromKeyboard",false);
			fromShare=extra.getBoolean("fromShare",false);
			fromGallery=extra.getBoolean("fromGallery",false);
			fromFile=extra.getBoolean("fromFile",false);

			if(fromShare){
				userName = extra.getString("userName","");
				fromChat=false;
			}
			fromCompose=extra.getBoolean("fromCompose",false);

			fromCamera=extra.getBoolean("fromCamera",false);
			fromAudio = extra.getBoolean("fromAudio",false);
			fromUploadFile = extra.getBoolean("fromUploadFile", false);
			fromUploadNewVersion = extra.getBoolean("fromUploadNewVersion", false);
			currentDocId = extra.getString("currentSelDocID", "");
			folderId = extra.getString("folderId", "");
			shareValue=extra.getInt("shareValue");
		}
		if(shareValue==230){
			fromUploadFile = true;
			attachmentList=(ArrayList<FeedItem>)i.getSerializableExtra("capturedList");
		}

		if(fromUploadNewVersion) {

			findViewById(ViewIds2.notify_layout).setVisibility(View.VISIBLE);

			if (attachmentList != null) {
				if (!attachmentList.isEmpty()) {
					((EditText)findViewById(ViewIds2.message_edit_text)).setHintTextColor(Color.LTGRAY);
					((EditText)findViewById(ViewIds2.message_edit_text)).setHint(getString(StringIds.upload_new_version_of) + " " + attachmentList.get(0).detail);
					findViewById(ViewIds2.message_edit_text).setEnabled(false);

					findViewById(ViewIds2.notify_layout).setOnClickListener(new PreviewCheckClickListener(this));

					((CheckBox) findViewById(ViewIds2.notify_checkbox)).setOnCheckedChangeListener(new PreviewCheckChangeListener(this));
				}
			}
		}
	}
	/**
	 * Same caption-hint and notify setup as the fromUploadNewVersion block of
	 * populateNotificationList, without checking that flag.
	 */
	private void setupNotificationArea()
	{
		findViewById(ViewIds2.notify_layout).setVisibility(View.VISIBLE);

		if (attachmentList != null) {
			if (!attachmentList.isEmpty()) {
				((EditText)findViewById(ViewIds2.message_edit_text)).setHintTextColor(Color.LTGRAY);
				((EditText)findViewById(ViewIds2.message_edit_text)).setHint(getString(StringIds.upload_new_version_of) + " " + attachmentList.get(0).detail);
				findViewById(ViewIds2.message_edit_text).setEnabled(false);

				findViewById(ViewIds2.notify_layout).setOnClickListener(new PreviewCheckClickListener(this));

				((CheckBox) findViewById(ViewIds2.notify_checkbox)).setOnCheckedChangeListener(new PreviewCheckChangeListener(this));
			}
		}
	}

	/**
	 * Builds the preview container and its audio, file or image/video layout as
	 * populateNotificationList does, without the grid, listeners or bottom bar.
	 */
	private void checkTermsOfService()
	{
		previewContainer=(RelativeLayout)findViewById(ViewIds2.preview_container);
		previewContainer.setTag(0);
		if(headerName!=null && headerName.equalsIgnoreCase("Audio")) {
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			params.setMargins(0, UiUtils.dpToPx((Context) activityRef.get(), 50.0F), 0, 0);
			previewLayout = this.getLayoutInflater().inflate(ResourceIds.audio_preview, null);
			previewLayout.setLayoutParams(params);
			audioIconView=(ImageView)previewLayout.findViewById(ViewIds2.audio_icon);
			seekBar=(SeekBar)previewLayout.findViewById(ViewIds2.seek_bar);
			audioTimeView=(TextView)previewLayout.findViewById(ViewIds2.audio_time_text);
			audioPlayPauseButton=(ImageView)previewLayout.findViewById(ViewIds2.audio_play_pause);
			durationView=(TextView)previewLayout.findViewById(ViewIds2.duration_text);
			audioPlayPauseButton.setOnClickListener(activityRef.get());
			audioIconView.setOnClickListener(activityRef.get());
			seekBar.setVisibility(View.GONE);
			durationView.setVisibility(View.GONE);
			seekBar.setOnSeekBarChangeListener(activityRef.get());
			mediaPlayer=new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			if(EngageApp.loadAppType()!=6) {
				audioPlayPauseButton.setColorFilter(ContextCompat.getColor(activityRef.get(),ColorIds.theme_color));
				seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(activityRef.get(),ColorIds.theme_color), PorterDuff.Mode.SRC_ATOP);
				if(15<Build.VERSION.SDK_INT)
					seekBar.getThumb().setColorFilter(ContextCompat.getColor(activityRef.get(),ColorIds.theme_color), PorterDuff.Mode.SRC_ATOP);
			}
			mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
		}
		else if(headerName!=null && headerName.equalsIgnoreCase("File")) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			previewLayout = this.getLayoutInflater().inflate(ResourceIds.file_preview, null);
			previewLayout.setLayoutParams(params);
			fileNameView = (TextView) previewLayout.findViewById(ViewIds2.file_name_text);
			fileTypeView = (TextView) previewLayout.findViewById(ViewIds2.file_type_text);
			fileSizeView = (TextView) previewLayout.findViewById(ViewIds2.file_size_text);
			fileDateView = (TextView) previewLayout.findViewById(ViewIds2.file_date_text);
			fileTitleView = (TextView) previewLayout.findViewById(ViewIds2.file_title_text);
			fileIconView = (ImageView) previewLayout.findViewById(ViewIds2.file_icon);
			fileActionView = (TextView) previewLayout.findViewById(ViewIds2.file_action_button);
			fileActionView.setOnClickListener(activityRef.get());
			ViewPressEffects.attach(fileActionView);
		} else {
			LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			previewLayout=this.getLayoutInflater().inflate(ResourceIds.video_preview, null);
			previewLayout.setLayoutParams(params);
			videoView=(VideoView)previewLayout.findViewById(ViewIds2.video_view);
			imagePreviewView=(ImageView)previewLayout.findViewById(ViewIds2.image_preview);
			playButton=(ImageView)previewLayout.findViewById(ViewIds2.play_button);
			seekBar=(SeekBar)previewLayout.findViewById(ViewIds2.seek_bar);
			mediaController= new MediaController(activityRef.get());
			mediaController.setAnchorView(videoView);
		}

		previewContainer.addView(previewLayout);
	}
	/** Called when the video fails to play; the play button then ignores taps. */
	void handleVideoError() {
		videoErrored = true;
	}

	/** Drops the failed video, so a touch no longer starts it. */
	void resetVideoState() {
		videoUri = null;
	}

	/**
	 * Same video listener setup as in populateNotificationList; videoView must already exist for
	 * the image/video layout.
	 */
	private void setVideoListeners(){
		if(!headerName.equalsIgnoreCase("audio") && !headerName.equalsIgnoreCase("file")) {
			videoView.setOnCompletionListener(new PreviewCompletionListener(this));
			videoView.setOnTouchListener(new PreviewTouchListener(this));
			videoView.setOnErrorListener(errorListener);
		}
	}
	/**
	 * Shows the item at the given position in the preview area and marks it as selected.
	 * @param position The position in the attachment list.
	 */
	void showItem(int position) {

		try {
			// A newly shown item starts with no video error.
			videoErrored = false;
			FeedItem tmp = this.attachmentList.get(position);
			// isNew is cleared on the previously shown item (found through the container tag) and
			// set on the new one, so the flag moves with the selection.
			this.attachmentList.get(
					Integer.parseInt(this.previewContainer.getTag().toString())).isNew = false;
			tmp.isNew = true;
			this.previewContainer.setTag(position);

			if(headerName.equalsIgnoreCase("Audio")) {
				// New audio item: the player is reset, the icon and the play button carry the
				// index that playAudio reads, and both labels show ownerId.
				isAudioReset = true;
				audioIconView.setVisibility(View.VISIBLE);
				audioIconView.setTag(position);
				audioPlayPauseButton.setTag(position);
				audioPlayPauseButton.setImageResource(ViewIds.ic_attachment_play);
				seekBar.setVisibility(View.GONE);
				durationView.setVisibility(View.GONE);
				durationView.setText(tmp.ownerId);
				if(mediaPlayer!=null) {
					mediaPlayer.reset();
					audioTimeView.setText(tmp.ownerId);
				}
			}
			else  if(headerName.equalsIgnoreCase("File")) {
				// File fields: extra as title, the extension of the path as type, timestamp as "dd
				// MMMM yyyy", body formatted as size, and detail as name.
				fileTitleView.setText(tmp.extra);
				fileTypeView.setText(MediaFileUtils.getExtension(tmp.title));
				fileDateView.setText(DateTimeUtils.formatDate(tmp.timestamp, "dd MMMM yyyy"));
				fileSizeView.setText(MediaFileUtils.formatSize(tmp.body));
				fileNameView.setText(tmp.detail);
				fileActionView.setTag(position);

				// Chat and share flows use the chat icon set; uploads and compose use the file
				// icon set.
				if(fromShare || fromChat){fileIconView.setImageResource(MediaFileUtils.getChatFileIconResource(tmp.title));}
				else{fileIconView.setImageResource(MediaFileUtils.getFileIconResource(tmp.title));}
			}
			else {
				// A playing or activated video is stopped and its saved position dropped;
				// otherwise the view is looked up again from the activity.
				if((videoView != null)&&(videoView.isPlaying() || videoView.isActivated())) {
					videoView.stopPlayback();
					resumePosition = -1;
				} else {
					videoView = (VideoView) this.findViewById(ViewIds2.video_view);
				}

				// summary decides video: it either starts with lowercase "video", as in a MIME
				// type such as video/mp4, or equals "Video" in any case.
				if(tmp.summary.startsWith("video")||tmp.summary.equalsIgnoreCase("Video"))
				{
					playButton.setVisibility(View.VISIBLE);
					videoView.setMediaController(mediaController);
					videoView.requestFocus();
					MenuItem2 menuItem= new MenuItem2();
					// A thumbnail cached in ChatDataManager.clsList under this path is reused;
					// otherwise one is made from the video file and set as the background.
					int clsIndex = menuItem.indexOfLabel(tmp.title);
					if(clsIndex==-1){
						Bitmap thumb2 = ThumbnailUtils.createVideoThumbnail(tmp.title, 1);
						BitmapDrawable bd=new BitmapDrawable(thumb2);
						videoView.setBackgroundDrawable(bd);
					}
					else
					{
						videoView.setBackgroundDrawable(ChatDataManager.clsList.get(clsIndex).icon);
					}
					videoView.setVideoPath(tmp.title);
					videoUri = Uri.parse(tmp.title);

					imagePreviewView.setVisibility(View.GONE);
					videoView.setVisibility(View.VISIBLE);
					playButton.setOnClickListener(activityRef.get());
				}
				else {
					playButton.setVisibility(View.GONE);
					imageLoader.displayImage("file://" + tmp.title, new ImageViewAware(imagePreviewView), imageOptions, null, null);
					imagePreviewView.setVisibility(View.VISIBLE);
					videoView.setVisibility(View.GONE);
				}
			}

			// Single-caption upload mode writes the typed caption back unchanged, so it carries
			// across items; other flows show the item's own caption.
			if(fromUploadFile && !Utility.isNewVersion(activityRef.get())){
				String msg=((EditText)findViewById(ViewIds2.message_edit_text)).getText().toString();
				((EditText)findViewById(ViewIds2.message_edit_text)).setText(msg);
			}else{
				((EditText)findViewById(ViewIds2.message_edit_text)).setText(tmp.kind);
			}

			// The grid is refreshed on success and again after an error, so it always reflects the
			// current list and isNew flags.
			if(attachmentAdapter !=null){
				attachmentAdapter.setItems(attachmentList);
			}
		} catch (Exception e) {
			if(attachmentAdapter !=null){
				attachmentAdapter.setItems(attachmentList);
			}
			ErrorLogger.log(e);
		}
	}

	/**
	 * Same loader options and configuration as in populateNotificationList, re-initialising the
	 * shared ImageLoader instance.
	 */
	private void initImageLoader() {
		try {
			imageOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).cacheInMemory(true).cacheOnDisk(true).resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			MediaThumbnailLoader imgLoader2 = new MediaThumbnailLoader(activityRef.get(), getContentResolver(), new BaseImageDecoder(false));
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activityRef.get()).defaultDisplayImageOptions(imageOptions).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.threadPriority(Thread.NORM_PRIORITY - 2).tasksProcessingOrder(QueueProcessingType.FIFO).diskCacheSize(100 * 1024 * 1024).writeDebugLogs().imageDecoder(imgLoader2).build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
		catch (Exception e) {ErrorLogger.log(e);}
	}

	/**
	 * Builds the same bottom bar as populateNotificationList; attachmentContainer must already be
	 * set by setupGridView.
	 */
	private void setupBottomBar() {
		LayoutInflater layoutInflator = ((LayoutInflater)activityRef.get()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		View bottomBar = layoutInflator.inflate(ResourceIds.preview_bottom_bar, null);
		headerTextView = (TextView) bottomBar.findViewById(ViewIds2.header_title);
		headerTextView.setText(getHeaderTitle());
		headerTextView.setTextColor(getResources().getColor(ColorIds.header_text_color));
		headerTextView.setVisibility(View.VISIBLE);
		Button okButton=(Button)bottomBar.findViewById(ViewIds2.left_button);

		okButton.setOnClickListener(activityRef.get());
		okButton.setText(getResources().getString(StringIds.cancel));
		okButton.setAllCaps(false);
		okButton.setTextColor(getResources().getColor(ColorIds.button_text_color));
		okButton.setVisibility(View.VISIBLE);
		Button sendButton=(Button)bottomBar.findViewById(ViewIds2.send_button);

		sendButton.setOnClickListener(activityRef.get());
		sendButton.setTextColor(getResources().getColor(ColorIds.button_text_color));
		sendButton.setVisibility(View.VISIBLE);
		sendButton.setAllCaps(false);
		ViewPressEffects.attach(sendButton);
		ViewPressEffects.attach(okButton);

		if(fromChat)
		{
			sendButton.setText(getResources().getString(StringIds.done));
			if(fromCamera || fromAudio)
			{
				okButton.setText(getResources().getString(StringIds.retake));
			}
			if(Utility.isChatModeEnabled(activityRef.get())){

				if(ChatDataManager.selfStatusCode == 3)
				{
					statusIcon=(ImageView)bottomBar.findViewById(ViewIds2.status_icon);
					statusIcon.setImageResource(ViewIds.ic_status_timed);
					statusIcon.setColorFilter(ContextCompat.getColor(activityRef.get(),ColorIds.theme_color),PorterDuff.Mode.SRC_IN );
					statusIcon.setVisibility(View.VISIBLE);
				}
				else if(ChatDataManager.selfStatusCode == 5)
				{
					statusIcon=(ImageView)bottomBar.findViewById(ViewIds2.status_icon);
					statusIcon.setImageResource(ViewIds.ic_status_restricted);
					statusIcon.setColorFilter(ContextCompat.getColor(activityRef.get(),ColorIds.theme_color),PorterDuff.Mode.SRC_IN );
					statusIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					bottomBar.findViewById(ViewIds2.status_icon).setVisibility(View.GONE);
				}
			}
			else
			{
				bottomBar.findViewById(ViewIds2.status_icon).setVisibility(View.GONE);
			}
		}
		else if(fromShare){
			sendButton.setText(getResources().getString(StringIds.share));
			if(Utility.isChatModeEnabled(activityRef.get()))
			{
				statusIcon=(ImageView)bottomBar.findViewById(ViewIds2.status_icon);
				statusIcon.setVisibility(View.GONE);
			}
			else
			{
				bottomBar.findViewById(ViewIds2.status_icon).setVisibility(View.GONE);
			}
		}
		else if(fromUploadFile || fromUploadNewVersion){
			sendButton.setText(getResources().getString(StringIds.upload));
			if(fromCamera || fromAudio){
				okButton.setText(getResources().getString(StringIds.retake));
			}
		}
		else if(fromCompose){
			sendButton.setText(getResources().getString(StringIds.add));
			if(fromCamera || fromAudio){
				okButton.setText(getResources().getString(StringIds.retake));
			}
			else
				okButton.setText(getResources().getString(StringIds.cancel));
		}
		attachmentContainer.addView(bottomBar);
	}
	/**
	 * Recomputes the title after the list changes, e.g. "2 Selected" after one of three gallery
	 * items is removed.
	 */
	private void refreshHeaderTitle() {
		if (headerTextView != null) {
			headerTextView.setText(getHeaderTitle());
		}
	}
	/**
	 * Title priority: a cached conversation's non-empty name2, then the sharing user's name, then
	 * "N Selected" for gallery or file picks (empty for none), then headerName.
	 */
	final String getHeaderTitle() {
		ConversationCache.getInstance();
		Folder conversation = ConversationCache.getConversation(conversationId);
		if (conversation!=null && conversation.name2.length()!=0) {
			return conversation.name2;
		}
		if(fromShare) {
			return userName;
		}
		if(fromGallery || fromFile) {
			return attachmentList.size()!=0 ? attachmentList.size() + " Selected":"";
		}
		return headerName;
	}

	private void setupGridView() {
		// Finds the grid and bottom-bar views and picks the grid mode from the flow flags; for
		// uploads it also settles the default folder.
		titleView = (TextView) findViewById(ViewIds2.folder_title_text);
		gridView = (GridView) findViewById(ViewIds2.grid_view);
		attachmentContainer = (LinearLayout) findViewById(ViewIds2.bottom_bar_container);
		gridContainer = (RelativeLayout) findViewById(ViewIds2.grid_container);
		// Outside the chat, upload, compose, file and new-version flows, the grid appears only for
		// share; otherwise the whole grid layout is hidden.
		if(!fromChat && !fromUploadFile && !fromCompose && !fromFile && !fromUploadNewVersion) {
			if(fromShare) {
				gridContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
				attachmentAdapter = new MediaGridAdapter(getApplicationContext(),activityRef.get(),imageLoader,itemClickListener);
				this.gridView.setOnItemClickListener(itemClickListener);
				attachmentAdapter.setMediaType(headerName);
				this.setOrientation(this.getResources().getConfiguration().orientation);
				attachmentAdapter.setItems(attachmentList);
				// With fromShare true here, the adapter's add tile is hidden.
				attachmentAdapter.setAddTileHidden(fromShare);
				this.gridView.setAdapter(attachmentAdapter);
			} else {
				this.findViewById(ViewIds2.grid_layout).setVisibility(View.GONE);
			}

		}else {

			// Single captures, new versions and keyboard picks show a placeholder instead of a
			// grid.
			if(fromCamera || fromAudio || fromUploadNewVersion || fromKeyboard){
				gridView.setVisibility(View.GONE);

				this.findViewById(ViewIds2.grid_placeholder).setVisibility(View.VISIBLE);
				this.setOrientation(this.getResources().getConfiguration().orientation);
			} else {
				gridContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
				attachmentAdapter = new MediaGridAdapter(getApplicationContext(),activityRef.get(),imageLoader, itemClickListener);
				// Chat grids are read-only.
				attachmentAdapter.setReadOnly(fromChat);
				this.gridView.setOnItemClickListener(itemClickListener);
				attachmentAdapter.setMediaType(headerName);
				gridView.setVisibility(View.VISIBLE);

				this.setOrientation(this.getResources().getConfiguration().orientation);
				attachmentAdapter.setItems(attachmentList);
				attachmentAdapter.setAddTileHidden(fromShare);
				// Flow 230 hides the add tile as well.
				if(shareValue==230)
					attachmentAdapter.setAddTileHidden(true);
				this.gridView.setAdapter(attachmentAdapter);
			}
			if(fromUploadNewVersion) {

				findViewById(ViewIds2.folder_chooser_layout).setVisibility(View.GONE);
			}
			else if(fromUploadFile) {
				this.findViewById(ViewIds2.folder_chooser_button).setOnClickListener(this.activityRef.get());

				findViewById(ViewIds2.folder_chooser_layout).setVisibility(View.VISIBLE);
				this.findViewById(ViewIds2.folder_chooser_button).setVisibility(View.VISIBLE);
				// App type 7 defaults to the parent named "Network Drive" of the root record,
				// which DocumentCache keeps under key "0".
				if(EngageApp.loadAppType() == 7) {
					FolderItem sourceDocument = (FolderItem)DocumentCache.itemsById.get("0");
					if(sourceDocument != null && sourceDocument.parents != null && sourceDocument.parents.size() > 0) {
						for(FolderItem parent : sourceDocument.parents) {
							if(parent.name.equalsIgnoreCase("Network Drive")) {
								folderId = parent.id;
								break;
							}
						}
					}
				} else if((folderId!= null && folderId.equalsIgnoreCase("PROJECT")) || folderId.equalsIgnoreCase("GROUP")
						|| folderId.equalsIgnoreCase("REPORTS_FOLDER_NAME") || folderId.equalsIgnoreCase("Network Drive")
						|| folderId.equalsIgnoreCase("0") || folderId.equalsIgnoreCase("DEPARTMENT")
						|| (folderId.equalsIgnoreCase("OPPORTUNITY") && ChatDataManager.lastFolderId.equals("0"))) {

					// For these placeholder folder ids, and for OPPORTUNITY when no folder was
					// used before, the root's "My Drive" parent becomes the target; folderId is
					// unchanged if the root or that parent is missing.
					FolderItem sourceDocument = (FolderItem) DocumentCache.itemsById.get("0");
					if(sourceDocument != null && sourceDocument.parents != null && sourceDocument.parents.size() > 0) {

						for(FolderItem parent : sourceDocument.parents) {
							if(parent.name.equalsIgnoreCase("My Drive")) {
								folderId = parent.id;
								break;
							}
						}
					}
				}  else if (folderId.equals("0")) {
					folderId = ChatDataManager.lastFolderId;
				}

				// Shows the chosen folder's name and sets the caption hint and limit for it.
				updateFolderLabel();
			}

			if(fromCompose) {
				// Compose hides the caption field entirely.
				this.findViewById(ViewIds2.message_edit_text).setVisibility(View.GONE);
			}
		}
	}

	private void updateFolderLabel() {
		// Does nothing when folderId is not in DocumentCache; otherwise it labels the folder (the
		// root "0" gets the fixed root name) and sets the caption rules.
		BaseItem itemRecord = DocumentCache.itemsById.get(folderId);
		String folderName = null;
		if (itemRecord != null) {
			if(itemRecord.id.equalsIgnoreCase("0")) {
				folderName = this.getString(StringIds.root_folder_name);
			} else {
				folderName = UiUtils.getFolderDisplayName(itemRecord, (Context) this.activityRef.get());
			}

			titleView.setText(folderName);
			EditText commentET = ((EditText)this.findViewById(ViewIds2.message_edit_text));
			FolderItem folderDoc = (FolderItem) DocumentCache.itemsById.get(folderId);
			commentET.setHintTextColor(Color.GRAY);
			// A folder with items and a non-empty folderType limits captions to 250 characters and
			// cuts longer text: 260 typed characters keep the first 250, with the cursor at the
			// end. Other folders with items allow 300.
			if(folderDoc != null && folderDoc.items != null && !folderDoc.items.isEmpty()){
				if(folderDoc.folderType != null && !folderDoc.folderType.isEmpty()){
					commentET.setHint(StringIds.hint_comment_250);
					if(commentET.getText().length() > 250){

						commentET.setText(commentET.getText().subSequence(0, 250));
						commentET.setSelection(250);
					}
					this.setMessageLengthLimit(250);
				}else{
					commentET.setHint(StringIds.hint_comment_300);
					this.setMessageLengthLimit(300);
				}
			} else {
				// A folder without items gets the 300 limit and the select-folder text in its
				// permission label.
				commentET.setHint(StringIds.hint_comment_300);
				this.setMessageLengthLimit(300);
				((EllipsizeTextView) this.findViewById(ViewIds2.folder_permission_text)).setText(this.getString(StringIds.select_folder));
			}
		}
	}

	private void resumePlayback(){
		// Points the presence callback back at this screen; onPause clears it.
		ChatDataManager.presenceHandler = activityRef.get();
		// Audio restarts only if it was playing when the screen paused.
		if (mediaPlayer != null&&isAudioPlaying) {
			mediaPlayer.start();
			uiHandler.postDelayed(playbackTicker, 100);
		}

		// Restores the position saved on pause or by the play button, then resumes the suspended
		// view; -1 means there is nothing to restore.
		if (resumePosition != -1) {
			videoView.requestFocus();
			videoView.seekTo(resumePosition);
			resumePosition = -1;
			videoView.resume();
		}
	}

	/**
	 * Same audio layout setup as the Audio branch of populateNotificationList.
	 */
	@TargetApi(16)
	private void setupAudioPreview() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.setMargins(0, UiUtils.dpToPx((Context) activityRef.get(), 50.0F), 0, 0);
		previewLayout = this.getLayoutInflater().inflate(ResourceIds.audio_preview, null);
		previewLayout.setLayoutParams(params);
		audioIconView=(ImageView)previewLayout.findViewById(ViewIds2.audio_icon);
		seekBar=(SeekBar)previewLayout.findViewById(ViewIds2.seek_bar);
		audioTimeView=(TextView)previewLayout.findViewById(ViewIds2.audio_time_text);
		audioPlayPauseButton=(ImageView)previewLayout.findViewById(ViewIds2.audio_play_pause);
		durationView=(TextView)previewLayout.findViewById(ViewIds2.duration_text);
		audioPlayPauseButton.setOnClickListener(activityRef.get());
		audioIconView.setOnClickListener(activityRef.get());
		seekBar.setVisibility(View.GONE);
		durationView.setVisibility(View.GONE);
		seekBar.setOnSeekBarChangeListener(activityRef.get());
		mediaPlayer=new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		if(EngageApp.loadAppType()!=6) {
			audioPlayPauseButton.setColorFilter(ContextCompat.getColor(activityRef.get(),ColorIds.theme_color));
			seekBar.getProgressDrawable().setColorFilter(ContextCompat.getColor(activityRef.get(),ColorIds.theme_color), PorterDuff.Mode.SRC_ATOP);
			if(15<Build.VERSION.SDK_INT)
				seekBar.getThumb().setColorFilter(ContextCompat.getColor(activityRef.get(),ColorIds.theme_color), PorterDuff.Mode.SRC_ATOP);
		}
		mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
	}

	/**
	 * Same image/video layout setup as the last branch of populateNotificationList.
	 */
	private void setupVideoPreview() {
		LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		previewLayout=this.getLayoutInflater().inflate(ResourceIds.video_preview, null);
		previewLayout.setLayoutParams(params);
		videoView=(VideoView)previewLayout.findViewById(ViewIds2.video_view);
		imagePreviewView=(ImageView)previewLayout.findViewById(ViewIds2.image_preview);
		playButton=(ImageView)previewLayout.findViewById(ViewIds2.play_button);
		seekBar=(SeekBar)previewLayout.findViewById(ViewIds2.seek_bar);
		mediaController= new MediaController(activityRef.get());
		mediaController.setAnchorView(videoView);
	}

	/**
	 * Same file layout setup as the File branch of populateNotificationList.
	 */
	private void setupFilePreview() {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		previewLayout = this.getLayoutInflater().inflate(ResourceIds.file_preview, null);
		previewLayout.setLayoutParams(params);
		fileNameView = (TextView) previewLayout.findViewById(ViewIds2.file_name_text);
		fileTypeView = (TextView) previewLayout.findViewById(ViewIds2.file_type_text);
		fileSizeView = (TextView) previewLayout.findViewById(ViewIds2.file_size_text);
		fileDateView = (TextView) previewLayout.findViewById(ViewIds2.file_date_text);
		fileTitleView = (TextView) previewLayout.findViewById(ViewIds2.file_title_text);
		fileIconView = (ImageView) previewLayout.findViewById(ViewIds2.file_icon);
		fileActionView = (TextView) previewLayout.findViewById(ViewIds2.file_action_button);
		fileActionView.setOnClickListener(activityRef.get());
		ViewPressEffects.attach(fileActionView);
	}

	private void  playAudio(View view){
		try {
			// The tapped view's tag is the item index set in showItem, and the item's title is the
			// file path.
			String path=attachmentList.get(Utility.getViewTagInt(view)).title;

			if(path!=null) {
				isAudioPlaying = true;
				mediaPlayer.setDataSource(getApplicationContext(), Uri.parse("file://" + path));
				mediaPlayer.setOnPreparedListener(new PreviewPreparedListener(this));
				// prepare runs synchronously, so the player is ready when start is called on the
				// next line.
				mediaPlayer.prepare();
				mediaPlayer.start();
				seekBar.setVisibility(View.VISIBLE);
				durationView.setVisibility(View.VISIBLE);
				audioIconView.setVisibility(View.INVISIBLE);
				audioPlayPauseButton.setImageResource(ViewIds.ic_attachment_pause);
				uiHandler.postDelayed(playbackTicker, 100);
			}
		} catch (Exception e) {
			// Any failure resets the player and both flags, so the next tap prepares from scratch.
			ErrorLogger.log(e);
			isAudioPlaying = false;
			isAudioReset = true;
			mediaPlayer.reset();
		}
	}

	/**
	 * Removes the item at the given index and shows the neighbouring one.
	 * @param index      Position of the item to remove.
	 * @param removeItem Whether the cached thumbnail of the item is removed too.
	 */
	private void removeItem(int index, boolean removeItem)
	{
		if (!removeItem)
		{
			if (this.attachmentList.size() != 0)
			{
				// pvTag is the shown index; each branch below leaves it pointing at a valid item.
				int pvTag = Integer.parseInt(this.previewContainer.getTag().toString());
				// Removing the shown item shifts the list, so the same index now holds the next
				// item. With 3 items, removing shown index 1 shows the former index 2 at index 1;
				// removing shown index 2 shows index 1.
				if (index == pvTag)
				{
					this.attachmentList.remove(index);
					// The last item was removed: the empty list is returned with noImageSelected,
					// using code 3 for share and 2012 otherwise.
					if ((this.attachmentList.size() == 0) && (index == 0))
					{
						Intent i=new Intent();
						i.putExtra("captured_list", this.attachmentList);
						i.putExtra("isFromAttachment", true);
						i.putExtra("noImageSelected", true);
						if(fromShare)
							this.setResult(shareFlowCode, i);
						else
							this.setResult(2012, i);
						closeWithResult();
					}
					else if (index < this.attachmentList.size())
					{
						this.previewContainer.setTag(index);
						showItem(index);
					}
					else if (index - 1 <= this.attachmentList.size())
					{
						pvTag = index - 1;
						this.previewContainer.setTag(pvTag);
						showItem(pvTag);
					}
				}
				else if (index < pvTag)
				{
					// Removing an earlier item shifts the shown one down: with index 2 shown,
					// removing index 0 makes the shown index 1.
					this.attachmentList.remove(index);

					pvTag--;
					this.previewContainer.setTag(pvTag);
					showItem(pvTag);
				}
				else {
					// Removing a later item leaves the shown index unchanged; showItem redraws it.
					this.attachmentList.remove(index);
					this.previewContainer.setTag(pvTag);
					showItem(pvTag);
				}
			}
		}
		else
		{
			if (this.attachmentList.size() != 0)
			{
				int pvTag = Integer.parseInt(this.previewContainer.getTag().toString());

				// Also drops the clsList entry whose label matches the item's path, such as a
				// cached thumbnail.
				MenuItem2 menuItem = new MenuItem2();
				int clsIndex = menuItem.indexOfLabel(this.attachmentList.get(index).title);

				if (clsIndex != -1) {

					ChatDataManager.clsList.remove(clsIndex);
				}

				if (index == pvTag)
				{
					this.attachmentList.remove(index);
					if ((this.attachmentList.size() == 0) && (index == 0))
					{
						Intent i=new Intent();
						i.putExtra("captured_list", this.attachmentList);
						i.putExtra("isFromAttachment", true);
						i.putExtra("noImageSelected", true);
						if(fromShare)
							this.setResult(shareFlowCode, i);
						else
							this.setResult(2012, i);
						closeWithResult();
					}
					else if (index < this.attachmentList.size())
					{
						this.previewContainer.setTag(index);
						showItem(index);
					}
					else if (index - 1 <= this.attachmentList.size())
					{
						pvTag = index - 1;
						this.previewContainer.setTag(pvTag);
						showItem(pvTag);
					}
				}
				else if (index < pvTag)
				{
					this.attachmentList.remove(index);

					pvTag--;
					this.previewContainer.setTag(pvTag);
					showItem(pvTag);
				}
				else {
					this.attachmentList.remove(index);
					this.previewContainer.setTag(pvTag);
					showItem(pvTag);
				}
			}
		}

		// The title may contain a count, so it is recomputed after every removal.
		refreshHeaderTitle();
	}

	/**
	 * Seeks only on user drags; progress set from code arrives with fromUser false and is not fed
	 * back into the player.
	 */
	@Override public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) { if (mediaPlayer!=null&&fromUser) mediaPlayer.seekTo(progress); }

	// MediaPlayerControl for the video preview
	@Override public void start() {
		// start and pause here do not drive the view; they only keep resumePosition in step.
		resumePosition = -1;
	}

	@Override public void pause() {
		resumePosition=videoView.getCurrentPosition();
	}

	/**
	 * Duration, position and playing state come straight from videoView.
	 */
	@Override public int getDuration() {
		return videoView.getDuration();
	}
	@Override public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}
	@Override public boolean isPlaying() {
		return videoView.isPlaying();
	}

	/**
	 * Sends every item into the conversation, resolving or starting it first, with the same steps
	 * as the share branch of onClick but without saving a caption.
	 */
	private void sendPendingAttachments() {

		boolean networkStatus=Utility.isNetworkConnected2(getApplicationContext());
		if(Utility.isAirplaneModeOn(getApplicationContext()) && !networkStatus){
			Message msg = messageHandler.obtainMessage(-1, -162, 1,getString(StringIds.airplane_mode_on)+ " " + getString(StringIds.turn_off_airplane_mode));
			messageHandler.sendMessage(msg);
			return;
		}
		else if(!networkStatus){
			Message msg = messageHandler.obtainMessage(2, -168,-168);
			messageHandler.sendMessage(msg);
			return;
		}

		Bundle bundle2 = getIntent().getExtras();
		if(bundle2!=null){
			isGroup=bundle2.getBoolean("isGroup", false);
			if(conversationId==null && !isGroup){
				String colleagueId=bundle2.getString("colleague_felix_id", "");
				ChatRequestHelper.startConversation(activityRef.get(), colleagueId, "", "", "", 1,
						"", "", "", Utility.getDefaultCallback());
				return;
			}
			if(conversationId!=null){
				ConversationCache.getInstance();
				currentConversation= ConversationCache.getConversation(conversationId);
				if(currentConversation==null && !isGroup){
					String colleagueId=bundle2.getString("colleague_felix_id", "");
					ColleagueCache.getInstance();
					Contact colleague=ColleagueCache.getColleague(colleagueId);
					currentConversation=ConversationCache.getInstance().addChat2(conversationId, new String[]{colleagueId, Engage.felixId}, getApplicationContext(), true, true, colleague!=null?colleague.felixId:"");
					currentConversation.readOnly=isGroup;
				}
				else if(currentConversation==null){
					currentConversation=ConversationCache2.getConversation(conversationId);
					if(currentConversation==null){
						currentConversation=(Folder) ConversationCache2.pendingOthers.findByKey(conversationId);
					}
					if(currentConversation!=null){
						currentConversation.readOnly=isGroup;
					}
				}

				showProgress();
				progressDialog.setSharingText("1", ""
						+ attachmentList.size());

				for (int i = 0; i < attachmentList.size(); i++) {
					sendAttachment(attachmentList.get(i));
				}
			}
		}
	}

	/**
	 * apiCall.requestCode is used as the task code here. Only non-cached responses are handled. A
	 * failed response dismisses the progress dialog before any counting is done.
	 */
	@Override public final Response2 handleServerResponse(HttpRequest2 apiCall) {
		Response2 res=super.handleServerResponse(apiCall);
		int taskCode=apiCall.requestCode;
		// Cached responses pass through untouched.
		if(!res.fromCache){
			if(res.failed) {
				if(progressDialog!=null)	progressDialog.dismiss();
				String response= res.body;
				// A failed task 256 posts its body with arg2 4 but, unlike task 12, counts
				// nothing.
				if(taskCode==256){
					Message msg=messageHandler.obtainMessage(1, taskCode, 4, response);
					messageHandler.sendMessage(msg);
				}else if(taskCode==12){
					// A failed upload's message is marked removed and dropped from the
					// conversation, the newest remaining message becomes the cover, and
					// SaveAttachmentThread runs with it.
					if(apiCall.tag!=null && apiCall.tag instanceof ChatMessage){
						ChatMessage engageMessage=(ChatMessage)apiCall.tag;
						if(this.currentConversation!=null){
							engageMessage.removed = true;
							this.currentConversation.items.remove(engageMessage.id);
							if(this.currentConversation.items.size() > 0){
								this.currentConversation.cover = this.currentConversation.items.get(this.currentConversation.items.size()-1);
							}
							new SaveAttachmentThread(this, engageMessage).start();
						}
					}
					// The failure is counted even when the tag is not a ChatMessage.
					failedCount++;
					Message msg=messageHandler.obtainMessage(1, taskCode, 4, response);
					messageHandler.sendMessage(msg);
				}
			}
			else if(taskCode==12){
				ackCount++;
				Message msg=messageHandler.obtainMessage(1, taskCode, 3, "");
				messageHandler.sendMessage(msg);
			}
			else if(taskCode==261 && apiCall.tag!=null && apiCall.tag instanceof Folder)
			{
				// Task 261 answers a conversation start: its Folder tag supplies the id and the
				// conversation, and then every item is sent.
				conversationId=((Folder)apiCall.tag).id;
				// A null or empty id sends nothing.
				if(conversationId!=null && conversationId.length()!=0) {
					this.currentConversation=(Folder)apiCall.tag;

					Message msg=messageHandler.obtainMessage(1, taskCode, 3);
					messageHandler.sendMessage(msg);

					for(int i = 0; i < attachmentList.size(); i++)
					{
						// Each item's key becomes the timestamp taken just before its send.
						long iTimestamp = System.currentTimeMillis();
						sendAttachment(attachmentList.get(i));
						attachmentList.get(i).key = String.valueOf(iTimestamp);
					}
					StringBuilder builder = new StringBuilder("gotResponse START_CONVERSATION 2");
					builder.append(conversationId).append(currentConversation);
				}
			}
		}
		// Returns apiCall.response, not the Response2 built by the base class.
		return apiCall.response;
	}

	private void sendAttachment(FeedItem attachment) {
		// Items without a detail, or sent while external storage is not mounted, are skipped and
		// no outcome is counted for them.
		if (attachment.detail == null || attachment.detail.trim().length() <= 0) { return; }
		if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
		{
			Utility.showToast((Context) this.activityRef.get(), getString(StringIds.sd_card_not_mounted), Toast.LENGTH_LONG);
			return;
		}
		long currentTimeStamp = System.currentTimeMillis();
		int size=0;
		if(attachment.kind.getBytes()==null){
			size=16;
		}else{
			size=2;
		}
		// The message is built from the caption bytes and one current timestamp, passed both as a
		// string and as a long, plus this user's id and name.
		ChatMessage engageMessage = new ChatMessage(Engage.felixId, String.valueOf(currentTimeStamp), attachment.kind.getBytes(), (byte)size, (byte)1, currentTimeStamp, Engage.userName);

		// chatType copies the user's self status; types 1 and 3 later add ack parameters to the
		// upload and to the IM.
		engageMessage.chatType=ChatDataManager.selfStatusCode;

		// readOnly, taken from isGroup when send resolves the conversation, picks the team or
		// coworker analytics label.
		if(engageMessage.chatType==1)
		{
			if (currentConversation!=null&&currentConversation.readOnly) {
				AnalyticsTracker.trackEvent("a_team_conversation", "conversation", "messages_stats", "read_receipt_attachment");
			} else {
				AnalyticsTracker.trackEvent("a_coworker_conversation", "conversation", "messages_stats", "read_receipt_attachment");
			}
		} else if(engageMessage.chatType==3) {
			if (currentConversation!=null&&currentConversation.readOnly) {
				AnalyticsTracker.trackEvent("a_team_conversation", "conversation", "messages_stats", "time_bomb_attachment");
			} else {
				AnalyticsTracker.trackEvent("a_coworker_conversation", "conversation", "messages_stats", "time_bomb_attachment");
			}
		}
		AnalyticsTracker.trackEvent("attachment", "conversation", "messages_stats", "shared_from_other_app");

		// The document record is built from the item's detail, path, MIME type, timestamp and
		// body, plus the message's size and MIME type.
		DocumentItem att=new DocumentItem(""+System.currentTimeMillis(), attachment.detail, "", attachment.title, MediaFileUtils.getMimeType(attachment.title), "" + attachment.timestamp,attachment.body,"",""+engageMessage.size,"",engageMessage.mimeType,"","0","","N","N","N","","");
		// Images get a thumbnail decoded and scaled to attachment_thumbnail_size in both
		// directions, or reuse a cached clsList icon; layout type 9.
		if (MediaFileUtils.isImage(MediaFileUtils.getExtension(attachment.title))) {
			try {
				MenuItem2 menuItem = new MenuItem2();
				int itemIndex = menuItem.indexOfLabel(attachment.title);
				if (itemIndex == -1) {
					Bitmap bitmap = MediaFileUtils.decodeScaledBitmap(attachment.title,(int) getResources().getDimension(ResourceIdsPrimary.attachment_thumbnail_size), (int)getResources().getDimension(ResourceIdsPrimary.attachment_thumbnail_size));
					Bitmap bitmap_2 = MediaFileUtils.scaleBitmap(bitmap, (int) getResources().getDimension(ResourceIdsPrimary.attachment_thumbnail_size), (int)getResources().getDimension(ResourceIdsPrimary.attachment_thumbnail_size));
					att.icon = new BitmapDrawable(getResources(), bitmap_2);
					if(bitmap!=null){
						bitmap.recycle();
					}
				}
				else {
					att.icon = ChatDataManager.clsList.get(itemIndex).icon;
				}
			}
			catch(Exception e){ErrorLogger.log(e);}
			att.rating = "image";
			att.localPath= attachment.title;
			engageMessage.layoutType= 9;
		}
		else if (MediaFileUtils.isVideo(MediaFileUtils.getExtension(attachment.title))) {
			// Videos use a cached thumbnail or the default video thumbnail; layout type 18.
			MenuItem2 menuItem = new MenuItem2();
			int itemIndex = menuItem.indexOfLabel(attachment.title);
			if (itemIndex == -1)
				att.icon = new BitmapDrawable(getResources(), ChatDataManager.getDefaultVideoThumbnail(this.activityRef.get()));
			else {
				att.icon = ChatDataManager.clsList.get(itemIndex).icon;
			}

			att.rating = "video";
			engageMessage.layoutType= 18;
		} else if (MediaFileUtils.isAudio(MediaFileUtils.getExtension(attachment.title))) {
			// Audio keeps the item's parentId in sortKey; layout type 16.
			att.rating = "audio";
			att.sortKey=attachment.parentId;
			engageMessage.layoutType= 16;
		} else {
			// Any other file gets a file icon from the chat set in chat and share flows; layout
			// type 14.
			engageMessage.layoutType= 14;
			if(!fromChat&&!fromShare){
				att.icon = this.getResources().getDrawable(MediaFileUtils.getFileIconResource(attachment.title));
			}else{
				att.icon = this.getResources().getDrawable(MediaFileUtils.getChatFileIconResource(attachment.title));
			}
		}

		// the file's path, which the upload (-180) reads
		att.filePath = attachment.title;
		engageMessage.attachment=att;

		// Only with a known conversation is the message added (skipped when Engage.localOnly),
		// made the cover, and posted as -180 to queue the upload; without one nothing is posted
		// for this item.
		if (currentConversation != null) {
			engageMessage.conversation = currentConversation;
			if(!Engage.localOnly){
				currentConversation.addMessage(engageMessage);
			}
			currentConversation.cover=engageMessage;
			AnalyticsTracker.trackEvent("attachment", "conversation", "messages_stats", attachment.extra);
			Message msg = messageHandler.obtainMessage(2, -180, -180, engageMessage);
			messageHandler.sendMessage(msg);
		}
	}

	@Override public final void onUpdate(Object sender, Object value) {
		// Progress callback of an upload: a ChatMessage tag on the request gets uploadStatus 1,
		// the value as mode and the transaction as sender.
		ImageRequest2 transaction=(ImageRequest2)sender;
		HttpRequest request=transaction.transaction.getHttpRequest();
		if(request.tag!=null && request.tag instanceof ChatMessage){
			ChatMessage message=(ChatMessage)request.tag;
			int size=(Integer)value;
			message.attachment.uploadStatus =1;
			message.mode=size;
			message.sender=transaction;
		}
	}

	/**
	 * Upload result per message. "2" means the file is up, unless uploadStatus is already 3, which
	 * is counted as a failure. "0" sets uploadStatus 3 and "3" sets uploadStatus 4, and both are
	 * counted via failedCount. Any status other than "2" marks flags2 1 and removes the message
	 * from the conversation.
	 */
	@Override public final void onChange(Object source, Object tag) {
		String fileStatus = (String)tag;
		if(source instanceof ChatMessage)	{
			ChatMessage engageMessage=(ChatMessage)source;
			StringBuilder builder = new StringBuilder("onUploadFileHandled() engageMessage: ");
			builder.append(engageMessage);
			if(fileStatus.equals("2"))	{
				// An upload already marked 3 counts as a failure even when status "2" arrives.
				if(engageMessage.attachment.uploadStatus==3){
					engageMessage.flags2 = 1;
					engageMessage.attachment.uploadStatus  = 3;
					failedCount++;
					Message msg=messageHandler.obtainMessage(1, 12, 4, getResources().getString(StringIds.upload_failed));
					messageHandler.sendMessage(msg);
					return;
				}

				engageMessage.attachment.uploadStatus =  2;
				engageMessage.uploadedTime=System.currentTimeMillis();

				if(engageMessage.conversation != null)
				{
					if(engageMessage.conversation.readOnly){
						AnalyticsTracker.trackEvent("a_team_conversation", "attachment", "server_response_success", "attachment_upload_success");
					} else {
						AnalyticsTracker.trackEvent("a_coworker_conversation", "attachment", "server_response_success", "attachment_upload_success");
					}
				}
				// A message with data is also sent as an IM, with ack flags from chatType, and the
				// method returns without changing ackCount. Network warnings are posted but do not
				// stop the send.
				if(engageMessage.data!=null && engageMessage.data.length>0){
					boolean networkStatus=Utility.isNetworkConnected2(getApplicationContext());
					if(Utility.isAirplaneModeOn(getApplicationContext()) && !networkStatus){
						Message msg = messageHandler.obtainMessage(-1, -162, 1,getString(StringIds.airplane_mode_on)+ " " + getString(StringIds.turn_off_airplane_mode));
						messageHandler.sendMessage(msg);
					}
					else if(!networkStatus){
						Message msg = messageHandler.obtainMessage(2, -168, -168);
						messageHandler.sendMessage(msg);
					}

					String replyType;
					boolean ack;
					if(engageMessage.chatType==1)
					{
						ack=true;
						replyType="T";
					}
					else if(engageMessage.chatType!=3){
						ack=false;
						replyType="";
					}
					else {
						ack=true;
						replyType="D";
					}

					if(engageMessage.chatType!=0)	{
						engageMessage.ackRequired=true;
					}
					Utility.sendIMMessage(new String[]{Engage.sessionKey, conversationId, Engage.felixId, isGroup?"groupchat":"chat", engageMessage.id, Engage.userName,
							new String(engageMessage.data), ack?"true":"false", replyType, engageMessage.attachment!=null?engageMessage.attachment.id:""}, engageMessage,
							(ActivityContext) activityRef.get());
					return;
				}
				// Otherwise, unless local only, the message goes to runInBackground with the
				// conversation id, and it counts as one acknowledgement.
				if(!Engage.localOnly)
					Utility.runInBackground(engageMessage, currentConversation.id, (Context)this.activityRef.get());
				ackCount++;
				Message msg=messageHandler.obtainMessage(1, 12, 3, "");
				messageHandler.sendMessage(msg);
				return;
			}
			if(fileStatus.equals("0"))	{
				engageMessage.attachment.uploadStatus  = 3;
				failedCount++;
				Message msg=messageHandler.obtainMessage(1, 12, 4, getResources().getString(StringIds.upload_failed));
				messageHandler.sendMessage(msg);
			}
			else if(fileStatus.equals("3")){
				engageMessage.attachment.uploadStatus  = 4;
				failedCount++;
				Message msg=messageHandler.obtainMessage(1, 12, 4, getResources().getString(StringIds.upload_failed));
				messageHandler.sendMessage(msg);
			}
			// Reached for every status except "2", including statuses not matched above, which set
			// flags2 here without counting.
			engageMessage.flags2 =1;
			if(engageMessage.conversation != null){
				if(engageMessage.conversation.readOnly){
					AnalyticsTracker.trackEvent("a_team_conversation", "attachment", "server_response_failure", "attachment_upload_failure");
				}
				else {
					AnalyticsTracker.trackEvent("a_coworker_conversation", "attachment", "server_response_failure", "attachment_upload_failure");
				}
			}
			// SelectLastAttachmentThread runs with the removed message once it has been dropped
			// from the conversation.
			if(currentConversation!=null){
				engageMessage.removed = true;
				currentConversation.items.remove(engageMessage.id);
				new SelectLastAttachmentThread(this, engageMessage).start();
			}
		}
	}

	/**
	 * Same IM send as the data branch of onChange: warnings for airplane mode or no network are
	 * posted, yet the send still goes ahead.
	 */
	private void sendMessageToServer(ChatMessage param) {
		boolean networkStatus=Utility.isNetworkConnected2(getApplicationContext());
		if(Utility.isAirplaneModeOn(getApplicationContext()) && !networkStatus){
			Message msg = messageHandler.obtainMessage(-1, -162, 1,getString(StringIds.airplane_mode_on)+ " " + getString(StringIds.turn_off_airplane_mode));
			messageHandler.sendMessage(msg);
		}
		else if(!networkStatus){
			Message msg = messageHandler.obtainMessage(2, -168, -168);
			messageHandler.sendMessage(msg);
		}

		String replyType;
		boolean ack;
		// chatType 1 asks for ack type T, 3 for D, and any other type for none; e.g. chatType 2
		// sends "false" and "".
		if(param.chatType==1)
		{
			ack=true;
			replyType="T";
		}
		else if(param.chatType!=3){
			ack=false;
			replyType="";
		}
		else {
			ack=true;
			replyType="D";
		}

		if(param.chatType!=0)	{
			param.ackRequired=true;
		}
		Utility.sendIMMessage(new String[]{Engage.sessionKey, conversationId, Engage.felixId, isGroup?"groupchat":"chat", param.id, Engage.userName,
				new String(param.data), ack?"true":"false", replyType, param.attachment!=null?param.attachment.id:""}, param, (ActivityContext) activityRef.get());
	}

	@Override public final void onModel(ChatMessage message) {
		// Only a message in the conversation being shared into is handled; it counts as a failure,
		// is removed, the cover moves to the newest remaining message, and AttachmentSyncThread
		// runs.
		if(message!=null && message.conversation!=null && message.conversation.id!=null && currentConversation!=null && currentConversation.id!=null && message.conversation.id.equals(currentConversation.id)){
			if(progressDialog!=null)	progressDialog.dismiss();

			failedCount++;

			if(currentConversation!=null){
				message.removed = true;

				currentConversation.items.remove(message.id);
				if(currentConversation.items.size() > 0){
					currentConversation.cover = currentConversation.items.get(currentConversation.items.size() - 1);
				}
				new AttachmentSyncThread(this, message).start();
			}
			Message msg=messageHandler.obtainMessage(1, 12, 4, getResources().getString(StringIds.upload_failed));
			messageHandler.sendMessage(msg);
		}
	}

	@Override public final void onParams(HashMap params) {
		try	{
			StringBuilder builder = new StringBuilder("gotPush() BEGIN ");
			builder.append(params);
			// Push type 9 during a share counts as one acknowledgement; a pushType that is not an
			// Integer throws, and the exception is logged.
			if(params != null && params.containsKey("pushType") && ((Integer)params.get("pushType")).intValue()==9 && this.fromShare)	{
				ackCount++;
				Message msg= messageHandler.obtainMessage(1, 12, 3, "");
				messageHandler.sendMessage(msg);
			}
		}
		catch(Exception e) {
			ErrorLogger.log(e);
		}
	}

	private void registerPushListener(){
		// Makes this screen the push service's IM listener and ChatDataManager's model listener;
		// onStop undoes both.
		if(PushService.getInstance()!=null){
			PushService.getInstance().imListener=this.activityRef.get();
			ChatDataManager.setModelListener((ModelListener) this.activityRef.get());
		}
	}

	@Override protected void onStop() {
		super.onStop();
		// Clears the model listener and removes this screen as IM listener, pairing with
		// registerPushListener.
		ChatDataManager.setModelListener((ModelListener) null);
		if (PushService.getInstance() != null) {
			PushService.getInstance().removeImListener((PushListener) this.activityRef.get());
		}
	}

	@Override public final void showProgress() {
		// The dialog shows only when UiUtils reports the activity as running.
		if (UiUtils.isActivityRunning(contextRef.get())) {
			progressDialog.show();
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the folder chooser's result 501 for request 100 with data changes the folder.
		if(resultCode == 501 && requestCode == 100 && data != null) {
			folderId = data.getStringExtra("folderId");
			updateFolderLabel();
		}
	}

	/**
	 * Same hint and limit rules as the second half of updateFolderLabel, without setting the
	 * folder label.
	 */
	private void updateMessageHint() {
		EditText commentET = ((EditText)this.findViewById(ViewIds2.message_edit_text));
		FolderItem folderDoc = (FolderItem) DocumentCache.itemsById.get(folderId);
		commentET.setHintTextColor(Color.GRAY);
		if(folderDoc != null && folderDoc.items != null && !folderDoc.items.isEmpty()){
			if(folderDoc.folderType != null && !folderDoc.folderType.isEmpty()){
				commentET.setHint(StringIds.hint_comment_250);
				if(commentET.getText().length() > 250){
					commentET.setText(commentET.getText().subSequence(0, 250));
					commentET.setSelection(250);
				}
				this.setMessageLengthLimit(250);
				return;
			}
			commentET.setHint(StringIds.hint_comment_300);
			this.setMessageLengthLimit(300);
			return;
		}
		commentET.setHint(StringIds.hint_comment_300);
		this.setMessageLengthLimit(300);
		((EllipsizeTextView) this.findViewById(ViewIds2.folder_permission_text)).setText(this.getString(StringIds.select_folder));
	}

	private void setMessageLengthLimit(int limit) {
		EditText text = (EditText) findViewById(ViewIds2.message_edit_text);
		// Clearing first means getFilters returns that empty array, so the new length filter
		// always replaces earlier ones; a later call with 250 replaces a 300 limit instead of
		// adding to it.
		text.setFilters(new InputFilter[0]);
		InputFilter.LengthFilter filter = new InputFilter.LengthFilter(limit);
		InputFilter[] filters = text.getFilters();
		if (filters != null && filters.length == 0) {
			text.setFilters(new InputFilter[]{filter});
			return;
		}
		text.setFilters(Utility.appendFilter(filters, filter));
	}

	@Override public final void onLoaded(HashMap map) {
		// Only a message whose conversation is the very object in currentConversation sets
		// allSent.
		if (map.containsKey("data")) {
			ChatMessage message = (ChatMessage) map.get("data");
			if (message != null && message.conversation != null && message.conversation == currentConversation) {
				allSent = true;
				// An active conversation is marked inactive locally and updateConversation is
				// requested; inactive or deleted ones are left unchanged.
				if (!currentConversation.status.equalsIgnoreCase(ConversationStates.STATE_INACTIVE)
						&& !currentConversation.status.equalsIgnoreCase(ConversationStates.STATE_DELETED)) {
					message.conversation.status = ConversationStates.STATE_INACTIVE;
					ChatRequestHelper.updateConversation(activityRef.get(), 0, "0", Utility.getDefaultCallback());
				}
			}
		}
	}

	/**
	 * Static helpers that set or clear ChatDataManager.loadedListener.
	 */
	private static void setListener(LoadedListener listener) { ChatDataManager.loadedListener=listener; }
	private static void clearListener() { ChatDataManager.loadedListener=null; }

	private static void beforeSend() {}

	private static void afterSend() {}

	@Override public final void onStatus(String status) { }

	/**
	 * Report to the controller that pausing and seeking are not supported.
	 */
	@Override public boolean canPause() {
		return false;
	}
	@Override public boolean canSeekBackward() {
		return false;
	}
	@Override public boolean canSeekForward() {
		return false;
	}

	@Override public final void setupPopup() { }

	@Override public final void resetModes() { }

	@Override public int getAudioSessionId() {
		return 0;
	}

	@Override public int getBufferPercentage() {
		return 0;
	}

	@Override public void onStartTrackingTouch(SeekBar seekBar) { }
	@Override public void onStopTrackingTouch(SeekBar seekBar) { }

	@Override public final void onRun() { }

	@Override public final void onHalt() { }

	/**
	 * Does nothing; audio seeking goes through onProgressChanged.
	 */
	@Override
	public void seekTo(int i) { }
}
