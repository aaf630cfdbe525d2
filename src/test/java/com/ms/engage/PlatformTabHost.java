package com.ms.engage;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The platform's own tab host for every test and screen (robolectric.properties): Robolectric's
 * stand-in for it selects no tab, which the screens with tabs (SelectColleaguesScreen,
 * ProjectDetailsView) read as a device's tab host gives it.
 */
@Implements(TabHost.class)
public class PlatformTabHost extends ShadowViewGroup {

    /** The platform's own tab of a tab host, whose indicator the tab host then shows. */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
