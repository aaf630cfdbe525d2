/*
 * ListView adapter that shows MenuItem3 entries as rows with a title and either an icon-font glyph
 * or an empty drawable. Its context comes from the application instance at construction, so
 * EngageApp.instanceRef must already hold a live app.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TextAwesome;

import java.util.ArrayList;

import unnamed.MenuItem3;

public final class IconListAdapter extends BaseAdapter {

    private final ArrayList<MenuItem3> items;
    private final Context context;

    public IconListAdapter(ArrayList<MenuItem3> items) {
        this.context = EngageApp.instanceRef.get().getApplicationContext();
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call and is not stored on the view, so the views are
        // looked up again for each row.
        IconListViewHolder holder = new IconListViewHolder(this);
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root the layout's own root layout params are dropped and the ListView
            // supplies its defaults.
            convertView = inflater.inflate(R.layout.row_simple4, null);
        }
        holder.titleView = (TextView) convertView.findViewById(R.id.row_title);
        holder.iconView = (TextAwesome) convertView.findViewById(R.id.row_icon);
        convertView.findViewById(R.id.row_divider).setVisibility(View.VISIBLE);


        MenuItem3 menuItem = items.get(position);
        holder.titleView.setText(menuItem.title);

        if(menuItem.sortKey2 != null) {
            // Clears any empty_icon drawable a recycled row may carry before the glyph from
            // sortKey2 is set.
            holder.iconView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            Utility.setAwesomeIcon(context, menuItem.sortKey2, holder.iconView);
            // A sortOrder of 0 leaves the view's current text color unchanged; any other value is
            // used as the color.
            if(menuItem.sortOrder!=0){
                holder.iconView.setTextColor(menuItem.sortOrder);
            }
        } else {
            // Clears a glyph a recycled row may hold, so only the empty drawable shows.
            holder.iconView.setText("");
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.empty_icon);
            holder.iconView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        return convertView;
    }
}
