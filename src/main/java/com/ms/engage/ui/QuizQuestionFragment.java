/*
 * Shows one quiz or survey question. It reads the question list and current index from the host,
 * using QuizActivity's quizData and questionIndex or otherwise SurveyActivity's quiz and position,
 * then sets the title, the 1-based number and the encrypted marker. The options list is filled by
 * QuizOptionAdapter, with earlier answers preselected.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.recycler.ListDividerDecoration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ChatMessage2;
import unnamed.MessageInfo;

/**
 * This fragment is a part of a series. Each of these fragments represents a question.
 */
public final class QuizQuestionFragment extends Fragment {
    private MessageInfo question;
    private WeakReference<QuizQuestionFragment> fragmentRef;
    private ChatMessage2 quiz;
    public QuizOptionAdapter adapter;
    private TextView titleView;
    private int questionIndex;
    private TextView countView;
    private RecyclerView recyclerView;

    /**
     * Any host that is not a QuizActivity is cast to SurveyActivity, so a fragment hosted
     * elsewhere fails here.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(ResourceIds.quizQuestionLayout, container, false);
        fragmentRef = new WeakReference<>(this);
        recyclerView=(RecyclerView)view.findViewById(ViewIds2.optionsList);
        if (getActivity() instanceof QuizActivity) {
            final QuizActivity activity = (QuizActivity) getActivity();
            quiz = activity.quizData;
            questionIndex = activity.questionIndex;
        } else {
            final SurveyActivity activity = (SurveyActivity) getActivity();
            quiz = activity.quiz;
            questionIndex = activity.position;
        }
        // With 5 questions, index 5 finishes the host and returns no view.
        if (questionIndex >= quiz.attachments.size()) {//Possibly last question. Skip it altogether.
            getActivity().finish();
            return null;
        }
        question = quiz.attachments.get(questionIndex);
        titleView = (TextView) view.findViewById(ViewIds2.questionTitle);
        countView = (TextView) view.findViewById(ViewIds2.questionNumber);
        titleView.setText(question.caption);
        // Addition runs before the string join, so index 2 shows "3", not "21".
        countView.setText(questionIndex + 1 + "");
        if (question.encrypted) {
            view.findViewById(ViewIds2.encryptedIndicator).setVisibility(View.VISIBLE);
        }
        setupList();
        return view;
    }

    /**
     * The adapter gets the whole question list plus the index. Each saved keyword becomes the
     * string of its position in tagNames: with tagNames [A, B, C] and keyword C the key is "2",
     * and a keyword missing from tagNames gives "-1". The texts are passed as a copy of keywords.
     */
    private void setupList() {
        adapter = new QuizOptionAdapter(getActivity(), quiz.attachments, questionIndex);
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity()));
        recyclerView.setLayoutManager(layoutManager);
        adapter.setReviewMode(false);
        if (question.keywords != null && question.keywords.size() != 0) {
            final ArrayList<String> selected = new ArrayList<>();
            for (int i = 0; i < question.keywords.size(); i++) {
                selected.add(question.tagNames.indexOf(question.keywords.get(i)) + "");
            }
            adapter.setSelectedKeys(selected);
            adapter.setSelectedTexts(new ArrayList<String>(question.keywords));
        }
        recyclerView.setAdapter(adapter);
    }

    private void loadFromActivity() {
        if (getActivity() instanceof QuizActivity) {
            final QuizActivity activity = (QuizActivity) getActivity();
            quiz = activity.quizData;
            questionIndex = activity.questionIndex;
        } else {
            final SurveyActivity activity = (SurveyActivity) getActivity();
            quiz = activity.quiz;
            questionIndex = activity.position;
        }
    }
}
