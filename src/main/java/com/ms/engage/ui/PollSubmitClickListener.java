/*
 * Submits a poll vote from a feed row. It gathers the selected option or options and packs them
 * with the feed into a map set as the clicked view's tag, then calls the adapter's clickListener.
 * The radio group serves single-choice polls and the checkbox layout multi-choice ones, and the
 * radio group is checked first. With nothing selected, a short toast asks for a choice and nothing
 * is sent.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ms.engage.StringIds;

import java.util.HashMap;

import unnamed.MessageItem;

final class PollSubmitClickListener implements View.OnClickListener {
    PollSubmitClickListener(FeedAdapter p, MessageItem pollFeed, RadioGroup radioGroup, LinearLayout checkBoxLayout) {
        this.adapter = p;
        this.feed = pollFeed;
        this.group = radioGroup;
        this.layout = checkBoxLayout;
    }

    // Passes the chosen poll option(s) to the adapter's listener through the view tag
    @Override
    public final void onClick(View view) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("feed", feed);
        // If neither the radio group nor the checkbox layout is visible, the click does nothing.
        if (group.getVisibility() == View.VISIBLE) {
            String pollSelection;
            int anyOptionselected = group.getCheckedRadioButtonId();
            // -1 means no radio button is checked. The checked button's id is used both as the key
            // into feed.mentions for the option text and, as a string, as optionID.
            if (anyOptionselected != -1) {
                pollSelection = feed.mentions.get(anyOptionselected);
                map.put("optionID", String.valueOf(anyOptionselected));
                map.put("optionString", pollSelection);
                view.setTag(map);
                adapter.clickListener.onClick(view);
            } else {
                Toast.makeText((Context) adapter.activity.get(), adapter.activity.get().getResources().getString(StringIds.selectPollOption), Toast.LENGTH_SHORT).show();
            }
        } else if (layout.getVisibility() == View.VISIBLE) {
            String pollSelection = "";
            CheckBox option;
            // Every child of the layout must be a CheckBox. Each checked child adds its index
            // followed by a comma.
            int childCount = layout.getChildCount();
            boolean anyOptionSelected = false;
            for (int i = 0; i < childCount; i++) {
                option = (CheckBox) layout.getChildAt(i);
                if (option.isChecked()) {
                    anyOptionSelected = true;
                    String key = String.valueOf(i) + ',';
                    pollSelection += key;
                }
            }
            if (anyOptionSelected) {
                // The trailing comma is cut off: checked boxes 0 and 2 give "0,2," and then "0,2".
                map.put("optionID", pollSelection.substring(0, pollSelection.length() - 1));
                view.setTag(map);
                adapter.clickListener.onClick(view);
            } else {
                Toast.makeText((Context) adapter.activity.get(), adapter.activity.get().getResources().getString(StringIds.selectPollOption), Toast.LENGTH_SHORT).show();
            }
        }

    }


    final LinearLayout layout;
    final RadioGroup group;
    final FeedAdapter adapter;
    final MessageItem feed;
}
