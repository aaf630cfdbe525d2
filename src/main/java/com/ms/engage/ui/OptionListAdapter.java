/*
 * Shows a list of option labels, each with an icon picked by matching the label against localized
 * option strings, and one shared click listener on the row's label, icon and container. getView
 * inflates a row only when there is no view to recycle, keeps its views in an OptionViewHolder2
 * set as the view's tag, and rebinds icon, text and tags on every call. The label and icon carry
 * the item string as their tag, so the listener can tell which option was tapped from the clicked
 * view. replaceItems and bindRow repeat the list replacement and row binding as separate steps.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

import unnamed.AppConstants;

public final class OptionListAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;
    private ArrayList<String> items;

    private final Context context;
    private final View.OnClickListener clickListener;

    public  OptionListAdapter (Context context, ArrayList<String> itemList, View.OnClickListener clickListener)
    {
        // The context must be an Activity, since the inflater comes from it; any other Context
        // fails the cast.
        this.inflater = ((Activity) context).getLayoutInflater();
        this.items = itemList;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (items == null) {
            items = new ArrayList<>();
        }
        this.context = context;
        this.clickListener = clickListener;
    }


    /**
     * Gets the size of the list
     */
    public final int getCount()
    {

        return items.size();
    }

    /**
     * Gets the object at the position
     * @param position position of the object
     */
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    /**
     * Gets the id of the item
     * @param position position of the item
     */
    public final long getItemId(int position)
    {
        // Ids follow positions, so they change when the list is reordered.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        OptionViewHolder2 mViewHolder = null;

        View view = null;

        if (convertView == null)
        {
            mViewHolder = new OptionViewHolder2(this);
            // Inflating against parent without attaching lets the row take the parent's layout
            // params.
            view = inflater.inflate(R.layout.more_option_listdata, parent,  false);

            mViewHolder.container = (RelativeLayout) view.findViewById(ViewIds2.option_container);
            mViewHolder.label = (TextView) view.findViewById(ViewIds2.option_label);
            // Listeners are attached only when a row is inflated; the tags set here are
            // overwritten by the rebinding below.
            mViewHolder.label.setOnClickListener(clickListener);
            mViewHolder.label.setTag(items.get(position));

            mViewHolder.icon = (ImageView) view.findViewById(ViewIds2.option_icon);
            mViewHolder.icon.setOnClickListener(clickListener);
            mViewHolder.icon.setTag(items.get(position));

            // The container gets the listener but no tag.
            mViewHolder.container.setOnClickListener(clickListener);

            view.setTag(mViewHolder);
        }
        else
        {
            view = convertView;
            mViewHolder = (OptionViewHolder2) view.getTag();
        }

        String label = getItem(position).toString();

        mViewHolder.container.setVisibility(View.VISIBLE);
        mViewHolder.icon.setVisibility(View.VISIBLE);
        mViewHolder.label.setVisibility(View.VISIBLE);

        String curItem = items.get(position);

        // The label is compared with the resource strings in order, and the first match picks the
        // icon; a label matching none leaves whatever icon a recycled row already shows.
        if(label.equals(context.getString(StringIds.more_option_first))){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_first);
        }else if(label.equals(context.getString(StringIds.more_option_second))){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_second);
        }else if(label.equals(context.getString(StringIds.more_option_app_title))){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_app_title);
        }else if(label.equals(context.getString(StringIds.more_option_fourth))){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_fourth);
        }else if(label.equals(context.getString(StringIds.more_option_task_label)+" "+AppConstants.taskLabel)){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_task_label);
        }else if(label.equals(context.getString(StringIds.more_option_sixth))){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_sixth);
        }else if(label.equals(context.getString(StringIds.more_option_seventh))){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_seventh);
        }else if(label.equals(context.getString(StringIds.more_option_eighth))){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_eighth);
        }else if(label.equals(context.getString(StringIds.more_option_ninth))){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_ninth);
        }else if(label.equals(context.getString(StringIds.more_option_tenth))){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_tenth);
        }
        mViewHolder.label.setText(curItem);
        // Tags are reset on every bind because a recycled row still carries the item it showed
        // before, and they keep the item string even when the app title replaces the label text
        // just below.
        mViewHolder.icon.setTag(curItem);
        mViewHolder.label.setTag(curItem);
        // the app title entry shows the app's own title instead of its label
        if (curItem.equalsIgnoreCase(context.getResources().getString(StringIds.more_option_app_title)))
        	mViewHolder.label.setText(Utility.getAppTitle(context));

        return view;
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not reach it. A null argument leaves the list as it was, and nothing here calls
     * notifyDataSetChanged.
     */
    private void replaceItems(ArrayList<String> items)
    {
        if (items != null) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.clear();
            this.items.addAll(items);
        }
    }

    /**
     * Applies getView's visibility, icon, text and tag binding to a given holder for the item at
     * position; label decides the icon, while the item string supplies text and tags.
     */
    private void bindRow(String label, OptionViewHolder2 mViewHolder, int position) {
        mViewHolder.container.setVisibility(View.VISIBLE);
        mViewHolder.icon.setVisibility(View.VISIBLE);
        mViewHolder.label.setVisibility(View.VISIBLE);
        String curItem = items.get(position);
        if(label.equals(context.getString(StringIds.more_option_first))){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_first);
        }else if(label.equals(context.getString(StringIds.more_option_second))){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_second);
        }else if(label.equals(context.getString(StringIds.more_option_app_title))){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_app_title);
        }else if(label.equals(context.getString(StringIds.more_option_fourth))){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_fourth);
        }else if(label.equals(context.getString(StringIds.more_option_task_label)+" "+AppConstants.taskLabel)){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_task_label);
        }else if(label.equals(context.getString(StringIds.more_option_sixth))){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_sixth);
        }else if(label.equals(context.getString(StringIds.more_option_seventh))){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_seventh);
        }else if(label.equals(context.getString(StringIds.more_option_eighth))){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_eighth);
        }else if(label.equals(context.getString(StringIds.more_option_ninth))){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_ninth);
        }else if(label.equals(context.getString(StringIds.more_option_tenth))){
            mViewHolder.icon.setImageResource(ViewIds.ic_more_option_tenth);
        }
        mViewHolder.label.setText(curItem);
        mViewHolder.icon.setTag(curItem);
        mViewHolder.label.setTag(curItem);
        // As in getView, the app title entry matches case-insensitively and shows
        // Utility.getAppTitle, while its tags keep the item string.
        if (curItem.equalsIgnoreCase(context.getResources().getString(StringIds.more_option_app_title)))
            mViewHolder.label.setText(Utility.getAppTitle(context));
    }
}
