package com.ms.engage.ui;

import unnamed.MenuItem3;
import unnamed.DeclarationContainer;
import unnamed.KotlinMetadata;
import unnamed.KotlinReflection;
import unnamed.MutablePropertyReference;
import unnamed.Nullable;

/**
 * Mutable reference to the currentParent property of the receiver activity. get may return null,
 * and set forwards to the activity's static setter.
 */
@KotlinMetadata(kind = 3, metadataVersion = {1, 1, 10}, bytecodeVersion = {1, 0, 2})
final /* synthetic */ class CurrentParentPropertyRef extends MutablePropertyReference {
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
    public final DeclarationContainer getOwner() {
        return KotlinReflection.kotlinClass(NewReaderPostDetailActivity.class);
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
