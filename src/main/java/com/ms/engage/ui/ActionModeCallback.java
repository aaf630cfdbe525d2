/*
 * Drives the contextual action bar shown for selected chat messages on the compose screen. The
 * system calls onCreateActionMode first, which inflates the message actions and stores the menu on
 * MAComposeScreen. onPrepareActionMode then reveals the items listed in selectedPositions, chooses
 * how each action is shown and tints their icons. onActionItemClicked dispatches on the item id,
 * and most branches end the mode before acting on the adapter's single held message.
 * onDestroyActionMode hands cleanup to resetChatState, and all state lives on the shared
 * MAComposeScreen instance.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIdsTertiary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;

import unnamed.AppState;
import unnamed.ChatMessage;

final class ActionModeCallback  implements ActionMode.Callback {

    private float offset;
    /**
     * Owning screen; every callback reads and writes its fields (actionMenu, actionMode,
     * messageAdapter, messageEditText) instead of keeping state in this class.
     */
    final MAComposeScreen composeScreen;

    ActionModeCallback(MAComposeScreen composeScreen) {
        this.composeScreen = composeScreen;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionmode, Menu menu) {
        actionmode.getMenuInflater().inflate(ResourceIdsTertiary.message_actions, menu);
        composeScreen.actionMenu = menu;
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Paired arrays for the ColorStateList, where colors[i] belongs to states[i]. A state set
        // matches when every positive state is present and every negated state is absent, and the
        // first matching entry wins. The first entry needs none of selected, pressed or focused
        // and maps to the accent color, while the other three map to the highlight color. For
        // example, a pressed icon fails the first entry, skips the selected entry, matches the
        // pressed entry and is tinted with the highlight color.
        final int colors[] = new int[4];
        final int states[][] = {
                {
                        -android.R.attr.state_selected, -android.R.attr.state_pressed,
                        -android.R.attr.state_focused
                }, {android.R.attr.state_selected},
                {android.R.attr.state_pressed}, {android.R.attr.state_focused}
        };
        colors[0] = ContextCompat.getColor(composeScreen.activityRef.get(), ColorIds.accent_color);
        colors[1] = ContextCompat.getColor(composeScreen.activityRef.get(), ColorIds.highlight_color);
        colors[2] = ContextCompat.getColor(composeScreen.activityRef.get(), ColorIds.highlight_color);
        colors[3] = ContextCompat.getColor(composeScreen.activityRef.get(), ColorIds.highlight_color);
        Paint paint = new Paint();
        paint.setColor(Color.argb(100, 255, 255, 255));
        composeScreen.getResources();
        new LinearInterpolator();
        // Every id in selectedPositions must be an item of the inflated menu, because findItem
        // returns null for an unknown id and setVisible would then throw.
        for (int j = 0; j < composeScreen.selectedPositions.size(); j++) {
            MenuItem menuitem = menu
                    .findItem(composeScreen.selectedPositions.get(j));
            menuitem.setVisible(true);
        }

        // Four actions are pinned to the bar. Forward, edit and reuse text appear there only if
        // the width allows, and otherwise they go to the overflow menu.
        menu.findItem(ViewIds2.menu_extra_option).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(ViewIds2.menu_message_info).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(ViewIds2.menu_copy).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(ViewIds2.menu_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(ViewIds2.menu_forward).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(ViewIds2.menu_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.findItem(ViewIds2.menu_reuse_text).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        // Each icon is wrapped by DrawableCompat before tinting so the tint list also applies on
        // platform versions without native drawable tinting. The wrapper is then set back on its
        // item so the item shows the tinted drawable.
        final ColorStateList colorStateList = new ColorStateList(states, colors);
        Drawable d1 = DrawableCompat.wrap(menu.findItem(ViewIds2.menu_copy).getIcon());
        DrawableCompat.setTintList(d1, colorStateList);
        menu.findItem(ViewIds2.menu_copy).setIcon(d1);
        Drawable d2 = DrawableCompat.wrap(menu.findItem(ViewIds2.menu_message_info).getIcon());
        DrawableCompat.setTintList(d2, colorStateList);
        menu.findItem(ViewIds2.menu_message_info).setIcon(d2);
        Drawable d3 = DrawableCompat.wrap(menu.findItem(ViewIds2.menu_delete).getIcon());
        DrawableCompat.setTintList(d3, colorStateList);
        menu.findItem(ViewIds2.menu_delete).setIcon(d3);
        Drawable d4 = DrawableCompat.wrap(menu.findItem(ViewIds2.menu_forward).getIcon());
        DrawableCompat.setTintList(d4, colorStateList);
        menu.findItem(ViewIds2.menu_forward).setIcon(d4);
        Drawable d5 = DrawableCompat.wrap(menu.findItem(ViewIds2.menu_extra_option).getIcon());
        DrawableCompat.setTintList(d5, colorStateList);
        menu.findItem(ViewIds2.menu_extra_option).setIcon(d5);
        Drawable d6 = DrawableCompat.wrap(menu.findItem(ViewIds2.menu_edit).getIcon());
        DrawableCompat.setTintList(d6, colorStateList);
        menu.findItem(ViewIds2.menu_edit).setIcon(d6);
        Drawable d7 = DrawableCompat.wrap(menu.findItem(ViewIds2.menu_reuse_text).getIcon());
        DrawableCompat.setTintList(d7, colorStateList);
        menu.findItem(ViewIds2.menu_reuse_text).setIcon(d7);
        return true;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int itemId = item.getItemId();
        if(itemId == ViewIds2.menu_message_info) {
            // finish() ends the mode, which runs onDestroyActionMode and so resetChatState before
            // the following lines. The single-message actions act only when the adapter holds
            // exactly one message, read at index 0. With none or several messages they just close
            // the mode.
            composeScreen.actionMode.finish();
            if (composeScreen.messageAdapter != null && composeScreen.messageAdapter.getEngageMessages().size() == 1) {
                composeScreen.openAckMembers(composeScreen.messageAdapter.getEngageMessages().get(0).id);
            }
        } else if (itemId == ViewIds2.menu_mark_off) {
            // Mark off and mark on only switch the adapter's selection mode and rebind every row
            // through notifyDataSetChanged. Unlike the other actions, they leave the action mode
            // open.
            if (composeScreen.messageAdapter != null) {
                composeScreen.messageAdapter.setSelectionMode(false);
                composeScreen.messageAdapter.notifyDataSetChanged();
            }
        } else if (itemId == ViewIds2.menu_mark_on) {
            if (composeScreen.messageAdapter != null) {
                composeScreen.messageAdapter.setSelectionMode(true);
                composeScreen.messageAdapter.notifyDataSetChanged();
            }
        } else if (itemId == ViewIds2.menu_copy) {
            composeScreen.actionMode.finish();
            // The toast appears only when copyToClipboard reports success, and the text copied is
            // the message's toString().
            if (composeScreen.messageAdapter != null && composeScreen.messageAdapter.getEngageMessages().size() == 1 && Utility.copyToClipboard(composeScreen.messageAdapter.getEngageMessages().get(0).toString(), (Context) composeScreen.activityRef.get())) {
                Toast.makeText(composeScreen.activityRef.get(), composeScreen.getString(StringIds.text_copied), Toast.LENGTH_SHORT).show();
            }
        } else if (itemId == ViewIds2.menu_reuse_text) {
            composeScreen.actionMode.finish();
            if (composeScreen.messageAdapter != null && composeScreen.messageAdapter.getEngageMessages().size() == 1) {
                composeScreen.messageEditText.setText(composeScreen.messageAdapter.getEngageMessages().get(0).toString());
            }
        } else if (itemId == ViewIds2.menu_delete) {
            composeScreen.actionMode.finish();
            composeScreen.showSendDialog(false);
        } else if (itemId == ViewIds2.menu_forward) {
            composeScreen.actionMode.finish();
            composeScreen.populateMessageList();
        } else if (itemId == ViewIds2.menu_edit) {
            composeScreen.actionMode.finish();
            if (composeScreen.messageAdapter != null && composeScreen.messageAdapter.getEngageMessages().size() == 1) {
                // Edit fills the compose field the same way reuse text does. It then sets the
                // global AppState.editMode to 1, records the conversation id in
                // AppState.editTargetId, and shows the edit indicator with an accent-tinted cancel
                // icon whose clicks go to the activity.
                composeScreen.messageEditText.setText(composeScreen.messageAdapter.getEngageMessages().get(0).toString());
                int previousEditMode = AppState.editMode;
                AppState.editMode = 1;
                ImageView imageview = (ImageView) composeScreen.findViewById(ViewIds2.edit_indicator);
                imageview.setVisibility(View.VISIBLE);
                imageview.setImageResource(ViewIds.ic_cancel_edit);
                imageview.setOnClickListener(composeScreen.activityRef.get());
                imageview.setColorFilter(
                        ContextCompat
                                .getColor(composeScreen.activityRef.get(),  ColorIds.accent_color),
                        PorterDuff.Mode.SRC_IN);
                AppState.editTargetId = composeScreen.conversation.id;
            }
        }
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // Runs whenever the mode ends, whether a branch above calls finish() or the user dismisses
        // the bar, so chat state is reset in both cases.
        composeScreen.resetChatState();
    }
}
