package unnamed;

/**
 * The context AppConstants keeps for the task screens.
 */
public final class TaskContext {
}
