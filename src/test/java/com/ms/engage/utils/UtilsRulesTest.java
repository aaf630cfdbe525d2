package com.ms.engage.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.ms.engage.Engage;

import java.util.HashMap;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of utils/ that the jobs rest on: server dates, the request URLs and parameters built
 * from the domain, the stored sign-in read back, and the password kept encrypted on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

    private Context context;

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void serverDatesParseAndFormat() {
        long due = DateTimeUtils.parseDateMdy("01/31/2024");
        assertEquals("01/31/2024", DateTimeUtils.formatDateMdy(due));
        // task due dates come in epoch seconds
        assertEquals("01/31/2024", DateTimeUtils.epochToDateString(String.valueOf(due / 1000)));
        // a server time at +1 h is an hour earlier in UTC; an unparsable one is 0
        long utc = DateTimeUtils.parseToMillis("2024-01-31 10:00:00");
        assertEquals(utc - 3600_000L, DateTimeUtils.parseWithRawOffset("2024-01-31 10:00:00", "3600"));
        assertEquals("2024-01-31 10:00:00", DateTimeUtils.formatUtc(utc));
        assertEquals(0, DateTimeUtils.parseToMillis("not a date"));
        long now = System.currentTimeMillis();
        assertEquals("5 mins ago", DateTimeUtils.getRelativeTimeWithSuffix(now - 5 * 60_000L, true));
        assertEquals(DateTimeUtils.formatTime(now), DateTimeUtils.formatTimeOrDate(now));
        assertEquals(-1, DateTimeUtils.compareWithToday(now - 2 * 86_400_000L));
    }

    @Test
    public void requestsGoToTheDomainsApi() {
        Engage.domain = "acme";
        Engage.serverUrl = "example.com";
        Utility.initTaskUrls();
        assertEquals("https://acme.example.com/api/", PrefKeys.API_BASE_URL);
        assertEquals("https://acme.example.com/api/tasks/", PrefKeys.TASK_ACTION_URL);
        assertEquals(PrefKeys.API_BASE_URL, Constants.SERVER_URL);
        assertEquals(PrefKeys.API_BASE_URL, AppConstants.apiBaseUrl);
        assertEquals("https://acme.example.com/images/a.png", Utility.getAbsoluteUrl("/images/a.png"));

        Engage.sessionId = "s1";
        assertEquals("user_session=s1", Utility.getRequestHeaders());
        HashMap<String, String> params = Utility.parseQueryParams("https://x/y?project_id=7&q=a%20b#top");
        assertEquals("7", params.get("project_id"));
        assertEquals("a b", params.get("q"));
        assertEquals("say \\\"hi\\\"\\n", Utility.escapeJson("say \"hi\"\n"));
    }

    @Test
    public void storedSignInIsReadBack() {
        SharedPreferences prefs = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().putString("domain", "acme").putString("server_url", "example.com")
                .putString("user_id", "42").putString("felix_id", "f42").putString("session_id", "s42")
                .putString("user_type", "A").commit();
        Utility.loadCredentials(prefs, context);
        assertEquals("42", Engage.currentUserId);
        assertEquals("f42", Engage.myFelixId);
        assertTrue(Engage.isAdmin);
        assertEquals("https://acme.example.com/api/", PrefKeys.apiBaseUrl);
        assertEquals("acme.example.com", Utility.getDomain(context));

        // what the passcode screens write under one file name the start reads under another
        Utility.setTouchIdEnabled(true, context);
        assertTrue(context.getSharedPreferences(PrefKeys.PASSCODE_PREFS, 0).getBoolean("isTouchIDSet", false));
        context.getSharedPreferences(PrefKeys.PASSCODE_PREFS_NAME, 0).edit().putString("passcode_lock_string", "1234").commit();
        assertEquals("1234", context.getSharedPreferences(PrefKeys.SETTINGS_PREFS_NAME, 0).getString("passcode_lock_string", ""));
    }

    @Test
    public void passwordIsKeptEncrypted() {
        String sealed = EncryptedFileHelper.encrypt("s3cret!");
        assertNotEquals("s3cret!", sealed);
        assertNotEquals(sealed, EncryptedFileHelper.encrypt("s3cret!"));
        Utility.saveCredentials("ann", sealed, context);
        assertEquals("s3cret!", EncryptedFileHelper.decrypt("password_key", context));
        // nothing stored, or a value sealed with another key, reads as ""
        assertEquals("", EncryptedFileHelper.decrypt("O_PW_KEY", context));
        context.getSharedPreferences(PrefKeys.PREFS_NAME, 0).edit().putString("O_PW_KEY", "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA").commit();
        assertEquals("", EncryptedFileHelper.decrypt("O_PW_KEY", context));
        assertFalse(sealed.contains("s3cret"));
    }

    @Test
    public void draftAttachmentsProfileCountriesAndFileTitlesAreSentAsTheServerReadsThem() {
        java.util.ArrayList<unnamed.Attachment> draft = new java.util.ArrayList<>();
        draft.add(new unnamed.Attachment("41", "", "", "a \"b\".pdf", 0, "", 0));
        // a file still uploading from the device is held back until it has its server id
        unnamed.Attachment uploading = new unnamed.Attachment("", "", "", "c.txt", 0, "", 0);
        uploading.isLocal = true;
        uploading.status = -1;
        draft.add(uploading);
        Object[] info = Utility.getAttachmentInfo(draft);
        assertEquals("[{\"id\":\"41\",\"name\":\"a \\\"b\\\".pdf\"}]", info[0]);
        assertEquals(java.util.Arrays.asList(uploading), info[1]);
        assertEquals("[]", Utility.getAttachmentInfo(new java.util.ArrayList<unnamed.Attachment>())[0]);
        // a country picked by name is stored by its code, and shown by its name again
        String code = Utility.findKeyByValue("Germany");
        assertEquals("DE", code);
        assertEquals("Germany", Utility.getLabelForKey(code));
        assertEquals("", Utility.findKeyByValue("Atlantis"));
        // a shared file's title and comment, typed with quotes and line breaks, go out as JSON text
        String body = com.ms.engage.communication.JsonRequestBuilder.getInstance().resolve(352,
                new String[]{"801", "9", "The \"Q3\" plan", "see\nbelow", ""}, null);
        org.json.JSONObject request;
        try {
            request = new org.json.JSONObject(body).getJSONObject("ms_request");
        } catch (org.json.JSONException e) {
            throw new AssertionError(body, e);
        }
        assertEquals("The \"Q3\" plan", request.optJSONObject("dimentions").optString("description"));
        assertEquals("see\nbelow", request.optString("comment"));
    }
}
