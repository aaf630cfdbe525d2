/*
 * Tab host in which each tab shows a fragment inside one container frame. setup with a Context and
 * FragmentManager builds the tab widget and content views when they are missing and records the
 * fragment manager; addTabWithFragment then registers a TabInfo for each tab. onAttachedToWindow
 * detaches the fragments of inactive tabs and shows the current one. Later tab changes go through
 * switchToTab, which in one transaction detaches the last tab's fragment and attaches or creates
 * the new one. While the view is off the window the attached flag blocks fragment work, and tab
 * changes only reach the caller's listener.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

public class CustomFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
	/**
	 * The frame that fragments are added to; its id is containerId.
	 */
	private FrameLayout tabContent;
	private final ArrayList<TabInfo> tabs = new ArrayList<>();
	private Context context;
	private FragmentManager fragmentManager;
	/**
	 * Read from android:inflatedId in the layout, or 0 if that is absent; the three-argument setup
	 * overrides it.
	 */
	private int containerId;
	/**
	 * The tab whose fragment is currently attached; null until the first switch.
	 */
	private TabInfo lastTab;
	private OnTabChangeListener tabChangeListener;
	/**
	 * True between attaching to the window and detaching from it; fragment transactions are built
	 * only while it is true.
	 */
	private boolean attached;
	
	public CustomFragmentTabHost(Context context) {
		super(context,null);
		readContainerId(context, null);
	}
	
	public CustomFragmentTabHost(Context context, AttributeSet attrs) {
		super(context,attrs);
		readContainerId(context, attrs);
	}

	private void readContainerId(Context context, AttributeSet attrs) {
		TypedArray attributesArray = context.obtainStyledAttributes(
                attrs,
                new int[] { android.R.attr.inflatedId },
                0,
                0);
                
        containerId = attributesArray.getResourceId(0, 0);
        attributesArray.recycle();
		
        // Uses the super method because the override below only stores the caller's listener; the
        // host itself always receives onTabChanged first.
        super.setOnTabChangedListener(this);
	}

	/**
	 * Builds a vertical layout that holds the TabWidget, a zero-size tabcontent frame that TabHost
	 * requires, and the frame that actually holds the fragments.
	 */
	private void createTabStructure(Context context) {
		// Build the tab widget and content views only if they are not there yet.
		if (findViewById(android.R.id.tabs) == null) {
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);
			addView(ll, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			
			TabWidget tw = new TabWidget(context);
			tw.setId(android.R.id.tabs);
            tw.setOrientation(TabWidget.HORIZONTAL);
            ll.addView(tw, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0));

            FrameLayout fl = new FrameLayout(context);
            fl.setId(android.R.id.tabcontent);
            ll.addView(fl, new LinearLayout.LayoutParams(0, 0, 0));

            // The weight of 1 gives the fragment frame all the height left below the tab widget.
            tabContent = fl = new FrameLayout(context);
            tabContent.setId(containerId);
            ll.addView(fl, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
		}
	}
	
	@Deprecated
	@Override
	public void setup() {
		throw new IllegalStateException("Must call setup() that takes a Context and FragmentManager");
	}
	
	public void setup(Context context, FragmentManager fragmentManager) {
		createTabStructure(context);
		super.setup();
		this.context = context;
		this.fragmentManager = fragmentManager;
		// If createTabStructure built no frame, initTabContent looks it up by containerId and
		// throws when none exists.
		initTabContent();
	}
	
	public void setup(Context context, FragmentManager fragmentManager, int containerId) {
		createTabStructure(context);
		super.setup();
		this.context = context;
		this.fragmentManager = fragmentManager;
		this.containerId = containerId;
		initTabContent();
		// Gives the container frame the id passed in, replacing the one read from the attributes.
		tabContent.setId(containerId);
		// We must have an ID to be able to save/restore our state.  If
		// the caller hasn't given us one, just make up one.
		if (getId() == View.NO_ID) {
			setId(android.R.id.tabhost);
		}
	}

	private void initTabContent() {
		if (tabContent == null) {
			tabContent = (FrameLayout) findViewById(containerId);
			if (tabContent == null) {
				throw new IllegalStateException("No tab content FrameLayout found for id " + containerId);
			}
		}
	}

	@Override
	public void setOnTabChangedListener(OnTabChangeListener l) {
		tabChangeListener = l;
	}

	public final void addTabWithFragment(TabSpec tabSpec, Class<?> clss, Bundle args) {
		// TabHost needs content for each spec; DummyTabContent fills that slot while the real
		// content is the fragment in the container.
		tabSpec.setContent(new DummyTabContent(context));
        String tag = tabSpec.getTag();
        
        TabInfo info = new TabInfo(tag, clss, args);
        
        if (attached) {
            // If we are already attached to the window, then check to make
            // sure this tab's fragment is inactive if it exists.
            info.fragment = fragmentManager.findFragmentByTag(tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.detach(info.fragment);
                ft.commitAllowingStateLoss();
            }
        }
        
        // The tab is added to the list before addTab, because addTab can fire onTabChanged and
        // switchToTab throws for a tag that is not in the list.
        tabs.add(info);
		addTab(tabSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		String currentTab = getCurrentTabTag();
		// Falls back to the first registered tab when the host reports no current tag.
		if (currentTab == null && !tabs.isEmpty()) {
			currentTab = tabs.get(0).tag;
		}
		
		// Go through all tabs and make sure their fragments match
        // the correct state.
		FragmentTransaction ft = null;
		for (int i=0; i<tabs.size(); i++) {
			TabInfo tab = tabs.get(i);
			// Links each TabInfo to the fragment the manager already holds under its tag, so an
			// existing fragment is reused rather than created again.
			tab.fragment = fragmentManager.findFragmentByTag(tab.tag);
			if(tab.fragment != null && !tab.fragment.isDetached()){
				if(tab.tag.equals(currentTab)){
					// The current tab's live fragment stays attached and becomes lastTab, so
					// switchToTab below finds no change and adds nothing.
					lastTab = tab;
				}else{
					if(ft == null){
						ft = fragmentManager.beginTransaction();
					}
					ft.detach(tab.fragment);
				}
			}
		}
		// Set before switchToTab so that onTabChanged handles fragments from now on.
		attached = true;
		
		ft = switchToTab(currentTab, ft);
		if(ft != null){
			ft.commitAllowingStateLoss();
			// Runs the transaction at once, so the fragments are in place when this method
			// returns.
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		attached = false;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superSyate = super.onSaveInstanceState();
		TabHostSavedState saveState = new TabHostSavedState(superSyate);
		// Only the current tab's tag is saved; onRestoreInstanceState selects that tab again.
		saveState.tabTag = getCurrentTabTag();
		return saveState;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast relies on the state having been produced by onSaveInstanceState above.
		TabHostSavedState savedState = (TabHostSavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		setCurrentTabByTag(savedState.tabTag);
	}

	@Override
	public void onTabChanged(String tag) {
		if(attached){
			// commitAllowingStateLoss lets the switch go through even after the activity has saved
			// its state.
			FragmentTransaction ft = switchToTab(tag,null);
			if(ft != null){
				ft.commitAllowingStateLoss();
			}
		}
		if(tabChangeListener != null){
			tabChangeListener.onTabChanged(tag);
		}
	}
	
	private FragmentTransaction switchToTab(String tabId, FragmentTransaction ft){
		TabInfo newTab = null;
		// If tags repeat, the scan keeps the last match.
		for (int i = 0; i < tabs.size(); i++) {
			TabInfo tab = tabs.get(i);
            if (tab.tag.equals(tabId)) {
            	newTab = tab;
            }
		}
		if (newTab == null) {
            throw new IllegalStateException("No tab known for tag " + tabId);
        }
        // Choosing the tab already shown builds no transaction, and the ft passed in, which may be
        // null, is returned unchanged.
        if (lastTab != newTab) {
        	if (ft == null) {
        		ft = fragmentManager.beginTransaction();
            }
            if (lastTab != null && lastTab.fragment != null) {
            	ft.detach(lastTab.fragment);
            }
            if (newTab != null) {
            	if (newTab.fragment == null) {
            		// On a tab's first visit its fragment is created from the class name and args
            		// and added under the tab's tag, which is the tag findFragmentByTag uses
            		// later.
            		newTab.fragment = Fragment.instantiate(context, newTab.clazz.getName(), newTab.args);
                    ft.add(containerId, newTab.fragment, newTab.tag);
                } else {
                    ft.attach(newTab.fragment);
                }
            }
            lastTab = newTab;
        }
        return ft;
	}

}
