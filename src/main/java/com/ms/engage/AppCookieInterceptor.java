/*
 * Adds a Cookie header from Utility.getCookie to each request passing through an OkHttp client,
 * then hands the request on down the interceptor chain.
 */
package com.ms.engage;

import com.ms.engage.utils.Utility;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

final class AppCookieInterceptor implements Interceptor {

    final EngageApp app;

    AppCookieInterceptor(EngageApp app) {
        this.app = app;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        // A null cookie becomes an empty string, so the header is still sent, just with no value.
        String cookie = Utility.getCookie() != null ? Utility.getCookie() : "";
        // addHeader appends rather than replaces, so a request that already carries a Cookie
        // header ends up with two.
        requestBuilder.addHeader("Cookie", cookie); //add the cookie to the header manually
        return chain.proceed(requestBuilder.build()); //continue with the original network call
    }
}
