package com.ms.engage.ui;

import unnamed.MenuItem3;
import kotlin.reflect.KDeclarationContainer;
import kotlin.Metadata;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference0;
import org.jetbrains.annotations.Nullable;

/**
 * Mutable reference to the currentParent property of the receiver activity. get may return null,
 * and set forwards to the activity's static setter.
 */
@Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2})
final /* synthetic */ class CurrentParentPropertyRef extends MutablePropertyReference0 {
    @Override
    @Nullable
    public final Object get() {
        return NewReaderPostDetailActivity.getCurrentParent((NewReaderPostDetailActivity) this.receiver);
    }

    @Override
    public final void set(@Nullable Object obj) {
        // The cast throws ClassCastException for anything other than a MenuItem3, and null
        // is passed on unchanged.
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
        // The descriptor names the no-argument getter returning MenuItem3, matching the
        // name currentParent.
        return "getCurrentParent()Lcom/ms/engage/model/MenuItem3;";
    }

    private CurrentParentPropertyRef(NewReaderPostDetailActivity newReaderPostDetailActivity) {
        super(newReaderPostDetailActivity);
    }
}
