/*
 * Turns the mPost value of one NewReaderPostDetailActivity into a mutable Kotlin property
 * reference. Each read or write casts the bound receiver back to the activity and calls its static
 * getPost or setPost.
 */
package com.ms.engage.ui;

import kotlin.reflect.KDeclarationContainer;
import kotlin.Metadata;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference0;
import org.jetbrains.annotations.Nullable;
import unnamed.Post;

@Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2})
final /* synthetic */ class MPostPropertyRefF extends MutablePropertyReference0 {
    @Override
    @Nullable
    public final Object get() {
        // The value is read at call time, so later changes to the activity's Post are visible.
        return NewReaderPostDetailActivity.getPost((NewReaderPostDetailActivity) this.receiver);
    }

    @Override
    public final void set(@Nullable Object obj) {
        // Non-Post arguments fail the cast with ClassCastException, while null is passed on.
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

    private MPostPropertyRefF(NewReaderPostDetailActivity newReaderPostDetailActivity) {
        super(newReaderPostDetailActivity);
    }
}
