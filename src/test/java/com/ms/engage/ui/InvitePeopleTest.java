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
import org.robolectric.shadows.ShadowToast;

import unnamed.ColleagueCache;
import unnamed.KeyedVector;

/** Invite people: a colleague, a phone contact or a team's guest invited by e-mail becomes an invited user. */
@RunWith(RobolectricTestRunner.class)
public class InvitePeopleTest {

    /** From the landing screen's People, its invite icon: two typed addresses invite both; someone in the company already is refused. */
    @Test
    public void invitesTwoColleaguesByTypedAddresses() throws Exception {
        ColleaguesListView directory = (ColleaguesListView) SignedIn.openModule(SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer"), "People");
        SignedIn.tap(directory.findViewById(ViewIds2.actionContainer).findViewWithTag(com.ms.engage.ViewIds.invite_icon));
        MAAddInviteColleagueScreen screen = (MAAddInviteColleagueScreen) SignedIn.next(directory);
        String dora = "dora" + System.nanoTime() + "@acme.test", emil = "emil" + System.nanoTime() + "@acme.test";
        ((TextView) screen.findViewById(ViewIds2.invite_recipients_input)).setText(dora + ", " + emil);
        SignedIn.tap(screen.findViewById(ViewIds2.send_invite_button));
        SignedIn.waitFor(screen::isFinishing);
        assertEquals("Invitations sent", ShadowToast.getTextOfLatestToast());
        assertTrue(ColleaguesTest.api("users.json").contains(dora));
        assertTrue(ColleaguesTest.api("users.json").contains(emil));

        // someone already in the company is not invited again: the server's reason is shown
        MAAddInviteColleagueScreen again = Robolectric.buildActivity(MAAddInviteColleagueScreen.class, screen.getIntent()).setup().get();
        ((TextView) again.findViewById(ViewIds2.invite_recipients_input)).setText("bob@acme.test");
        SignedIn.tap(again.findViewById(ViewIds2.send_invite_button));
        SignedIn.waitFor(() -> "bob@acme.test is already a member".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("bob@acme.test is already a member", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    /** An address typed and ended by a space becomes a chip; an address typed after it is invited whole. */
    @Test
    public void addressTypedAfterAChipIsInvitedWhole() throws Exception {
        ColleaguesListView directory = (ColleaguesListView) SignedIn.openModule(SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer"), "People");
        SignedIn.tap(directory.findViewById(ViewIds2.actionContainer).findViewWithTag(com.ms.engage.ViewIds.invite_icon));
        MAAddInviteColleagueScreen screen = (MAAddInviteColleagueScreen) SignedIn.next(directory);
        String fay = "fay" + System.nanoTime() + "@acme.test", gus = "gus" + System.nanoTime() + "@acme.test";
        android.widget.EditText input = screen.findViewById(ViewIds2.invite_recipients_input);
        input.getText().append(fay + " ");
        assertEquals(1, input.getText().getSpans(0, input.length(), com.ms.engage.widget.SuggestionSpan2.class).length);
        input.getText().append(gus);
        SignedIn.tap(screen.findViewById(ViewIds2.send_invite_button));
        SignedIn.waitFor(screen::isFinishing);
        assertTrue(ColleaguesTest.api("users.json").contains(fay));
        assertTrue(ColleaguesTest.api("users.json").contains(gus));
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

    /** A contact of the phone's address book, picked on the invite screen's contacts tab, is invited by e-mail. */
    @Test
    public void invitesPhoneContact() throws Exception {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        ColleagueCache.contactList = new KeyedVector<>();
        ColleagueCache.colleaguesOrdered.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MAAddInviteColleagueScreen.class).putExtra("invite_coll", true);
        MAAddInviteColleagueScreen screen = Robolectric.buildActivity(MAAddInviteColleagueScreen.class, intent).setup().get();
        SignedIn.waitFor(() -> !ColleagueCache.contactList.isEmpty());
        SignedIn.tap(screen.findViewById(ViewIds2.select_colleagues_button));
        Intent select = shadowOf(screen).getNextStartedActivity();
        SelectColleaguesScreen picker = Robolectric.buildActivity(SelectColleaguesScreen.class, select).setup().get();
        ListView contacts = picker.findViewById(ViewIds2.contacts_list);
        SignedIn.waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() > 0);
        android.view.View row = contacts.getAdapter().getView(0, null, contacts);
        assertEquals("Dana Doe", ((TextView) row.findViewById(ViewIds2.contact_email)).getText().toString());
        contacts.performItemClick(row, 0, 0);
        SignedIn.tap(picker.findViewById(ViewIds2.actionContainer).findViewWithTag(com.ms.engage.R.drawable.hy));
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(select, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        SignedIn.tap(screen.findViewById(ViewIds2.send_invite_button));
        SignedIn.waitFor(screen::isFinishing);
        assertEquals("Invitation sent to dana@example.test", ShadowToast.getTextOfLatestToast());
        assertTrue(ColleaguesTest.api("users.json").contains("dana@example.test"));
    }

    /**
     * A team's owner adds a coworker from its members' + icon: the picker lists the colleagues the
     * owner follows; a followed colleague's address, typed in, adds her.
     */
    @Test
    public void addsCoworkerToTeam() throws Exception {
        String name = "Coworkers " + System.nanoTime();
        String id = TeamsAndProjectsTest.aliceTeamSignedIn(name);
        ColleaguesTest.api("/follow?follower_id=103");
        AddCoworkerScreen picker = TeamsAndProjectsTest.openAddMembers(TeamsAndProjectsTest.openMembers(name));
        ListView colleagues = picker.findViewById(com.ms.engage.ViewIds.coworker_list);
        SignedIn.waitFor(() -> ColleaguesTest.shows(colleagues, "Dana Diaz"));
        ColleaguesTest.api("/unfollow?follower_id=103");
        assertTrue(ColleaguesTest.shows(colleagues, "Dana Diaz"));
        ((TextView) picker.findViewById(com.ms.engage.ViewIds.search_text)).setText("dana@acme.test");
        doneAdds(picker, id, "dana@acme.test");
    }

    /** The picker's Done: the team (id) on the server lists the address as a member. */
    private static void doneAdds(AddCoworkerScreen picker, String id, String address) throws Exception {
        SignedIn.tap(picker.findViewById(ViewIds2.actionContainer).findViewWithTag(com.ms.engage.StringIds.done));
        SignedIn.waitFor(() -> TeamsAndProjectsTest.teamFor(id).contains(address));
        assertTrue(TeamsAndProjectsTest.teamFor(id).contains(address));
    }

    /** After a new start, with Bob held from the feeds without his address, his address typed in full finds him on the server; Done adds him. */
    @Test
    public void addsCoworkerByTypedAddress() throws Exception {
        String name = "Addressed " + System.nanoTime();
        String id = TeamsAndProjectsTest.aliceTeamSignedIn(name);
        ColleagueCache.clearAll();
        ColleagueCache.addColleague(new unnamed.Colleague("102", "Bob Baker"));
        AddCoworkerScreen picker = TeamsAndProjectsTest.openAddMembers(TeamsAndProjectsTest.openMembers(name));
        SignedIn.waitFor(() -> picker.findViewById(com.ms.engage.ViewIds.empty_text).isShown());
        ListView colleagues = picker.findViewById(com.ms.engage.ViewIds.coworker_list);
        ((TextView) picker.findViewById(com.ms.engage.ViewIds.search_text)).setText("bob@acme.test");
        SignedIn.waitFor(() -> ColleaguesTest.shows(colleagues, "Bob Baker"));
        doneAdds(picker, id, "bob@acme.test");
    }

    /** An owner who follows no one sees none to pick; part of a colleague's name, typed, finds her on the server and she is added. */
    @Test
    public void findsCoworkerByTyping() throws Exception {
        String name = "Searchers " + System.nanoTime();
        String id = TeamsAndProjectsTest.aliceTeamSignedIn(name);
        AddCoworkerScreen picker = TeamsAndProjectsTest.openAddMembers(TeamsAndProjectsTest.openMembers(name));
        SignedIn.waitFor(() -> picker.findViewById(com.ms.engage.ViewIds.empty_text).isShown());
        assertTrue(picker.findViewById(com.ms.engage.ViewIds.empty_text).isShown());
        ListView colleagues = picker.findViewById(com.ms.engage.ViewIds.coworker_list);
        ((TextView) picker.findViewById(com.ms.engage.ViewIds.search_text)).setText("Dan");
        SignedIn.waitFor(() -> ColleaguesTest.shows(colleagues, "Dana Diaz"));
        assertTrue(ColleaguesTest.shows(colleagues, "Dana Diaz"));
        int row = 0;
        while (!ColleaguesTest.shows(colleagues.getChildAt(row), "Dana Diaz")) row++;
        colleagues.performItemClick(colleagues.getChildAt(row), row, colleagues.getAdapter().getItemId(row));
        doneAdds(picker, id, "dana@acme.test");
    }

    /** A team's owner invites a guest by e-mail from its members' + icon: the guest becomes an invited user and a member. */
    @Test
    public void invitesGuestToTeam() throws Exception {
        String name = "Guest launch " + System.nanoTime();
        String id = TeamsAndProjectsTest.aliceTeamSignedIn(name);
        ProjectMembersScreen members = TeamsAndProjectsTest.openMembers(name);
        SignedIn.tap(members.findViewById(ViewIds2.actionContainer).findViewWithTag(com.ms.engage.ViewIds.ic_add));
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIds2.options_list);
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        InviteGuestUserActivity screen = (InviteGuestUserActivity) SignedIn.next(members);
        String guest = "gus" + System.nanoTime() + "@partner.test";
        ((TextView) screen.findViewById(ViewIds2.email_input)).setText(guest);
        SignedIn.tap(screen.findViewById(ViewIds2.actionContainer).findViewWithTag(com.ms.engage.StringIds.invite_action));
        assertTrue(screen.isFinishing());
        SignedIn.waitFor(() -> TeamsAndProjectsTest.teamFor(id).contains(guest));
        assertTrue(ColleaguesTest.api("users.json").contains(guest));
        assertTrue(TeamsAndProjectsTest.teamFor(id).contains(guest));
        // back on Members, the guest is listed without a pull
        android.support.v7.widget.RecyclerView list = members.findViewById(ViewIds2.members_list);
        String gus = guest.substring(0, guest.indexOf('@'));
        SignedIn.waitFor(() -> ColleaguesTest.rowShowing(list, gus) != null);
        assertTrue(ColleaguesTest.rowShowing(list, gus) != null);
    }

    /** A contact picked and then left with the back key is not picked when the invite screen's picker opens again. */
    @Test
    public void backedOutPickIsNotReturned() throws Exception {
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        ColleagueCache.contactList = new KeyedVector<>();
        ColleagueCache.colleaguesOrdered.clear();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MAAddInviteColleagueScreen.class).putExtra("invite_coll", true);
        MAAddInviteColleagueScreen screen = Robolectric.buildActivity(MAAddInviteColleagueScreen.class, intent).setup().get();
        SignedIn.waitFor(() -> !ColleagueCache.contactList.isEmpty());
        SignedIn.tap(screen.findViewById(ViewIds2.select_colleagues_button));
        Intent select = shadowOf(screen).getNextStartedActivity();
        SelectColleaguesScreen picker = Robolectric.buildActivity(SelectColleaguesScreen.class, select).setup().get();
        ListView contacts = picker.findViewById(ViewIds2.contacts_list);
        SignedIn.waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() > 0);
        contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
        picker.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(picker.isFinishing());

        SelectColleaguesScreen again = Robolectric.buildActivity(SelectColleaguesScreen.class, select).setup().get();
        SignedIn.tap(again.findViewById(ViewIds2.actionContainer).findViewWithTag(com.ms.engage.R.drawable.hy));
        assertTrue(again.isFinishing());
        assertTrue(shadowOf(again).getResultIntent().getStringArrayListExtra("data").isEmpty());
    }
}
