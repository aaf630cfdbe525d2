/*
 * Adapts a colleague list for the mention dropdown of a MentionMultiAutoCompleteTextView, drawing
 * each row with a name, a group label and an avatar. items holds the rows shown, while
 * filteredItems is the copy that MentionFilter searches, and the filter replaces items with its
 * results. updateItems takes new colleagues only while the filter has not published results, so a
 * local result list is not overwritten. Rows with id "-100" are the filter's no-result placeholder
 * and show their own layout.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;

import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.RequestProcessor;

public final class MentionListAdapter extends ArrayAdapter implements Filterable
{
	/**
	 * The rows currently displayed, replaced by MentionFilter.publishResults.
	 */
	public ArrayList<Colleague>			items;
	/**
	 * A shallow clone of items that the filter searches, so replacing items does not change the
	 * searchable set.
	 */
	public ArrayList<Colleague>			filteredItems;
	Context							context;
	private  LayoutInflater			inflater;
	/**
	 * -1 means no row layout was given, in which case getView does not inflate a row.
	 */
	private int 					layoutResource = -1;
	private android.view.View.OnClickListener itemClickListener;
	RequestProcessor				callback;
	MentionMultiAutoCompleteTextView							textView;
	public MentionFilter				filter;
	/**
	 * Passed along to the remote colleague search started by the filter.
	 */
	boolean mentionEnabled = true;
	
	public MentionListAdapter(Context mContext,final ArrayList<Colleague> mItems, int layoutResource, MentionMultiAutoCompleteTextView textView, RequestProcessor callback, android.view.View.OnClickListener itemClickListener)
	{
		super(mContext, layoutResource);
		this.items = mItems;
		this.context = mContext;
		this.filteredItems = (ArrayList<Colleague>) this.items.clone();
		this.layoutResource = layoutResource;
		this.inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.textView = textView;
		this.callback = callback;
		this.itemClickListener = itemClickListener;
	}
	
	public final int getCount()
	{
		return items.size();
	}
	
	public final Object getItem(final int position)
	{
		return getItemAt(position);
	}

	private Colleague getItemAt(final int index)
	{
		return items.get(index);
	}
	
	public final long getItemId(final int position)
	{
		// Ids must be numeric strings for parseLong; the placeholder "-100" gives -100, and any
		// other text throws NumberFormatException.
		return Long.parseLong(items.get(position).id);
	}
	
	@Override
	public final Filter getFilter()
	{
		return getMentionFilter();
	}
	
	/**
	 * Created lazily and then shared. updateItems reads the field directly, so this or getFilter
	 * must run before updateItems.
	 */
	public final MentionFilter getMentionFilter()
	{
		if(filter == null)
			filter = new MentionFilter(this);
		return filter;
	}
	
	public final View getView(final int position, View convertView, final ViewGroup parent)
	{
		MentionViewHolder viewHolder;
		// A new row caches its child views in a holder stored in the tag, and a recycled row reads
		// that holder back.
		if(convertView == null && layoutResource != -1)
		{
			convertView =  inflater.inflate(layoutResource, null);
			viewHolder = new MentionViewHolder();
			viewHolder.itemLayout = (LinearLayout)convertView.findViewById(ViewIds2.item_layout);
			viewHolder.noResultLayout = (RelativeLayout)convertView.findViewById(ViewIds2.no_result_layout);
			viewHolder.nameText = (TextView)convertView.findViewById(ViewIds2.name_text);
			viewHolder.groupLabel = (TextView)convertView.findViewById(ViewIds2.group_label);
			viewHolder.profileImage = (SimpleDraweeView)convertView.findViewById(ViewIds2.profile_image);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (MentionViewHolder)convertView.getTag();
		}
		
		Colleague contact = getItemAt(position);
		
		// The filter's no-result placeholder hides the name, label and avatar and shows the
		// no-result layout.
		if(contact.id.equals("-100"))
		{
			viewHolder.itemLayout.setBackgroundResource(ViewIds.no_result_background);
			viewHolder.noResultLayout.setVisibility(View.VISIBLE);
			viewHolder.nameText.setVisibility(View.GONE);
			viewHolder.groupLabel.setVisibility(View.GONE);
			viewHolder.profileImage.setVisibility(View.GONE);
		}
		else 
		{
			viewHolder.itemLayout.setBackgroundResource(ViewIds.item_background);
			viewHolder.noResultLayout.setVisibility(View.GONE);
			viewHolder.nameText.setVisibility(View.VISIBLE);
			viewHolder.nameText.setText(contact.fullName);


			// A type of "G", in any case, shows the group label.
			if (contact.type != null && contact.type.equalsIgnoreCase("G")) {
				viewHolder.groupLabel.setVisibility(View.VISIBLE);
			} else {
				viewHolder.groupLabel.setVisibility(View.GONE);
			}

			viewHolder.profileImage.setVisibility(View.VISIBLE);
			
			// circular profile photos
			if(Utility.getPhotoShape(context) == 2)
		    {
				RoundingParams roundingParams = viewHolder.profileImage.getHierarchy().getRoundingParams();
		      	if (roundingParams != null) 
		      	{
		      		roundingParams.setRoundAsCircle(true);
		      		viewHolder.profileImage.getHierarchy().setRoundingParams(roundingParams);
				}
		    }
			
			viewHolder.profileImage.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(context, contact));
			// The avatar loads from contact.email with spaces encoded, so "a b.png" becomes
			// "a%20b.png"; deleted contacts get Uri.EMPTY and keep the placeholder.
			if(!contact.isDeleted && contact.email != null)
			{
				String email = contact.email;
				email = email.replaceAll(" ", "%20");
				viewHolder.profileImage.setImageURI(Uri.parse(email));
			}
			else
			{
				viewHolder.profileImage.setImageURI(Uri.EMPTY);
			}
		}
		
		// The tag lets the shared click listener find the tapped colleague, the placeholder
		// included.
		viewHolder.itemLayout.setOnClickListener(itemClickListener);
		viewHolder.itemLayout.setTag(contact);
	    return convertView;
	}

	public final void updateItems(final ArrayList<Colleague> colleagues)
	{
		
		// While filter results are shown, new colleagues are ignored and the current list is only
		// redrawn.
		if(!filter.hasPublished)
		{
			items = colleagues ;
			// The searchable copy is refreshed along with items, so later filtering sees the new
			// colleagues.
			filteredItems = (ArrayList<Colleague>) items.clone();
			if(items.size() > 0)
			{
				if(items.size() <= 2)
				{
					if(textView != null)
						textView.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				else
				{
					if(textView != null)
						textView.setDropDownHeight(Utility.scaleToDensity(context, 180));
				}
			}
		}
		// Notifies in both cases, so the list redraws even when the items were kept.
		notifyDataSetChanged();
		
	}

	public final void setMentionEnabled(boolean mentionEnabled)
	{
		this.mentionEnabled = mentionEnabled;
	}

}
