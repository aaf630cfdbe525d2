/*
 * Obtains a single location fix from either the GPS or the network provider. A start method
 * registers this listener with a 2000 ms minimum interval and no minimum distance, records which
 * provider is active, and schedules a LocationTimeoutTask that stops the updates after 30 seconds
 * on the Timer's own thread. The first fix or the timeout then calls stopUpdates, which is
 * synchronized because both the location callback and the timer thread reach it.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;

public final class LocationTracker implements LocationListener
{
    public static final int PROVIDER_GPS = 0;
    public static final int PROVIDER_NETWORK = 1;
    /**
     * Static, so every instance shares it; it is read and written only through the three helpers
     * below.
     */
    private static OpenCloseListener sharedCallback;
    /**
     * Holds 2000, the same interval that the request calls pass as a literal.
     */
    private final int minUpdateIntervalMs;
    private LocationManager locationManager;
    private Context context;
    private Timer fallbackTimer;
    /**
     * Provider in use, PROVIDER_GPS (0) or PROVIDER_NETWORK (1); the timeout task reads it to stop
     * the matching registration.
     */
    int activeProvider;
    
    private LocationTracker(final Context context) {
        this.minUpdateIntervalMs = 2000;
        this.context = context;
    }
    
    /**
     * Any Throwable, such as the SecurityException thrown when location permission is missing, is
     * logged, not thrown.
     */
    private void startGpsUpdates() {
        try {
            this.locationManager = (LocationManager)this.context.getSystemService("location");
            this.locationManager.requestLocationUpdates("gps", 2000L, 0.0f, this);
            (this.fallbackTimer = new Timer()).schedule(new LocationTimeoutTask(this), 30000L);
            this.activeProvider = 0;
        }
        catch (Throwable t) {
            ErrorLogger.log(t);
        }
    }
    
    private void startNetworkUpdates() {
        try {
            this.locationManager = (LocationManager)this.context.getSystemService("location");
            this.locationManager.requestLocationUpdates("network", 2000L, 0.0f, this);
            (this.fallbackTimer = new Timer()).schedule(new LocationTimeoutTask(this), 30000L);
            this.activeProvider = 1;
        }
        catch (Throwable t) {
            ErrorLogger.log(t);
        }
    }
    
    /**
     * Performs the same steps as startGpsUpdates, but failures propagate to the caller.
     */
    private void startGpsUpdatesUnguarded() {
        this.locationManager = (LocationManager)this.context.getSystemService("location");
        this.locationManager.requestLocationUpdates("gps", 2000L, 0.0f, this);
        (this.fallbackTimer = new Timer()).schedule(new LocationTimeoutTask(this), 30000L);
        this.activeProvider = 0;
    }
    
    private static OpenCloseListener getSharedCallback() {
        return LocationTracker.sharedCallback;
    }
    
    private static void setSharedCallback(final OpenCloseListener sharedCallback) {
        LocationTracker.sharedCallback = sharedCallback;
    }
    
    private static void clearSharedCallback() {
        LocationTracker.sharedCallback = null;
    }
    
    @Override
    public final void onLocationChanged(final Location location) {
        if (this.activeProvider == 0) {
            final String s = "My current location is: Latitude = " + location.getLatitude() + "Longitude = " + location.getLongitude() + "Accuracy = " + location.getAccuracy();
            final LocationFix locationFix = new LocationFix();
            locationFix.latitude = location.getLatitude();
            locationFix.longitude = location.getLongitude();
            locationFix.accuracy = (int)location.getAccuracy();
            this.stopUpdates(this.activeProvider);
            return;
        }
        if (this.activeProvider == 1) {
            final LocationFix locationFix2 = new LocationFix();
            new StringBuilder("MyLocation :: ").append(location);
            locationFix2.latitude = location.getLatitude();
            locationFix2.longitude = location.getLongitude();
            locationFix2.accuracy = (int)location.getAccuracy();
            this.stopUpdates(this.activeProvider);
        }
    }
    
    @Override
    public final void onProviderDisabled(final String s) {
    }
    
    @Override
    public final void onProviderEnabled(final String s) {
    }
    
    @Override
    public final void onStatusChanged(final String s, final int n, final Bundle bundle) {
    }
    
    public final synchronized void stopUpdates(final int i) {
        new StringBuilder("unregister loctype :: ").append(i).append(" where as type is ").append(this.activeProvider);
        // Acts only when i matches the active provider and updates are still registered, so a late
        // timeout for a stopped or different provider does nothing.
        if (this.locationManager != null && this.activeProvider == i) {
            if (this.fallbackTimer != null) {
                // Cancelling the timer keeps the pending timeout from firing after a fix has
                // arrived.
                this.fallbackTimer.cancel();
                this.fallbackTimer = null;
            }
            this.locationManager.removeUpdates(this);
            // Cleared so that a second call returns without acting.
            this.locationManager = null;
        }
    }
}
