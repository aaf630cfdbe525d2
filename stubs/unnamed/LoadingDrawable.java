// Stand-in for the progress spinner drawable (renamed `unnamed.LoadingDrawable` where the
// attachment list uses it; its library is not served): the same rotating arc as SpinnerDrawable.
package unnamed;

public class LoadingDrawable extends SpinnerDrawable {
    public LoadingDrawable() {
        super();
    }
}
