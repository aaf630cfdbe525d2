/*
 * Orders tasks by one key chosen from sortMode. Below 3 it compares priority, from 3 to 6
 * updatedAt as text ignoring case, and from 7 up projectPriority. Negative modes fall into the
 * priority branch. AppConstants.sortByMode reverses this comparator, so higher values come first.
 */
package unnamed;

import java.util.Comparator;

final class TaskSortComparator implements Comparator {
    private int sortMode;
    final AppConstants appConstants;

    @Override
    public final int compare(Object obj1, Object obj2) {
        int int1;
        int int2;
        Task task1 = (Task) obj1;
        Task task2 = (Task) obj2;
        if (sortMode < 7) {
            if (sortMode < 3) {
                int1 = task1.priority;
                int2 = task2.priority;
                return Integer.valueOf(int1).compareTo(Integer.valueOf(int2));
            } else {
                // updatedAt is compared as text, character by character. A missing timestamp,
                // stored as "", sorts lowest and so lands last after reversal.
                String str1 = task1.updatedAt;
                String str2 = task2.updatedAt;
                return str1.toLowerCase().compareTo(str2.toLowerCase());
            }
        } else {
            int1 = task1.projectPriority;
            int2 = task2.projectPriority;
            return Integer.valueOf(int1).compareTo(Integer.valueOf(int2));
        }
    }

    public TaskSortComparator(AppConstants appConstants, int sortMode) {
        this.appConstants = appConstants;
        this.sortMode = sortMode;
    }

    private int compareTasks(Task task1, Task task2) {
        int int1;
        int int2;
        if (sortMode < 7) {
            if (sortMode < 3) {
                int1 = task1.priority;
                int2 = task2.priority;
                return Integer.valueOf(int1).compareTo(Integer.valueOf(int2));
            } else {
                String str1 = task1.updatedAt;
                String str2 = task2.updatedAt;
                return str1.toLowerCase().compareTo(str2.toLowerCase());
            }
        } else {
            int1 = task1.projectPriority;
            int2 = task2.projectPriority;
            return Integer.valueOf(int1).compareTo(Integer.valueOf(int2));
        }
    }
}
