package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ms.engage.Engage;
import com.ms.engage.SignedIn;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.Colleague;
import unnamed.ColleagueCache;

/** J14, edit own profile: the name entered on the profile screen is stored by the server, the profile opened shows the server's. */
@RunWith(RobolectricTestRunner.class)
public class J14Test {

    @Test
    public void savesOwnName() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        MAChangePhotoScreen screen = Robolectric.buildActivity(MAChangePhotoScreen.class).setup().get();
        // a name without first and last name is not sent
        ((TextView) screen.findViewById(ViewIds2.name_edit)).setText("Alice");
        screen.findViewById(ViewIds2.done_button).performClick();
        assertEquals(screen.getString(StringIds.full_name_required), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((TextView) screen.findViewById(ViewIds2.name_edit)).setText("Alice Cooper");
        screen.findViewById(ViewIds2.done_button).performClick();
        SignedIn.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(J13Test.api("users/101.json").contains("\"Alice Cooper\""));
    }

    @Test
    public void opensOwnProfile() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        // the signed-in user's cached colleague, as the app's state restore makes it
        Engage.pendingIntentData = new Colleague(Engage.userJid, Engage.userName);
        ColleagueCache.putByJid(Engage.pendingIntentData);
        SelfProfileView screen = Robolectric.buildActivity(SelfProfileView.class,
                new Intent().putExtra("felixId", Engage.felixId)).setup().get();
        SignedIn.waitFor(() -> screen.colleague.fullName != null);
        assertTrue(J13Test.api("users/" + Engage.felixId + ".json").contains("\"name\":\"" + screen.colleague.fullName + "\""));
    }
}
