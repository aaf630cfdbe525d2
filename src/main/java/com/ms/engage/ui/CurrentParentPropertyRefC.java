/*
 * Binds the currentParent MenuItem3 of a single NewReaderPostDetailActivity to a mutable Kotlin
 * property reference. get and set cast the saved receiver back to the activity and call its static
 * getCurrentParent and setCurrentParent. getOwner, getName and getSignature let Kotlin reflection
 * identify the property.
 */
package com.ms.engage.ui;

import unnamed.MenuItem3;
import kotlin.reflect.KDeclarationContainer;
import kotlin.Metadata;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference0;
import org.jetbrains.annotations.Nullable;

@Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2})
final /* synthetic */ class CurrentParentPropertyRefC extends MutablePropertyReference0 {
    @Override
    @Nullable
    public final Object get() {
        // Returns whatever the activity currently holds, null included, without copying or
        // checking it.
        return NewReaderPostDetailActivity.getCurrentParent((NewReaderPostDetailActivity) this.receiver);
    }

    @Override
    public final void set(@Nullable Object obj) {
        // A non-MenuItem3 argument throws ClassCastException, and null is accepted as is.
        NewReaderPostDetailActivity.setCurrentParent((NewReaderPostDetailActivity) this.receiver, (MenuItem3) obj);
    }

    @Override
    public final KDeclarationContainer getOwner() {
        // The owner reported to reflection is the Kotlin class of the activity whose accessors get
        // and set call.
        return Reflection.getOrCreateKotlinClass(NewReaderPostDetailActivity.class);
    }

    @Override
    public final String getName() {
        return "currentParent";
    }

    @Override
    public final String getSignature() {
        // The getter descriptor takes no arguments and returns MenuItem3, consistent with
        // currentParent.
        return "getCurrentParent()Lcom/ms/engage/model/MenuItem3;";
    }

    private CurrentParentPropertyRefC(NewReaderPostDetailActivity newReaderPostDetailActivity) {
        super(newReaderPostDetailActivity);
    }
}
