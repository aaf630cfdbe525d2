package com.ms.engage.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import unnamed.TodoSection;

import com.ms.engage.ViewIds2;

public final class RadioOptionAdapter extends BaseAdapter {
	private final ArrayList<TodoSection> items;
	private final int layoutResId;
	private final SoftReference<Context> context;
	private final int selectedIndex;

	public RadioOptionAdapter(Context context, int layoutResourceId, ArrayList<TodoSection> data, int selection) {
		layoutResId = layoutResourceId;
		this.context = new SoftReference<>(context);
		items = data;
		selectedIndex = selection;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	private TodoSection getItemAt(int pos) {
		return items.get(pos);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		RadioOptionHolder holder;
		// A null convertView means there is no recycled row, so one is inflated and its four child
		// views are cached; otherwise the cached holder is reused.
		if (row == null) {
			row = LayoutInflater.from(context.get()).inflate(layoutResId, parent, false);
			holder = new RadioOptionHolder();
			holder.headerView = row.findViewById(ViewIds2.optionHeader);
			holder.titleText = (TextView) row.findViewById(ViewIds2.optionTitle);
			holder.footerView = row.findViewById(ViewIds2.optionFooter);
			holder.radioButton = (RadioButton) row.findViewById(ViewIds2.optionRadio);
			row.setTag(holder);
		} else {
			holder = (RadioOptionHolder) row.getTag();
		}
		// Visibility and check state are set on every bind, because a recycled row keeps whatever
		// its previous position left.
		holder.headerView.setVisibility(View.GONE);
		holder.titleText.setVisibility(View.VISIBLE);
		holder.footerView.setVisibility(View.GONE);
		holder.titleText.setText(getItemAt(position).label);
		holder.radioButton.setVisibility(View.VISIBLE);
		row.setTag(ViewIds2.optionItem, getItemAt(position));
		// The explicit false matters for the same reason: with selectedIndex 2, a row recycled
		// from position 2 would otherwise still be checked at position 5.
		if (position == selectedIndex)
			holder.radioButton.setChecked(true);
		else
			holder.radioButton.setChecked(false);
		return row;
	}
}
