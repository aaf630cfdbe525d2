/*
 * Adapter for a selectable grid of local media files, where a FeedItem's title is the file path
 * and its summary a type such as "image..." or "video...". An item's isNew field is its selected
 * flag, and selectedItems and selectedCount track the same selection alongside it; toggleSelection
 * updates all three and the cell's icons. In multi-select mode, selecting an item also starts a
 * ThumbnailLoadTask that adds a thumbnail to ChatDataManager.selectedThumbnails, and deselecting
 * removes it. getView binds recycled cells through GridViewHolder and loads each thumbnail from
 * its file path with caching and a first-time fade-in.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.FeedItem;
import unnamed.MenuItem2;

public final class MediaGridAdapter2 extends BaseAdapter {
	private ArrayList<FeedItem> items = new ArrayList<FeedItem>();
	private ArrayList<FeedItem> selectedItems = new ArrayList<FeedItem>();
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	/**
	 * Shares its static list of already-shown URLs with every adapter, so a file fades in only the
	 * first time it is displayed anywhere.
	 */
	private ImageLoadingListener imageListener = new FadeInImageListener2((byte) 0);
	Context context;
	private boolean multiSelect;
	private boolean selectionMode;
	private View.OnClickListener itemClickListener;
	/**
	 * Counts selections made through toggleSelection and never drops below zero; setAllSelected,
	 * addSelectedItems and clearSelection leave it unchanged.
	 */
	public int selectedCount = 0;

	@Override
	public final Object getItem(int position) {
		return getMedia(position);
	}

	@Override
	public final long getItemId(int position) {
		// Ids are plain positions, so they change whenever the list is replaced.
		return position;
	}

	public MediaGridAdapter2(Context context, ImageLoader loader,
			boolean multiSelect) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = loader;
		// A placeholder shows while loading, images are cached in memory and on disk, the view is
		// reset so a recycled cell doesn't show the previous file, and RGB_565 stores 2 bytes per
		// pixel instead of 4.
		displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(
				ViewIds.image_placeholder).cacheInMemory().cacheOnDisk(true).resetViewBeforeLoading(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.multiSelect = multiSelect;
	}

	/**
	 * Sets itemClickListener, which getView attaches to each cell's more button together with that
	 * cell's item as the button's tag.
	 */
	private MediaGridAdapter2(Context context,
			ImageLoader imageLoader,
			View.OnClickListener clickListener, boolean multiSelect) {
		this(context, imageLoader, multiSelect);
		itemClickListener = clickListener;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	public final FeedItem getMedia(int position) {
		return items.get(position);
	}

	public final void enableSelectionMode() {
		selectionMode = true;
	}

	/**
	 * Changes only the isNew flags; selectedItems and selectedCount are not updated.
	 */
	private void setAllSelected(boolean selected) {
		for (int index = 0; index < items.size(); index++) {
			items.get(index).isNew = selected;
		}
		notifyDataSetChanged();
	}

	private ArrayList<FeedItem> getItems() {
		return items;
	}

	/**
	 * Stops at the first selected item; an empty grid gives false.
	 */
	private boolean hasSelection() {
		boolean hasSelection = false;
		for (int index = 0; index < items.size(); index++) {
			if (items.get(index).isNew) {
				hasSelection = true;
				break;
			}
		}
		return hasSelection;
	}

	/**
	 * An empty grid counts as all selected and gives true.
	 */
	private boolean areAllSelected() {
		boolean allSelected = true;
		for (int index = 0; index < items.size(); index++) {
			if (items.get(index).isNew == false) {
				allSelected = false;
				break;
			}
		}
		return allSelected;
	}

	/**
	 * Returns the first item's summary, or null when the grid is empty.
	 */
	private String getFirstItemType() {
		if ((items != null) && (items.size() > 0)) {
			return items.get(0).summary;
		}
		return null;
	}

	private void clearItems() {
		items.clear();
	}

	/**
	 * Items are copied into the adapter's own list, so later changes to the caller's list are not
	 * seen; a null list throws after the clear, is logged, and leaves the grid empty.
	 */
	public final void setItems(ArrayList<FeedItem> list) {
		try {
			items.clear();
			items.addAll(list);
		} catch (Exception localException) {
			ErrorLogger.log(localException);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the adapter's own list, so callers that change it change the selection.
	 */
	public final ArrayList<FeedItem> getSelectedItems() {
		return selectedItems;
	}

	/**
	 * Replaces the selection: every flag is cleared, then grid items whose key matches a given
	 * item's key ignoring case are marked; given items that aren't in the grid still go into
	 * selectedItems.
	 */
	protected final void addSelectedItems(ArrayList<FeedItem> list) {
		clearSelection();
		selectedItems.addAll(list);
		for (int i = 0; i < list.size(); i++) {
			FeedItem addfItem = list.get(i);
			for (FeedItem localFeedItem2 : this.items)
				if (localFeedItem2.key.equalsIgnoreCase(addfItem.key))
					localFeedItem2.isNew = true;
		}
		notifyDataSetChanged();
	}

	private void resetItems() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Stops pending loads and then destroys the ImageLoader passed to the constructor.
	 */
	private void stopImageLoading() {
		imageLoader.stop();
		imageLoader.destroy();
	}

	public final void toggleSelection(View paramView, int paramInt) {
		int index;
		// Multi-select path: it also keeps ChatDataManager.selectedThumbnails in step and updates
		// the tapped cell's icons directly instead of redrawing the grid.
		if (multiSelect) {
			if (selectionMode) {
				if (items.get(paramInt).isNew) {
					index = selectedItems.indexOf(items.get(paramInt));
					new MenuItem2();
					// Finds the thumbnail entry by the item's title; -1 means no entry matches,
					// for example when its background task hasn't added it.
					int i1 = MenuItem2.indexOfLabel(selectedItems.get(index).title);
					if (i1 != -1)
						ChatDataManager.selectedThumbnails.remove(i1);
					if (index < selectedItems.size())
						selectedItems.remove(index);
					((FeedItem) items.get(paramInt)).isNew = false;
					selectedCount -= 1;
					if (selectedCount < 0)
						selectedCount = 0;
				} else if (selectedItems.size() < 10) {
					selectedItems.add(items.get(paramInt));
					// The task receives the selection count after this add, the file path and the
					// type, in that order.
					new ThumbnailLoadTask(this, (byte) 0).execute(
							new Object[] { Integer.valueOf(selectedItems.size()),
									((FeedItem) items.get(paramInt)).title,
									((FeedItem) items.get(paramInt)).summary });
					((FeedItem) items.get(paramInt)).isNew = true;
					selectedCount += 1;
				} else {
					Toast.makeText(
							context,
							context.getString(StringIds.max_selection_reached),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// Outside selectionMode a multi-select tap always adds, with no limit and no way
				// to deselect.
				selectedItems.add(items.get(paramInt));
				new ThumbnailLoadTask(this, (byte) 0).execute(new Object[] { Integer.valueOf(selectedItems.size()),
						((FeedItem) items.get(paramInt)).title,
						((FeedItem) items.get(paramInt)).summary });
				((FeedItem) items.get(paramInt)).isNew = true;
				selectedCount += 1;
			}
			// Only the tapped cell's views are updated here, and the early return skips
			// notifyDataSetChanged.
			if (items.get(paramInt).isNew) {
				((GridViewHolder) paramView.getTag()).selectedIcon
						.setVisibility(View.VISIBLE);
				((GridViewHolder) paramView.getTag()).checkIcon
						.setImageResource(ViewIds.selected_check);
			} else {
				((GridViewHolder) paramView.getTag()).selectedIcon
						.setVisibility(View.GONE);
				((GridViewHolder) paramView.getTag()).checkIcon
						.setImageResource(0);
			}
			return;
		} else if (selectionMode) {
			if (items.get(paramInt).isNew) {
				index = selectedItems.indexOf(items.get(paramInt));
				((FeedItem) items.get(paramInt)).isNew = false;
				selectedCount -= 1;
				if (selectedCount < 0)
					selectedCount = 0;
				if (index < selectedItems.size())
					selectedItems.remove(index);
			} else {
				((FeedItem) items.get(paramInt)).isNew = true;
				selectedCount += 1;
				selectedItems.add(items.get(paramInt));
			}
		} else {
			// Outside selectionMode every tap adds the item again, even when it is already
			// selected.
			selectedItems.add(items.get(paramInt));
			((FeedItem) items.get(paramInt)).isNew = true;
			selectedCount += 1;
		}
		((GridViewHolder) paramView.getTag()).checkIcon
				.setSelected(((FeedItem) items.get(paramInt)).isNew);
		// Redraws the whole grid so every cell reflects the new flags.
		notifyDataSetChanged();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		String type;
		// A new cell is inflated and its views are cached once in a holder stored as the cell's
		// tag; a recycled cell reuses that holder.
		if (convertView == null) {
			convertView = inflater
					.inflate(ResourceIds.media_grid_item, null);
			holder = new GridViewHolder(this);
			holder.thumbnail = (ImageView) convertView
					.findViewById(ViewIds2.thumbnail);
			holder.checkIcon = (ImageView) convertView
					.findViewById(ViewIds2.check_icon);
			holder.videoIcon = (ImageView) convertView
					.findViewById(ViewIds2.video_icon);
			holder.title = (TextView) convertView
					.findViewById(ViewIds2.title);
			holder.moreButton = (ImageView) convertView
					.findViewById(ViewIds2.more_button);
			holder.selectedIcon = (ImageView) convertView
					.findViewById(ViewIds2.selected_icon);
			// The false argument tells the image library not to measure the view's actual size for
			// this target.
			holder.imageState = new ImageViewAware(holder.thumbnail, false);
			// The target is stored under a keyed tag, which survives the plain tag being
			// overwritten with the position below.
			holder.thumbnail.setTag(StringIds.image_target_tag, holder.imageState);
			holder.checkIcon.setBackgroundResource(0);
			convertView.setTag(holder);
		} else {
			holder = ((GridViewHolder) convertView.getTag());
			holder.imageState = ((ImageAware) holder.thumbnail
					.getTag(StringIds.image_target_tag));
		}
		if (selectionMode) {
			holder.checkIcon.setVisibility(View.VISIBLE);
			holder.moreButton.setVisibility(View.GONE);
		} else {
			holder.checkIcon.setVisibility(View.GONE);
			holder.moreButton.setVisibility(View.GONE);
		}
		holder.thumbnail.setTag(Integer.valueOf(position));
		if (itemClickListener != null) {
			holder.moreButton.setOnClickListener(itemClickListener);
			holder.moreButton.setTag(items.get(position));
		}
		try {
			type = items.get(position).summary;
			// When the summary is null, the video icon and title settings from the recycled cell
			// are left as they were.
			if (type != null) {
				if (type.startsWith("video")) {
					holder.videoIcon.setVisibility(View.VISIBLE);
				} else {
					holder.videoIcon.setVisibility(View.GONE);
				}
				// Evaluated as (selectionMode && video) || image; the title is hidden in both
				// branches and its text is set only in the second.
				if (selectionMode && type.startsWith("video")
						|| type.startsWith("image")) {
					holder.title.setVisibility(View.GONE);
				} else {
					holder.title.setVisibility(View.GONE);
					holder.title.setText(items.get(position).detail);
				}
				if ((selectionMode)) {
					holder.title.setSingleLine(false);
					holder.title.setMaxLines(2);
					holder.title.setEllipsize(TextUtils.TruncateAt.END);
				} else {
					holder.title.setSingleLine(true);
					holder.title.setEllipsize(TextUtils.TruncateAt.MIDDLE);
				}
			}
			imageLoader.displayImage("file://" + items.get(position).title,
					holder.imageState, displayOptions, imageListener);
			// In selectionMode the check icon also shows the selected state; otherwise only the
			// selected overlay does.
			if (selectionMode) {
				if (items.get(position).isNew) {
					holder.selectedIcon.setVisibility(View.VISIBLE);
					holder.checkIcon.setImageResource(ViewIds.selected_check);
				} else {
					holder.selectedIcon.setVisibility(View.GONE);
					holder.checkIcon.setImageResource(0);
				}
			} else if (items.get(position).isNew) {
				holder.selectedIcon.setVisibility(View.VISIBLE);
			} else {
				holder.selectedIcon.setVisibility(View.GONE);
			}
		} catch (Exception localException) {
			// Any failure, such as a position beyond the list, is logged and the cell is returned
			// partly bound.
			ErrorLogger.log(localException);
		}
		return convertView;
	}

	/**
	 * Clears every flag and the selected list but not selectedCount, and doesn't redraw the grid.
	 */
	public final void clearSelection() {
		Iterator<FeedItem> localIterator = items.iterator();
		while (localIterator.hasNext()) {
			FeedItem localFeedItem = (FeedItem) localIterator.next();
			localFeedItem.isNew = false;
		}
		selectedItems.clear();
	}
}
