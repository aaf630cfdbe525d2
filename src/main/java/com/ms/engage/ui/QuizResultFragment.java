/*
 * Shows a quiz outcome: a pass or fail image, an optional score line, an HTML message in a WebView
 * and a read-only list of the quiz's options. The data comes from the hosting QuizActivity, which
 * must be the fragment's activity. Its answerShown flag decides whether to bind at once, and is
 * reset to false once consumed. The root view is inflated once and reused when the view is created
 * again.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.engage.DrawableIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.recycler.DividerItemDecoration;

import unnamed.ChatMessage2;

public final class QuizResultFragment extends Fragment {
    private View rootView;
    private TextView titleText;
    private WebView webView;
    private ChatMessage2 quizItem;
    public QuizOptionAdapter adapter;
    private RecyclerView recyclerView;
    private ImageView imageView;
    private LinearLayout container;

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached root: a later onCreateView on the same fragment returns the existing view without
        // binding again.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceIds.quiz_result_fragment, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(ViewIds2.result_list);
            webView = (WebView) rootView.findViewById(ViewIds2.result_web_view);
            titleText = (TextView) rootView.findViewById(ViewIds2.score_text);
            imageView = (ImageView) rootView.findViewById(ViewIds2.result_image);
            this.container = (LinearLayout) rootView.findViewById(ViewIds2.main_layout);
            
            QuizActivity activity = (QuizActivity) getActivity();
            // the results kept on feedItem (author) take precedence over quizData; with neither, a popup shows
            // instead of results.
            if (activity.answerShown == false) {
            	if (activity.feedItem != null) {
                    this.quizItem = activity.feedItem.author;
                } else {
                    this.quizItem = activity.quizData;
                }
                if (quizItem != null) {
                    bindContent();
                } else {
                    activity.setupPopup();
                }
            } else {
            	// With answerShown set, the flag is cleared and content bound without the null
            	// check the other branch makes.
            	activity.answerShown = false;
            	bindContent();
            }
        }
        return rootView;
    }

    public final void bindContent() {
    	// Re-selects quizItem with the same precedence so this method works when called on its
    	// own; it assumes the result is non-null.
    	if (((QuizActivity) getActivity()).feedItem != null) {
            this.quizItem = ((QuizActivity) getActivity()).feedItem.author;
        } else {
            this.quizItem = ((QuizActivity) getActivity()).quizData;
        }
    	
        container.setVisibility(View.VISIBLE);
    	// When edited is false no score is shown and the result always shows the pass image with
    	// the from message.
    	if (quizItem.edited == false) {
            webView.loadDataWithBaseURL(null, quizItem.from, "text/html", "UTF-8", null);
            titleText.setVisibility(View.GONE);
            imageView.setImageResource(DrawableIds.result_pass);
        } else {
        	titleText.setVisibility(View.VISIBLE);
            // retryCount is shown as the score percentage and compared with sendAttempts as the
            // pass mark: sendAttempts 60 and retryCount 75 gives "75%", the pass image and the
            // from message, while retryCount 50 gives the fail image and the recipient message.
            titleText.setText(getString(StringIds.score_label) + " " + quizItem.retryCount + "%");
            if (quizItem.sendAttempts <= quizItem.retryCount) {
                imageView.setImageResource(DrawableIds.result_pass);
                webView.loadDataWithBaseURL(null, quizItem.from, "text/html", "UTF-8", null);
            } else {
                imageView.setImageResource(DrawableIds.result_fail);
                webView.loadDataWithBaseURL(null, quizItem.recipient, "text/html", "UTF-8", null);
            }
        }

        // The option list is built in review mode and given the whole quiz item as state before it
        // is attached.
        adapter = new QuizOptionAdapter(getActivity(), quizItem.attachments, 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView.ItemDecoration itemDecoration;
        itemDecoration = new DividerItemDecoration(getActivity());
        // Each call adds one more divider decoration; earlier ones are not removed here.
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.setReviewMode(true);
        adapter.setQuizState(quizItem);
        recyclerView.setAdapter(adapter);
    }
    
    /**
     * Same list setup as the end of bindContent; quizItem and recyclerView must already be set.
     */
    private void setupList() {
    	adapter = new QuizOptionAdapter(getActivity(), quizItem.attachments, 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView.ItemDecoration itemDecoration;
        itemDecoration = new DividerItemDecoration(getActivity());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.setReviewMode(true);
        adapter.setQuizState(quizItem);
        recyclerView.setAdapter(adapter);
    }
    
    /**
     * Same selection flow as onCreateView; it needs the views found there, since bindContent uses
     * them.
     */
    private void loadContent() {
    	QuizActivity activity = (QuizActivity) getActivity();
    	if (activity.answerShown == false) {
    		if (activity.feedItem != null) {
                this.quizItem = activity.feedItem.author;
            } else {
                this.quizItem = activity.quizData;
            }
            if (quizItem != null) {
                bindContent();
				return;
			} else {
                activity.setupPopup();
            }
    	} else {
    		activity.answerShown = false;
    		bindContent();
        }
    }
}
