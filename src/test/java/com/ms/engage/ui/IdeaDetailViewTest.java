package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.SignedIn;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.RequestUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChatDataManager;
import unnamed.CoworkerConversation;
import unnamed.TeamConversation;

/** J19: an idea opened from the feed shows the server's idea, and a yes vote is counted there; a posted idea is listed with its campaign and vote. */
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

    @Test
    public void aPostedIdeaIsListedInItsCampaignWithItsVote() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        String title = "Plants on every desk " + System.nanoTime();
        // the idea as the app sends it (AttachmentUploader), into the campaign "Greener office"
        RequestUtility.sendIdeaPost("[]", "Green and calm.", title, "false", "t" + System.nanoTime(), null, "711", null);
        ChatDataManager.roomSet.clear();
        ChatDataManager.channelSet.clear();
        IdeaListView list = Robolectric.buildActivity(IdeaListView.class, new Intent().putExtra("FROM_LINK", false)).setup().get();
        CoworkerConversation idea = awaitListed(list, title, 0);
        assertEquals("Greener office", idea.title);
        // the campaigns tab lists the campaign
        SignedIn.waitFor(() -> ChatDataManager.channelSet.findById("711") != null);
        assertEquals("Greener office", ((TeamConversation) ChatDataManager.channelSet.findById("711")).teamId);

        // a yes vote on it is shown in the list
        IdeaDetailView detail = Robolectric.buildActivity(IdeaDetailView.class, new Intent().putExtra("id", idea.id)).setup().get();
        SignedIn.waitFor(() -> detail.idea != null);
        detail.findViewById(ViewIds2.yesVoteButton).performClick();
        awaitListed(list, title, 1);
        IdeaFeedFragment feed = (IdeaFeedFragment) list.pagerAdapter.getItem(0);
        RecyclerView rows = feed.getView().findViewById(R.id.idea_recycler_view);
        int at = ((IdeaListAdapter) rows.getAdapter()).items.indexOf(shownIdea(list, title));
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, rows.getAdapter().getItemViewType(at));
        rows.getAdapter().bindViewHolder(row, at);
        assertEquals(title, ((TextView) row.itemView.findViewById(R.id.idea_title)).getText().toString());
        assertEquals("1", ((TextView) row.itemView.findViewById(R.id.txtlikesCount)).getText().toString());
    }

    /** The idea with this title and yes votes in the idea list, the list asked again until the server has it. */
    static CoworkerConversation awaitListed(IdeaListView list, String title, int votes) throws InterruptedException {
        long[] asked = {System.currentTimeMillis()};
        SignedIn.waitFor(() -> {
            CoworkerConversation shown = shownIdea(list, title);
            if (shown != null && shown.unreadCount == votes) return true;
            if (System.currentTimeMillis() - asked[0] > 500) {
                asked[0] = System.currentTimeMillis();
                ((IdeaFeedFragment) list.pagerAdapter.getItem(0)).onRefresh();
            }
            return false;
        });
        return shownIdea(list, title);
    }

    /** The idea with this title in the idea list's rows, or null. */
    static CoworkerConversation shownIdea(IdeaListView list, String title) {
        RecyclerView rows = list.pagerAdapter.getItem(0).getView() == null ? null
                : list.pagerAdapter.getItem(0).getView().findViewById(R.id.idea_recycler_view);
        if (rows == null || !(rows.getAdapter() instanceof IdeaListAdapter)) return null;
        for (CoworkerConversation idea : ((IdeaListAdapter) rows.getAdapter()).items) if (title.equals(idea.ownerId)) return idea;
        return null;
    }
}
