/*
 * Provides a writable Kotlin property reference to the mPost value of a single
 * NewReaderPostDetailActivity. get and set go through the activity's static getPost and setPost,
 * and getName and getSignature name the property for reflection.
 */
package com.ms.engage.ui;

import kotlin.reflect.KDeclarationContainer;
import kotlin.Metadata;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference0;
import org.jetbrains.annotations.Nullable;
import unnamed.Post;

@Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2})
final /* synthetic */ class MPostPropertyRefE extends MutablePropertyReference0 {
    @Override
    @Nullable
    public final Object get() {
        // A null Post is returned unchanged to the caller.
        return NewReaderPostDetailActivity.getPost((NewReaderPostDetailActivity) this.receiver);
    }

    @Override
    public final void set(@Nullable Object obj) {
        // The cast accepts a Post or null. Any other argument throws ClassCastException.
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

    private MPostPropertyRefE(NewReaderPostDetailActivity newReaderPostDetailActivity) {
        super(newReaderPostDetailActivity);
    }
}
