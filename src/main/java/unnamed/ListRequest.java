/*
 * HttpRequest built through the three-argument parent form with fixed code 32, holding an
 * UpdateCallback in the public listener field.
 */
package unnamed;

public final class ListRequest extends HttpRequest {

    public UpdateCallback listener;

    public ListRequest(String[] strArr, UpdateCallback updateCallback, Object obj) {
        super(32, strArr, obj);
        this.listener = updateCallback;
    }

    private void setListener(UpdateCallback updateCallback) {
        this.listener = updateCallback;
    }
}
