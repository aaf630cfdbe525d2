package com.ms.engage.postreader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads attributes out of the HTML of a post.
 */
final class ReaderHtmlUtils {

    private static final Pattern SRC_ATTRIBUTE = Pattern.compile(
            "\\bsrc\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE);

    /** The source URL of an iframe tag, or null when the tag has none. */
    static String extractIframeSrc(String iframeHtml) {
        Matcher matcher = SRC_ATTRIBUTE.matcher(iframeHtml);
        if (!matcher.find()) {
            return null;
        }
        return matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
    }
}
