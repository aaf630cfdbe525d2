/*
 * Previews a typed message with a special effect and returns the chosen effect to the screen that
 * opened it. start() launches it for a result with request code 3001. onCreate shows the typed
 * text, or a placeholder when the text is empty, and then greys out the Send button and removes
 * its listener. Two pagers, one for effects and one for previews, get adapters and page listeners,
 * and a dot indicator is added beneath them. Sending returns selectedEffect under SELECTED_EFFECT
 * with MAComposeScreen.ACTIVITY_RESULT_CODE. The back key and the home arrow only close the
 * screen.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.tour.DotIndicator;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.NonClicableViewPager;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;

public class SpecialEffectPreviewActivity  extends EngageBaseActivity {


	public static final String KEY_TYPED_MSG = "key_typed_msg";
	NonClicableViewPager effectPager;
	com.ms.engage.tour.PageIndicator tour;
	private TextView messageView;
	private ToolbarManager toolbarHelper;
	/**
	 * This value is returned as the result; it starts as balloons.
	 */
	String selectedEffect = EFFECT_BALLOONS;
	private WeakReference<SpecialEffectPreviewActivity> activityReference;
	/**
	 * Passed to the indicator as its slide count, so two dots are shown.
	 */
	private int tourStartIndex = 2;
	/**
	 * Mode and level are applied to the indicator only when they differ from 1, so the current
	 * values leave its default style and size in place.
	 */
	private int tourEffectMode = 1;
	private int tourEffectLevel = 1;

	/**
	 * The caller must match request code 3001 in onActivityResult; the message is passed under
	 * KEY_TYPED_MSG.
	 */
	public static void start(EngageBaseActivity context, String meeageSt) {
		Intent intent = new Intent(context, SpecialEffectPreviewActivity.class);
		intent.putExtra(KEY_TYPED_MSG, meeageSt);
		context.startActivityForResult(intent, 3001);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityReference = new WeakReference<>(this);
		setContentView(ResourceIds.special_effect_preview);

		Toolbar toolbar = findViewById(ViewIds2.effect_toolbar);
		toolbarHelper = new ToolbarManager(activityReference.get(), toolbar);
		toolbarHelper.setTitleWithBack("Message with Special Effect", (AppCompatActivity) activityReference.get(), true);
		toolbarHelper.addButton(StringIds.send, getString(StringIds.send), new EffectPreviewClickListener(this));
		// The toolbar's action button view is fetched so it can be recoloured and, for an empty
		// message, made inert.
		TextView title = toolbar.findViewById(ViewIds2.toolbar_action_btn);


		messageView = findViewById(ViewIds2.effect_message);
		// Requires KEY_TYPED_MSG to be a non-null string; an empty string selects placeholder text
		// and a disabled Send.
		if (getIntent().getStringExtra(KEY_TYPED_MSG).equals("")) {
			messageView.setText("Your text here");
			// A package name containing "officechat" selects the alternate colour set for the
			// button text.
			if (getPackageName().contains("officechat")) {
				title.setTextColor(ContextCompat.getColor(activityReference.get(), ColorIds.officechat_disabled_text));
			} else {
				title.setTextColor(ContextCompat.getColor(activityReference.get(), ColorIds.disabled_text));
			}
			// With the listener removed, tapping Send on an empty message does nothing.
			title.setOnClickListener(null);
		} else {
			messageView.setText(getIntent().getStringExtra(KEY_TYPED_MSG));
			if (getPackageName().contains("officechat")) {
				title.setTextColor(ContextCompat.getColor(activityReference.get(), ColorIds.officechat_enabled_text));
			} else {
				title.setTextColor(ContextCompat.getColor(activityReference.get(), ColorIds.enabled_text));
			}
		}
		effectPager =  findViewById(ViewIds2.effect_pager);
		effectPager.setAdapter(new EffectPagerAdapter(this, (byte) 0));

		ViewPager previewPager =  findViewById(ViewIds2.preview_pager);
		previewPager.setAdapter(new EffectPreviewPagerAdapter(this));
		previewPager.addOnPageChangeListener(new EffectPreviewPageListener(this));
		populateNotificationList();

		effectPager.addOnPageChangeListener(new EffectPageTitleListener(this));
	}
	public final static String SELECTED_EFFECT = "selectedEffect";
	public final static String EFFECT_BALLOONS = "effectBalloons";
	public final static String EFFECT_CONFETTI = "effectConfetti";
	/**
	 * Places the selected effect in the result intent before finishing, so the caller receives it.
	 */
	final void setupPopup() {
		Intent intent = new Intent();
		intent.putExtra(SELECTED_EFFECT, selectedEffect);
		setResult(MAComposeScreen.ACTIVITY_RESULT_CODE, intent);

		isNavigating = true;
		finish();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Send sets the result and then closes; the home arrow closes without setting one, so the
        // caller gets Activity.RESULT_CANCELED by default.
        if(item.getItemId() == ViewIds2.action_send) {
			Intent intent = new Intent();
			intent.putExtra(SELECTED_EFFECT, selectedEffect);
			setResult(MAComposeScreen.ACTIVITY_RESULT_CODE, intent);
			resetModes();
        }
		if (item.getItemId() == android.R.id.home) {
            resetModes();
        }
        return true;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closes the screen without setting a result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resetModes();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
	/**
	 * Finishes the screen and then applies the exit transition to it.
	 */
	private void resetModes() {
		isNavigating = true;
		finish();
		UiUtils.applyExitTransition(activityReference.get());
    }
	/**
	 * Creates the DotIndicator only once, adds its view to indicator_container and sets its slide
	 * count; style and size change only when the fields are not 1.
	 */
	private void populateNotificationList() {

		if (tour == null) {
			tour = new DotIndicator();
		}

		FrameLayout layout =  findViewById(ViewIds2.indicator_container);
		layout.addView(tour.createView(this));
		tour.setSlideCount(tourStartIndex);

		if (tourEffectMode != 1) {
			tour.setStyle(tourEffectMode);
		}

		if (tourEffectLevel != 1) {
			tour.setSize(tourEffectLevel);
		}
	}
}
