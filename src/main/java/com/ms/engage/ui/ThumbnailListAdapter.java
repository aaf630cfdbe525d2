/*
 * Lists the media buckets in the shared static ChatDataManager.bucketList, one row per bucket
 * showing its cover thumbnail, name and item count. A check mark appears on the bucket whose id
 * equals selectedId. The list is read on every count and bind, so changes to it appear only after
 * a notify. Each row's click target carries its bucket id as the view tag, while the click
 * listener itself is attached once per holder by ThumbnailViewHolder.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ms.engage.ResourceIds;

import unnamed.ChatDataManager;

public final class ThumbnailListAdapter extends RecyclerView.Adapter {
    Context context;
    View.OnClickListener clickListener;
    /**
     * Compared with each bucket's bucketId to place the check mark. The constructor is the only
     * place here that sets it.
     */
    int selectedId;

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ThumbnailViewHolder vHolderItem = (ThumbnailViewHolder) holder;
        // Each bucket must have a non-null cover, or reading cover.title throws.
        MediaBucket item = ChatDataManager.bucketList.get(position);
        vHolderItem.countText.setText(String.valueOf(item.items.size()));
        vHolderItem.titleText.setText(item.bucketName);

        // 80 goes to ResizeOptions in pixels with no dp conversion, so the cover is decoded at
        // about 80 by 80 pixels instead of full size.
        int thumbSize = 80;

        String url = item.cover.title; // the cover photo's file, as the media loader keeps it

        if (url != null && !url.isEmpty()) {
            if (!url.startsWith("file://"))
                url = "file://" + url;
        }

        // A null path gives a null request, so no image loads. Passing the old controller lets the
        // recycled view reuse it rather than build a new one from scratch.
        ImageRequest imageRequest = url == null ? null : ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setResizeOptions(new ResizeOptions(thumbSize, thumbSize)).build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(vHolderItem.thumbnail.getController())
                .build();
        vHolderItem.thumbnail.setController(controller);

        // The bucket id is the only per-row data on the click target, since the listener is shared
        // by all rows.
        vHolderItem.clickTarget.setTag(item.bucketId);

        // Both branches set the visibility, so a recycled row never keeps the previous bucket's
        // check mark.
        if (selectedId == item.bucketId)
            vHolderItem.checkMark.setVisibility(View.VISIBLE);
        else
            vHolderItem.checkMark.setVisibility(View.GONE);
    }

    public ThumbnailListAdapter(Context context, View.OnClickListener clickListener, int selectedId) {
        this.context = context;
        this.clickListener = clickListener;
        this.selectedId = selectedId;
    }

    /**
     * Inflates the same row layout as onCreateViewHolder.
     */
    private ThumbnailViewHolder createViewHolder(final ViewGroup parent) {
        return new ThumbnailViewHolder(this, LayoutInflater.from(context).inflate(ResourceIds.ax, parent, false));
    }

    /**
     * Uses the same binding steps as onBindViewHolder: count, name, cover request, tag and check
     * mark.
     */
    private void bindItem(final ThumbnailViewHolder vHolderItem, final int position) {
        MediaBucket item = ChatDataManager.bucketList.get(position);
        vHolderItem.countText.setText(String.valueOf(item.items.size()));
        vHolderItem.titleText.setText(item.bucketName);

        int thumbSize = 80;

        String url = item.cover.title; // the cover photo's file, as the media loader keeps it

        if (url != null && !url.isEmpty()) {
            if (!url.startsWith("file://"))
                url = "file://" + url;
        }

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setResizeOptions(new ResizeOptions(thumbSize, thumbSize)).build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(vHolderItem.thumbnail.getController())
                .build();
        vHolderItem.thumbnail.setController(controller);

        vHolderItem.clickTarget.setTag(item.bucketId);

        if (selectedId == item.bucketId)
            vHolderItem.checkMark.setVisibility(View.VISIBLE);
        else
            vHolderItem.checkMark.setVisibility(View.GONE);
    }


    @Override
    public final int getItemCount() {
        // The row count follows the shared static list directly.
        return ChatDataManager.bucketList.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailViewHolder(this, LayoutInflater.from(context).inflate(ResourceIds.ax, parent, false));
    }
}
