/*
 * Sends one HTTP request described by an HttpRequest2 over HttpURLConnection, handles 301/302
 * redirects by hand, and records the outcome as string entries in the transaction's response
 * headers map instead of throwing. A single shared instance, built once by getInstance, holds the
 * body builders and response parsers; execute picks the JSON pair or the multipart pair by
 * transaction.retryCount. Progress is reported to the ImageTarget: 11 when a request starts, 12
 * after a parsed 200/201 response, and 10 on each error return and in each catch block. Streams
 * and the connection are closed in a finally block whatever the outcome.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

@SuppressWarnings({ "rawtypes" })
public final class HttpTransactionManager
{
	private static final String LONG_TAG="MHTTPManager";
	private static final String SHORT_TAG="MHM";
	// Chosen once, when the singleton is first built: the long tag for debuggable builds, the
	// short one otherwise.
	private static String logTag = SHORT_TAG;
	
	private JsonResponseParser jsonResponseParser;
	private TextResolver jsonRequestBuilder;
	private MultipartParser multipartParser;
	private MultipartBuilder requestBuilder;

	private static HttpTransactionManager inst;
	// Caps counted attempts in execute and also the number of redirects that do not count as
	// attempts.
	private static final int MAX_RETRIES = 2;
	private HttpTransactionManager(JsonResponseParser jsonParser, TextResolver jsonBuilder, MultipartBuilder multipartBuilder, MultipartParser multipartParser)
	{
		this.jsonResponseParser=jsonParser;
		this.jsonRequestBuilder=jsonBuilder;
		this.multipartParser=multipartParser;
		this.requestBuilder=multipartBuilder;
	}
	// Lazily creates the single instance on the first call; later calls return it unchanged and
	// ignore all their arguments, including the context. A cleared SoftReference makes
	// isDebuggable fail into its catch, which keeps the short tag.
	public static HttpTransactionManager getInstance(JsonResponseParser jsonParser, TextResolver jsonBuilder,  MultipartBuilder multipartBuilder, MultipartParser multipartParser, SoftReference<Context> context)
	{
		if( inst == null )
		{ 
			inst = new HttpTransactionManager(jsonParser,jsonBuilder,multipartBuilder,multipartParser);
			if(isDebuggable(context.get()))
			{
				logTag=LONG_TAG;
			}
		}
		return inst;
	}

	/**
	 * This method sends the request for the transaction, follows redirects, retrieves
	 * the response from the server and updates the response of the transaction object
	 * @param transaction
	 * @param source
	 */
	public final void execute(HttpRequest2 transaction, ImageTarget source)
	{
		// Each call installs a new, empty CookieManager as the process-wide default handler,
		// replacing whichever one was set before.
		CookieManager cookieManager = new CookieManager();
		CookieHandler.setDefault(cookieManager);
		OutputStream outputStream = null;
		InputStream inputStream = null;
		HttpURLConnection conn = null;
		try {
			source.onProgress(source, 11);//Request
			// Created before the URL is parsed or a connection is opened, so the catch blocks
			// below find a map to write into.
			transaction.response.headers = new HashMap();
			// Only spaces are escaped; every other character passes through as given.
			String url = transaction.resolvedUrl.replaceAll(" ", "%20");
			boolean followRedirect = false;
			String redirectURL = "";
			int repeat=0;
			int redirects = 0;
			int retcode;
			do
			{
				try
				{
					// Before each new pass, the previous pass's request stream and connection are
					// released.
					if (outputStream != null)
					{
						outputStream.close();
					}
				}
				catch(Exception ex){}
				outputStream = null;
				if (conn != null)
				{
					conn.disconnect();
				}
				Log.w(logTag, "Transaction url " + url);
				// Type 1 goes through SslConnections and any other type opens a plain URL
				// connection; redirects rewrite type below, so a later pass may switch between the
				// two.
				if(transaction.type==1)
				{
					conn = SslConnections.openTrustAllConnection(url);
				}
				else
				{
					URL urlObj = new URL(url);
					// This static setter applies to all later HttpURLConnection instances;
					// together with the per-instance setting below, redirects are never followed
					// automatically and the loop handles them instead.
					HttpURLConnection.setFollowRedirects(false);
					conn = (HttpURLConnection) (urlObj).openConnection();
				}

				if(transaction.type==1)
				{
					HttpsURLConnection.setFollowRedirects(false);
					conn.setRequestMethod(transaction.method);
				}
				else
				{
					conn.setRequestMethod(transaction.method);
				}

				if(transaction.bodyText!=null)
				{
					// bodyText, when set, is sent as the Cookie header, not as a body.
					conn.setRequestProperty("Cookie", transaction.bodyText);
				}
				conn.setRequestProperty("transaction_id", "" + transaction.id);
				conn.setDoInput(true);
				// Both the connect and read timeouts are 90000 ms, that is 90 seconds.
				conn.setConnectTimeout(90000);
				conn.setReadTimeout(90000);
				conn.setInstanceFollowRedirects(false);
				if(transaction.method.equals("GET"))
				{
					// Below API 14 a GET is also marked for output; from API 14 on, only POST and
					// PUT are.
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					{
						conn.setDoOutput(true);
					}
				} 
				else if(transaction.method.equals("POST") || transaction.method.equals("PUT"))
				{
					conn.setDoOutput(true);
					String postBody = "";
					// retryCount 1 selects the JSON body builder and, further down, the JSON
					// content type and the JSON response parser; any other value uses the
					// multipart pair.
					if (transaction.retryCount==1) 
					{
						postBody = jsonRequestBuilder.resolve(transaction.requestCode, transaction.params,transaction.tag);
					}
					else 
					{
						postBody = requestBuilder.resolve(transaction.requestCode, transaction.params);
					}
					conn.setRequestMethod(transaction.method);
					// Content-Length is the byte count of the trimmed body in the platform default
					// charset, so it matches exactly what is written.
					byte[] data = postBody.trim().getBytes();
					conn.setRequestProperty("Content-Length", ""+data.length);
					if(transaction.retryCount==1)//JSON
					{
						conn.setRequestProperty("Content-Type", "application/json");
					} 
					if(transaction.method.equals("PUT"))
					{
						conn.setRequestProperty("Accept","*/*");
					}
					outputStream = conn.getOutputStream();
					outputStream.write(data);
					outputStream.flush();
				}

				// getResponseCode sends the request if it has not been sent yet, and returns -1
				// when no valid HTTP status can be read.
				retcode = conn.getResponseCode();
				repeat++;
				Log.w(logTag, "RC" + transaction.requestCode + "EC" + retcode);

				// With MAX_RETRIES 2, the first two redirects undo their repeat increment. Three
				// redirects in a row go: pass 1 leaves repeat at 0, pass 2 at 0, pass 3 at 1, pass
				// 4 at 2, and the loop ends with retcode still 301 or 302. That code then falls
				// into the generic error branch.
				if (retcode == HttpURLConnection.HTTP_MOVED_PERM || retcode == HttpURLConnection.HTTP_MOVED_TEMP)
				{
					// up to MAX_RETRIES redirects do not count as an attempt
					if (++redirects <= MAX_RETRIES)
					{
						--repeat;
					}
					redirectURL = conn.getHeaderField("Location");
					if (redirectURL != null)
					{
						// A case-sensitive prefix test: type becomes 1 only when Location starts
						// with upper-case HTTPS, and 0 otherwise.
						if (!redirectURL.startsWith("HTTPS"))
						{
							transaction.type = 0;
						}
						else
						{
							transaction.type = 1;
						}
						// A target with no .json anywhere in it gets .json appended; for example,
						// /a/b becomes /a/b.json.
						if (!redirectURL.contains(".json"))
						{
							redirectURL =redirectURL+".json";
						}
						followRedirect = true;
					}
					url = redirectURL;
				}
				else if (retcode != -1)
				{
					// Any real status ends the loop. Only -1 is retried, and it counts as an
					// attempt, so at most two non-redirect attempts are made.
					break;
				}
			} while (repeat < MAX_RETRIES);

			// 401 is reported as error_code 200 plus CO INVALID_SESSION, the same pair the
			// IOException handler writes, so callers detect session loss through CO rather than
			// through the code.
			if(retcode == 401)// 401 Status retcode value for Invalid session
			{
				Log.w(logTag, " EC401");
				transaction.response.headers.put("error_code", "200");
				transaction.response.headers.put("CO", "INVALID_SESSION");
				source.onProgress(source, 10);
				return;
			}
			else if (retcode == 303)
			{
				// 303 is not followed; it is recorded with CO 15.
				Log.w(logTag, "EC" + retcode);
				transaction.response.headers.put("error_code", String.valueOf(retcode));
				transaction.response.headers.put("CO", "15");
				source.onProgress(source, 10);
				return;
			}
			else if (retcode != HttpURLConnection.HTTP_OK && retcode != HttpURLConnection.HTTP_CREATED)
			{
				Log.w(logTag, "SE" + "");
				// For request codes 1 and 251, a 400 gets fixed markers. Any other failing status
				// gets a message from readErrorMessage, or Server Error when that message is
				// blank.
				if (retcode == HttpURLConnection.HTTP_BAD_REQUEST && (transaction.requestCode== 1 || transaction.requestCode== 251))
				{
					transaction.response.headers.put("gotResponse", "exp_io");
					transaction.response.headers.put("error_code", "bad request");
				} 
				else
				{
					String error_msg = readErrorMessage(conn, retcode);
					if(error_msg.trim().length()==0){
						error_msg ="Server Error";//default message
					}
					transaction.response.headers.put("server_error_msg", error_msg);
					transaction.response.headers.put("error_code", String.valueOf(retcode));
				}
				source.onProgress(source, 10);
				return;
			} 
			else
			{
				// Only 200 and 201 reach here. The parser's map replaces the one created at the
				// start, so any entries put earlier are dropped.
				inputStream = conn.getInputStream();
				// Parse the response body
				if(transaction.retryCount==1)
				{
					transaction.response.headers = jsonResponseParser.parse(inputStream, transaction.requestCode, transaction.tag);
				}
				else
				{
					transaction.response.headers = multipartParser.readMap(inputStream, transaction.requestCode);
				}
				// REDIRECT_URL holds the last Location followed, or an empty string when no
				// redirect happened, so the key is present on every success.
				if (followRedirect)
				{
					transaction.response.headers.put("REDIRECT_URL", redirectURL);
					Log.w(logTag, "Redirected URL" + redirectURL);
					Log.w(logTag, "RequestType" + transaction.requestCode);
				}
				else
				{
					transaction.response.headers.put("REDIRECT_URL", "");
				}
				// put response code in transaction
				int RESPONSE_CODE = retcode == 201 ? 200 : retcode;
				// 201 is reported as 200, so callers see a single success code.
				transaction.response.headers.put("error_code", String.valueOf(RESPONSE_CODE));
				source.onProgress(source, 12);
				return;
			}
		}
		catch (MalformedURLException e)
		{
			ErrorLogger.log(e);
			transaction.response.headers.put("gotResponse", "exception");
			transaction.response.headers.put("error_code", "exp_malformed_url");
			source.onProgress(source, 10);
			Log.e(logTag, "mfu");
			return;
		}
		catch (ConnectTimeoutException e)
		{
			transaction.response.headers.put("gotResponse", "exception");
			ErrorLogger.log(e);
			transaction.response.headers.put("error_code", "exp_io");
			source.onProgress(source, 10);
			Log.e(logTag, "cto");
			return;
		}
		catch (UnknownHostException uhe)
		{
			ErrorLogger.log(uhe);
			transaction.response.headers.put("gotResponse", "exp_io");
			transaction.response.headers.put("error_code", "wrong_url");
			source.onProgress(source, 10);
			Log.e(logTag, "ukh");
			return;
		}
		catch (IOException e)
		{
			// A 401 can surface as an IOException from the stream calls; asking the connection for
			// its code again tells that case apart from other I/O failures.
			Log.e(logTag, "ioe");
			try
			{
				// check the response code
				if (conn.getResponseCode() == 401)
				{
					transaction.response.headers.put("error_code", "200");
					transaction.response.headers.put("CO", "INVALID_SESSION");
				}
				else
				{
					transaction.response.headers.put("gotResponse", "exception");
					ErrorLogger.log(e);
					transaction.response.headers.put("error_code", "exp_io");
				}
			}catch(IOException ie){// check if error message contains authentication challenge is null
				// When even that query fails, a message containing authentication challenge is
				// null is also treated as an invalid session.
				if(ie.getMessage()!=null && ie.getMessage().contains("authentication challenge is null")){
					transaction.response.headers.put("error_code", "200");
					transaction.response.headers.put("CO", "INVALID_SESSION");
					Log.e(logTag, "ins");
				}else{
					ErrorLogger.log(ie);
					transaction.response.headers.put("gotResponse", "exception");
					ErrorLogger.log(e);
					transaction.response.headers.put("error_code", "exp_io");
				}
			}
			source.onProgress(source, 10);
			return;
		}
		catch (NoSuchAlgorithmException nsa)
		{
			ErrorLogger.log(nsa);
			transaction.response.headers.put("gotResponse", "exception");
			transaction.response.headers.put("error_code", "exp_no_such_algorithm");
			source.onProgress(source, 10);
			Log.e(logTag, "nsa");
			return;
		}
		catch (KeyManagementException ke)
		{
			ErrorLogger.log(ke);
			transaction.response.headers.put("gotResponse", "exception");
			transaction.response.headers.put("error_code", "exp_key_management");
			source.onProgress(source, 10);
			Log.e(logTag, "nsa");
			return;
		}
		catch(JSONException jse)
		{
			ErrorLogger.log(jse);
			transaction.response.headers.put("gotResponse", "exception");
			transaction.response.headers.put("error_code", "exp_json");
			source.onProgress(source, 10);
			Log.e(logTag, "jse");
			return;
		}
		catch(NullPointerException npe)
		{
			ErrorLogger.log(npe);
			Log.e(logTag, "npe");
			// A parser that returns null leaves headers null, so the put after it throws; this
			// handler then builds a new map so the error markers can still be stored.
			if (transaction.response.headers == null)
			{
				transaction.response.headers = new HashMap();
			}
			transaction.response.headers.put("gotResponse", "exception");
			transaction.response.headers.put("error_code", "exp_io");
			source.onProgress(source, 10);
			return;
		}
		finally
		{	
			// Cleanup runs on every path, including the early returns above; failures from close
			// and disconnect are ignored.
			try
			{
				if (outputStream != null)
				{
					outputStream.close();
				}
			}
			catch(Exception ex){}
			try
			{
				if (inputStream != null)
				{
					inputStream.close();
				}
			}
			catch(Exception ex){}
			try
			{
				if (conn != null)
				{
					conn.disconnect();
				}
			}
			catch(Exception ex){}
		}
	}

	// Tests the FLAG_DEBUGGABLE bit of the app's own package; any failure, such as a null context,
	// yields false.
	private static boolean isDebuggable(Context context)
	{
		boolean debuggable = false;
		try
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			debuggable = ((pi.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}
		catch (Exception e)
		{
		}
		return debuggable;
	}
	/**
	 * Returns a fixed message for known error codes, otherwise the response message of the
	 * HttpURLConnection. If not possible or message is null return empty string.
	 * @param connection
	 * @param retcode
	 * @return
	 */
	static private String readErrorMessage(HttpURLConnection connection, int retcode)
	{
		String msg = "";// default value is empty string
		try
		{
			// Six common codes get fixed texts without touching the connection; any other code
			// uses the server's reason phrase.
			switch (retcode)
            {
            case 500:
                msg="Internal Server Error";
                break;
            case 404:
                msg = "Not Found";
                break;
            case 401:
                msg="Unauthorized";
                break;
            case 403:
                msg="Forbidden";
                break;
            case 400:
                msg="bad request";
                break;
            case 406:
                msg="Not Acceptable";
                break;
            default:
                // getResponseMessage may return null, which becomes an empty string, as does any
                // exception thrown here.
                msg = connection.getResponseMessage();
                msg = (msg != null) ? msg : "";
            }
		}
        catch (Exception e)
		{
            msg = "";
            ErrorLogger.log(e);
        }
        msg = (msg != null) ? msg : "";
        return msg;
    }
}
