package com.ms.engage.postreader;

import java.util.Locale;

/**
 * Matching a message against the phrases that trigger a special effect.
 */
public final class Postreader {

    private Postreader() {
    }

    /**
     * Whether the message contains one of the comma-separated phrases, ignoring case, as whole
     * words: "Happy birthday, Ann!" contains "happy birthday", "unhappy birthdays" does not.
     */
    public static boolean containsKeyword(String message, String keywords) {
        if (message == null || keywords == null) {
            return false;
        }
        String text = message.toLowerCase(Locale.getDefault());
        for (String keyword : keywords.split(",")) {
            String phrase = keyword.trim().toLowerCase(Locale.getDefault());
            if (phrase.length() == 0) {
                continue;
            }
            int index = text.indexOf(phrase);
            while (index >= 0) {
                int end = index + phrase.length();
                boolean startsWord = index == 0 || !Character.isLetterOrDigit(text.charAt(index - 1));
                boolean endsWord = end == text.length() || !Character.isLetterOrDigit(text.charAt(end));
                if (startsWord && endsWord) {
                    return true;
                }
                index = text.indexOf(phrase, index + 1);
            }
        }
        return false;
    }
}
