/*
 * Prepares HTTP requests and hands them to worker threads. Each send method stores the URL and
 * callback on this object, installs a fresh default CookieManager, then starts a worker:
 * HttpRequestThread2 for plain requests, AttachmentDownloadThread for async ones, and
 * RedirectRequest for short-URL redirects. The worker gets this object. The fields set here, such
 * as url, callback, params and requestCode, are shared state between caller and worker. cancel
 * aborts a pending HttpGet and interrupts the async worker.
 */
package com.ms.engage.communication;

import com.ms.engage.Engage;
import com.ms.engage.utils.Utility;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;

import org.apache.http.client.methods.HttpGet;

import unnamed.ErrorLogger;
import unnamed.ResponseHandler;

public final class HttpRequestThread extends Thread
{
	/**
	 * Public and never assigned in this class, so cancel can abort only a request that a caller
	 * has stored here.
	 */
	public HttpGet request = null;
	public static String statusHostException = "host_exception";
	public static String statusException = "exception";
	public static String statusSuccess = "success";
	/**
	 * Set by cancel just before the abort.
	 */
	boolean aborted;
	String[] params;
	HttpURLConnection connection;
	String url;
	ResponseHandler callback;
	int requestCode;
	private static final String tagName="CommunicationManager";
	private static final String shortTagName="CM";

	/**
	 * Static, so the choice made by the latest constructor applies to every instance.
	 */
	static String logTag=shortTagName;

	Thread worker = null;

	/**
	 * When PushService is running, Utility.valueIfDebuggable picks between the full and short tag;
	 * otherwise the short tag stays.
	 */
	public HttpRequestThread() {
		if(PushService.getInstance()!=null)
			logTag=Utility.valueIfDebuggable(PushService.getInstance().getApplicationContext(),tagName,shortTagName);
	}

	private void startRequestWithParams(final String path, final ResponseHandler callback, final int requestCode, final String[] params)
	{
		try
		{
			this.params = params;
			this.requestCode = requestCode;

			// Only spaces are encoded: "a b/c d" becomes "a%20b/c%20d", and other characters pass
			// through unchanged.
			final String url = path.replaceAll(" ", "%20");

			startRequest(url, callback, "");
		}
		catch (final Exception e)
		{
			ErrorLogger.logError(e);
		}
	}

	private void startRequest(final String url, final ResponseHandler callback,final Object aObj)
	{
		this.url = url;
		this.callback = callback;
		// The worker receives this object twice plus aObj. The fields above are written before
		// start, and Thread.start makes those writes visible to the new thread.
		final HttpRequestThread2 newCall = new HttpRequestThread2(this, this, aObj);  


		// Replaces the process-wide default cookie handler on every request, so cookies held by
		// the previous default are no longer used.
		CookieHandler.setDefault(new CookieManager());
		newCall.start();
	}

	private void startAsyncRequest(final String path, final ResponseHandler callback)
	{
		url = path;
		this.callback = callback;
		CookieHandler.setDefault(new CookieManager());

		worker = new AttachmentDownloadThread(this, this);
		worker.start();
	}


	/**
	 * With neither request nor worker set, this does nothing. Interrupting only affects the worker
	 * if it checks or blocks on interruption.
	 */
	public final void cancel()
	{
		if(request!=null)
		{
			aborted = true;
			request.abort();
		}
		if(worker!= null)
		{
			worker.interrupt();
		}
	}

	public final void sendRequestAsync(final String path, final ResponseHandler callback)
	{

		// Not inside a try block, so a null path throws NullPointerException to the caller.
		final String url = path.replaceAll(" ", "%20");

		startAsyncRequest(url, callback);
	}

	public final void sendRequest(final String path, final ResponseHandler callback, final String[] params, Object objectRef)
	{
		try
		{
			this.params = params;
			// Every request sent this way carries 276 as its code, overwriting any earlier value.
			requestCode = 276;

			final String url = path.replaceAll(" ", "%20");

			// A null path throws inside the try and is only logged, so no request starts.
			startRequest(url, callback,objectRef);
		}
		catch (final Exception e)
		{
			ErrorLogger.logError(e);
		}
	}

	public final void sendRedirectRequest(final String longUrl, final String shortCode,final String path, final ResponseHandler callback)
	{
		// The session id is appended as the last query parameter. "/s/ab" becomes
		// "/s/ab?_felix_session_id=ID", and "/s?x=1" becomes "/s?x=1&_felix_session_id=ID". Spaces
		// are not encoded on this path.
		if(path.contains("?"))
			this.url = path + "&" + "_felix_session_id" + "=" + Engage.sessionId;
		else
			this.url = path + "?" + "_felix_session_id" + "=" + Engage.sessionId;

		new StringBuilder("sendRequestForRedirection path is short url -- ").append(this.url);
		this.callback = callback;
		CookieHandler.setDefault(new CookieManager());
		final RedirectRequest newCall = new RedirectRequest(this, shortCode,longUrl);  
		newCall.start();
	}
}
