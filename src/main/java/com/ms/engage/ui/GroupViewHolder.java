/*
 * Plain field holder for a group row of FeedExpandableAdapter. It performs no view lookups, so
 * every widget field stays null until some other code assigns it; the only state set here is the
 * owning adapter.
 */
package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The Class GroupViewHolder.
 */
final class GroupViewHolder {

    LinearLayout leftContainer;
    ImageView iconView;
    LinearLayout rightContainer;
    LinearLayout headerContainer;
    LinearLayout titleContainer;
    TextView headerText;
    TextView titleText;
    TextView extraLabel;
    LinearLayout actionContainer;
    TextView countText;
    TextView timeText;
    RelativeLayout layoutRoot;
    TextView nameText;
    TextView dateText;
    TextView statusText;
    TextView badgeText;
    LinearLayout detailContainer;
    TextView detailText;
    LinearLayout countContainer;
    LinearLayout footerContainer;
    TextView footerText;
    LinearLayout bodyContainer;
    TextView bodyText;
    LinearLayout bodyExtraContainer;
    TextView bodyExtraText;
    LinearLayout statusContainer;
    TextView statusCountText;
    LinearLayout colorContainer;
    TextView colorCountText;
    LinearLayout levelContainer;
    TextView levelCountText;
    TextView dividerView = null;
    /**
     * Set once through the constructors and final, so a holder stays tied to the adapter that
     * created it.
     */
    final FeedExpandableAdapter owner;
    TextView titleView = null;
    TextView subtitleView = null;
    LinearLayout topContainer = null;
    LinearLayout middleContainer = null;
    LinearLayout bottomContainer = null;
    TextView extraText = null;
    ImageView photoView = null;

    /**
     * Private, so new holders can only be made through the two-argument constructor below.
     */
    private GroupViewHolder(FeedExpandableAdapter owner) {
        this.owner = owner;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one with the
     * owner.
     */
    GroupViewHolder(FeedExpandableAdapter owner, byte unused) {
        this(owner);
    }
}
