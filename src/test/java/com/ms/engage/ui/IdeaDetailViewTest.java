package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ms.engage.SignedIn;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChatDataManager;

/** J19: an idea opened from the feed shows the server's idea, and a yes vote is counted there. */
@RunWith(RobolectricTestRunner.class)
public class IdeaDetailViewTest {

    @Test
    public void aYesVoteIsCountedOnTheServer() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        ChatDataManager.roomMap.clear();
        IdeaDetailView view = Robolectric.buildActivity(IdeaDetailView.class, new Intent().putExtra("id", "701")).setup().get();
        TextView title = view.findViewById(ViewIds2.ideaTitle);
        SignedIn.waitFor(() -> view.idea != null);
        assertEquals("Bike racks at the office", title.getText().toString());

        view.findViewById(ViewIds2.yesVoteButton).performClick();
        // the idea as the server now has it
        ChatDataManager.roomMap.clear();
        view.idea = null;
        view.onRefresh();
        SignedIn.waitFor(() -> view.idea != null);

        assertTrue(view.idea.isYesVoted);
        assertEquals(view.getString(StringIds.yesLabel) + " 1", ((TextView) view.findViewById(ViewIds2.yesVoteCount)).getText().toString());
    }
}
