/*
 * A yes-or-no test, taking no argument, that FileDeleteTask asks for each file it visits.
 */
package unnamed;

public interface DeletePredicate {
    boolean shouldDelete();
}
