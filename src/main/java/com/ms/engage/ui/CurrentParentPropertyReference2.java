/*
 * Binds the currentParent property of a single NewReaderPostDetailActivity as a Kotlin mutable
 * property reference. Reads and writes go through the activity's static getCurrentParent and
 * setCurrentParent, using the receiver given to the constructor. The name, signature and owner
 * overrides give Kotlin reflection the property name, its getter descriptor and the activity
 * class.
 */
package com.ms.engage.ui;

import kotlin.Metadata;
import unnamed.MenuItem3;
import org.jetbrains.annotations.Nullable;
import kotlin.reflect.KDeclarationContainer;
import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;

@Metadata(
        mv = {1, 1, 10},
        bv = {1, 0, 2},
        k = 3
)
final class CurrentParentPropertyReference2 extends MutablePropertyReference0 {
    @Override
    public final void set(@Nullable Object value) {
        // A non-null value that is not a MenuItem3 fails the cast with ClassCastException, and
        // null is forwarded unchanged.
        NewReaderPostDetailActivity.setCurrentParent((NewReaderPostDetailActivity) this.receiver, (MenuItem3) value);
    }

    @Override
    @Nullable
    public final Object get() {
        return NewReaderPostDetailActivity.getCurrentParent((NewReaderPostDetailActivity) this.receiver);
    }

    private CurrentParentPropertyReference2(NewReaderPostDetailActivity activity) {
        super(activity);
    }

    @Override
    public final String getName() {
        return "currentParent";
    }

    @Override
    public final String getSignature() {
        // The class name is converted from dotted to slash form at runtime to build the JVM type
        // descriptor.
        return "getCurrentParent()L" + MenuItem3.class.getName().replace('.', '/') + ";";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(NewReaderPostDetailActivity.class);
    }
}
