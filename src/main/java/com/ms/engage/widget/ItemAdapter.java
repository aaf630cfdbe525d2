/*
 * Adapts the owning CategoryPathSheet's items list to RecyclerView rows, reading the list through
 * the sheet on every count and bind. Each row shows the item's title and carries its offset as the
 * title's tag. The icon text is shown only when the entity string is non-empty, and rows without
 * it use the sheet's own padding.
 */
package com.ms.engage.widget;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.engage.R;

final class ItemAdapter extends RecyclerView.Adapter {

    final CategoryPathSheet sheet;

    /**
     * Holds the title padding from the layout, captured from the most recently created holder. It
     * is restored on icon rows because rows without an icon overwrite the padding and holders are
     * recycled.
     */
    private int[] titlePadding;

    ItemAdapter(CategoryPathSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder)holder, position);
    }

    @Override
    public final int getItemCount() {
        return sheet.items.size();
    }

    private ItemViewHolder createHolder (ViewGroup parent) {
        ItemViewHolder holder = new ItemViewHolder(this, LayoutInflater.from(sheet.getContext())
                .inflate(R.layout.cat_path_item, parent, false));
        titlePadding = new int[] {holder.title.getPaddingLeft(), holder.title.getPaddingTop(),
                holder.title.getPaddingRight(), holder.title.getPaddingBottom()};
        return holder;
    }

    private void bindHolder(ItemViewHolder holder, int position) {
        holder.title.setText(sheet.items.get(position).getTitle());
        holder.title.setTag(sheet.items.get(position).getOffset());
        if (sheet.items.get(position).getEntity() != null && !sheet.items.get(position).getEntity().isEmpty()) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.title.setPadding(titlePadding[0], titlePadding[1], titlePadding[2], titlePadding[3]);
            holder.icon.setText(sheet.items.get(position).getEntity());
            if (sheet.getResources().getBoolean(R.bool.use_item_icon_color)) {
                holder.icon.setTextColor(sheet.getResources().getColor(R.color.item_icon_color));
            }
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.title.setPadding(sheet.paddingH, sheet.paddingV, sheet.paddingH, sheet.paddingV);
        }
    }
}
