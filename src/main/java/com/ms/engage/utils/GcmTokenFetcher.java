/*
 * Runnable that requests a value for the given scope from the object built for the context and
 * passes the result to Utility.saveDeviceToken.
 */
package com.ms.engage.utils;

import android.content.Context;

import java.io.IOException;

import unnamed.ErrorLogger;

final class GcmTokenFetcher implements Runnable {
    final Context context;
    final String scope;

    GcmTokenFetcher(final Context context, final String scope) {
        this.context = context;
        this.scope = scope;
    }

    @Override
    public final void run() {
        final com.google.android.gms.gcm.e instanceID = com.google.android.gms.gcm.e.a(context);
        String token = null;
        try {
            token = instanceID.a(scope);
            Utility.saveDeviceToken(context, token);
        } catch (final IOException localIOException) {
            // An IOException from the request is only logged, and the save call is then skipped.
            ErrorLogger.log(localIOException);
        }
        new StringBuilder().append(token);
    }
}
