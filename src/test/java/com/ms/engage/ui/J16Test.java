package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.ms.engage.R;
import com.ms.engage.SignedIn;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.RequestUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ConversationCache2;

/** J16, teams and projects: a project created on the team form is made by the server and opened. */
@RunWith(RobolectricTestRunner.class)
public class J16Test {

    private AddEditTeamScreen create(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddEditTeamScreen.class);
        intent.putExtra("whichTeam", "PRJ");
        AddEditTeamScreen screen = Robolectric.buildActivity(AddEditTeamScreen.class, intent).setup().get();
        ((TextView) screen.findViewById(R.id.team_name)).setText(name);
        screen.findViewById(ViewIds2.header_action_button).performClick();
        return screen;
    }

    @Test
    public void createsProjectAndOpensIt() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        AddEditTeamScreen screen = create("Launch plan");
        SignedIn.waitFor(screen::isFinishing);
        assertEquals(1016, shadowOf(screen).getResultCode());
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProjectDetailsView.class.getName(), details.getComponent().getClassName());
        assertTrue(!details.getStringExtra("projectId").isEmpty());

        // a name already taken is refused with the server's message, and the form stays open
        AddEditTeamScreen again = create("Launch plan");
        SignedIn.waitFor(() -> "name has already been taken".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("name has already been taken", ShadowToast.getTextOfLatestToast());
        assertTrue(!again.isFinishing());

        // the project list asks the server for the user's projects and shows the new one
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.waitFor(() -> unnamed.Cache.isTCPConnected);
        Intent all = new Intent(RuntimeEnvironment.getApplication(), ProjectsListView.class).putExtra("whichTeam", "PRJ").putExtra("all", true);
        RecyclerView list = Robolectric.buildActivity(ProjectsListView.class, all).setup().get().findViewById(R.id.open_project_liat);
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(((ProjectsListAdapter) list.getAdapter()).getVisibleItems().stream().anyMatch(p -> "Launch plan".equals(p.name2)));
    }

    @Test
    public void listsTheNewTeamsMembers() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        AddEditTeamScreen form = create("Members team " + System.nanoTime());
        SignedIn.waitFor(form::isFinishing);
        String id = shadowOf(form).getNextStartedActivity().getStringExtra("projectId");
        // the team's members screen asks the server for its members (112) and lists its creator
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProjectMembersScreen.class).putExtra("projectId", id);
        RecyclerView list = Robolectric.buildActivity(ProjectMembersScreen.class, open).setup().get().findViewById(ViewIds2.members_list);
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(com.ms.engage.Engage.userId, ((ColleaguesAdapter) list.getAdapter()).getItem(0).id);
    }

    @Test
    public void ownerAddsAMember() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        AddEditTeamScreen form = create("Crew " + System.nanoTime());
        SignedIn.waitFor(form::isFinishing);
        String id = shadowOf(form).getNextStartedActivity().getStringExtra("projectId");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProjectMembersScreen.class).putExtra("projectId", id);
        ProjectMembersScreen members = Robolectric.buildActivity(ProjectMembersScreen.class, open).setup().get();
        RecyclerView list = members.findViewById(ViewIds2.members_list);
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // the owner's add button opens the colleague picker, which loads the colleagues Alice
        // follows; Bob's address is entered there and added
        J13Test.api("/follow?follower_id=102");
        members.findViewById(ViewIds2.actionContainer).findViewWithTag(com.ms.engage.ViewIds.ic_add).performClick();
        AddCoworkerScreen picker = Robolectric.buildActivity(AddCoworkerScreen.class, shadowOf(members).getNextStartedActivity()).setup().get();
        SignedIn.waitFor(() -> unnamed.ColleagueCache.findByEmail("bob@acme.test") != null);
        J13Test.api("/unfollow?follower_id=102");
        ((TextView) picker.findViewById(com.ms.engage.ViewIds.search_text)).setText("bob@acme.test");
        picker.findViewById(ViewIds2.actionContainer).findViewWithTag(StringIds.done).performClick();
        assertTrue(picker.isFinishing());
        // Bob is now a member on the server: the members list shows him once pulled down
        long[] pulled = {0};
        SignedIn.waitFor(() -> {
            if (System.currentTimeMillis() - pulled[0] > 1000) {
                pulled[0] = System.currentTimeMillis();
                members.onRefresh();
            }
            return ((ColleaguesAdapter) list.getAdapter()).getItemCount() > 1;
        });
        assertEquals("102", ((ColleaguesAdapter) list.getAdapter()).getItem(1).id);
    }

    @Test
    public void colleagueJoinsAnOpenTeam() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        // Alice makes an open (public) team, chosen on the form's privacy dialog
        String name = "Open crew " + System.nanoTime();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddEditTeamScreen.class).putExtra("whichTeam", "PRJ");
        AddEditTeamScreen form = Robolectric.buildActivity(AddEditTeamScreen.class, intent).setup().get();
        ((TextView) form.findViewById(R.id.team_name)).setText(name);
        form.findViewById(R.id.privacy).performClick();
        android.widget.ListView choices = ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices, 0, 0);
        form.findViewById(ViewIds2.header_action_button).performClick();
        SignedIn.waitFor(form::isFinishing);
        String id = shadowOf(form).getNextStartedActivity().getStringExtra("projectId");
        // Bob, not in Alice's open team, gets its details and opens it as the team list opens a team to join
        SignedIn.as("bob@acme.test", "bob-pass");
        RequestUtility.fetchProjectDetails(null, new unnamed.PageItem(id, name), RuntimeEnvironment.getApplication(), false);
        SignedIn.waitFor(() -> ConversationCache2.findConversation(id) != null && !ConversationCache2.findConversation(id).isMember);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailsView.class).putExtra("projectId", id).putExtra("join", true);
        ProjectDetailsView page = Robolectric.buildActivity(ProjectDetailsView.class, open).setup().get();
        // once its details are in, the page shows the join view
        SignedIn.waitFor(() -> ((TextView) page.findViewById(ViewIds2.join_message)).length() > 0);
        page.findViewById(ViewIds2.header_layout).findViewById(ViewIds2.join_button).performClick();
        // the server takes him as a member, and the page tells him he joined
        String joined = page.getString(StringIds.joined_prefix);
        SignedIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(joined));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(joined));
        assertTrue(J13Test.api("projects/" + id + "/members.json").contains("bob@acme.test"));
        assertTrue(ConversationCache2.findConversation(id).isMember);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void postsOnTheNewTeamsWall() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        String name = "Wall team " + System.nanoTime();
        AddEditTeamScreen form = create(name);
        SignedIn.waitFor(form::isFinishing);
        Intent details = shadowOf(form).getNextStartedActivity();
        String id = details.getStringExtra("projectId");
        // the new team's page finds it and loads its details from the server
        ProjectDetailsView page = Robolectric.buildActivity(ProjectDetailsView.class, details).setup().get();
        SignedIn.waitFor(() -> page.findViewById(ViewIds2.progress_layout).getVisibility() == View.GONE);
        assertFalse(page.isFinishing());

        // its wall (as openWall opens it) shares an update to the team, listed there once pulled down
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProjectWallScreen.class).putExtra("showHeader", true).putExtra("projectId", id);
        ProjectWallScreen wall = Robolectric.buildActivity(ProjectWallScreen.class, open).setup().get();
        wall.findViewById(ViewIds2.actionButton).performClick();
        ShareScreen compose = Robolectric.buildActivity(ShareScreen.class, shadowOf(wall).getNextStartedActivity()).setup().get();
        compose.onTextSelected(compose.getString(StringIds.mode_update));
        ((TextView) compose.findViewById(R.id.compose_input)).setText("Kickoff on Monday");
        compose.findViewById(R.id.send_button).performClick();
        SignedIn.waitFor(compose::isFinishing);
        // the composer closes once the post is queued: the wall is pulled down (once a second) until the post is there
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

        // the user's teams (teams.json, asked by the team lists when offline) fill an emptied cache again
        ConversationCache2.clearCache();
        RequestUtility.fetchTeams(null);
        SignedIn.waitFor(() -> ConversationCache2.conversations.stream().anyMatch(t -> name.equals(t.name2)));
        assertTrue(ConversationCache2.getUnarchivedProjects().stream().anyMatch(t -> name.equals(t.name2)));
    }
}
