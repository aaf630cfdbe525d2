/*
 * Caches the views of one reaction member row, so a recycled row skips the findViewById lookups.
 */
package com.ms.engage.ui;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

final class ChildViewHolder {
    TextView nameView;
    SimpleDraweeView avatarView;
    TextView subtitleView;
    TextView badgeView;
}
