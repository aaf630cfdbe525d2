package unnamed;

/**
 * The attributes a Fade reads from a transition XML file.
 */
final class FadeStyleables {
    /** Its only attribute, android:fadingMode, at index 0. */
    static final int[] FADE = {android.R.attr.fadingMode};

    private FadeStyleables() {
    }
}
