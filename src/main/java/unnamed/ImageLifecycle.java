/*
 * Three hooks an image component implements: start, stop and destroy.
 */
package unnamed;

public interface ImageLifecycle {
    void onStart();

    void onStop();

    void onDestroy();
}
