package unnamed;

import java.io.Serializable;

/**
 * A milestone of a project, that a task can be put under.
 */
public class Milestone implements Serializable {

    public String id;
    public String name;
}
