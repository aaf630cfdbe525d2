/*
 * Builds the section header rows for the acknowledgement members list, labeling each with its
 * title and the row count of that section's adapter. Header views are reused through an
 * ActivityViewState kept in the view tag, which holds the title TextView and the count. The label
 * is also written back to the section entry, so the entry and the header show the same text.
 */
package com.ms.engage.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.CheckedListAdapter;
import com.ms.engage.widget.SectionEntry;

final class AckMembersSectionAdapter extends CheckedListAdapter {

	/**
	 * Indexed by section position, so it needs at least as many entries as there are sections.
	 */
	final String[] sectionTitles;
	
	final MessageAckMembersList membersList;
	
	AckMembersSectionAdapter(MessageAckMembersList membersList, String[] sectionTitle){
		
		super();
		this.membersList = membersList;
		this.sectionTitles = sectionTitle;
		
	}
	
	@Override
	protected final View getSectionHeaderView(String text, final int position,final View convertView, Integer count)
	{
		View currentView = null;
		ActivityViewState viewState = null;
		
		// A recycled header already carries its view state in the tag, so only the count is
		// refreshed; a new header is inflated and its title TextView cached.
		if(convertView != null)
		{
		
			viewState = (ActivityViewState)convertView.getTag();
			viewState.count = count;
			currentView = convertView;
			currentView.setTag(viewState);
			
		} 
		else
		{
			
			viewState = new ActivityViewState(membersList);
			LayoutInflater inflater = membersList.getLayoutInflater();
			currentView = (RelativeLayout) inflater.inflate(ResourceIds.section_header, null);
			viewState.textView = (TextView)currentView.findViewById(ViewIds2.section_title);
			currentView.setTag(viewState);
			viewState.count = count;
			
		}
		
		View divider = currentView.findViewById(ViewIds2.section_divider);
		viewState.textView.setPadding(10, 10, 0, 10);
		divider.setVisibility(View.GONE);
		
		SectionEntry section = sections.get(position);
		// Both branches build the same text; for example, title "A" with a section adapter of 4
		// rows gives "A (4)".
		if(sectionTitles[position].equals(membersList.getResources().
				getString(StringIds.section_title_first))
				|| sectionTitles[position].equals(membersList.getResources().
						getString(StringIds.section_title_second)))
		{			
			
			text = sectionTitles[position] + " (" + section.getAdapter().getCount() + ")";
			
		}
		else {
			
			text = sectionTitles[position] + " (" + section.getAdapter().getCount() + ")";			
			
		}
		
		section.setTitle(text);
		viewState.textView.setText(text);
		
		// Wrap-content list params are set every time because the header is inflated without a
		// parent.
		currentView.setLayoutParams(new AbsListView.LayoutParams (AbsListView.LayoutParams.WRAP_CONTENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		currentView.setVisibility(View.VISIBLE);
		
		return currentView;
		
	}

}
