/*
 * Backs a filterable list of PageItems, each row showing a title and an avatar image. items is
 * what the rows show and originalItems is the unfiltered list that ItemFilter2 reads. getCount,
 * getItem and getView all read items, so a published filter result changes the rows directly.
 * setItems replaces both lists under the rule in its comment, and getFilter hands out a new
 * ItemFilter2 bound to this adapter.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.Folder;
import unnamed.PageItem;

public final class ItemListAdapter2 extends ArrayAdapter implements Filterable
{
    private final Context context;
    /**
     * Rows currently shown; ItemFilter2.publishResults replaces this reference with the filtered
     * list.
     */
    ArrayList<PageItem> items;
    ArrayList<PageItem> originalItems;
    private final int layoutResId;
    private final LayoutInflater inflater;
    public ItemFilter2 filter;
    
    private ItemListAdapter2(Context context, int i, ArrayList<PageItem> arraylist, int j)
    {
        super(context, i);
        items = arraylist;
        this.context = context;
        // A shallow clone, so adding or removing entries in items leaves originalItems unchanged,
        // while the PageItem objects themselves are shared.
        originalItems = (ArrayList<PageItem>)items.clone();
        layoutResId = j;
        inflater = (LayoutInflater)context.getSystemService("layout_inflater");
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int i)
    {
        return getItemAt(i);
    }

    private PageItem getItemAt(int i)
    {
        return items.get(i);
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        ItemViewHolder itemviewholder;
        com.facebook.drawee.generic.RoundingParams roundingparams;
        if(view == null)
        {
            // A row is inflated only when there is no view to reuse; its child views are looked up
            // once and kept in an ItemViewHolder tag, so recycled rows skip findViewById.
            view = inflater.inflate(layoutResId, null);
            itemviewholder = new ItemViewHolder();
            view.findViewById(ViewIds2.subtitle_text).setVisibility(View.GONE);
            itemviewholder.subtitleView = (TextView)view.findViewById(ViewIds2.subtitle_text);
            itemviewholder.titleView = (TextView)view.findViewById(ViewIds2.title_text);
            itemviewholder.imageView = (SimpleDraweeView)view.findViewById(ViewIds2.item_image);
            view.findViewById(ViewIds2.badge_image).setVisibility(View.VISIBLE);
            itemviewholder.badgeView = (ImageView)view.findViewById(ViewIds2.badge_image);
            itemviewholder.countView = (TextView)view.findViewById(ViewIds2.count_text);
            view.setTag(itemviewholder);
        } else
        {
            itemviewholder = (ItemViewHolder)view.getTag();
        }
        PageItem pageitem = getItemAt(i);
        // Each field is reset on every bind, because a recycled row may still show another item's
        // state.
        itemviewholder.subtitleView.setVisibility(View.GONE);
        itemviewholder.titleView.setText(pageitem.displayName);
        itemviewholder.imageView.setVisibility(View.VISIBLE);
        // When Utility.getPhotoShape returns 2, the hierarchy's existing rounding params are
        // switched to a circle; with no rounding params the image keeps its shape.
        if(Utility.getPhotoShape(context) == 2)
        {
            roundingparams = itemviewholder.imageView.getHierarchy().getRoundingParams();
            if(roundingparams != null)
            {
                roundingparams.setRoundAsCircle(true);
                itemviewholder.imageView.getHierarchy().setRoundingParams(roundingparams);
            }
        }
        // The placeholder avatar comes from ChatDataManager for this item, which must be a Folder
        // for the cast to succeed.
        itemviewholder.imageView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForConversation(context, (Folder)pageitem));
        if(!pageitem.hideImage)
        {
            if(pageitem.imageUrl != null)
            {
                // Spaces are escaped before parsing, e.g. "a b.png" becomes "a%20b.png"; hidden or
                // missing images get Uri.EMPTY so the row does not keep the previous item's image.
                String s = pageitem.imageUrl.replaceAll(" ", "%20");
                itemviewholder.imageView.setImageURI(Uri.parse(s));
            } else
            {
                itemviewholder.imageView.setImageURI(Uri.EMPTY);
            }
        } else
        {
            itemviewholder.imageView.setImageURI(Uri.EMPTY);
        }
        itemviewholder.badgeView.setVisibility(View.GONE);
        return view;
    }

    private ItemFilter2 createFilter()
    {
        filter = new ItemFilter2(this);
        return filter;
    }

    public final void setItems(ArrayList<PageItem> arraylist)
    {
        // Before getFilter has been called, the new list is always taken. While filtered
        // results are showing, the new list is dropped and only a redraw happens.
        if(filter == null || !filter.resultsPublished)
        {
            items = arraylist;
            originalItems = (ArrayList<PageItem>)items.clone();
        }
        notifyDataSetChanged();
    }

    public final Filter getFilter()
    {
        // Each call builds a fresh ItemFilter2, whose resultsPublished starts false, and makes it
        // the filter that setItems checks.
        filter = new ItemFilter2(this);
        return filter;
    }


}
