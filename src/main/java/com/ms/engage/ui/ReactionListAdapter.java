/*
 * Feeds an expandable list of reaction groups, where each group is one key of an insertion-ordered
 * map and its children are the contacts stored under that key. Group positions resolve through
 * groupKeys, a copy of the map's keys taken in the constructor, so position n is the n-th inserted
 * key. Group and child rows are inflated once and then reused through view holders kept as view
 * tags. A group row shows a localized label, its child count and an icon. A child row shows a
 * name, an optional badge and an avatar loaded with Fresco.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChatDataManager;
import unnamed.Contact;

public final class ReactionListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Map keys in iteration order, fixing which group sits at each position; filled only in the
     * constructor.
     */
    private final ArrayList<String> groupKeys = new ArrayList<>();
    /**
     * Maps a group key to its contacts; getChildrenCount treats a null list as zero children.
     */
    private java.util.LinkedHashMap<String, List<Contact>> groupMap;

    public ReactionListAdapter(Context context, LinkedHashMap<String, List<Contact>> groupMap) {
        this.context = context;
        this.groupMap = groupMap;

        // LinkedHashMap iterates in insertion order, so the first key inserted becomes group 0.
        for (Map.Entry<String, List<Contact>> entry : this.groupMap.entrySet()) {
            groupKeys.add(String.valueOf(entry.getKey()));
        }
    }

    @Override
    public int getGroupCount() {
        return groupMap.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A key with a null list still gets a group header, and its count shows 0.
        if(groupMap.get(groupKeys.get(groupPosition)) == null){
            return 0;
        }
        return groupMap.get(groupKeys.get(groupPosition)).size();
    }

    private Contact getChildAt(int groupIndex, int childIndex) {
        // Resolves the key at groupIndex, then the contact at childIndex; a position out of range
        // throws IndexOutOfBoundsException.
        return groupMap.get(groupKeys.get(groupIndex)).get(childIndex);
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the group's whole contact list, not its key or its label.
        return groupMap.get(groupKeys.get(groupPosition));
    }

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		
		// The first use inflates the row and stores a ChildViewHolder as its tag; a recycled row
		// reuses that holder, so the lookups run once per row view.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(ResourceIds.reaction_member_item, parent, false);
			
			holder = new ChildViewHolder();
			holder.nameView = convertView.findViewById(ViewIds2.member_name);
            holder.avatarView = convertView.findViewById(ViewIds2.member_avatar);
            holder.subtitleView = convertView.findViewById(ViewIds2.member_subtitle);
            holder.badgeView = convertView.findViewById(ViewIds2.member_badge);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		// A null contact skips binding, so the row keeps whatever its holder views last showed.
		Contact model = groupMap.get(groupKeys.get(groupPosition)).get(childPosition);
        if (model != null) {
            holder.nameView.setText(model.shortName);
            // The badge shows only when firstName equals "G" ignoring case, so "g" also shows it;
            // a null firstName hides it.
            if(model.firstName != null && model.firstName.equalsIgnoreCase("G")){
                holder.badgeView.setVisibility(View.VISIBLE);
            } else {
                holder.badgeView.setVisibility(View.GONE);
            }
            bindAvatar(holder.avatarView, model);
        }
		// Keeps the row view from consuming taps itself, so the expandable list's own child
		// handling receives them.
		convertView.setClickable(false);
		
		return convertView;
	}
	private void bindAvatar(SimpleDraweeView view, Contact model) {
        if (model != null) {
            view.setVisibility(View.VISIBLE);
            // The avatar is made circular only when getPhotoShape returns 2 and the hierarchy
            // already has rounding params; otherwise its current shape stays.
            if(Utility.getPhotoShape(context)==2) {
                RoundingParams roundParms = view.getHierarchy().getRoundingParams();
                if(roundParms!=null) {
                    roundParms.setRoundAsCircle(true);
                    view.getHierarchy().setRoundingParams(roundParms);
                }
            }
            // Fresco shows this placeholder drawable while the image request is loading.
            view.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(context, model));
            // Deleted contacts and contacts with a null email get Uri.EMPTY instead of an address.
            // Otherwise the email field is parsed as the image address, with each space replaced
            // by %20, so "a b.png" becomes "a%20b.png".
            if (!model.isDeleted) {
                if (model.email != null)
                    view.setImageURI(Uri.parse(model.email.replaceAll(" ", "%20")));
                else
                    view.setImageURI(Uri.EMPTY);
            } else {
                view.setImageURI(Uri.EMPTY);
            }
        }
    }

	@Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; because hasStableIds returns false, the list does not rely on
        // them across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int parentPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
    
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder2 holder;

		// Same inflate-once, reuse-by-tag scheme as getChildView, using a GroupViewHolder2.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(ResourceIds.reaction_group_item, parent, false);

			holder = new GroupViewHolder2(this);
			holder.titleView =  convertView.findViewById(ViewIds2.group_title);
            holder.countView =  convertView.findViewById(ViewIds2.group_count);
            holder.iconView =  convertView.findViewById(ViewIds2.group_icon);

			convertView.setTag(holder);

		} else {
			holder = (GroupViewHolder2) convertView.getTag();
		}
			String groupKey = groupKeys.get(groupPosition);
            // Keys are matched ignoring case, and the two vote labels get a trailing space. Any
            // other key, for example "abc", falls through to the shared message.
            holder.titleView.setText(groupKey.equalsIgnoreCase("liked_list") ? context.getResources().getString(StringIds.message_liked_msg) : groupKey.equalsIgnoreCase("superlike_list") ? context.getResources().getString(StringIds.message_superlike_msg) : groupKey.equalsIgnoreCase("haha_list") ? context.getResources().getString(StringIds.message_haha_msg) : groupKey.equalsIgnoreCase("yay_list") ? context.getResources().getString(StringIds.message_yay_msg) : groupKey.equalsIgnoreCase("wow_list") ? context.getResources().getString(StringIds.message_wow_msg) : groupKey.equalsIgnoreCase("yes_votes") ? context.getString(StringIds.message_yes_votes) + " " : groupKey.equalsIgnoreCase("no_votes") ? context.getString(StringIds.message_no_votes) + " " : context.getResources().getString(StringIds.message_shared_msg));
            // The count comes from getChildrenCount, so a group with a null list shows 0.
            holder.countView.setText(String.valueOf(getChildrenCount(groupPosition)));

            // Every key except the two vote keys gets a drawable, and unknown keys get ic_shared.
            if (getIconRes(groupKeys.get(groupPosition)) != -1) {
                holder.iconView.setImageDrawable(ContextCompat.getDrawable(context, getIconRes(groupKeys.get(groupPosition))));
                holder.iconView.setVisibility(View.VISIBLE);
            } else {
                holder.iconView.setVisibility(View.GONE);
            }

		return convertView;
	}

    private String getGroupLabel(String key) {
        // Gives the same label that getGroupView sets as the title for a key, with the same
        // case-insensitive matching and the same fallback.
        return key.equalsIgnoreCase("liked_list") ? context.getResources().getString(StringIds.message_liked_msg) : key.equalsIgnoreCase("superlike_list") ? context.getResources().getString(StringIds.message_superlike_msg) : key.equalsIgnoreCase("haha_list") ? context.getResources().getString(StringIds.message_haha_msg) : key.equalsIgnoreCase("yay_list") ? context.getResources().getString(StringIds.message_yay_msg) : key.equalsIgnoreCase("wow_list") ? context.getResources().getString(StringIds.message_wow_msg) : key.equalsIgnoreCase("yes_votes") ? context.getString(StringIds.message_yes_votes) + " " : key.equalsIgnoreCase("no_votes") ? context.getString(StringIds.message_no_votes) + " " : context.getResources().getString(StringIds.message_shared_msg);
    }

    // Vote groups have no icon; -1 tells the caller to hide it
    private static int getIconRes(String eventType) {
        // Keys match ignoring case, so "Haha_List" gives ic_haha.
        return eventType.equalsIgnoreCase("liked_list") ? ViewIds.ic_liked : eventType.equalsIgnoreCase("superlike_list") ? ViewIds.ic_superlike : eventType.equalsIgnoreCase("haha_list") ? ViewIds.ic_haha : eventType.equalsIgnoreCase("yay_list") ? ViewIds.ic_yay : eventType.equalsIgnoreCase("wow_list") ? ViewIds.ic_wow : eventType.equalsIgnoreCase("yes_votes") ? -1 : eventType.equalsIgnoreCase("no_votes") ? -1 : ViewIds.ic_shared;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports as selectable, so the list may deliver child clicks.
        return true;
    }

    public void setData(LinkedHashMap<String, List<Contact>> map){
        groupMap = map;
    }
    public Contact getChildItem(int groupIndex, int childIndex) {
        // Public form of the getChildAt lookup, returning the Contact with its type.
        return groupMap.get(groupKeys.get(groupIndex)).get(childIndex);
    }
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Same lookup, returned as Object to fit the adapter contract.
		return this.groupMap.get(this.groupKeys.get(groupPosition)).get(childPosition);
	}
}
