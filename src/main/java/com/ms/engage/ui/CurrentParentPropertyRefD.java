/*
 * Wraps the currentParent field of one NewReaderPostDetailActivity in a mutable Kotlin property
 * reference. Reads and writes both pass through the activity's static accessors on the receiver
 * kept by the superclass. The name and signature methods let reflection match the reference to
 * that property.
 */
package com.ms.engage.ui;

import unnamed.MenuItem3;
import kotlin.reflect.KDeclarationContainer;
import kotlin.Metadata;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference0;
import org.jetbrains.annotations.Nullable;

@Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2})
final /* synthetic */ class CurrentParentPropertyRefD extends MutablePropertyReference0 {
    @Override
    @Nullable
    public final Object get() {
        // Reads through the static getCurrentParent, so the value seen is the activity's current
        // one at the time of the call.
        return NewReaderPostDetailActivity.getCurrentParent((NewReaderPostDetailActivity) this.receiver);
    }

    @Override
    public final void set(@Nullable Object obj) {
        // The cast accepts a MenuItem3 or null. Any other object throws ClassCastException.
        NewReaderPostDetailActivity.setCurrentParent((NewReaderPostDetailActivity) this.receiver, (MenuItem3) obj);
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(NewReaderPostDetailActivity.class);
    }

    @Override
    public final String getName() {
        return "currentParent";
    }

    @Override
    public final String getSignature() {
        // Descriptor of the no-argument getter returning MenuItem3, which must match
        // getName.
        return "getCurrentParent()Lcom/ms/engage/model/MenuItem3;";
    }

    private CurrentParentPropertyRefD(NewReaderPostDetailActivity newReaderPostDetailActivity) {
        // The superclass stores the activity as the receiver that get and set later cast back.
        super(newReaderPostDetailActivity);
    }
}
