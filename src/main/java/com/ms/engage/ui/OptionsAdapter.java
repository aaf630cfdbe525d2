/*
 * Binds a list of option keys ("important", "special", "read_recipt", "self_destroy") to rows,
 * choosing an icon, a label and a tint for each. A row is drawn active, with a primary-colour tint
 * and its active icon and label, when the static ChatDataManager.selfStatusCode equals the value
 * that key checks, and that binding also sets selectedPosition. Each bound holder is recorded in
 * holders so that OptionClickListener3 can revert the previously selected row on a later tap.
 * clearSelection drops the selection and rebinds every row.
 */
package com.ms.engage.ui;

import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import com.ms.engage.R;

import unnamed.ChatDataManager;

public final class OptionsAdapter extends RecyclerView.Adapter {

	/**
	 * -1 means no row is selected. OptionClickListener3 reads and writes this field directly, and
	 * binding sets it when a row's status matches.
	 */
	int selectedPosition = -1;
    /**
     * Every bound holder is stored here at its adapter position. OptionClickListener3 reads it by
     * adapter position to reach the previously selected row.
     */
    ArrayList<OptionViewHolder> holders = new ArrayList<>();
    /**
     * Each string selects the look of its row; a string that matches no case leaves the holder's
     * earlier icon and label in place.
     */
    List<String> items;
    private boolean readOnly, pendingUpdate;
    /**
     * Receives the selection callbacks that OptionClickListener3 sends.
     */
    OptionListener listener;
    private int count;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        OptionViewHolder optionViewHolder = (OptionViewHolder) holder;
        // Pads the list with nulls so set(i) is in range. For example, size 1 and i 3 add three
        // nulls, making size 4, and then slot 3 takes the holder. Positions not yet bound stay
        // null.
        while (holders.size() <= i) {
            holders.add(null);
        }
        holders.set(i, optionViewHolder);

        switch (items.get(i)) {
            case "important":
                // A selfStatusCode of 1 draws this row active and selects it; otherwise it gets
                // the plain normal icon and label with no tint.
                if (ChatDataManager.selfStatusCode == 1) {
                    optionViewHolder.icon.setImageResource(R.drawable.ic_important);
                    ImageViewCompat.setImageTintList(optionViewHolder.icon,
                            ColorStateList.valueOf(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorPrimary)));
                    optionViewHolder.label.setText(holder.itemView.getContext().getString(R.string.action_important));
                    selectedPosition = i;
                } else {
                    ImageViewCompat.setImageTintList(optionViewHolder.icon, null);
                    optionViewHolder.label.setText(holder.itemView.getContext().getString(R.string.action_normal));
                    optionViewHolder.icon.setImageResource(R.drawable.ic_normal);
                }
                break;
            // The "special" row is always drawn plain at bind time and never sets
            // selectedPosition.
            case "special":
                ImageViewCompat.setImageTintList(optionViewHolder.icon, null);
                optionViewHolder.label.setText(holder.itemView.getContext().getString(R.string.action_special));
                optionViewHolder.icon.setImageResource(R.drawable.ic_special);
                break;
            case "read_recipt":
                // A selfStatusCode of 5 selects this row. For example, with items ["important",
                // "read_recipt"] and status 5, row 1 is tinted with selectedPosition 1, and row 0
                // is plain.
                if (ChatDataManager.selfStatusCode == 5) {
                    optionViewHolder.icon.setImageResource(R.drawable.ic_read_receipt);
                    ImageViewCompat.setImageTintList(optionViewHolder.icon,
                            ColorStateList.valueOf(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorPrimary)));
                    optionViewHolder.label.setText(holder.itemView.getContext().getString(R.string.action_read_receipt));
                    selectedPosition = i;

                } else {
                    ImageViewCompat.setImageTintList(optionViewHolder.icon, null);
                    optionViewHolder.label.setText(holder.itemView.getContext().getString(R.string.action_normal_recipt));
                    optionViewHolder.icon.setImageResource(R.drawable.ic_read_receipt_);
                }
                break;
            case "self_destroy":
                // A selfStatusCode of 3 selects this row; otherwise it gets the plain auto-clear
                // icon and label.
                if (ChatDataManager.selfStatusCode == 3) {
                    optionViewHolder.icon.setImageResource(R.drawable.ic_self_destroy);
                    ImageViewCompat.setImageTintList(optionViewHolder.icon,
                            ColorStateList.valueOf(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorPrimary)));
                    optionViewHolder.label.setText(holder.itemView.getContext().getString(R.string.action_self_destroy));
                    selectedPosition = i;
                } else {
                    ImageViewCompat.setImageTintList(optionViewHolder.icon, null);
                    optionViewHolder.label.setText(holder.itemView.getContext().getString(R.string.action_normal_self_destroy));
                    optionViewHolder.icon.setImageResource(R.drawable.ic_auto_clear_);
                }
                break;
        }

        // Clears the tint on every row other than the selected one, including rows with unmatched
        // keys and recycled views that still carry an old tint.
        if (selectedPosition != i) {
            ImageViewCompat.setImageTintList(optionViewHolder.icon, null);
        }
    }

    /**
     * The list is kept as given, so changes made to it later show up after the next rebind.
     */
    public OptionsAdapter(List<String> stringList, OptionListener listener) {
        items = stringList;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * After the reset, the full rebind may set selectedPosition again when selfStatusCode still
     * matches a row.
     */
    public final void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup);
    }

    private OptionViewHolder createHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_options, viewGroup, false);
        return new OptionViewHolder(this, view);
    }

    private void bindHolder(OptionViewHolder optionViewHolder, int i) {
        holders.add(optionViewHolder);

        switch (items.get(i)) {
            case "important":
                if (ChatDataManager.selfStatusCode == 1) {
                    optionViewHolder.icon.setImageResource(R.drawable.ic_important);
                    ImageViewCompat.setImageTintList(optionViewHolder.icon,
                            ColorStateList.valueOf(ContextCompat.getColor(optionViewHolder.itemView.getContext(), R.color.colorPrimary)));
                    optionViewHolder.label.setText(optionViewHolder.itemView.getContext().getString(R.string.action_important));
                    selectedPosition = i;
                } else {
                    ImageViewCompat.setImageTintList(optionViewHolder.icon, null);
                    optionViewHolder.label.setText(optionViewHolder.itemView.getContext().getString(R.string.action_normal));
                    optionViewHolder.icon.setImageResource(R.drawable.ic_normal);
                }
                break;
            case "special":
                ImageViewCompat.setImageTintList(optionViewHolder.icon, null);
                optionViewHolder.label.setText(optionViewHolder.itemView.getContext().getString(R.string.action_special));
                optionViewHolder.icon.setImageResource(R.drawable.ic_special);
                break;
            case "read_recipt":
                if (ChatDataManager.selfStatusCode == 5) {
                    optionViewHolder.icon.setImageResource(R.drawable.ic_read_receipt);
                    ImageViewCompat.setImageTintList(optionViewHolder.icon,
                            ColorStateList.valueOf(ContextCompat.getColor(optionViewHolder.itemView.getContext(), R.color.colorPrimary)));
                    optionViewHolder.label.setText(optionViewHolder.itemView.getContext().getString(R.string.action_read_receipt));
                    selectedPosition = i;

                } else {
                    ImageViewCompat.setImageTintList(optionViewHolder.icon, null);
                    optionViewHolder.label.setText(optionViewHolder.itemView.getContext().getString(R.string.action_normal_recipt));
                    optionViewHolder.icon.setImageResource(R.drawable.ic_read_receipt_);
                }
                break;
            case "self_destroy":
                if (ChatDataManager.selfStatusCode == 3) {
                    optionViewHolder.icon.setImageResource(R.drawable.ic_self_destroy);
                    ImageViewCompat.setImageTintList(optionViewHolder.icon,
                            ColorStateList.valueOf(ContextCompat.getColor(optionViewHolder.itemView.getContext(), R.color.colorPrimary)));
                    optionViewHolder.label.setText(optionViewHolder.itemView.getContext().getString(R.string.action_self_destroy));
                    selectedPosition = i;
                } else {
                    ImageViewCompat.setImageTintList(optionViewHolder.icon, null);
                    optionViewHolder.label.setText(optionViewHolder.itemView.getContext().getString(R.string.action_normal_self_destroy));
                    optionViewHolder.icon.setImageResource(R.drawable.ic_auto_clear_);
                }
                break;
        }

        ImageViewCompat.setImageTintList(optionViewHolder.icon, null);
    }
}
