/*
 * Helpers for the color picker: finding the Activity behind a Context, drawing one swatch, and
 * loading a color list from an array resource. ColorPickerDialog calls styleSwatch for each grid
 * cell, and the builder fills its colors through loadColors. The two private helpers add a dialog
 * under a fragment tag and later give the dialog found under that tag its listener again.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.annotation.ArrayRes;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;

import com.ms.engage.ResourceIds3;

public final class ColorPickerUtils {

    /**
     * Luminance cutoff on a 0 to 255 scale; isDark counts a color at or below it as dark.
     */
    private static final int LUMINANCE_THRESHOLD = 150;

    @Nullable
    public static Activity unwrapActivity(Context context) {
        // Follows the ContextWrapper chain through base contexts until it reaches an Activity; a
        // context that is neither ends the walk with null.
        while (true) {
            if (context instanceof Activity) {
                return (Activity) context;
            } else if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else return null;
        }
    }

    /**
     * Applies styling to the provided ImageView based on the provided color.
     */
    public static void styleSwatch(ImageView swatchView, int color, boolean checked, ColorShape shape) {

        Resources resources = swatchView.getContext().getResources();

        Drawable swatchDrawable = swatchView.getDrawable();
        GradientDrawable swatchImage;
        // A drawable that is already a GradientDrawable is reused with its existing shape, so the
        // shape argument only applies to a newly made one.
        if (swatchDrawable instanceof GradientDrawable) {
            swatchImage = (GradientDrawable) swatchDrawable;
        } else {
            swatchImage = new GradientDrawable();
            swatchImage.setShape(shape == ColorShape.SQUARE ? GradientDrawable.RECTANGLE
                    : GradientDrawable.OVAL);
        }

        // Each channel is scaled to three quarters and alpha is dropped: a red channel of 200
        // becomes 192 * 200 / 256 = 150.
        int strokeColor = Color.rgb(
                0xC0 * Color.red(color) / 0x100,
                0xC0 * Color.green(color) / 0x100,
                0xC0 * Color.blue(color) / 0x100);

        swatchImage.setColor(color);
        // The 2 dp stroke width is converted to pixels, for example 6 pixels at a display density
        // of 3.
        swatchImage.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, resources.getDisplayMetrics()), strokeColor);

        Drawable result;
        if (checked) {
            isDark(color);
            // The cast requires the checkmark resource to be a bitmap drawable; it is centered and
            // layered above the swatch.
            BitmapDrawable checkmarkImage = (BitmapDrawable) resources.getDrawable(ResourceIds3.checkmark);
            checkmarkImage.setGravity(Gravity.CENTER);
            result = new LayerDrawable(new Drawable[]{swatchImage, checkmarkImage});
        } else {
            result = swatchImage;
        }
        swatchView.setImageDrawable(result);
    }

    /**
     * Determines if the color is dark based on the luminance value given.
     */
    private static boolean isDark(int color) {
        // Weights of 30, 59 and 11 percent: pure red gives 30 * 255 / 100 = 76, so it is dark;
        // white gives 255, so it is not.
        return (30 * Color.red(color) + 59 * Color.green(color) + 11 * Color.blue(color)) / 100 <= LUMINANCE_THRESHOLD;
    }

    /**
     * Loads colors from an array resource, either as hex strings or as integers.
     */
    public static int[] loadColors(@ArrayRes int arrayId, Context context) {
        // An empty array resource makes the hexColors[0] check throw, so at least one entry is
        // needed.
        String[] hexColors = context.getResources().getStringArray(arrayId);
        int[] intColors = context.getResources().getIntArray(arrayId);

        // The array holds hex strings if its first entry can be read as a string
        boolean isHex = hexColors[0] != null;
        int length = isHex ? hexColors.length : intColors.length;

        int[] colors = new int[length];
        for (int i = 0; i < length; i++) {
            colors[i] = isHex ? Color.parseColor(hexColors[i]) : intColors[i];
        }
        return colors;
    }

    private static void showDialog(Context context, OnColorSelectedListener listener, String tag, ColorShape shape, int[] colors, int selectedColor) {
        // Always uses five columns and adds the dialog under the given tag, which restoreListener
        // can later look up.
        ColorPickerDialog dialog = ColorPickerDialog.newInstance(5, shape, colors, selectedColor);
        dialog.setListener(listener);
        unwrapActivity(context).getFragmentManager().beginTransaction().add(dialog, tag).commit();
    }

    private static void restoreListener(Context context, OnColorSelectedListener listener, String tag) {
        // A dialog found under the tag gets the listener, and setListener also refills its grid;
        // if no dialog is found, nothing happens.
        ColorPickerDialog dialog = (ColorPickerDialog) unwrapActivity(context).getFragmentManager().findFragmentByTag(tag);
        if (dialog != null) {
            dialog.setListener(listener);
        }
    }
}
