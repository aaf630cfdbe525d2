/*
 * Caches the child views of one file row in the document list, so binding code can set them
 * without looking them up again. Every view is found once in the constructor by its ViewIds2 id.
 * findViewById returns null for an id absent from the inflated layout, so a field stays null when
 * its view is missing from the row.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.TextAwesome;

final class FileViewHolder extends RecyclerView.ViewHolder {
    TextView titleView;
    TextView subtitleView;
    ProgressBar progressBar;
    TextView dateView;
    ImageView thumbView;
    ImageView statusIcon;
    /**
     * A Fresco SimpleDraweeView, so its image is loaded through Fresco rather than set directly as
     * a bitmap.
     */
    SimpleDraweeView avatarImage;
    TextAwesome iconFont;
    LinearLayout container;
    TextView sizeView;
    TextView authorView;
    CheckBox checkBox;
    ImageView moreIcon;

    /**
     * Each cast is checked only at run time, and a view of another class under one of these ids
     * throws ClassCastException during construction.
     */
    public FileViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView)itemView.findViewById(ViewIds2.fileTitle);
        subtitleView = (TextView)itemView.findViewById(ViewIds2.fileSubtitle);
        progressBar = (ProgressBar)itemView.findViewById(ViewIds2.fileProgress);
        dateView = (TextView)itemView.findViewById(ViewIds2.fileDate);
        thumbView = (ImageView)itemView.findViewById(ViewIds2.fileThumb);
        statusIcon = (ImageView)itemView.findViewById(ViewIds2.fileStatusIcon);
        avatarImage = (SimpleDraweeView)itemView.findViewById(ViewIds2.fileAvatar);
        iconFont = (TextAwesome)itemView.findViewById(ViewIds2.fileIconFont);
        container = (LinearLayout)itemView.findViewById(ViewIds2.fileContainer);
        sizeView = (TextView)itemView.findViewById(ViewIds2.fileSize);
        authorView = (TextView)itemView.findViewById(ViewIds2.fileAuthor);
        checkBox = (CheckBox)itemView.findViewById(ViewIds2.fileCheckBox);
        moreIcon = (ImageView)itemView.findViewById(ViewIds2.fileMoreIcon);
    }
}
