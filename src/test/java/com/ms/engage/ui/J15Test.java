package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ms.engage.SignedIn;
import com.ms.engage.communication.PushService;
import com.ms.engage.ViewIds2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J15, invite people: a colleague invited by e-mail from the directory becomes an invited user. */
@RunWith(RobolectricTestRunner.class)
public class J15Test {

    @Test
    public void invitesColleagueByEmail() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        SignedIn.as("alice@acme.test", "alice-pass");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MAAddInviteColleagueScreen.class);
        intent.putExtra("invite_coll", true);
        MAAddInviteColleagueScreen screen = Robolectric.buildActivity(MAAddInviteColleagueScreen.class, intent).setup().get();
        ((TextView) screen.findViewById(ViewIds2.invite_recipients_input)).setText("carol@acme.test");
        screen.findViewById(ViewIds2.send_invite_button).performClick();
        SignedIn.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals("Invitation sent to carol@acme.test", ShadowToast.getTextOfLatestToast());

        // someone already in the company is not invited again: the server's reason is shown
        MAAddInviteColleagueScreen again = Robolectric.buildActivity(MAAddInviteColleagueScreen.class, intent).setup().get();
        ((TextView) again.findViewById(ViewIds2.invite_recipients_input)).setText("bob@acme.test");
        again.findViewById(ViewIds2.send_invite_button).performClick();
        SignedIn.waitFor(() -> "bob@acme.test is already a member".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("bob@acme.test is already a member", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
