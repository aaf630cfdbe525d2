package com.ms.engage.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CheckedListAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;

/**
 * Builds rows for acknowledgement members. Each row shows the name, the avatar, and either the
 * acknowledgement time or a pending status.
 */
public final class AckMembersAdapter extends BaseAdapter
{
	/** The members list. */
	private ArrayList members;

	/** The sections. */
	private CheckedListAdapter sections;
	
	/** The context. */
	private SoftReference<Context> contextRef;
	
	/** The current view. */
	private View currentView = null;
	
	private int selectedPosition;
	
	final MessageAckMembersList membersList;

	/**
	 * Initializes the adapter.
	 *
	 * @param  membersList  the owning members list.
	 * @param  context  the context.
	 * @param  members  the list of members to be displayed.
	 * @param  sections  the section adapter.
	 */
	public AckMembersAdapter(final MessageAckMembersList membersList, final Context context, final ArrayList members,
			final CheckedListAdapter sections)
	{
		super();
		this.membersList = membersList;
		// The context is held softly, and get() is read without a null check. The context must
		// therefore stay reachable while rows are built.
		this.contextRef = new SoftReference(context);
		this.members = members;
		this.sections = sections;
	}
	
	
	 
	/**
	 * Returns the number of members.
	 *
	 * @return the count
	 */
	@Override
	public final int getCount()
	{
		return members.size();
	}

	
	/**
	 * Returns the members.
	 *
	 * @param item the member to be returned
	 *
	 * @return the object
	 */
	@Override
	public final Object getItem(final int item) 
	{
		return members.get(item);
	}

	
	/**
	 * Returns the item ID, which is the position.
	 *
	 * @param p the position
	 *
	 * @return the item id
	 */
	@Override
	public final long getItemId(final int p)
	{
		return p;
	}



	/**
	  * Returns the row view of a member.
	  *
	  * @param position the position
	  * @param convertView the convert view
	  * @param parent the parent
	  *
	  * @return the view
	  */
	@Override
	public final View getView(final int position,final View convertView, final ViewGroup parent){
		
		String value = membersList.tag;
		
		// currentView is a field, so it always holds the row built by the latest call.
		this.currentView = convertView;
		AckMember member = (AckMember) getItem(position);
		
		if(convertView == null){
			
			LayoutInflater inflater = (LayoutInflater)contextRef.get().
					getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			currentView = inflater.inflate(ResourceIds.ack_member_row, parent, false);
			
			// A null member gets a bare, freshly inflated row.
			if(member == null)
				return currentView;
				
		} else {
			
			currentView = convertView;
			
		}
		
		SimpleDraweeView image = (SimpleDraweeView) currentView.findViewById(ViewIds2.member_image);		
		TextView textLabel_1 = (TextView) currentView.findViewById(ViewIds2.member_name);
		TextView timeText = (TextView) currentView.findViewById(ViewIds2.member_time);
		currentView.findViewById(ViewIds2.status_icon);
		String label = "";

		if (member != null) {
			
			label = member.name;
			
			// A time of 0 means the member has not acknowledged yet.
			if(member.time != 0){
			
				timeText.setVisibility(View.VISIBLE);
				// Message types 1, 5 and 3 show the time with status labels. Other types, and a
				// message the conversation does not hold, show the bare time.
				if(membersList.message != null && (membersList.message.messageType == 1 ||
						membersList.message.messageType == 5 || membersList.message.messageType == 3))
				{
					timeText.setText(contextRef.get().getString(StringIds.status_label) + " "+contextRef.get().getString(StringIds.status_on_label) + "\n" + DateTimeUtils.formatTimeOrDate(member.time));
				}
				else
				{
					timeText.setText(DateTimeUtils.formatTimeOrDate(member.time));
				}
				
			} else {
				
				if(membersList.message != null && (membersList.message.messageType == 1 ||
						membersList.message.messageType == 5 || membersList.message.messageType == 3))
				{
					// For those same types an unacknowledged member shows pending text rather than
					// a hidden time.
					timeText.setText(contextRef.get().getString(StringIds.status_pending));
					timeText.setVisibility(View.VISIBLE);
				}
				else
					timeText.setVisibility(View.GONE);
				
			}
			
			if(image != null)
			{
				
				ColleagueCache cache = ColleagueCache.getInstance();
				// This is null for members that are not in the cache.
				Colleague contact = cache.getColleague(member.jid);

				// circular profile photos
				if (Utility.getPhotoShape((Context) membersList.activityRef.get()) == 2) {
					RoundingParams roundingParams = image.getHierarchy().getRoundingParams();
					if (roundingParams != null) {
						roundingParams.setRoundAsCircle(true);
						image.getHierarchy().setRoundingParams(roundingParams);
					}
				}

				// A photo is loaded only when the member has a URL and is not a deleted cached
				// colleague.
				if(member.avatarUrl != null && (contact == null || !contact.isDeleted))
				{

					image.setVisibility(View.VISIBLE);
					
					String avatarUrl = member.avatarUrl;

					// A cached colleague's email field replaces member.avatarUrl as the image URI.
					// This call also overwrites that shared cache entry's fullName with the
					// member's name.
					if(contact != null){
						contact.fullName = member.name;
						avatarUrl = contact.email;
						ChatDataManager.getInstance();
						image.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), contact));
					}else {
						ChatDataManager.getInstance();
						image.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForInitial(contextRef.get(), member.name));
					}

					// An empty URL clears the image, so a recycled row shows only the placeholder.
					if(avatarUrl != null && avatarUrl.length() != 0){
						avatarUrl = avatarUrl.replaceAll(" ", "%20");
						image.setImageURI(Uri.parse(avatarUrl));
						}
					else
						image.setImageURI(Uri.EMPTY);

				}
				else
				{
					image.setVisibility(View.VISIBLE);
					ChatDataManager.getInstance();
					image.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), contact));
					image.setImageURI(Uri.EMPTY);

				}
			}
			// The row tag is the member that AckMemberClickListener reads. A new listener is
			// attached on every bind.
			currentView.setTag(member);
			currentView.setOnClickListener(new AckMemberClickListener(this));
		}

		textLabel_1.setText(label);
		// A null member leaves the tag empty.
		textLabel_1.setTag(member != null ? member.label : null);
		
		return currentView;
	}
	
	
    @SuppressWarnings("deprecation")
    private void loadAvatar(SimpleDraweeView image, Object object)
	{
		if(image != null)
		{
			
			AckMember member = (AckMember) object;

			ColleagueCache cache = ColleagueCache.getInstance();
			Colleague contact = cache.getColleague(member.jid);

			if (Utility.getPhotoShape((Context) membersList.activityRef.get()) == 2) {
				RoundingParams roundingParams = image.getHierarchy().getRoundingParams();
				if (roundingParams != null) {
					roundingParams.setRoundAsCircle(true);
					image.getHierarchy().setRoundingParams(roundingParams);
				}
			}
			if(member.avatarUrl != null && (contact == null || !contact.isDeleted))
			{
				
				image.setVisibility(View.VISIBLE);
				
				String avatarUrl = member.avatarUrl;

				if(contact != null){
					contact.fullName = member.name;
					avatarUrl = contact.email;
					ChatDataManager.getInstance();
					image.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), contact));
				}else {
					ChatDataManager.getInstance();
					image.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForInitial(contextRef.get(), member.name));
				}
			
				if(avatarUrl == null || avatarUrl.length() == 0){
					image.setImageURI(Uri.EMPTY);
				}
				else{
					avatarUrl = avatarUrl.replaceAll(" ", "%20");
					image.setImageURI(Uri.parse(avatarUrl));
				}
					
			}
			else
			{
				image.setVisibility(View.VISIBLE);
				ChatDataManager.getInstance();
				image.getHierarchy()
						.setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), contact));
				image.setImageURI(Uri.EMPTY);

			}
		}
		
	}



	/**
	 * Not implemented.
	 *
	 * @param observer the observer.
	 */
	@Override
	public final void registerDataSetObserver(final DataSetObserver observer)
	{
	}



	/**
	 * Not implemented.
	 *
	 * @param observer the observer.
	 */
	@Override
	public final void unregisterDataSetObserver(final DataSetObserver observer)
	{
	}



	/**
	 * Always reports the list as not empty.
	 *
	 * @return false
	 */
	@Override
	public final boolean isEmpty() {
		// Reports not empty even when there are no members, so the list never swaps in an empty
		// view.
		return false;
	}



	/**
	 * Returns whether item IDs are invariable.
	 *
	 * @return false
	 */
	@Override
	public final boolean hasStableIds() {
		return false;
	}



	/**
	 * Returns the number of view types.
	 *
	 * @return the view type count
	 */
	@Override
	public final int getViewTypeCount() {
		return 1;
	}

	/**
	 * Returns the view item type of the position
	 *
	 * @param position the position
	 *
	 * @return the item view type
	 */
	@Override
	public final int getItemViewType(final int position) {
		return 0;
	}

}
