/*
 * Runs a full-screen slide tour in a pager whose slides a subclass supplies through addSlides and
 * addSlide. onCreate reads the launch extras, wires the buttons and attaches a FragmentAdapter
 * over the shared fragments list. It then calls addSlides and, when there is not exactly one
 * slide, builds a page indicator. updateButtons decides which of the skip, next and done buttons
 * show, from the current page and two flags. The button flags, paging lock and page index are
 * saved in onSaveInstanceState and read back when the activity is recreated. Enter-style keys
 * advance the pager or, on the last page, call onDonePressed.
 */
package com.ms.engage.tour;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.AppIntroViewPager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.ui.EngageBaseActivity;

import java.util.List;
import java.util.Vector;

public abstract class AppIntro extends EngageBaseActivity {

    private static final int MODE_ONE = 1;
    private static final int MODE_TWO = 2;
    /**
     * The same list the adapter is given, so slides added through addSlide appear in the pager
     * once the adapter is notified.
     */
    private final List<Fragment> fragments = new Vector<>();
    AppIntroViewPager pager;
    PageIndicator indicator;
    Vibrator vibrator;
    boolean pagingBlocked = false;
    int animationSpeed = 20;
    private View nextButton;
    private View skipButton;
    private View doneButton;
    private FragmentAdapter adapter;
    private int currentItem;
    private boolean skipButtonEnabled = true;
    /**
     * Keeps the progress flag while paging is locked, so that updatePagingLock(false) can reapply
     * it.
     */
    boolean baseProgressButtonEnabled = true;
    boolean progressButtonEnabled = true;
    /**
     * Set once in onCreate after addSlides. updateButtons treats index slideCount - 1 as the last
     * page.
     */
    int slideCount;
    /**
     * MODE_ONE means the indicator keeps its default. Any other value is passed on to it.
     */
    private int indicatorStyle = 1;
    private int indicatorSize = 1;
    /**
     * Both are read from the launch extras in onCreate before addSlides runs, so subclasses can
     * branch on them there.
     */
    protected boolean fromLogin = false;
    protected boolean fromReminder = false;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, which is why this comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFullScreen2();

        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.appIntroLayout);
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            fromLogin = b.getBoolean("from_login");
            fromReminder = b.getBoolean("fromReminder", false);
        }

        nextButton = findViewById(ViewIds2.nextButton);
        skipButton = findViewById(ViewIds2.skipButton);
        doneButton = findViewById(ViewIds2.doneButton);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        adapter = new FragmentAdapter(super.getSupportFragmentManager(), fragments);

        pager = findViewById(ViewIds2.introPager);
        pager.setAdapter(adapter);
        // When launched from login, the next button keeps the text from the layout.
        if(!fromLogin) {
            ((Button)nextButton).setText(StringIds.introNextText);
        }
        // These keys match the ones written in onSaveInstanceState. "nextEnabled" carries the
        // value of isPagingEnabled.
        if (savedInstanceState != null) {
            super.onRestoreInstanceState(savedInstanceState);
            baseProgressButtonEnabled = savedInstanceState
                    .getBoolean("baseProgressButtonEnabled");
            progressButtonEnabled = savedInstanceState
                    .getBoolean("progressButtonEnabled");
            skipButtonEnabled = savedInstanceState
                    .getBoolean("skipButtonEnabled");
            currentItem = savedInstanceState.getInt("currentItem");
            pager.setPagingEnabled(savedInstanceState.getBoolean("nextEnabled"));
            pager.setNextPagingEnabled(savedInstanceState
                    .getBoolean("nextPagingEnabled"));
            pager.setLockPage(savedInstanceState.getInt("lockPage"));
        }
        // Configure the button click listeners
        nextButton.setOnClickListener(new NextClickListener(this));
        skipButton.setOnClickListener(new DoneClickListener(this));
        doneButton.setOnClickListener(new BackClickListener(this));


        // Instantiate new Adapter
        adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        // Instantiate a ViewPager
        pager = findViewById(ViewIds2.introPager);
        // Attach the adapter to the viewpager
        pager.setAdapter(adapter);

        pager.addOnPageChangeListener(new PageChangeListener(this));

        // Zero on a fresh start, otherwise the index saved before recreation.
        pager.setCurrentItem(currentItem);
        // Slow down scrolling between slides
        pager.setScrollDurationFactor(2.0);

        // Must come after the adapter is created, because addSlide notifies the adapter.
        addSlides();

        slideCount = fragments.size();

        // No indicator is shown for a single slide
        if (slideCount == 1) {
            // With one slide, index 0 equals slideCount - 1. So if progress is enabled, only the
            // done button shows.
            updateButtons(progressButtonEnabled);
            return;
        } else if (indicator == null) {
            // Created only if no indicator was set earlier. With zero slides an indicator is still
            // built, with a count of 0.
            indicator = new DotIndicator();
        }
        FrameLayout indicatorContainer = findViewById(ViewIds2.indicatorContainer);
        indicatorContainer.addView(indicator.createView(this));
        indicator.setSlideCount(slideCount);

        // Applies the style and size that setIndicatorStyle stored during addSlides, because the
        // indicator did not exist at that point.
        if (indicatorStyle != MODE_ONE) {
            indicator.setStyle(indicatorStyle);
        }

        if (indicatorSize != MODE_ONE) {
            indicator.setSize(indicatorSize);
        }
    }

    private void setSlowScrolling() {
        pager.setScrollDurationFactor(2.0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each key must match its reader in onCreate and in restoreState.
        super.onSaveInstanceState(outState);
        outState.putBoolean("baseProgressButtonEnabled",
                baseProgressButtonEnabled);
        outState.putBoolean("progressButtonEnabled", progressButtonEnabled);
        outState.putBoolean("skipButtonEnabled", skipButtonEnabled);
        outState.putBoolean("nextEnabled", pager.isPagingEnabled());
        outState.putBoolean("nextPagingEnabled", pager.isNextPagingEnabled());
        outState.putInt("lockPage", pager.getLockPage());
        outState.putInt("currentItem", pager.getCurrentItem());
    }

    /**
     * Performs the same restore as onCreate, for a pager that already exists.
     */
    private void restoreState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        baseProgressButtonEnabled = savedInstanceState
                .getBoolean("baseProgressButtonEnabled");
        progressButtonEnabled = savedInstanceState
                .getBoolean("progressButtonEnabled");
        skipButtonEnabled = savedInstanceState
                .getBoolean("skipButtonEnabled");
        currentItem = savedInstanceState.getInt("currentItem");
        pager.setPagingEnabled(savedInstanceState.getBoolean("nextEnabled"));
        pager.setNextPagingEnabled(savedInstanceState
                .getBoolean("nextPagingEnabled"));
        pager.setLockPage(savedInstanceState.getInt("lockPage"));
    }

    private AppIntroViewPager getPager() {
        return pager;
    }

    private void setupIndicator() {
        if (indicator == null) {
            indicator = new DotIndicator();
        }
        FrameLayout indicatorContainer = findViewById(ViewIds2.indicatorContainer);
        indicatorContainer.addView(indicator.createView(this));
        indicator.setSlideCount(slideCount);

        if (indicatorStyle != MODE_ONE) {
            indicator.setStyle(indicatorStyle);
        }

        if (indicatorSize != MODE_ONE) {
            indicator.setSize(indicatorSize);
        }
    }

    /**
     * The adapter must already exist, so this works from addSlides onward but not before onCreate
     * creates the adapter.
     */
    public final void addSlide(Fragment fragment) {
        fragments.add(fragment);
        adapter.notifyDataSetChanged();
    }

    /**
     * Used to get list of loaded fragments from within the adapter.
     *
     * @return - A list of all fragments in this app intro.
     */
    private List<Fragment> getFragments() {
        return adapter.getFragments();
    }

    private boolean isProgressEnabled() {
        return progressButtonEnabled;
    }

    private boolean isSkipEnabled() {
        return skipButtonEnabled;
    }

    /**
     * Set visibility of view.
     *
     * @param view    The View
     * @param visible whether the view is shown
     */
    private static void setViewVisible(View view, boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space, so the bottom bar does not shift.
        if (visible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.INVISIBLE);
    }

    private void setOffscreenLimit(int limit) {
        pager.setOffscreenPageLimit(limit);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                ViewPager pager = findViewById(ViewIds2.introPager);
                // Example: with three slides on index 2, 2 equals 3 - 1, so done is triggered; on
                // index 0 the pager moves to 1. Returns false, so the key is not reported as
                // consumed.
                if (pager.getCurrentItem() == (pager.getAdapter().getCount() - 1)) {
                    onDonePressed();
                } else {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }

                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Stores the flag, then sets visibility. With progress on, the last page shows only done, and
     * other pages show skip plus next if skipButtonEnabled is set. With progress off, only next
     * can show.
     */
    void updateButtons(boolean isProgressEnabled) {
        progressButtonEnabled = isProgressEnabled;
        if (isProgressEnabled) {
            if (pager.getCurrentItem() == slideCount - 1) { // Last slide
                setViewVisible(skipButton, false);
                setViewVisible(doneButton, true);
                setViewVisible(nextButton, false);

            } else {
                setViewVisible(skipButton, true);
                setViewVisible(doneButton, false);
                // Next follows skipButtonEnabled, so after populateMessageList it stays hidden on
                // every page.
                setViewVisible(nextButton, skipButtonEnabled);
            }
        } else {
            setViewVisible(skipButton, false);
            setViewVisible(doneButton, false);
            setViewVisible(nextButton, skipButtonEnabled);
        }
    }

    private void setBackgroundColor2(int color) {
        LinearLayout bottomBar = findViewById(ViewIds2.bottomBar);
        bottomBar.setBackgroundColor(color);
    }

    private void setFullScreen2() {
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Disables and hides the next button.
     */
    public final void populateMessageList() {
        // Clearing the flag keeps the next button hidden on every later updateButtons call, not
        // only on this one.
        skipButtonEnabled = false;
        setViewVisible(nextButton, false);
    }

    /**
     * Updates the visibility of the progress buttons.
     *
     * @param lockEnabled True if the progress buttons are enabled.
     */
    @Deprecated
    private void refreshButtons(boolean lockEnabled) {
        updateButtons(lockEnabled);
    }

    private void setPagingBlocked(boolean blocked) {
        pagingBlocked = blocked;
    }

    private void setAnimationSpeed(int speed) {
        animationSpeed = speed;
    }

    /**
     * Sets the page indicator.
     *
     * @param indicator The custom {@link PageIndicator}.
     */
    private void setIndicator(PageIndicator indicator) {
        this.indicator = indicator;
    }

    private void setDefaultTransformer() {
        pager.setPageTransformer(true, new PageTransformerAdapter(Transformers.DEFAULT));
    }

    private void setDepthTransformer() {
        pager.setPageTransformer(true, new PageTransformerAdapter(Transformers.DEPTH));
    }

    public final void populateChatList() {
        pager.setPageTransformer(true, new PageTransformerAdapter(Transformers.ALTERNATE));
    }

    /**
     * The values are stored even when no indicator exists yet, so onCreate can apply them once it
     * builds one.
     */
    public final void setIndicatorStyle(int indicatorStyle, int indicatorSize) {
        this.indicatorStyle = indicatorStyle;
        this.indicatorSize = indicatorSize;
        if (indicator != null) {
            if (indicatorStyle != MODE_ONE) {
                indicator.setStyle(indicatorStyle);
            }
            if (indicatorSize != MODE_ONE) {
                indicator.setSize(indicatorSize);
            }
        }
    }

    /**
     * Locks or unlocks paging.
     *
     * @param lock true to lock paging and false to unlock it.
     */
    private void updatePagingLock(boolean lock) {
        // Paging Locked
        if (lock) {
            // Locking sets the current progress flag aside without changing button visibility.
            baseProgressButtonEnabled = progressButtonEnabled;
        } else {

            // Unlocking reapplies the saved flag to the buttons before paging is turned back on.
            updateButtons(baseProgressButtonEnabled);
        }
        // Paging is enabled exactly when it is not locked.
        pager.setPagingEnabled(!lock);
    }

    /* Methods that need to be overriden */
    public abstract void setupPopup();

    public abstract void addSlides(); // method to override for adding slides.

    public abstract void onDonePressed(); // Called when the last slide is confirmed

    public abstract void resetModes();

    public abstract void populateNotificationList();
}
