/*
 * Callback contract that passes an HttpRequest to onModel and has three no-argument hooks.
 */
package unnamed;

public interface EditListener {
    void onModel(HttpRequest req);
    void onDelete();
    void onEdit();
    void onSave();
}
