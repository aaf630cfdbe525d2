package com.ms.engage.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.ApiRequest;
import unnamed.ImageTarget;
import unnamed.ProfileFetchTask;

/**
 * API requests built as the app builds them (ApiRequest) and run by HttpTransactionManager against
 * the stand-in server, with the answers read by RequestSender.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiRequestTest {

    private static StandInServer server;

    /** The stand-in that the other tests of this JVM use too (the JVM trusts one certificate). */
    @BeforeClass
    public static void startServer() throws Exception {
        server = com.ms.engage.SignedIn.server();
    }

    /**
     * Runs the request through the app's request task (which hands it to the app's one
     * HttpTransactionManager, built with the app's own builders and parsers) and returns the last
     * progress code.
     */
    private static int run(ApiRequest request) {
        final int[] progress = {0};
        ImageTarget source = new ImageTarget() {
            public void setBitmap(Bitmap bitmap) { }
            public void onProgress(Object target, int code) { progress[0] = code; }
            public void setThread(Thread thread) { }
            public void setData(byte[] data) { }
            public byte[] getData() { return null; }
            public URL getUrl() { return null; }
            public int getWidth() { return 0; }
            public int getHeight() { return 0; }
        };
        new ProfileFetchTask(request, new SoftReference<Context>(RuntimeEnvironment.getApplication()), source).run();
        return progress[0];
    }

    private static ApiRequest get(String url, String session, int code) {
        return new ApiRequest(1, "GET", url, "_felix_session_id=" + session, code, new String[0], null, null, null, 1);
    }

    @Test
    public void feedListComesBackParsed() throws Exception {
        String bob = server.session("bob@acme.test", "bob-pass");
        server.call("POST", "feeds.json", bob,
                "{\"ms_request\":{\"feed\":{\"attachments\":[],\"feed_type\":\"status\",\"body\":\"Release is out\",\"gif_url\":\"\"}}}");
        ApiRequest request = get(server.apiBase() + "feeds.json?all_comments=N", server.session("alice@acme.test", "alice-pass"), 2);

        assertEquals(12, run(request));
        HashMap values = request.response.headers;
        assertEquals("200", values.get("error_code"));
        ArrayList feeds = (ArrayList) ((HashMap) values.get("data")).get("feeds");
        HashMap feed = (HashMap) feeds.get(0);
        assertEquals("Release is out", feed.get("body"));
        assertEquals("Bob Baker", ((HashMap) feed.get("user")).get("name"));
    }

    @Test
    public void unknownSessionIsReportedAsInvalid() {
        ApiRequest request = get(server.apiBase() + "feeds.json", "not-a-session", 2);

        assertEquals(10, run(request));
        assertEquals("INVALID_SESSION", request.response.headers.get("CO"));
    }

    @Test
    public void serverErrorKeepsItsMessage() throws Exception {
        ApiRequest request = get(server.apiBase() + "feeds/999999.json", server.session("alice@acme.test", "alice-pass"), 4);

        assertEquals(10, run(request));
        assertEquals("404", request.response.headers.get("error_code"));
        assertEquals("Not Found", request.response.headers.get("server_error_msg"));
    }

    @Test
    public void unreachableServerIsAnIoFailure() {
        ApiRequest wrongDomain = get("https://nosuchcompany.invalid/api/feeds.json", "", 2);
        ApiRequest serverDown = get("https://127.0.0.1:1/api/feeds.json", "", 2);

        assertEquals(10, run(wrongDomain));
        assertEquals("wrong_url", wrongDomain.response.headers.get("error_code"));
        assertEquals(10, run(serverDown));
        assertEquals("exp_io", serverDown.response.headers.get("error_code"));
    }

    @Test
    public void plainRequestsKeepHttps() {
        ApiRequest json = new ApiRequest(1, "GET", "https://acme.example/api/feeds.json", "", 2, new String[0], null, null, null, 1);
        ApiRequest plain = new ApiRequest(0, "GET", "https://acme.example/api/feeds.json", "", 2, new String[0], null, null, null, 1);

        assertEquals("https://acme.example/api/feeds.json", json.resolvedUrl);
        assertEquals("https://acme.example/api/feeds.json", plain.resolvedUrl);
    }

    @Test
    public void refusalInAnAnswerBecomesServerErrorMessage() throws Exception {
        String answer = "{\"ms_errors\":{\"error\":{\"message\":\"Invalid username or password\"}}}";

        HashMap values = new RequestSender().parse(new ByteArrayInputStream(answer.getBytes(StandardCharsets.UTF_8)), 1, null);

        assertEquals("Invalid username or password", values.get("server_error_msg"));
        assertTrue(values.get("ms_errors") instanceof HashMap);
    }
}
