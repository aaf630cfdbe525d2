/*
 * Exposes the currentParent value of one NewReaderPostDetailActivity as a writable Kotlin property
 * reference bound to that instance. Reads and writes go through the activity's static accessors,
 * and the owner, name and signature methods describe the property to Kotlin reflection.
 */
package com.ms.engage.ui;

import unnamed.MenuItem3;
import kotlin.reflect.KDeclarationContainer;
import kotlin.Metadata;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference0;
import org.jetbrains.annotations.Nullable;

@Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2})
final /* synthetic */ class CurrentParentPropertyRefB extends MutablePropertyReference0 {
    @Override
    @Nullable
    public final Object get() {
        // The receiver set by the constructor is cast back to the activity here. The returned
        // MenuItem3 may be null.
        return NewReaderPostDetailActivity.getCurrentParent((NewReaderPostDetailActivity) this.receiver);
    }

    @Override
    public final void set(@Nullable Object obj) {
        // Anything other than a MenuItem3 or null fails the cast before setCurrentParent is
        // called.
        NewReaderPostDetailActivity.setCurrentParent((NewReaderPostDetailActivity) this.receiver, (MenuItem3) obj);
    }

    @Override
    public final KDeclarationContainer getOwner() {
        // The owner is the activity's Kotlin class, the same type the receiver is cast to in get
        // and set.
        return Reflection.getOrCreateKotlinClass(NewReaderPostDetailActivity.class);
    }

    @Override
    public final String getName() {
        return "currentParent";
    }

    @Override
    public final String getSignature() {
        // No-argument getter descriptor returning MenuItem3, which must match the name
        // currentParent.
        return "getCurrentParent()Lcom/ms/engage/model/MenuItem3;";
    }

    private CurrentParentPropertyRefB(NewReaderPostDetailActivity newReaderPostDetailActivity) {
        // The activity becomes the bound receiver that every accessor call uses.
        super(newReaderPostDetailActivity);
    }
}
