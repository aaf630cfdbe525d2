/*
 * Turns a list of BaseItem entries into folder rows. Each row is inflated once, its views are
 * cached in an ItemListViewHolder kept as the view tag, and recycled rows are rebound through that
 * tag. Row 0 gets its own icon and, for code "0", a fixed default title; other rows use
 * UiUtils.getFolderDisplayName.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.DrawableIds;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.TextAwesome;

import java.util.ArrayList;

import unnamed.BaseItem;

public final class ItemListAdapter5 extends BaseAdapter {

    /**
     * Kept by reference, so later changes to the caller's list show after the adapter is notified
     * of them.
     */
    private final ArrayList<BaseItem> items;
    /**
     * Read when the adapter is built, so EngageApp.instance must already hold the app by then.
     */
    private final Context context = EngageApp.instance.get().getApplicationContext();
    LayoutInflater inflater;

    public ItemListAdapter5(ArrayList<BaseItem> items) {
        this.items    = items;
        inflater      = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }


    public final BaseItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemListViewHolder holder;
        View view = null;
        if (convertView == null) {
            holder         = new ItemListViewHolder(this);
            view           = inflater.inflate(ResourceIds.folderListItem, parent, false);
            holder.titleText     = (TextView) view.findViewById(ViewIds.folderTitle);
            holder.iconView      = (TextAwesome) view.findViewById(ViewIds.folderIconText);
            holder.imageView     = (ImageView) view.findViewById(ViewIds.folderImage);
            view.setTag(holder);
        }
        else {
            // A recycled view must be one this method inflated, since only those carry an
            // ItemListViewHolder tag.
            holder = (ItemListViewHolder)convertView.getTag();
            view   = convertView;
        }

        BaseItem item = items.get(position);

        // Reset on every bind so a recycled row keeps nothing from the item it showed before.
        holder.iconView.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.VISIBLE);
        holder.titleText.setTextColor(ContextCompat.getColorStateList(context, ColorIds.listItemTextColor));
        if(position == 0){
            // item.code must be non-null. Row 0 with code "0" shows the default title; with code
            // "7" it shows the display name.
            String displayName = (item.code).equalsIgnoreCase("0") ? context.getString(StringIds.defaultFolderTitle) : UiUtils.getFolderDisplayName(item, context);
            holder.titleText.setText(displayName);
            holder.imageView.setImageResource(DrawableIds.firstFolderIcon);
        }
        else{
            holder.titleText.setText(UiUtils.getFolderDisplayName(item, context));
            holder.imageView.setImageResource(DrawableIds.folderIcon);
        }

        return view;
    }
}
