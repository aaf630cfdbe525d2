package com.ms.engage.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Gives a screen the app's common font (assets/helvetica.ttf, bold text
 * assets/HelveticaBold.otf).
 */
public final class FontUtility {

    private FontUtility() {
    }

    /** Sets the common font on every text view of the activity's content. */
    public static void setCommanFont(Activity activity) {
        if (activity == null) {
            return;
        }
        Typeface regular = Typeface.createFromAsset(activity.getAssets(), "helvetica.ttf");
        Typeface bold = Typeface.createFromAsset(activity.getAssets(), "HelveticaBold.otf");
        applyFont(activity.findViewById(android.R.id.content), regular, bold);
    }

    private static void applyFont(View view, Typeface regular, Typeface bold) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            textView.setTypeface(current != null && current.isBold() ? bold : regular);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i), regular, bold);
            }
        }
    }
}
