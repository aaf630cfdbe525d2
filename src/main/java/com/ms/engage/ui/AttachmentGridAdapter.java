/*
 * Shows attachments in a grid and opens the tapped one. The constructor fixes two shared layout
 * sizes and records each attachment id. getView reuses rows through a holder kept in the view tag.
 * It shows a repository icon when the attachment has a type; otherwise bindThumbnail loads a media
 * thumbnail or a file icon, and getView then adjusts size and scaling. onItemClick first checks
 * storage and flags the host activity as launching a child. It then sends videos to the streaming
 * screen or Utility.openAttachment, Box-logged-in users to a web viewer, and everything else to
 * the paged viewer keyed by the parent tag or feedId.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.exoplyer2.StreamingView;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.Attachment;
import unnamed.Message2;

public final class AttachmentGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	/**
	 * Starts empty; in the feed branch of onItemClick an empty value ends the tap without opening
	 * a viewer, and a null value skips everything after the storage check.
	 */
	protected String feedId = "";
	/**
	 * Weak so the adapter does not keep the activity alive; every use calls get() again, so the
	 * activity must still exist when a row binds or a tap arrives.
	 */
	protected WeakReference<Activity> activityRef = null;
	protected SoftReference<CustomImageView> imageViewRef;
	protected LayoutInflater inflater;
	protected ArrayList<Attachment> items;
	/**
	 * One instance of each is applied to many rows: large (300 scaled) for image and video rows,
	 * thumb (50 dp) for repository and document rows.
	 */
	protected RelativeLayout.LayoutParams largeLayoutParams, thumbLayoutParams;
	protected Handler handler;
	protected boolean isAvailable = true;

	/**
	 * Filled once in the constructor in the same order as items.
	 */
	ArrayList<String> fileIds = new ArrayList<String>();

	AttachmentGridAdapter(final ArrayList<Attachment> arrayList, final Activity activity, final Handler handler) {
		// The inflater is looked up before anything else, so a null activity fails here.
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = arrayList;
		activityRef = new WeakReference<Activity>(activity);
		largeLayoutParams = new RelativeLayout.LayoutParams(Utility.getScaledSize(activityRef.get(), 300), Utility.getScaledSize(activityRef.get(), 300));
		thumbLayoutParams = new RelativeLayout.LayoutParams(Utility.dpToPx(activityRef.get(), 50), Utility.dpToPx(activityRef.get(), 50));
		this.handler = handler;
		for (int i = 0; i < items.size(); i++) {
			fileIds.add(items.get(i).attachmentId);
		}

	}

	@Override
	public final View getView(final int position, View convertView, final ViewGroup parent) {
		final Attachment item = (Attachment) getItem(position);

		final String fileExt = MediaFileUtils.getFileExtension(item.fileName);
		boolean isVideo = false;
		final boolean isImage = MediaFileUtils.isImageExtension(fileExt);
		isVideo = MediaFileUtils.isVideoAttachment(item);
		ProfileViewHolder holder;
		// A new row stores its holder in the tag so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(ResourceIds.attachment_grid_item, null);
			holder = new ProfileViewHolder();
			holder.draweeView = convertView.findViewById(ViewIds2.attachment_image);
			holder.titleView = convertView.findViewById(ViewIds2.attachment_title);
			holder.iconView = convertView.findViewById(ViewIds2.video_icon);
			convertView.setTag(holder);
		} else
			holder = (ProfileViewHolder) convertView.getTag();

		// Attachments from an external repository show the repository's icon
		if (item.type != null) {
			holder.draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);

			holder.draweeView.setLayoutParams(thumbLayoutParams);

			// Clears any image left from the recycled row so the repository placeholder shows
			// instead.
			holder.draweeView.setImageURI(Uri.EMPTY);

			// Matching ignores case, "Box.Net" and "Box" share one icon, and any other type gets
			// the default file icon.
			if (item.type.equalsIgnoreCase("Sharepoint"))
				holder.draweeView.getHierarchy().setPlaceholderImage(ViewIds.sharepoint_icon);
			else if (item.type.equalsIgnoreCase("GoogleDocs"))
				holder.draweeView.getHierarchy().setPlaceholderImage(ViewIds.google_docs_icon);
			else if (item.type.equalsIgnoreCase("Box.Net") || item.type.equalsIgnoreCase("Box"))
				holder.draweeView.getHierarchy().setPlaceholderImage(ViewIds.box_icon);
			else if (item.type.equalsIgnoreCase("DropBox"))
				holder.draweeView.getHierarchy().setPlaceholderImage(ViewIds.dropbox_icon);
			else if (item.type.equalsIgnoreCase("SkyDrive"))
				holder.draweeView.getHierarchy().setPlaceholderImage(ViewIds.skydrive_icon);
			else if (item.type.equalsIgnoreCase("Office365"))
				holder.draweeView.getHierarchy().setPlaceholderImage(ViewIds.office365_icon);
			else
				holder.draweeView.getHierarchy().setPlaceholderImage(ViewIds.default_file_icon);
		} else {
			// bindThumbnail sets the placeholder, URI and video badge first; the branch below then
			// sets scale type and size, which bindThumbnail leaves alone.
			bindThumbnail(position, holder.draweeView, holder.iconView);

			if (isImage || isVideo) {
				holder.titleView.setVisibility(View.GONE);
				holder.draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
				// With FOCUS_CROP the focus point (0.5, 0) keeps the horizontal center and the top
				// edge, so tall images are cropped from the bottom.
				holder.draweeView.getHierarchy().setActualImageFocusPoint(new PointF(0.5f, 0f));
				holder.draweeView.setLayoutParams(largeLayoutParams);
			} else {
				holder.titleView.setVisibility(View.VISIBLE);
				holder.draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
				// Non-media rows use the thumbnail params; image and video rows use the large params.
				holder.draweeView.setLayoutParams(thumbLayoutParams);
			}
		}

		// The title is set in every branch, even when hidden for media rows, so recycled rows
		// never keep an old name.
		holder.titleView.setText(items.get(position).fileName);
		return convertView;
	}

	/**
	 * imageView2 is the video badge; it is shown only for video attachments.
	 */
	private void bindThumbnail(final int position, final SimpleDraweeView imageView, final ImageView imageView2) {
		final Attachment item = (Attachment) getItem(position);
		final String fileExt = MediaFileUtils.getFileExtension(item.fileName);

		final int resDefaultImage = ViewIds.default_thumbnail;
		boolean isVideo = MediaFileUtils.isVideoAttachment(item);
		if (isVideo) {
			imageView2.setVisibility(View.VISIBLE);
		} else {
			imageView2.setVisibility(View.GONE);
		}
		// Setting the default placeholder first means a null thumbnail URL or a failed load still
		// shows the default thumbnail.
		imageView.getHierarchy().setPlaceholderImage(resDefaultImage);

		try {
			if (MediaFileUtils.isImageExtension(fileExt) || isVideo) {
				if (item.thumbnailUrl != null)
					imageView.setImageURI(Uri.parse(item.thumbnailUrl));
				else imageView.setImageURI(Uri.EMPTY);

				if (isVideo) {

					imageView2.setVisibility(View.VISIBLE);
				} else {
					imageView2.setVisibility(View.GONE);
				}
			} else {
				// Documents show no image, only a placeholder chosen from the file name's
				// extension.
				imageView.setImageURI(Uri.EMPTY);
				imageView.getHierarchy().setPlaceholderImage(MediaFileUtils.getFileIconRes(item.fileName));
			}

		} catch (final Exception e) {
			imageView.setImageURI(Uri.EMPTY);
		}
	}

	@Override
	public final int getCount() {
		// A null list reports 0 rows rather than failing.
		if (items != null) {
			return items.size();
		} else
			return 0;
	}

	@Override
	public final Object getItem(final int arg0) {
		// No bounds check; the position must be below getCount().
		return items.get(arg0);
	}

	@Override
	public final long getItemId(final int arg0) {
		// The id is just the position, so ids change when items are inserted or removed.
		return arg0;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// When storage is not ready, an alert is shown and nothing is launched.
		if (!Utility.isStorageReady(activityRef.get())) {
			UiUtils.showAlertDialog(activityRef.get(), activityRef.get().getString(StringIds.storage_unavailable_title),
					activityRef.get().getString(StringIds.storage_unavailable_message));
			return;
		}

		// The parent's tag picks the viewer context: a Message2 opens the message's attachments,
		// anything else opens the feed's.
		final Object parentTag = parent.getTag();
		if (feedId != null) {
			boolean isVideo = false;

			isVideo = MediaFileUtils.isVideoAttachment(items.get(position));

			// The child-launch flags are set before any launch so the host activity can tell a
			// child screen is opening.
			if (activityRef.get() instanceof ColleagueProfileView) {
				((ColleagueProfileView) activityRef.get()).childActivityLaunched = true;
				((ColleagueProfileView) activityRef.get()).markLeaving();
			} else if (activityRef.get() instanceof BaseActivity) {
				((BaseActivity) activityRef.get()).childActivityLaunched = true;
			}

			// Inside a ProjectDetailsView parent, the activity itself is cast to
			// ProjectWallScreen, so only that activity type may host this grid there.
			if (activityRef.get().getParent() != null && activityRef.get().getParent() instanceof ProjectDetailsView) {
				((ProjectDetailsView) activityRef.get().getParent()).childActivityLaunched = true;
				((ProjectWallScreen) activityRef.get()).finishing = true;
			}

			// Videos are checked twice: MediaFileUtils picks the branch and
			// Utility.isVideoAttachment decides between streaming and the generic opener.
			if (isVideo) {
				if (Utility.isVideoAttachment(items.get(position))) {
					final Intent i = new Intent(activityRef.get().getApplicationContext(), StreamingView.class);
					i.putExtra("url", items.get(position).downloadUrl);
					i.putExtra("videoURL", items.get(position).videoUrl);
					i.putExtra("content_type", items.get(position).contentType);
					i.putExtra("file_name", items.get(position).fileName);
					((BaseActivity) activityRef.get()).childActivityLaunched = true;
					// Request code 4000 lets the activity recognise the streaming screen's result;
					// the cast above requires a BaseActivity host.
					activityRef.get().startActivityForResult(i, 4000);
				} else {
					Utility.openAttachment(parentTag, items.get(position), activityRef.get(), handler, feedId);
				}
			} else if (Utility.isBoxLoggedIn(activityRef.get())) {

				// Every non-video tap goes here while the user is logged in to Box, whatever the
				// attachment's type.
				final Attachment selectedItem = items.get(position);
				if (selectedItem != null) {
					final Intent intent = new Intent(activityRef.get().getApplicationContext(), MAWebView.class);
					intent.putExtra("url", "https://" + Engage.serverDomain + "." + Engage.serverHost + "/mobile/files/" + "box_viewer"
							+ "?file_id=" + selectedItem.attachmentId);
					intent.putExtra("title", selectedItem.fileName);
					if (activityRef.get() instanceof BaseActivity) {
						((BaseActivity) activityRef.get()).childActivityLaunched = true;
					}
					activityRef.get().startActivity(intent);
				} else {
					Toast.makeText(activityRef.get(), activityRef.get().getResources().getString(StringIds.attachment_not_found), Toast.LENGTH_LONG)
							.show();
				}
			} else {
				final Intent in = new Intent(activityRef.get().getApplicationContext(), ImagePageViewerActivity.class);
				if (parentTag instanceof Message2) {
					final String parentId = ((Message2) parentTag).id;
					// A non-positive message id ends the tap silently; a non-numeric id throws
					// NumberFormatException.
					if (Integer.parseInt(parentId) <= 0)
						return;
					in.putExtra("Id", parentId);
					// The type extra tells the viewer which id it got: 2 for a message id, 1 for a
					// feed id.
					in.putExtra("type", 2);
					in.putExtra("feedId", feedId);
				} else {
					// The isEmpty test comes first so parseInt never sees an empty string; a
					// non-positive id also ends the tap.
					if (feedId.isEmpty() || Integer.parseInt(feedId) <= 0)
						return;
					in.putExtra("feedId", feedId);
					in.putExtra("Id", feedId);
					in.putExtra("type", 1);
				}
				in.putExtra("position", position);
				in.putExtra("attachmentId", items.get(position).attachmentId);

				// Only ColleagueProfileView waits for a result, using request code 13.
				if (activityRef.get() instanceof ColleagueProfileView)
					activityRef.get().startActivityForResult(in, 13);
				else
					activityRef.get().startActivity(in);
			}
		}
	}

	/**
	 * Replaces the id passed to the viewers and to Utility.openAttachment; a null value makes
	 * every tap stop after the storage check.
	 */
	private void setFeedId(final String feedId) {
		this.feedId = feedId;
	}
}
