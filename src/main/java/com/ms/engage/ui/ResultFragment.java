/*
 * Shows a quiz or survey summary or result as HTML in a WebView. onCreateView inflates the layout,
 * then bindSource takes the data object and label from the hosting activity. The isFeedback
 * argument then picks between two views: a summary of subject, question count and date, or the
 * stored result HTML with a tick icon. bindSource must run after the icon view is found, since it
 * sets that icon.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import com.ms.engage.R;
import com.ms.engage.utils.DateTimeUtils;

import unnamed.ChatMessage2;
import unnamed.LabelStrings;

public final class ResultFragment extends Fragment
{
    private WebView webView;
    String summary = "";
    ChatMessage2 survey;
    private WeakReference<ResultFragment> selfRef;
    ImageView icon;
    String sourceLabel = "";

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.result_fragment, container, false);
        selfRef = new WeakReference<>(this);
        webView = rootView.findViewById(R.id.web_view);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        icon = rootView.findViewById(R.id.icon);

        bindSource();

        Bundle args = getArguments();

        boolean isFeedbackLayout;
        if(args != null && args.containsKey("isFeedback"))
        {
            // The flag is inverted: absent or false shows the summary, and true shows the result.
            isFeedbackLayout = !args.getBoolean("isFeedback");
        }
        else
        {
            isFeedbackLayout = true;
        }

        if(isFeedbackLayout)
        {
            webView.setVisibility(View.VISIBLE);
            String subject = survey.subject;

            String createDateStr = "";
            if(survey.sentAt != 0L)
            {
                createDateStr = String.format(getString(R.string.svruas), sourceLabel)
                        + " " + DateTimeUtils.formatWithAppDatePattern(survey.sentAt);
            }

            String questionsCount = getString(R.string.svrcqu);

            // Example: three attachments and a sentAt of 0 give the count label, a space, 3, and a
            // bare <br> with no date line.
            summary = questionsCount + " " + survey.attachments.size() + "<br>" + createDateStr;
            webView.loadDataWithBaseURL(null, subject + summary, "text/html", "UTF-8", null);
        }
        else
        {
            webView.setVisibility(View.VISIBLE);

            // HTML that already contains a list is shown as it is; other text is centered.
            if(survey.from != null
                    && (survey.from.contains("<ol>") || survey.from.contains("<ul>")))
            {
                webView.loadDataWithBaseURL(null, survey.from.trim(), "text/html", "UTF-8", null);
            }
            else
            {
                webView.loadDataWithBaseURL(null, "<center>" + survey.from + "</center>", "text/html", "UTF-8", null);
            }

            // Replaces the icon chosen by bindSource.
            icon.setImageResource(R.drawable.ic_tick);
        }

        return rootView;
    }

    private void bindSource()
    {
        // Any host other than QuizActivity is cast to SurveyActivity, so a different host would
        // throw ClassCastException.
        if((getActivity() instanceof QuizActivity))
        {
            survey = ((QuizActivity) getActivity()).quizData;
            sourceLabel = LabelStrings.quizSingular;
            icon.setImageResource(R.drawable.bg_icon);
        }
        else
        {
            survey = ((SurveyActivity) getActivity()).quiz;
            sourceLabel = LabelStrings.surveySingular;
            icon.setImageResource(R.drawable.ic_survey);
        }
    }
}
