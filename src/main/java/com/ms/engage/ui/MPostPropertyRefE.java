package com.ms.engage.ui;

import unnamed.DeclarationContainer;
import unnamed.KotlinMetadata;
import unnamed.KotlinReflection;
import unnamed.MutablePropertyReference;
import unnamed.Nullable;
import unnamed.Post;

/**
 * Mutable reference to the mPost property of the receiver activity. get and set forward to the
 * activity's static getPost and setPost.
 */
@KotlinMetadata(kind = 3, metadataVersion = {1, 1, 10}, bytecodeVersion = {1, 0, 2})
final /* synthetic */ class MPostPropertyRefE extends MutablePropertyReference {
    @Override
    @Nullable
    public final Object get() {
        return NewReaderPostDetailActivity.getPost((NewReaderPostDetailActivity) this.receiver);
    }

    @Override
    public final void set(@Nullable Object obj) {
        // Only Post instances or null pass this cast. Other types throw ClassCastException.
        NewReaderPostDetailActivity.setPost((NewReaderPostDetailActivity) this.receiver, (Post) obj);
    }

    @Override
    public final DeclarationContainer getOwner() {
        return KotlinReflection.kotlinClass(NewReaderPostDetailActivity.class);
    }

    @Override
    public final String getName() {
        return "mPost";
    }

    @Override
    public final String getSignature() {
        // The descriptor describes a getter with no arguments that returns Post. Keep it in step
        // with the name mPost.
        return "getMPost()Lcom/ms/engage/Cache/Post;";
    }

    private MPostPropertyRefE(NewReaderPostDetailActivity newReaderPostDetailActivity) {
        super(newReaderPostDetailActivity);
    }
}
