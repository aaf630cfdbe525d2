package com.ms.engage.ui;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TextAwesome;

import java.util.ArrayList;

import unnamed.MenuItem3;

/**
 * Grid adapter of CompanyInfoActivity: one tile per item with its picture or icon and its title.
 * A tap goes to the screen's onCompanyClicked.
 */
final class CompanyInfoAdapter extends RecyclerView.Adapter<CompanyInfoAdapter.TileHolder> {
    private final CompanyInfoActivity activity;
    private final ArrayList<MenuItem3> items = new ArrayList<>();
    private final int layoutRes;

    CompanyInfoAdapter(CompanyInfoActivity activity, ArrayList<MenuItem3> items, int layoutRes) {
        this.activity = activity;
        this.items.addAll(items);
        this.layoutRes = layoutRes;
    }

    @Override
    public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileHolder(LayoutInflater.from(activity).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(TileHolder holder, int position) {
        final MenuItem3 item = items.get(position);
        // As in the list layout, iconUrl is shown as the title when present.
        holder.titleView.setText(item.iconUrl != null ? item.iconUrl : item.title);
        if (item.notes != null && !item.notes.isEmpty()) {
            holder.imageView.setImageURI(Uri.parse(item.notes));
            holder.imageView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
        } else if (item.sortKey2 != null && !item.sortKey2.isEmpty()) {
            Utility.setAwesomeIcon(activity, item.sortKey2, holder.iconView);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setImageURI(Uri.EMPTY);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onCompanyClicked(item, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class TileHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final SimpleDraweeView imageView;
        final TextAwesome iconView;

        TileHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(ViewIds2.item_title);
            imageView = (SimpleDraweeView) v.findViewById(ViewIds2.item_image);
            iconView = (TextAwesome) v.findViewById(ViewIds2.item_icon);
        }
    }
}
