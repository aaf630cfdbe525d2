package com.ms.engage.tour;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Makes tour slides from a layout: as it is, or (through SlideBuilder) with a title, an image and
 * a text put into it.
 */
public final class SlideFactory {

    static final String ARG_LAYOUT = "layout";
    static final String ARG_TITLE = "title";
    static final String ARG_IMAGE = "image";
    static final String ARG_TEXT = "text";

    private SlideFactory() {
    }

    /** A slide showing this layout. */
    public static Fragment create(int layoutResId) {
        Bundle args = new Bundle();
        args.putInt(ARG_LAYOUT, layoutResId);
        Slide slide = new Slide();
        slide.setArguments(args);
        return slide;
    }

    /** A tour page: its layout, with the title, image and text below one another when given. */
    public static class Slide extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = getArguments();
            View root = inflater.inflate(args.getInt(ARG_LAYOUT), container, false);
            if (!args.containsKey(ARG_TITLE) || !(root instanceof ViewGroup)) {
                return root;
            }
            LinearLayout content = new LinearLayout(getActivity());
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            int padding = (int) (24 * getResources().getDisplayMetrics().density);
            content.setPadding(padding, padding, padding, padding);

            TextView title = new TextView(getActivity());
            title.setText(args.getInt(ARG_TITLE));
            title.setTextSize(22);
            title.setGravity(Gravity.CENTER);
            content.addView(title);

            ImageView image = new ImageView(getActivity());
            image.setImageResource(args.getInt(ARG_IMAGE));
            image.setAdjustViewBounds(true);
            content.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

            TextView text = new TextView(getActivity());
            text.setText(args.getInt(ARG_TEXT));
            text.setGravity(Gravity.CENTER);
            content.addView(text);

            ((ViewGroup) root).addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return root;
        }
    }
}
