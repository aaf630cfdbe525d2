package com.ms.engage.utils;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps OkHttp requests and WebViews on the same cookie store, so a session set by one is seen by
 * the other.
 */
public final class WebViewCookieJar implements CookieJar
{
	private CookieManager cookieManager;

	public WebViewCookieJar()
	{
		cookieManager = CookieManager.getInstance();
	}

	@Override
	public final void saveFromResponse(HttpUrl url, List<okhttp3.Cookie> cookies)
	{
		String urlString = url.toString();

		for (okhttp3.Cookie cookie : cookies)
		{
			// Each cookie is stored as one Set-Cookie string under the full request URL.
			cookieManager.setCookie(urlString, cookie.toString());
		}
	}

	@Override
	public final List<okhttp3.Cookie> loadForRequest(HttpUrl url)
	{
		String urlString = url.toString();
		// Returns null when no cookie matches this URL.
		String cookiesString = cookieManager.getCookie(urlString);

		if (cookiesString != null && !cookiesString.isEmpty())
		{
			//We can split on the ';' char as the cookie manager only returns cookies
			//that match the url and haven't expired, so the cookie attributes aren't included
			String[] cookieHeaders = cookiesString.split(";");
			List<okhttp3.Cookie> cookies = new ArrayList<>(cookieHeaders.length);

			for (String header : cookieHeaders)
			{
				cookies.add(okhttp3.Cookie.parse(url, header));
			}

			return cookies;
		}

		// When nothing is stored, an empty list is returned rather than null.
		return Collections.emptyList();
	}
}
