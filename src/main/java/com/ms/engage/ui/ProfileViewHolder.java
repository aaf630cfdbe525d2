/*
 * Plain holder for a profile row's drawee image, title text and icon views, with no logic.
 */
package com.ms.engage.ui;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

final class ProfileViewHolder {
    SimpleDraweeView draweeView;
    TextView titleView;
    ImageView iconView;
}
