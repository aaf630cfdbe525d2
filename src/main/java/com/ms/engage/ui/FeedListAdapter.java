/*
 * Feeds a plain ListView with a list of announcements, one row per item. Each row is inflated once
 * and keeps its views in a FeedRowHolder stored as the view's tag. Recycled rows are rebound in
 * getView. The first row gets a special title and icon; every other row shows its announcement's
 * title.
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
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.TextAwesome;

import java.util.ArrayList;

import unnamed.Announcement;
import unnamed.PageItem;

public final class FeedListAdapter extends BaseAdapter
{

    private final ArrayList<Announcement> items;
    /**
     * Uses the application context from EngageApp, so the adapter keeps no reference to an
     * Activity.
     */
    private final Context context = EngageApp.instance.get().getApplicationContext();
    LayoutInflater inflater;
    PageItem option;
    /**
     * Chooses the first row's title; only the values 1 and 3 change the outcome in getView.
     */
    int mode;

    @Override
    public final Object getItem(int i)
    {
        return getItemAt(i);
    }

    public FeedListAdapter(ArrayList<Announcement> arraylist, PageItem pageitem, int i)
    {
        // Stores the caller's list itself, so later changes to it show up after the caller
        // notifies the adapter.
        items = arraylist;
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
        option = pageitem;
        mode = i;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    public final Announcement getItemAt(int i)
    {
        return items.get(i);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        View converterview; 
        FeedRowHolder holder;
        // A new row is inflated and its views looked up once; a recycled row gets its holder back
        // from the tag.
        if(view == null)
        {
            holder = new FeedRowHolder(this);
            converterview = inflater.inflate(ResourceIds.feedListRow, viewgroup, false);
            holder.titleView = (TextView)converterview.findViewById(ViewIds2.rowTitle);
            holder.iconView = (TextAwesome)converterview.findViewById(ViewIds2.rowIcon);
            holder.imageView = (ImageView)converterview.findViewById(ViewIds2.rowImage);
            converterview.setTag(holder);
        } else
        {
            converterview = view;
            holder = (FeedRowHolder)view.getTag();
        }
        Announcement ann = items.get(i);
        // Both visibilities are reset on every bind because a recycled row may come from any
        // position.
        holder.iconView.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.VISIBLE);
        
        holder.titleView.setTextColor(ContextCompat.getColorStateList(context, ColorIds.rowTextColor));
        if(i == 0)
        {
            // First row: default label, item title in mode 1, or the page's custom label
            String s = context.getString(StringIds.defaultRowTitle);
            if(mode == 1)
            {
                s = ann.title;
            }
            
            // The custom label wins over both other titles unless mode is 3 or the label is null
            // or empty. For example, mode 1 with the custom label "Home" shows "Home", while mode
            // 3 with the same label shows the default string.
            if(mode != 3 && option != null && (option.customLabel != null && !option.customLabel.isEmpty()))
            {
                s = option.customLabel;
            }
            
            holder.titleView.setText(s);
            holder.imageView.setImageResource(ViewIds.firstRowIcon);
        } else
        {

            holder.titleView.setText(ann.title);
            holder.imageView.setImageResource(ViewIds.rowIcon);
        }
        return converterview;
    }

    @Override
    public final long getItemId(int i)
    {
        // Row ids are just positions, so an id does not follow an item when the list changes.
        return (long)i;
    }

}
