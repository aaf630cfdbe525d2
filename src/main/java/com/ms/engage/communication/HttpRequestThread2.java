/*
 * Sends one POST request on a background thread, follows 301 and 302 redirects by posting again,
 * and hands a result map to the request's callback. Each pass opens a connection (https through
 * SslConnections, otherwise a plain one) and adds the session cookie only when keepsSession
 * allows. It writes a body built by StanzaBuilder or, for request code 276, the JSON string held
 * in extraInfo. It then reads the whole response, and only non-276 responses are parsed with
 * ResponseParser. Failures become maps with errorMessage and gotResponse entries. The thread
 * rewrites the shared request's url and connection fields as it goes.
 */
package com.ms.engage.communication;

import android.util.Log;

import com.ms.engage.Engage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;

import unnamed.ErrorLogger;
import unnamed.SslConnections;

final class HttpRequestThread2 extends Thread {
	/**
	 * Shared request object; run() replaces its url on each redirect and its connection on each
	 * attempt.
	 */
	final HttpRequestThread request;
	/**
	 * For request code 276 this is the JSON body string; for every request it is echoed back in
	 * the result under extraInfo.
	 */
	final Object extraInfo;

	HttpRequestThread2(HttpRequestThread request, Runnable runnable, Object obj) {
		super(runnable);
		this.request = request;
		extraInfo = obj;
	}

	@Override
	public final void run() {
		HashMap hashMap = null;
		URL origin = null;
		// Holds each URL posted to in this run, so a redirect back to any of them ends the loop
		// instead of cycling.
		HashSet visited = new HashSet();
		try {
			while (true) {
				try {
					URL url = new URL(this.request.url);
					// origin keeps the first URL; keepsSession compares every later hop against
					// it.
					if (origin == null) {
						origin = url;
					}
					visited.add(url.toString());
					if (url.getProtocol().equalsIgnoreCase("https")) {
						this.request.connection = SslConnections.openConnection(this.request.url);
						this.request.connection.setRequestMethod("POST");
					} else {
						this.request.connection = (HttpURLConnection) url.openConnection();
						this.request.connection.setRequestMethod("POST");
					}
					// The cookie is skipped when sessionId is null or blank, when the request code
					// is 276, or when the hop leaves the origin's host or drops from https to
					// http.
					if (!(Engage.sessionId == null || Engage.sessionId.trim().length() <= 0 || this.request.requestCode == 276)
							&& keepsSession(origin, url)) {
						this.request.connection.setRequestProperty("Cookie", "_felix_session_id=" + Engage.sessionId);
					}
					this.request.connection.setDoInput(true);
					this.request.connection.setDoOutput(true);
					this.request.connection.setConnectTimeout(30000);
					this.request.connection.setReadTimeout(30000);
					byte[] body;
					// The body is rebuilt on every hop, so a redirected request posts the same
					// content again.
					if (this.request.requestCode != 276) {
						body = StanzaBuilder.getInstance().resolve(this.request.requestCode, this.request.params).getBytes();
					} else {
						body = ((String) this.extraInfo).getBytes();
						this.request.connection.setRequestProperty("Content-Type", "application/json");
					}
					OutputStream outputStream = this.request.connection.getOutputStream();
					outputStream.write(body);
					outputStream.flush();
					int responseCode = this.request.connection.getResponseCode();
					// Only 301 and 302 are followed; any other code is read as final. For 4xx and
					// 5xx codes, getInputStream throws an IOException, which lands in the
					// IOException handler below.
					if (!(responseCode == 301 || responseCode == 302)) {
						InputStream inputStream = this.request.connection.getInputStream();
						ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
						// Copies the stream one byte at a time until read returns -1, then decodes
						// the whole buffer as UTF-8.
						while (true) {
							int read = inputStream.read();
							if (read == -1) {
								break;
							}
							byteArrayOutputStream.write(read);
						}
						inputStream.close();
						String response = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
						// 276 responses are not parsed; their map carries only the status,
						// requestType and extraInfo.
						if (this.request.requestCode != 276) {
							ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(response.getBytes("UTF-8"));
							hashMap = new ResponseParser().parse(byteArrayInputStream, 0);
						} else {
							hashMap = new HashMap();
						}
						hashMap.put("gotResponse", HttpRequestThread.statusSuccess);
						break;
					}
					// Redirected: post again to the new location
					String location = this.request.connection.getHeaderField("Location");
					// The Location value is resolved against the current URL, so a relative
					// "/login" keeps the current scheme and host.
					URL next = location == null ? null : new URL(url, location);
					// A missing or already visited Location throws here, and the Throwable handler
					// turns it into "Network connection error".
					if (next == null || visited.contains(next.toString())) {
						throw new IllegalStateException("Redirect has no usable Location");
					}
					this.request.url = next.toString();
				} catch (SocketTimeoutException e) {
					Log.e(HttpRequestThread.logTag, "sendRequest:STE");
					ErrorLogger.log(e);
					hashMap = new HashMap();
					hashMap.put("errorMessage", "Server is not reachable");
					hashMap.put("gotResponse", HttpRequestThread.statusException);
					break;
				} catch (UnknownHostException e) {
					Log.e(HttpRequestThread.logTag, "UHE");
					ErrorLogger.log(e);
					hashMap = new HashMap();
					hashMap.put("errorMessage", "Entered domain URL is incorrect. Please try again. If you are unsure what to enter here please read our login help section.");
					hashMap.put("gotResponse", HttpRequestThread.statusHostException);
					break;
				} catch (IOException e) {
					Log.e(HttpRequestThread.logTag, "sendRequest:IOE");
					ErrorLogger.log(e);
					hashMap = new HashMap();
					hashMap.put("errorMessage", "No data network available");
					hashMap.put("gotResponse", HttpRequestThread.statusException);
					break;
				} catch (Throwable t) {
					Log.e(HttpRequestThread.logTag, "sendRequest:TH");
					ErrorLogger.log(t);
					hashMap = new HashMap();
					hashMap.put("errorMessage", "Network connection error");
					hashMap.put("gotResponse", HttpRequestThread.statusException);
					break;
				} finally {
					// Runs after every pass, including redirects, so each hop's connection is
					// closed before the next one opens.
					if (this.request.connection != null) {
						this.request.connection.disconnect();
					}
				}
			}
		} finally {
			// The result is reported even when handling an error fails
			hashMap.put("requestType", this.request.requestCode);
			hashMap.put("extraInfo", this.extraInfo);
			// With no callback, the finished map is dropped.
			if (this.request.callback != null) {
				this.request.callback.parse(hashMap);
			}
		}
	}

	// The session cookie only goes to the original host, never from https down to http
	private static boolean keepsSession(URL origin, URL target) {
		if (origin == null || target.getHost() == null || !target.getHost().equalsIgnoreCase(origin.getHost())) {
			return false;
		}
		// Same host is required, and https must stay https. For example, an https origin to an
		// http target gives false, while an http origin to an https target gives true.
		return !origin.getProtocol().equalsIgnoreCase("https") || target.getProtocol().equalsIgnoreCase("https");
	}
}
