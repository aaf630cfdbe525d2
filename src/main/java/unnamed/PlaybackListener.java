/*
 * Callback contract with four hooks; only onProgress carries a value, an int level.
 */
package unnamed;

public interface PlaybackListener {
    void onStop2();

    void onProgress(int level);

    void onPause2();

    void onResume2();
}
