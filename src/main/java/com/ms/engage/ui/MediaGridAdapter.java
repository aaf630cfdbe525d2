package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.ms.engage.ColorIds;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.CustomRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

import unnamed.ErrorLogger;
import unnamed.FeedItem;

/**
 * Adapter for displaying a grid of media items (images, videos, documents, audio).
 * Supports selection, fade-in loading, and dynamic column sizing.
 */
public final class MediaGridAdapter extends BaseAdapter
{
    /** List of media items to display. */
    private ArrayList<FeedItem> items = new ArrayList<>();

    /** The type of media being displayed (e.g., "Audio", "File", "Gallery"). */
    private String mediaType = "";

    /** Listener for image loading events with fade-in animation. */
    private ImageLoadingListener imageListener = new FadeInImageListener();

    /** Callback for item click events. */
    AdapterView.OnItemClickListener itemClickCallback;

    public int lastPosition = 0;
    private Context context;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;

    /** Flag to hide the "add" tile at the end of the grid. */
    private boolean addTileHidden = false;

    /** Activity reference (package-visible). */
    Activity activity;

    /** Calculated thumbnail size in pixels. */
    private int thumbSize;

    private View.OnClickListener actionClickListener;

    private PipelineDraweeController draweeController;

    /** Column mode: 1 for thumbnails of a fifth of the screen width, otherwise a tenth. */
    private int columnMode;

    /** Whether the grid is in selectable mode. */
    private boolean selectable;

    /** Flag for read-only mode. */
    private boolean readOnly = false;

    /**
     * Creates a MediaGridAdapter with the specified context and dependencies.
     *
     * @param context the context
     * @param activity the parent activity
     * @param imageLoader the image loader for async image loading
     * @param itemClickCallback callback for item click events
     */
    public MediaGridAdapter(final Context context, Activity activity, ImageLoader imageLoader, AdapterView.OnItemClickListener itemClickCallback)
    {
        this.context = context;
        // The inflater is looked up once here and reused by every getView call.
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.itemClickCallback = itemClickCallback;
        // Shared by every thumbnail load. The placeholder shows until a bitmap arrives. Memory and
        // disk caching keep rebinding a scrolled-back cell from decoding the file again. RGB_565
        // uses 2 bytes per pixel instead of 4.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(ViewIds.defaultImage)
                .cacheInMemory()
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Sets whether the "add" tile should be hidden from the grid.
     * @param value true to hide the add tile, false to show it
     */
    public void setAddTileHidden(boolean value)
    {
        addTileHidden = value;
    }

    /**
     * Sets whether the grid is in read-only mode.
     * In read-only mode, file icons are shown differently.
     * @param value true for read-only mode, false for editable mode
     */
    public void setReadOnly(boolean value)
    {
        this.readOnly = value;
    }

    /**
     * Sets the type of media being displayed.
     * Used to determine the icon of the add tile.
     * @param mediaType the type string (e.g., "Audio", "File", "Gallery")
     */
    public void setMediaType(String mediaType)
    {
        this.mediaType = mediaType;
    }

    /**
     * Returns the number of items in the grid.
     * Includes the add tile if not hidden and fewer than 10 items exist.
     * @return the count of items to display
     */
    @Override
    public int getCount()
    {
        // The add tile is an extra last cell at position items.size(). It is left out only when
        // hidden or when there are exactly 10 items. For example, 3 items give 4 cells, with the
        // add tile at position 3.
        if (!addTileHidden)
        {
            if (items.size()==10)
                return items.size();
            else
                return items.size()+1;
        }
        else
            return items.size();
    }

    /**
     * Sets the column mode and calculates appropriate thumbnail size.
     * @param columnMode 1 for thumbnails of a fifth of the screen width, otherwise a tenth
     */
    public void setColumnMode(int columnMode)
    {
        // Needs a non-null activity. Call this before the grid binds, or thumbSize stays 0 and
        // every thumbnail has zero size.
        this.columnMode = columnMode;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Integer division on the screen width. On a 1080 px wide screen, mode 1 gives 1080/5 - 25
        // = 191 px, and any other mode gives 1080/10 - 25 = 83 px.
        if(columnMode == 1)
            thumbSize = metrics.widthPixels/5 - 25;
        else
            thumbSize = metrics.widthPixels/10 - 25;
    }

    /**
     * Returns the media item at the specified position.
     *
     * @param index position in the grid
     * @return the media item
     */
    private FeedItem getMedia(int index)
    {
        return items.get(index);
    }

    /**
     * Sets whether items can be selected.
     *
     * @param value true to enable selection mode, false to disable
     */
    private void setSelectable(boolean value)
    {
        selectable = value;
    }

    /**
     * Selects or deselects all media items.
     *
     * @param value true to select all, false to deselect all
     */
    private void setAllSelected(boolean value)
    {
        // isNew serves as the selection flag. Refreshing redraws the selection borders.
        for(int i=0; i < items.size();i++)
        {
            items.get(i).isNew=value;
        }
        notifyDataSetChanged();
    }

    /**
     * Checks if all items are currently selected.
     *
     * @return true if every item is selected
     */
    private boolean isAllSelected()
    {
        // An empty list counts as all selected.
        for(int i=0; i < items.size();i++)
        {
            if (!items.get(i).isNew)
                return false;
        }
        return true;
    }

    /**
     * Returns the selected media items.
     *
     * @return a new list with the selected items
     */
    private ArrayList<FeedItem> getSelectedItems()
    {
        // Keeps list order. The returned list shares the same FeedItem objects.
        ArrayList<FeedItem> selected = new ArrayList<>();
        for(int i=0; i < items.size();i++)
        {
            if (items.get(i).isNew)
                selected.add(items.get(i));
        }
        return selected;
    }

    /**
     * Returns the type of the first media item.
     *
     * @return the type, or null when there are no items
     */
    private String getFirstItemType()
    {
        // summary holds the item type.
        if (items != null && items.size() > 0)
            return items.get(0).summary;
        return null;
    }

    /**
     * Returns the complete list of media items.
     *
     * @return the items ArrayList
     */
    private ArrayList<FeedItem> getItems()
    {
        // This is the live list. Changes through it reach the grid only after
        // notifyDataSetChanged.
        return items;
    }

    /**
     * Removes all media items from the list.
     */
    private void clearItems()
    {
        // Does not refresh the grid; the caller must notify.
        items.clear();
    }
    /**
     * Replaces the media items list and refreshes the display.
     * @param value new list of media items to display
     */

    public void setItems(ArrayList<FeedItem> value)
    {
        // The items are copied into the adapter's own list, so later changes to value do not show.
        // If addAll throws, for example on null, the list is already cleared: the grid shows no
        // items and the refresh still runs.
        try {
            this.items.clear();
            this.items.addAll(value);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the item at the specified position.
     *
     * @param position position in the adapter
     * @return the FeedItem at the given position
     */
    @Override
    public Object getItem(int position) {
        // Only positions below items.size() are valid. The add-tile position throws
        // IndexOutOfBoundsException.
        return this.items.get(position);
    }

    /**
     * Returns the item ID for the specified position.
     * Uses position as the stable ID.
     *
     * @param position position in the adapter
     * @return the item ID (same as position)
     */
    @Override
    public long getItemId(int position) {
        // The ID is the position, so it changes whenever items are inserted or removed.
        return position;
    }

    /**
     * Creates or recycles a MediaViewHolder and binds data to it.
     * Configures thumbnail size, selection state, and click handlers.
     *
     * @param position position of the item to display
     * @param convertView recycled view or null
     * @param parent parent ViewGroup
     * @return the configured view
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        MediaViewHolder holder = null;
        if (convertView == null)
        {
            convertView = inflater.inflate(ResourceIds.mediaGridItem, null);
            holder = new MediaViewHolder(this);

            holder.imageView = (CustomRoundedImageView) convertView.findViewById(ViewIds2.thumbnailImage);
            holder.typeIcon = (ImageView) convertView.findViewById(ViewIds2.playIcon);
            holder.labelLayout = (RelativeLayout) convertView.findViewById(ViewIds2.labelLayout);
            holder.nameText = (TextView) convertView.findViewById(ViewIds2.nameText);
            holder.labelText = (TextView) convertView.findViewById(ViewIds2.labelText);
            holder.iconView = (ImageView) convertView.findViewById(ViewIds2.fileIcon);
            holder.actionButton = (ImageView) convertView.findViewById(ViewIds2.actionButton);
            // Runs only for a freshly inflated cell and uses the item it was first created for.
            // Recycled cells keep these visibilities, and the binding below adjusts them.
            if(position < items.size() && items.get(position).summary != null)
            {
                if(items.get(position).summary.startsWith("video") || items.get(position).summary.equalsIgnoreCase("Video") || items.get(position).summary.startsWith("Image"))
                {
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.iconView.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.labelLayout.setVisibility(View.VISIBLE);
                    holder.labelText.setVisibility(View.VISIBLE);
                    holder.nameText.setVisibility(View.VISIBLE);
                    holder.iconView.setVisibility(View.VISIBLE);
                }
            }
            convertView.setTag(holder);
        }
        else
            holder = (MediaViewHolder) convertView.getTag();

        // Sizing is reapplied on every bind because setColumnMode may change thumbSize after cells
        // already exist.
        holder.imageView.getLayoutParams().width = thumbSize;
        holder.imageView.getLayoutParams().height = thumbSize;
        holder.imageView.setMaxHeight(thumbSize);
        holder.imageView.setMaxWidth(thumbSize);
        // The theme border is the default. The selection branches below may replace it.
        holder.imageView.setBorderColor(context.getResources().getColor(ColorIds.themeColor));
        try
        {
            if (position < items.size())
            {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.imageView.setTag(position);
                FeedItem item = items.get(position);

                String summary = item.summary;

                // App type 6 draws a distinct colour for selected and unselected items. Other app
                // types keep the theme colour and change only the width.
                if(EngageApp.loadAppType()==6)
                {

					if(item.isNew)
					{
						holder.imageView.setBorderColor(context.getResources().getColor(ColorIds.selectedBorderColor));
						holder.imageView.setBorderWidth(5.0f);
                    }
                    else
                    {
						holder.imageView.setBorderColor(context.getResources().getColor(ColorIds.borderColor));
						holder.imageView.setBorderWidth(1.0f);
					}
                }
                else
				{
					if(item.isNew)
					{
						holder.imageView.setBorderWidth(5.0f);
						holder.imageView.setBorderColor(context.getResources().getColor(ColorIds.themeColor));
						holder.imageView.invalidate();
					}
					else
						holder.imageView.setBorderWidth(1.0f);
				}

                // With a null summary, no type-specific binding runs, but the action button is
                // still wired below.
                if(summary != null)
                {
                    if(summary.equalsIgnoreCase("Video") || summary.startsWith("video"))
                    {

                        ImageViewAware target = new ImageViewAware(holder.imageView);
						if(item.isNew)
						{
							imageLoader.displayImage("file://"+item.title, target, displayOptions, imageListener);
							holder.labelLayout.setBackgroundResource(0);
						}
						else
						{
							imageLoader.displayImage("file://"+item.title, target, displayOptions, imageListener);
							holder.labelLayout.setBackgroundResource(0);
						}
                        holder.typeIcon.setVisibility(View.VISIBLE);
                        holder.iconView.setVisibility(View.GONE);
                        holder.labelText.setVisibility(View.GONE);
                        holder.nameText.setVisibility(View.GONE);
                    }
                    else if(summary.equalsIgnoreCase("Audio"))
                    {
                        if(item.isNew)
                        {
                            holder.labelLayout.setBackgroundResource(ViewIds.selectedTileBackground);
                        }
                        else
                            holder.labelLayout.setBackgroundResource(ViewIds.tileBackground);
                        holder.typeIcon.setVisibility(View.GONE);
                        holder.labelLayout.setVisibility(View.VISIBLE);
                        holder.labelText.setVisibility(View.VISIBLE);
                        holder.nameText.setVisibility(View.VISIBLE);
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.labelText.setText(context.getResources().getString(StringIds.audioLabel)+(position+1));
                        holder.nameText.setText(item.ownerId);
                        holder.iconView.setImageResource(ViewIds.audioIcon);

                        // The tint is skipped for app type 6, which keeps the icon's own colours.
                        if(EngageApp.loadAppType()!=6)
                        {
                            holder.iconView.setColorFilter(ContextCompat.getColor(context, ColorIds.themeColor), PorterDuff.Mode.SRC_IN);
                        }
                        holder.imageView.setImageDrawable(null);
                    }
                    else if (summary.equalsIgnoreCase("File"))
                    {
                        if(item.isNew)
                        {
                            holder.labelLayout.setBackgroundResource(ViewIds.selectedTileBackground);
                        }
                        else
                            holder.labelLayout.setBackgroundResource(ViewIds.tileBackground);

                        // Clears any picture left by a recycled cell.
                        holder.imageView.setImageDrawable(null);
                        holder.typeIcon.setVisibility(View.GONE);
                        holder.labelLayout.setVisibility(View.VISIBLE);
                        holder.labelText.setVisibility(View.VISIBLE);
                        holder.nameText.setVisibility(View.VISIBLE);
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.labelText.setText(item.detail);
                        // In read-only mode, or when the add tile is hidden, the label-style file
                        // icon is used; otherwise the plain file icon is used.
                        if(readOnly || addTileHidden)
                            holder.iconView.setImageResource(MediaFileUtils.getFileTypeLabelRes(item.title));
                        else
                            holder.iconView.setImageResource(MediaFileUtils.getFileIconRes(item.title));

                        if(items.get(position).summary.equalsIgnoreCase("File"))
                            {

                            // The icon size follows the column mode, so large tiles get the large
                            // dimensions.
                            if(columnMode==1)
                            {
                                holder.iconView.getLayoutParams().height = context.getResources().getDimensionPixelOffset(ResourceIdsPrimary.fileIconHeightLarge);
                                holder.iconView.getLayoutParams().width = context.getResources().getDimensionPixelOffset(ResourceIdsPrimary.fileIconWidthLarge);
                            }
                            else
                            {
                                holder.iconView.getLayoutParams().height = context.getResources().getDimensionPixelOffset(ResourceIdsPrimary.fileIconHeightSmall);
                                holder.iconView.getLayoutParams().width = context.getResources().getDimensionPixelOffset(ResourceIdsPrimary.fileIconWidthSmall);
                            }
                        }

                    }
                    else
                    {
                        // Every other type, such as images, is loaded from the local path as a
                        // thumbnail with the fade-in listener.
                        ImageViewAware target = new ImageViewAware(holder.imageView);
                        imageLoader.displayImage("file://"+item.title,target, displayOptions, imageListener);
                        holder.labelLayout.setBackgroundResource(0);
                        holder.iconView.setVisibility(View.GONE);
                        holder.typeIcon.setVisibility(View.GONE);
                        holder.labelText.setVisibility(View.GONE);
                        holder.nameText.setVisibility(View.GONE);
                    }
                }
                // A new listener is made on each bind so the click reports this cell's current
                // position, not one from an earlier bind of a recycled view.
                holder.actionButton.setTag(holder.iconView);
                holder.actionButton.setOnClickListener(new MediaItemClickListener(this, position));
                holder.actionButton.setVisibility(View.VISIBLE);
            }
            else// add tile
            {
                // A recycled item cell may become the add tile, so every item view is reset here.
                holder.labelLayout.setBackgroundResource(ViewIds.tileBackground);
                holder.actionButton.setVisibility(View.INVISIBLE);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.imageView.setImageDrawable(null);
                holder.labelText.setVisibility(View.GONE);
                holder.nameText.setVisibility(View.GONE);
                holder.iconView.setImageResource(0);
                holder.typeIcon.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);

                // Only these media types get the add icon that changes when pressed.
                if(mediaType.equalsIgnoreCase("Audio") || mediaType.equalsIgnoreCase("File") || mediaType.equalsIgnoreCase("Gallery"))
                    UiUtils.setPressedStateIcon(holder.iconView, ViewIds.addMediaIcon, ViewIds.addMediaIconPressed, context);
                else
                	holder.iconView.setImageResource(ViewIds.addIcon);
            }
        }
        catch(Exception e)
        {
            // Any binding failure is logged, and the view is still returned partly bound.
            ErrorLogger.log(e);
        }
        return convertView;
    }

    /**
     * Clears all items and refreshes the display.
     */
    private void resetItems()
    {
        // Clears and refreshes, so only the add tile remains unless it is hidden.
        items.clear();
        notifyDataSetChanged();
    }
}
