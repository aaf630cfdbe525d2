package com.ms.engage.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ListView;

import com.ms.engage.EngageApp;
import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.ui.AdvanceTaskView;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.BaseFeedListActivity;
import com.ms.engage.ui.DocsBaseActivity;
import com.ms.engage.ui.MAChatListView;
import com.ms.engage.ui.PostView;
import com.ms.engage.ui.ShareScreen;
import com.ms.engage.ui.MenuDrawerAdapter;
import com.ms.engage.ui.MenuItemClickListener;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.menudrawer.SolidColorDrawable;
import com.ms.engage.widget.recycler.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Arrays;

import unnamed.ChatDataManager;
import unnamed.ConversationCache;
import unnamed.FeatureFlags;
import unnamed.ItemPickerListener;
import unnamed.ContextMenuItem;
import unnamed.Folder;

/**
 * Manages the app's Toolbar: custom title view, action buttons, badges,
 * spinner and popup dropdown.
 *
 * <p>Takes an existing {@code android.support.v7.widget.Toolbar} and injects
 * custom views, buttons, and text into it.</p>
 */
@SuppressLint("NewApi")
public final class ToolbarManager {

    // ──────────────────────────────────────────────────────────────────────
    //  Dependencies
    // ──────────────────────────────────────────────────────────────────────

    /** The Toolbar this manager controls. */
    public Toolbar toolbar;

    /** The activity context. */
    BaseActivity activity;

    /** Layout inflater obtained from the activity context. */
    LayoutInflater inflater;

    // ──────────────────────────────────────────────────────────────────────
    //  Toolbar state containers
    // ──────────────────────────────────────────────────────────────────────

    /** Action bar instance used for title manipulation. */
    private ActionBar actionBar;

    /** Custom view inflated into the Toolbar. */
    private RelativeLayout customView;

    /** Container for action buttons. */
    private LinearLayout leftActions;

    /** Container that {@link #addLeadingDivider()} adds dividers to. */
    private LinearLayout leadingContainer;

    /** Additional action container, cleared together with the action buttons. */
    private LinearLayout rightActions;

    /** Container for center badge icon + unread count. */
    private RelativeLayout badgeLayout;

    /** Container for the first badge icon with its count. */
    private LinearLayout cartContainer;

    /** Container for secondary action icon with badge count. */
    private LinearLayout secondaryContainer;

    /** Extra optional container, hidden by the badge methods. */
    private LinearLayout extraContainer;

    /** Toolbar logo / branding icon. */
    private ImageView logo;

    /** Loading progress bar. */
    private ProgressBar progressBar;

    /** Dropdown spinner for filter selection. */
    private AppCompatSpinner spinner;

    /** The adapter that drives the spinner's display and dropdown. */
    SpinnerItemAdapter spinnerAdapter;

    /** Current popup list window, if showing. */
    ListPopup popup;

    // ──────────────────────────────────────────────────────────────────────
    //  Utility references
    // ──────────────────────────────────────────────────────────────────────

    /** Separator divider icon. */
    private ImageView separator;

    /** Back-button inner container. */
    private LinearLayout backContainer;

    // ──────────────────────────────────────────────────────────────────────
    //  Layout state
    // ──────────────────────────────────────────────────────────────────────

    /** Running index into the toolbar when adding successive child views. */
    private int childIndex = 0;

    /** Start padding applied to the title text. */
    private int titlePadding = 10;

    private ActionBar.OnNavigationListener navigationListener;

    /** Labels shown in the spinner. */
    private ArrayList<String> items;

    // ──────────────────────────────────────────────────────────────────────
    //  Constructor
    // ──────────────────────────────────────────────────────────────────────

    /**
     * Creates a new ToolbarManager, setting the given Toolbar as the
     * activity's support ActionBar, inflating the custom view, and
     * caching all child view references.
     *
     * @param baseActivity the parent BaseActivity
     * @param actionBar    the Toolbar to manage
     */
    public ToolbarManager(BaseActivity baseActivity, Toolbar actionBar) {

        toolbar = actionBar;
        // A new manager of the toolbar takes its place: the custom view an earlier one added goes
        if (actionBar.findViewById(ViewIds2.toolbarContent) != null) {
            actionBar.removeView(actionBar.findViewById(ViewIds2.toolbarContent));
        }
        // The toolbar must become the support action bar before getSupportActionBar is read on the
        // next lines, so that the ActionBar held here wraps this toolbar.
        baseActivity.setSupportActionBar(actionBar);
        activity = baseActivity;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Obtain the framework ActionBar for title management.
        this.actionBar = activity.getSupportActionBar();

        // Set up the custom layout that replaces default title area.
        customView = (RelativeLayout) inflater.inflate(
                ResourceIds.toolbarLayout, null);

        // Cache all child view references.
        leftActions = customView
                .findViewById(ViewIds2.actionContainer);
        cartContainer = customView
                .findViewById(ViewIds2.cartContainer);
        secondaryContainer = customView
                .findViewById(ViewIds2.secondaryContainer);
        backContainer = customView
                .findViewById(ViewIds2.backContainer);
        logo = customView.findViewById(ViewIds2.logo);
        badgeLayout = customView.findViewById(ViewIds2.badgeLayout);
        rightActions = customView
                .findViewById(ViewIds2.rightActions);
        progressBar = customView.findViewById(ViewIds2.progressBar);
        spinner = (AppCompatSpinner) customView
                .findViewById(ViewIds2.titleSpinner);

        // SRC_IN keeps the spinner's shape and alpha and replaces its color with the tint.
        progressBar.getIndeterminateDrawable().setColorFilter(
                this.activity.getResources().getColor(ColorIds.progressTint),
                PorterDuff.Mode.SRC_IN);
        extraContainer = customView
                .findViewById(ViewIds2.extraContainer);
        
        toolbar.setBackground(ContextCompat.getDrawable(activity, ViewIds.toolbarBackground));
        // These insets are raw pixel values, not dp.
        toolbar.setContentInsetStartWithNavigation(10);
        toolbar.setContentInsetsAbsolute(10, 10);
        toolbar.setContentInsetsRelative(10,10);
        // Assigns into the toolbar's existing layout params, so the toolbar must already have them
        // from its parent layout; a toolbar without params would make getLayoutParams return null
        // here.
        toolbar.getLayoutParams().height=(int) activity.getResources().getDimension(ResourceIdsPrimary.toolbarHeight);
        // Overwrites the field default, so the initial 10 is never seen once the constructor
        // finishes.
        titlePadding = (int) activity.getResources().getDimension(ResourceIdsPrimary.titlePadding);
    }

    // ──────────────────────────────────────────────────────────────────────
    //  Title / subtitle
    // ──────────────────────────────────────────────────────────────────────

    /**
     * Sets the text color of the toolbar title.
     *
     * @param colorRes resource ID of the color
     */
    public final void setTitleColor(int colorRes) {
        // The title is found through the toolbar, so it exists only once the custom view has been
        // attached by one of the title methods.
        if (actionBar != null && toolbar != null) {
            ((TextView) toolbar
                    .findViewById(ViewIds2.title))
                    .setTextColor(activity.getResources().getColor(colorRes));
        }
    }

    /**
     * Sets the typeface style of the toolbar title (e.g. bold).
     *
     * @param style typeface style constant (e.g. BOLD)
     */
    private void setTitleStyle(int style) {
        if (actionBar != null && toolbar != null) {
            ((TextView) toolbar
                    .findViewById(ViewIds2.title))
                    .setTypeface(null, style);
        }
    }

    /**
     * Applies a background color to the toolbar and its inner content area.
     */
    public final void setToolbarColor(int colorRes) {
        int colorId = activity.getResources().getColor(colorRes);
        if (toolbar != null) {
            // colorId is a packed color value, not a resource ID, and is applied to both the inner
            // content and the toolbar itself. The inner lookup depends on the custom view being
            // attached.
            toolbar.findViewById(ViewIds2.toolbarContent)
                    .setBackgroundColor(colorId);
            toolbar.setBackgroundColor(colorId);
        }
    }

    /** Sets a drawable background on the toolbar. */
    public final void setToolbarBackground(int drawableId) {
        if (toolbar != null) {
            toolbar.setBackgroundDrawable(
                    activity.getResources().getDrawable(drawableId));
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    //  Generic action button (text)
    // ──────────────────────────────────────────────────────────────────────

    /** Adds a plain text action button to the left action area. */
    public final void addButton(int tag, String label,
                                View.OnClickListener clickListener) {
        // Labels that are empty or only whitespace are ignored. A null label throws on trim.
        if (label.trim().length() <= 0 || actionBar == null) {
            return;
        }
        // The index is the current child count, so each new button is appended after the existing
        // ones. childIndex is shared and overwritten by every add.
        childIndex = leftActions.getChildCount();
        View buttonWrapper = inflater.inflate(
                ResourceIds.textActionButton, null, false);
        Button actionButton = buttonWrapper
                .findViewById(ViewIds2.actionButton);
        actionButton.setText(label);
        actionButton.setTag(tag);
        actionButton.setOnClickListener(clickListener);
        // The label that matches the large-text string is drawn at 30sp; every other label is
        // drawn at 15sp.
        if (label.equalsIgnoreCase(activity.getString(StringIds.largeTextLabel))) {
            actionButton.setTextSize(30f);
        } else {
            actionButton.setTextSize(15f);
        }
        leftActions.addView(buttonWrapper, childIndex);
    }

    /** Shows the back/up arrow in the toolbar. */
    public final void showBackButton(View.OnClickListener clickListener) {
        backContainer.setOnClickListener(clickListener);
        backContainer.setVisibility(View.VISIBLE);
    }

    /** Hides the back/up arrow from the toolbar. */
    public final void hideBackButton() {
        backContainer.setVisibility(View.GONE);
    }

    /** Adds a visual divider to the leading container. */
    private void addLeadingDivider() {
        childIndex = leadingContainer.getChildCount();
        separator = new ImageView(activity);
        separator.setImageResource(ViewIds.divider);
        // Each divider is 1px wide and as tall as the toolbar-height dimension.
        separator.setLayoutParams(new android.view.ViewGroup.LayoutParams(1,
                (int) activity.getResources().getDimension(ResourceIdsPrimary.toolbarHeight)));
        leadingContainer.addView(separator, childIndex);
    }

    /** Adds a visual divider to the action area. */
    private void addDivider() {
        childIndex = leftActions.getChildCount();
        separator = new ImageView(activity);
        separator.setImageResource(ViewIds.divider);
        separator.setLayoutParams(new android.view.ViewGroup.LayoutParams(1,
                (int) activity.getResources().getDimension(ResourceIdsPrimary.toolbarHeight)));
        leftActions.addView(separator, childIndex);
    }

    /** Sets the toolbar title using a default layout (back button on left). */
    public final void setTitle(String title,
                                AppCompatActivity titleListener) {
        if (actionBar == null) {
            return;
        }

        // setDisplayOptions replaces every display flag with SHOW_TITLE alone, clearing home,
        // home-as-up and custom view. The calls after it turn back on only the flags they need, so
        // this line has to stay first.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
        if (BaseActivity.hideHomeAsUp) {
            toolbar.invalidate();
            actionBar.setIcon(ViewIds.appIcon);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            setComposeVisibility(titleListener, View.GONE);
        } else {
            actionBar.setHomeAsUpIndicator(ViewIds.backIndicator);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView titleView = customView.findViewById(ViewIds2.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        // titleListener must also implement View.OnClickListener, or this cast throws.
        titleView.setOnClickListener((View.OnClickListener) titleListener);
        titleView.setPadding(titlePadding,0,0,0);

        actionBar.setDisplayShowCustomEnabled(true);
        logo.setVisibility(View.GONE);

        // A view can have only one parent, and adding it to the toolbar again while it is still
        // attached throws. Removing first also lets each call re-attach it with new layout params
        // at the end of the toolbar.
        if (customView.getParent() != null) {
            toolbar.removeView(customView);
        }
        toolbar.addView(customView, new android.support.v7.app.ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Sets the toolbar title with an option to hide the back button. */
    public final void setTitleWithBack(String title,
                                        AppCompatActivity titleListener,
                                        boolean showBack) {
        if (showBack) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(false);
            if (BaseActivity.hideHomeAsUp) {
                toolbar.setNavigationIcon(ViewIds.navigationIcon);
            } else {
                actionBar.setHomeAsUpIndicator(ViewIds.navigationIcon);
                toolbar.setNavigationIcon(ViewIds.navigationIcon);
            }
            setComposeVisibility(titleListener, View.VISIBLE);
        } else {
            if (BaseActivity.hideHomeAsUp) {
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setIcon(ViewIds.appIcon);
                actionBar.setHomeButtonEnabled(false);
                setComposeVisibility(titleListener, View.GONE);
            } else {
                actionBar.setHomeAsUpIndicator(ViewIds.backIndicator);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        TextView titleView = customView.findViewById(ViewIds2.title);
        titleView.setVisibility(View.VISIBLE);
        // The title is parsed as HTML, so entities and tags in it are rendered rather than shown
        // literally. A plain title containing "<" may display differently.
        titleView.setText(Html.fromHtml(title));
        titleView.setOnClickListener((View.OnClickListener) titleListener);
        // With the navigation icon shown at the start, the title gets no start padding. Otherwise
        // it uses the dimension-based titlePadding.
        titleView.setPadding(showBack ? 0 : titlePadding,0,0,0);
        
        logo.setVisibility(View.GONE);

        if (customView.getParent() != null) {
            toolbar.removeView(customView);
        }
        toolbar.addView(customView, new android.support.v7.app.ActionBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Sets the visibility of the toolbar's first image button on PostView and DocsBaseActivity. */
    public final void setComposeVisibility(AppCompatActivity titleListener, int visibility) {
        // Only the toolbar's first AppCompatImageButton child is changed, and only for PostView
        // and DocsBaseActivity hosts.
        if (titleListener instanceof PostView || titleListener instanceof DocsBaseActivity) {
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof AppCompatImageButton) {
                    toolbar.getChildAt(i).setVisibility(visibility);
                    break;
                }
            }
        }
    }

    /** Sets the toolbar title with a custom navigation icon. */
    private void setTitleWithNavigationIcon(String title,
                                             AppCompatActivity titleListener,
                                             boolean hasIcon) {
        setTitleWithBack(title, titleListener, hasIcon);
        // Runs after setTitleWithBack, which has already set the standard navigation icon, so this
        // icon replaces it.
        if (hasIcon) {
            toolbar.setNavigationIcon(ViewIds.customNavigationIcon);
        }
    }

    /** Returns the framework-managed ActionBar. */
    public final ActionBar getActionBar() {
        return actionBar;
    }

    /** Sets a centered, non-clickable title with no back button. */
    public final void setCustomTitle(String text) {
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);

            TextView titleView = customView.findViewById(ViewIds2.title);
            customView.findViewById(ViewIds2.titleAction).setVisibility(View.INVISIBLE);

            // Match-parent width and center gravity center the title across the whole section
            // rather than after the start icon.
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            ((RelativeLayout) customView
                    .findViewById(ViewIds2.titleSection))
                    .setLayoutParams(params);
            titleView.setLayoutParams(params);
            titleView.setPadding(0, 0, 0, 0);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);

            actionBar.setDisplayShowCustomEnabled(true);
            logo.setVisibility(View.GONE);

            if (customView.getParent() != null) {
                toolbar.removeView(customView);
            }
            toolbar.addView(customView, new android.support.v7.app.ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Sets the toolbar title with a clickable title area. */
    public final void setTitleClickable(String text,
                                         View.OnClickListener listener) {
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);

            TextView titleView = customView.findViewById(ViewIds2.title);
            customView.findViewById(ViewIds2.titleAction).setVisibility(View.VISIBLE);
            customView
                    .findViewById(ViewIds2.titleAction)
                    .setOnClickListener(listener);
            titleView.setPadding(0, 0, 0, 0);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);

            actionBar.setDisplayShowCustomEnabled(true);
            logo.setVisibility(View.GONE);

            if (customView.getParent() != null) {
                toolbar.removeView(customView);
            }
            toolbar.addView(customView, new android.support.v7.app.ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Sets the toolbar title with an optional custom icon. */
    public final void setTitleWithIcon(String title,
                                        AppCompatActivity activity,
                                        int iconResId,
                                        int iconBackgroundId) {
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);

            // -1 marks "no icon" and "no background". With no icon, the title icon view is hidden.
            if (iconResId != -1) {
                ImageView icon = customView.findViewById(ViewIds2.titleIcon);
                icon.setVisibility(View.VISIBLE);
                icon.setImageResource(iconResId);
                if (iconBackgroundId != -1) {
                    icon.setBackgroundResource(iconBackgroundId);
                }
                // The activity must implement View.OnClickListener; the icon, title and badge
                // layout all share it as their listener.
                icon.setOnClickListener((View.OnClickListener) activity);
                ViewPressEffects.attach(icon);
            } else {
                customView
                        .findViewById(ViewIds2.titleIcon)
                        .setVisibility(View.GONE);
            }

            TextView titleView = customView.findViewById(ViewIds2.title);
            customView.findViewById(ViewIds2.titleSection);
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            View.OnClickListener listener = (View.OnClickListener) activity;
            titleView.setOnClickListener(listener);
            if (badgeLayout != null) {
                badgeLayout.setOnClickListener(listener);
            }
            logo.setVisibility(View.GONE);

            actionBar.setDisplayShowCustomEnabled(true);
            if (customView.getParent() != null) {
                toolbar.removeView(customView);
            }
            toolbar.addView(customView, new android.support.v7.app.ActionBar.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // The home view is not always present, so its padding is set only when the lookup
            // finds it.
            if (activity.findViewById(android.R.id.home) != null) {
                ImageView backArrow = activity.findViewById(android.R.id.home);
                backArrow.setPadding(10, 0, 10, 0);
            }
        }
    }

    /** Returns the current title text, falling back to the custom view text. */
    public final String getActivityTitle(Activity activity) {
        // Returns "" when the action bar or activity is missing.
        if (actionBar == null || activity == null) {
            return "";
        }
        // The activity title must be a String for this cast. An empty title falls back to the text
        // of the title view.
        String title = (String) activity.getTitle();
        if (title.length() == 0 && customView != null) {
            TextView titleView = customView.findViewById(ViewIds2.title);
            title = titleView.getText().toString();
        }
        return title;
    }

    /** Adds a clickable image button to the left action area. */
    public final void addImageButton(int tag, int iconResId,
                                      View.OnClickListener listener) {
        if (actionBar != null) {
            // Falls back to looking up the container through the toolbar if the cached reference
            // is null.
            if (leftActions == null) {
                leftActions = toolbar.findViewById(ViewIds2.actionContainer);
            }
            childIndex = leftActions.getChildCount();
            View imageWrapper = inflater.inflate(
                    ResourceIds.imageActionButton, null, false);
            ImageView actionIcon = imageWrapper
                    .findViewById(ViewIds2.actionIcon);
            actionIcon.setImageResource(iconResId);
            actionIcon.setPadding(8, 8, 8, 8);
            actionIcon.setOnClickListener(listener);
            actionIcon.setTag(tag);
            leftActions.addView(imageWrapper, childIndex);

            actionBar.setDisplayShowCustomEnabled(true);
            if (customView.getParent() != null) {
                toolbar.removeView(customView);
            }
            // Index getChildCount appends the custom view as the toolbar's last child, with right
            // gravity.
            toolbar.addView(customView, toolbar.getChildCount(),
                    new android.support.v7.app.ActionBar.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            android.view.Gravity.RIGHT));
        }
    }

    /** Finds an image button by its tag. Returns null if not found. */
    public final ImageView findImageButton(int tag) {
        // Tags are stored as boxed Integers and matched with equals, and the first match in the
        // action area is returned. Text and image buttons share tags, so a text button with the
        // same tag would be returned instead, and the ImageView result type would not hold.
        return leftActions.findViewWithTag(tag);
    }

    /** Adds a trailing image button to the left action area. */
    public final void addTrailingImageButton(int tag, int iconResId,
                                              View.OnClickListener listener) {
        if (actionBar != null) {
            childIndex = leftActions.getChildCount();
            View imageWrapper = inflater.inflate(
                    ResourceIds.trailingImageButton, null, false);
            ImageView actionIcon = imageWrapper
                    .findViewById(ViewIds2.actionIcon);
            actionIcon.setImageResource(iconResId);
            actionIcon.setOnClickListener(listener);
            actionIcon.setTag(tag);
            ViewPressEffects.attach(actionIcon);
            leftActions.addView(imageWrapper, childIndex);

            actionBar.setDisplayShowCustomEnabled(true);
            if (customView.getParent() != null) {
                toolbar.removeView(customView);
            }
            toolbar.addView(customView, toolbar.getChildCount(),
                    new android.support.v7.app.ActionBar.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            android.view.Gravity.RIGHT));
        }
    }

    /** Removes all action buttons from the action area. */
    public final void clearActions() {
        // Clears both action containers; clearLeftActions clears only the left one.
        if (leftActions != null) {
            leftActions.removeAllViews();
        }
        if (rightActions != null) {
            rightActions.removeAllViews();
        }
    }

    /** Back to the plain toolbar: no action buttons, badges or progress. */
    public final void resetToolbar() {
        clearActions();
        hideBadges();
        hideProgress();
    }

    /** The title with the menu button, which opens and closes the side menu drawer. */
    public final void setTitleWithDrawer(String title, AppCompatActivity titleListener) {
        setTitleWithBack(title, titleListener, true);
        toolbar.setNavigationIcon(ViewIds.ic_menu);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.menuDrawer != null) {
                    activity.menuDrawer.toggleMenu();
                }
            }
        });
    }

    /** Fills the side menu drawer with its entries; a tapped entry opens its module. */
    public final void setMenuClickListener(BaseActivity owner, ArrayList<ContextMenuItem> items) {
        if (owner.menuDrawer == null || !(owner.menuDrawer.getMenuView() instanceof ListView)) {
            return;
        }
        ListView menuList = (ListView) owner.menuDrawer.getMenuView();
        menuList.setAdapter(owner.drawerAdapter = new MenuDrawerAdapter(owner, items, owner.menuDrawer));
        menuList.setOnItemClickListener(new MenuItemClickListener(owner, owner.menuDrawer));
    }

    /** The unread count of the conversations on the chat badge. */
    public final void updateChatCount(BaseActivity owner, Hashtable<String, Folder> conversations) {
        int count = 0;
        for (Folder conversation : conversations.values()) {
            count += conversation.unreadCount;
        }
        setChatBadge(owner, count);
    }

    /** The chat badge with the unread count; a tap opens the chat list. */
    public final void setChatBadge(final BaseActivity owner, int count) {
        setBadgeCount(count, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                owner.startActivity(new Intent(owner, MAChatListView.class));
            }
        });
    }

    public final void addActionButton(int tag, int iconResId, View.OnClickListener listener) {
        addImageButton(tag, iconResId, listener);
    }

    public final void addTextActionButton(int tag, String label, View.OnClickListener listener) {
        addButton(tag, label, listener);
    }

    public final ImageView findActionIcon(int tag) {
        return findImageButton(tag);
    }

    /** Clears only the left action buttons. */
    public final void clearLeftActions() {
        if (leftActions != null) {
            leftActions.removeAllViews();
        }
    }

    /** Returns the text action button from the toolbar. */
    public final Button getActionButton() {
        // Returns only the first text action button found in the toolbar, or null when none has
        // been added.
        return toolbar.findViewById(ViewIds2.actionButton);
    }

    /** Shows the badge containers with their counts and click listener. */
    public final void setCartBadge(View.OnClickListener listener,
                                    int unreadCount) {
        if (cartContainer != null) {
            cartContainer.setVisibility(View.VISIBLE);
            ViewPressEffects.attach(cartContainer);
            cartContainer.setOnClickListener(listener);

            int chatCount = ChatDataManager.sessionCounter;
            // A positive session count is shown as a number. When hidden channels exist, "*" is
            // appended, so 5 becomes "5*".
            if (chatCount > 0) {
                ((TextView)cartContainer.findViewById(ViewIds2.cartCount)).setText(String.valueOf(chatCount));
                cartContainer.findViewById(ViewIds2.cartCount).setVisibility(View.VISIBLE);

                if(ChatDataManager.hiddenChannels != null && !ChatDataManager.hiddenChannels.isEmpty()) {
                    ((TextView)cartContainer.findViewById(ViewIds2.cartCount)).setText(((TextView)cartContainer.findViewById(ViewIds2.cartCount)).getText().toString() + "*");
                }
            } else {
                // With a zero count, the badge is hidden only when the hidden-channel list exists
                // and is empty. A null or non-empty list shows a bare "*" instead.
                if( ChatDataManager.hiddenChannels != null && ChatDataManager.hiddenChannels.isEmpty() ) {
                    if (EngageApp.loadAppType() == 7) {
                        cartContainer.findViewById(ViewIds2.cartCount).setVisibility(View.GONE);
                    } else {
                        cartContainer.findViewById(ViewIds2.cartCount).setVisibility(View.GONE);
                    }
                } else {
                    cartContainer.findViewById(ViewIds2.cartCount).setVisibility(View.VISIBLE);
                    ((TextView)cartContainer.findViewById(ViewIds2.cartCount)).setText("*");
                }
            }
        }

        if (secondaryContainer != null) {
            // The secondary badge is hidden whenever the app type is 7 or the flag is off,
            // whatever the count.
            if (EngageApp.loadAppType() != 7
                    && FeatureFlags.secondaryBadgeEnabled) {
                if (unreadCount > 0) {
                    secondaryContainer.setVisibility(View.VISIBLE);
                    if (listener instanceof MAChatListView) {
                        // In filter mode 0 the secondary icon is dimmed to 30% opacity and stops
                        // responding to clicks. Any other mode restores full opacity and the
                        // listener.
                        if (((MAChatListView) listener).filterMode == 0) {
                            secondaryContainer.setAlpha(0.3f);
                            secondaryContainer.setOnClickListener(null);
                        } else {
                            secondaryContainer.setAlpha(1.0f);
                            secondaryContainer.setOnClickListener(listener);
                        }
                    } else {
                        ViewPressEffects.attach(secondaryContainer);
                        secondaryContainer.setOnClickListener(listener);
                    }
                    secondaryContainer.findViewById(ViewIds2.secondaryCount).setVisibility(View.VISIBLE);

                    // Counts above 99 show the overflow string instead of the number, so 150 shows
                    // that string and 99 shows "99".
                    if (unreadCount > 99) {
                        ((TextView)secondaryContainer
                                .findViewById(ViewIds2.secondaryCount))
                                .setText(StringIds.countOverflow);
                    } else {
                        ((TextView)secondaryContainer.findViewById(ViewIds2.secondaryCount))
                                .setText(String.valueOf(unreadCount));
                    }
                } else {
                    secondaryContainer.setVisibility(View.VISIBLE);
                    if (listener instanceof MAChatListView) {
                        if (((MAChatListView) listener).filterMode == 0) {
                            secondaryContainer.setAlpha(0.3f);
                            secondaryContainer.setOnClickListener(null);
                        } else {
                            secondaryContainer.setAlpha(1.0f);
                            secondaryContainer.setOnClickListener(listener);
                        }
                    } else {
                        ViewPressEffects.attach(secondaryContainer);
                        secondaryContainer.setOnClickListener(listener);
                    }
                    ((TextView)secondaryContainer
                            .findViewById(ViewIds2.secondaryCount)).setText(" ");
                    // The text is blanked before hiding, so a stale number is not shown if the
                    // count view is made visible again elsewhere.
                    secondaryContainer.findViewById(ViewIds2.secondaryCount).setVisibility(View.GONE);
                }
            } else {
                secondaryContainer.setVisibility(View.GONE);
            }
        }

        // setCartBadge always hides the extra container, whatever the counts.
        if (extraContainer != null) {
            extraContainer.setVisibility(View.GONE);
        }
    }

    /** Hides all badges and secondary icons from the toolbar. */
    public final void hideBadges() {
        if (cartContainer != null) {
            cartContainer.setVisibility(View.GONE);
        }
        if (secondaryContainer != null) {
            secondaryContainer.setVisibility(View.GONE);
        }
        if (extraContainer != null) {
            extraContainer.setVisibility(View.GONE);
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    //  Spinner / Dropdown
    // ──────────────────────────────────────────────────────────────────────

    /** Sets up a dropdown spinner in the toolbar for content filtering. */
    public final void setupSpinner(String[] options,
                                    String selected,
                                    ItemPickerListener listener) {
        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(true);

        // Copied into a new ArrayList so that replacing item 0 below leaves the caller's options
        // array unchanged; Arrays.asList alone would write through to it.
        items = new ArrayList<>(Arrays.asList(options));
        // 10 is the default, and AdvanceTaskView and ShareScreen use 8.
        int spinnerWidth = 10;
        // Is -1 when selected is not one of the options; that value goes to both the adapter and
        // setSelection.
        int selectedIndex = items.indexOf(selected);
        
        if(toolbar.findViewById(ViewIds2.title) != null) {
            toolbar.findViewById(ViewIds2.title).setVisibility(View.GONE);
        }

        // The stored activity is already an Activity, so the unwrap loop returns it on the first
        // check.
        Activity activityContext = findActivity(activity);
        if (activityContext instanceof MAChatListView) {
            String currentCount = activity.getResources().getString(StringIds.chatFilterTitle)
                    + (ConversationCache.counter != 0
                    ? " (" + ConversationCache.counter + ")" : "");
            // Replaces the first label with the chat filter title plus the count, for example
            // "(4)" when the counter is 4, and no suffix when it is 0. Options must hold at least
            // one entry here, or set(0) throws.
            items.set(0, currentCount);
            spinnerWidth = 10;
        } else if (activityContext instanceof AdvanceTaskView
                || activityContext instanceof ShareScreen) {
            spinnerWidth = 8;
        }

        spinnerAdapter = new SpinnerItemAdapter(this,
                (Context) this.activity,
                items,
                ResourceIds.spinnerItem,
                selectedIndex,
                spinnerWidth);

        spinner.setVisibility(View.VISIBLE);
        spinner.setAdapter(spinnerAdapter);
        SpinnerSelectionListener selectionListener =
                new SpinnerSelectionListener(this, listener);
        spinner.setOnItemSelectedListener(selectionListener);
        spinner.setSelection(selectedIndex);
    }

    /** Sets the title with a dropdown arrow whose clicks open a popup of the choices. */
    public final void setupTitleDropdown(String[] choices, String selected,
                                         final ItemPickerListener listener) {
        // Must run first: setTitle attaches the custom view to the toolbar, and the dropdown arrow
        // below is looked up through the toolbar, so it is found only after that.
        setTitle(selected, (AppCompatActivity) activity);

        // A null or empty choices array hides the arrow.
        if(choices!=null && choices.length>0)
            toolbar.findViewById(ViewIds2.dropdownArrow).setVisibility(View.VISIBLE);
        else
            toolbar.findViewById(ViewIds2.dropdownArrow).setVisibility(View.GONE);

        // BaseFeedListActivity hosts get no click listeners on the title or arrow, even when the
        // arrow is visible.
        if (customView.findViewById(ViewIds2.title)
                != null && !(activity instanceof BaseFeedListActivity)) {
            customView
                    .findViewById(ViewIds2.title)
                    .setOnClickListener(new OptionClickListener(this, choices, selected, listener));
            toolbar.findViewById(ViewIds2.dropdownArrow)
                    .setOnClickListener(new PopupItemClickListener(this, choices, selected, listener));
        }
    }

    /** Hides the dropdown arrow, so the title no longer opens the choices. */
    public final void hideTitleDropdown() {
        toolbar.findViewById(ViewIds2.dropdownArrow).setVisibility(View.GONE);
        if (customView.findViewById(ViewIds2.title) != null)
            customView.findViewById(ViewIds2.title).setOnClickListener(null);
    }

    /** Shows the popup list of choices below the toolbar. */
    final void showContextMenu(String[] choices, String selected, ItemPickerListener listener) {
        showPopupMenu(choices, selected, listener);
    }

    /** Shows the popup list of choices below the toolbar. */
    final void showOptionsMenu(String[] choices, String selected,
                               ItemPickerListener listener) {
        showPopupMenu(choices, selected, listener);
    }

    /** Builds and shows the popup dropdown list with the given choices. */
    private void showPopupMenu(String[] choices, String selected,
                                ItemPickerListener listener) {
        View popupView = LayoutInflater.from(activity)
                .inflate(ResourceIds.popupList, null);

        // Only on API 21 and 22 is the popup built straight from the content view with a
        // wrap-content width. All other levels build it from the activity and set the content
        // afterward.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            popup = new ListPopup(popupView, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popup = new ListPopup(activity);
            popup.setContentView(popupView);
        }

        RecyclerView list = (RecyclerView) popupView.findViewById(ViewIds2.popupRecycler);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new ChoiceRecyclerAdapter(this, choices, selected, listener, activity, (byte) 0));
        list.addItemDecoration(new DividerItemDecoration(activity));

        popup.setOnDismissListener(new PopupDismissListener(this));
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new SolidColorDrawable());
        popup.showAt(toolbar, 2, 3, false);
    }

    /** Dismisses the current popup menu if showing. */
    public final void dismissPopup() {
        // Cleared after dismissing, so a repeated call does nothing until a new popup is shown.
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    //  Utility
    // ──────────────────────────────────────────────────────────────────────

    /** Hides the entire action bar from view. */
    public final void hideActionBar() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /** Adds a styled text button with custom text color and background to the action area. */
    public final void addStyledButton(int tag, String label,
                                       View.OnClickListener listener,
                                       int bgColor, int txtColor) {
        if (label.trim().length() <= 0 || actionBar == null) {
            return;
        }
        childIndex = leftActions.getChildCount();
        View buttonWrapper = inflater.inflate(
                ResourceIds.textActionButton, null, false);
        ViewPressEffects.attach(buttonWrapper);
        Button actionButton = buttonWrapper
                .findViewById(ViewIds2.actionButton);
        actionButton.setText(label);
        actionButton.setTextColor(txtColor);
        actionButton.setTextSize(15f);
        actionButton.setTag(tag);
        // -1 means no background override.
        if (bgColor != -1) {
            actionButton.setBackgroundResource(bgColor);
        }
        actionButton.setOnClickListener(listener);
        leftActions.addView(buttonWrapper, childIndex);

        actionBar.setDisplayShowCustomEnabled(true);
        ViewPressEffects.attach(actionButton);
        if (customView.getParent() != null) {
            toolbar.removeView(customView);
        }
        toolbar.addView(customView,
                new android.support.v7.app.ActionBar.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    // ──────────────────────────────────────────────────────────────────────
    //  Progress / badge display
    // ──────────────────────────────────────────────────────────────────────

    /** Shows a loading progress bar in the center of the toolbar. */
    public final void showProgress() {
        // While loading, the badge is hidden and the title stops responding to clicks.
        // setBadgeCount hides the progress bar again.
        progressBar.setVisibility(View.VISIBLE);
        badgeLayout.setVisibility(View.GONE);
        ((TextView)customView
                .findViewById(ViewIds2.title))
                .setOnClickListener(null);
    }

    /** Hides the loading progress bar from the toolbar. */
    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /** Updates the center badge with the given count and listener. */
    public final void setBadgeCount(int count,
                                     View.OnClickListener listener) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // A zero count removes the badge listener. The title listener is left as it was.
        if (count != 0) {
            ((TextView)customView
                    .findViewById(ViewIds2.title))
                    .setOnClickListener(listener);
            badgeLayout.setVisibility(View.GONE);
            badgeLayout.setOnClickListener(listener);
            badgeLayout
                    .findViewById(ViewIds2.badgeIcon)
                    .setVisibility(View.VISIBLE);
             ((TextView)badgeLayout
                    .findViewById(ViewIds2.badgeCount))
                    .setText(String.valueOf(count));
        } else {
            badgeLayout.setVisibility(View.GONE);
            badgeLayout.setOnClickListener(null);
        }
    }

    /** Applies end padding to the title section. */
    public final void applyEndPadding() {
        int paddingPx = (int) activity
                .getResources()
                .getDimension(ResourceIdsPrimary.titleEndPadding);
        ((RelativeLayout) customView
                .findViewById(ViewIds2.titleSection)).setPadding(0,0,paddingPx,0);
    }

    // ──────────────────────────────────────────────────────────────────────
    //  Title centering & adjustment
    // ──────────────────────────────────────────────────────────────────────

    /** Centers the title and optionally applies layout adjustments. */
    private void centerTitle(boolean adjustLayout) {
        // Negated dimension, so the margin start pulls the title section toward the start edge.
        // For example, a 16px dimension gives a margin of -16.
        int offset = 0 - (int) activity.getResources()
                .getDimension(ResourceIdsPrimary.titleMarginOffset);
        RelativeLayout titleLayout =
                toolbar.findViewById(ViewIds2.titleSection);
                // Match-parent width makes the centering rules below center across the whole
                // toolbar row rather than within the title's own width.
                titleLayout. getLayoutParams().width= RelativeLayout.LayoutParams.MATCH_PARENT;
        if (adjustLayout) {
                ((RelativeLayout.LayoutParams)titleLayout.getLayoutParams()).setMarginStart(offset);
        }
        TextView titleView = toolbar.findViewById(ViewIds2.title);
        RelativeLayout.LayoutParams titleParams =
                (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.TRUE);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.TRUE);

        AppCompatSpinner spinnerView = toolbar.findViewById(ViewIds2.titleSpinner);
        RelativeLayout.LayoutParams spinnerParams =
                (RelativeLayout.LayoutParams) spinnerView.getLayoutParams();
        spinnerParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.TRUE);
        spinnerParams.addRule(RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.TRUE);
        spinnerView.setDropDownVerticalOffset((int) activity.getResources()
                .getDimension(ResourceIdsPrimary.dropdownOffset));

        spinnerView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        toolbar.findViewById(ViewIds2.titleSideView).setVisibility(View.GONE);
        // The title takes the spinner's params object itself, so both views share the centering
        // rules, and a later change through either one applies to both.
        titleView.setLayoutParams(spinnerParams);
    }

    /** Returns the title TextView. */
    public final View getTitleView() {
        return customView
                .findViewById(ViewIds2.title);
    }

    /** Sets the title text. */
    private void setTitleText(String text) {
        ((TextView)customView
                .findViewById(ViewIds2.title)).setText(text);
    }

    /** Shows the dropdown arrow icon and adjusts the title's max width. */
    public final ImageView showLeadingIcon(View.OnClickListener listener,
                                            Activity context) {
        ImageView logoIcon = customView
                .findViewById(ViewIds2.dropdownArrow);
        logoIcon.setOnClickListener(listener);
        logoIcon.setVisibility(View.VISIBLE);
        adjustTitleMaxWidth(context, false);
        return logoIcon;
    }

    /** Adjusts the max width of the title text. */
    public final void adjustTitleMaxWidth(Context context, boolean hasChildren) {
        int availableWidth;
        // Three cases. If endContainer has children and hasChildren is false, the limit comes from
        // the action container, or from endContainer when there is one action or none. In every
        // other case, including hasChildren true, the limit is the action container's x minus
        // 35dp.
        if (((ViewGroup)customView
                .findViewById(ViewIds2.endContainer))
                .getChildCount() != 0 && !hasChildren) {
            if (((LinearLayout)customView
                    .findViewById(ViewIds2.actionContainer))
                    .getChildCount() > 1) {
                int buttonEnd = (int)customView
                        .findViewById(ViewIds2.actionContainer).getX();
                // With more than one child in the action container, the title must end 100dp
                // before it. For example, x 600 minus 200 from dpToPixels leaves 400.
                availableWidth = buttonEnd - UiUtils.dpToPixels(context, 100f);
            } else {
                int titleEnd = (int)customView
                        .findViewById(ViewIds2.endContainer).getX();
                // An x of 0 on endContainer falls back to the full screen width as the right edge.
                // For example, with endContainer at x 900 and dpToPixels giving 70 for 35dp, the
                // title gets a max width of 830.
                int startX = titleEnd == 0 ? UiUtils.getScreenWidth(context) : titleEnd;
                availableWidth = startX - UiUtils.dpToPixels(context, 35f);
            }
        } else {
            availableWidth = (int)customView
                    .findViewById(ViewIds2.actionContainer).getX()
                    - UiUtils.dpToPixels(context, 35f);
        }

        // A width of zero or less, for example an x of 0 minus the 35dp margin, falls back to a
        // fixed 280dp cap.
        if (availableWidth > 0) {
            ((TextView)customView
                    .findViewById(ViewIds2.title)).setMaxWidth(availableWidth);
            customView.invalidate();
        } else {
            ((TextView)customView
                    .findViewById(ViewIds2.title))
                    .setMaxWidth(UiUtils.dpToPixels(context, 280f));
        }
    }

    /** Unwraps context wrappers to find the hosting Activity, or null. */
    static Activity findActivity(Context context) {
        // Walks the ContextWrapper chain to its first Activity. It returns null when the chain
        // reaches a context that is neither an Activity nor a wrapper, or a null base.
        while (context != null) {
            if (context instanceof Activity) return (Activity) context;
            if (!(context instanceof ContextWrapper)) return null;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
