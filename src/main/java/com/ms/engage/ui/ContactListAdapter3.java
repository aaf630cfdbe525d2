/*
 * Backs a list view of contacts, with an alphabetical section header and a radio button on each
 * row, and supports filtering through ContactFilter. displayItems is what the list shows, and
 * allItems is what the filter searches; after setItems both refer to the same vector. getView
 * reuses row views through the ListItemHolder2 kept in each view's tag. It sets the radio from the
 * shared selection map and works out each row's header once, caching it in sectionTypes. refresh
 * clears that cache whenever the shown rows change.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.Folder;
import unnamed.PageItem;
import unnamed.RequestProcessor;

public final class ContactListAdapter3 extends BaseAdapter implements Filterable
{
	/**
	 * Rows currently shown; the filter replaces this with its result vector on each publish.
	 */
	Vector<PageItem> displayItems = new Vector<>();
	/**
	 * Source list that ContactFilter searches.
	 */
	Vector<PageItem> allItems = new Vector<> ();

	/**
	 * Cleared by the filter when few rows match, then passed to the team search.
	 */
	String filterText = "";
	/**
	 * Held softly, so the adapter does not by itself keep the context reachable.
	 */
	final SoftReference<Context> contextRef;
	private final int layoutRes;
	/**
	 * Holds one cached section state per position, starting at SECTION_NONE until first computed.
	 * It is reallocated whenever setItems replaces the list or refresh shows new rows.
	 */
	private int[] sectionTypes;

	/**
	 * Zero matches the default of a new int array, so every row starts as not yet computed.
	 */
	private static final int SECTION_NONE = 0;
	private static final int SECTION_LETTER = 1;
	private static final int SECTION_HIDDEN = 2;

	/**
	 * Receives the results of the team search that ContactFilter starts.
	 */
	RequestProcessor listener;
	/**
	 * Optional second listener, told of each refresh.
	 */
	DataChangeObserver<String> observer;
	
	/**
	 * Holder of the row bound most recently. getView reassigns it on every call, so it only means
	 * something within one call.
	 */
	private ListItemHolder2 holder;
	private ContactFilter filter;
	
	/**
	 * Copies p_Items into displayItems but keeps p_Items itself as allItems. Later changes to the
	 * caller's vector therefore reach what the filter searches, but not the shown rows until the
	 * next filter.
	 */
	ContactListAdapter3(Context p_Context, int viewRes, Vector<PageItem> p_Items)
	{
		contextRef = new SoftReference<> (p_Context);
		layoutRes = viewRes;
		displayItems.addAll (p_Items);
		allItems = new Vector<>();
		allItems = p_Items;
		sectionTypes = (displayItems == null) ? null : new int[displayItems.size()];
	}
	
	private void setListener (RequestProcessor request)
	{
		listener = request;		
	}
	
	private void setFilterText (String text)
	{
		 filterText = text;
	}
	
	@Override
	public final int getCount ()
	{
		return (displayItems != null) ? displayItems.size() : 0;
	}

	@Override
	public final Object getItem (int position)
	{
		return displayItems.get (position);
	}

	@Override
	public final long getItemId (int position)
	{
		// The id is the item's hash code, so equal items get equal ids.
		return displayItems.get (position).hashCode();
	}

	@Override
	public final View getView (int position, View convertView, ViewGroup parent)
	{
		// Recycle ListItemHolder object stored in converted view
		Object rowObj = getItem (position);
		// A fresh view gets a holder built from the inflated layout and stored as its tag. A
		// recycled view reuses the holder in its tag, and only the radio's tag moves to the new
		// row.
		if (convertView == null) 
		{
			// Inflate view
			LayoutInflater inflater = (LayoutInflater) contextRef.get().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
			holder = new ListItemHolder2(this);
			convertView = inflater.inflate (layoutRes, parent, false);
			holder.header = (TextView) convertView.findViewById (ViewIds2.sectionHeader);
			holder.avatar = (SimpleDraweeView) convertView.findViewById (ViewIds2.contactPhoto);
			holder.name = (TextView) convertView.findViewById (ViewIds2.contactName);
			holder.radio = (RadioButton) convertView.findViewById(ViewIds2.selectRadio);
			holder.radio.setTag(rowObj);
			holder.radio.setVisibility(View.VISIBLE);
			convertView.setTag (holder);
			holder = (ListItemHolder2) convertView.getTag ();

			if(rowObj == null)
				return convertView;
		} 
		else 
		{
			holder = (ListItemHolder2) convertView.getTag ();
			holder.radio.setTag(rowObj);
		}
		
		// The radio is checked when the shared selection map, which ColleagueClickListener writes
		// to, holds a value for the item's name.
		if(ChatDataManager.textMapB.get(((PageItem) rowObj).name)!=null)
			holder.radio.setChecked(true); 
		else
			holder.radio.setChecked(false);
		
		PageItem item = null;

		if (rowObj instanceof PageItem) 
		{
			item = (PageItem) rowObj;
			// Trimmed, upper-cased name; its first character decides the header letter.
			holder.sortKey = item.displayName.trim().toUpperCase();
		}

		boolean displaySectionHeader;
		// Set section visibility, cached per position
		switch (sectionTypes[position])
		{
		case SECTION_LETTER:
			displaySectionHeader = true;
			break;
		case SECTION_HIDDEN:
			displaySectionHeader = false;
			break;
		// Not yet computed. The first row always shows a header. A later row shows one when its
		// first letter differs from the previous row's, or when it starts with a letter after a
		// row that does not. For example, "Bob" after "Anna" shows B, "Alan" after "Anna" shows
		// nothing, and "#1" after "Anna" shows nothing.
		default:
			if (position != 0) {
				String previousKey = ((PageItem) getItem (position - 1)).displayName.trim().toUpperCase();
				// An empty name counts as not starting with a letter.
				boolean isKeyLetter = holder.sortKey.length() > 0 && Character.isLetter (holder.sortKey.charAt (0));
				boolean isPreviousKeyLetter = previousKey.length() > 0 && Character.isLetter (previousKey.charAt (0));
				if (isKeyLetter && isPreviousKeyLetter)
				{
					displaySectionHeader = (previousKey.charAt (0) != holder.sortKey.charAt (0));
				}
				else
				{
					displaySectionHeader = (isKeyLetter && !isPreviousKeyLetter);
				}
			}
			else
			{
				displaySectionHeader = true;
			}

			// Cached so later binds of this position skip the comparison; refresh and setItems
			// reset the cache.
			sectionTypes[position] = displaySectionHeader ? SECTION_LETTER : SECTION_HIDDEN;
			break;
		}

		// Section header
		if (displaySectionHeader)
		{
			// A row whose key does not start with a letter gets "#" as its header.
			if (holder.sortKey.length() > 0 && Character.isLetter (holder.sortKey.charAt(0)))
			{
				holder.header.setText (holder.sortKey.subSequence (0, 1));
			}
			else
			{
				holder.header.setText ("#");
			}

			holder.header.setVisibility (View.VISIBLE);
		}
		else
		{
			holder.header.setVisibility (View.GONE);
		}

		// Name and photo
		if (item != null)
		{
			holder.name.setText (item.displayName);
			bindImage (holder.avatar, item);
		}

		return convertView;
	}

	/**
	 * Rounds the photo when the photo-shape setting is 2 and sets the conversation avatar as the
	 * placeholder. That call casts the item to Folder, so every item bound here must be one. It
	 * then loads photoUrl with spaces encoded as %20, or sets Uri.EMPTY when the item uses the
	 * default photo or has no URL.
	 */
	private void bindImage (SimpleDraweeView photo, Object obj)
	{
		if (photo != null)
		{
			PageItem item = (PageItem) obj;
			photo.setVisibility(View.VISIBLE);
			if(Utility.getPhotoShape(contextRef.get())==2)
			{
		        RoundingParams roundingParams = photo.getHierarchy().getRoundingParams();
		        if(roundingParams !=null){
			        roundingParams.setRoundAsCircle(true);
			        photo.getHierarchy().setRoundingParams(roundingParams);
		        }
			}
			photo.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForConversation(contextRef.get(), (Folder) item));
			if (!item.useDefaultPhoto)
			{
				String imageUrl =  item.photoUrl;
				if(imageUrl!=null)
				{
					Uri contactImageUri = Uri.parse(imageUrl.replaceAll(" ", "%20"));
					photo.setImageURI (contactImageUri);
				}
				else
					photo.setImageURI(Uri.EMPTY);
			}
			else
				photo.setImageURI(Uri.EMPTY);
		}
	}

	/**
	 * Copies contacts into displayItems and makes allItems the same vector, so a later filter
	 * searches these rows. A null argument changes nothing. The section cache is reallocated to
	 * the new size.
	 */
	private void setItems (Vector<PageItem> contacts)
	{
		if (contacts != null)
		{
			if (displayItems == null)
				displayItems = new Vector<>();

			displayItems.clear ();
			displayItems.addAll (contacts);
			allItems = displayItems;
			sectionTypes = null;
			sectionTypes = new int[displayItems.size ()];
		}
	}

	/**
	 * Resets the cached section states for the rows now shown, then notifies the list and the
	 * optional observer.
	 */
	void refresh ()
	{
		// Must follow any change to displayItems, because getView indexes sectionTypes by
		// position.
		sectionTypes = new int[getCount ()];
		notifyDataSetChanged ();

		if (observer != null)
		{
			observer.notifyDataSetChanged();
		}
	}	

	private void setObserver (DataChangeObserver<String> observer)
	{
		this.observer = observer;
	}

	@Override
	public final Filter getFilter ()
	{
		// Created once and reused, so the filter's lastQuery carries over between queries.
		if (filter == null)
		{
			filter = new ContactFilter (this);
		}

		return filter;
	}

}
