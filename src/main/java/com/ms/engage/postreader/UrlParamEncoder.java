package com.ms.engage.postreader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Decoding of URL query values (mailto subjects, bodies and addresses).
 */
public final class UrlParamEncoder {

    private UrlParamEncoder() {
    }

    /** The value with %XX escapes and '+' decoded as UTF-8; a value that is not valid stays as it is. */
    public static String decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
