package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A quiz Bob put to the feeds starts from its row on Alice's landing list and shows its
 * question with all its options; Next stays off until an answer is chosen; the answer is scored by
 * the server and the review row shows the correct answer and hers, each under its own label; back
 * on the list, its row shows the results again and who took it, Alice among the quiz's players.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    @Test
    public void answersQuizAndIsListedAmongThePlayers() throws Exception {
        BaseFeedListActivity home = (BaseFeedListActivity) SignedIn.launch("alice@acme.test", "alice-pass", "Alice Archer");
        QuizActivity quiz = (QuizActivity) SurveyActivityTest.start(home, "Safety quiz");
        // its footer's button shows once the quiz has loaded, not before
        assertTrue(quiz.quizData != null || !quiz.findViewById(ViewIds.footerLayout).isShown());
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

        // she picks a wrong answer
        SignedIn.tap(options.getChildAt(1).findViewById(ViewIds2.option_layout));
        assertTrue(quiz.findViewById(ViewIds.nextButton).isEnabled());
        SignedIn.tap(quiz.findViewById(ViewIds.nextButton));
        // the last answer leads to the results, with the score the server gives
        SignedIn.waitFor(() -> quiz.getSupportFragmentManager().findFragmentByTag("result") instanceof QuizResultFragment
                && quiz.findViewById(ViewIds2.score_text) != null
                && ((TextView) quiz.findViewById(ViewIds2.score_text)).getText().toString().endsWith(" 0%"));
        assertTrue(((TextView) quiz.findViewById(ViewIds2.score_text)).getText().toString().endsWith(" 0%"));
        // the review row: the correct answer under its label, hers under hers
        RecyclerView review = quiz.findViewById(ViewIds2.result_list);
        SignedIn.waitFor(() -> review.getChildCount() == 1);
        android.view.View row = review.getChildAt(0);
        assertEquals("Correct answer", ((TextView) row.findViewById(ViewIds2.detail_text)).getText().toString());
        assertEquals("Car park", cell(row, ViewIds2.left_layout));
        assertEquals("Your answer", ((TextView) row.findViewById(ViewIds2.value_text)).getText().toString());
        assertEquals("Roof", cell(row, ViewIds2.right_layout));

        // back on the list, the row views the results and lists the players
        back(home, quiz);
        QuizActivity results = (QuizActivity) SurveyActivityTest.start(home, "Safety quiz");
        SignedIn.waitFor(() -> results.findViewById(ViewIds2.score_text) != null
                && ((TextView) results.findViewById(ViewIds2.score_text)).getText().toString().endsWith(" 0%"));
        assertTrue(((TextView) results.findViewById(ViewIds2.score_text)).getText().toString().endsWith(" 0%"));
        back(home, results);

        // her row names her as having taken it
        SignedIn.waitFor(() -> SurveyActivityTest.inRow(home, "Safety quiz", ViewIds2.quizRecipientsLayout) != null);
        TextView taken = SurveyActivityTest.inRow(home, "Safety quiz", ViewIds2.quizRecipientsLayout).findViewById(ViewIds2.recipientsText);
        assertTrue(taken.getText().toString(), taken.getText().toString().startsWith("Alice Archer "));
        QuizPlayerList players = (QuizPlayerList) SurveyActivityTest.tapInRow(home, "Safety quiz", ViewIds2.quizRecipientsLayout);
        RecyclerView rows = players.findViewById(ViewIds2.recycler_view);
        SignedIn.waitFor(() -> player(rows, "Alice Archer"));
        assertTrue(player(rows, "Alice Archer"));
    }

    /** Back from the quiz to the list by its back button; the list takes its result. */
    static void back(BaseFeedListActivity home, QuizActivity quiz) {
        SignedIn.tap(quiz.findViewById(ViewIds.backButton));
        assertTrue(quiz.isFinishing());
        shadowOf(home).receiveResult(quiz.getIntent(), shadowOf(quiz).getResultCode(), shadowOf(quiz).getResultIntent());
    }

    /** The text of a review row's first answer cell in this column. */
    static String cell(android.view.View row, int column) {
        android.view.ViewGroup answer = (android.view.ViewGroup) ((android.view.ViewGroup) row.findViewById(column)).getChildAt(0);
        return ((TextView) answer.getChildAt(1)).getText().toString();
    }

    /** Whether a player's row shows this name beside the avatar, with no empty room for other lists' views. */
    static boolean player(RecyclerView rows, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView shown = rows.getChildAt(i).findViewById(ViewIds2.name_text);
            android.view.View avatar = rows.getChildAt(i).findViewById(ViewIds2.avatar_image);
            if (shown != null && shown.isShown() && shown.getHeight() > 0 && name.contentEquals(shown.getText())
                    && avatar.isShown() && avatar.getHeight() == avatar.getWidth() && rows.getChildAt(i).getHeight() < 80) return true;
        }
        return false;
    }
}
