// Stand-in for Google Play services' visible-for-testing marker (obfuscated
// com.google.android.gms.common.util.as; not served).
package com.google.android.gms.common.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface as {
}
