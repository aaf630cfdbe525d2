package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.SignedIn;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Teams and projects: a team created from the list's + icon with its modules, its page, menu
 * and summary; edited by its owner, members added and removed; found, joined and left by a
 * colleague; its wall.
 */
@RunWith(RobolectricTestRunner.class)
public class TeamsAndProjectsTest {

    /** The projects list as the side menu opens it. */
    static ProjectsListView openProjects() {
        return Robolectric.buildActivity(ProjectsListView.class, new Intent(RuntimeEnvironment.getApplication(), ProjectsListView.class)
                .putExtra("whichTeam", "PRJ").putExtra("from_side_navigation", true)).setup().get();
    }

    /** A team made by a user on the server (as another device would); its id. */
    static String teamOnServer(String user, String password, String name, String privacy) throws Exception {
        String made = FeedTabsTest.call(user, password, "POST", "projects.json",
                "{\"ms_request\":{\"project\":{\"name\":\"" + name + "\",\"description\":\"For " + name + "\",\"privacy_type\":\"" + privacy + "\"}}}");
        Matcher id = Pattern.compile("\"OI\"\\s*:\\s*\"(\\d+)\"").matcher(made);
        assertTrue(made, id.find());
        return id.group(1);
    }

    /** A new team of Alice's on the server (its id), with Alice signed in and her push connection up. */
    static String aliceTeamSignedIn(String name) throws Exception {
        String id = teamOnServer("alice@acme.test", "alice-pass", name, "P");
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        return id;
    }

    /** A team's members screen, opened from its page's menu. */
    static ProjectMembersScreen openMembers(String name) throws Exception {
        ProjectDetailsView team = openTeam(openProjects(), name);
        openFromMenu(team, team.getString(com.ms.engage.utils.PrefKeys.MODULE_MEMBERS));
        return (ProjectMembersScreen) SignedIn.next(team);
    }

    /** A team as the server lists it for a user: its members and details. */
    static String teamFor(String id) {
        return ColleaguesTest.api("projects/" + id + "/members.json");
    }

    /** Opens a team from the projects list by a tap on its row. */
    public static ProjectDetailsView openTeam(ProjectsListView projects, String name) throws Exception {
        RecyclerView list = projects.findViewById(R.id.open_project_liat);
        // the list is pulled down (once a second) until the server's new team is in it, and
        // scrolled to it
        long[] pulled = {0};
        SignedIn.waitFor(() -> {
            if (System.currentTimeMillis() - pulled[0] > 1000) {
                pulled[0] = System.currentTimeMillis();
                projects.onRefresh();
            }
            if (list.getAdapter() == null) return false;
            java.util.List<unnamed.PageItem> teams = ((ProjectsListAdapter) list.getAdapter()).getVisibleItems();
            for (int i = 0; i < teams.size(); i++) if (name.equals(teams.get(i).name2)) list.scrollToPosition(i);
            return ColleaguesTest.rowShowing(list, name) != null;
        });
        assertTrue("rows: " + rows(list), ColleaguesTest.rowShowing(list, name) != null);
        SignedIn.tap(ColleaguesTest.rowShowing(list, name).findViewById(R.id.project_join_btn));
        ProjectDetailsView team = (ProjectDetailsView) SignedIn.next(projects);
        SignedIn.waitFor(() -> team.findViewById(ViewIds2.progress_layout).getVisibility() == View.GONE);
        return team;
    }

    /** The team's menu (its toolbar's menu icon) opened and one of its rows tapped, scrolled to as a user scrolls. */
    public static void openFromMenu(ProjectDetailsView team, String row) throws InterruptedException {
        ListView menu = team.findViewById(ViewIds2.menu_list);
        if (!menu.isShown()) SignedIn.tap(team.findViewById(ViewIds2.actionContainer).findViewWithTag(ViewIds.ic_menu));
        for (int i = 0; i < menu.getCount(); i++)
            if (menu.getItemAtPosition(i) != null && row.equals(menu.getItemAtPosition(i).toString())) {
                menu.setSelection(i);
                SignedIn.waitFor(() -> ColleaguesTest.shows(menu, row));
                View shown = null;
                for (int c = 0; c < menu.getChildCount(); c++) if (ColleaguesTest.shows(menu.getChildAt(c), row)) shown = menu.getChildAt(c);
                assertTrue(shown.isShown() && shown.getHeight() > 0);
                menu.performItemClick(shown, menu.getPositionForView(shown), 0);
                return;
            }
        throw new AssertionError("no menu row " + row);
    }

    @Test
    public void createsTeamFromPlusIconWithModulesAndOpensItsSummary() throws Exception {
        ProjectsListView projects = (ProjectsListView) SignedIn.openModule(SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer"), "Teams and projects");
        SignedIn.tap(projects.findViewById(ViewIds2.actionContainer).findViewWithTag(R.drawable.add_icon));
        AddEditTeamScreen form = (AddEditTeamScreen) SignedIn.next(projects);
        String name = "Garden " + System.nanoTime();
        ((TextView) form.findViewById(R.id.team_name)).setText(name);
        ((TextView) form.findViewById(R.id.team_dpenmood)).setText("Plants on the roof");
        SignedIn.tap(form.findViewById(ViewIds2.bottom_action_button));

        // the modules step: Ideas switched off and saved
        SignedIn.waitFor(() -> form.findViewById(ViewIds2.module_recycler_view) != null
                && ColleaguesTest.rowShowing(form.findViewById(ViewIds2.module_recycler_view), "Ideas") != null);
        SignedIn.tap(ColleaguesTest.rowShowing(form.findViewById(ViewIds2.module_recycler_view), "Ideas").findViewById(ViewIds2.module_switch));
        SignedIn.tap(form.findViewById(ViewIds2.bottom_action_button));
        SignedIn.waitFor(form::isFinishing);
        ProjectDetailsView team = (ProjectDetailsView) SignedIn.next(form);
        String id = team.getIntent().getStringExtra("projectId");
        assertTrue(ColleaguesTest.api("projects/" + id + "/modules.json").matches("(?s).*\"module_key\":\"ideas\"[^}]*\"enabled_at_team_level\":false.*"));

        // its page shows its wall; the menu's header opens its summary; the menu's icon, under the
        // "Team menu" tip, opens the menu and ends the tip with its dimming
        SignedIn.waitFor(() -> team.findViewById(ViewIds2.progress_layout).getVisibility() == View.GONE);
        String tip = team.getString(StringIds.tour_menu_title);
        SignedIn.waitFor(() -> shows(team.getWindow().getDecorView(), tip));
        SignedIn.tap(team.findViewById(ViewIds2.actionContainer).findViewWithTag(ViewIds.ic_menu));
        assertFalse(shows(team.getWindow().getDecorView(), tip));
        assertTrue(shows(team.findViewById(ViewIds2.toolbar), name));
        ListView menu = team.findViewById(ViewIds2.menu_list);
        SignedIn.waitFor(() -> ColleaguesTest.shows(menu, name));
        // its picture, with no photo, shows the name's first letter
        assertEquals("G", MAChatListViewTest.avatarLetter(team.findViewById(ViewIds2.header_image)));
        SignedIn.tap(menu.findViewById(ViewIds2.header_layout));
        ProjectSummaryScreen summary = (ProjectSummaryScreen) SignedIn.next(team);
        SignedIn.waitFor(() -> ColleaguesTest.shows(summary.getWindow().getDecorView(), "Plants on the roof"));
        assertTrue(ColleaguesTest.shows(summary.getWindow().getDecorView(), "Plants on the roof"));

        // a name already taken is refused with the server's reason, and the form stays open
        AddEditTeamScreen again = Robolectric.buildActivity(AddEditTeamScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), AddEditTeamScreen.class).putExtra("whichTeam", "PRJ")).setup().get();
        ((TextView) again.findViewById(R.id.team_name)).setText(name);
        SignedIn.tap(again.findViewById(ViewIds2.actionContainer).findViewWithTag(StringIds.create));
        SignedIn.waitFor(() -> "name has already been taken".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("name has already been taken", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());

        // back on Teams, its toolbar's left button opens the side menu: People opens from it
        assertEquals(ColleaguesListView.class, LandingTest.openFromLeftButton(projects, ViewIds2.toolbar, "People").getClass());
    }

    @Test
    public void ownerEditsTeamAndAddsAndRemovesAMember() throws Exception {
        String name = "Crew " + System.nanoTime();
        String id = aliceTeamSignedIn(name);
        ProjectDetailsView team = openTeam(openProjects(), name);

        // Manage opens the team's settings, whose edit opens its form, filled in (its membership too)
        openFromMenu(team, team.getString(StringIds.manage));
        MAGroupSettingsScreen settings = (MAGroupSettingsScreen) SignedIn.next(team);
        SignedIn.tap(settings.findViewById(ViewIds2.edit_details_layout));
        AddEditTeamScreen form = (AddEditTeamScreen) SignedIn.next(settings);
        assertEquals(name, ((TextView) form.findViewById(R.id.team_name)).getText().toString());
        assertEquals(form.getString(R.string.membership_open), ((TextView) form.findViewById(R.id.member_add_text)).getText().toString());
        ((TextView) form.findViewById(R.id.team_dpenmood)).setText("Our new crew");
        SignedIn.tap(form.findViewById(ViewIds2.actionContainer).findViewWithTag(StringIds.save));
        SignedIn.waitFor(form::isFinishing);
        assertTrue(ColleaguesTest.api("teams/" + id + ".json").contains("\"DS\":\"Our new crew\""));

        // Members: the + icon offers adding members; Bob's address and an address no one has are entered
        openFromMenu(team, team.getString(com.ms.engage.utils.PrefKeys.MODULE_MEMBERS));
        ProjectMembersScreen members = (ProjectMembersScreen) SignedIn.next(team);
        RecyclerView list = members.findViewById(ViewIds2.members_list);
        SignedIn.waitFor(() -> list.getAdapter() != null && ColleaguesTest.rowShowing(list, "Alice Archer") != null);
        // the picker lists the colleagues Alice follows; an address no colleague has, typed in,
        // adds no one (the screen stays open); Bob's, typed in, adds him
        ColleaguesTest.api("/follow?follower_id=102");
        AddCoworkerScreen picker = openAddMembers(members);
        ((TextView) picker.findViewById(ViewIds.search_text)).setText("nobody@acme.test");
        SignedIn.tap(picker.findViewById(ViewIds2.actionContainer).findViewWithTag(StringIds.done));
        assertFalse(picker.isFinishing());
        ListView colleagues = picker.findViewById(ViewIds.coworker_list);
        SignedIn.waitFor(() -> ColleaguesTest.shows(colleagues, "Bob Baker"));
        ColleaguesTest.api("/unfollow?follower_id=102");
        ((TextView) picker.findViewById(ViewIds.search_text)).setText("bob@acme.test");
        SignedIn.tap(picker.findViewById(ViewIds2.actionContainer).findViewWithTag(StringIds.done));
        SignedIn.waitFor(() -> teamFor(id).contains("bob@acme.test"));
        assertTrue(teamFor(id).contains("bob@acme.test"));

        // back on Members, Bob is listed without a pull; the next Add members no longer offers him
        SignedIn.waitFor(() -> ColleaguesTest.rowShowing(list, "Bob Baker") != null);
        assertTrue(ColleaguesTest.rowShowing(list, "Bob Baker") != null);
        ColleaguesTest.api("/follow?follower_id=102");
        AddCoworkerScreen next = openAddMembers(members);
        ListView offered = next.findViewById(ViewIds.coworker_list);
        SignedIn.waitFor(() -> next.findViewById(ViewIds.empty_text).isShown() || offered.getChildCount() > 0);
        ColleaguesTest.api("/unfollow?follower_id=102");
        assertFalse(ColleaguesTest.shows(offered, "Bob Baker"));

        // Bob's row: Remove, confirmed, takes him out of the team on the server
        SignedIn.tap(ColleaguesTest.rowShowing(list, "Bob Baker"));
        View sheet = ((android.support.v4.app.DialogFragment) members.getSupportFragmentManager().findFragmentByTag("bottom")).getDialog().getWindow().getDecorView();
        SignedIn.waitFor(() -> ColleaguesTest.shows(sheet, members.getString(StringIds.remove_member)));
        tapText(sheet, members.getString(StringIds.remove_member));
        // the shared confirm dialog (confirm_dialog) lets its first plain view take its whole
        // height, so its OK shows no size: it is pressed as the dialog's OK (see the report)
        ShadowDialog.getLatestDialog().findViewById(ViewIds2.dialog_ok_button).performClick();
        SignedIn.waitFor(() -> !teamFor(id).contains("bob@acme.test"));
        assertFalse(teamFor(id).contains("bob@acme.test"));
    }

    private static String rows(RecyclerView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) texts.append(list.getChildAt(i).findViewById(ViewIds2.projectTitle) == null ? "-"
                : ((TextView) list.getChildAt(i).findViewById(ViewIds2.projectTitle)).getText()).append("; ");
        return texts + " of " + (list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
    }

    /** Lets the app run for a while, as a user pauses between typing. */
    static void pause(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        SignedIn.waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The members screen's + icon, and its first option (add members), open the colleague picker. */
    static AddCoworkerScreen openAddMembers(ProjectMembersScreen members) throws Exception {
        SignedIn.tap(members.findViewById(ViewIds2.actionContainer).findViewWithTag(ViewIds.ic_add));
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(ViewIds2.options_list);
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        return (AddCoworkerScreen) SignedIn.next(members);
    }

    /** Taps the view showing a text, or the nearest one holding it that takes taps. */
    static void tapText(View root, String text) {
        View hit = find(root, text);
        View target = hit;
        while (target != null && !target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
        SignedIn.tap(target != null && target.hasOnClickListeners() ? target : hit);
    }

    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        return null;
    }

    @Test
    public void colleagueFindsJoinsAndLeavesATeam() throws Exception {
        String name = "Choir " + System.nanoTime();
        String id = teamOnServer("alice@acme.test", "alice-pass", name, "P");
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("bob@acme.test", "bob-pass");
        ProjectsListView projects = openProjects();
        // part of the name, typed in the list's search, finds the team on the server
        TextView search = projects.findViewById(R.id.search_projects);
        SignedIn.waitFor(() -> search.isShown());
        SignedIn.tap(search);
        // typed as a user types: a first part, then more of it
        search.setText(name.substring(0, 3));
        pause(1500);
        search.setText(name.substring(0, 9));
        RecyclerView list = projects.findViewById(R.id.open_project_liat);
        // the list is pulled down (once a second) until the server's new team is in it, and
        // scrolled to it
        long[] pulled = {0};
        SignedIn.waitFor(() -> {
            if (System.currentTimeMillis() - pulled[0] > 1000) {
                pulled[0] = System.currentTimeMillis();
                projects.onRefresh();
            }
            if (list.getAdapter() == null) return false;
            java.util.List<unnamed.PageItem> teams = ((ProjectsListAdapter) list.getAdapter()).getVisibleItems();
            for (int i = 0; i < teams.size(); i++) if (name.equals(teams.get(i).name2)) list.scrollToPosition(i);
            return ColleaguesTest.rowShowing(list, name) != null;
        });
        assertTrue("rows: " + rows(list), ColleaguesTest.rowShowing(list, name) != null);
        SignedIn.tap(ColleaguesTest.rowShowing(list, name).findViewById(R.id.project_join_btn));
        ProjectDetailsView team = (ProjectDetailsView) SignedIn.next(projects);
        // not a member: the team's menu offers to join it
        SignedIn.waitFor(() -> team.findViewById(ViewIds2.progress_layout).getVisibility() == View.GONE);
        SignedIn.tap(team.findViewById(ViewIds2.actionContainer).findViewWithTag(ViewIds.ic_menu));
        ListView menu = team.findViewById(ViewIds2.menu_list);
        SignedIn.waitFor(() -> ColleaguesTest.shows(menu, team.getString(StringIds.join_team)));
        View join = null;
        for (int c = 0; c < menu.getChildCount(); c++)
            if (menu.getChildAt(c).findViewById(ViewIds2.join_button) != null && menu.getChildAt(c).findViewById(ViewIds2.join_button).isShown())
                join = menu.getChildAt(c).findViewById(ViewIds2.join_button);
        SignedIn.tap(join);
        SignedIn.waitFor(() -> teamFor(id).contains("bob@acme.test"));
        assertTrue(teamFor(id).contains("bob@acme.test"));

        // he leaves it from its settings
        ProjectDetailsView joined = Robolectric.buildActivity(ProjectDetailsView.class,
                new Intent(RuntimeEnvironment.getApplication(), ProjectDetailsView.class).putExtra("projectId", id)).setup().get();
        SignedIn.waitFor(() -> joined.findViewById(ViewIds2.progress_layout).getVisibility() == View.GONE);
        openFromMenu(joined, joined.getString(StringIds.manage));
        MAGroupSettingsScreen settings = (MAGroupSettingsScreen) SignedIn.next(joined);
        SignedIn.tap(settings.findViewById(ViewIds2.leave_or_delete_layout));
        SignedIn.tap(ShadowDialog.getLatestDialog().findViewById(ViewIds2.dialog_positive_button));
        SignedIn.waitFor(() -> !teamFor(id).contains("bob@acme.test"));
        assertFalse(teamFor(id).contains("bob@acme.test"));
    }

    private static boolean shows(View view, String text) {
        return ColleaguesTest.shows(view, text);
    }

    /** A team given a start date and no end date is created: the unset end is not taken as earlier than the start. */
    @Test
    public void teamWithOnlyAStartDateIsCreated() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        AddEditTeamScreen form = Robolectric.buildActivity(AddEditTeamScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), AddEditTeamScreen.class).putExtra("whichTeam", "PRJ")).setup().get();
        ((TextView) form.findViewById(R.id.team_name)).setText("Launch " + System.nanoTime());
        TeamFormFragment fields = (TeamFormFragment) form.getSupportFragmentManager().findFragmentByTag(TeamFormFragment.TAG);
        new StartDatePickerListener(fields).onDateTimeSet(new java.util.Date(System.currentTimeMillis() + 86400000L));
        SignedIn.tap(form.findViewById(ViewIds2.actionContainer).findViewWithTag(StringIds.create));
        SignedIn.waitFor(form::isFinishing);
        assertTrue(form.isFinishing());
    }

    @Test
    public void postsOnTheNewTeamsWall() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        ProjectsListView projects = openProjects();
        SignedIn.tap(projects.findViewById(ViewIds2.actionContainer).findViewWithTag(R.drawable.add_icon));
        AddEditTeamScreen form = (AddEditTeamScreen) SignedIn.next(projects);
        ((TextView) form.findViewById(R.id.team_name)).setText("Wall team " + System.nanoTime());
        SignedIn.tap(form.findViewById(ViewIds2.actionContainer).findViewWithTag(StringIds.create));
        SignedIn.waitFor(form::isFinishing);
        ProjectDetailsView team = (ProjectDetailsView) SignedIn.next(form);
        SignedIn.waitFor(() -> team.findViewById(ViewIds2.progress_layout).getVisibility() == View.GONE);
        // the page's Post composes an update to the team
        SignedIn.tap(team.findViewById(ViewIds2.post_button));
        ShareScreen compose = (ShareScreen) SignedIn.next(team);
        ((TextView) compose.findViewById(R.id.compose_input)).setText("Kickoff on Monday");
        compose.findViewById(R.id.send_button).performClick();
        SignedIn.waitFor(compose::isFinishing);
        // the menu's Wall opens the team's wall with its Share; the update is listed there once pulled down
        openFromMenu(team, team.getString(StringIds.wall));
        ProjectWallScreen wall = (ProjectWallScreen) SignedIn.next(team);
        SignedIn.tap(wall.findViewById(ViewIds2.actionButton));
        assertEquals(ShareScreen.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
        FeedListFragment2 feeds = (FeedListFragment2) wall.getSupportFragmentManager().getFragments().get(0);
        long[] pulled = {0};
        SignedIn.waitFor(() -> {
            if (System.currentTimeMillis() - pulled[0] > 1000) {
                pulled[0] = System.currentTimeMillis();
                feeds.onRefresh();
            }
            return shows(wall.getWindow().getDecorView(), "Kickoff on Monday");
        });
        assertTrue(shows(wall.getWindow().getDecorView(), "Kickoff on Monday"));
    }
    @Test
    public void teamPageWallListsTheTeamsPosts() throws Exception {
        String name = "Band " + System.nanoTime(), post = "Rehearsal at six " + System.nanoTime();
        String id = teamOnServer("alice@acme.test", "alice-pass", name, "P");
        FeedTabsTest.call("bob@acme.test", "bob-pass", "POST", "feeds.json", "{\"feed\":{\"body\":\"" + post + "\",\"group_id\":\"" + id + "\"}}");
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        ProjectsListView projects = openProjects();
        // another team's page first, left by the back key (Android then destroys it)
        ProjectDetailsView first = openTeam(projects, "Website relaunch");
        first.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(first.isFinishing());
        new android.app.Instrumentation().callActivityOnDestroy(first);
        ProjectDetailsView team = openTeam(projects, name);
        SignedIn.waitFor(() -> shows(team.getWindow().getDecorView(), post));
        assertTrue(shows(team.getWindow().getDecorView(), post));
    }

    /** Team settings' Mute asks for how long; a choice tapped closes it and the team shows muted; tapped again, it unmutes. */
    @Test
    public void muteAsksForHowLong() throws Exception {
        String name = "Mute crew " + System.nanoTime();
        aliceTeamSignedIn(name);
        ProjectDetailsView team = openTeam(openProjects(), name);
        openFromMenu(team, team.getString(StringIds.manage));
        MAGroupSettingsScreen settings = (MAGroupSettingsScreen) SignedIn.next(team);
        SignedIn.tap(settings.findViewById(ViewIds2.mute_switch));
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.findViewById(ViewIds2.dialog_title_text).isShown());
        ListView choices = (ListView) ((ViewGroup) ask.findViewById(ViewIds2.dialog_content_layout)).getChildAt(2);
        View day = find(choices, settings.getString(StringIds.mute_one_day));
        assertTrue(day.getHeight() > 0);
        choices.performItemClick(day, 1, 1);
        assertFalse(ask.isShowing());
        assertTrue(((TextView) settings.findViewById(ViewIds2.mute_status_text)).getText().toString()
                .startsWith(settings.getString(StringIds.muted_until_label)));
        // the switch tapped again asks to unmute; Unmute does, and the server takes it
        SignedIn.tap(settings.findViewById(ViewIds2.mute_switch));
        android.app.Dialog unmute = ShadowDialog.getLatestDialog();
        assertTrue(shows(unmute.getWindow().getDecorView(), settings.getString(StringIds.unmute_message)));
        SignedIn.tap(unmute.findViewById(ViewIds2.dialog_positive_button));
        assertFalse(unmute.isShowing() || ((android.widget.CompoundButton) settings.findViewById(ViewIds2.mute_switch)).isChecked()
                || settings.findViewById(ViewIds2.mute_status_text).isShown());
        SignedIn.waitFor(() -> settings.getString(StringIds.unmuted_message).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("the server's answer", settings.getString(StringIds.unmuted_message), ShadowToast.getTextOfLatestToast());
        // Pin Team is taken by the server (no error shown) and the row then offers Unpin
        ShadowToast.reset();
        SignedIn.tap(settings.findViewById(ViewIds2.pin_text));
        pause(1500);
        assertFalse("Not Found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(((TextView) settings.findViewById(ViewIds2.pin_text)).getText().toString().startsWith(settings.getString(StringIds.unpin_label)));
    }
}
