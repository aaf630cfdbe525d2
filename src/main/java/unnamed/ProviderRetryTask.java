/*
 * Registers GeoLocator's shared listener with its shared LocationManager for one provider, every
 * 50,000 ms, with no distance threshold.
 */
package unnamed;

final class ProviderRetryTask implements Runnable {
    final String provider;

    ProviderRetryTask(String s) {
        this.provider = s;
    }

    /**
     * Reads manager and listener when it runs, so a later getCurrentLocation2 call may already
     * have replaced them.
     */
    @Override
    public final void run() {
        GeoLocator.locationManager.requestLocationUpdates(this.provider,
                50000, 0, GeoLocator.listener);

    }
}
