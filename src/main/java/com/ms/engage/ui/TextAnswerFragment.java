/*
 * Shows a free-text quiz or survey question: the caption, the 1-based number, an optional flag
 * icon, and an EditText prefilled with any earlier answer. Numbers parsed from the question's path
 * and mimeType fields build a min/max label, and the max also caps the input length. Under a
 * QuizActivity, an AnswerTextWatcher enables the next button only while the input is non-empty.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.utils.Utility;

import java.lang.ref.WeakReference;

import unnamed.ChatMessage2;
import unnamed.MessageInfo;

public final class TextAnswerFragment
        extends Fragment {
    private TextView questionText;
    private TextView numberText;
    private TextView counterText;
    public EditText answerInput;
    private ChatMessage2 quizData;
    private MessageInfo question;
    private int position;
    private WeakReference<TextAnswerFragment> selfRef;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String counterText;
        View text = inflater.inflate(R.layout.text_answer_view, container, false);
        this.selfRef = new WeakReference<TextAnswerFragment>(this);
        if (this.getActivity() instanceof QuizActivity) {
            quizData = ((QuizActivity) this.getActivity()).quizData;
            position = ((QuizActivity) this.getActivity()).questionIndex;
            // In a quiz, an index past the last question finishes the activity and returns the
            // inflated but unfilled view. For example, 3 attachments with questionIndex 3 closes
            // the screen.
            if (position >= quizData.attachments.size()) {
                this.getActivity().finish();
                return text;
            } else {
                question = quizData.attachments.get(position);
            }
        } else {
            // The survey branch does no bounds check, so position must be within the attachments.
            quizData = ((SurveyActivity) this.getActivity()).quiz;
            position = ((SurveyActivity) this.getActivity()).position;
            question = quizData.attachments.get(position);
        }
        questionText = (TextView) text.findViewById(R.id.question_text);
        numberText = (TextView) text.findViewById(R.id.question_number);
        this.counterText = (TextView) text.findViewById(R.id.limit_text);
        questionText.setText(question.caption);
        numberText.setText(position + 1 + "");
        // An encrypted question reveals the flag icon; otherwise the icon keeps its layout
        // visibility.
        if (question.encrypted) {
            text.findViewById(R.id.flag_icon).setVisibility(View.VISIBLE);
        }

        answerInput = (EditText) text.findViewById(R.id.answer_input);
        answerInput.setVisibility(View.VISIBLE);
        // The choice container is hidden because this view takes typed answers only.
        text.findViewById(R.id.choice_container).setVisibility(View.GONE);
        if (question.placeholder != null && question.placeholder.length() != 0) {
            // A stored answer equal to "::skipped::" in any letter case leaves the input empty.
            if (!question.placeholder.equalsIgnoreCase("::skipped::")) {
                answerInput.setText(question.placeholder);
            }
        }
        // The local counterText string shadows the TextView field, so the field is reached through
        // this.
        counterText = "";
        if (question.path != null && question.path.length() != 0) {
            // path is parsed as a double and truncated toward zero, so "5.0" gives a minimum of 5;
            // non-numeric text throws NumberFormatException.
            int n = (int) Double.parseDouble(question.path);
            counterText = getString(R.string.min_limit_label) + " " + n;
        }

        if (question.mimeType != null && question.mimeType.length() != 0) {
            int n2 = (int) Double.parseDouble(question.mimeType);

            // The separator is added only when the text built so far contains "Min:". For example,
            // min 5 and max 200 gives min label, 5, separator, max label, 200; without a min, the
            // max label starts the text directly.
            if (counterText.contains("Min:")) {
                counterText += " " + (this.getString(R.string.limit_separator)) + " " + this.getString(R.string.max_limit_label) + " " + n2;
            } else {
                counterText += this.getString(R.string.max_limit_label) + " " + n2;
            }
            // The length filter limits input to n2 characters and replaces the field's current
            // filter array; Utility.addEmojiFilter runs after it.
            answerInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(n2)});
        }

        // The watcher is attached only under a QuizActivity, because AnswerTextWatcher casts its
        // host to that type.
        if (this.getActivity() instanceof QuizActivity) {
            answerInput.addTextChangedListener(new AnswerTextWatcher(this));
        }
        Utility.addEmojiFilter(answerInput);
        this.counterText.setText(counterText);
        return text;
    }

    /**
     * Repeats onCreateView's lookup, including finishing the quiz activity when the index is past
     * the last question.
     */
    private void loadQuestion() {
        if (this.getActivity() instanceof QuizActivity) {
            this.quizData = ((QuizActivity) this.getActivity()).quizData;
            this.position = ((QuizActivity) this.getActivity()).questionIndex;
            if (this.position >= this.quizData.attachments.size()) {
                this.getActivity().finish();
                return;
            }
            this.question = this.quizData.attachments.get(this.position);
        } else {
            this.quizData = ((SurveyActivity) this.getActivity()).quiz;
            this.position = ((SurveyActivity) this.getActivity()).position;
            this.question = this.quizData.attachments.get(this.position);
        }
    }

}
