package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ms.engage.SignedIn;
import com.ms.engage.communication.PushService;
import com.ms.engage.ViewIds2;
import com.ms.engage.invitecontacts.SelectColleaguesScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;

import unnamed.ColleagueCache;
import unnamed.KeyedVector;

/** J15, invite people: a colleague, a phone contact or a team's guest invited by e-mail becomes an invited user. */
@RunWith(RobolectricTestRunner.class)
public class J15Test {

    @Test
    public void invitesColleagueByEmail() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        ColleaguesListView directory = Robolectric.buildActivity(ColleaguesListView.class,
                new Intent(RuntimeEnvironment.getApplication(), ColleaguesListView.class).putExtra("following", true)).setup().get();
        directory.findViewById(ViewIds2.actionContainer).findViewWithTag(com.ms.engage.ViewIds.invite_icon).performClick();
        Intent intent = shadowOf(directory).getNextStartedActivity();
        assertEquals(MAAddInviteColleagueScreen.class.getName(), intent.getComponent().getClassName());
        MAAddInviteColleagueScreen screen = Robolectric.buildActivity(MAAddInviteColleagueScreen.class, intent).setup().get();
        ((TextView) screen.findViewById(ViewIds2.invite_recipients_input)).setText("carol@acme.test");
        screen.findViewById(ViewIds2.send_invite_button).performClick();
        SignedIn.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("Invitation sent to carol@acme.test", ShadowToast.getTextOfLatestToast());
        assertTrue(J13Test.api("users.json").contains("carol@acme.test"));

        // someone already in the company is not invited again: the server's reason is shown
        MAAddInviteColleagueScreen again = Robolectric.buildActivity(MAAddInviteColleagueScreen.class, intent).setup().get();
        ((TextView) again.findViewById(ViewIds2.invite_recipients_input)).setText("bob@acme.test");
        again.findViewById(ViewIds2.send_invite_button).performClick();
        SignedIn.waitFor(() -> "bob@acme.test is already a member".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("bob@acme.test is already a member", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    /** The phone's address book, as the contacts provider answers: one contact with an e-mail address. */
    public static final class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Email.ADDRESS) ? "dana@example.test"
                        : projection[i].equals(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME) ? "Dana Doe" : "7";
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The platform's own tab host: Robolectric's stand-in for it selects no tab, which the contacts picker reads. */
    @Implements(TabHost.class)
    public static class PlatformTabHost extends ShadowViewGroup {
    }

    /** The platform's own tab of a tab host, whose indicator the tab host then shows. */
    @Implements(TabHost.TabSpec.class)
    public static class PlatformTabSpec {
    }

    /** A contact of the phone's address book, picked on the invite screen's contacts tab, is invited by e-mail. */
    @Test
    @Config(shadows = {PlatformTabHost.class, PlatformTabSpec.class})
    public void invitesPhoneContact() throws Exception {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        ColleagueCache.contactList = new KeyedVector<>();
        ColleagueCache.colleaguesOrdered.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MAAddInviteColleagueScreen.class).putExtra("invite_coll", true);
        MAAddInviteColleagueScreen screen = Robolectric.buildActivity(MAAddInviteColleagueScreen.class, intent).setup().get();
        SignedIn.waitFor(() -> !ColleagueCache.contactList.isEmpty());
        screen.findViewById(ViewIds2.select_colleagues_button).performClick();
        Intent select = shadowOf(screen).getNextStartedActivity();
        SelectColleaguesScreen picker = Robolectric.buildActivity(SelectColleaguesScreen.class, select).setup().get();
        ListView contacts = picker.findViewById(ViewIds2.contacts_list);
        SignedIn.waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() > 0);
        android.view.View row = contacts.getAdapter().getView(0, null, contacts);
        assertEquals("Dana Doe", ((TextView) row.findViewById(ViewIds2.contact_email)).getText().toString());
        contacts.performItemClick(row, 0, 0);
        picker.findViewById(ViewIds2.actionContainer).findViewWithTag(com.ms.engage.R.drawable.hy).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(select, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        screen.findViewById(ViewIds2.send_invite_button).performClick();
        SignedIn.waitFor(screen::isFinishing);
        assertEquals("Invitation sent to dana@example.test", ShadowToast.getTextOfLatestToast());
        assertTrue(J13Test.api("users.json").contains("dana@example.test"));
    }

    /** A guest invited by e-mail to a team becomes an invited user of the company on the server. */
    @Test
    public void invitesGuestToTeam() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        javax.net.ssl.HttpsURLConnection c = (javax.net.ssl.HttpsURLConnection) new java.net.URL("https://127.0.0.1:"
                + SignedIn.server().port + "/api/projects.json").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "_felix_session_id=" + com.ms.engage.Engage.sessionId);
        c.getOutputStream().write("{\"ms_request\":{\"project\":{\"name\":\"Guest launch\"}}}".getBytes());
        String created = new String(c.getInputStream().readAllBytes());
        String teamId = created.replaceAll("(?s).*\"OI\"\\s*:\\s*\"?(\\d+).*", "$1");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteGuestUserActivity.class)
                .putExtra("teamType", 1).putExtra("projectId", teamId);
        InviteGuestUserActivity screen = Robolectric.buildActivity(InviteGuestUserActivity.class, intent).setup().get();
        ((TextView) screen.findViewById(ViewIds2.email_input)).setText("gus@partner.test");
        screen.findViewById(ViewIds2.actionContainer).findViewWithTag(com.ms.engage.StringIds.invite_action).performClick();
        assertTrue(screen.isFinishing());
        SignedIn.waitFor(() -> J13Test.api("users.json").contains("gus@partner.test"));
        assertTrue(J13Test.api("users.json").contains("gus@partner.test"));
    }
}
