/*
 * Orders tasks by one field chosen at construction. Mode 2 compares dueOn as text, ignoring case.
 * Mode 1 compares propertyPriorityId as a number, with missing values as -1. Any other mode
 * compares profilePosition, or projectPosition when useAltPosition is set.
 * AppConstants.sortByModeAndFlag wraps this comparator in reverse order, so sorted lists come out
 * largest first.
 */
package unnamed;

import java.util.Comparator;

final class TaskFieldComparator implements Comparator {
    private int sortMode;
    private boolean useAltPosition;
    final AppConstants appConstants;

    @Override
    public final int compare(Object obj1, Object obj2) {
        int int1;
        int int2;
        Task task1 = (Task) obj1;
        Task task2 = (Task) obj2;
        if (sortMode == 2) {
            // dueOn is compared as text, so "10" comes before "9" here and after it once the order
            // is reversed.
            String str1 = task1.dueOn;
            String str2 = task2.dueOn;
            return str1.toLowerCase().compareTo(str2.toLowerCase());
        } else if (sortMode == 1) {
            Integer int1_p, int2_p;
            // Null, empty or "null" text counts as -1. After reversal, ids "3", "" and "10" end up
            // as 10, 3, then the blank one. Other non-numeric text throws NumberFormatException
            // out of the sort.
            if (task1.propertyPriorityId == null || task1.propertyPriorityId.equals("") || task1.propertyPriorityId.equalsIgnoreCase("null")) {
                int1_p = Integer.valueOf(-1);
            } else {
                int1_p = Integer.valueOf(Integer.parseInt(task1.propertyPriorityId));
            }

            if (task2.propertyPriorityId == null || task2.propertyPriorityId.equals("") || task2.propertyPriorityId.equalsIgnoreCase("null")) {
                int2_p = Integer.valueOf(-1);
            } else {
                int2_p = Integer.valueOf(Integer.parseInt(task2.propertyPriorityId));
            }
            return int1_p.compareTo(int2_p);
        } else {
            // The positions are plain ints, so a task whose position was never parsed compares
            // with its default value.
            if (!useAltPosition) {
                int1 = task1.profilePosition;
                int2 = task2.profilePosition;
            } else {
                int1 = task1.projectPosition;
                int2 = task2.projectPosition;
            }
            return Integer.valueOf(int1).compareTo(Integer.valueOf(int2));
        }
    }

    public TaskFieldComparator(AppConstants appConstants, int sortMode, boolean useAltPosition) {
        this.appConstants = appConstants;
        this.sortMode = sortMode;
        this.useAltPosition = useAltPosition;
    }

    private int compareTasks(Task task1, Task task2) {
        int int1;
        int int2;
        if (sortMode == 2) {
            String str1 = task1.dueOn;
            String str2 = task2.dueOn;
            return str1.toLowerCase().compareTo(str2.toLowerCase());
        } else if (sortMode == 1) {
            Integer int1_p, int2_p;
            if (task1.propertyPriorityId == null || task1.propertyPriorityId.equals("") || task1.propertyPriorityId.equalsIgnoreCase("null")) {
                int1_p = Integer.valueOf(-1);
            } else {
                int1_p = Integer.valueOf(Integer.parseInt(task1.propertyPriorityId));
            }

            if (task2.propertyPriorityId == null || task2.propertyPriorityId.equals("") || task2.propertyPriorityId.equalsIgnoreCase("null")) {
                int2_p = Integer.valueOf(-1);
            } else {
                int2_p = Integer.valueOf(Integer.parseInt(task2.propertyPriorityId));
            }
            return int1_p.compareTo(int2_p);
        } else {
            if (!useAltPosition) {
                int1 = task1.profilePosition;
                int2 = task2.profilePosition;
            } else {
                int1 = task1.projectPosition;
                int2 = task2.projectPosition;
            }
            return Integer.valueOf(int1).compareTo(Integer.valueOf(int2));
        }
    }
}
