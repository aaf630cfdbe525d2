/*
 * Holds the views of one media grid cell so MediaGridAdapter2 can rebind a recycled cell without
 * looking them up again, along with the image target used to load its thumbnail.
 */
package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public final class GridViewHolder {
	ImageView thumbnail;
	ImageView checkIcon;
	ImageView selectedIcon;
	TextView title;
	ImageView videoIcon;
	ImageView moreButton;
	ImageAware imageState;
	final MediaGridAdapter2 adapter;

	public GridViewHolder(MediaGridAdapter2 mediaGridAdapter2) {
		adapter = mediaGridAdapter2;
	}
}
