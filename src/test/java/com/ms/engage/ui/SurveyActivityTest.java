package com.ms.engage.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.SignedIn;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/** J20: a survey opened from its link is played and its answer is stored on the server. */
@RunWith(RobolectricTestRunner.class)
public class SurveyActivityTest {

    @Test
    public void answersSurvey() throws Exception {
        SignedIn.as("alice@acme.test", "alice-pass");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurveyActivity.class)
                .putExtra("surveyID", "801").putExtra("FROM_LINK", true).putExtra("quizFeedID", "");
        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
        TextView title = survey.findViewById(ViewIds2.survey_title);
        SignedIn.waitFor(() -> survey.quiz != null);
        assertEquals("Office lunch survey", title.getText().toString());

        survey.findViewById(ViewIds2.start_button).performClick();
        SignedIn.waitFor(() -> survey.findViewById(ViewIds2.optionsList) != null
                && ((RecyclerView) survey.findViewById(ViewIds2.optionsList)).getAdapter() != null);
        RecyclerView options = survey.findViewById(ViewIds2.optionsList);
        RecyclerView.ViewHolder row = options.getAdapter().createViewHolder(options, 0);
        options.getAdapter().bindViewHolder(row, 1);
        row.itemView.findViewById(ViewIds2.option_layout).performClick();
        survey.findViewById(ViewIds2.submit_button).performClick();
        // the results after the last answer: the survey's closing message
        SignedIn.waitFor(() -> survey.getSupportFragmentManager().findFragmentById(ViewIds2.fragment_container) instanceof ResultFragment
                && survey.getSupportFragmentManager().findFragmentById(ViewIds2.fragment_container).getArguments() != null);
        ResultFragment result = (ResultFragment) survey.getSupportFragmentManager().findFragmentById(ViewIds2.fragment_container);
        assertTrue(result.getArguments().getBoolean("isFeedback"));
        WebView shown = result.getView().findViewById(R.id.web_view);
        assertTrue(shadowOf(shown).getLastLoadData().data.contains("Thanks for your answers!"));

        URLConnection c = new URL(PrefKeys.API_BASE_URL + "v2/survey/801/play.json").openConnection();
        c.setRequestProperty("Cookie", Utility.getSessionCookie());
        String played = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(played, played.contains("\"answers\":[\"Salad\"]"));
    }
}
