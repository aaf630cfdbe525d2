/*
 * Fetches one URL with a blocking OkHttp call and reports the outcome through two single-element
 * boolean arrays shared with its creator. Error statuses, non-200 codes and IOExceptions set only
 * successFlag. A body that is present and not "Unknown action" (case ignored) sets both flags. A
 * 200 with no body, or with that text, leaves both false.
 */
package com.ms.engage.communication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import unnamed.ErrorLogger;

final class CheckUrlTask implements Runnable {
    /**
     * Only element 0 is written; the creator reads it after run returns.
     */
    final boolean[] successFlag;
    final ResponseHandler owner;
    final String url;
    final boolean[] resultFlag;

    CheckUrlTask(ResponseHandler parent, String url, boolean[] flag, boolean[] result) {
        this.owner = parent;
        this.url = url;
        this.successFlag = flag;
        this.resultFlag = result;
    }

    @Override
    public final void run() {
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder().url(url).build();
            // execute blocks until the reply arrives, so run must be off the Android main thread.
            Response response = client.newCall(request).execute();

            if (response == null || !response.isSuccessful() || response.code() != 200) {
                if (response != null) {
                    response.close();
                }
                successFlag[0] = true;
                return;
            }
            new StringBuilder("isSuccessful: ").append(response.isSuccessful());
            if (response.body() != null && !response.body().string().equalsIgnoreCase("Unknown action")) {
                successFlag[0] = true;
                resultFlag[0] = true;
            }
        } catch (IOException ex) {
            ErrorLogger.log(ex);
            successFlag[0] = true;
        }
    }
}
