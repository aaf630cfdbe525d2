/*
 * Single-method callback with one no-argument completion hook, declared public.
 */
package unnamed;

public interface DoneListener {

    public void onDone();
}
