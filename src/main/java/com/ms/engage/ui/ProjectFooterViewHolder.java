/*
 * A footer row holder for ProjectsListAdapter that sets the footer label once, at creation, from
 * the host ProjectsListView's strings.
 */
package com.ms.engage.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.ViewIds2;
import com.ms.engage.StringIds;

final public class ProjectFooterViewHolder extends RecyclerView.ViewHolder {
	final ProjectsListAdapter adapter;
	TextView footerText;
	
	public ProjectFooterViewHolder(ProjectsListAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		footerText = itemView.findViewById(ViewIds2.footerText);
		footerText.setText(adapter.viewRef.get().getString(StringIds.projectsFooterText));
    }
}
