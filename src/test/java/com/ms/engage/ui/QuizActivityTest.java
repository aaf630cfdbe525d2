package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

import unnamed.Colleague;

/** J21: a quiz opened from its link is answered, its results show the score the server gives, and its players list the user. */
@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    @Test
    public void answersQuizAndShowsScore() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class)
                .putExtra("quizID", "901").putExtra("FROM_LINK", true).putExtra("quizFeedID", "");
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent).setup().get();
        SignedIn.waitFor(() -> quiz.quizData != null);
        assertEquals("Safety quiz", ((TextView) quiz.findViewById(ViewIds.titleText)).getText().toString());

        quiz.findViewById(ViewIds.nextButton).performClick();
        SignedIn.waitFor(() -> quiz.findViewById(ViewIds2.optionsList) != null
                && ((RecyclerView) quiz.findViewById(ViewIds2.optionsList)).getAdapter() != null);
        RecyclerView options = quiz.findViewById(ViewIds2.optionsList);
        RecyclerView.ViewHolder row = options.getAdapter().createViewHolder(options, 0);
        options.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(ViewIds2.option_layout).performClick();
        quiz.findViewById(ViewIds.nextButton).performClick();
        // the last answer leads to the results, with the score the server gives
        SignedIn.waitFor(() -> quiz.getSupportFragmentManager().findFragmentByTag("result") instanceof QuizResultFragment
                && quiz.findViewById(ViewIds2.score_text) != null
                && ((TextView) quiz.findViewById(ViewIds2.score_text)).getText().toString().endsWith(" 100%"));
        assertTrue(((TextView) quiz.findViewById(ViewIds2.score_text)).getText().toString().endsWith(" 100%"));

        QuizActivity results = Robolectric.buildActivity(QuizActivity.class, intent.putExtra("showResults", true)).setup().get();
        SignedIn.waitFor(() -> results.findViewById(ViewIds2.score_text) != null
                && ((TextView) results.findViewById(ViewIds2.score_text)).getText().toString().endsWith(" 100%"));
        assertTrue(((TextView) results.findViewById(ViewIds2.score_text)).getText().toString().endsWith(" 100%"));

        // the quiz's players list the user who played it
        QuizPlayerList players = Robolectric.buildActivity(QuizPlayerList.class, new Intent()
                .putExtra("feedID", "901").putExtra("category", "QZ")).setup().get();
        SignedIn.waitFor(() -> players.adapter != null);
        boolean listed = false;
        for (Colleague player : players.adapter.items) listed |= "101".equals(player.id);
        assertTrue(listed);
    }
}
