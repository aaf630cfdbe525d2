package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * The ideas of the side menu list the company's ideas; one opens and a yes vote is counted
 * there, its link is copied and its yes voters are listed; a campaign of the campaigns tab opens
 * with its title and the ideas posted into it, one with its vote; the campaign picker returns the
 * campaign picked.
 */
@RunWith(RobolectricTestRunner.class)
public class IdeaDetailViewTest {

    @Test
    public void anIdeaOfTheListOpensAndAYesVoteIsCounted() throws Exception {
        Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        ChatDataManager.roomMap.clear();
        IdeaListView list = (IdeaListView) SignedIn.openModule(home, "Ideas");
        SignedIn.waitFor(() -> row(list, 0, "Bike racks at the office") != null);
        // its row names its author, followed on the same line by its time
        View bike = row(list, 0, "Bike racks at the office");
        assertEquals("By Bob Baker", ((TextView) bike.findViewById(R.id.idea_description)).getText().toString());
        assertTrue(bike.findViewById(R.id.idea_description).getParent() == bike.findViewById(R.id.idea_timestamp).getParent());

        SignedIn.tap(bike.findViewById(R.id.container));
        IdeaDetailView view = (IdeaDetailView) SignedIn.next(list);
        SignedIn.waitFor(() -> view.idea != null);
        assertEquals("Bike racks at the office", ((TextView) view.findViewById(ViewIds2.ideaTitle)).getText().toString());

        SignedIn.tap(view.findViewById(ViewIds2.yesVoteButton));
        // once the server has the vote (its answer may come after a refresh sent at once)
        String alice = SignedIn.server().session("alice@acme.test", "alice-pass");
        SignedIn.waitFor(() -> { try { return SignedIn.server().call("GET", "ideas/" + view.idea.id + ".json", alice, null).replace(" ", "").contains("\"is_yes_voted\":true"); } catch (Exception e) { return false; } });
        // the idea as the server now has it
        ChatDataManager.roomMap.clear();
        view.idea = null;
        view.onRefresh();
        SignedIn.waitFor(() -> view.idea != null);
        assertTrue(view.idea.isYesVoted);
        assertEquals(view.getString(StringIds.yesLabel) + " 1", ((TextView) view.findViewById(ViewIds2.yesVoteCount)).getText().toString());

        // its toolbar copies its link; its yes voters list her
        SignedIn.tap(view.findViewById(ViewIds2.toolbar).findViewWithTag(com.ms.engage.ResourceIds.copyLinkIcon));
        android.content.ClipboardManager clips = (android.content.ClipboardManager) view.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertTrue(clips.hasPrimaryClip() && clips.getPrimaryClip().getItemAt(0).getText().toString().contains("/mlink/idea/"));
        SignedIn.tap(view.findViewById(ViewIds2.yesVotersLayout));
        LikeMembersListView voters = (LikeMembersListView) SignedIn.next(view);
        android.widget.ExpandableListView groups = voters.findViewById(ViewIds2.expandable_list);
        SignedIn.waitFor(() -> groups.getChildCount() == 2);
        assertEquals(view.getString(StringIds.message_yes_votes).trim(), ((TextView) groups.getChildAt(0).findViewById(ViewIds2.group_title)).getText().toString().trim());
        assertEquals("Alice Archer", ((TextView) groups.getChildAt(1).findViewById(ViewIds2.member_name)).getText().toString());
    }

    @Test
    public void aCampaignOpensWithTheIdeasPostedIntoItAndTheirVotes() throws Exception {
        Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        String title = "Plants on every desk " + System.nanoTime();
        // the idea as the app sends it once posted (AttachmentUploader), into the campaign "Greener office"
        RequestUtility.sendIdeaPost("[{\"id\":\"802\"}]", "Green and calm.", title, "false", "t" + System.nanoTime(), null, "711", null);
        ChatDataManager.roomSet.clear();
        ChatDataManager.channelSet.clear();
        IdeaListView list = (IdeaListView) SignedIn.openModule(home, "Ideas");
        CoworkerConversation idea = awaitListed(list, title, 0);
        assertEquals("Greener office", idea.title);

        // its row opens it, with its attached file; a yes vote on it is shown in the list
        SignedIn.tap(row(list, 0, title).findViewById(R.id.container));
        IdeaDetailView detail = (IdeaDetailView) SignedIn.next(list);
        SignedIn.waitFor(() -> detail.idea != null);
        assertEquals("1 " + detail.getString(StringIds.attachmentLabel), ((TextView) detail.findViewById(ViewIds2.attachmentCount)).getText().toString());
        SignedIn.tap(detail.findViewById(ViewIds2.yesVoteButton));
        awaitListed(list, title, 1);
        assertEquals("1", ((TextView) row(list, 0, title).findViewById(R.id.txtlikesCount)).getText().toString());

        // the campaigns tab lists the campaign; its row opens it, with its title and the idea
        TabLayout tabs = list.findViewById(R.id.tabs);
        assertEquals("Campaigns", tabs.getTabAt(1).getText().toString());
        SignedIn.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        SignedIn.waitFor(() -> row(list, 1, "Greener office") != null);
        SignedIn.tap(row(list, 1, "Greener office").findViewById(R.id.idea_container));
        IdeaCampaignDetailActivity campaign = (IdeaCampaignDetailActivity) SignedIn.next(list);
        SignedIn.waitFor(() -> campaign.campaign != null && !campaign.campaign.ideas.isEmpty());
        assertEquals("Greener office", ((TextView) campaign.findViewById(ViewIds2.title_text)).getText().toString());
        assertFalse(campaign.isFinishing());
        // its Details tab shows its description
        android.webkit.WebView details = campaign.findViewById(ViewIds2.campaignWebView);
        SignedIn.waitFor(() -> shadowOf(details).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(details).getLastLoadDataWithBaseURL().data.contains("greener"));
        boolean posted = false;
        for (CoworkerConversation i : campaign.campaign.ideas) posted |= title.equals(i.ownerId);
        assertTrue(title + " in its campaign", posted);
    }

    @Test
    public void anIdeaPostedFromTheListGoesIntoTheCampaignPicked() throws Exception {
        Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        IdeaListView list = (IdeaListView) SignedIn.openModule(home, "Ideas");
        SignedIn.tap(list.findViewById(R.id.share_btn));
        ShareScreen share = (ShareScreen) SignedIn.next(list);
        String title = "Quiet room " + System.nanoTime();

        // the campaign picker's pick comes back to the share screen
        SignedIn.tap(share.findViewById(R.id.campaign_picker));
        Intent pick = shadowOf(share).peekNextStartedActivityForResult().intent;
        SelectIdeaCampaign picker = (SelectIdeaCampaign) SignedIn.next(share);
        View greener = pickerRow(picker, "Greener office");
        SignedIn.tap(greener);
        shadowOf(share).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Greener office", ((TextView) share.findViewById(R.id.team_selector_label)).getText().toString());

        // without a title it is refused; with one it is posted and listed in its campaign
        ((TextView) share.findViewById(R.id.compose_input)).setText("A room without calls.");
        SignedIn.tap(share.findViewById(R.id.send_button));
        assertFalse(share.isFinishing());
        ((TextView) share.findViewById(R.id.comment_text)).setText(title);
        SignedIn.tap(share.findViewById(R.id.send_button));
        assertTrue(share.isFinishing());
        ChatDataManager.roomSet.clear();
        assertEquals("Greener office", awaitListed(list, title, 0).title);
    }

    @Test
    public void anIdeaPostedFromItsCampaignsScreenGoesIntoTheCampaign() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        IdeaCampaignDetailActivity campaign = Robolectric.buildActivity(IdeaCampaignDetailActivity.class, new Intent().putExtra("id", "711")).setup().get();
        SignedIn.waitFor(() -> campaign.campaign != null && campaign.findViewById(R.id.toolbar).findViewWithTag(com.ms.engage.ViewIds.ic_add_idea) != null);

        // its add-idea icon (on the screen: the toolbar's second manager took the first one's place) opens the share screen's idea-for-a-campaign mode, into this campaign
        assertTrue(campaign.findViewById(R.id.toolbar).findViewWithTag(com.ms.engage.ViewIds.ic_add_idea).getGlobalVisibleRect(new android.graphics.Rect()));
        SignedIn.tap(campaign.findViewById(R.id.toolbar).findViewWithTag(com.ms.engage.ViewIds.ic_add_idea));
        ShareScreen share = (ShareScreen) SignedIn.next(campaign);
        assertTrue(share.findViewById(R.id.campaign_picker).isShown());
        assertEquals("Greener office", ((TextView) share.findViewById(R.id.team_selector_label)).getText().toString());
        String title = "Seed swap " + System.nanoTime();
        ((TextView) share.findViewById(R.id.compose_input)).setText("Bring a plant, take a plant.");
        ((TextView) share.findViewById(R.id.comment_text)).setText(title);
        SignedIn.tap(share.findViewById(R.id.send_button));
        assertTrue(share.isFinishing());

        // the campaign's ideas, pulled down, hold it
        IdeaFeedFragment ideas = (IdeaFeedFragment) campaign.pagerAdapter.getItem(1);
        long[] asked = {0};
        SignedIn.waitFor(() -> {
            for (CoworkerConversation i : campaign.campaign.ideas) if (title.equals(i.ownerId)) return true;
            if (System.currentTimeMillis() - asked[0] > 500) {
                asked[0] = System.currentTimeMillis();
                ideas.onRefresh();
            }
            return false;
        });
        // left with back, the campaign keeps no ideas for its next opening
        campaign.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theCampaignPickerReturnsTheCampaignPicked() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        SelectIdeaCampaign picker = Robolectric.buildActivity(SelectIdeaCampaign.class, new Intent().putExtra("selected_id", "")).setup().get();
        SignedIn.tap(pickerRow(picker, "Greener office"));
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("711", shadowOf(picker).getResultIntent().getStringExtra("ideaCampId"));
    }

    /** The campaign picker's row that shows this campaign, once drawn. */
    static View pickerRow(SelectIdeaCampaign picker, String campaign) throws InterruptedException {
        RecyclerView rows = picker.findViewById(R.id.recycler_list);
        View[] row = new View[1];
        SignedIn.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView name = rows.getChildAt(i).findViewById(ViewIds2.titleText);
                if (name != null && campaign.contentEquals(name.getText())) row[0] = rows.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** The idea with this title and yes votes in the idea list, the list asked again until the server has it. */
    static CoworkerConversation awaitListed(IdeaListView list, String title, int votes) throws InterruptedException {
        long[] asked = {System.currentTimeMillis()};
        SignedIn.waitFor(() -> {
            CoworkerConversation shown = shownIdea(list, title);
            if (shown != null && shown.unreadCount == votes && row(list, 0, title) != null) return true;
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

    /** The row drawn on a tab of the idea list (0 ideas, 1 campaigns) that shows this title, or null. */
    static View row(IdeaListView list, int tab, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        View page = list.pagerAdapter.getItem(tab).getView();
        if (page == null) return null;
        RecyclerView rows = page.findViewById(tab == 0 ? R.id.idea_recycler_view : ViewIds2.ideaRecyclerView);
        // scrolled to it, as a finger does, where rows above push it below the screen
        if (rows != null && rows.getAdapter() instanceof IdeaListAdapter) {
            java.util.List<CoworkerConversation> items = ((IdeaListAdapter) rows.getAdapter()).items;
            for (int i = 0; i < items.size(); i++) if (title.equals(items.get(i).ownerId)) rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.idea_title);
            if (name != null && title.contentEquals(name.getText())) return rows.getChildAt(i);
        }
        return null;
    }

    /** A campaign's copy-link icon copies a link whose path ends with the campaign in Base64, on one line. */
    @Test
    public void aCampaignsCopiedLinkEndsWithTheCampaign() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        IdeaCampaignDetailActivity campaign = Robolectric.buildActivity(IdeaCampaignDetailActivity.class, new Intent().putExtra("id", "711")).setup().get();
        SignedIn.waitFor(() -> campaign.campaign != null && campaign.findViewById(R.id.toolbar).findViewWithTag(com.ms.engage.ViewIds.ic_copy_link) != null);
        SignedIn.tap(campaign.findViewById(R.id.toolbar).findViewWithTag(com.ms.engage.ViewIds.ic_copy_link));
        android.content.ClipboardManager clips = (android.content.ClipboardManager) campaign.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        String link = clips.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.endsWith("/mlink/idea_session/NzEx"));
    }
}
