/*
 * List adapter for the project detail tab menu: each row shows a label and icon taken at the same
 * index from two parallel lists, and the row at selectedIndex gets a highlight background and text
 * color. Rows are recycled through a ViewHolder3 stored as the view's tag.
 */
package com.ms.engage.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;

import java.util.ArrayList;

final class TabIconAdapter extends BaseAdapter{

    /**
     * labels and icons must have the same length, since getCount uses labels but getView reads
     * icons at the same index.
     */
    private final ArrayList<String> labels;
    private final ArrayList<Integer> icons;
    final ProjectDetailsView view;
    int selectedIndex=0;

    private ViewHolder3 holder;
    public TabIconAdapter(ProjectDetailsView projectdetailsview, ArrayList arraylist, ArrayList arraylist1, int selectedIndex)
    {
        super();
        view = projectdetailsview;
        labels = arraylist;
        icons = arraylist1;
        this.selectedIndex=selectedIndex;
    }

    @Override
    public final int getCount()
    {
        return labels.size();
    }

    @Override
    public final Object getItem(int i)
    {
        return labels.get(i);
    }

    @Override
    public final long getItemId(int i)
    {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        if(view == null)
        {
            // this.view is the ProjectDetailsView field, shadowed here by the row parameter named
            // view.
            LayoutInflater layoutinflater = (LayoutInflater)this.view.getSystemService("layout_inflater");
            holder = new ViewHolder3(this);
            view = layoutinflater.inflate(ResourceIds.tabIconListItem, viewgroup, false);
            holder.label = (TextView)view.findViewById(ViewIds2.itemLabel);
            holder.icon = (ImageView)view.findViewById(ViewIds2.itemIcon);
            holder.statusIcon = (ImageView)view.findViewById(ViewIds2.itemStatusIcon);
            holder.extraIcon = (ImageView)view.findViewById(ViewIds2.itemExtraIcon);
            view.setTag(holder);
        }
        holder = (ViewHolder3)view.getTag();
        String label= labels.get(i);
        holder.label.setText(label);

        holder.icon.setImageResource(icons.get(i));
        // Every bound row is reset because a recycled row may carry the colors and visibility of a
        // previously selected position.
        holder.label.setTextColor(this.view.getResources().getColorStateList(ColorIds.tabItemTextColor));
        holder.icon.setVisibility(View.VISIBLE);
        holder.extraIcon.setVisibility(View.GONE);
        holder.statusIcon.setVisibility(View.VISIBLE);

        if(this.selectedIndex==i) {
			view.setBackgroundResource(ColorIds.selectedItemBackground);
			((TextView)view.findViewById(ViewIds2.itemLabel)).setTextColor(this.view.getResources().getColor(ColorIds.selectedItemTextColor));
		} else {
			// Resource 0 clears the background, undoing the highlight on a recycled row.
			view.setBackgroundResource(0);
		}
        return view;
    }

}
