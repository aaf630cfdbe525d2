/*
 * Binds the mPost property of one NewReaderPostDetailActivity as a Kotlin mutable property
 * reference. Reading calls the activity's static getMPost and writing calls setPost, each on the
 * receiver supplied at construction. getName, getSignature and getOwner report the property name,
 * the getter descriptor and the owning class.
 */
package com.ms.engage.ui;

import unnamed.Announcement;
import kotlin.Metadata;
import org.jetbrains.annotations.Nullable;
import kotlin.reflect.KDeclarationContainer;
import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;

@Metadata(
        mv = {1, 1, 10},
        bv = {1, 0, 2},
        k = 3
)
final class PostPropertyReference6 extends MutablePropertyReference0 {
    @Override
    public final void set(@Nullable Object value) {
        // A non-null value of a type other than Announcement throws ClassCastException at this
        // cast.
        NewReaderPostDetailActivity.setPost((NewReaderPostDetailActivity) this.receiver, (Announcement) value);
    }

    @Override
    @Nullable
    public final Object get() {
        return NewReaderPostDetailActivity.getMPost((NewReaderPostDetailActivity) this.receiver);
    }

    private PostPropertyReference6(NewReaderPostDetailActivity activity) {
        super(activity);
    }

    @Override
    public final String getName() {
        return "mPost";
    }

    @Override
    public final String getSignature() {
        return "getMPost()Lcom/ms/engage/Cache/Post;";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(NewReaderPostDetailActivity.class);
    }
}
