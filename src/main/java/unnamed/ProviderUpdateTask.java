/*
 * Registers GeoLocator's shared listener for one provider, every 50,000 ms with no distance
 * threshold, reading both shared fields when run.
 */
package unnamed;

final class ProviderUpdateTask implements Runnable {
    final String provider;

    ProviderUpdateTask(String s) {
        this.provider = s;
    }

    @Override
    public final void run() {
        GeoLocator.locationManager.requestLocationUpdates(this.provider,
                50000L, 0, GeoLocator.listener);
    }
}
