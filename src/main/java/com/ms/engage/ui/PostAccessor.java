package com.ms.engage.ui;

import unnamed.Announcement;
import kotlin.Metadata;
import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import org.jetbrains.annotations.Nullable;

/**
 * Mutable property reference to mPost on the activity held in receiver; get and set go through
 * the activity's static accessors.
 */
@Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2}) final class PostAccessor extends MutablePropertyReference0 {
	@Override public final void set(@Nullable Object obj) {
		// The value is cast to Announcement, so a non-null value of another type throws
		// ClassCastException.
		NewReaderPostDetailActivity.setPost((NewReaderPostDetailActivity) this.receiver,
				(Announcement) obj);
	}

	@Override @Nullable public final Object get() {
		// Needs receiver to be a NewReaderPostDetailActivity, or the cast fails.
		return NewReaderPostDetailActivity.getPost((NewReaderPostDetailActivity) this.receiver);
	}

	@Override public final String getName() {
		return "mPost";
	}

	@Override public final String getSignature() {
		return "getMPost()Lcom/ms/engage/Cache/Post;";
	}

	@Override public final KDeclarationContainer getOwner() {
		return Reflection.getOrCreateKotlinClass(NewReaderPostDetailActivity.class);
	}

	private PostAccessor(NewReaderPostDetailActivity fragmentActivity) {
		super(fragmentActivity);
	}
}
