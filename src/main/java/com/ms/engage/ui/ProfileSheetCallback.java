/*
 * Sets the toolbar title whenever the profile's collapsing sheet changes state. When collapsed,
 * the title is the colleague's display name. Otherwise it is the my_profile string if the shown
 * colleague is the signed-in user on a SelfProfileView, and empty in every other case; for
 * example, another colleague's expanded profile shows no title. The back arrow appears unless the
 * launch intent carries from_side_navigation.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.ms.engage.StringIds;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CollapseStateCallback;
import com.ms.engage.widget.SheetState;

final class ProfileSheetCallback extends CollapseStateCallback {
    final ColleagueProfileView owner;

    ProfileSheetCallback(ColleagueProfileView view) {
        super();
        owner = view;
    }

    @Override
    public final void onStateChanged(SheetState state) {
        String title = "";
        if (owner.colleague != null) {
            // The user id match ignores case.
            if (Utility.getCurrentUserId((Context) owner.activityRef
            		.get())
                    .equalsIgnoreCase(owner.colleague.userId))
                if (owner.activityRef.get() instanceof SelfProfileView)
                    title = owner.getString(StringIds.my_profile);
        }
        if (state.equals(SheetState.COLLAPSED)) {
            if (owner.colleague != null)
                title = owner.colleague.displayName;
        }
        owner.toolbarManager.setTitleWithBack(title, (AppCompatActivity) owner.activityRef
        		.get(), !owner.launchIntent.hasExtra("from_side_navigation"));
    }
}
