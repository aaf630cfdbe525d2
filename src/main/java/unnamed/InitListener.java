/*
 * Single-method callback with one no-argument onInit hook and nothing else.
 */
package unnamed;

public interface InitListener {
    void onInit();
}
