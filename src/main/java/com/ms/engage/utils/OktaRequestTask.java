/*
 * Runs one JSON HTTP request off the UI thread and turns the reply into progress and result
 * callbacks on a KeyValueListener. doInBackground takes a URL, a method constant, an optional JSON
 * body and an optional expected code. It returns the body text, the word error, a redirect status
 * code or null. When a reply carries a sessionToken, onPostExecute stores it in shared preferences
 * and starts a second task that sends a GET to the stored Okta URL plus the redirect path and
 * token; that task reports its own outcome through the same callback. Cookies are carried by a
 * WebViewCookieJar.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ms.engage.ui.SingleSignOnWebView;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import unnamed.ErrorLogger;
import unnamed.KeyValueListener;

public final class OktaRequestTask extends AsyncTask
{
    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible on the UI thread.
     */
    String currentUrl = "";
    String oktaUrl = "";

    /**
     * Stays -1 unless a POST passes a fourth argument. onPostExecute reports a login error through
     * onKeyValue only when this is 0.
     */
    int expectedCode = -1;
    public final MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
    public Context context;
    KeyValueListener callback;

    public OktaRequestTask(Context context, KeyValueListener k)
    {
        this.context = context;
        this.callback = k;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        // Base URL for the session redirect request; it is empty when the preference was never
        // saved.
        this.oktaUrl = sharedPreferences.getString("OKTA_URL", "");
    }

    protected Object doInBackground(Object[] objArr)
    {
        // A new client is built for each call, and its cookie jar is what carries session cookies
        // between requests.
        OkHttpClient build = new OkHttpClient.Builder().cookieJar(new WebViewCookieJar()).build();
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        // Concatenation turns any first argument into a string, so a null argument becomes the
        // text null.
        builder.url("" + objArr[0]);
        new StringBuilder("doInBackground() :Final request URL is ").append(objArr[0]);
        currentUrl = "" + objArr[0];
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        build.cookieJar();
        // Argument 1 chooses the method: GET, or POST when argument 2 holds a body. Any other
        // combination sets no method, and OkHttp's builder then defaults to GET.
        if (objArr[1].equals(PrefKeys.REQUEST_GET))
        {
            builder.get();
        }
        else if (objArr[2] != null && objArr[1].equals(PrefKeys.REQUEST_POST))
        {
            builder.post(RequestBody.create(jsonType, objArr[2].toString()));
            // An optional fourth argument must be an Integer, or the cast throws before the
            // request runs.
            if (objArr.length == 4)
            {
                expectedCode = ((Integer) objArr[3]);
            }
        }
        Request build2 = builder.build();
        try
        {
            // A synchronous call, which runs here on the worker thread. OkHttp follows redirects
            // and keeps the earlier reply as priorResponse.
            Response execute = build.newCall(build2).execute();
            // For the session redirect request, the status of the redirect itself is the result: a
            // 302 before the final page returns the string 302.
            if (currentUrl.contains(PrefKeys.OKTA_SESSION_REDIRECT_PATH) && execute.priorResponse() != null && execute.priorResponse().isRedirect())
            {
                execute.close();
                return "" + execute.priorResponse().code();
            }
            else if (!execute.isSuccessful())
            {
                // Any non-2xx reply returns error, which onPostExecute treats as a failure because
                // it contains that word.
                execute.close();
                return "error";
            }
            else
            {
                // string() reads the whole body and closes it.
                return execute.body().string();
            }
        }
        catch (Exception e)
        {
            // Network and parse failures yield null, which onPostExecute reports with onCount(2)
            // alone.
            ErrorLogger.logException(e);
            return null;
        }
    }

    /**
     * Runs on the UI thread. A non-null result first sends onCount(1), and every branch except a
     * successful chain then ends with onCount(2); the session-token branch calls onHide instead
     * and hands over to the new task.
     */
    protected void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
        if (obj != null)
        {
            callback.onCount(1);
            new StringBuilder("onPostExecute() :Final Response is ").append(obj.toString());
            String result = obj.toString();
            String url = currentUrl;
            // Matching error also covers errorCode and the error marker from doInBackground, so
            // any reply containing that text counts as a failure.
            if (!result.contains("errorCode") && !result.contains("error"))
            {
                if (result.contains("sessionToken"))
                {
                    callback.onHide();
                    try
                    {
                        JSONObject jSONObject = new JSONObject(result);
                        OktaRequestTask oktaRequestTask = new OktaRequestTask(context, callback);
                        // commit writes synchronously before the follow-up request starts, so the
                        // token is already stored when that request runs.
                        context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("SessionToken", "" + jSONObject.get("sessionToken")).commit();
                        // The follow-up task reuses the same callback, so it carries on the
                        // progress sequence.
                        oktaRequestTask.execute(oktaUrl + PrefKeys.OKTA_SESSION_REDIRECT_PATH + jSONObject.get("sessionToken") + "&redirectUrl=REDIRECT_URI", PrefKeys.REQUEST_GET);
                        return;
                    }
                    catch (Exception unused)
                    {
                        callback.onCount(2);
                        return;
                    }
                }
                else
                {
                    callback.onCount(2);
                    // Only the redirect request delivers a value: its result, such as the status
                    // string 302, goes to onKeyValue with an empty key.
                    if (url.contains(PrefKeys.OKTA_SESSION_REDIRECT_PATH))
                    {
                        callback.onKeyValue("", result);
                        return;
                    }
                    return;
                }
            }
            else
            {
                try
                {
                    if (callback instanceof SingleSignOnWebView)
                    {
                        // The failure toast appears only when the callback is the single sign-on
                        // web view.
                        Toast.makeText(context, "Sign in failed!", Toast.LENGTH_LONG).show();
                    }
                    callback.onCount(2);
                    // Example: a failed POST to the login path with fourth argument 0 sends
                    // onKeyValue(Error, result); with no fourth argument expectedCode is -1 and no
                    // value is sent.
                    if (url.contains(PrefKeys.OKTA_LOGIN_PATH) && expectedCode == 0)
                    {
                        callback.onKeyValue("Error", result);
                        return;
                    }
                    return;
                }
                catch (Exception unused)
                {
                    callback.onCount(2);
                    return;
                }
            }
        }
        else
        {
            // Null means the request threw. Only onCount(2) is sent, without the usual onCount(1)
            // before it.
            callback.onCount(2);
        }
    }

    /**
     * Applies the same branching as onPostExecute to a non-null result and URL, without the
     * initial onCount(1).
     */
    private void handleResult(String result, String url)
    {
        if (!result.contains("errorCode") && !result.contains("error"))
        {
            if (result.contains("sessionToken"))
            {
                callback.onHide();
                try
                {
                    JSONObject jSONObject = new JSONObject(result);
                    OktaRequestTask oktaRequestTask = new OktaRequestTask(context, callback);
                    context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE).edit().putString("SessionToken", "" + jSONObject.get("sessionToken")).commit();
                    oktaRequestTask.execute(oktaUrl + PrefKeys.OKTA_SESSION_REDIRECT_PATH + jSONObject.get("sessionToken") + "&redirectUrl=REDIRECT_URI", PrefKeys.REQUEST_GET);
                    return;
                }
                catch (Exception unused)
                {
                    callback.onCount(2);
                    return;
                }
            }
            else
            {
                callback.onCount(2);
                if (url.contains(PrefKeys.OKTA_SESSION_REDIRECT_PATH))
                {
                    callback.onKeyValue("", result);
                }
                return;
            }
        }
        else
        {
            try
            {
                if (callback instanceof SingleSignOnWebView)
                {
                    Toast.makeText(context, "Sign in failed!", Toast.LENGTH_LONG).show();
                }
                callback.onCount(2);
                if (url.contains(PrefKeys.OKTA_LOGIN_PATH) && expectedCode == 0)
                {
                    callback.onKeyValue("Error", result);
                }
                return;
            }
            catch (Exception unused)
            {
                callback.onCount(2);
                return;
            }
        }
    }
}
