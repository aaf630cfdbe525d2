/*
 * Shows a dialog fragment holding a grid of color swatches, one cell per color choice, and reports
 * the tapped color to a listener. newInstance packs the settings into the fragment arguments,
 * which onCreate reads back into fields. The grid is filled by populateGrid only once both the
 * listener and the grid view exist, so setListener, onAttach and onCreateDialog all call it and
 * whichever runs last does the work. After each fill, and again in onStart, adjustDialogSize sizes
 * the window to the measured grid.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.ms.engage.LayoutIds;
import com.ms.engage.ResourceIdsPrimary;
import com.ms.engage.ViewIds;

/**
 * A dialog which takes in as input an array of colors and creates a palette allowing the user to
 * select a specific color swatch, which invokes a listener.
 */
public final class ColorPickerDialog extends DialogFragment {

    /**
     * Argument keys; newInstance writes and onCreate reads each one, so both must use the same
     * key.
     */
    private static final String KEY_NUM_COLUMNS = "num_columns";
    private static final String KEY_COLOR_SHAPE = "color_shape";
    private static final String KEY_COLOR_CHOICES = "color_choices";
    private static final String KEY_SELECTED_COLOR = "selected_color";

    /**
     * Package-private so ColorClickListener can read it; while it is null, populateGrid and
     * adjustDialogSize return at once.
     */
    OnColorSelectedListener listener;

    /**
     * Set only in onCreateDialog, so it is null before the dialog view is built.
     */
    private GridLayout gridLayout;
    private int numColumns;
    private ColorShape colorShape;
    private int[] colorChoices;
    private int selectedColor;

    /**
     * Create a new instance of ColorPickerDialog, provided initialization parameters.
     */
    public static ColorPickerDialog newInstance(int numColumns, ColorShape colorShape, int[] choices, int selectedColor) {
        final Bundle args = new Bundle();
        args.putInt(KEY_NUM_COLUMNS, numColumns);
        args.putSerializable(KEY_COLOR_SHAPE, colorShape);
        args.putIntArray(KEY_COLOR_CHOICES, choices);
        args.putInt(KEY_SELECTED_COLOR, selectedColor);

        final ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // Requires the fragment to have been made through newInstance; otherwise getArguments
        // returns null and this line throws.
        numColumns = args.getInt(KEY_NUM_COLUMNS);
        colorShape = (ColorShape) args.getSerializable(KEY_COLOR_SHAPE);
        colorChoices = args.getIntArray(KEY_COLOR_CHOICES);
        selectedColor = args.getInt(KEY_SELECTED_COLOR);
    }

    /**
     * Set a {@link OnColorSelectedListener} to listen for a color selection.
     */
    public final void setListener(OnColorSelectedListener listener) {
        this.listener = listener;

        populateGrid();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // A context that implements the listener replaces any listener set before, for example the
        // one set by ColorPickerBuilder.
        if (context instanceof OnColorSelectedListener) {
            setListener((OnColorSelectedListener) context);
        } else {
            populateGrid();
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View dialogView = LayoutInflater.from(getActivity()).inflate(LayoutIds.layoutDialog, null);
        gridLayout = (GridLayout) dialogView.findViewById(ViewIds.idGrid);
        // Rows follow from the cell count: 12 colors in 5 columns give 3 rows, the last holding 2
        // cells.
        gridLayout.setColumnCount(numColumns);

        populateGrid();

        builder.setView(dialogView);

        // Create the alert dialog instance
        return builder.create();
    }

    private void populateGrid() {
        if (listener == null || gridLayout == null) {
            return;
        }

        final Context context = gridLayout.getContext();
        // Clearing first keeps repeated calls from stacking a second set of cells.
        gridLayout.removeAllViews();

        for (final int color : colorChoices) {
            final View colorCell = LayoutInflater.from(context).inflate(LayoutIds.layoutCell, gridLayout, false);
            final ImageView swatch = (ImageView) colorCell.findViewById(ViewIds.idSwatch);
            // Only a color equal to selectedColor in every channel, alpha included, gets the
            // checkmark.
            ColorPickerUtils.styleSwatch(
                    swatch,
                    color,
                    color == selectedColor,
                    colorShape);

            colorCell.setClickable(true);
            colorCell.setFocusable(true);

            colorCell.setOnClickListener(new ColorClickListener(this, color));
            gridLayout.addView(colorCell);
        }

        adjustDialogSize();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // During onCreateDialog getDialog still returns null, so this is the first call that
        // really sizes the window.
        adjustDialogSize();
    }

    private void adjustDialogSize() {
        if (listener == null || gridLayout == null) {
            return;
        }

        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        final Context context = gridLayout.getContext();
        final Resources resources = context.getResources();
        final DisplayMetrics metrics = resources.getDisplayMetrics();
        // AT_MOST lets the grid take its natural size, capped by the screen's width and height in
        // pixels.
        final int gridWidthSpec = View.MeasureSpec.makeMeasureSpec(metrics.widthPixels,
                View.MeasureSpec.AT_MOST);
        final int gridHeightSpec = View.MeasureSpec.makeMeasureSpec(metrics.heightPixels,
                View.MeasureSpec.AT_MOST);
        gridLayout.measure(gridWidthSpec, gridHeightSpec);

        int width = gridLayout.getMeasuredWidth();
        int height = gridLayout.getMeasuredHeight();
        final int paddingDimenSize = resources.getDimensionPixelSize(ResourceIdsPrimary.dialogPadding);
        // The padding is added once per dimension: a 300 by 180 pixel grid with 24 pixels of
        // padding gives a 324 by 204 window.
        dialog.getWindow().setLayout(width + paddingDimenSize, height + paddingDimenSize);
    }
}
