/*
 * List adapter for settings rows. Each row has an icon, a title and a subtitle, taken from three
 * parallel arrays of resource ids at the same position. The icon array's length sets the row
 * count, so the title and subtitle arrays must be at least as long. getView inflates a fresh row
 * on every call from an XML parser for layoutRes, ignores convertView, and closes the parser after
 * inflating.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.engage.ViewIds2;

public final class SettingsIconAdapter extends BaseAdapter {
	private Context context;
	private int layoutRes;
	private int[] imageIds, titleIds, subtitleIds;

	public SettingsIconAdapter(final Context context, final int layoutRes, final int[] imageIds, final int[] titleIds, final int[] subtitleIds) {
		this.context = context;
		this.layoutRes = layoutRes;
		this.imageIds = imageIds;
		this.titleIds = titleIds;
		this.subtitleIds = subtitleIds;
	}

	@Override
	public final int getCount() { return imageIds.length; }

	/**
	 * Both the item and its id are the icon resource id at that position.
	 */
	@Override
	public final Object getItem(final int position) { return imageIds[position]; }

	@Override
	public final long getItemId(final int position) { return imageIds[position]; }

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final XmlResourceParser listViewLayout = context.getResources().getLayout(layoutRes);

		final View row = inflater.inflate(listViewLayout, parent, false);
		listViewLayout.close();
		((ImageView) row.findViewById(ViewIds2.settings_item_icon)).setImageDrawable(context.getResources().getDrawable(imageIds[position]));
		((TextView) row.findViewById(ViewIds2.settings_item_title)).setText(context.getResources().getString(titleIds[position]));
		((TextView) row.findViewById(ViewIds2.settings_item_subtitle)).setText(context.getResources().getString(subtitleIds[position]));

		return row;
	}
}
