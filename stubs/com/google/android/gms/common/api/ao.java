// Stand-in for Google Play services' releasable result interface (obfuscated
// com.google.android.gms.common.api.ao; not served): f() frees what the result holds.
package com.google.android.gms.common.api;

public interface ao {
    void f();
}
