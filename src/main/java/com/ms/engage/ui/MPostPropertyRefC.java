/*
 * Binds the mPost value of one NewReaderPostDetailActivity to a writable Kotlin property
 * reference. Reads go through getPost and writes go through setPost, while the name and signature
 * methods identify the property to reflection.
 */
package com.ms.engage.ui;

import kotlin.reflect.KDeclarationContainer;
import kotlin.Metadata;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference0;
import org.jetbrains.annotations.Nullable;
import unnamed.Post;

@Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2})
final /* synthetic */ class MPostPropertyRefC extends MutablePropertyReference0 {
    @Override
    @Nullable
    public final Object get() {
        return NewReaderPostDetailActivity.getPost((NewReaderPostDetailActivity) this.receiver);
    }

    @Override
    public final void set(@Nullable Object obj) {
        // The cast lets a Post or null through and rejects any other object with
        // ClassCastException.
        NewReaderPostDetailActivity.setPost((NewReaderPostDetailActivity) this.receiver, (Post) obj);
    }

    @Override
    public final KDeclarationContainer getOwner() {
        // The owner is the Kotlin class of the activity that get and set cast the receiver to.
        return Reflection.getOrCreateKotlinClass(NewReaderPostDetailActivity.class);
    }

    @Override
    public final String getName() {
        return "mPost";
    }

    @Override
    public final String getSignature() {
        return "getMPost()Lcom/ms/engage/Cache/Post;";
    }

    private MPostPropertyRefC(NewReaderPostDetailActivity newReaderPostDetailActivity) {
        super(newReaderPostDetailActivity);
    }
}
