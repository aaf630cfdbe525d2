package unnamed;

/**
 * Told the return code of a finished operation.
 */
public abstract class BaseCallback {
    public abstract void onResult(int returnCode);
}
