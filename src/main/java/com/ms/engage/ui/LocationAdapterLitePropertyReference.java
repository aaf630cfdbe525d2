package com.ms.engage.ui;

import unnamed.fvi;
import unnamed.gjq;
import unnamed.gkp;
import unnamed.gmx;
import unnamed.gyx;

/**
 * Reads and writes the same LocationScreen locationAdapter property as
 * LocationAdapterPropertyReference; the value passed to a(Object) must be a LocationAdapter here
 * too.
 */
@fvi(a = 3, b = {1, 1, 10}, c = {1, 0, 2})
final class LocationAdapterLitePropertyReference extends gjq {
    @Override
    @gyx
    public final Object d() {
        return LocationScreen.getLocationAdapter((LocationScreen) this.a);
    }

    @Override
    public final void a(@gyx Object value) {
        LocationScreen.setLocationAdapter((LocationScreen) this.a, (LocationAdapter) value);
    }

    @Override
    public final String a() {
        return "locationAdapter";
    }

    @Override
    public final String b() {
        return "getLocationAdapter()Lcom/ms/engage/ui/LocationAdapter;";
    }

    @Override
    public final gmx c() {
        return gkp.a(LocationScreen.class);
    }

    private LocationAdapterLitePropertyReference(LocationScreen screen) {
        super(screen);
    }
}
