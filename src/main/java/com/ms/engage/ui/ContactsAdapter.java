/*
 * Shows a list of Contact objects as rows. getView inflates a row once, caches its views in a
 * ContactViewHolder4 tag, and rebinds text, avatar and source badge on every call. Counts and
 * positions always come from items. filteredItems holds a shallow copy for the FeedFilter that
 * getFilter builds.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.Contact;

public final class ContactsAdapter extends ArrayAdapter implements Filterable {

	private final LayoutInflater inflater;

	private final int layoutResId;

	private final Context context;

	/**
	 * The constructor and updateItems keep the caller's own list here, not a copy.
	 */
	ArrayList<Contact> items;
	ArrayList<Contact> filteredItems;
	public FeedFilter filter;
	boolean filtering = false;
	
	@Override
	public int getCount() {
		return items.size();
	}

	private Contact getItemAt(int i) {
		return items.get(i);
	}

	@Override
	public Object getItem(int i) {
		return getItemAt(i);
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewGroup) {
		ContactViewHolder4 item;
		// A null view means there is no recycled row, so the layout is inflated and its views are
		// cached in a tag. A recycled row reuses its tagged holder.
		if (view == null) {
			view = inflater.inflate(layoutResId, null);
			item = new ContactViewHolder4();
			item.titleView = ((TextView) view.findViewById(ViewIds2.contact_title));
			item.titleView.setVisibility(View.GONE);
			item.subtitleView = ((TextView) view.findViewById(ViewIds2.contact_name));
			item.avatar = ((SimpleDraweeView) view.findViewById(ViewIds2.contact_avatar));
			item.badge = ((ImageView) view.findViewById(ViewIds2.contact_source_icon));
			item.badge.setVisibility(View.VISIBLE);
			item.extraView = (TextView) view.findViewById(ViewIds2.contact_extra);
			view.setTag(item);
		} else {
			item = (ContactViewHolder4) view.getTag();
		}

		Contact feed = getItemAt(pos);

		item.titleView.setText(feed.fax);
		item.subtitleView.setText(feed.displayName);
		item.avatar.setVisibility(View.VISIBLE);
		// When the photo shape setting is 2, existing rounding params are switched to a circle.
		// Without rounding params nothing changes.
		if (Utility.getPhotoShape(context) == 2) {
			RoundingParams avatarRoundingParams = item.avatar.getHierarchy().getRoundingParams();
			if (avatarRoundingParams != null) {
				avatarRoundingParams.setRoundAsCircle(true);
				item.avatar.getHierarchy().setRoundingParams(avatarRoundingParams);
			}
		}
		item.avatar.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(context, feed));
		// Deleted contacts and contacts with a null email get Uri.EMPTY, so a recycled row drops
		// the previous contact's image.
		if (!feed.isDeleted) {
			if (feed.email != null) {
				// Parsing URL to replace space with %20
				String avatarUrl = feed.email.replaceAll(" ", "%20");

				item.avatar.setImageURI(Uri.parse(avatarUrl));
			} else {
				item.avatar.setImageURI(Uri.EMPTY);
			}
		} else {
			item.avatar.setImageURI(Uri.EMPTY);
		}

		// firstName picks the badge: Google and linkedin show theirs, and Addressbook, other
		// values or null hide it. Every branch sets visibility, so recycled rows stay correct.
		if (feed.firstName != null) {
			if (feed.firstName.equals("Google")) {
				item.badge.setVisibility(View.VISIBLE);
				item.badge.setImageResource(ViewIds.google_badge);
			}
			else if (feed.firstName.equals("Addressbook")) {
				item.badge.setVisibility(View.GONE);
			} else if (feed.firstName.equals("linkedin")) {
				item.badge.setVisibility(View.VISIBLE);
				item.badge.setImageResource(ViewIds.linkedin_badge);
			}
			else {
				item.badge.setVisibility(View.GONE);
			}

		} else {
			item.badge.setVisibility(View.GONE);
		}

		return view;
	}

	private FeedFilter createFilter() {
		filter = new FeedFilter(this);
		return filter;
	}

	public ContactsAdapter(Context context, ArrayList<? extends Contact> items, int layoutResId) {
		super(context, android.R.layout.simple_list_item_1);
		this.items = (ArrayList<Contact>) items;
		this.context = context;
		this.filteredItems = (ArrayList<Contact>) this.items.clone();
		this.layoutResId = layoutResId;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final void updateItems(ArrayList<? extends Contact> newItems) {

		// While filter.published is true the new list is ignored, but observers are still
		// notified. filter is dereferenced, so getFilter must have run first.
		if (!filter.published) {
			this.items = (ArrayList<Contact>) newItems;
			this.filteredItems = (ArrayList<Contact>) this.items.clone();
		}

		notifyDataSetChanged();
	}

	private void enableFiltering() {
		filtering = true;
	}

	@Override
	public Filter getFilter() {
		return createFilter();
	}
}
