package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ArrayRes;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.ms.engage.ArrayIds;

/**
 * Used to show a color picker dialog manually.
 * <p>
 * The activity given as the context is required to implement the
 * {@link OnColorSelectedListener} interface. Customize any of the desired settings, then call
 * {@link #build()} to create the dialog or {@link #show()} to display it.
 * </p>
 */
public final class ColorPickerBuilder {

    /**
     * Defaults are 5 columns, circles, the default color array and a selected color of 0.
     */
    private Context context;
    private int numColumns = 5;
    private ColorShape shape = ColorShape.CIRCLE;
    private int[] colors;
    private int selectedColor;
    private String tag;

    /**
     * Constructs a color picker builder instance.
     */
    private <ColorActivityType extends Activity & OnColorSelectedListener> ColorPickerBuilder(@NonNull ColorActivityType activity) {
        context = activity;
        colors = ColorPickerUtils.loadColors(ArrayIds.color_picker_choicest, context);
    }

    /**
     * Set the number of columns of swatches to draw on a given row.
     */
    private ColorPickerBuilder setNumColumns(int numColumns) {
        this.numColumns = numColumns;
        return this;
    }

    /**
     * Load color choices from a color array resource.
     */
    private ColorPickerBuilder setColorsResource(@ArrayRes int resId) {
        this.colors = ColorPickerUtils.loadColors(resId, context);
        return this;
    }

    /**
     * Set the shape of the color pickers' swatches.
     */
    private ColorPickerBuilder setShape(ColorShape shape) {
        this.shape = shape;
        return this;
    }

    /**
     * Set the initial selected color.
     */
    private ColorPickerBuilder setSelectedColor(@ColorInt int selectedColor) {
        this.selectedColor = selectedColor;
        return this;
    }

    /**
     * Optional, sets the fragment tag used when showing the dialog.
     */
    private ColorPickerBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Creates a new {@link ColorPickerDialog} instance based on the currently set options in
     * this builder object.
     */
    private ColorPickerDialog build() {
        final ColorPickerDialog dialog = ColorPickerDialog.newInstance(
                numColumns,
                shape,
                colors,
                selectedColor);
        // Setting the listener fills the grid only if onCreateDialog has already run; otherwise
        // onCreateDialog fills it later.
        dialog.setListener((OnColorSelectedListener) context);
        return dialog;
    }

    /**
     * Creates a new {@link ColorPickerDialog} instance based on the currently set options in
     * this builder object and shows it, using the set tag or else the current time as the
     * fragment tag.
     */
    private ColorPickerDialog show() {
        final ColorPickerDialog dialog = ColorPickerDialog.newInstance(
                numColumns,
                shape,
                colors,
                selectedColor);
        dialog.setListener((OnColorSelectedListener) context);
        dialog.show(
                ColorPickerUtils.unwrapActivity(context).getFragmentManager(),
                tag == null ? String.valueOf(System.currentTimeMillis()) : tag);
        return dialog;
    }
}
