/*
 * Builds a custom action-bar header from one inflated layout and installs it as the host
 * activity's ActionBar custom view. The constructor inflates headerView once, caches its child
 * containers, and takes the ActionBar from the activity held in BaseActivity.activityRef; this
 * RelativeLayout itself stays GONE, and only headerView is shown. Title setters choose the icon,
 * home/up flags and title text. Button setters append inflated buttons to actionContainer. Most of
 * them re-run setCustomView with headerView and do nothing when no ActionBar was found. Badge,
 * progress and what's-new methods toggle cached children, and setDropDownButtonAction switches the
 * bar to list navigation.
 */
package com.ms.engage.widget;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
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

import com.ms.engage.ColorIds;
import com.ms.engage.DrawableIds;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.ui.AdvanceTaskView;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.MAChatListView;
import com.ms.engage.ui.ShareScreen;
import com.ms.engage.utils.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.ChatDataManager;
import unnamed.ConversationCache;
import unnamed.FeatureFlags;
import unnamed.ItemPickerListener;

/**
 * Lint's NewApi check is suppressed for the whole class, so ActionBar and View.setAlpha calls are
 * not flagged against the minimum SDK; getTextButton is the only method that branches on the
 * running SDK version.
 */
@SuppressLint("NewApi")
public class HeaderBar extends RelativeLayout
{
	/**
	 * Shown only by setActivityNameWithImages when an app icon id is given; the other title
	 * setters hide it so the text title shows instead.
	 */
	private ImageView logoView;
    /**
     * The constructor's context; findActivity unwraps it to pick the dropdown's first label and
     * text size.
     */
    Context context;
	LayoutInflater inflater;
	RelativeLayout headerView;
	/**
	 * Null when BaseActivity.activityRef held no activity at construction; methods that use it
	 * check for null first and then do nothing. setActivityNameWithImages may replace it with a
	 * PreferenceActivity's own bar.
	 */
	ActionBar actionBar;
	/**
	 * Right-hand row of buttons and dividers; its child count sets childIndex and also chooses the
	 * branch in setMaxWidthToHeaderTitle.
	 */
	private LinearLayout actionContainer;
	private LinearLayout whatsNewContainer;
	private LinearLayout notificationContainer;
	private LinearLayout backContainer;
	private LinearLayout dividerLayout;
	private ImageView divider;
	/**
	 * Shared insertion position, set to the target container's current child count just before
	 * each addView, so every new view is appended after the existing ones.
	 */
	int childIndex = 0;
	/**
	 * Holds badge_indicator and badge_count; setBadgeCount and showProgress toggle it.
	 */
	RelativeLayout badgeContainer;
	private LinearLayout secondaryContainer;
	private ProgressBar progressBar;

	// Navigation dropdown support
	HeaderSpinnerAdapter navigationAdapter;
	/**
	 * Private copy of the dropdown items, so the first entry can be relabelled without touching
	 * the caller's array.
	 */
	private ArrayList<String> navigationItems;
	private ActionBar.OnNavigationListener navigationListener;

	private LinearLayout extraContainer;

	public HeaderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The bar is never drawn in the activity layout; its content reaches the screen only
        // through the ActionBar custom view.
        setVisibility(View.GONE);

		// activityRef is a reference whose get() can return null, so both checks are needed before
		// asking for the ActionBar.
		if(BaseActivity.activityRef != null && BaseActivity.activityRef.get()!= null ) {
			actionBar = BaseActivity.activityRef.get().getActionBar();
		}
		
		// Inflated without a parent so headerView can be handed to setCustomView; its layout
		// params come from the ActionBar.LayoutParams passed at each setCustomView call.
		headerView = (RelativeLayout) inflater.inflate(ResourceIds.header_view, null);
		actionContainer = (LinearLayout) headerView.findViewById(ViewIds2.action_container);
		whatsNewContainer = (LinearLayout) headerView.findViewById(ViewIds2.whats_new_container);
		notificationContainer = (LinearLayout) headerView.findViewById(ViewIds2.notification_container);
		extraContainer = (LinearLayout) headerView.findViewById(ViewIds2.extra_container);
		backContainer = (LinearLayout) headerView.findViewById(ViewIds2.back_container);
		
		logoView = (ImageView) headerView.findViewById(ViewIds2.header_logo);
		badgeContainer = (RelativeLayout) headerView.findViewById(ViewIds2.badge_container);
		secondaryContainer = (LinearLayout) headerView.findViewById(ViewIds2.secondary_container);
		progressBar = (ProgressBar) headerView.findViewById(ViewIds2.header_progress);
		// SRC_IN keeps the spinner's shape and alpha but replaces its colour with progress_color.
		progressBar.getIndeterminateDrawable().setColorFilter(this.context.getResources().getColor(ColorIds.progress_color), PorterDuff.Mode.SRC_IN);
	}
	
	/**
	 * Rebuilds the full rule set for header_left_layout (left-aligned, vertically centred, left of
	 * header_right_layout) with a right margin of title_margin_right. New LayoutParams replace
	 * every old rule, which is why all three rules are added again.
	 */
	private void applyTitleMargin()
	{
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.LEFT_OF,ViewIds2.header_right_layout);
		// Local variable that hides the field of the same name; it is the RelativeLayout
		// header_left_layout, not the LinearLayout secondary_container.
		RelativeLayout secondaryContainer = (RelativeLayout) headerView.findViewById(ViewIds2.header_left_layout);
		int marginRight = (int)getResources().getDimension(ResourceIdsPrimary.title_margin_right);
		params.setMargins(0,0,marginRight,0);
		secondaryContainer.setLayoutParams(params);
	}
	
	/**
	 * Same rule set as applyTitleMargin with all margins zero, so the left layout can extend right
	 * up to header_right_layout.
	 */
	private void resetTitleMargin()
	{
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.LEFT_OF,ViewIds2.header_right_layout);
		RelativeLayout secondaryContainer = (RelativeLayout) headerView.findViewById(ViewIds2.header_left_layout);
		params.setMargins(0,0,0,0);
		secondaryContainer.setLayoutParams(params);
	}
	
	 /**
	  * colorID is a colour resource id resolved through getResources(). Nothing changes until some
	  * setter has installed a custom view.
	  */
	 public void setTitleTextColor(int colorID){
		 
		 if(actionBar != null) {
			 if(actionBar.getCustomView() != null)
			 {
			 ((TextView)actionBar.getCustomView().findViewById(ViewIds2.header_title)).setTextColor(getResources().getColor(colorID));
			 }
		 }
	 }
	 
	 /**
	  * styleID is a Typeface style constant such as Typeface.BOLD; passing a null family keeps the
	  * TextView's current typeface family.
	  */
	 public void setTitleTextStyle(int styleID){
		 
		 if(actionBar != null) {
			 if(actionBar.getCustomView() != null)
			 {
			 ((TextView)actionBar.getCustomView().findViewById(ViewIds2.header_title)).setTypeface(null, styleID);
			 }
		 }
	 }
	 
	 /**
	  * color_id is a colour resource id applied only to header_left_layout, not to the whole bar.
	  */
	 public void setBackgroundColorLayout(int color_id){
		 if(actionBar != null) {
			 if(actionBar.getCustomView() != null)
			 {
			 actionBar.getCustomView().findViewById(ViewIds2.header_left_layout).setBackgroundColor(getResources().getColor(color_id));
			 }
		 }
	 }
	 
	 /**
	  * resourcId is a drawable resource id applied to the ActionBar background.
	  */
	 public void setBackgroundDrawable(int resourcId){
		 if(actionBar != null) {
			 actionBar.setBackgroundDrawable( getResources().getDrawable(resourcId));
		 }
	 }	
	 
	 /**
	  * Overrides View.setBackgroundColor but reads the argument as a drawable resource id and sets
	  * it on the ActionBar; this view's own background is not changed.
	  */
	 @Override
	 public void setBackgroundColor(int resourcId){
		 if(actionBar != null) {
			 actionBar.setBackgroundDrawable( getResources().getDrawable(resourcId));
		 }
	 }	
	 /**
	  * title must be non-null. A blank or whitespace-only title adds nothing. Each call appends a
	  * divider and then the button, so two calls give divider, button, divider, button.
	  */
	 public void setTextButtonAction(int id, String title, View.OnClickListener action) {
		 
		 if(title.trim().length() > 0){

			 if(actionBar!=null)
			 {
				 setICSDivider();
				 // Read again after setICSDivider added its child, so the button is placed after
				 // that divider.
				 childIndex = actionContainer.getChildCount();
				 View v = inflater.inflate(ResourceIds.header_text_button, null, false);
				 ViewPressEffects.attach(v);
				 Button button = (Button)v.findViewById(ViewIds2.text_button);
				 button.setText(title);
				 // The Integer tag lets findViewWithTag locate this button later by id.
				 button.setTag(Integer.valueOf(id));
				 button.setOnClickListener(action);
				 // A title equal to the large_button_text string, ignoring case, gets 30sp text;
				 // any other title gets 15sp.
				 if(title.equalsIgnoreCase(context.getString(StringIds.large_button_text)))
					 button.setTextSize(30);
				 else
					 button.setTextSize(15);
				 actionContainer.addView(v, childIndex);
				 actionBar.setDisplayShowCustomEnabled(true);
				 // Gravity.RIGHT keeps the custom view at the trailing edge of the bar.
				 actionBar.setCustomView(headerView, new ActionBar.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,Gravity.RIGHT));
			 }
		 }
	}
	
	public void setDivider()
	{
		childIndex = dividerLayout.getChildCount();
		divider = new ImageView(context);
		divider.setImageResource(DrawableIds.header_divider);
		// 1 pixel wide; the height is the divider_height dimension converted to pixels.
		LayoutParams params = new LayoutParams(1, (int)getResources().getDimension(ResourceIdsPrimary.divider_height));
		divider.setLayoutParams(params);
		dividerLayout.addView(divider,childIndex);
		   
	}
	/**
	 * Appends a 1-pixel divider to actionContainer without checking actionBar; setTextButtonAction
	 * calls it before each text button.
	 */
	public void setICSDivider()
	{
		childIndex = actionContainer.getChildCount();
		divider = new ImageView(context);
		divider.setImageResource(DrawableIds.header_divider);
		LayoutParams params = new LayoutParams(1, (int)getResources().getDimension(ResourceIdsPrimary.divider_height));
		divider.setLayoutParams(params);
		actionContainer.addView(divider,childIndex);
		   
	}
	
	/**
	 * Resets the header background, shows home and up with the normal or alternate app icon, and
	 * blanks the activity's own title so that only the header's TextView shows the text.
	 */
	public void setActivityName(String title,Activity focusedActivity){
		
		if(actionBar != null)
		{
			actionBar.setBackgroundDrawable( getResources().getDrawable(DrawableIds.header_background));
			// setDisplayOptions with a single flag replaces all display flags, which clears
			// show-home, home-as-up and show-custom; the following calls turn those back on.
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.setDisplayShowHomeEnabled(true);

			actionBar.setDisplayHomeAsUpEnabled(true);

			if(BaseActivity.useAlternateIcons)
				actionBar.setIcon(DrawableIds.app_icon_alt);
			else
				actionBar.setIcon(DrawableIds.app_icon);
			
			// With no activity, the title is blanked on the activity in activityRef, so that
			// reference must still be set.
			if(focusedActivity!=null)  {
				focusedActivity.setTitle("");
				// The system home icon, when it is found, gets 10 pixels of padding on the left
				// and right.
				if(focusedActivity.findViewById(android.R.id.home) != null) {
					((ImageView)focusedActivity.findViewById(android.R.id.home)).setPadding(10, 0, 10, 0);
				}
			}else{
				
				BaseActivity.activityRef.get().setTitle("");
			}
			
			TextView titleText = (TextView) headerView.findViewById(ViewIds2.header_title);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(title);
			// focusedActivity must implement View.OnClickListener, or the cast throws
			// ClassCastException; a null activity passes the cast and clears the listener.
			titleText.setOnClickListener((OnClickListener) focusedActivity);
			
			actionBar.setDisplayShowCustomEnabled(true);
			logoView.setVisibility(View.GONE);
			actionBar.setCustomView(headerView, new ActionBar.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			
		}
	}
	
	/**
	 * Same steps as the two-argument form, but the title is parsed as HTML, so markup such as bold
	 * tags is rendered. isLong chooses app_icon_long and ignores useAlternateIcons.
	 */
	public void setActivityName(String title,Activity focusedActivity, boolean isLong){
		
		if(actionBar != null)
		{
			actionBar.setBackgroundDrawable( getResources().getDrawable(DrawableIds.header_background));
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE);
			actionBar.setDisplayShowHomeEnabled(true);
				if(isLong)
					actionBar.setIcon(DrawableIds.app_icon_long);
				else {
					if (BaseActivity.useAlternateIcons)
						actionBar.setIcon(DrawableIds.app_icon_alt);
					else
						actionBar.setIcon(DrawableIds.app_icon);
				}
				actionBar.setDisplayHomeAsUpEnabled(true);
			
			if(focusedActivity!=null)  {
				focusedActivity.setTitle("");
				if(focusedActivity.findViewById(android.R.id.home) != null) {
					((ImageView)focusedActivity.findViewById(android.R.id.home)).setPadding(10, 0, 10, 0);
				}
			}else{
				
				BaseActivity.activityRef.get().setTitle("");
			}
			TextView titleText = (TextView) headerView.findViewById(ViewIds2.header_title);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(Html.fromHtml(title));
			titleText.setOnClickListener((OnClickListener) focusedActivity);
			
			actionBar.setDisplayShowCustomEnabled(true);
			logoView.setVisibility(View.GONE);
			actionBar.setCustomView(headerView, new ActionBar.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			
		} 
		
	}
	
	/**
	 * Delegates fully, then swaps in create_group_icon only when isCreateGroup and isLong are both
	 * true.
	 */
	public void setActivityName(String title,Activity focusedActivity, boolean isLong, boolean isCreateGroup){
		
		setActivityName(title, focusedActivity, isLong);
		if(isCreateGroup && isLong && actionBar != null)
			actionBar.setIcon(DrawableIds.create_group_icon);
	}
	
	
	private ActionBar getActionBar2() {
		return actionBar;
	}
	
	/**
	 * Hides the home area and makes the back arrow INVISIBLE, so it still keeps its space. It then
	 * stretches title_outer_layout, title_layout and the title to MATCH_PARENT, each centred, so
	 * the text sits in the middle of the header.
	 */
	public void setActivityNameWithoutArrowAppIcon(String title,Activity focusedActivity){
		
		if(actionBar!=null) {
			
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setBackgroundDrawable( getResources().getDrawable(DrawableIds.header_background));
			actionBar.setDisplayShowHomeEnabled(false);
			
			TextView titleText = (TextView) headerView.findViewById(ViewIds2.header_title);
			headerView.findViewById(ViewIds2.header_back_arrow).setVisibility(View.INVISIBLE);
			LayoutParams paramsNew = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			RelativeLayout actionTitle = (RelativeLayout) headerView.findViewById(ViewIds2.title_outer_layout);
			paramsNew.addRule(RelativeLayout.CENTER_IN_PARENT);
			actionTitle.setLayoutParams(paramsNew);
			RelativeLayout layout = (RelativeLayout) headerView.findViewById(ViewIds2.title_layout);
			LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.setLayoutParams(layoutParams);
			LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleText.setLayoutParams(titleParams);
			titleText.setPadding(0, 0, 0, 0);
			titleText.setGravity(Gravity.CENTER);
			titleText.setText(title);
			titleText.setVisibility(View.VISIBLE);
			actionBar.setDisplayShowCustomEnabled(true);
			logoView.setVisibility(View.GONE);
			actionBar.setCustomView(headerView, new ActionBar.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			
		} 
		
	}
	
	/**
	 * Shows header_back_arrow wired to action, in place of the system home/up. The custom view is
	 * installed at MATCH_PARENT width, so the centred title spans the whole bar.
	 */
	public void setActivityNameWithArrowAppIcon(String title,Activity focusedActivity, View.OnClickListener action){
		
		if(actionBar!=null) {
			
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setBackgroundDrawable( getResources().getDrawable(DrawableIds.header_background));
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			
			TextView titleText = (TextView) headerView.findViewById(ViewIds2.header_title);
			RelativeLayout.LayoutParams paramsNew = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsNew.addRule(RelativeLayout.CENTER_IN_PARENT);
			headerView.findViewById(ViewIds2.header_back_arrow).setVisibility(View.VISIBLE);
			headerView.findViewById(ViewIds2.header_back_arrow).setOnClickListener(action);
			
			titleText.setLayoutParams(paramsNew);
			titleText.setPadding(0, 0, 0, 0);
			titleText.setGravity(Gravity.CENTER);
			titleText.setText(title);
			titleText.setVisibility(View.VISIBLE);
			actionBar.setDisplayShowCustomEnabled(true);
			logoView.setVisibility(View.GONE);
			
			actionBar.setCustomView(headerView, new ActionBar.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			
		} 
		
	}
	
	/**
	 * -1 marks "none" for iconId, backgroundId and appIconId. With appIconId of -1 the text title
	 * is shown and clickable; any other value replaces the title with logoView.
	 */
	public void setActivityNameWithImages(String title,Activity focusedActivity,int iconId, int appIconId, int backgroundId){
		
		if(actionBar != null) {
			
			actionBar.setBackgroundDrawable( getResources().getDrawable(DrawableIds.header_background));
			// For a PreferenceActivity the field is reassigned to that activity's own bar, and
			// this call and all later calls use it.
			if(focusedActivity instanceof PreferenceActivity)
				actionBar=focusedActivity.getActionBar();
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			
			if(iconId != -1)
			{
				ImageView actionImage = (ImageView) headerView.findViewById(ViewIds2.action_image);
				actionImage.setVisibility(View.VISIBLE);
				actionImage.setImageResource(iconId);
				if(backgroundId != -1)
					actionImage.setBackgroundResource(backgroundId);
				// The action image sends its clicks to focusedActivity, which therefore must
				// implement View.OnClickListener.
				actionImage.setOnClickListener((OnClickListener) focusedActivity);
				ViewPressEffects.attach(actionImage);
			}
			else
				headerView.findViewById(ViewIds2.action_image).setVisibility(View.GONE);

			RelativeLayout.LayoutParams paramsNew = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsNew.addRule(RelativeLayout.CENTER_IN_PARENT);

			TextView titleText = (TextView) headerView.findViewById(ViewIds2.header_title);
			RelativeLayout titleContainer = (RelativeLayout) headerView.findViewById(ViewIds2.title_layout);
			
			if(appIconId==-1) {
				titleContainer.setLayoutParams(paramsNew);
				titleText.setText(title);
				titleText.setVisibility(View.VISIBLE);
				titleText.setOnClickListener((OnClickListener) focusedActivity);

				// The badge sends taps to the same listener as the title, so either one triggers
				// the activity's handler.
				if(badgeContainer!=null)
					badgeContainer.setOnClickListener((OnClickListener)focusedActivity);

				logoView.setVisibility(View.GONE);

			} else {
				titleText.setVisibility(View.GONE);
				logoView.setImageResource(appIconId);
				logoView.setLayoutParams(paramsNew);
				logoView.setVisibility(View.VISIBLE);
			}	
			
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(headerView, new ActionBar.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			// focusedActivity is dereferenced here, so it must not be null on this path.
			if(focusedActivity.findViewById(android.R.id.home) != null)
				((ImageView)focusedActivity.findViewById(android.R.id.home)).setPadding(10, 0, 10, 0);
			
		}
	}
	
	/**
	 * Falls back to the header title text when the activity title is empty. Returns an empty
	 * string when there is no bar or no activity. The cast expects getTitle to return a plain
	 * String.
	 */
	private String getActivityTitle(Activity activity) {
		
		if(actionBar != null && activity != null) {
			
			String title = (String) activity.getTitle();
			if(title.length() == 0) {
				
				if(headerView != null)
					title = ((TextView)headerView.findViewById(ViewIds2.header_title)).getText().toString();
			}
			
			return title;
		}
		
		return "";
	}

	/**
	 * Appends an image button with 8-pixel padding and no divider. The Integer tag lets
	 * findImageButtonByTag find it again.
	 */
	public void setImageButtonAction(int id, int resourceId, View.OnClickListener action) {
		
		if (actionBar != null) {
				childIndex = actionContainer.getChildCount();
				View v = inflater.inflate(ResourceIds.header_image_button, null, false);
				ImageView actionButton = (ImageView) v.findViewById(ViewIds2.image_button);
				actionButton.setImageResource(resourceId);
				actionButton.setPadding(8, 8, 8, 8);
				actionButton.setOnClickListener(action);
				actionButton.setTag(Integer.valueOf(id));
				
				actionContainer.addView(v,childIndex);
				actionBar.setDisplayShowCustomEnabled(true);
				actionBar.setCustomView(headerView, new ActionBar.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,Gravity.RIGHT));
			}
	}
	/**
	 * The int is autoboxed, and findViewWithTag matches with equals, so it finds buttons whose tag
	 * was set as Integer.valueOf(id).
	 */
	private ImageView findImageButtonByTag(int tag) {
		return (ImageView) (actionContainer.findViewWithTag(tag));
	}
	/**
	 * Like setImageButtonAction but inflates the no-divider layout, applies press effects and
	 * leaves the default padding.
	 */
	public void setImageButtonActionWithoutDivider(int id, int resourceId, int activatedResourceId, View.OnClickListener action) {
		
		  if (actionBar != null) {
				childIndex = actionContainer.getChildCount();
				View v = inflater.inflate(ResourceIds.header_image_button_no_divider, null, false);
				ImageView actionButton = (ImageView) v.findViewById(ViewIds2.image_button);
				actionButton.setImageResource(resourceId);
				actionButton.setOnClickListener(action);
				actionButton.setTag(Integer.valueOf(id));
				ViewPressEffects.attach(actionButton);
				actionContainer.addView(v,childIndex);
				
				actionBar.setDisplayShowCustomEnabled(true);
				actionBar.setCustomView(headerView, new ActionBar.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,Gravity.RIGHT));
			}
	}
	/**
	 * Empties the right-hand action row and secondary_container; the title, badge and what's-new
	 * icons are left alone.
	 */
	private void clearAllViews() {
		if (actionContainer != null)
			actionContainer.removeAllViews();

		
		if (secondaryContainer != null)
			secondaryContainer.removeAllViews();		
	}
	
	private void clearSecondaryContainer() {
		if (secondaryContainer != null)
			secondaryContainer.removeAllViews();		
	}
	
	/**
	 * Before Honeycomb it searches this view's own hierarchy; otherwise it searches the installed
	 * custom view, which must exist. Either search can return null when no text button was added.
	 */
	private Button getTextButton() {
		
		Button actionButton = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			actionButton = (Button) findViewById(ViewIds2.text_button);
		} else {
			actionButton = (Button) (actionBar.getCustomView().findViewById(ViewIds2.text_button));
		}
		
		return actionButton;
	}
	
	
	/**
	 * Shows the what's-new icon from ChatDataManager.sessionCounter. For example, 3 with hidden
	 * channels shows "3*", and 0 with hidden channels, or with a null list, shows "*". Zero with
	 * an empty list hides the count. The notification badge uses count2, and the extra container
	 * is always hidden.
	 */
	public void setWhatsNewIcon(View.OnClickListener action,int count, int count2) {
		
		if(whatsNewContainer != null) {
			whatsNewContainer.setVisibility(View.VISIBLE);
			ViewPressEffects.attach(whatsNewContainer);
			whatsNewContainer.setOnClickListener(action);
			int courrentSessionCounter = ChatDataManager.sessionCounter;
			
			if(courrentSessionCounter > 0) {
				((TextView)whatsNewContainer.findViewById(ViewIds2.whats_new_count)).setText(String.valueOf(courrentSessionCounter));
				whatsNewContainer.findViewById(ViewIds2.whats_new_count).setVisibility(View.VISIBLE);
				// An asterisk is added after the number when some channels are hidden.
				if(ChatDataManager.hiddenChannels != null && (!ChatDataManager.hiddenChannels.isEmpty())) {
					((TextView)whatsNewContainer.findViewById(ViewIds2.whats_new_count)).setText(((TextView)whatsNewContainer.findViewById(ViewIds2.whats_new_count)).getText()+"*");
				}

			} else {

				if (ChatDataManager.hiddenChannels != null && (ChatDataManager.hiddenChannels.isEmpty())) {
					if(EngageApp.loadAppType()==7)
						whatsNewContainer.findViewById(ViewIds2.whats_new_count).setVisibility(View.GONE);
					else
						whatsNewContainer.findViewById(ViewIds2.whats_new_count).setVisibility(View.GONE);
				} else {
					whatsNewContainer.findViewById(ViewIds2.whats_new_count).setVisibility(View.VISIBLE);
					((TextView) whatsNewContainer.findViewById(ViewIds2.whats_new_count)).setText("*");
				}
			}
		} if(notificationContainer != null) {
			
			
			// The notification badge appears only when loadAppType() is not 7 and chat is enabled;
			// otherwise it is hidden.
			if(EngageApp.loadAppType()!=7&& FeatureFlags.chatEnabled) {
				if(count2 > 0) {
					notificationContainer.setVisibility(View.VISIBLE);
					
					// On the chat list screen, filterMode 0 dims the badge to 30% alpha and
					// removes its click handler; any other mode restores full alpha and clicks.
					if (action instanceof MAChatListView){
						if(((MAChatListView)action).filterMode==0){
							notificationContainer.setAlpha(0.3f);
							notificationContainer.setOnClickListener(null);
							
						} else {
							notificationContainer.setAlpha(1f);
							notificationContainer.setOnClickListener(action);
						}

					}else {

						ViewPressEffects.attach(notificationContainer);
						notificationContainer.setOnClickListener(action);
					}
					notificationContainer.findViewById(ViewIds2.notification_count).setVisibility(View.VISIBLE);
					// Counts above 99 show the max_count_label string resource (setText with an
					// int reads a resource id), so 150 shows the label and 42 shows "42".
					if (count2 > 99) {
						((TextView) notificationContainer.findViewById(ViewIds2.notification_count)).setText(StringIds.max_count_label);

					} else
						((TextView) notificationContainer.findViewById(ViewIds2.notification_count)).setText(String.valueOf(count2));

				} else {
					notificationContainer.setVisibility(View.VISIBLE);
					if (action instanceof MAChatListView){
						if(((MAChatListView)action).filterMode==0){
							notificationContainer.setAlpha(0.3f);
							notificationContainer.setOnClickListener(null);
						}else {
							notificationContainer.setAlpha(1f);
							notificationContainer.setOnClickListener(action);
						}

					}else {
						ViewPressEffects.attach(notificationContainer);
						notificationContainer.setOnClickListener(action);
					}
					((TextView) notificationContainer.findViewById(ViewIds2.notification_count)).setText(" ");
					notificationContainer.findViewById(ViewIds2.notification_count).setVisibility(View.GONE);
				}
			} else
				notificationContainer.setVisibility(View.GONE);

		} if(extraContainer != null) {
			extraContainer.setVisibility(View.GONE);
		}
	}
	
	private void hideWhatsNewIcons() {
		if(whatsNewContainer != null) {
			whatsNewContainer.setVisibility(View.GONE);
			
		} if(notificationContainer != null) {
			notificationContainer.setVisibility(View.GONE);
		} if(extraContainer != null) {
			extraContainer.setVisibility(View.GONE);
		}	
	}
	
	/**
	 * Switches the bar to list navigation with items as choices. selectedItem should be one of
	 * items, because indexOf gives -1 otherwise. On the chat list screen items must be non-empty,
	 * since entry 0 is replaced.
	 */
	public void setDropDownButtonAction(String[] items, String selectedItem, ItemPickerListener itemListener) {
		
		if(actionBar != null) {
			
			actionBar.setBackgroundDrawable( getResources().getDrawable(DrawableIds.header_background));
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowHomeEnabled(true);
			
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
				// Arrays.asList is backed by the caller's array, so copying it into a new
				// ArrayList keeps set(0) from writing into items.
				navigationItems = new ArrayList<String>(Arrays.asList(items));
				
				int defaultIndex = navigationItems.indexOf(selectedItem);
				
				int textSize = 10;
				Activity activity = findActivity(context);
				if(activity instanceof MAChatListView) {
					
					// A non-zero ConversationCache counter is appended, so a counter of 4 gives
					// the dropdown_first_item label followed by " (4)".
					String nfLabel = getResources().getString(StringIds.dropdown_first_item)+(ConversationCache.getInstance().counter!=0 ? (" ("+ConversationCache.getInstance().counter+")") : "");
					navigationItems.set(0, nfLabel);
					textSize = 10;
				} else if(activity instanceof AdvanceTaskView || activity instanceof ShareScreen) {
					
					// Task and share screens use size 8; every other screen keeps the default 10.
					textSize = 8;
				}
				
				navigationAdapter = new HeaderSpinnerAdapter(this, context, navigationItems, ResourceIds.header_dropdown_item, defaultIndex, textSize);
				navigationListener = new HeaderNavigationListener(this, itemListener);
				
				 actionBar.setListNavigationCallbacks(navigationAdapter, navigationListener);
				 // Selects the starting item after the callbacks are registered, so the listener
				 // sees this selection.
				 actionBar.setSelectedNavigationItem(defaultIndex);
		}
	}
	
	/**
	 * Follows the getBaseContext chain, so a ContextWrapper around an Activity yields that
	 * Activity. It returns null when the chain reaches a context that is not a wrapper, or a null
	 * base.
	 */
	static Activity findActivity(Context context) {
	    while (context != null) {
	        if (context instanceof Activity) {
	            return (Activity)context;
	        }
	        if (context instanceof ContextWrapper) {
	            context = ((ContextWrapper)context).getBaseContext();
	        } else {
	        	return null;
	        }
	    }
	    return null;
	}
	
	private static void noOp() {}

	/**
	 * Adds the button directly to headerView rather than to actionContainer, aligned right and
	 * vertically centred. icon and backgroundId use -1 for none. color is a colour value, not a
	 * resource id.
	 */
	public void setTextButtonActionWithoutDivider(int id, String title,
			View.OnClickListener action, int icon, int backgroundId, int color) {
		if (title.trim().length() > 0) {
			if (actionBar != null) {
				// Taken from headerView, not actionContainer, because the button is inserted as a
				// direct child of headerView.
				childIndex = headerView.getChildCount();
				View v = inflater.inflate(ResourceIds.header_text_button, null, false);
				ViewPressEffects.attach(v);
				Button button = (Button) v.findViewById(ViewIds2.text_button);
				
				CharSequence buttonTitle = title;
				
				if(icon != -1) {
				     // A leading space is added so the icon can replace it: "Save" becomes " Save"
				     // with the image at index 0.
				     Spannable span = new SpannableString(" " + title);

					Drawable imageDrawable = context.getResources().getDrawable(icon);
					// ImageSpan draws using the drawable's bounds, so they are set to its
					// intrinsic size; with zero bounds the icon would not be seen.
					imageDrawable.setBounds(0, 0, imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight());
				    ImageSpan imageSpan = new ImageSpan(imageDrawable);
					// the leading space is replaced by the icon
				    span.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				    buttonTitle = span;
				}
				
				button.setText(buttonTitle);
				button.setTextColor(color);
				button.setTextSize(15);
				button.setTag(Integer.valueOf(id));
				
				if (backgroundId != -1) {
					button.setBackgroundResource(backgroundId);
				}
				
				button.setOnClickListener(action);
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				button.setLayoutParams(params);
				headerView.addView(v, childIndex);
				actionBar.setDisplayShowCustomEnabled(true);
				actionBar
						.setCustomView(
								headerView,
								new ActionBar.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										RelativeLayout.LayoutParams.WRAP_CONTENT,
										Gravity.RIGHT));
				
				ViewPressEffects.attach(button);
			}
		}
	}
	
	/**
	 * While loading, it hides the badge and detaches the title's click handler so a tap does
	 * nothing.
	 */
	private void showProgress() {
		
		progressBar.setVisibility(View.VISIBLE);
		badgeContainer.setVisibility(View.GONE);
		((TextView)headerView.findViewById(ViewIds2.header_title)).setOnClickListener(null);
	}
	
	private void hideProgress() {
		
		progressBar.setVisibility(View.GONE);
	}
	/**
	 * Zero resets the left layout's margin, hides the badge and clears its listener, then returns.
	 * Any other number reserves title_margin_right for the badge and shows it with the given
	 * visibility. showAsTextView shows the number without the indicator and with no click
	 * handling; otherwise the indicator shows and both the title and the badge call listener.
	 */
	private void setBadgeCount(int number, View.OnClickListener listener, int visibility, boolean showAsTextView) {
		if(progressBar != null)
			progressBar.setVisibility(View.GONE);
		if(number!=0){
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        params.addRule(RelativeLayout.CENTER_VERTICAL);
	        params.addRule(RelativeLayout.LEFT_OF,ViewIds2.header_right_layout);
			RelativeLayout secondaryContainer = (RelativeLayout) headerView.findViewById(ViewIds2.header_left_layout);
			int marginRight = (int)HeaderBar.this.getResources().getDimension(ResourceIdsPrimary.title_margin_right);
			params.setMargins(0,0,marginRight,0);
			secondaryContainer.setLayoutParams(params);
		}else
		{
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        params.addRule(RelativeLayout.CENTER_VERTICAL);
	        params.addRule(RelativeLayout.LEFT_OF,ViewIds2.header_right_layout);
			RelativeLayout secondaryContainer = (RelativeLayout) headerView.findViewById(ViewIds2.header_left_layout);
			params.setMargins(0,0,0,0);
			secondaryContainer.setLayoutParams(params);
			badgeContainer.setVisibility(View.GONE);
			badgeContainer.setOnClickListener(null);
			return;
		}
		TextView titleView = (TextView)headerView.findViewById(ViewIds2.header_title);
		
		if (showAsTextView) {
			titleView.setOnClickListener(null);
			badgeContainer.setVisibility(visibility);
			badgeContainer.setOnClickListener(null);
			badgeContainer.findViewById(ViewIds2.badge_indicator).setVisibility(View.GONE);
			((TextView)badgeContainer.findViewById(ViewIds2.badge_count)).setText(String.valueOf(number));
			
		} else {
			
			titleView.setOnClickListener(listener);
			badgeContainer.setVisibility(visibility);
			badgeContainer.setOnClickListener(listener);
			badgeContainer.findViewById(ViewIds2.badge_indicator).setVisibility(View.VISIBLE);
			((TextView)badgeContainer.findViewById(ViewIds2.badge_count)).setText(String.valueOf(number));
		}
		
			
	}
	
	

	/**
	 * Centres title_layout and pads its right side by the title_padding_right dimension, which the
	 * local variable stores under the name paddingBottom.
	 */
	public void setTitleToCentre() {
				
		RelativeLayout.LayoutParams paramsNew = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsNew.addRule(RelativeLayout.CENTER_IN_PARENT);
		int paddingBottom = (int) getResources().getDimension(ResourceIdsPrimary.title_padding_right);
		RelativeLayout titleLayout = (RelativeLayout) headerView.findViewById(ViewIds2.title_layout);
		titleLayout.setPadding(0, 0, paddingBottom, 0)	;
		titleLayout.setLayoutParams(paramsNew);
	}
	
	/**
	 * Centres title_layout and pads its left side by title_padding_left, shifting the centred
	 * title to the right.
	 */
	public void setActivityTitleToCentre() {
		
		RelativeLayout.LayoutParams paramsNew = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsNew.addRule(RelativeLayout.CENTER_IN_PARENT);
		int paddingLeft = (int) getResources().getDimension(ResourceIdsPrimary.title_padding_left);
		RelativeLayout titleLayout = (RelativeLayout) headerView.findViewById(ViewIds2.title_layout);
		titleLayout.setPadding(paddingLeft, 0, 0, 0);
		titleLayout.setLayoutParams(paramsNew);
	}
	
	private View getTitleView() {
		
		return headerView.findViewById(ViewIds2.header_title);
		
	}
	
	/**
	 * Shows app_back_image wired to listener, then recomputes the title's maximum width, because
	 * the visible back image changes the room left.
	 */
	private ImageView setHomeIconAction(View.OnClickListener listener, Activity activity) {
		
		ImageView appBackImageView = (ImageView) headerView.findViewById(ViewIds2.app_back_image);
		appBackImageView.setOnClickListener(listener);
		appBackImageView.setVisibility(View.VISIBLE);
		setMaxWidthToHeaderTitle(activity, false);
		
		return appBackImageView;
	}

	/**
	 * Caps the title width from the laid-out X positions. If the right layout has children and
	 * isBackApply is false, more than one action child means actionContainer's X minus 100dp;
	 * otherwise it is the right layout's X, or the screen width when X is still 0, minus 35dp. In
	 * every other case it is actionContainer's X minus 35dp.
	 */
	public void setMaxWidthToHeaderTitle(Context currContext, boolean isBackApply) {

		int headerWidth;
		if (((ViewGroup) headerView.findViewById(ViewIds2.header_right_layout)).getChildCount() != 0 && !isBackApply) {
			if (((LinearLayout)headerView.findViewById(ViewIds2.action_container)).getChildCount() > 1)
				headerWidth = (int) (headerView.findViewById(ViewIds2.action_container).getX()) - UiUtils.dpToPixels(currContext, 100);
			else {

				// An X of 0 usually means layout has not run yet, so the screen width is used. At
				// density 2, a right layout at 900px gives 900 minus 70 = 830px.
				headerWidth = (int) headerView.findViewById(ViewIds2.header_right_layout).getX() == 0 ? UiUtils.getScreenWidth(currContext) : (int) (headerView.findViewById(ViewIds2.header_right_layout).getX());
				headerWidth = headerWidth - UiUtils.dpToPixels(currContext, 35);

			}
		} else
			headerWidth = (int) (headerView.findViewById(ViewIds2.action_container).getX()) - UiUtils.dpToPixels(currContext, 35);

		// A result of zero or less, for example actionContainer still at X 0 giving -35dp, falls
		// back to a fixed 280dp maximum.
		if (headerWidth > 0) {
			((TextView) headerView.findViewById(ViewIds2.header_title)).setMaxWidth(headerWidth);
			// Requests a redraw so the new maximum width takes effect on screen.
			headerView.invalidate();
		}
		else
		((TextView) headerView.findViewById(ViewIds2.header_title)).setMaxWidth(UiUtils.dpToPixels(currContext, 280));

	}


}
