/*
 * Binds a list of Folder items to rows that show a title, a message snippet with send status, a
 * relative time, flag and mobile icons, and an avatar with presence. items is what the list shows
 * and unfilteredItems is the full set; ItemFilter reads the second and replaces the first, and
 * both start as the same vector. getView inflates or reuses a row and reads its ViewHolder from
 * the view tag. It fills the text parts, then calls loadImage, which picks an avatar source and,
 * for thumbnails with a contact, uses findContact and updatePresence.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ErrorLogger;
import unnamed.Folder;
import unnamed.Link;
import unnamed.PageItem;
import unnamed.ThumbnailItem;

public final class ItemListAdapter extends BaseAdapter implements Filterable {
    /**
     * Scratch slot for the row being bound; each getView call reassigns it from the row's tag, so
     * it carries nothing between calls.
     */
    private ViewHolder holder;
	/**
	 * A soft reference, so get() can return null once the context is reclaimed; every inflater,
	 * resource and preference lookup here goes through it.
	 */
	private SoftReference<Context> contextRef;
	Vector<Folder> items;
	Vector<Folder> unfilteredItems;
    private ItemFilter filter;
    

    /**
     * Copies the given items into a new vector and makes unfilteredItems refer to that same
     * vector, so before any filtering both fields are one object.
     */
    private ItemListAdapter(Context context, Vector<Folder> items) {
		contextRef = new SoftReference<Context>(context);
        this.items = new Vector<Folder>();
        this.items.addAll(items);
		unfilteredItems = new Vector<Folder>();
        this.unfilteredItems = this.items;
	}
		
	@Override
	public final int getCount() {
		return items!=null?items.size():0;
	}

	@Override
	public final Object getItem(int position) {
		// Positions at or past the end give null rather than throwing, and getView then blanks
		// that row.
		if(items!=null && position<items.size()) 
			return items.get(position);
		return null;
	}

	@Override
	public final long getItemId(int position) {
		// The row position serves as its id; positions at or past the end give 0.
		if(items!=null && position<items.size())
			return position;
		return 0;
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// A row is inflated only when there is no recycled view; its child views are looked up
		// once and kept in the tag, so later binds skip findViewById.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) contextRef.get().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			convertView = inflater.inflate(ResourceIds.item_list_row, parent,false);	
			holder.titleText = (TextView) convertView.findViewById(ViewIds2.title_text); 
			holder.detailText = (TextView) convertView.findViewById(ViewIds2.detail_text); 
			holder.avatar = (SimpleDraweeView) convertView.findViewById(ViewIds2.avatar_image); 
			holder.timeText = (TextView) convertView.findViewById(ViewIds2.time_text); 
			holder.statusIcon = (ImageView) convertView.findViewById(ViewIds2.status_icon);
			holder.presenceIcon = (ImageView) convertView.findViewById(ViewIds2.presence_icon);
			holder.mobileIcon = (ImageView) convertView.findViewById(ViewIds2.mobile_icon);
			holder.flagIcon = (ImageView) convertView.findViewById(ViewIds2.flag_icon);
			convertView.setTag(holder);
		}
		holder  = (ViewHolder) convertView.getTag();
		Folder item = (Folder) getItem(position);
		
		if (item != null) 
			holder.titleText.setText(item.name2);
		else 
			holder.titleText.setText("");
		
		if (item != null && item.cover != null) {
			holder.detailText.setVisibility(View.VISIBLE);
			// The cover is treated as a ChatMessage. When its unescaped text is blank and it has
			// an attachment, the attachment name is shown if contentType is 0 or the content is
			// available; otherwise the text is unescaped again.
			String snippet = Utility.unescapeHtml2(item.cover.toString());
			if((snippet == null || snippet.trim().length()==0) && ((ChatMessage)item.cover).attachment!=null){
				if(item.cover.contentType!=0 && item.cover.contentAvailable)
					snippet = ((ChatMessage)item.cover).attachment.name;
				else if(item.cover.contentType==0)
					snippet = ((ChatMessage)item.cover).attachment.name;
				else
					snippet = Utility.unescapeHtml2(item.cover.toString());
			}
			// Read-only items prefix the snippet with the sender's first word in bold, e.g. sender
			// "First Last" gives "First: snippet"; a null sender or the text "null" drops the
			// prefix.
			if(item.readOnly){
				String fromUserName = Utility.unescapeHtml2(item.cover.senderName);
				if(fromUserName == null || fromUserName.equals("null"))
					fromUserName = "";
				
				if(fromUserName.length()!=0){

					int space = fromUserName.indexOf(" ");
					String showname = fromUserName;
					if(space != -1)
						showname = fromUserName.substring(0, fromUserName.indexOf(" "));
					
					holder.detailText.setText(Html.fromHtml("<b>"+ showname +"</b>: <font color='"+contextRef.get().getResources().getColor(ColorIds.snippet_text_color) +"'>"+snippet +"</font>"));
				}
				else
					holder.detailText.setText(Html.fromHtml("<font color='"+contextRef.get().getResources().getColor(ColorIds.snippet_text_color) +"'>"+snippet +"</font>"));
			}
			else
				holder.detailText.setText(Html.fromHtml("<font color='"+contextRef.get().getResources().getColor(ColorIds.snippet_text_color) +"'>"+snippet +"</font>"));
			
			// The delivery icon shows only for a non-blank snippet on an item that is not
			// read-only, whose cover was sent by the current user and whose messageType is not 1.
			// flags2 values 3, 2 and 1 map to read, delivered and sent, and any other value maps
			// to pending.
			if (snippet!=null && snippet.trim().length()!=0 && item.readOnly==false && item.cover.senderId!=null && item.cover.senderId.equals(Engage.currentUserId) && item.cover.messageType!=1) {
				ChatMessage msg = (ChatMessage)item.cover;
				holder.statusIcon.setVisibility(View.VISIBLE);
				if (msg.flags2 == 3)
					holder.statusIcon.setImageDrawable(contextRef.get().getResources().getDrawable(ViewIds.ic_status_read));
				else if (msg.flags2 == 2)
					holder.statusIcon.setImageDrawable(contextRef.get().getResources().getDrawable(ViewIds.ic_status_delivered));
				else if (msg.flags2 == 1)
					holder.statusIcon.setImageDrawable(contextRef.get().getResources().getDrawable(ViewIds.ic_status_sent));
				else
					holder.statusIcon.setImageDrawable(contextRef.get().getResources().getDrawable(ViewIds.ic_status_pending));
			}
			else {
				holder.statusIcon.setVisibility(View.GONE);
			}
			
		} else {
			holder.detailText.setVisibility(View.GONE);
			holder.statusIcon.setVisibility(View.GONE);
		}
		
		
		if(item != null){
			long itemTime = item.updatedAt;
			// An updatedAt of 0 means there is no time, so the time view is removed from the
			// layout.
			if (itemTime != 0) {
				holder.timeText.setVisibility(View.VISIBLE);
				String msgTime = DateTimeUtils.getRelativeTimeWithSuffix(itemTime, true);
				holder.timeText.setText(msgTime);
			} else {
				holder.timeText.setVisibility(View.GONE);
			}
			// The flag uses INVISIBLE rather than GONE, so it keeps its space in the row.
			if (item.synced) {
				holder.flagIcon.setVisibility(View.VISIBLE);
			} else {
				holder.flagIcon.setVisibility(View.INVISIBLE);
			}
			if (item.offline) {
				holder.mobileIcon.setVisibility(View.VISIBLE);
			} else {
				holder.mobileIcon.setVisibility(View.GONE);
			}
		} else {
			// A null item hides every extra view, since a recycled row may still show the previous
			// item's state.
			holder.timeText.setVisibility(View.GONE);
			holder.flagIcon.setVisibility(View.INVISIBLE);
			holder.mobileIcon.setVisibility(View.GONE);
		}

		SimpleDraweeView sdvImage = holder.avatar;
		ImageView ivPresence = holder.presenceIcon;
		loadImage(sdvImage,item,ivPresence);
		return convertView;
	}

	/**
	 * Sets the avatar placeholder and image URI by item kind. Each branch of the try assigns a
	 * URI, with Uri.EMPTY when there is nothing to load, so a recycled row does not keep the
	 * previous picture.
	 */
	private void loadImage(SimpleDraweeView sdvImage,Folder item,ImageView ivPresence) {
		PageItem pageItem=null;
		ThumbnailItem thumbnailItem=null;
		Colleague participant=null;
		sdvImage.setVisibility(View.VISIBLE);
		// shape 2 shows the photo as a circle
		if(Utility.getPhotoShape(contextRef.get())==2){
			RoundingParams params =sdvImage.getHierarchy().getRoundingParams();
			if(params != null){
				params.setRoundAsCircle(true);
				sdvImage.getHierarchy().setRoundingParams(params);
			}
		}
		try {
			// Page items never show presence; unless expanded, their picture loads from subtitle
			// with spaces written as %20, e.g. "a b.png" becomes "a%20b.png".
			if(item instanceof PageItem){
				pageItem=(PageItem) item;
				ivPresence.setVisibility(View.GONE);
				sdvImage.getHierarchy().setPlaceholderImage(ChatDataManager.getInstance().avatarForConversation(contextRef.get(), pageItem));
				if(item.expanded == false){
					String subtitle=pageItem.subtitle;
					if(subtitle!=null)
						sdvImage.setImageURI(Uri.parse(subtitle.replaceAll(" ", "%20")));
					else
						sdvImage.setImageURI(Uri.EMPTY);
				}else{
					sdvImage.setImageURI(Uri.EMPTY);
				}
			}else{
				// Any item that is not a PageItem is cast to ThumbnailItem. Another type throws at
				// this cast and a null item throws inside findContact, and both cases land in the
				// catch below.
				thumbnailItem=(ThumbnailItem)item;
				participant = findContact(item);
                // Expanded thumbnails show only a placeholder: the contact's avatar when a contact
                // is found, else the conversation avatar.
                if (thumbnailItem.expanded) {
                	if (participant != null) {
                		sdvImage.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), participant));
                		sdvImage.setImageURI(Uri.EMPTY);
                	} else {
                		sdvImage.getHierarchy().setPlaceholderImage(ChatDataManager.getInstance().avatarForConversation(contextRef.get(), thumbnailItem));
                		sdvImage.setImageURI(Uri.EMPTY);
                	}
				} else {
					String subtitle=thumbnailItem.subtitle;
					if (subtitle != null) {
						// The subtitle is loaded for a contact other than the current user unless
						// that contact has the default photo, and for an item with no contact.
						// When the contact is the current user, only the URI is cleared and the
						// placeholder stays as it was.
						if (participant != null && participant.id.equals(Engage.currentUserId) == false) {
							sdvImage.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), participant));
							if(participant.hasDefaultPhoto==false){
								if(subtitle!=null)
									sdvImage.setImageURI(Uri.parse(subtitle.replaceAll(" ", "%20")));
								else
									sdvImage.setImageURI(Uri.EMPTY);
							}else{
								sdvImage.setImageURI(Uri.EMPTY);
							}
						} else {
							if (participant == null) {
								sdvImage.getHierarchy().setPlaceholderImage(ChatDataManager.getInstance().avatarForConversation(contextRef.get(), thumbnailItem));
								if(subtitle!=null)
									sdvImage.setImageURI(Uri.parse(subtitle.replaceAll(" ", "%20")));
								else
									sdvImage.setImageURI(Uri.EMPTY);
							}else{
								sdvImage.setImageURI(Uri.EMPTY);
							}
						}
					} else if (item.links != null && !item.links.isEmpty()) {
						// With no subtitle but some links, the same split by contact applies, and
						// the subtitle is read again here.
						if (participant != null && participant.id.equals(Engage.currentUserId) == false) {
							sdvImage.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), participant));
							if(participant.hasDefaultPhoto==false){
								String subtitle2=thumbnailItem.subtitle;
								if(subtitle2!=null)
									sdvImage.setImageURI(Uri.parse(subtitle2.replaceAll(" ", "%20")));
								else
									sdvImage.setImageURI(Uri.EMPTY);
							}else{
								sdvImage.setImageURI(Uri.EMPTY);
							}
						} else {
							sdvImage.getHierarchy().setPlaceholderImage(ChatDataManager.getInstance().avatarForConversation(contextRef.get(), thumbnailItem));
							String subtitle2=thumbnailItem.subtitle;
							if(subtitle2!=null)
								sdvImage.setImageURI(Uri.parse(subtitle2.replaceAll(" ", "%20")));
							else
								sdvImage.setImageURI(Uri.EMPTY);
						}
					} else {
						// With no subtitle and no links, the conversation avatar is set and there
						// is nothing to load.
						sdvImage.getHierarchy().setPlaceholderImage(ChatDataManager.getInstance().avatarForConversation(contextRef.get(), thumbnailItem));
						sdvImage.setImageURI(Uri.EMPTY);
					}
				}
				// Presence is set only for thumbnails with a resolved contact; otherwise the
				// presence icon keeps whatever state the row had.
				if(participant!=null){
					updatePresence(participant,ivPresence);
				}
			}
		} catch (Exception e) {
			// Any failure above, including one inside updatePresence, is logged and falls back to
			// a placeholder with an empty URI. When neither a contact nor a page item was set, the
			// view is left as it was.
			ErrorLogger.log(e);
			if (participant!=null) {
				sdvImage.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), participant));
				sdvImage.setImageURI(Uri.EMPTY);
			} else {
				if (pageItem != null) {
					sdvImage.getHierarchy().setPlaceholderImage(ChatDataManager.getInstance().avatarForConversation(contextRef.get(), pageItem));
					sdvImage.setImageURI(Uri.EMPTY);
				}
			}
		}
	}

	/**
	 * When the user's own stored presence (key self_presence, default "Offline") is Offline, every
	 * contact shows the offline icon. Otherwise the contact's own icon is used, replaced by the
	 * mobile icon when presenceStatus is "On mobile" or "Online on mobile" in any case.
	 */
	private void updatePresence(Colleague participant, ImageView ivPresence) {
		SharedPreferences prefs = contextRef.get().getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
		String presence = prefs.getString("self_presence", "Offline");
		String userActivity = participant.presenceStatus;
		ivPresence.setVisibility(View.VISIBLE);
		if(!presence.equalsIgnoreCase("Offline")){
			ivPresence.setImageResource(UiUtils.getPresenceIconResFromUser(participant));
			if((userActivity.length()!=0 && userActivity.equalsIgnoreCase("On mobile")) || userActivity.equalsIgnoreCase("Online on mobile")){
				ivPresence.setImageResource(ViewIds.ic_presence_mobile);
				// Writes presence state 3 onto the contact object itself, not just onto the icon.
				participant.presenceState=3;
			}
		}else{
			ivPresence.setImageResource(ViewIds.ic_presence_offline);
		}
	}
	
	
	/**
	 * Returns the first link target whose id differs from the current user's, fetched again from
	 * ColleagueCache by that id. The result is null when there are no links, no such target, or no
	 * cache entry. Link targets are cast to Colleague.
	 */
	private static Colleague findContact(Folder item) {
		Colleague participant =null;
		int colleague=0;
		if (item.links != null && !item.links.isEmpty()) {
			for (int i = 0; i < item.links.size(); i++) {
				Link link = item.links.elementAt(i);
				if(link!=null && link.target!=null){
					if (link.target.id.equals(Engage.currentUserId) == false) {
						participant = (Colleague) link.target;
						colleague = 1;
						break;
					}
				}
			}
			// get the participant from the colleague cache by its id
			if (participant != null) {
				participant = ColleagueCache.getInstance().getColleague(participant.id);
			}
			if (participant == null && colleague == 2) {
				participant = Engage.currentUser;
			}
		}
		return participant;
	}


	/**
	 * Both filter accessors create one ItemFilter on first use and return that same instance
	 * afterwards.
	 */
	private ItemFilter getItemFilter() {
        if (filter == null) {
            filter = new ItemFilter(this);
        }
        return filter;
    }
	
	
	private void refresh() {
        notifyDataSetChanged();
    }

	@Override
    public final Filter getFilter() {
        if (filter == null) {
            filter = new ItemFilter(this);
        }
        return filter;
    }

	
	/**
	 * Refills the vector that items refers to at that moment, which after filtering is the
	 * filtered vector, then makes unfilteredItems that same vector; null input changes nothing.
	 */
	@SuppressWarnings("unused")
    private void setItems(Vector<Folder> items2) {
		if(items2!=null){
			if(items==null)items = new Vector<Folder>();
			items.clear();
			items.addAll(items2);
			unfilteredItems = items;
		}
	}
	
    /**
     * Free the resources by setting them to be null
     */
	@SuppressWarnings("unused")
	private void release() {
        // Binding rows needs contextRef, so after this call getCount returns 0 and the adapter
        // must not bind views again.
        contextRef.clear();
        contextRef = null;
        items = null;
        filter = null;
        unfilteredItems = null;
    }

}
