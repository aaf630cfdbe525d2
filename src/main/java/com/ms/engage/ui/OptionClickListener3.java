/*
 * Handles a tap on an option row and keeps at most one row selected through the shared
 * adapter.selectedPosition, where -1 means none. Tapping the selected row restores its plain look,
 * calls populateChatList and clears the selection. Tapping another row while one is selected first
 * reverts that row through adapter.holders, then highlights the tapped row and reports its key
 * through onPlaybackAction. Tapping with nothing selected only highlights and reports. All state
 * is read through holder.adapter.
 */
package com.ms.engage.ui;

import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.view.View;

import com.ms.engage.R;

final class OptionClickListener3 implements View.OnClickListener {
    final OptionViewHolder holder;
    final OptionsAdapter adapter;

    OptionClickListener3(OptionViewHolder optionViewHolder, OptionsAdapter optionsAdapter) {
        holder = optionViewHolder;
        adapter = optionsAdapter;
    }

    @Override
    public final void onClick(View view) {
        // The tapped row is the selected one, so it is deselected: its tint is cleared and the
        // plain icon and label for its key are restored.
        if (holder.adapter.selectedPosition == holder.getAdapterPosition()) {
            ImageViewCompat.setImageTintList(holder.icon, null);
            switch (holder.adapter.items.get(holder.adapter.selectedPosition)) {
                case "important":
                    holder.icon.setImageResource(R.drawable.ic_normal);
                    holder.label.setText(view.getContext().getString(R.string.action_normal));
                    break;
                case "special":
                    holder.icon.setImageResource(R.drawable.ic_special);
                    holder.label.setText(view.getContext().getString(R.string.action_special));
                    // Leaving "special" is reported as the action "special" as well, unlike the
                    // other keys in this branch.
                    holder.adapter.listener.onPlaybackAction("special");
                    break;
                case "self_destroy":
                    holder.icon.setImageResource(R.drawable.ic_auto_clear_);
                    holder.label.setText(view.getContext().getString(R.string.action_normal_self_destroy));
                    break;
                case "read_recipt":
                    holder.icon.setImageResource(R.drawable.ic_read_receipt_);
                    holder.label.setText(view.getContext().getString(R.string.action_normal_recipt));
                    break;
            }
            holder.adapter.listener.populateChatList();
            // The selection is cleared after the callback, so the next tap on any row takes the
            // nothing-selected branch.
            holder.adapter.selectedPosition = -1;
            return;
        }

        // Another row is selected. It is reached as holders.get(selectedPosition), so that slot
        // must hold the holder bound at that position. For example, with row 2 selected and row 0
        // tapped, row 2 is reverted, and then selectedPosition becomes 0.
        if (holder.adapter.selectedPosition != -1 && holder.adapter.selectedPosition != holder.getAdapterPosition()) {
            switch (holder.adapter.items.get(holder.adapter.selectedPosition)) {
                case "important":
                    holder.adapter.holders.get(holder.adapter.selectedPosition).icon.setImageResource(R.drawable.ic_normal);
                    holder.adapter.holders.get(holder.adapter.selectedPosition).label.setText(view.getContext().getString(R.string.action_normal));
                    ImageViewCompat.setImageTintList(holder.adapter.holders.get(holder.adapter.selectedPosition).icon, null);
                    // Leaving "important" or "self_destroy" calls checkTermsOfService, while
                    // leaving "special" or "read_recipt" does not.
                    holder.adapter.listener.checkTermsOfService();
                    break;
                case "special":
                    holder.adapter.holders.get(holder.adapter.selectedPosition).icon.setImageResource(R.drawable.ic_special);
                    ImageViewCompat.setImageTintList(holder.adapter.holders.get(holder.adapter.selectedPosition).icon, null);
                    holder.adapter.holders.get(holder.adapter.selectedPosition).label.setText(view.getContext().getString(R.string.action_special));
                    break;
                case "self_destroy":
                    holder.adapter.holders.get(holder.adapter.selectedPosition).icon.setImageResource(R.drawable.ic_auto_clear_);
                    ImageViewCompat.setImageTintList(holder.adapter.holders.get(holder.adapter.selectedPosition).icon, null);
                    holder.adapter.holders.get(holder.adapter.selectedPosition).label.setText(view.getContext().getString(R.string.action_normal_self_destroy));
                    holder.adapter.listener.checkTermsOfService();
                    break;
                case "read_recipt":
                    holder.adapter.holders.get(holder.adapter.selectedPosition).icon.setImageResource(R.drawable.ic_read_receipt_);
                    ImageViewCompat.setImageTintList(holder.adapter.holders.get(holder.adapter.selectedPosition).icon, null);
                    holder.adapter.holders.get(holder.adapter.selectedPosition).label.setText(view.getContext().getString(R.string.action_normal_recipt));
                    break;
            }

            // The selection must move before the next switch, which reads the key of the tapped
            // row through selectedPosition.
            holder.adapter.selectedPosition = holder.getAdapterPosition();
            // There is no "special" case, so tapping the "special" row keeps its current look, but
            // it still becomes selected and is reported as "special" below.
            switch (holder.adapter.items.get(holder.adapter.selectedPosition)) {
                case "important":
                    holder.icon.setImageResource(R.drawable.ic_important);
                    ImageViewCompat.setImageTintList(holder.icon, ColorStateList.valueOf(
                            ContextCompat.getColor(view.getContext(), R.color.colorPrimary)));
                    holder.label.setText(view.getContext().getString(R.string.action_important));
                    break;
                case "self_destroy":
                    holder.icon.setImageResource(R.drawable.ic_self_destroy);
                    ImageViewCompat.setImageTintList(holder.icon, ColorStateList.valueOf(
                            ContextCompat.getColor(view.getContext(), R.color.colorPrimary)));
                    holder.label.setText(view.getContext().getString(R.string.action_self_destroy));
                    break;
                case "read_recipt":
                    holder.icon.setImageResource(R.drawable.ic_read_receipt);
                    ImageViewCompat.setImageTintList(holder.icon, ColorStateList.valueOf(
                            ContextCompat.getColor(view.getContext(), R.color.colorPrimary)));
                    holder.label.setText(view.getContext().getString(R.string.action_read_receipt));
                    break;
            }

            holder.label.setSelected(true);
            // Reports the newly selected key, such as "read_recipt", to the listener.
            holder.adapter.listener.onPlaybackAction((holder.adapter.items.get(holder.adapter.selectedPosition)));
        } else if (holder.adapter.selectedPosition == -1) {
            holder.adapter.selectedPosition = holder.getAdapterPosition();
            switch (holder.adapter.items.get(holder.adapter.selectedPosition)) {
                case "important":
                    holder.icon.setImageResource(R.drawable.ic_important);
                    ImageViewCompat.setImageTintList(holder.icon, ColorStateList.valueOf(
                            ContextCompat.getColor(view.getContext(), R.color.colorPrimary)));
                    holder.label.setText(view.getContext().getString(R.string.action_important));
                    break;
                case "self_destroy":
                    holder.icon.setImageResource(R.drawable.ic_self_destroy);
                    ImageViewCompat.setImageTintList(holder.icon, ColorStateList.valueOf(
                            ContextCompat.getColor(view.getContext(), R.color.colorPrimary)));
                    holder.label.setText(view.getContext().getString(R.string.action_self_destroy));
                    break;
                case "read_recipt":
                    holder.icon.setImageResource(R.drawable.ic_read_receipt);
                    ImageViewCompat.setImageTintList(holder.icon, ColorStateList.valueOf(
                            ContextCompat.getColor(view.getContext(), R.color.colorPrimary)));
                    holder.label.setText(view.getContext().getString(R.string.action_read_receipt));
                    break;
            }

            holder.label.setSelected(true);
            holder.adapter.listener.onPlaybackAction((holder.adapter.items.get(holder.adapter.selectedPosition)));
        }
    }
}
