/*
 * List adapter for picking a milestone. Each row shows a label and a radio button, which is
 * checked when the milestone's id equals the owner's selectedId. items is what getCount, getItem
 * and getView read. filteredItems is a copy of the full set that ProjectFilter2 searches before
 * publishing its matches into items. getFilter creates a new filter on each call.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import com.ms.engage.ViewIds2;

import unnamed.Milestone;

final class ProjectListAdapter extends ArrayAdapter
    implements Filterable
{
    final SelectProjectTaskMileStone owner;
    public ProjectFilter2 filter;
    /**
     * Despite its name, this holds the unfiltered copy. performFiltering iterates it, so it must
     * be set before a filter runs.
     */
    public ArrayList<Milestone> filteredItems;
    public ArrayList<Milestone> items;
    Context context;
    private int layoutRes;
    private LayoutInflater inflater;

    public ProjectListAdapter(SelectProjectTaskMileStone owner, Context context, ArrayList items, int layout)
    {
        // The built-in layout given to the superclass is not used for rows, because getView
        // inflates layoutRes itself.
        super(context, android.R.layout.simple_list_item_1);
        this.owner       = owner;
        this.layoutRes   = -1;
        this.context     = context;
        this.items       = items;
        // clone makes a separate list holding the same Milestone objects, so later changes to
        // items leave filteredItems as it was.
        this.filteredItems = (ArrayList<Milestone>) this.items.clone();
        this.layoutRes   = layout;
        this.inflater    = (LayoutInflater) context.getSystemService("layout_inflater");
    }

    public final void setItems(ArrayList<Milestone> input)
    {
        if (input != null)
        {
            if (items == null)
                items = new ArrayList<Milestone>();

            // items is refilled in place. A null input leaves both lists untouched.
            items.clear();
            items.addAll(input);
            filteredItems = (ArrayList<Milestone>) items.clone();
        }
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int position) 
    {
        return getMilestone(position);
    }

    private Milestone getMilestone(int position)
    {
        return items.get(position);
    }

	public final View getView(int position, View view, ViewGroup parName)
    {
        ProjectViewHolder2 holder = null;
        // A fresh row hides its extra and secondary views and caches its label and radio button in
        // a holder stored as the view's tag.
        if (view == null && layoutRes != -1)
        {
            view = inflater.inflate(layoutRes, null);
            holder = new ProjectViewHolder2(this);

            view.findViewById(ViewIds2.listRowExtraView).setVisibility(View.GONE);
            view.findViewById(ViewIds2.listRowSecondaryView).setVisibility(View.GONE);

            holder.label = (TextView)view.findViewById(ViewIds2.listRowLabel);
            holder.radio = (RadioButton)view.findViewById(ViewIds2.listRowRadio);
            holder.radio.setTag(getMilestone(position));
            holder.radio.setVisibility(View.VISIBLE);
            view.setTag(holder);
        } else
        {
            holder = (ProjectViewHolder2)view.getTag();
        }

        holder.label.setText(getMilestone(position).name);

        // An empty selectedId leaves every row unchecked. Otherwise only the row whose id equals
        // it is checked.
        if (!owner.selectedId.isEmpty()) 
        {
            if (owner.selectedId.equals(getMilestone(position).id)) 
            {
                holder.radio.setChecked(true);
            } else 
            {
                holder.radio.setChecked(false);
            }

        } 
        else 
        {
            holder.radio.setChecked(false);
        }

        return view;
    }

    public final Filter getFilter()
    {
        return createFilter();
    }

    public final ProjectFilter2 createFilter()
    {
        filter = new ProjectFilter2(this);
        return filter;
    }

    private void refreshItems(ArrayList<Milestone> projs)
    {
        if (!filter.hasResults)
        {
            items = projs;
            filteredItems = (ArrayList<Milestone>) items.clone();
        }
        notifyDataSetChanged();
    }
}
