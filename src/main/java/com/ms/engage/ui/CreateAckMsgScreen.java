/*
 * Shows a single-choice list of acknowledgement message types, built from two string-array
 * resources, and ends with the chosen index as the activity result code. The starting choice comes
 * from the "selectedIndex" extra. Each row tap moves the single checked flag, swaps the type icon
 * and refreshes the adapter. Done returns selectedIndex, while back, the title icon and cancel
 * return 100. The header shows the pending intent's photo when one exists, otherwise initials.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.SoftReference;
import java.util.Vector;

public class CreateAckMsgScreen extends EngageBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * One item per title, in resource order; each item's type equals its position.
     */
    private Vector<AckMsgItem> list;
    /**
     * Becomes the result code on Done, so position 0 returns 0, position 1 returns 1, and so on.
     */
    private int selectedIndex;
    private AckMsgAdapter adapter;
    private SoftReference<CreateAckMsgScreen> activityRef;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        activityRef = new SoftReference<>(this);
        setContentView(R.layout.create_ack_msg_screen);

        Toolbar toolbarView = (Toolbar) findViewById(R.id.toolbar);
        ToolbarManager toolbar = new ToolbarManager(activityRef.get(), toolbarView);
        toolbar.clearActions();
        toolbar.setTitleWithIcon(getString(R.string.ack_msg_title), activityRef.get(), R.drawable.back_arrow, UiUtils.getDefaultIconRes());
        toolbar.addStyledButton(R.string.done, getString(R.string.select), activityRef.get(), UiUtils.getDefaultIconRes(), ContextCompat.getColor(activityRef.get(), R.color.toolbar_action_text));
        toolbar.setTitleColor(R.color.toolbar_title_color);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A missing extra starts with the first entry selected.
                selectedIndex = extras.getInt("selectedIndex", 0);
            }
        }

        // The list must exist before markSelected and updateIcon, which index into it.
        list = resetModes();
        markSelected(selectedIndex);
        updateIcon(selectedIndex);

        adapter = new AckMsgAdapter(getApplicationContext(), R.layout.ack_msg_list_item, list);
        ListView lv = (ListView) findViewById(R.id.ack_msg_list);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(activityRef.get());

        // Only one of the photo and initials views is visible: the photo when the pending data
        // carries a drawable, otherwise initials.
        if (Engage.pendingIntentData != null && Engage.pendingIntentData.photoDrawable != null) {
            findViewById(R.id.user_initials).setVisibility(View.GONE);
            findViewById(R.id.user_photo).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.user_photo)).setImageDrawable(Engage.pendingIntentData.photoDrawable);

        } else {
            findViewById(R.id.user_photo).setVisibility(View.GONE);
            findViewById(R.id.user_initials).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.user_initials)).setText(Utility.getInitials(Engage.TAG2));
        }
    }

    private void setupPopup() {

        Toolbar toolbarView = (Toolbar) findViewById(R.id.toolbar);
        ToolbarManager toolbar = new ToolbarManager(activityRef.get(), toolbarView);
        toolbar.clearActions();
        toolbar.setTitleWithIcon(getString(R.string.ack_msg_title), activityRef.get(), R.drawable.back_arrow, UiUtils.getDefaultIconRes());

        toolbar.addStyledButton(R.string.done, getString(R.string.select), activityRef.get(), UiUtils.getDefaultIconRes(), ContextCompat.getColor(activityRef.get(), R.color.toolbar_action_text));
        toolbar.setTitleColor(R.color.toolbar_title_color);
    }

    /**
     * Clears every flag and then sets one, so exactly one item is checked. An index outside the
     * list throws.
     */
    private void markSelected(int selectedIndex2) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).checked = false;
        }
        list.get(selectedIndex2).checked = true;
    }

    /**
     * Pairs each title with the description at the same index, so the descriptions array must be
     * at least as long as the titles array.
     */
    private Vector<AckMsgItem> resetModes() {
        String[] titleArray = getResources().getStringArray(R.array.ack_msg_titles);
        String[] subtitleArray = getResources().getStringArray(R.array.ack_msg_descriptions);

        Vector<AckMsgItem> vector = new Vector<>();
        for (int i = 0; i < titleArray.length; i++) {
            AckMsgItem item = new AckMsgItem(this);
            item.type = i;
            item.title = titleArray[i];
            item.subtitle = subtitleArray[i];
            item.checked = false;
            vector.add(item);
        }
        return vector;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        selectedIndex = position;
        markSelected(selectedIndex);
        updateIcon(selectedIndex);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only positions 0 and 1 have icons; any other position leaves the previous icon in place.
     */
    private void updateIcon(int selectedIndex3) {
        if (selectedIndex3 == 0) {
            ((ImageView) findViewById(R.id.ack_type_icon)).setImageResource(R.drawable.ack_type_icon_default);
        } else if (selectedIndex3 == 1) {
            ((ImageView) findViewById(R.id.ack_type_icon)).setImageResource(R.drawable.ack_type_icon_alternate);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // finishing is set before the branch, so it is true even for a click that matches neither
        // case.
        finishing = true;
        if (id == R.id.titleIcon || id == R.id.cancel_button) {
            finishWithResult(100);
        } else if (id == R.id.actionButton || id == R.id.toolbar_action_icon) {
            // Action views carry a resource id as their tag; only the done string or the done icon
            // ends the screen.
            int tag = Utility.getViewTagInt(v);
            if (tag == R.string.done || tag == R.drawable.ic_done) {
                finishWithResult(selectedIndex);
            }
        }
    }

    private void populateNotificationList() {
        finishWithResult(100);
    }

    private void populateMessageList() {
        finishWithResult(selectedIndex);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(100);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The choice travels as the result code with no Intent: selectedIndex on Done, 100 on back or
     * cancel.
     */
    private void finishWithResult(int data) {
        finishing = true;
        setResult(data);
        finish();
        UiUtils.hideFastScrollBar(activityRef.get());
    }

}
