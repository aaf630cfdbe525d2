package com.ms.engage.postreader;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * One form for equivalent photo addresses: trimmed, scheme and host in lower case, without a
 * fragment and without a trailing slash.
 */
final class UrlHelper {

    private UrlHelper() {
    }

    static String normalizeUrl(String url) {
        String trimmed = url.trim();
        try {
            URI uri = new URI(trimmed);
            if (uri.getScheme() == null || uri.getHost() == null) {
                return stripTrailingSlash(trimmed);
            }
            StringBuilder normalized = new StringBuilder(uri.getScheme().toLowerCase(Locale.US)).append("://");
            if (uri.getRawUserInfo() != null) {
                normalized.append(uri.getRawUserInfo()).append('@');
            }
            normalized.append(uri.getHost().toLowerCase(Locale.US));
            if (uri.getPort() != -1) {
                normalized.append(':').append(uri.getPort());
            }
            if (uri.getRawPath() != null) {
                normalized.append(uri.getRawPath());
            }
            if (uri.getRawQuery() != null) {
                normalized.append('?').append(uri.getRawQuery());
            }
            return stripTrailingSlash(normalized.toString());
        } catch (URISyntaxException e) {
            return stripTrailingSlash(trimmed);
        }
    }

    private static String stripTrailingSlash(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
