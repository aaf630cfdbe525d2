/*
 * Filtering contract for buffers, with three matchers: contains (a), prefix (b) and word start
 * (c).
 */
package com.google.android.gms.common.data;

import android.content.Context;

public interface ab {
    public static final ac a = new ah();
    public static final ac b = new ai();
    public static final ac c = new aj();

    void a(Context context, ac matcher, String query);

    void a(Context context, String query);
}
