package com.ms.engage.postreader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the photos of a post: the sources of its HTML image tags, in order, each once.
 */
final class ContentParser {

    private static final Pattern IMAGE_SOURCE = Pattern.compile(
            "<img\\b[^>]*?\\bsrc\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE);

    private final String content;

    ContentParser(String content) {
        this.content = content;
    }

    UrlList parse() {
        UrlList urls = new UrlList(true);
        Matcher matcher = IMAGE_SOURCE.matcher(content);
        while (matcher.find()) {
            String url = matcher.group(1) != null ? matcher.group(1)
                    : matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
            if (url.length() > 0) {
                urls.addUrl(url.replace("&amp;", "&"));
            }
        }
        return urls;
    }
}
