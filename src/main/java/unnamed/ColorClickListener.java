/*
 * Handles a tap on one swatch cell: if the dialog has a listener, it receives this cell's fixed
 * color, and the dialog is dismissed either way.
 */
package unnamed;

import android.view.View;

final class ColorClickListener implements View.OnClickListener {

    final ColorPickerDialog dialog;
    final int color;

    ColorClickListener(ColorPickerDialog dialog, int color) {
        this.dialog = dialog;
        this.color = color;
    }

    @Override
    public final void onClick(View v) {
        if (null != dialog.listener) {
            OnColorSelectedListener listener = dialog.listener;
            dialog.getTag();
            listener.onColorSelected(color);
        }
        dialog.dismiss();
    }
}
