/*
 * Layout transition listener that removes the container's LayoutTransition once a transition ends,
 * so later layout changes in that container are not animated until a transition is set again.
 */
package com.ms.engage.ui;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

final class TransitionEndListener implements LayoutTransition.TransitionListener {
    final ChatMessageAdapter adapter;
    TransitionEndListener(ChatMessageAdapter chatMessageAdapter) {
        this.adapter = chatMessageAdapter;
    }

    @Override
    public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
    }

    @Override
    public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
        container.setLayoutTransition(null);
    }
}
