package com.ms.engage.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.HashMap;

/**
 * A text view that shows icon glyphs: by default in the app's icon font, or in Font Awesome for
 * icons named "fa ...". Fonts are read once from the assets; a font the assets lack falls back to
 * the default typeface.
 */
public class TextAwesome extends AppCompatTextView {

    /** The app's own icon font. */
    private static final String DEFAULT_FONT = "icons.ttf";
    /** Font Awesome, chosen by setFont with an empty name. */
    private static final String AWESOME_FONT = "fontawesome-webfont.ttf";

    private static final HashMap<String, Typeface> fonts = new HashMap<>();

    public TextAwesome(Context context) {
        super(context);
        applyDefaultFont();
    }

    public TextAwesome(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyDefaultFont();
    }

    public TextAwesome(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyDefaultFont();
    }

    /** Shows the text in the named asset font; an empty name means Font Awesome. */
    public void setFont(String fontName) {
        setTypeface(loadFont(getContext(), fontName == null || fontName.length() == 0 ? AWESOME_FONT : fontName));
    }

    /** Shows the text in the app's icon font again. */
    public void applyDefaultFont() {
        setTypeface(loadFont(getContext(), DEFAULT_FONT));
    }

    private static Typeface loadFont(Context context, String asset) {
        synchronized (fonts) {
            Typeface typeface = fonts.get(asset);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), asset);
                } catch (RuntimeException e) {
                    typeface = Typeface.DEFAULT;
                }
                fonts.put(asset, typeface);
            }
            return typeface;
        }
    }
}
