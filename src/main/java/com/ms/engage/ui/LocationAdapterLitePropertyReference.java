/*
 * Bound Kotlin property reference whose receiver is one LocationScreen, passed to the superclass
 * constructor; get and set go through LocationScreen's static accessors. getName, getSignature and
 * getOwner give the property name, the JVM getter signature and the declaring class that Kotlin
 * reflection uses to identify it.
 */
package com.ms.engage.ui;

import kotlin.Metadata;
import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import org.jetbrains.annotations.Nullable;

/**
 * Reads and writes the same LocationScreen locationAdapter property as
 * LocationAdapterPropertyReference; the value passed to set(Object) must be a LocationAdapter here
 * too.
 */
@Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2})
final class LocationAdapterLitePropertyReference extends MutablePropertyReference0 {
    @Override
    @Nullable
    public final Object get() {
        // The receiver must be a LocationScreen or the cast throws.
        return LocationScreen.getLocationAdapter((LocationScreen) this.receiver);
    }

    @Override
    public final void set(@Nullable Object value) {
        LocationScreen.setLocationAdapter((LocationScreen) this.receiver, (LocationAdapter) value);
    }

    @Override
    public final String getName() {
        return "locationAdapter";
    }

    @Override
    public final String getSignature() {
        return "getLocationAdapter()Lcom/ms/engage/ui/LocationAdapter;";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        // Reports LocationScreen as the class that declares the property.
        return Reflection.getOrCreateKotlinClass(LocationScreen.class);
    }

    private LocationAdapterLitePropertyReference(LocationScreen screen) {
        super(screen);
    }
}
