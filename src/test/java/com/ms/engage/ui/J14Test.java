package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.ms.engage.Engage;
import com.ms.engage.SignedIn;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;


/**
 * J14, edit own profile: the name entered on the profile screen is stored by the server; the profile opened
 * (the signed-in user restored as the app returns to the front) shows the server's name, and a saved field
 * of its form.
 */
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
        restart(SignedIn.as("alice@acme.test", "alice-pass"));
        Engage.pendingIntentData.sections.clear();
        SelfProfileView screen = openProfile();
        SignedIn.waitFor(() -> screen.colleague.fullName != null && !screen.colleague.sections.isEmpty());
        assertTrue(J13Test.api("users/" + Engage.felixId + ".json").contains("\"name\":\"" + screen.colleague.fullName + "\""));
        assertEquals(screen.colleague.fullName, screen.headerText.getText().toString());

        // a field of the profile form, saved, is what the profile shows when opened again
        String title = "Engineer " + System.nanoTime();
        EditProfileScreen edit = Robolectric.buildActivity(EditProfileScreen.class, new Intent().putExtra("key", "basic_info")).setup().get();
        ((TextInputLayout) edit.findViewById("title".hashCode())).getEditText().setText(title);
        edit.toolbarManager.getActionButton().performClick();
        SignedIn.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        screen.colleague.sections.clear();
        SelfProfileView reopened = openProfile();
        SignedIn.waitFor(() -> !reopened.colleague.sections.isEmpty());
        assertEquals(title, reopened.colleague.sections.get(0).posts.get(0).title);
    }

    @Test
    public void uploadsOwnPhoto() throws Exception {
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        Intent next = SignedIn.as("alice@acme.test", "alice-pass");
        MAChangePhotoScreen screen = Robolectric.buildActivity(MAChangePhotoScreen.class).setup().get();
        // the photo picked in the gallery comes back cropped and is uploaded
        File photo = new File(screen.getFilesDir(), "me-" + System.nanoTime() + ".jpg");
        Files.write(photo.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
        SharedPreferences prefs = screen.getSharedPreferences(PrefKeys.PREFS_NAME, 0);
        prefs.edit().remove("my_profile_url").commit();
        screen.onActivityResult(9, Activity.RESULT_OK, new Intent().putExtra("imagePath", photo.getPath()).putExtra("imageName", photo.getName()));
        SignedIn.waitFor(() -> prefs.getString("my_profile_url", null) != null);
        String url = prefs.getString("my_profile_url", null);

        // the own profile, reloaded from the server as the app starts again, shows the new photo
        restart(next);
        SelfProfileView reopened = openProfile();
        SignedIn.waitFor(() -> url.equals(reopened.colleague.photoUrl));
        assertEquals(url, reopened.colleague.photoUrl);
    }

    /**
     * The app went to the background (its state stored) and starts again: its first screen restores the
     * signed-in user and signs in again.
     */
    private static void restart(Intent next) throws Exception {
        Engage.pendingIntentData = null;
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefKeys.PREFS_NAME, 0).edit().putBoolean("restoreAppState", true).commit();
        BaseActivity.lockPending = true;
        String session = Engage.sessionId;
        Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup();
        SignedIn.waitFor(() -> Engage.pendingIntentData != null && !session.equals(Engage.sessionId));
    }

    private static SelfProfileView openProfile() {
        return Robolectric.buildActivity(SelfProfileView.class, new Intent().putExtra("felixId", Engage.felixId)).setup().get();
    }
}
