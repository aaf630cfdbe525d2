/*
 * Application class extending EngageApp that stores itself in the instance field it inherits and
 * enables MultiDex.
 */
package com.ms.attune;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.ms.engage.EngageApp;

import java.lang.ref.SoftReference;

public class AttuneApp extends EngageApp {

    public static String appName = "AttunesApp";

    @Override
    public void onCreate() {
        super.onCreate();
        instance = new SoftReference<>(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, because MultiDex needs the base context attached
        // before it can load the extra dex files.
        MultiDex.install(this);
    }
}
