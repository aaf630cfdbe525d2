package unnamed;

import java.util.ArrayList;

/**
 * What a task screen keeps of a project while the user picks its items: the picked items, cleared
 * when the screen gets a picker result.
 */
public class ProjectInfo {
    public ArrayList<Object> selectedItems = new ArrayList<Object>();
}
