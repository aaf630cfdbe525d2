package unnamed;

/**
 * Listener used to get updates from a {@link ColorPickerDialog}.
 */
public interface OnColorSelectedListener {
    /**
     * Receives the chosen color as a packed ARGB int, just before the dialog is dismissed.
     */
    void onColorSelected(int color);
}
