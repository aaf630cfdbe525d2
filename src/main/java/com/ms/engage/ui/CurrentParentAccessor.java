package com.ms.engage.ui;

import unnamed.MenuItem3;
import unnamed.ClassMetadata;
import unnamed.MutablePropertyRef;
import unnamed.ReflectionSupport;
import unnamed.DeclarationContainer;
import unnamed.Nullable2;

/**
 * Mutable property reference to currentParent on the activity held in activityRef; get and set go
 * through the activity's static accessors.
 */
@ClassMetadata(kind = 3, metadataVersion = {1, 1, 10}, bytecodeVersion = {1, 0, 2}) final class CurrentParentAccessor extends MutablePropertyRef {
	@Override public final void set(@Nullable2 Object obj) {
		// The value is cast to MenuItem3, so a non-null value of another type throws
		// ClassCastException.
		NewReaderPostDetailActivity.setCurrentParent((NewReaderPostDetailActivity) this.activityRef,
				(MenuItem3) obj);
	}

	@Override @Nullable2 public final Object get() {
		// Needs activityRef to be a NewReaderPostDetailActivity, or the cast fails.
		return NewReaderPostDetailActivity.getCurrentParent((NewReaderPostDetailActivity) this.activityRef);
	}

	@Override public final String getName() {
		return "currentParent";
	}

	@Override public final String getSignature() {
		return "getCurrentParent()Lunnamed/MenuItem3;";
	}

	@Override public final DeclarationContainer getOwner() {
		return ReflectionSupport.getKotlinClass(NewReaderPostDetailActivity.class);
	}

	private CurrentParentAccessor(NewReaderPostDetailActivity fragmentActivity) {
		super(fragmentActivity);
	}
}
