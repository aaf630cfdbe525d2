package com.ms.engage.reactactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.ms.engage.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The React screen: a team's calendar, opened from the team's menu, opens the React application with the signed-in
 * session, the server and the team as its props, and the screen's native module opens an event's
 * details for the React side.
 */
@RunWith(RobolectricTestRunner.class)
public class RoosterReactActivityTest {

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void teamCalendarStartsTheReactAppAndItsModuleOpensAnEvent() throws Exception {
        // from the landing screen, the team's page opened from the teams list, and its calendar from the team's menu
        com.ms.engage.ui.ProjectsListView projects = (com.ms.engage.ui.ProjectsListView) SignedIn.openModule(
                SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer"), "Teams and projects");
        com.ms.engage.ui.ProjectDetailsView team = com.ms.engage.ui.TeamsAndProjectsTest.openTeam(projects, "Website relaunch");
        com.ms.engage.ui.TeamsAndProjectsTest.openFromMenu(team, "Calendar");
        RoosterReactActivity screen = (RoosterReactActivity) SignedIn.next(team);

        Bundle props = (Bundle) field(screen.reactRootView, "appProperties");
        assertEquals("calendarproject", props.getString("screenType"));
        assertEquals("901", props.getString("conv_id"));
        assertEquals("https://127.0.0.1:" + SignedIn.server().port, props.getString("mangodomainURL"));
        assertTrue(props.getString("mangocookie"), props.getString("mangocookie").matches("user_session=.+"));

        // its toolbar's add button opens the new event's screen
        SignedIn.tap(screen.getWindow().getDecorView().findViewWithTag(com.ms.engage.ViewIds.add_icon));
        assertEquals("createevent", shadowOf(screen).getNextStartedActivity().getStringExtra("screenType"));

        List<?> modules = (List<?>) field(field(screen, "reactInstanceManager"), "modules");
        RoosterModule module = (RoosterModule) modules.stream().filter(m -> m instanceof RoosterModule).findFirst().get();
        module.ShowEventDetailsScreen("7", "Alice Archer");
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(100, next.requestCode);
        assertEquals("showeventdetails", next.intent.getStringExtra("screenType"));
        assertEquals("7", next.intent.getStringExtra("eventID"));
    }
}
