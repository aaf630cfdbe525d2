package com.ms.engage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * A person's photo drawn in a circle. The adapters tag it with the address of the photo it shows,
 * which the photo loader reads back as getImageUrl before setting a downloaded image. The caches
 * map photo addresses to the keys and files the photos were saved under.
 */
public class RoundedPhotoView extends AppCompatImageView {

    public static HashMap<String, String> photoKeyCache = new HashMap<>();
    public static HashMap<String, String> photoPathCache = new HashMap<>();

    private final Path clip = new Path();

    public RoundedPhotoView(Context context) {
        super(context);
    }

    public RoundedPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The photo address this view is tagged with; null when untagged or not an address. */
    public URL getImageUrl() {
        Object tag = getTag();
        if (tag instanceof String) {
            try {
                return new URL((String) tag);
            } catch (MalformedURLException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        int saved = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
