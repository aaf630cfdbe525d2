/*
 * Makes a container's layout animation one-shot. When any transition on the container ends, its
 * LayoutTransition is removed, so later child changes there appear without animation. Transition
 * starts need no handling.
 */
package com.ms.engage.ui;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

/**
 * The type Layout transition end listener.
 *
 */
final class LayoutTransitionEndListener implements LayoutTransition.TransitionListener{
	final ChatMessageAdapter2 adapter;

	LayoutTransitionEndListener(ChatMessageAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
	}

	@Override
	public final void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
		container.setLayoutTransition(null);
	}	
}
