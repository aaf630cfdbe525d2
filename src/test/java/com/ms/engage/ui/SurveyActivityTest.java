package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.SignedIn;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * A survey Bob put to the feeds starts from its row on Alice's landing list and shows its
 * question with all its options; a required question left unanswered is refused; the answer
 * chosen is stored on the server and the survey's closing message shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyActivityTest {

    @Test
    public void answersSurvey() throws Exception {
        Activity home = SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        SurveyActivity survey = (SurveyActivity) start(home, "Office lunch survey");
        TextView title = survey.findViewById(ViewIds2.survey_title);
        SignedIn.waitFor(() -> survey.quiz != null);
        assertEquals("Office lunch survey", title.getText().toString());

        SignedIn.tap(survey.findViewById(ViewIds2.start_button));
        SignedIn.waitFor(() -> survey.findViewById(ViewIds2.optionsList) != null
                && ((RecyclerView) survey.findViewById(ViewIds2.optionsList)).getChildCount() == 3);
        // the question's three options, each shown
        RecyclerView options = survey.findViewById(ViewIds2.optionsList);
        assertEquals("Pasta", option(options, 0).getText().toString());
        assertEquals("Salad", option(options, 1).getText().toString());
        assertEquals("Soup", option(options, 2).getText().toString());

        // submitted with nothing chosen, the required question is refused and stays
        SignedIn.tap(survey.findViewById(ViewIds2.submit_button));
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(survey.getString(StringIds.required_question_message), ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.dismiss();
        assertTrue(survey.getSupportFragmentManager().findFragmentById(ViewIds2.fragment_container) instanceof QuizQuestionFragment);

        SignedIn.tap(options.getChildAt(1).findViewById(ViewIds2.option_layout));
        SignedIn.tap(survey.findViewById(ViewIds2.submit_button));
        // the results after the last answer: the survey's closing message
        SignedIn.waitFor(() -> survey.getSupportFragmentManager().findFragmentById(ViewIds2.fragment_container) instanceof ResultFragment
                && survey.getSupportFragmentManager().findFragmentById(ViewIds2.fragment_container).getArguments() != null);
        ResultFragment result = (ResultFragment) survey.getSupportFragmentManager().findFragmentById(ViewIds2.fragment_container);
        assertTrue(result.getArguments().getBoolean("isFeedback"));
        WebView shown = result.getView().findViewById(R.id.web_view);
        assertTrue(shadowOf(shown).getLastLoadDataWithBaseURL().data.contains("Thanks for your answers!"));

        URLConnection c = new URL(PrefKeys.API_BASE_URL + "v2/survey/801/play.json").openConnection();
        c.setRequestProperty("Cookie", Utility.getSessionCookie());
        String played = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(played, played.contains("\"answers\":[\"Salad\"]"));
    }

    /**
     * Taps the start button of the landing list's row that shows this text, scrolled to as a user
     * scrolls; returns the screen it opens.
     */
    static Activity start(Activity home, String text) throws Exception {
        return tapInRow(home, text, ViewIds2.quizActionButton);
    }

    static Activity tapInRow(Activity home, String text, int id) throws Exception {
        View[] button = new View[1];
        SignedIn.waitFor(() -> (button[0] = inRow(home, text, id)) != null);
        SignedIn.tap(button[0]);
        return SignedIn.next(home);
    }

    /** The view of this id shown in the landing list's row that shows this text, scrolled to. */
    static View inRow(Activity home, String text, int id) {
        RecyclerView list = recycler(((BaseFeedListActivity) home).getCurrentFragment().getView());
        for (int at = 0; list != null && list.getAdapter() != null && at < list.getAdapter().getItemCount(); at++) {
            list.scrollToPosition(at);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View button = list.getChildAt(i).findViewById(id);
                if (FeedTabsTest.shows(list.getChildAt(i), text) && button != null && button.isShown()) return button;
            }
        }
        // not among those listed: the next page, as the list's end asks for it
        if (list != null) ((FeedFragment) ((BaseFeedListActivity) home).getCurrentFragment()).onLoadMore();
        return null;
    }

    static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (recycler(((ViewGroup) v).getChildAt(i)) != null) return recycler(((ViewGroup) v).getChildAt(i));
        return null;
    }

    /** The text of an option row of the question, shown with a size. */
    static TextView option(RecyclerView options, int at) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = options.getChildAt(at);
        assertTrue("option " + at + " shows", row.isShown() && row.getHeight() > 0);
        return row.findViewById(ViewIds2.option_text);
    }
}
