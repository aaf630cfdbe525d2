// Stand-in for the LinkedIn sign-in web page, a sign-in service that isn't rebuilt: it grants no
// access, so the contacts screens get RESULT_CANCELED for request 101 and keep LinkedIn off.
package com.ms.engage.invitecontacts;

import android.app.Activity;
import android.os.Bundle;

public class LinkedinWebView extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
