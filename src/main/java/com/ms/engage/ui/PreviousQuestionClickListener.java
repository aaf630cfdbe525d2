/*
 * Dialog handler that steps the quiz back one question. It shows the quiz container again, saves
 * the answer on screen into the current question, then lowers questionIndex and calls
 * showQuestion(true), so the saved answer is kept when the user returns.
 */
package com.ms.engage.ui;

import android.content.DialogInterface;
import android.view.View;

import com.ms.engage.utils.PrefKeys;

final class PreviousQuestionClickListener implements DialogInterface.OnClickListener {
    final QuizActivity activity;

    PreviousQuestionClickListener(QuizActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.quizContainer.setVisibility(View.VISIBLE);
        // Keep the answer of the current question before going back
        if (activity.questions.size() - 1 >= activity.questionIndex) {
            // For startIndex 0 or 1 the current fragment is cast to QuizQuestionFragment and its
            // selected keys go into keywords; for the text type it is cast to TextAnswerFragment
            // and its input goes into placeholder.
            if (activity.questions.get(activity.questionIndex).startIndex == 1 || activity.questions.get(activity.questionIndex).startIndex == 0) {
                activity.questions.get(activity.questionIndex).keywords = (((QuizQuestionFragment) activity.currentFragment)).adapter.getSelectedKeys();
            } else if (activity.questions.get(activity.questionIndex).startIndex == PrefKeys.QUESTION_TYPE_TEXT) {
                activity.questions.get(activity.questionIndex).placeholder = (((TextAnswerFragment) activity.currentFragment)).answerInput.getText().toString();
            }
        }
        activity.questionIndex -= 1;
        activity.showQuestion(true);
    }
}
