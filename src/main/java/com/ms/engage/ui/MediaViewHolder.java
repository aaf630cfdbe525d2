package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.engage.widget.CustomRoundedImageView;

/**
 * Holds the child views found once per inflated cell. It is stored as the cell's tag so recycled
 * cells skip the findViewById lookups.
 */
public final class MediaViewHolder {
    /** Thumbnail image view. */
    CustomRoundedImageView imageView;

    /** Icon indicating the media type. */
    ImageView typeIcon;

    /** Action button view. */
    ImageView actionButton;

    /** Layout containing labels and names. */
    RelativeLayout labelLayout;

    /** Primary label/title text view. */
    TextView labelText;

    /** Secondary text view for owner/detail info. */
    TextView nameText;

    /** Main icon view for file types or placeholder. */
    ImageView iconView;

    /**
     * The owning adapter, fixed at construction.
     */
    final MediaGridAdapter adapter;

    /**
     * Constructor requires adapter reference.
     * @param a the parent MediaGridAdapter instance
     */
    public MediaViewHolder(MediaGridAdapter a) {
    	adapter = a;
    }
}
