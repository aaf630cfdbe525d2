/*
 * Supplies a FastJsonResponse instance of type T through getValue().
 */
package unnamed;

public interface ValueProvider<T extends FastJsonResponse> {
    T getValue();
}
