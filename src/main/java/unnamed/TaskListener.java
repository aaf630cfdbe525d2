package unnamed;

/**
 * Told by the push service when a task arrives for the user or is taken away (MangoTaskListView
 * registers itself as PushService.taskListener while it is open).
 */
public interface TaskListener {
    void onTaskReceived();

    void onTaskRemoved();
}
