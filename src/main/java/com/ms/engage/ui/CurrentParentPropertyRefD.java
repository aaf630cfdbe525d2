package com.ms.engage.ui;

import unnamed.MenuItem3;
import unnamed.DeclarationContainer;
import unnamed.KotlinMetadata;
import unnamed.KotlinReflection;
import unnamed.MutablePropertyReference;
import unnamed.Nullable;

/**
 * Mutable reference to the currentParent property of the receiver activity. Reads and writes
 * delegate to static accessors on that activity, and get may return null.
 */
@KotlinMetadata(kind = 3, metadataVersion = {1, 1, 10}, bytecodeVersion = {1, 0, 2})
final /* synthetic */ class CurrentParentPropertyRefD extends MutablePropertyReference {
    @Override
    @Nullable
    public final Object get() {
        return NewReaderPostDetailActivity.getCurrentParent((NewReaderPostDetailActivity) this.receiver);
    }

    @Override
    public final void set(@Nullable Object obj) {
        // The cast accepts a MenuItem3 or null. Any other object throws ClassCastException.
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
        // Descriptor of the no-argument getter returning MenuItem3, which must match
        // getName.
        return "getCurrentParent()Lcom/ms/engage/model/MenuItem3;";
    }

    private CurrentParentPropertyRefD(NewReaderPostDetailActivity newReaderPostDetailActivity) {
        super(newReaderPostDetailActivity);
    }
}
