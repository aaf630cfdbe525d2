package unnamed;

/**
 * String comparison as the Kotlin-compiled screens make it: two nulls are equal, and letter case
 * counts only when ignoreCase is false.
 */
public final class StringUtils {

    public static boolean equals(String first, String second, boolean ignoreCase) {
        if (first == null) {
            return second == null;
        }
        return ignoreCase ? first.equalsIgnoreCase(second) : first.equals(second);
    }
}
