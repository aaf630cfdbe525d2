package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.exoplyer2.StreamingView;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ActivityContext;
import unnamed.ChatDataManager;
import unnamed.Conversation;
import unnamed.Contact;
import unnamed.DocumentCache;
import unnamed.DocumentItem;
import unnamed.ErrorLogger;
import unnamed.ChatMessage;
import unnamed.LoadCallback;
import unnamed.UpdateCallback;
import unnamed.ImageInfo2;
import unnamed.ImageLoadCallback;
import unnamed.TransactionQManager;
import unnamed.TypedRequest;
import unnamed.VideoPlayer;

/**
 * This adapter binds chat rows for file attachments, videos and images in a RecyclerView. It also
 * receives load, update and image-load callbacks.
 */
public class ChatMessageAdapter2 extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadCallback,
		UpdateCallback, ImageLoadCallback {

	/**
	 * This is static, so the position read in openStreamingView comes from the player shared by
	 * all adapter instances.
	 */
	static VideoPlayer mediaController;
	protected static final String TAG;
	protected Activity activity;
	protected LoadCallback callback;
	protected ActivityContext callback2;
	public HashMap cache;
	protected TypingIndicatorHandler downloadHelper;
	public int lastPosition2 = 0;
	String currentUrl = "";
	/**
	 * Soft references let the listener and image view be reclaimed under memory pressure. get()
	 * can return null after that.
	 */
	private SoftReference<ImageLoadCallback> cachedListener;
	private SoftReference<CustomImageView> cachedImageView;
	Drawable placeholderDrawable = null;
	private boolean autoPlayEnabled = false;
	StreamType streamType;
	View anchorView;
	TextView anchorTextView;
	protected Context context;
	protected Conversation conversation;
	protected View.OnClickListener clickListener;

	/**
	 * This binds a file attachment row. The first branch shows download state and the second shows
	 * upload state.
	 */
	private void bindMediaItem(GridItemViewHolder holder, ChatMessage message,
                               int position) {
		applyCardRadius(holder.cardView);
		holder.rootView.setVisibility(View.VISIBLE);
        bindSelectableGroup(message, (ViewGroup) holder.rootView, holder.checkBox);
		holder.rootView.setTag(message);

		if (message.replyText != null) {
			Contact replyUser = Engage.pendingIntentData;
		}

		bindCardImage(message, holder.imageView, holder.layoutC, holder.cardView);
		bindCardLayout(message, holder.layoutE, holder.durationView, holder.layoutA, holder.detailView, holder.titleView, holder.imageView2);

		if(message.viewType == 3) {
			bindDetailLayout(message,holder.layoutE,holder.titleView,holder.detailView,holder.layoutF);
		}
		holder.layoutE.setVisibility(View.VISIBLE);

		updateTextVisibility(message,holder.detailView,holder.titleView,holder.dividerView);
		updateTextVisibility(message,holder.layoutB, holder.titleView, holder.rootView);

		setFormattedTime(holder.subtitleView, message.timestamp);
        bindTitleViews(message, holder.textView, holder.textView2);

		// This branch handles attachments whose pageIndex is below 1 or exactly 2. Every other
		// pageIndex goes to the upload branch below.
		if (message.attachment == null || message.attachment.pageIndex < 1
				|| message.attachment.pageIndex == 2) {
			bindStatusText(message, holder.titleView);
			bindTextAt(holder.titleView,holder.layoutE,position);
            bindLongActions(holder.titleView);

			Drawable drawableObject = message.attachment.icon;
			if (drawableObject != null) {
				holder.customImageView.setImageDrawable(drawableObject);
			} else {
				cachedImageView = new SoftReference<CustomImageView>(holder.customImageView);
				// The resolved file-type icon is stored on the attachment, so later binds take the
				// first branch and skip the resource lookup.
				message.attachment.icon = activity.getResources().getDrawable(MediaFileUtils.getFileTypeLabelRes(message.attachment.fileName));
				holder.customImageView.setImageDrawable(message.attachment.icon);
			}

			// A maxPage of -1 hides all download progress. A maxPage of 1 shows the download view.
			// Any other value shows layoutB without progress.
			if (message.attachment.maxPage == -1) {
				holder.thumbView.setVisibility(View.GONE);
				holder.layoutD.setVisibility(View.GONE);
				attachListeners(holder.customImageView, message);
				attachListeners(holder.layoutF, message);

			} else {
				if (message.attachment.maxPage == 1) {

					holder.layoutB.setVisibility(View.VISIBLE);
					// The mode tag is set before the view is passed to updateDownloadView.
					holder.layoutD.setTag(Integer.valueOf(message.mode));
					TransactionQManager.getInstance().updateDownloadView(
							message, message.sender, holder.layoutD);
					holder.layoutD.setVisibility(View.VISIBLE);

					attachListeners(holder.customImageView, message);
					attachListeners(holder.layoutF, message);
					bindThumbState(message, holder.thumbView);
				} else {
					holder.thumbView.setVisibility(View.GONE);
					holder.layoutD.setVisibility(View.GONE);
					holder.layoutB.setVisibility(View.VISIBLE);
					attachListeners(holder.customImageView, message);
					attachListeners(holder.layoutF, message);

				}

			}

		} else {
			Drawable drawableObject = message.attachment.icon;
			bindStatusText(message, holder.titleView);
			holder.customImageView.setTag(message);
			if (drawableObject != null) {
				holder.customImageView.setImageDrawable(drawableObject);
				holder.thumbView.setVisibility(View.INVISIBLE);
			}
			this.currentUrl = message.attachment.description;

			int status = message.attachment.pageIndex;
			// Upload progress stays visible unless the status is 3, 1000 or 4 and flags2 is also
			// 1. For example, status 3 with flags2 0 still shows the upload view.
			if (status != 3 && status != 1000 && status != 4
					|| message.flags2 != 1) {
				holder.thumbView.setVisibility(View.VISIBLE);
				holder.layoutD.setTag(Integer.valueOf(message.mode));
				TransactionQManager.getInstance().updateUploadView(
						message, message.sender, holder.layoutD);
				holder.layoutD.setVisibility(View.VISIBLE);
			} else {
				holder.thumbView.setVisibility(View.INVISIBLE);
				holder.layoutD.setVisibility(View.GONE);

				message.flags2 = 1;

				holder.layoutB.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.imageView.setTag(message);
				holder.imageView.setOnClickListener(clickListener);
			}
			bindThumbnailView(holder.thumbView, holder.customImageView, message);
		}

		// Holders are recycled, so layoutG is set explicitly in both cases to avoid keeping a
		// previous row's visibility.
		if(message.viewType == 1) {
			holder.layoutG.setVisibility(View.VISIBLE);
		} else {
			holder.layoutG.setVisibility(View.GONE);
		}

	}

	/**
	 * This binds a video row. The upload branch shows a local thumbnail, and the other branch
	 * requests a streaming URL and may play it inline.
	 */
	private void bindVideoItem(VideoItemViewHolder holder, ChatMessage message,
                               int position) {
		applyCardRadius(holder.cardView);
		holder.rootView.setTag(message);
        bindSelectableGroup(message, (ViewGroup) holder.rootView, holder.checkBox);
		bindPlayerSelection(message, holder.playerView, holder.checkBox);

			if(message.replyText != null) {
				Contact replyUser = Engage.pendingIntentData;

			}
		bindCardImage(message, holder.imageView, holder.layoutC, holder.cardView);
		bindCardLayout(message, holder.layoutD, holder.timeView, holder.layoutA, holder.detailView, holder.titleView, holder.imageView2);
			holder.layoutD.setVisibility(View.VISIBLE);

		updateTextVisibility(message,holder.detailView,holder.titleView,holder.dividerView);
		updateTextVisibility(message,holder.layoutB, holder.titleView, holder.rootView);
		setFormattedTime(holder.subtitleView, message.timestamp);

		// pageIndex above 0 and not 2 selects the upload branch. For example, 1 lands here, while
		// 0 and 2 take the streaming branch.
		if (message.attachment.pageIndex > 0
				&& message.attachment.pageIndex != 2) {
			holder.streamUri = null;
			bindStatusText(message, holder.titleView);
			holder.thumbnailLayout.setVisibility(View.VISIBLE);
			holder.processingView.setVisibility(View.GONE);
			holder.processingText.setVisibility(View.GONE);
			holder.customImageView.setTag(message);

			Drawable d1 = message.attachment.icon;

			// The local file named by description is decoded and centre-cropped to a square
			// av_scaled_min_height on each side. If nothing is decoded, the existing icon is kept.
			ArrayList localBitmap = MediaFileUtils
					.loadImageWithRotation(message.attachment.description);
			if (localBitmap.size() > 0) {
				BitmapDrawable bd = new BitmapDrawable(context.getResources(),
						(Bitmap) localBitmap.get(0));

				Bitmap b = MediaFileUtils.centerCropBitmap(bd.getBitmap(),
						(int) context.getResources().getDimension(R.dimen.av_scaled_min_height),
						(int) context.getResources().getDimension(R.dimen.av_scaled_min_height));

				d1 = new BitmapDrawable(context.getResources(), b);
			}
			message.attachment.icon = d1;

			if (d1 != null) {
				holder.customImageView.setImageDrawable(d1);
				holder.customImageView.setVisibility(View.VISIBLE);
			}
			this.currentUrl = message.attachment.description;

			int status = message.attachment.pageIndex;
			// This is the inverse of the upload test in the other binders. The open button is
			// wired only when the status is 3, 1000 or 4 and flags2 is 1.
			if ((status == 3 || status == 1000 || status == 4)
					&& message.flags2 == 1) {
				message.flags2 = 1;
				holder.layoutB.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.imageView.setTag(message);
				holder.imageView.setOnClickListener(clickListener);
			}
		} else {
			cachedImageView = new SoftReference<CustomImageView>(
					holder.customImageView);
			bindStatusText(message, holder.titleView);
			bindTextAt(holder.titleView,holder.layoutD,position);
            bindLongActions(holder.titleView);

			// The processing indicator is shown only when the message is still processing and has
			// no streaming URL in timeZone. For example, a processing message that already has a
			// URL shows its thumbnail.
			if (message.attachment.timeZone != null && message.attachment.timeZone.length() != 0
					|| !message.isVideoProcessing) {
				holder.processingView.setVisibility(View.GONE);
				holder.thumbnailLayout.setVisibility(View.VISIBLE);
				holder.processingText.setVisibility(View.GONE);
			} else {
				holder.streamUri = null;
				holder.processingView.setVisibility(View.VISIBLE);
				holder.thumbnailLayout.setVisibility(View.GONE);
				holder.processingText.setVisibility(View.VISIBLE);
			}

			String previewUrl = message.attachment.summary;
			String itemId = message.attachment.itemId;
			Drawable d = message.attachment.icon;
			// The placeholder guarantees a drawable for the bitmap comparison and the fallback
			// display below.
			if (d == null) {
				d = this.activity.getResources().getDrawable(R.drawable.video_thumbnail_placeholder);
			}

			// request the streaming url once per item while it is still missing
			if (Utility.indexOf(((MAComposeScreen) this.activity).pendingStreamRequests, itemId) == -1
					&& (message.attachment.timeZone == null || message.attachment.timeZone.length() == 0)) {
				((MAComposeScreen) this.activity).pendingStreamRequests.add(itemId);
				RequestUtility.requestStreamingUrl(this.callback2, message);
			}

			Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
			Bitmap placeholderBitmap = ((BitmapDrawable) this.activity.getResources()
					.getDrawable(R.drawable.video_thumbnail_placeholder)).getBitmap();
			// A remote preview is fetched only while the row still shows the placeholder bitmap
			// and a preview URL exists. Identity and equals are both checked against a freshly
			// loaded placeholder.
			if (previewUrl.length() != 0 && bitmap != null && placeholderBitmap != null
					&& (bitmap.equals(placeholderBitmap) || bitmap == placeholderBitmap)) {
				holder.customImageView.setTag(message);
				ImageInfo2 imageInfo = new ImageInfo2(message.attachment.itemId);
				// Spaces are encoded as %20 so the request path carries no raw spaces.
				String url = previewUrl != null ? previewUrl.replaceAll(" ", "%20") : previewUrl;
				try {
					holder.customImageView.setImageURL(new URL(url), url, true, placeholderDrawable,
							cachedListener.get(), imageInfo, cachedImageView.get(), true, "");
					holder.customImageView.setVisibility(View.VISIBLE);
				} catch (Exception ex) {
					holder.customImageView.setImageDrawable(placeholderDrawable);
					holder.customImageView.setVisibility(View.VISIBLE);
				}
			} else if (d != null) {
				holder.customImageView.setImageDrawable(d);
				holder.customImageView.setVisibility(View.VISIBLE);
			}

			// With autoplay on, a row plays inline when progress is 0 and a streaming URL exists.
			// With autoplay off, it plays only when progress is 1. Every other case falls back to
			// the thumbnail with streamUri cleared.
			if (autoPlayEnabled) {
				if (message.progress == 0) {
					if (message.attachment.timeZone != null && message.attachment.timeZone.length() != 0) {
						// The previous player is released before the new stream URI is bound to
						// this holder, and lastPosition2 records which row owns playback.
						this.lastPosition2 = position;
						releasePlayer(false);
						Uri uri = Uri.parse(message.attachment.timeZone);
						streamType = StreamType.M3U8;
						holder.streamUri = uri;
						holder.boundMessage = message;
						holder.playerView.setVisibility(View.VISIBLE);
						holder.thumbnailLayout.setVisibility(View.GONE);
						showPlayerView(holder.playerView, message);
					} else {
						holder.streamUri = null;
						holder.playerView.setVisibility(View.GONE);
						holder.playerView.c().setVisibility(View.GONE);
						holder.customImageView.setVisibility(View.VISIBLE);
						holder.thumbnailLayout.setVisibility(View.VISIBLE);
					}
				} else {
					holder.streamUri = null;
					holder.playerView.setVisibility(View.GONE);
					holder.playerView.c().setVisibility(View.GONE);
					holder.customImageView.setVisibility(View.VISIBLE);
					holder.thumbnailLayout.setVisibility(View.VISIBLE);
				}
			} else if (message.progress == 1) {
				if (message.attachment.timeZone != null && message.attachment.timeZone.length() != 0) {
					message.progress = 1;
					this.lastPosition2 = position;
					releasePlayer(false);
					Uri uri = Uri.parse(message.attachment.timeZone);
					streamType = StreamType.M3U8;
					holder.streamUri = uri;
					holder.boundMessage = message;
					holder.playerView.setVisibility(View.VISIBLE);
					holder.thumbnailLayout.setVisibility(View.GONE);
					showPlayerView(holder.playerView, message);
				} else {
					holder.playerView.setVisibility(View.GONE);
					holder.playerView.c().setVisibility(View.GONE);
					holder.customImageView.setVisibility(View.VISIBLE);
					holder.thumbnailLayout.setVisibility(View.VISIBLE);
				}
			} else {
				holder.streamUri = null;
				holder.playerView.setVisibility(View.GONE);
				holder.playerView.c().setVisibility(View.GONE);
				holder.customImageView.setVisibility(View.VISIBLE);
				holder.thumbnailLayout.setVisibility(View.VISIBLE);
			}
			attachListeners(holder.customImageView, message);
		}
		if(message.viewType == 1) {
			holder.layoutF.setVisibility(View.VISIBLE);
		} else {
			holder.layoutF.setVisibility(View.GONE);
		}
	}

	/**
	 * The action button carries the message as its tag so the click handler can find the message
	 * it belongs to.
	 */
	private void showPlayerView(SimpleExoPlayerView playerView, ChatMessage message) {

		playerView.setVisibility(View.VISIBLE);
		playerView.requestFocus();
		playerView.findViewById(R.id.player_action_button).setVisibility(View.VISIBLE);
		playerView.findViewById(R.id.player_action_button).setTag(message);
		playerView.c().setVisibility(View.VISIBLE);
		playerView.findViewById(R.id.player_action_button).setOnClickListener(new ItemActionClickHandler(this));
	}

	private void openStreamingView(ChatMessage message) {
		// Resetting progress to 0 makes this row show its thumbnail on the next bind when autoplay
		// is off, instead of playing inline again.
		message.progress = 0;
		Intent mIntent = new Intent(activity.getApplicationContext(),
				StreamingView.class);
		mIntent.putExtra("videoURL", message.attachment.region);
		mIntent.putExtra("url", message.attachment.description);
		mIntent.putExtra("content_type",
				message.attachment.rating);
		mIntent.putExtra("file_name", message.attachment.fileName);
		mIntent.putExtra("streamingUrl", message.attachment.timeZone);
		mIntent.putExtra("convId", message.conversation.id);
		mIntent.putExtra("messageId", message.messageId);
		mIntent.putExtra("previewURL", message.attachment.summary);

		// The inline player's window and position are passed along so the full-screen view can
		// continue from the same point.
		if (mediaController != null) {
			int lastIndex = mediaController.getCurrentWindowIndex();
			// -9223372036854775807L equals ExoPlayer's C.TIME_UNSET and is sent when the window
			// cannot be seeked. Otherwise the position is clamped so a negative reading becomes 0.
			mIntent.putExtra("seekTo", mediaController.isCurrentWindowSeekable()
					? Math.max(0L, mediaController.getCurrentPosition())
					: -9223372036854775807L);
			mIntent.putExtra("seekWindow", lastIndex);
			mIntent.putExtra("image", message.attachment.summary);
		}

		if (BaseActivity.activityRef != null && BaseActivity.activityRef.get() != null) {
			BaseActivity.activityRef.get().finishing = true;
		}

		// The result comes back to the activity under request code 4000.
		activity.startActivityForResult(mIntent, 4000);
	}
	
	/**
	 * This binds an image row. Local uploads are decoded from disk, and remote images are queued
	 * for download when the conditions allow it.
	 */
	private void bindImageItem(ThumbnailItemViewHolder holder, ChatMessage message,
                               int position) {
		applyCardRadius(holder.cardView);
		holder.rootView.setVisibility(View.VISIBLE);
        bindSelectableGroup(message, (ViewGroup) holder.rootView, holder.checkBox);
		holder.layoutD.setVisibility(View.GONE);

		// The placeholder is built once from the avatar bitmap and reused by every later bind,
		// including the fallbacks in the video binder.
		if (placeholderDrawable == null) {
			placeholderDrawable = new BitmapDrawable(
					context.getResources(),
					ChatDataManager.getAvatar(context));
		}

		holder.rootView.setTag(message);

		if(message.replyText != null) {
			Contact replyUser = Engage.pendingIntentData;

		}

		bindCardImage(message, holder.imageView, holder.layoutC, holder.cardView);
		bindCardLayout(message, holder.layoutF, holder.timeView, holder.layoutA, holder.detailView, holder.titleView, holder.imageView3);
		holder.layoutF.setVisibility(View.VISIBLE);

		updateTextVisibility(message,holder.detailView,holder.titleView,holder.dividerView);
		updateTextVisibility(message,holder.layoutB, holder.titleView, holder.rootView);
		setFormattedTime(holder.subtitleView, message.timestamp);

		// This uses the same pageIndex split as the video binder, with an added null check on the
		// attachment.
		if (message.attachment != null && message.attachment.pageIndex > 0
				&& message.attachment.pageIndex != 2) {
			bindStatusText(message, holder.titleView);

			ArrayList localBitmap = MediaFileUtils
					.loadImageWithRotation(message.attachment.description);
			BitmapDrawable loadedDrawable;
			if (localBitmap.size() > 0) {
				BitmapDrawable bd = new BitmapDrawable(context.getResources(),
						(Bitmap) localBitmap.get(0));
				Bitmap b = MediaFileUtils.centerCropBitmap(bd.getBitmap(),
						(int) context.getResources().getDimension(R.dimen.av_scaled_min_height),
						(int) context.getResources().getDimension(R.dimen.av_scaled_min_height));
				loadedDrawable = new BitmapDrawable(context.getResources(), b);
				message.attachment.icon = loadedDrawable;
			} else {
				loadedDrawable = null;
			}

			if (loadedDrawable != null) {
				holder.customImageView.setImageDrawable(loadedDrawable);
			}
			holder.customImageView.setOnClickListener(null);

			int status = message.attachment.pageIndex;
			if (status != 3 && status != 1000 && status != 4
					|| message.flags2 != 1) {
				holder.thumbView.setVisibility(View.VISIBLE);
				holder.layoutE.setVisibility(View.GONE);
				holder.layoutD.setTag(Integer.valueOf(message.mode));
				TransactionQManager.getInstance().updateUploadView(
						message, message.sender, holder.layoutD);
				holder.layoutD.setVisibility(View.VISIBLE);
			} else {
				if (message.attachment.icon != null)
					holder.customImageView
							.setImageDrawable(message.attachment.icon);

				holder.thumbView.setVisibility(View.INVISIBLE);

				message.flags2 = 1;
				holder.layoutB.setVisibility(View.VISIBLE);

				holder.imageView.setVisibility(View.VISIBLE);
				holder.imageView.setTag(message);
				holder.imageView.setOnClickListener(clickListener);
				if ((message.attachment.maxPage == 4)
						&& (loadedDrawable == null))
					holder.layoutE.setVisibility(View.VISIBLE);
			}
			holder.layoutE.setVisibility(View.GONE);
			bindThumbnailView(holder.thumbView, holder.customImageView,
					message);
		} else {

			bindStatusText(message, holder.titleView);
			bindTextAt(holder.titleView,holder.layoutF,position);
			bindLongActions(holder.titleView);
			bindLongActions(holder.titleView);

			Drawable d = message.attachment.icon;
			String thumbUrl = message.attachment.description;
			if (d != null) {
				holder.customImageView.setImageDrawable(d);
				// In this branch a request is made only when pageIndex is 2 and maxPage is -1.
				// Other states just show the stored icon.
				if (message.attachment.pageIndex == 2
						&& message.attachment.maxPage == -1) {
					cachedImageView = new SoftReference<CustomImageView>(
							holder.customImageView);
					holder.customImageView.setTag(message);
					AttachmentClickHandler clickListener = new AttachmentClickHandler(
							this);
					holder.customImageView.setOnClickListener(clickListener);

					try {
						if (thumbUrl != null && thumbUrl.trim().length() != 0) {

							// The first bind registers the attachment under its item id, so later
							// lookups return that same object and its maxPage, fileExists and
							// isLocked state.
							DocumentItem docItem = (DocumentItem) DocumentCache.itemsById.get(message.attachment.itemId);
							if(docItem==null) {
								docItem = message.attachment;
								DocumentCache.itemsById.put(docItem.itemId, docItem);
							}
							if (Utility.isStorageReady(context)
									&& !Utility.isBoxLoggedIn(context)) {

								// When online, the attachment is queued if maxPage is negative or
								// 3 and the item is not locked. When offline, it is queued only if
								// maxPage is negative and the file already exists locally.
								if (Utility.isNetworkConnected2(context)
										&& (docItem.maxPage < 0 || docItem.maxPage == 3)
										&& docItem.isLocked == false) {

									// Without storage permission nothing is queued, and the row
									// keeps its current drawable.
									if (PermissionUtils.hasStoragePermission(context)) {
										TypedRequest m = buildAttachmentRequest(
												message, cachedImageView, true);

										TransactionQManager.getInstance()
												.addToRequestQueue
														(m, conversation);
									}
								} else if (!Utility.isNetworkConnected2(
										context)
										&& docItem.maxPage < 0
										&& docItem.fileExists
										&& docItem.isLocked == false) {

									if (PermissionUtils.hasStoragePermission(context)) {
										TypedRequest m = buildAttachmentRequest(
												message, cachedImageView, true);

										TransactionQManager.getInstance()
												.addToRequestQueue
														(m, conversation);
									}

								}
							}
						}
					}
					catch (Exception ex) {
						// Any failure while building or queueing the request is logged, and the
						// row falls back to the placeholder.
						ErrorLogger.logError(ex);
						holder.customImageView.setImageDrawable(placeholderDrawable);
					}
				}

			} else {
				cachedImageView = new SoftReference<CustomImageView>(
						holder.customImageView);
				holder.customImageView.setImageDrawable(null);
				holder.customImageView.setImageDrawable(placeholderDrawable);
				holder.customImageView.setVisibility(View.VISIBLE);
				holder.customImageView.setTag(message);
				try {
					if (thumbUrl != null && thumbUrl.trim().length() != 0) {

						// The lookup and queueing rules here match the branch above, but this path
						// runs when no icon has been cached yet.
						DocumentItem docItem = (DocumentItem) DocumentCache.itemsById.get(message.attachment.itemId);

						if(docItem==null) {
							docItem = message.attachment;
							DocumentCache.itemsById.put(docItem.itemId, docItem);
						}

						if (Utility.isStorageReady(context)
								&& !Utility.isBoxLoggedIn(context)) {

							if (Utility.isNetworkConnected2(context)
									&& (docItem.maxPage < 0 || docItem.maxPage == 3)
									&& docItem.isLocked == false) {

								if (PermissionUtils.hasStoragePermission(context)) {
									TypedRequest m = buildAttachmentRequest(
											message, cachedImageView, true);

									TransactionQManager.getInstance().addToRequestQueue
											(m, conversation);
								}
							} else if (!Utility.isNetworkConnected2(context)
									&& docItem.fileExists
									&& docItem.maxPage < 0
									&& docItem.isLocked == false) {

								if (PermissionUtils.hasStoragePermission(context)) {
									TypedRequest m = buildAttachmentRequest(
											message, cachedImageView, true);

									TransactionQManager.getInstance().addToRequestQueue
											(m, conversation);
								}
							}
						}
					}
				}
				catch (Exception ex) {
					ErrorLogger.logError(ex);
					holder.customImageView.setImageDrawable(placeholderDrawable);
				}
			}

			// A maxPage of -1 shows no download UI. A maxPage of 1 shows download progress only
			// when the file is missing and pageIndex is not 2. Any other value shows layoutE only
			// for maxPage 4 with no icon.
			if (message.attachment.maxPage == -1) {
				holder.thumbView.setVisibility(View.INVISIBLE);
				holder.layoutD.setVisibility(View.GONE);
				attachListeners(holder.customImageView, message);

			} else if (message.attachment.maxPage == 1) {
				holder.layoutE.setVisibility(View.GONE);
				if (message.attachment.fileExists) {
					holder.thumbView.setVisibility(View.INVISIBLE);
					holder.layoutD.setVisibility(View.GONE);
					holder.layoutB.setVisibility(View.VISIBLE);
				} else if (message.attachment.pageIndex == 2) {
					holder.thumbView.setVisibility(View.INVISIBLE);
					holder.layoutD.setVisibility(View.GONE);
					holder.layoutB.setVisibility(View.VISIBLE);
				} else {
					holder.thumbView.setVisibility(View.VISIBLE);
					holder.layoutB.setVisibility(View.VISIBLE);
					holder.layoutD.setTag(Integer.valueOf(message.mode));
					TransactionQManager.getInstance().updateDownloadView(
							message, message.sender, holder.layoutD);
					holder.layoutD.setVisibility(View.VISIBLE);
					bindThumbState(message, holder.thumbView);

				}
				attachListeners(holder.customImageView, message);

			} else {
				if ((message.attachment.maxPage == 4)
						&& (message.attachment.icon == null))
					holder.layoutE.setVisibility(View.VISIBLE);
				else
					holder.layoutE.setVisibility(View.GONE);
				holder.thumbView.setVisibility(View.INVISIBLE);
				holder.layoutB.setVisibility(View.VISIBLE);
				holder.imageView.setVisibility(View.VISIBLE);
				holder.customImageView.setVisibility(View.VISIBLE);
				holder.customImageView.setTag(message);

				attachListeners(holder.customImageView, message);
			}
		}
		if(message.viewType == 1) {
			holder.layoutG.setVisibility(View.VISIBLE);
		} else {
			holder.layoutG.setVisibility(View.GONE);
		}
	}

}
