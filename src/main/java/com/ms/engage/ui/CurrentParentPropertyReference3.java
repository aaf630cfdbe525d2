package com.ms.engage.ui;

import unnamed.KotlinMetadata;
import unnamed.MenuItem3;
import unnamed.Nullable2;
import unnamed.OwnerType;
import unnamed.PropertyAccessor;
import unnamed.ReflectionUtil;

/**
 * Property reference to the activity's currentParent. It reads and writes the value through the
 * activity's static accessors, using the receiver it is bound to.
 */
@KotlinMetadata(
        mv = {1, 1, 10},
        bv = {1, 0, 2},
        k = 3
)
final class CurrentParentPropertyReference3 extends PropertyAccessor {
    @Override
    public final void set(@Nullable2 Object value) {
        // A non-null value that is not a MenuItem3 throws ClassCastException here.
        NewReaderPostDetailActivity.setCurrentParent((NewReaderPostDetailActivity) this.receiver, (MenuItem3) value);
    }

    @Override
    @Nullable2
    public final Object get() {
        return NewReaderPostDetailActivity.getCurrentParent((NewReaderPostDetailActivity) this.receiver);
    }

    private CurrentParentPropertyReference3(NewReaderPostDetailActivity activity) {
        super(activity);
    }

    @Override
    public final String name() {
        return "currentParent";
    }

    @Override
    public final String signature() {
        return "getCurrentParent()Lunnamed/MenuItem3;";
    }

    @Override
    public final OwnerType owner() {
        return ReflectionUtil.ownerOf(NewReaderPostDetailActivity.class);
    }
}
