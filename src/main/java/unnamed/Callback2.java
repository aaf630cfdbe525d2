/*
 * Callback with one no-argument completion method; M appears in no signature.
 */
package unnamed;

public interface Callback2<M> {
    void onComplete();
}
