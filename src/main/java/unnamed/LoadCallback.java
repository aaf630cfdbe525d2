/*
 * Callback contract with six hooks; onResult passes two untyped objects, and onError passes an
 * object and a message.
 */
package unnamed;

public interface LoadCallback {
    void onFinish();
    void onResult(Object obj, Object obj2);
    void onError(Object obj, String str);
    void onPlaybackAction(String action);

    void onStart2();
    void onCancel2();
}
