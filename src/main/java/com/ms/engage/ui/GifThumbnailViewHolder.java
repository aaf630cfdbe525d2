/*
 * Holds the item view and its Fresco image view for one GIF thumbnail cell, so binding does not
 * look them up again.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;

public final class GifThumbnailViewHolder extends RecyclerView.ViewHolder {
   View container;
   SimpleDraweeView image;

   public GifThumbnailViewHolder(View itemView) {
      super(itemView);
      this.container = itemView;
      this.image = (SimpleDraweeView)itemView.findViewById(ViewIds2.gifThumbnail);
   }
}
