/*
 * HttpRequest built through the three-argument parent form with fixed code 284, adding a
 * LoadCallback and a boolean array stored as given.
 */
package unnamed;

public class TypedRequest extends HttpRequest {

    public LoadCallback handler;
    public boolean[] booleans;

    public TypedRequest(String[] strArr, LoadCallback loadCallback, Object obj, boolean[] zArr) {
        super(284, strArr, obj);
        this.handler = loadCallback;
        this.booleans = zArr;
    }
}
