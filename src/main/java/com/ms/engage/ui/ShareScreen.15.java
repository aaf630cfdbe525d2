package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ms.engage.datetimepicker.DateTimePickerListener;
import com.ms.engage.utils.RequestHelper;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import com.ms.engage.widget.ToolbarManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import unnamed.Colleague;
import unnamed.DataCache;
import unnamed.EntityList;
import unnamed.FeatureConfig;
import unnamed.ItemPickerListener;
import unnamed.MapReadyListener;
import unnamed.ShareConstants;
import unnamed.UpdateCallback;

@SuppressLint("ResourceAsColor")
public class ShareScreen extends EngageBaseActivity implements
        View.OnClickListener, UpdateCallback, MapReadyListener, ItemPickerListener {

    private static final int MAX_VISIBLE_ITEMS = 8;
    static String discardTag;
    String filterString;
    String projectId;
    MentionMultiAutoCompleteTextView composeField;
    LinearLayout attachmentContainer;
    LinearLayout contentLayout2;
    private boolean isColleague;
    TextView audienceText;
    String shareType;
    MentionListAdapter adapter;
    RelativeLayout bottomBar;
    boolean allowMention;
    Dialog dialog;
    ToolbarManager loader;
    WeakReference<ShareScreen> activityRef;
    TextView actionLabel;
    LinearLayout inviteLayout;
    LinearLayout optionsLayout;
    /**
     * -1 until an audience option has been chosen.
     */
    int selectedIndex = -1;
    Bundle savedState = null;
    boolean dirty = false;
    boolean isEditing = false;
    int currentPage = 1;
    String pendingText = null;
    boolean pendingShare = false;
    boolean shareDone = false;
    private final DateTimePickerListener dateListener = new ShareDatePickerListener(this);
    ArrayList<String> selectedIds = new ArrayList<>();

    /** Applies the audience option chosen at the given index and updates the views to match. */
    static void onAudienceOptionSelected(ShareScreen screen, String[] options, int index) {
        // index must be within options and options[index] non-null. Any earlier saved state is
        // dropped on every selection, whatever option is picked.
        screen.savedState = null;
        // Operator precedence groups this as (no team, project or department feature) OR (option
        // is not "<qualifier> <group>"). The group branch below is therefore taken only when at
        // least one of those features is on and the option matches that exact two-word label.
        if (!FeatureConfig.teamFeatureEnabled && !FeatureConfig.projectFeatureEnabled
                && !FeatureConfig.departmentFeatureEnabled
                || !options[index].equals(screen.getString(com.ms.engage.R.string.option_qualifier) + " "
                        + screen.getString(com.ms.engage.R.string.group_label))) {
            if (options[index].equals(screen.getString(com.ms.engage.R.string.colleagues_option))) {
                // 8 is View.GONE and 0 is View.VISIBLE.
                screen.inviteLayout.setVisibility(8);
                screen.actionLabel.setTag(Integer.valueOf(com.ms.engage.R.string.colleagues_option));
                screen.audienceText.setTag(Integer.valueOf(com.ms.engage.R.string.colleagues_option));
                screen.attachmentContainer.setVisibility(8);
                screen.bottomBar.setVisibility(8);
                DataCache.selectedRecipients.clear();
                // A new list is assigned rather than the old one being cleared, so anything still
                // holding the old list keeps its contents.
                screen.selectedIds = new ArrayList<>();
                if (screen.shareType != null
                        && screen.shareType.equals(screen.getString(com.ms.engage.R.string.share_mode_direct))) {
                    // Recipients are reset only in direct share mode; other modes keep theirs.
                    screen.resetDirectRecipients();
                }
                screen.filterString = null;
                if (screen.adapter != null) {
                    screen.adapter.setSelectionEnabled(false);
                }
                int tagId = Utility.getTagId((View) screen.composeField);
                // The colleague picker appears only when mentions are allowed and the compose
                // field is tagged with the colleagues share mode. Otherwise it is hidden and its
                // click listener removed.
                if (screen.allowMention && tagId == com.ms.engage.R.string.share_mode_colleagues) {
                    screen.findViewById(com.ms.engage.R.id.colleague_picker).setVisibility(0);
                    screen.findViewById(com.ms.engage.R.id.colleague_picker).setOnClickListener(screen.activityRef.get());
                    screen.dirty = true;
                    // With a project, its members are loaded instead of the global colleague
                    // cache.
                    if (screen.projectId != null) {
                        screen.loadProjectMembers(screen.projectId);
                        screen.findViewById(com.ms.engage.R.id.colleague_picker_label)
                                .setTag(Integer.valueOf(com.ms.engage.R.string.share_mode_colleagues));
                    } else {
                        EntityList<Colleague> colleagues = DataCache.getColleagues();
                        // Cached colleagues are reused only on a repeat pass after a load has
                        // finished. Otherwise the screen marks itself as editing and fetches, so
                        // the next selection can take the cached path.
                        if (screen.isEditing && DataCache.colleaguesLoaded) {
                            screen.dirty = true;
                            screen.findViewById(com.ms.engage.R.id.colleague_picker_label)
                                    .setTag(Integer.valueOf(com.ms.engage.R.string.share_mode_colleagues));
                            screen.showColleagues(colleagues, false);
                        } else {
                            screen.isEditing = true;
                            // Here dirty only records whether the cache already holds any
                            // colleagues.
                            if (colleagues.isEmpty()) {
                                screen.dirty = false;
                            } else {
                                screen.dirty = true;
                            }
                            ((TextView) screen.findViewById(com.ms.engage.R.id.colleague_picker_label))
                                    .setText(screen.getString(com.ms.engage.R.string.select_label) + " "
                                    + screen.getString(com.ms.engage.R.string.colleagues_title));
                            screen.findViewById(com.ms.engage.R.id.colleague_picker_label)
                                    .setTag(Integer.valueOf(com.ms.engage.R.string.share_mode_colleagues));
                            // Requests at least 20 colleagues; for example, 5 cached gives 20,
                            // while 35 cached gives 35.
                            int size = DataCache.colleagueList.size();
                            if (size < 20) {
                                size = 20;
                            }
                            // filterString was set to null above, so this normally requests an
                            // unfiltered first page starting at offset 0.
                            if (screen.filterString == null || screen.filterString.isEmpty()) {
                                screen.loader.showLoading();
                                RequestHelper.fetchColleagues(screen.activityRef.get(), 0, size, true, screen.filterString);
                            }
                        }
                    }
                } else {
                    screen.findViewById(com.ms.engage.R.id.colleague_picker).setVisibility(8);
                    screen.findViewById(com.ms.engage.R.id.colleague_picker).setOnClickListener(null);
                }
            } else if (options[index].equals(screen.getString(com.ms.engage.R.string.everyone_option))) {
                screen.inviteLayout.setVisibility(8);
                screen.optionsLayout.setVisibility(0);
                screen.audienceText.setTag(Integer.valueOf(com.ms.engage.R.string.everyone_option));
                screen.attachmentContainer.setVisibility(8);
                screen.bottomBar.setVisibility(8);
                screen.selectedIds = new ArrayList<>();
                DataCache.selectedRecipients.clear();
                screen.filterString = null;
                if (screen.adapter != null) {
                    screen.adapter.setSelectionEnabled(false);
                }
            }
        } else {
            screen.inviteLayout.setVisibility(0);
            screen.actionLabel.setTag(Integer.valueOf(com.ms.engage.R.string.group_option));
            screen.audienceText.setTag(Integer.valueOf(com.ms.engage.R.string.group_option));
            screen.attachmentContainer.setVisibility(8);
            screen.bottomBar.setVisibility(8);
            screen.actionLabel.setText(screen.getString(com.ms.engage.R.string.select_label) + " "
                    + screen.getString(com.ms.engage.R.string.group_label));
            if (screen.shareType != null && (screen.shareType.equals(screen.getString(com.ms.engage.R.string.share_mode_group))
                    || screen.shareType.equals(screen.getString(com.ms.engage.R.string.share_mode_colleagues)))) {
                // Group and colleague share modes cap recipients at 10 and turn adapter selection
                // off. Every other mode allows 100 with selection on.
                screen.setMaxRecipients(10);
                if (screen.adapter != null) {
                    screen.adapter.setSelectionEnabled(false);
                }
                if (screen.shareType.equals(screen.getString(com.ms.engage.R.string.share_mode_colleagues))) {
                    screen.findViewById(com.ms.engage.R.id.colleague_picker).setVisibility(0);
                    ((TextView) screen.findViewById(com.ms.engage.R.id.colleague_picker_label))
                            .setText(screen.getString(com.ms.engage.R.string.select_label) + " "
                            + screen.getString(com.ms.engage.R.string.colleagues_title));
                }
            } else {
                screen.setMaxRecipients(100);
                if (screen.adapter != null) {
                    screen.adapter.setSelectionEnabled(true);
                }
            }
        }
        // The index is recorded even when the option matches no branch. In that case the only
        // other change is the cleared savedState.
        screen.selectedIndex = index;
        if (screen.shareType != null && screen.shareType.equals(screen.getString(com.ms.engage.R.string.share_mode_post))) {
            // In post mode the hint depends only on the index. 1 shows the project hint and 0
            // shows the group hint; any other index leaves the hint unchanged.
            if (screen.selectedIndex == 1) {
                screen.composeField.setHint(ShareConstants.projectShareHint);
                return;
            }
            if (screen.selectedIndex == 0) {
                screen.composeField.setHint(screen.getString(com.ms.engage.R.string.share_with_hint) + " "
                        + screen.getString(com.ms.engage.R.string.group_label).toLowerCase());
            }
        }
    }

    private static void resetState() {
    }

    private static void clearPending() {
    }

    private static void releaseResources() {
    }

    @Override
    public final void onParams(HashMap params) {
    }

    @Override
    public final void onIndexChanged(int newIndex) {
    }

    @Override
    public final void resetModes() {
    }

    @Override
    public final void setupPopup() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
