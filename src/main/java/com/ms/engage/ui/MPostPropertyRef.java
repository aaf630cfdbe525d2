/*
 * Gives Kotlin code a writable property reference to the mPost value of one
 * NewReaderPostDetailActivity. get calls the activity's static getPost and set calls setPost, both
 * on the receiver stored at construction.
 */
package com.ms.engage.ui;

import kotlin.reflect.KDeclarationContainer;
import kotlin.Metadata;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference0;
import org.jetbrains.annotations.Nullable;
import unnamed.Post;

@Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2})
final /* synthetic */ class MPostPropertyRef extends MutablePropertyReference0 {
    @Override
    @Nullable
    public final Object get() {
        // The result may be null, as the annotation allows.
        return NewReaderPostDetailActivity.getPost((NewReaderPostDetailActivity) this.receiver);
    }

    @Override
    public final void set(@Nullable Object obj) {
        // Only a Post or null passes the cast. Any other object throws ClassCastException before
        // setPost runs.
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

    private MPostPropertyRef(NewReaderPostDetailActivity newReaderPostDetailActivity) {
        super(newReaderPostDetailActivity);
    }
}
