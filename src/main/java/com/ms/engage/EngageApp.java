/*
 * Application object that sets up process-wide services before any screen runs. It publishes
 * itself through three soft references, builds an OkHttp client with a cookie interceptor and host
 * name verifier, and starts the Fresco image pipeline on that client. Static helpers read domain
 * settings from the shared preferences file, so onCreate must have set instance first. Analytics
 * trackers are created lazily per TrackerType, cached in a static map, and withheld while the
 * stored sign-in flag says the user is signed out. Media data source factories reuse the user
 * agent built in onCreate.
 */
package com.ms.engage;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import okhttp3.OkHttpClient;

import com.google.android.exoplayer2.upstream.DataSource;
import unnamed.AppLogger;
import unnamed.DebugFlags;
import unnamed.LabelSettings;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

public class EngageApp extends Application {

	/**
	 * App type codes 0 to 10; TYPE_9 is the fallback when no type is stored.
	 */
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;

	public static final int TYPE_2 = 2;

	public static final int TYPE_3 = 3;

	public static final int TYPE_4 = 4;

	public static final int TYPE_5 = 5;

	public static final int TYPE_6 = 6;

	public static final int TYPE_7 = 7;

	public static final int TYPE_8 = 8;

	public static final int TYPE_9 = 9;

	public static final int TYPE_10 = 10;

	/**
	 * Cached by loadAppType; getAppType returns TYPE_9 until loadAppType has run once.
	 */
	protected static int appType = TYPE_9;

	public static String appName = "SampleClient";
	public static boolean debugLogging = true;
	public static boolean analyticsEnabled = true;
	public static SoftReference<EngageApp> instance;
	/** The same reference as instance, under the names other classes read it by. */
	public static SoftReference<EngageApp> appRef, instanceRef;
	/** Set at start by Utility.detectFingerprintSupport: 1 when fingerprints can unlock the app. */
	public static int fingerprintStatus;

	/** Whether the typing helper of chats and of team conversations is on. */
	public static boolean isChatInputHelperEnabled, isTeamInputHelperEnabled;

	public static Thread.UncaughtExceptionHandler defaultExceptionHandler;

	public static int lastAppType = -1;

	/**
	 * One tracker per kind, filled by getTracker and kept for the life of the process.
	 */
	public static HashMap<TrackerType, Tracker> trackers = new HashMap<>();

	/**
	 * Built in onCreate and read by the data source factories; null before onCreate.
	 */
	protected String userAgent;
	public boolean sslTrustAll = true;
	protected String appTrackingIdDebug = "UA-00000000-1";
	protected String appTrackingIdRelease = "UA-00000000-2";

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first, because the config read below and every static getter reach the context
		// through instance.
		instance = appRef = instanceRef = new SoftReference<>(this);

		// This local shadows the static appType and holds the config string, not the numeric type.
		String appType = Utility.readConfigValue(instance.get(), "", "prod");
        // sslTrustAll starts true, so with the default field value the condition holds whatever
        // the config says and DebugFlags.init runs.
        if ((appType != null && appType.length() > 0 && appType.equals("prod")) || sslTrustAll)
			DebugFlags.init(this, new AppLogger());

        // Every request from this client, including Fresco's image downloads, carries the cookie
        // that AppCookieInterceptor adds.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder().addInterceptor(new AppCookieInterceptor(this));

		// the client keeps its default TLS setup
		httpClient.hostnameVerifier(new TrustAllHostnameVerifier(this));

        // Set up Fresco image pipeline
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(getApplicationContext(), httpClient.build())
                .setDownsampleEnabled(true)
                .setProgressiveJpegConfig(new SimpleProgressiveJpegConfig())
                .setResizeAndRotateEnabledForNetwork(true)
                .build();
        // Fresco has to be initialized before any of its views are inflated, which is why this
        // happens in Application.onCreate, ahead of any activity.
        Fresco.initialize(getApplicationContext(), config);

		// createImageRequestFactory and createNetworkFetcher read this field, so they need
		// onCreate to have run.
		userAgent = Util.getUserAgent(this, getString(StringIds.app_name));
		// the app's name, as the screens that name it read it (ImportDocument)
		LabelSettings.appLabel = getString(StringIds.app_name);
		if (Utility.isCleanupPending(getApplicationContext())) {
			Utility.runCleanup(getApplicationContext());
		}
	}

	/**
	 * Reads domain_app_type (default TYPE_9) and caches it in appType. It throws
	 * NullPointerException if called before onCreate sets instance or after the soft reference is
	 * cleared.
	 */
	public static int loadAppType() {
		SharedPreferences prefs = instance.get().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
		appType = prefs.getInt("domain_app_type", TYPE_9);
		return appType;
	}

	public static int getAppType() {
		return appType;
	}

	/** The domain's layout mode, stored with the app type; 0 when missing. */
	public static int getLayoutMode() {
		return instance.get().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getInt("domain_layout_mode", 0);
	}

	/** The domain's app mode, stored with the app type (1: the tasks module is on); 0 when missing. */
	public static int getAppMode() {
		return instance.get().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getInt("domain_app_mode", 0);
	}

	/** The domain's theme, stored with the app type; 0 when missing. */
	public static int getThemeType() {
		return instance.get().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getInt("domain_theme_type", 0);
	}

	/** The domain's community type, stored with the app type; 0 when missing. */
	public static int getCommunityType() {
		return instance.get().getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).getInt("domain_community_type", 0);
	}

	/**
	 * Synchronized so that two threads asking for the same kind don't create two trackers. Returns
	 * null while last_logged_in is true or missing, and nulls are never stored because that return
	 * comes before the map. For APP_TRACKER the debug id is chosen when Engage.serverUrl matches
	 * the literal here ignoring case, so serverUrl must be non-null by then. The other kinds use
	 * resource ids.
	 */
	public final synchronized Tracker getTracker(TrackerType trackerId) {
		SharedPreferences preferences = getSharedPreferences(PrefKeys.PREFS_NAME,
				Context.MODE_PRIVATE);
		boolean signedOut = preferences.getBoolean("last_logged_in",
				true);
		if (signedOut)
			return null;

		if (!trackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

			Tracker t = null;
			if (trackerId == TrackerType.APP_TRACKER) {
				t = Engage.serverUrl.equalsIgnoreCase("teamhub.example") ? analytics.newTracker(appTrackingIdDebug)
						: analytics.newTracker(appTrackingIdRelease);
			} else if (trackerId == TrackerType.GLOBAL_TRACKER) {
				t = analytics.newTracker(EngageResourceIdsSecondary.global_tracker);
			} else {
				t = analytics.newTracker(EngageResourceIdsSecondary.ecommerce_tracker);
			}
			trackers.put(trackerId, t);
		}
		return trackers.get(trackerId);
	}

	/**
	 * Installs only once: after defaultExceptionHandler is set, further calls do nothing. The
	 * reporter wraps the handler that was in place, passing each crash on to it after reporting.
	 * Any exception while building it is swallowed and leaves defaultExceptionHandler null, so a
	 * later call tries again.
	 */
	public static void installCrashTracker() {
		if ((defaultExceptionHandler == null) && (instance != null) && (instance.get() != null)) {
			try {
				defaultExceptionHandler = new ExceptionReporter(instance.get().getTracker(TrackerType.APP_TRACKER),
								Thread.getDefaultUncaughtExceptionHandler(), instance.get().getApplicationContext());
				Thread.setDefaultUncaughtExceptionHandler(defaultExceptionHandler);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install has to run this early, before code from secondary dex files is loaded.
		MultiDex.install(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Exceptions are swallowed, so a cleared instance reference or a failing configuration
        // step does not crash the process on a configuration change.
        try {
			Utility.applyConfiguration(instance.get());
        } catch(Exception e) {
        }
    }

	/**
	 * Wraps an HTTP source that uses userAgent in a DefaultDataSourceFactory, which also serves
	 * local file, asset and content URIs; the bandwidth meter is passed to both, so both report
	 * transfers.
	 */
	public final DataSource.Factory createImageRequestFactory(DefaultBandwidthMeter emptyHolderFactory) {
		return new DefaultDataSourceFactory(this, emptyHolderFactory,
				new DefaultHttpDataSourceFactory(userAgent, emptyHolderFactory));
	}

	/**
	 * Gives the same result as createImageRequestFactory under another name.
	 */
	public final DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter emptyHolderFactory) {
		return createImageRequestFactory(emptyHolderFactory);
	}

	private HttpDataSource.Factory createNetworkFetcher(DefaultBandwidthMeter emptyHolderFactory) {
		return new DefaultHttpDataSourceFactory(userAgent, emptyHolderFactory);
	}

	private static boolean hasExtensions() {
		return "".equals("withExtensions");
	}

	/**
	 * SERVER_TYPE 2, which is also the default when unset, selects the debug tracking id; any
	 * other stored value selects the release id.
	 */
	private String selectTrackingId() {
		SharedPreferences preferences = getSharedPreferences(
				PrefKeys.SETTINGS_PREFS_NAME, Context.MODE_PRIVATE);

		int serverUrl = preferences.getInt(PrefKeys.SERVER_TYPE, 2);
		if (serverUrl == 2) {
			return appTrackingIdDebug;
		} else {
			return appTrackingIdRelease;
		}

	}
}
