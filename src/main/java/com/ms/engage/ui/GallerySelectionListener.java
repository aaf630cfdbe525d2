/*
 * Toggles gallery selection on tap and reports the new count through
 * CustomGalleryActivity.access$3200, in a mode chosen by activity.fromChat. From chat, reaching
 * ten selected items passes them on at once. Otherwise new items toggle freely, and the rest are
 * capped by a count that includes ChatDataManager.counterBI.
 */
package com.ms.engage.ui;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.StringIds;

import unnamed.ChatDataManager;

final class GallerySelectionListener implements AdapterView.OnItemClickListener
{
	final CustomGalleryActivity activity;

	GallerySelectionListener(CustomGalleryActivity activity)
	{
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		boolean flag = activity.fromChat;
		if (flag)
		{
			CustomGalleryActivity.access$2700(activity);
			activity.galleryAdapter.toggleSelection(paramView, paramInt);
			CustomGalleryActivity.access$3200(activity, activity.galleryAdapter.getSelectedItems().size());

			// The equality check fires on the tap that reaches ten, not on taps that leave the
			// count elsewhere.
			if (activity.galleryAdapter.getSelectedItems().size() == 10)
				CustomGalleryActivity.access$2500(activity, activity.galleryAdapter.getSelectedItems());
		}
		else
		{
			if (activity.galleryAdapter.getMedia(paramInt).isNew)
			{
				activity.galleryAdapter.toggleSelection(paramView, paramInt);
				CustomGalleryActivity.access$3200(activity, activity.galleryAdapter.getSelectedItems().size());
			}
			else
			{
				// Counts counterBI plus the selection minus selectedCount: 7, 4 and 2 give 9 and
				// the tap toggles, while 8, 4 and 2 give 10 and the alert shows. The check runs
				// before the toggle, for selecting and deselecting alike.
				if (ChatDataManager.counterBI + activity.galleryAdapter.getSelectedItems().size() - activity.selectedCount < 10)
				{
					activity.galleryAdapter.toggleSelection(paramView, paramInt);
					CustomGalleryActivity.access$3200(activity, activity.galleryAdapter.getSelectedItems().size());
				}
				else
				{
					AlertDialog.Builder localBuilder = new AlertDialog.Builder(activity.activityRef.get(), EngageResourceIdsPrimary.alert_dialog_theme);
					localBuilder.setMessage(StringIds.selection_limit_reached);
					localBuilder.setPositiveButton(activity.getString(StringIds.dismiss_button_label), new DismissDialogListener4(this));
					localBuilder.create().show();
				}
			}
		}
	}

}
