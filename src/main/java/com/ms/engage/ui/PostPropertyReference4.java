package com.ms.engage.ui;

import unnamed.Announcement;
import unnamed.KotlinMetadata;
import unnamed.Nullable2;
import unnamed.OwnerType;
import unnamed.PropertyAccessor;
import unnamed.ReflectionUtil;

/**
 * Property reference to the activity's mPost. It reads and writes the value through the activity's
 * static accessors, using the receiver it is bound to.
 */
@KotlinMetadata(
        mv = {1, 1, 10},
        bv = {1, 0, 2},
        k = 3
)
final class PostPropertyReference4 extends PropertyAccessor {
    @Override
    public final void set(@Nullable2 Object value) {
        // A non-null value that is not an Announcement throws ClassCastException here.
        NewReaderPostDetailActivity.setPost((NewReaderPostDetailActivity) this.receiver, (Announcement) value);
    }

    @Override
    @Nullable2
    public final Object get() {
        return NewReaderPostDetailActivity.getMPost((NewReaderPostDetailActivity) this.receiver);
    }

    private PostPropertyReference4(NewReaderPostDetailActivity activity) {
        super(activity);
    }

    @Override
    public final String name() {
        return "mPost";
    }

    @Override
    public final String signature() {
        return "getMPost()Lcom/ms/engage/Cache/Post;";
    }

    @Override
    public final OwnerType owner() {
        return ReflectionUtil.ownerOf(NewReaderPostDetailActivity.class);
    }
}
