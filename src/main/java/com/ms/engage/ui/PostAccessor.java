package com.ms.engage.ui;

import unnamed.Announcement;
import unnamed.ClassMetadata;
import unnamed.MutablePropertyRef;
import unnamed.ReflectionSupport;
import unnamed.DeclarationContainer;
import unnamed.Nullable2;

/**
 * Mutable property reference to mPost on the activity held in activityRef; get and set go through
 * the activity's static accessors.
 */
@ClassMetadata(kind = 3, metadataVersion = {1, 1, 10}, bytecodeVersion = {1, 0, 2}) final class PostAccessor extends MutablePropertyRef {
	@Override public final void set(@Nullable2 Object obj) {
		// The value is cast to Announcement, so a non-null value of another type throws
		// ClassCastException.
		NewReaderPostDetailActivity.setPost((NewReaderPostDetailActivity) this.activityRef,
				(Announcement) obj);
	}

	@Override @Nullable2 public final Object get() {
		// Needs activityRef to be a NewReaderPostDetailActivity, or the cast fails.
		return NewReaderPostDetailActivity.getPost((NewReaderPostDetailActivity) this.activityRef);
	}

	@Override public final String getName() {
		return "mPost";
	}

	@Override public final String getSignature() {
		return "getMPost()Lcom/ms/engage/Cache/Post;";
	}

	@Override public final DeclarationContainer getOwner() {
		return ReflectionSupport.getKotlinClass(NewReaderPostDetailActivity.class);
	}

	private PostAccessor(NewReaderPostDetailActivity fragmentActivity) {
		super(fragmentActivity);
	}
}
