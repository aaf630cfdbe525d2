package com.ms.engage.widget;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * The empty content each tab of a CustomFragmentTabHost gets: the tab's real content is its
 * fragment.
 */
final class DummyTabContent implements TabHost.TabContentFactory {

    private final Context context;

    DummyTabContent(Context context) {
        this.context = context;
    }

    @Override
    public View createTabContent(String tag) {
        View v = new View(context);
        v.setMinimumWidth(0);
        v.setMinimumHeight(0);
        return v;
    }
}
