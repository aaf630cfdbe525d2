package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J21: a quiz opened from its link shows its question with all its options; Next stays off until
 * an answer is chosen; the answer is scored by the server; another user sees the player in the
 * quiz's players.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    @Test
    public void answersQuizAndIsListedAmongThePlayers() throws Exception {
        SignedIn.as("bob@acme.test", "bob-pass");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                .putExtra("quizID", "901").putExtra("FROM_LINK", true).putExtra("quizFeedID", "");
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        SignedIn.waitFor(() -> quiz.quizData != null);
        assertEquals("Safety quiz", ((TextView) quiz.findViewById(ViewIds.titleText)).getText().toString());

        SignedIn.tap(quiz.findViewById(ViewIds.nextButton));
        SignedIn.waitFor(() -> quiz.findViewById(ViewIds2.optionsList) != null
                && ((RecyclerView) quiz.findViewById(ViewIds2.optionsList)).getChildCount() == 3);
        // the question's three options, each shown; no answer yet, Next is off
        RecyclerView options = quiz.findViewById(ViewIds2.optionsList);
        assertEquals("Car park", SurveyActivityTest.option(options, 0).getText().toString());
        assertEquals("Roof", SurveyActivityTest.option(options, 1).getText().toString());
        assertEquals("Basement", SurveyActivityTest.option(options, 2).getText().toString());
        assertFalse(quiz.findViewById(ViewIds.nextButton).isEnabled());

        SignedIn.tap(options.getChildAt(0).findViewById(ViewIds2.option_layout));
        assertTrue(quiz.findViewById(ViewIds.nextButton).isEnabled());
        SignedIn.tap(quiz.findViewById(ViewIds.nextButton));
        // the last answer leads to the results, with the score the server gives
        SignedIn.waitFor(() -> quiz.getSupportFragmentManager().findFragmentByTag("result") instanceof QuizResultFragment
                && quiz.findViewById(ViewIds2.score_text) != null
                && ((TextView) quiz.findViewById(ViewIds2.score_text)).getText().toString().endsWith(" 100%"));
        assertTrue(((TextView) quiz.findViewById(ViewIds2.score_text)).getText().toString().endsWith(" 100%"));

        QuizActivity results = Robolectric.buildActivity(QuizActivity.class, intent.putExtra("showResults", true)).setup().get();
        SignedIn.waitFor(() -> results.findViewById(ViewIds2.score_text) != null
                && ((TextView) results.findViewById(ViewIds2.score_text)).getText().toString().endsWith(" 100%"));
        assertTrue(((TextView) results.findViewById(ViewIds2.score_text)).getText().toString().endsWith(" 100%"));

        // another user sees him among the quiz's players
        SignedIn.as("alice@acme.test", "alice-pass");
        QuizPlayerList players = Robolectric.buildActivity(QuizPlayerList.class, new Intent()
                .putExtra("feedID", "901").putExtra("category", "QZ")).setup().get();
        RecyclerView rows = players.findViewById(ViewIds2.recycler_view);
        SignedIn.waitFor(() -> player(rows, "Bob Baker"));
        assertTrue(player(rows, "Bob Baker"));
    }

    /** Whether a player's row shows this name. */
    static boolean player(RecyclerView rows, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView shown = rows.getChildAt(i).findViewById(ViewIds2.name_text);
            if (shown != null && shown.isShown() && shown.getHeight() > 0 && name.contentEquals(shown.getText())) return true;
        }
        return false;
    }
}
