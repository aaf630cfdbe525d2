/*
 * OkHttp callback for the request logged as url plus /users/me. A failure only cancels the call. A
 * response outside 200–299 triggers re-authentication through OktaRequestTask, which posts a JSON
 * username and password, both decrypted from local storage, to url plus PrefKeys.AUTHN_PATH under
 * the same requestId. A successful response is closed with no further action.
 */
package com.ms.engage.ui;

import android.util.Log;

import com.ms.engage.utils.EncryptedFileHelper;
import com.ms.engage.utils.OktaRequestTask;
import com.ms.engage.utils.PrefKeys;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class UsersMeCallback implements Callback {
    final BaseActivity activity;
    final String url;
    final int requestId;

    UsersMeCallback(BaseActivity activity, String url, int requestId) {
        this.activity = activity;
        this.url = url;
        this.requestId = requestId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        call.cancel();
    }

    @Override
    public void onResponse(Call call, Response response) {
        Log.w("BaseActivity", "onResponse:" + response.code() + ":Request url :" + url + "/users/me:" + requestId);
        // Closed before the status check; isSuccessful reads only the status code, so the body is
        // not needed.
        response.close();

        if (!response.isSuccessful()) {
            OktaRequestTask AsyncTaskRunner = new OktaRequestTask(BaseActivity.activityRef.get(), BaseActivity.activityRef.get());
            StringBuffer body = new StringBuffer();
            body.append("{");
            String username = EncryptedFileHelper.decrypt("O_UN_KEY", activity.getApplicationContext());
            String password = EncryptedFileHelper.decrypt("O_PW_KEY", activity.getApplicationContext());

            // JSONObject.quote wraps and escapes each value, so credentials that contain quotes or
            // backslashes still form valid JSON.
            body.append("\"username\":").append(JSONObject.quote(username)).append(",");
            body.append("\"password\":").append(JSONObject.quote(password));
            body.append("}");
            AsyncTaskRunner.execute(url + PrefKeys.AUTHN_PATH, PrefKeys.AUTHN_REQUEST, body.toString(), requestId);
        }
    }
}
