/*
 * RecyclerView adapter that shows GIF thumbnails in square cells sized from a quarter of the
 * screen width. Each item's value field is the image URI, which Fresco loads with autoplay and a
 * loading image as progress. Every position uses the single view type 1.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.NameValuePair2;

public final class GifThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   private static final int ITEM_VIEW_TYPE = 1;
   private LoadMoreListener itemHelper;
   private List<NameValuePair2> items = new ArrayList();
   private int itemViewType = 1;
   private Activity activity;
   private LayoutInflater inflater;
   private int thumbSize;
   private EmptyRecyclerView emptyView;

   public GifThumbnailAdapter(Activity activity, EmptyRecyclerView emptyView) {
      this.activity = activity;
      this.inflater = (LayoutInflater)this.activity.getSystemService("layout_inflater");
      Display display = activity.getWindowManager().getDefaultDisplay();
      Point point = new Point();
      display.getSize(point);
      // Four thumbnails per row
      this.thumbSize = point.x / 4 - 2;
      this.emptyView = emptyView;
   }

   private int size() {
      return this.items.size();
   }

   public final void setItems(List<NameValuePair2> list) {
      // Copies the list, so later changes to the caller's list do not reach the adapter. It does
      // not notify the RecyclerView, so the caller must call notifyDataSetChanged.
      this.items = new ArrayList(list);
   }

   /**
    * Returns null for a position past the end instead of throwing.
    */
   public final NameValuePair2 getItemAt(int position) {
      if(this.items != null && position < this.items.size()) {
         return this.items.get(position);
      }

      return null;
   }

   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // getItemViewType always returns 1, so every holder is a GifThumbnailViewHolder.
      if(viewType == ITEM_VIEW_TYPE) {
         return new GifThumbnailViewHolder(this.inflater.inflate(this.activity.getResources().getLayout(ResourceIds.gifThumbnailItem), parent, false));
      }

      return null;
   }

   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if(holder.getItemViewType() == ITEM_VIEW_TYPE) {
         GifThumbnailViewHolder thumbHolder = (GifThumbnailViewHolder)holder;
         // The container is the holder's item view, so on each bind it is tagged with the item's
         // URI and a new controller is built for that URI.
         if(thumbHolder.container != null || thumbHolder.container != null && !thumbHolder.container.getTag().toString().equalsIgnoreCase(this.items.get(position).value)) {
            thumbHolder.container.setTag(this.items.get(position).value);
            GenericDraweeHierarchy hierarchy = thumbHolder.image.getHierarchy();
            // The loading image is set on the existing hierarchy, so it shows while Fresco fetches
            // the animation.
            hierarchy.setProgressBarImage(ViewIds.gifLoadingImage);
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(this.items.get(position).value).setAutoPlayAnimations(true).build();
            thumbHolder.image.setHierarchy(hierarchy);
            thumbHolder.image.setController(controller);
         }

         // Width and height are both set to thumbSize, which makes every cell square.
         thumbHolder.image.getLayoutParams().height = this.thumbSize;
         thumbHolder.image.getLayoutParams().width = this.thumbSize;
      }

   }

   /**
    * The position serves as the item id, and any position past the end gives 0.
    */
   public final long getItemId(int position) {
      if(this.items != null && position < this.items.size()) {
         return position;
      }

      return 0L;
   }

   public final int getItemCount() {
      return this.items.size();
   }

   public final int getItemViewType(int position) {
      return ITEM_VIEW_TYPE;
   }
}
