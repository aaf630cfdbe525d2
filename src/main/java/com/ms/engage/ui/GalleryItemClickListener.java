/*
 * Handles a gallery tap by toggling that item's selection. While anything stays selected, the
 * selection goes to CustomGalleryActivity.access$2500; otherwise a short "nothing selected" toast
 * appears.
 */
package com.ms.engage.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ms.engage.StringIds;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener
{
	final CustomGalleryActivity activity;

	GalleryItemClickListener(CustomGalleryActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		// Runs on every tap, before the toggle.
		CustomGalleryActivity.access$2700(activity);
		activity.galleryAdapter.toggleSelection(paramView, paramInt);
		if (activity.galleryAdapter.getSelectedItems().size() > 0)
		{
			CustomGalleryActivity.access$2500(activity, activity.galleryAdapter.getSelectedItems());
			return;
		}
		Toast.makeText(activity.getApplicationContext(), StringIds.nothing_selected, Toast.LENGTH_SHORT).show();
	}
}
