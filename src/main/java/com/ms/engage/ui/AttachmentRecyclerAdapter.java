/*
 * A RecyclerView adapter that splits attachments by file extension: image files get an
 * ImageAttachmentHolder and everything else gets a VideoViewHolder. Each holder then binds itself
 * from the attachment. Row width comes from the screen width, less 20 dp when the list is a
 * RecyclerViewTouchEventBlocker. updateData recomputes that width, swaps the list, listener and
 * view, and refreshes everything. The base URL, listener, width and a single-item flag are passed
 * when a holder is created, so changes reach only holders created afterwards.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.RecyclerViewTouchEventBlocker;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.Attachment;
import unnamed.BaseViewHolder;
import unnamed.ImageAttachmentHolder;
import unnamed.VideoViewHolder;

public final class AttachmentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	protected WeakReference<Activity> activityRef = null;
	protected SoftReference<CustomImageView> imageViewRef;
	protected String baseUrl = "";
	protected Handler handler;
	protected ArrayList<Attachment> attachments;
	
	/**
	 * Non-image files, videos included, use type 1; only image extensions use type 2.
	 */
	private static final int VIEW_TYPE_DOCUMENT = 1;
	public static final int VIEW_TYPE_IMAGE = 2;
	private int itemWidth = 300;

	private RelativeLayout.LayoutParams thumbLayoutParams;
	private Object listener;
	private RecyclerView recyclerView;

	public AttachmentRecyclerAdapter(final ArrayList<Attachment> attachments, final Activity activity, final Handler handler, final Object view, final RecyclerView recyclerView) {
		this.attachments = attachments;
		activityRef = new WeakReference<Activity>(activity);
		thumbLayoutParams = new RelativeLayout.LayoutParams(Utility.dpToPx(activityRef.get(), 50), Utility.dpToPx(activityRef.get(), 50));
		this.handler = handler;
		listener = view;
		this.recyclerView = recyclerView;
		// For example, a 1080 px screen at density 3 gives 1080 − 60 = 1020 px for a blocker list
		// and 1080 px otherwise.
		itemWidth = UiUtils.getScreenWidth(activityRef.get()) - (recyclerView instanceof RecyclerViewTouchEventBlocker ? UiUtils.dpToPixels(activityRef.get(), 20f) : 0);
	}

	@Override
	public int getItemViewType(final int position) {
		final String fileExt = MediaFileUtils.getFileExtension(attachments.get(position).fileName);
		if (MediaFileUtils.isImageExtension(fileExt))
			return VIEW_TYPE_IMAGE;
		else
			return VIEW_TYPE_DOCUMENT;
	}

	private BaseViewHolder createItemViewHolder(final ViewGroup parent, final int viewType) {
		BaseViewHolder holder;
		final LayoutInflater inflater = LayoutInflater.from(activityRef.get());
		if (viewType == VIEW_TYPE_DOCUMENT) {
			final View view = inflater.inflate(VideoViewHolder.ResourceID, parent, false);
			// The flag true means the list held exactly one attachment when this holder was made;
			// existing holders keep it after the list changes.
			holder = new VideoViewHolder(view, thumbLayoutParams, itemWidth, attachments.size() == 1);
		} else {
			// The image row layout id is read from ImageAttachmentHolder.defaultSpacing.
			final View view = inflater.inflate(ImageAttachmentHolder.defaultSpacing, parent, false);
			holder = new ImageAttachmentHolder(view, thumbLayoutParams, baseUrl, listener, activityRef.get(), attachments.size() == 1);
		}
		return holder;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		RecyclerView.ViewHolder holder;
		// Both branches call the same helper, which picks the holder class from viewType itself.
		if (viewType == VIEW_TYPE_DOCUMENT) {
			holder = createItemViewHolder(parent, viewType);
		} else {
			holder = createItemViewHolder(parent, viewType);
		}
		return holder;
	}

	private void bindItemViewHolder(final BaseViewHolder holder, final int position) {
		final Attachment item = attachments.get(position);
		// The holder gets the activity fresh on every bind, which is null once the activity has
		// been collected.
		holder.activity = activityRef.get();
		holder.bind(item, position);
	}

	private Attachment getItem(final int position) {
		return attachments.get(position);
	}

	@Override
	public int getItemCount() {
		// attachments must not be null, because size() is called directly.
		return attachments.size();
	}

	public final void updateData(final ArrayList<Attachment> attachments, final Object view, final RecyclerView recyclerView) {
		this.attachments = attachments;
		listener = view;
		this.recyclerView = recyclerView;
		itemWidth = UiUtils.getScreenWidth(activityRef.get()) - (this.recyclerView instanceof RecyclerViewTouchEventBlocker ? UiUtils.dpToPixels(activityRef.get(), 20f) : 0);
		// A full refresh rebinds every row, but holders already created keep their old width and
		// flag.
		notifyDataSetChanged();
	}

	public final void setBaseUrl(final String baseUrl) {
		this.baseUrl = baseUrl;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

		if (holder.getItemViewType() == VIEW_TYPE_DOCUMENT) {
			bindItemViewHolder((BaseViewHolder) holder, position);
		} else {
			bindItemViewHolder((BaseViewHolder) holder, position);
		}
	}
}
