/*
 * Gives each OkHttp request a Cookie header from Utility.getCookie, or an empty one when that is
 * null, and passes it on. The constructor is private, so only code inside this class can create an
 * instance.
 */
package com.ms.engage;

import com.ms.engage.utils.Utility;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class CookieInterceptor implements Interceptor {

    final EngageApp app;

    private CookieInterceptor(EngageApp app) {
        this.app = app;
    }
    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        String cookie = Utility.getCookie() != null ? Utility.getCookie() : "";
        requestBuilder.addHeader("Cookie", cookie); //add the cookie to the header manually
        return chain.proceed(requestBuilder.build()); //continue with the original network call
    }
}
