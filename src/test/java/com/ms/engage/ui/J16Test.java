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
