/*
 * Exposes one NewReaderPostDetailActivity's mPost as a mutable Kotlin property reference. The
 * receiver kept by the superclass is cast back to the activity on every get and set, which call
 * its static getPost and setPost.
 */
package com.ms.engage.ui;

import kotlin.reflect.KDeclarationContainer;
import kotlin.Metadata;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference0;
import org.jetbrains.annotations.Nullable;
import unnamed.Post;

@Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2})
final /* synthetic */ class MPostPropertyRefD extends MutablePropertyReference0 {
    @Override
    @Nullable
    public final Object get() {
        return NewReaderPostDetailActivity.getPost((NewReaderPostDetailActivity) this.receiver);
    }

    @Override
    public final void set(@Nullable Object obj) {
        // A ClassCastException is thrown here for anything other than a Post or null.
        NewReaderPostDetailActivity.setPost((NewReaderPostDetailActivity) this.receiver, (Post) obj);
    }

    @Override
    public final KDeclarationContainer getOwner() {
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

    private MPostPropertyRefD(NewReaderPostDetailActivity newReaderPostDetailActivity) {
        // The activity is stored as the bound receiver that both accessors cast back.
        super(newReaderPostDetailActivity);
    }
}
