package unnamed;

/** Told when a contacts task has finished loading, so the screen can refresh what it shows. */
public interface ChatEventListener {
    void onDataChanged();
}
