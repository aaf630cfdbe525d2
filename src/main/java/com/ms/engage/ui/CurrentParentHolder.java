package com.ms.engage.ui;

import unnamed.MenuItem3;
import kotlin.Metadata;
import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import org.jetbrains.annotations.Nullable;

/**
 * Mutable property reference to currentParent on the activity held in receiver; get and set go
 * through the activity's static accessors.
 */
@Metadata(k = 3, mv = {1, 1, 10}, bv = {1, 0, 2}) final class CurrentParentHolder extends MutablePropertyReference0 {
	@Override public final void set(@Nullable Object obj) {
		// The value is cast to MenuItem3, so a non-null value of another type throws
		// ClassCastException.
		NewReaderPostDetailActivity.setCurrentParent((NewReaderPostDetailActivity) this.receiver,
				(MenuItem3) obj);
	}

	@Override @Nullable public final Object get() {
		// Needs receiver to be a NewReaderPostDetailActivity, or the cast fails.
		return NewReaderPostDetailActivity.getCurrentParent((NewReaderPostDetailActivity) this.receiver);
	}

	@Override public final String getName() {
		return "currentParent";
	}

	@Override public final String getSignature() {
		return "getCurrentParent()Lunnamed/MenuItem3;";
	}

	@Override public final KDeclarationContainer getOwner() {
		return Reflection.getOrCreateKotlinClass(NewReaderPostDetailActivity.class);
	}

	private CurrentParentHolder(NewReaderPostDetailActivity fragmentActivity) {
		super(fragmentActivity);
	}
}
