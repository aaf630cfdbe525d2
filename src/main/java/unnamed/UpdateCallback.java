/*
 * Callback contract with five hooks; two pass object pairs and one passes a status string.
 */
package unnamed;

public interface UpdateCallback {
    void onUpdate(Object obj, Object obj2);
    void onStatus(String status);
    void onChange(Object obj, Object obj2);
    void setupPopup();
    void resetModes();
}
