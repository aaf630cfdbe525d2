package unnamed;

/**
 * A to-do list a task can be filed under, shown by its name.
 */
public class TodoCategory {

    public String name;
}
