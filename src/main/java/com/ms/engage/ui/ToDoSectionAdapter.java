package com.ms.engage.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;

import java.util.ArrayList;

import unnamed.ToDoSection;

public final class ToDoSectionAdapter extends RecyclerView.Adapter {

    Context context;
    protected ArrayList<ToDoSection> items = new ArrayList<>();
    View.OnClickListener clickListener;
    String title;

    protected ToDoSectionAdapter(Context context, ArrayList<ToDoSection> items, View.OnClickListener onClickListener) {
        this.context = context;
        this.clickListener = onClickListener;
        // Prefix placed before the status text of disabled sections.
        title = context.getString(StringIds.sectionStatusPrefix);
        this.setItems(items);
    }

    protected void setItems(ArrayList<ToDoSection> items) {
        this.items.clear();
        // Copies the elements rather than keeping the caller's list; passing null makes addAll
        // throw NullPointerException.
        this.items.addAll(items);
    }

    private SectionViewHolder createSectionHolder(ViewGroup parent) {
        return new SectionViewHolder(this, LayoutInflater.from(this.context).inflate(ResourceIds.sectionRowLayout, parent, false));
    }

    private void bindSection(SectionViewHolder holder, int position) {
        ToDoSection section = items.get(position);
        holder.titleView.setText(section.title);
        // -1 is the int for opaque white, used when colorCode cannot be parsed; the catch discards
        // any parse failure.
        int sectionColor = -1;
        try {
            sectionColor = Color.parseColor(section.colorCode);
        } catch (Exception e) {
        }
        holder.colorBar.setBackgroundColor(sectionColor);
        // Both the title and the row carry the section as a tag, so a handler given either view
        // can read which section it shows.
        holder.titleView.setTag(section);
        holder.rowView.setTag(section);
        // Disabled sections are drawn at half opacity, ignore taps and hide the action area.
        if (!section.disabled) {
            holder.titleView.setAlpha(1F);
            holder.rowView.setOnClickListener(clickListener);
            holder.actionView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setAlpha(0.5F);
            holder.rowView.setOnClickListener(null);
            holder.actionView.setVisibility(View.GONE);
        }
        // Maps codes "1", "2", "3" to 0, 1, 2; any other code stays -1 and gets the default
        // wording. A null accessType throws NullPointerException at the string switch.
        int assignedToId = -1;
        String assignedTo = "";
        switch (section.accessType) {
            case "1": {
                assignedToId = 0;
                break;
            }
            case "2": {
                assignedToId = 1;
                break;
            }
            case "3": {
                assignedToId = 2;
                break;
            }
        }
        switch (assignedToId) {
            case 0: {
                assignedTo = (section.disabled ? this.title + " " : "") + this.context.getString(StringIds.sectionStatusAssigned);
                break;
            }
            case 1: {
                // A disabled section with 3 members shows the prefix, a space, then the members
                // string with "3".
                assignedTo = (section.disabled ? this.title + " " : "") + String.format(this.context.getString(StringIds.sectionStatusMembersFormat), "" + section.members.size());
                break;
            }
            case 2: {
                // Code "3" shows the all-members wording where code "2" shows a count.
                assignedTo = (section.disabled ? this.title + " " : "") + String.format(this.context.getString(StringIds.sectionStatusMembersFormat), this.context.getString(StringIds.sectionStatusAllMembers));
                break;
            }
            default: {
                assignedTo = (section.disabled ? this.title + " " : "") +this.context.getString(StringIds.sectionStatusDefault);
            }
        }

        holder.statusView.setText(assignedTo);
    }

    /**
     * Builds the same status text as bindSection straight from the access code, without the
     * numeric step, and sets it on the given view.
     */
    private void setSectionTitle(TextView view, ToDoSection section) {
        String assignedTo = "";
        switch (section.accessType) {
            case "1": {
                assignedTo = (section.disabled ? this.title + " " : "") + this.context.getString(StringIds.sectionStatusAssigned);
                break;
            }
            case "2": {
                assignedTo = (section.disabled ? this.title + " " : "") + String.format(this.context.getString(StringIds.sectionStatusMembersFormat), "" + section.members.size());
                break;
            }
            case "3": {
                assignedTo = (section.disabled ? this.title + " " : "") + String.format(this.context.getString(StringIds.sectionStatusMembersFormat), this.context.getString(StringIds.sectionStatusAllMembers));
                break;
            }
            default: {
                assignedTo = (section.disabled ? this.title + " " : "") + this.context.getString(StringIds.sectionStatusDefault);
            }
        }

        view.setText(assignedTo);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it alter what the
     * adapter shows.
     */
    public ArrayList<ToDoSection> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row has the same type, so viewType is not consulted.
        return createSectionHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSection((SectionViewHolder) holder, position);
    }
}
