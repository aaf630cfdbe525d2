/*
 * Shows a quiz or survey question in read-only form: the caption, the 1-based number, answer rows
 * in answerContainer and, for read quizzes, follow-up rows in followUpContainer. The question
 * comes from the host's current index: QuizActivity's quizData and questionIndex, otherwise
 * SurveyActivity's quiz and position. Which rows appear depends on question.starred,
 * question.startIndex and whether keywords exist. The "answerPos" and "isYourAnswer" arguments
 * pick the row that requests focus.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.widget.LineCountTextView;

import java.lang.ref.WeakReference;

import unnamed.ChatMessage2;
import unnamed.MessageInfo;

public final class QuizAnswerFragment
        extends Fragment {
    private TextView questionText;
    private TextView numberText;
    private TextView statusText;
    LinearLayout answerContainer;
    private TextView hintText;
    LinearLayout followUpContainer;
    private ChatMessage2 quizData;
    private MessageInfo question;
    /**
     * Zero-based index into quizData.attachments, copied from the host activity.
     */
    int position;
    /**
     * Weak reference to this fragment, created at the start of onCreateView.
     */
    private WeakReference<QuizAnswerFragment> selfRef;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        int i;
        LineCountTextView lineCountTextView;

        view = inflater.inflate(R.layout.quiz_answer_view, container, false);
        selfRef = new WeakReference<QuizAnswerFragment>(this);
        // Any host that is not a QuizActivity is cast to SurveyActivity, so another host type
        // throws ClassCastException.
        if (getActivity() instanceof QuizActivity) {
            quizData = ((QuizActivity) this.getActivity()).quizData;
            position = ((QuizActivity) this.getActivity()).questionIndex;
            // position must lie within quizData.attachments, otherwise get throws
            // IndexOutOfBoundsException.
            question = quizData.attachments.get(position);
        } else {
            quizData = ((SurveyActivity) this.getActivity()).quiz;
            position = ((SurveyActivity) this.getActivity()).position;
            question = quizData.attachments.get(position);
        }
        // getArguments() must return a bundle; missing keys give answerPos 0 and isYourAnswer
        // false.
        Bundle bundle = getArguments();
        i = bundle.getInt("answerPos");
        boolean isYourAnswer = bundle.getBoolean("isYourAnswer");

        questionText = (TextView) view.findViewById(R.id.question_text);
        numberText = (TextView) view.findViewById(R.id.question_number);
        statusText = (TextView) view.findViewById(R.id.answer_status);
        answerContainer = (LinearLayout) view.findViewById(R.id.answer_container);
        hintText = (TextView) view.findViewById(R.id.hint_text);
        followUpContainer = (LinearLayout) view.findViewById(R.id.follow_up_container);

        questionText.setText(question.caption);
        // Shows the zero-based index as 1-based, so position 2 displays "3".
        numberText.setText(position + 1 + "");
        // A starred question always shows the status label. The unstarred branch below runs the
        // same startIndex and keyword checks and also fills the hint and follow-up section.
        if (question.starred) {
            statusText.setVisibility(View.VISIBLE);
            // A startIndex other than 0 or 1 shows a single row with question.placeholder in place
            // of keyword rows. For example, startIndex 2 gives one placeholder row and a hidden
            // hint.
            if (question.startIndex != 0 && question.startIndex != 1) {
                hintText.setVisibility(View.GONE);
                statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.answer_line_default));

                // The row is inflated with no parent and added to the container afterwards, so the
                // layout attributes on answer_row's root are not applied at inflation.
                View childView = inflater.inflate(R.layout.answer_row, null);
                lineCountTextView = (LineCountTextView) childView.findViewById(R.id.answer_text);
                lineCountTextView.setText(question.placeholder);
                childView.findViewById(R.id.answer_line).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.answer_line_default));
                answerContainer.addView(childView);
                childView.setPadding(0, 0, 0, 0);

            } else if (question.keywords != null && question.keywords.size() != 0) {

                // The label agrees in number: one keyword uses answer_label_one, and two or more
                // use answer_label_many.
                if (question.keywords.size() == 1) {
                    statusText.setText(getString(R.string.answer_label_one));
                } else {
                    statusText.setText(getString(R.string.answer_label_many));
                }

                for (int idx1 = 0; idx1 < question.keywords.size(); ++idx1) {

                    View childView = inflater.inflate(R.layout.answer_row, null);
                    ((LineCountTextView) childView.findViewById(R.id.answer_text)).setText(question.keywords.get(idx1));
                    // In this starred branch a read quiz colours the answer lines with
                    // answer_line_accent. The unstarred branch uses answer_line_marked.
                    if (quizData.read) {
                        childView.findViewById(R.id.answer_line).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.answer_line_accent));
                    } else {
                        childView.findViewById(R.id.answer_line).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.answer_line_default));
                    }
                    // Rows after the first get 15 px of top padding to space them; the first row
                    // has none.
                    if (idx1 != 0) {
                        childView.setPadding(0, 15, 0, 0);
                    } else {
                        childView.setPadding(0, 0, 0, 0);
                    }

                    answerContainer.addView(childView);


                    // For the user's own answer, the keyword row at answerPos asks for focus. With
                    // keywords ["a","b"] and answerPos 1, "b" is focused; an out-of-range
                    // answerPos focuses nothing.
                    if (isYourAnswer && i == idx1) {
                        answerContainer.requestChildFocus(childView, childView);
                    }
                }
            }
        } else if (question.startIndex != 0 && question.startIndex != 1) {
            hintText.setVisibility(View.GONE);
            statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.answer_line_default));
            View childView = inflater.inflate(R.layout.answer_row, null);
            ((LineCountTextView) childView.findViewById(R.id.answer_text)).setText(question.placeholder);
            childView.findViewById(R.id.answer_line).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.answer_line_default));
            answerContainer.addView(childView);
            childView.setPadding(0, 0, 0, 0);

        } else if (question.keywords != null && question.keywords.size() != 0) {

            if (question.keywords.size() == 1) {
                statusText.setText(getString(R.string.answer_label_one));
            } else {
                statusText.setText(getString(R.string.answer_label_many));
            }

            for (int idx1 = 0; idx1 < question.keywords.size(); ++idx1) {

                View childView = inflater.inflate(R.layout.answer_row, null);
                lineCountTextView = (LineCountTextView) childView.findViewById(R.id.answer_text);
                lineCountTextView.setText(question.keywords.get(idx1));
                if (quizData.read) {
                    childView.findViewById(R.id.answer_line).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.answer_line_marked));
                } else {
                    childView.findViewById(R.id.answer_line).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.answer_line_default));
                }
                if (idx1 != 0) {
                    childView.setPadding(0, 15, 0, 0);
                } else {
                    childView.setPadding(0, 0, 0, 0);
                }

                answerContainer.addView(childView);


                if (isYourAnswer && i == idx1) {
                    answerContainer.requestChildFocus(childView, childView);
                }
            }
            // A read quiz colours the status and hint, reveals the follow-up section and lists
            // question.mentionNames under the answers.
            if (quizData.read) {
                statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.answer_line_marked));
                hintText.setTextColor(ContextCompat.getColor(getActivity(), R.color.answer_line_accent));

                hintText.setVisibility(View.VISIBLE);
                followUpContainer.setVisibility(View.VISIBLE);
                // mentionNames must not be null here. Exactly one name uses hint_label_one, and
                // any other count, zero included, uses hint_label_many.
                if (question.mentionNames.size() == 1) {
                    hintText.setText(getString(R.string.hint_label_one));
                } else {
                    hintText.setText(getString(R.string.hint_label_many));

                }

                // Follow-up rows use the same 15 px spacing as answer rows and always take the
                // accent line colour.
                for (int index = 0; index < question.mentionNames.size(); ++index) {
                    View childView = inflater.inflate(R.layout.answer_row, null);
                    lineCountTextView = (LineCountTextView) childView.findViewById(R.id.answer_text);
                    lineCountTextView.setText(question.mentionNames.get(index));

                    childView.findViewById(R.id.answer_line).setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.answer_line_accent));

                    if (index != 0) {
                        childView.setPadding(0, 15, 0, 0);
                    } else {
                        childView.setPadding(0, 0, 0, 0);
                    }

                    followUpContainer.addView(childView);
                    // A follow-up row gets focus only when isYourAnswer is false, the opposite of
                    // the answer rows. So answerPos 0 with isYourAnswer false focuses the first
                    // follow-up row.
                    if (!isYourAnswer && i == index) {
                        followUpContainer.requestChildFocus(childView, childView);
                    }

                }

            } else {
                // An unread quiz only greys the status text; the hint and follow-up section keep
                // their layout visibility.
                statusText.setTextColor(ContextCompat.getColor(getActivity(), R.color.answer_line_default));
            }

        } else {
            // For startIndex 0 or 1 with no keywords, the hint and follow-up section are hidden.
            hintText.setVisibility(View.GONE);
            followUpContainer.setVisibility(View.GONE);
        }


        return view;
    }

    /**
     * Repeats onCreateView's lookup of quizData, position and question from the host activity,
     * with no bounds check.
     */
    private void loadQuestion() {
        if (getActivity() instanceof QuizActivity) {
            this.quizData = ((QuizActivity) this.getActivity()).quizData;
            this.position = ((QuizActivity) this.getActivity()).questionIndex;
            this.question = this.quizData.attachments.get(this.position);
        } else {
            this.quizData = ((SurveyActivity) this.getActivity()).quiz;
            this.position = ((SurveyActivity) this.getActivity()).position;
            this.question = this.quizData.attachments.get(this.position);
        }
    }

}
