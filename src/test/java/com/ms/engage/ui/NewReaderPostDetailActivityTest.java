package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J22: a post opens in the reader: its title in the header, its page from the company's server in the session. */
@RunWith(RobolectricTestRunner.class)
public class NewReaderPostDetailActivityTest {

    @Test
    public void opensPostPage() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewReaderPostDetailActivity.class)
                .putExtra("id", "501").putExtra("headertitle", "New office opening");
        NewReaderPostDetailActivity reader = Robolectric.buildActivity(NewReaderPostDetailActivity.class, intent).setup().get();
        assertEquals("New office opening", ((TextView) reader.findViewById(ViewIds2.header_title)).getText().toString());
        String page = "https://127.0.0.1:" + SignedIn.server().port + "/posts/501";
        assertEquals(page, shadowOf((WebView) reader.findViewById(ViewIds.pageWebView)).getLastLoadedUrl());
        assertEquals(Utility.getSessionCookie(), CookieManager.getInstance().getCookie(page));
    }
}
