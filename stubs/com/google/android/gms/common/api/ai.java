// Stand-in for Google Play services' pending result (obfuscated com.google.android.gms.common.api.ai;
// not served): the result that PendingStatusSource hands back; the project calls none of its members.
package com.google.android.gms.common.api;

public abstract class ai<R> {
}
