/*
 * Gives BaseCallback an onResult that ignores the return code it receives.
 */
package unnamed;

public class DefaultCallback extends BaseCallback {
    @Override public void onResult(int returnCode) { }
}
