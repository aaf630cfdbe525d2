package unnamed;

/**
 * A screen that takes commands from its items and toolbar by number (4: back, 275: topic edited).
 */
public interface ItemClickListener {
    void onCommand(int commandID);
}
