/*
 * Callbacks for start, stop and finish, plus an int state.
 */
package unnamed;

public interface PolicyListener {
    void onStart();

    void onStop();

    void onFinish();

    int getState();
}
