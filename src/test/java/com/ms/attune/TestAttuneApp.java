package com.ms.attune;

import com.facebook.soloader.SoLoader;

/**
 * The application under Robolectric: Robolectric takes a class named Test + the manifest's
 * application class from the test sources in its place. SoLoader cannot load Fresco's native
 * libraries on the host, so its test mode is set before the app boots; the rest is the app's own
 * start.
 */
public class TestAttuneApp extends AttuneApp {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
