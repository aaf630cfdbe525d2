// Stand-in for Google Play services' com.google.android.gms.common.api.Status (not served): the
// status result type that PendingStatusSource names; the project calls none of its members.
package com.google.android.gms.common.api;

public final class Status {
}
