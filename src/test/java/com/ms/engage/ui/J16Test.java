package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.ms.engage.R;
import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
        SignedIn.waitFor(() -> ShadowToast.getLatestToast() != null);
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
}
