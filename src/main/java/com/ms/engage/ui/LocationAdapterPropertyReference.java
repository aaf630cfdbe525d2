package com.ms.engage.ui;

import unnamed.fvi;
import unnamed.gjq;
import unnamed.gkp;
import unnamed.gmx;
import unnamed.gyx;

/**
 * Property reference for LocationScreen's locationAdapter: d() reads it, a(Object) writes it, and
 * the value passed must be a LocationAdapter or the cast throws.
 */
@fvi(a = 3, b = {1, 1, 10}, c = {1, 0, 2})
final class LocationAdapterPropertyReference extends gjq {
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

    private LocationAdapterPropertyReference(LocationScreen screen) {
        super(screen);
    }
}
