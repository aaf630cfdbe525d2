// Stand-in for Google Play services' API client (obfuscated com.google.android.gms.common.api.ad;
// not served): the client that PendingStatusSource is given; the project calls none of its members.
package com.google.android.gms.common.api;

public abstract class ad {
}
