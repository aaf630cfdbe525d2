/*
 * Runs a survey screen: it works out which survey to open from the launching intent, fetches the
 * survey with request 398, then walks the user through one question fragment at a time. Server
 * replies pass through handleServerResponse, which turns headers into handler messages that
 * handleMessage acts on: it stores quiz, aliases questions to quiz.attachments, and picks an
 * intro, results or resume screen. Next and submit clicks go through submitCurrent, which reads
 * the current fragment by question type and decides whether the answer changed. Changed answers
 * are posted with request 399 by sendAnswer before position is advanced and showQuestion swaps in
 * the next fragment. The fields position, quiz, questions, currentFragment and projectInput are
 * shared by all these steps, so quiz must be loaded before any navigation method runs.
 */
package com.ms.engage.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.AttrIds;
import com.ms.engage.ColorIds;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.ChatDataManager;
import unnamed.ChatMessage2;
import unnamed.ColleagueCache;
import unnamed.Colleague;
import unnamed.ConversationCache2;
import unnamed.ErrorLogger;
import unnamed.FeedManager;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.LabelStrings;
import unnamed.MessageInfo;
import unnamed.MessageItem;
import unnamed.PageItem;
import unnamed.RequestCallback;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.TransactionQManager;

/**
 * A click listener for its own buttons; selfRef.get() is also passed wherever a RequestProcessor
 * is expected, so the base class supplies that role and the request callbacks land in
 * handleServerResponse.
 */
public class SurveyActivity extends EngageBaseActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate before initSurvey runs. Listener registration, dialog builders,
     * keyboard hiding and request construction all go through selfRef.get(), so it must be set
     * before any of them.
     */
    protected SoftReference<SurveyActivity> selfRef;
    private final String TAG = SurveyActivity.class.getSimpleName();
    ProgressBar progressBar;
    RelativeLayout rootLayout, navLayout;
    private LinearLayout contentLayout;
    LinearLayout footerLayout;
    private ImageView closeButton;
    private TextView counterText;
    private TextView titleText;
    private Fragment currentFragment;
    /**
     * Replaced by quiz.attachments when the survey loads, after which it and quiz.attachments are
     * the same list; it is indexed by position.
     */
    public ArrayList<MessageInfo> questions = new ArrayList<>();
    /**
     * Zero-based index of the question on screen. Back decrements it, each successful submit path
     * increments it, and resuming sets it to quiz.width; showQuestion ignores any value outside
     * the attachment list.
     */
    public int position = 0;
    /**
     * Null until the 398 response is handled; showQuestion, submitCurrent, sendAnswer and
     * updateFooter all read it without a null check.
     */
    public ChatMessage2 quiz;
    public String surveyId, quizFeedId, subtitle;
    public MessageItem feedMessage;
    /**
     * hasAnswered becomes true on the first sendAnswer call and makes the close button ask for
     * confirmation instead of closing at once.
     */
    boolean showResults = false, hasAnswered;

    public boolean pendingCheck = false, fromLink = false;
    /**
     * Ids returned by the team and colleague pickers, passed back into the pickers as the current
     * selection, and cleared whenever a team or colleague answer is handled.
     */
    public ArrayList<String> projectIds = new ArrayList<>();
    public ArrayList<String> colleagueIds = new ArrayList<>();
    /**
     * An empty string means nothing is picked; the team and colleague submit paths test only its
     * length to decide whether an answer exists.
     */
    protected String projectInput = "";        // selected team or colleague as "id:name"
    /**
     * The intent's data URI as a string; non-null only for launches that carry a URI, which makes
     * that branch win over the extras.
     */
    private String dataString;
    private TextView startButton, nextButton, backButton, submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.activity_survey);

        selfRef = new SoftReference<>(this);
        // When the service is not running yet, initSurvey is called later from
        // onServiceStartCompleted2 instead.
        PushService.getInstance();

        // load the survey only once the push service is running
        if (PushService.running) {
            initSurvey();
        }
    }

    /**
     * Resolves surveyId from the intent in priority order: a data URI, then a feed item found by
     * quizFeedId, then a surveyID extra when fromLink is set. Any other combination, including no
     * extras at all, closes the screen.
     */
    private void readIntentExtras() {

        Bundle b = getIntent().getExtras();
        dataString = (getIntent().getDataString());

        if (b != null) {

            quizFeedId = b.getString("quizFeedID");
            showResults = b.getBoolean("showResults");
            fromLink = b.getBoolean("FROM_LINK", false);
            String temp = b.getString("surveyID");

            if (dataString != null) {

                // The match is made on a lowercased copy, so the scheme check ignores case. The id
                // is everything after the last '=': for a URI ending in "?id=42" surveyId becomes
                // "42". A URI without that text leaves surveyId unchanged.
                if (dataString.toLowerCase().contains(
                        "exampleapp://survey")) {
                    surveyId = dataString.substring(
                            dataString.lastIndexOf('=') + 1,
                            dataString.length());
                    fromLink = true;
                }

                // The preference defaults to true, so a missing value is handled the same as a
                // signed-out user and leads to the login screen.
                boolean signedOut = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE)
                        .getBoolean("last_logged_in", true);
                if (signedOut) {
                    startLoginActivity(73400320);
                    autoLoginPending = true;
                    finish();
                    return;
                }
            } else if (quizFeedId != null && !fromLink) {
                FeedManager.getInstance();
                feedMessage = FeedManager.findFeed(quizFeedId);
                if (feedMessage != null) {

                    surveyId = feedMessage.quoteText;
                    subtitle = feedMessage.displayTitle;
                } else {
                    closeSurvey();
                }
            } else if (fromLink && temp != null) {
                surveyId = temp;
            } else {
                closeSurvey();
            }
        } else {
            closeSurvey();
        }
    }

    /**
     * Builds the GET for request code 398. For surveyId "42" the URL is BASE_URL +
     * "v2/survey/42/play.json". The params hold the domain, the survey id and the feed id, the
     * survey id is the request tag, and the request goes on the secondary queue; its reply arrives
     * through handleServerResponse.
     */
    private void loadSurvey() {

        showLoading();
        RequestProcessor proc = selfRef.get();
        String tag = surveyId;
        String qTag  = quizFeedId;
        RequestCallback cb = getRequestCallback();
        String url = PrefKeys.BASE_URL + "v2/survey/"
                + surveyId + "/play.json";

        String[] params = new String[]{Engage.domain, surveyId, qTag};
        HttpRequest http = new HttpRequest(1, "GET",
                url, Utility.getSessionCookie(),
                398, params, cb, proc, tag, 1);
        TransactionQManager.getInstance().addToSecondaryQueue(http);
    }

    /**
     * Shows the spinner only when UiUtils reports the activity as alive, so a late call after
     * finishing does nothing. progressBar must already be bound.
     */
    public final void showLoading() {

        SurveyActivity activity = selfRef.get();
        if (UiUtils.isActivityAlive(activity))
            progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Puts a plain ResultFragment in the container as the intro screen and relabels the start
     * button with the survey noun. The button's tag is set to the string id and its compound
     * drawables are removed.
     */
    private void showSurveyFinished() {

        counterText.setVisibility(View.GONE);
        currentFragment = new ResultFragment();
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // replace without addToBackStack, so the back key does not return to the previous
        // fragment.
        transaction.replace(ViewIds2.fragment_container, currentFragment);
        transaction.commitAllowingStateLoss();
        contentLayout.setVisibility(View.VISIBLE);
        startButton.setText(String
                .format(getString(StringIds.start_survey), LabelStrings.surveySingular));
        startButton.setTag(StringIds.start_survey);
        startButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Looks up every view the other methods use and points the five buttons at this activity. The
     * view fields stay null until it (or initSurvey, which repeats the same lookups) has run.
     */
    private void bindViews() {

        rootLayout = findViewById(ViewIds2.survey_container);
        startButton = findViewById(ViewIds2.start_button);
        nextButton = findViewById(ViewIds2.next_button);
        backButton = findViewById(ViewIds2.back_button);
        submitButton = findViewById(ViewIds2.submit_button);
        counterText = findViewById(ViewIds2.question_counter);
        titleText = findViewById(ViewIds2.survey_title);
        closeButton = findViewById(ViewIds2.close_button);

        contentLayout = findViewById(ViewIds2.start_layout);
        progressBar = findViewById(ViewIds2.progress_bar);
        navLayout = findViewById(ViewIds2.navigation_layout);
        footerLayout = findViewById(ViewIds2.footer_layout);

        // In the shown code subtitle is set only by the feed lookup, so the title row appears only
        // for launches from a feed item.
        if (subtitle != null && !subtitle.isEmpty()) {
            findViewById(ViewIds2.title_layout).setVisibility(View.VISIBLE);
            titleText.setText(subtitle);
        }
        startButton.setOnClickListener(selfRef.get());
        closeButton.setOnClickListener(selfRef.get());
        nextButton.setOnClickListener(selfRef.get());
        backButton.setOnClickListener(selfRef.get());
        submitButton.setOnClickListener(selfRef.get());

        //change color of the next button drawable

        Drawable[] d = nextButton.getCompoundDrawables();
        if (d[2] != null)
            d[2].setColorFilter(getResources().getColor(ColorIds.next_arrow_tint), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Shows the question at position: it sets next, back and submit visibility, picks a fragment
     * class by question type, updates the counter and replaces the container. backStack only
     * chooses the slide direction.
     */
    void showQuestion(boolean backStack) {

        // Out-of-range positions return before any view change. This covers position++ after the
        // last question, which leaves the last fragment on screen.
        if (position > quiz.attachments.size() - 1 || position < 0)
            return;

        // On the last question submit replaces next. With one question, position 0 also matches
        // here, so only submit is shown and back is hidden.
        if (position == quiz.attachments.size() - 1) {
            nextButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            Utility.hideKeyboard(selfRef.get());
            if (questions.size() == 1)
                backButton.setVisibility(View.GONE);
            else
                backButton.setVisibility(View.VISIBLE);
        } else if (position == 0) {
            if (questions.size() == 1) {
                nextButton.setVisibility(View.GONE);
                backButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.VISIBLE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
            }
        } else {
            nextButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
            Utility.hideKeyboard(selfRef.get());
        }

        counterText.setVisibility(View.VISIBLE);

        // Types 0 and 1 are choice lists for QuizQuestionFragment, rating and scale both use
        // SurveyQuestionFragment, and team, colleague and date share SurveyQuestionFragment2.
        // submitCurrent and onActivityResult cast currentFragment to the class picked here.
        if (questions.get(position).type == 1
                || questions.get(position).type == 0)
            currentFragment = new QuizQuestionFragment();
        else if (questions.get(position).type == PrefKeys.QUESTION_TYPE_TEXT)
            currentFragment = new TextAnswerFragment();
        else if (questions.get(position).type == PrefKeys.QUESTION_TYPE_RATING) {
            currentFragment = new SurveyQuestionFragment();
        } else if (questions.get(position).type == PrefKeys.QUESTION_TYPE_SCALE) {
            currentFragment = new SurveyQuestionFragment();
        } else if (questions.get(position).type == PrefKeys.QUESTION_TYPE_TEAM
                || questions.get(position).type == PrefKeys.QUESTION_TYPE_COLLEAGUE
                || questions.get(position).type == PrefKeys.QUESTION_TYPE_DATE)
            currentFragment = new SurveyQuestionFragment2();

        // Shows the 1-based position over the total: position 2 in a list of 7 shows "(3/7)".
        counterText.setText("(" + (position + 1) + "/" + questions.size() + ")");

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        if (!backStack) {
            transaction.setCustomAnimations(AttrIds.forward_in,
                    AttrIds.forward_out);
        } else {
            transaction.setCustomAnimations(AttrIds.backward_in,
                    AttrIds.backward_out);
        }

        transaction.replace(ViewIds2.fragment_container, currentFragment);

        // commitAllowingStateLoss lets the swap run even after the activity state has been saved,
        // for example when a reply is handled while the screen is paused.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Dispatches on the clicked view's id. Next and submit share submitCurrent, and submit first
     * runs two checks of its own.
     */
    @Override
    public void onClick(View view) {

        // Leaves the intro screen, shows the navigation bar and the in-progress footer, and
        // displays the question at the current position.
        if (view.getId() == ViewIds2.start_button) {
            contentLayout.setVisibility(View.GONE);
            navLayout.setVisibility(View.VISIBLE);
            updateFooter(1);
            showQuestion(false);
        } else if (view.getId() == ViewIds2.close_button) {
            // Confirmation is asked only once an answer has been sent and the result screen is not
            // showing; otherwise the screen closes at once.
            if (hasAnswered && !(currentFragment instanceof ResultFragment)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        selfRef.get(), EngageResourceIdsPrimary.dialog_style);
                builder.setTitle(getString(StringIds.exit_survey_title));
                builder.setMessage(
                        String.format(getString(StringIds.exit_survey_message),
                                LabelStrings.surveySingular, LabelStrings.surveySingular));
                builder.setPositiveButton(getString(StringIds.exit_survey_confirm),
                        new SurveyExitClickListener(this));
                builder.setNegativeButton(getString(StringIds.cancel),
                        new SurveyCancelClickListener(this));
                builder.show();

            } else
                closeSurvey();
        } else if (view.getId() == ViewIds2.next_button) {
            submitCurrent();
        } else if (view.getId() == ViewIds2.submit_button) {
            // a required question left empty blocks submitting
            if (hasEmptyRequired()) {
                submitSkipped();
                return;
            }

            // When any answer exists the last question is submitted normally; on the last question
            // sendAnswer receives back as true, which asks for the results.
            if (hasAnswers()) {
                submitCurrent();
                return;
            }

            // Nothing answered at all: the user must confirm before submitting.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    selfRef.get(), EngageResourceIdsPrimary.alert_dialog_style);
            builder.setMessage(getString(StringIds.submit_unanswered_message));
            builder.setPositiveButton(getString(StringIds.ok),
                    new SurveySubmitClickListener(this));
            builder.setNegativeButton(getString(StringIds.cancel),
                    new SurveyCloseClickListener(this));
            builder.show();
        } else if (view.getId() == ViewIds2.back_button) {
            // Sends nothing for the question being left; it only moves one step back and shows the
            // earlier question with the backward animation.
            position--;
            if (position > 0) {
                backButton.setVisibility(View.VISIBLE);
                Utility.hideKeyboard(selfRef.get());
            } else
                backButton.setVisibility(View.GONE);

            showQuestion(true);
            nextButton.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
        } else if (view.getId() == ViewIds2.footer_info) {
            // The footer info view gets this listener in updateFooter only when the footer is
            // shown.
            UiUtils.showInfoPopup(view, selfRef.get());
        }
    }

    /**
     * Whether at least one question has a non-skipped answer.
     */
    private boolean hasAnswers() {

        for (MessageInfo info : questions) {
            if (info.type == 1 || info.type == 0) {
                if ((info.placeholder == null || info.placeholder.isEmpty() || info.placeholder.equalsIgnoreCase("::skipped::"))
                        && (info.keywords == null || info.keywords.isEmpty()))
                    continue;
            } else {
                if (info.placeholder == null || info.placeholder.trim().isEmpty()
                        || info.placeholder.equalsIgnoreCase("::skipped::"))
                    continue;
            }

            return true;
        }
        return false;
    }

    /**
     * Handles next and submit for the current question. It returns without action when offline or
     * past the end, then takes one branch per question type, each deciding between blocking,
     * sending, skipping or just moving on.
     */
    final void submitCurrent() {
        if (!Utility.isNetworkAvailable(selfRef.get()))
            return;
        if (position > quiz.attachments.size() - 1)
            return;

        int type = questions.get(position).type;
        // The question's encrypted flag is what this method treats as the required flag.
        boolean required = questions.get(position).encrypted;

        if (type == 1 || type == 0) {

            // back is true only on the last question: with questionCount 5 it is true at position
            // 4. It is passed to sendAnswer as the flag that asks for results.
            boolean back = (quiz.questionCount - 1) == position;

            // The cast holds because showQuestion made a QuizQuestionFragment for types 0 and 1. A
            // non-empty selection enters the send path.
            if (((QuizQuestionFragment) currentFragment).adapter
                    .getSelectedKeys().size() != 0) {
                // Stays on the question when the previous sent answer does not have endIndex 2;
                // see isBlockedByPrevious.
                if (isBlockedByPrevious())
                    return;
                ArrayList<String> newKeyWords =
                        ((QuizQuestionFragment) currentFragment).adapter
                                .getSelectedTexts();

                MessageInfo info = questions.get(position);

                // With endIndex 2 the new selection is compared with the stored keywords: old [A,
                // B] and new [B, A] count as unchanged, so no request is sent and only position
                // advances. Any endIndex other than -1, 2 or 3 leaves modified true.
                boolean modified = true;
                if (info.endIndex != -1
                        && info.endIndex != 3) {
                    if (info.endIndex == 2) {
                        ArrayList<String> oldKeywords = info.keywords;
                        modified = !(oldKeywords != null
                                && newKeyWords.size() == oldKeywords
                                .size() && isSameList(newKeyWords, oldKeywords));
                    }
                }


                if (!modified) {
                    position++;
                    showQuestion(false);
                    return;
                }

                // Arrays.toString renders [A, B] as "[A, B]"; type 0 strips the brackets to send
                // the single quoted string "A, B". Brackets inside the option texts are stripped
                // as well.
                String joinedNewKeyWords = Arrays.toString(newKeyWords.toArray());

                if (newKeyWords.size() != 0 || !required) {

                    String url;

                    if (questions.get(position).type == 0) {
                        String escapedText = joinedNewKeyWords.replace("[",
                                "").replace("]", "");
                        url = "\"" + Utility.escapeString(escapedText) + "\"";
                    } else if (newKeyWords.size() > 0) {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("[");
                        for (int i = 0; i < newKeyWords.size(); i++) {
                            String escapedStr = Utility.escapeString(newKeyWords.get(i).trim());
                            buffer.append("\"" + escapedStr + "\",");
                        }
                        url = buffer.substring(0, buffer.lastIndexOf(","))
                                + "]";
                    } else
                        url = "[\"::skipped::\"]";

                    // The model is updated before sending: endIndex 1, placeholder cleared,
                    // keywords copied from the selection, and lastIndex set to this position,
                    // which isBlockedByPrevious reads on the next submit.
                    info.endIndex = 1;
                    info.placeholder = "";
                    info.keywords = new ArrayList<>(
                            ((QuizQuestionFragment) currentFragment).adapter
                                    .getSelectedTexts());
                    quiz.lastIndex = position;
                    // sendAnswer reads position for the question name and tag, so it must run
                    // before position++.
                    sendAnswer(url, back);
                    position++;
                    showQuestion(false);
                    return;
                }

                // nothing selected on a required question
                submitSkipped();
                return;

            }

            // Nothing selected. An optional question sends the skip marker when endIndex is 2 with
            // stored keywords that are not already skipped, or when endIndex is -1 or 3; other
            // states send nothing. Both cases then advance. A required question shows the notice
            // instead.
            MessageInfo info = questions.get(position);
            if (!required) {
                if (info.endIndex == 2) {

                    if (info.keywords != null
                            && info.keywords.size() != 0
                            && !info.placeholder
                            .equalsIgnoreCase("::skipped::")) {
                        info.endIndex = 1;
                        info.placeholder = "::skipped::";
                        info.keywords = null;
                        // Type 0 sends the marker as a plain quoted string, other choice types as
                        // a one-element array, matching their normal answer shapes.
                        String url = questions.get(position).type == 0 ? "\"::skipped::\""
                                : "[\"::skipped::\"]";
                        sendAnswer(url, back);
                    }

                } else if (info.endIndex == -1
                        || info.endIndex == 3) {

                    info.endIndex = 1;
                    info.placeholder = "::skipped::";
                    info.keywords = null;
                    String url = questions.get(position).type == 0 ? "\"::skipped::\""
                            : "[\"::skipped::\"]";
                    info.keywords = null;
                    sendAnswer(url, back);
                }

                position++;
                showQuestion(false);
                return;
            }

            submitSkipped();
            return;
        } else if (type == PrefKeys.QUESTION_TYPE_TEXT) {
            // minValue is a minimum length as a decimal string: with minValue "10.0" and 4 trimmed
            // characters the toast names 10 and the question stays. Empty input skips this check,
            // so emptiness is judged by the required rule instead.
            if (((TextAnswerFragment) currentFragment).answerInput
                    .getText().toString().trim().length() != 0
                    && questions.get(position).minValue != null
                    && questions.get(position).minValue.length() != 0
                    && ((TextAnswerFragment) currentFragment).answerInput
                    .getText().toString().trim().length() < (int) Double
                    .parseDouble(questions.get(position).minValue)) {
                Toast.makeText(
                        selfRef.get(),
                        getString(StringIds.min_chars_prefix)
                                + " "
                                + (int) Float
                                .parseFloat(questions.get(position).minValue)
                                + " "
                                + getString(StringIds.min_chars_suffix),
                        Toast.LENGTH_LONG).show();
                return;
            }

            // The text branch sends when the question is required or input exists; empty required
            // input gets the notice instead.
            boolean back = (quiz.questionCount - 1) == position;
            int charCount = ((TextAnswerFragment) currentFragment).answerInput.getText().toString().trim().length();
            if (required || charCount != 0) {
                if (!isBlockedByPrevious()) {
                    if (charCount == 0 && required) {
                        submitSkipped();
                        return;
                    }
                    String text = ((TextAnswerFragment) currentFragment).answerInput.getText().toString().trim();
                    MessageInfo info = questions.get(position);
                    boolean modified = true;
                    // Unchanged text is detected only when endIndex is 2 and the trimmed input
                    // equals the stored placeholder; then nothing is sent but position still
                    // advances.
                    if (info.endIndex != -1 && info.endIndex != 3 && info.endIndex == 2 && text.equals(info.placeholder)) {
                        modified = false;
                    }

                    if (modified) {
                        // After escaping, raw newlines and tabs become the two-character sequences
                        // \n and \t so the value fits inside the quoted JSON string.
                        String escapedText = Utility.escapeString(text);
                        if (escapedText != null && escapedText.contains("\n")) {
                            escapedText = escapedText.replace("\n", "\\n");
                        }

                        String url;
                        if (escapedText != null && escapedText.contains("\t")) {
                            escapedText = escapedText.replace("\t", "\\t");
                            url = "\"" + escapedText + "\"";
                        } else {
                            url = "\"" + escapedText + "\"";
                        }

                        info.endIndex = 1;
                        // The stored placeholder is the untrimmed field text, while the sent value
                        // and the comparison use the trimmed text.
                        info.placeholder = ((TextAnswerFragment) currentFragment).answerInput
                                .getText().toString();
                        quiz.lastIndex = position;
                        sendAnswer(url, back);
                    }
                    position++;
                    showQuestion(false);
                }
            } else {
                MessageInfo info = questions.get(position);
                // Optional and empty: the skip marker is sent only to clear a real stored answer
                // (endIndex 2, non-empty, not already skipped) or when endIndex is -1 or 3;
                // position advances either way.
                if ((info.endIndex == 2 && !info.placeholder.equalsIgnoreCase("::skipped::") && (info.placeholder != null && info.placeholder.length() != 0)) || info.endIndex == -1 || info.endIndex == 3) {
                    info.endIndex = 1;
                    info.placeholder = "::skipped::";
                    String url = "\"::skipped::\"";
                    sendAnswer(url, back);
                }
                position++;
                showQuestion(false);
            }
            return;
        } else if (type == PrefKeys.QUESTION_TYPE_RATING) {
            boolean back = (quiz.questionCount - 1) == position;
            MessageInfo info = questions.get(position);

            float rating = ((SurveyQuestionFragment) currentFragment).getRating();
            if (required || rating != 0) {
                if (!isBlockedByPrevious()) {

                    // With endIndex 2 the rating counts as changed unless the stored placeholder
                    // parses to the same whole number: stored "4.0" and rating 4.0 give unchanged.
                    // Other endIndex values count as changed only for -1 or 3, so endIndex 1 just
                    // advances.
                    boolean modified = info.endIndex == 2
                            ? !(!info.placeholder.equalsIgnoreCase("::skipped::")
                            && (info.placeholder != null && info.placeholder
                            .length() != 0)
                            && (int) Float.parseFloat(info.placeholder) == rating)
                            : info.endIndex == -1 || info.endIndex == 3;

                    if (modified) {
                        // The rating is sent as a quoted integer ("4") but stored as
                        // String.valueOf of the float ("4.0"). A required 0 is caught only inside
                        // the changed path.
                        String url = "\"" + (int) rating + "\"";
                        if (rating == 0 && required) {
                            submitSkipped();
                            return;
                        }
                        info.endIndex = 1;
                        questions.get(position).placeholder = String
                                .valueOf(rating);
                        quiz.lastIndex = position;
                        sendAnswer(url, back);
                    }

                    position++;
                    showQuestion(false);
                }
            } else {
                if ((info.endIndex == 2 && !info.placeholder.equalsIgnoreCase("::skipped::") && (info.placeholder != null && info.placeholder.length() != 0)) || info.endIndex == -1 || info.endIndex == 3) {
                    info.endIndex = 1;
                    info.placeholder = "::skipped::";
                    String url = "\"::skipped::\"";
                    sendAnswer(url, back);
                }
                position++;
                showQuestion(false);
            }

        } else if (type == PrefKeys.QUESTION_TYPE_SCALE) {
            boolean back = (quiz.questionCount - 1) == position;
            MessageInfo info = questions.get(position);

            int selectedValue = ((SurveyQuestionFragment) currentFragment).getSelectedValue();
            if (selectedValue == -5) {
                Toast.makeText(this, StringIds.invalid_selection, Toast.LENGTH_SHORT).show();
                return;
            }
            if (required || selectedValue != -1) {
                if (!isBlockedByPrevious()) {
                    // Same change test as rating, comparing the stored value truncated to an int
                    // with the selected value; a stored "3" and selection 3 send nothing.
                    boolean modified = info.endIndex == 2
                            ? !(!info.placeholder.equalsIgnoreCase("::skipped::")
                            && (info.placeholder != null && info.placeholder
                            .length() != 0)
                            && (int) Float.parseFloat(info.placeholder) == selectedValue)
                            : info.endIndex == -1 || info.endIndex == 3;

                    if (modified) {
                        String url = "\"" + selectedValue + "\"";
                        if (selectedValue == -1 && required) {
                            submitSkipped();
                            return;
                        }
                        info.endIndex = 1;
                        questions.get(position).placeholder = String
                                .valueOf(selectedValue);
                        quiz.lastIndex = position;
                        sendAnswer(url, back);
                    }

                    position++;
                    showQuestion(false);
                }
            } else {
                if ((info.endIndex == 2 && !info.placeholder.equalsIgnoreCase("::skipped::") && (info.placeholder != null && info.placeholder.length() != 0)) || info.endIndex == -1 || info.endIndex == 3) {
                    info.endIndex = 1;
                    info.placeholder = "::skipped::";
                    String url = "\"::skipped::\"";
                    sendAnswer(url, back);
                }
                position++;
                showQuestion(false);
            }
        } else if (type == PrefKeys.QUESTION_TYPE_DATE) {
            boolean back = (quiz.questionCount - 1) == position;

            MessageInfo info = questions.get(position);


            if (((SurveyQuestionFragment2) currentFragment).answerField
                    .getText().length() != 0) {
                if (!isBlockedByPrevious()) {
                    try {
                        String input = ((SurveyQuestionFragment2) currentFragment).answerField
                                .getText().toString();
                        SimpleDateFormat format = new SimpleDateFormat(
                                questions.get(position).owner);
                        // Input is parsed with "MMM d, yyyy" when owner equals "mm/dd/yyyy"
                        // ignoring case, and with "d MMM, yyyy" otherwise, then reformatted with
                        // owner. A parse failure is only logged, no request is sent, and position
                        // still advances.
                        String outputDate = format.format(info.owner.equalsIgnoreCase("mm/dd/yyyy") ? new SimpleDateFormat("MMM d, yyyy").parse(input).getTime() : new SimpleDateFormat("d MMM, yyyy").parse(input).getTime());
                        boolean modified = true;
                        // With endIndex 2 and a real stored answer, the formatted value is
                        // compared with it; endIndex 2 with an empty or skipped placeholder keeps
                        // modified true. Other endIndex values send only for -1 or 3.
                        if (info.endIndex == 2) {
                            if (!info.placeholder
                                    .equalsIgnoreCase("::skipped::") && (info.placeholder != null && info.placeholder.length() != 0)) {
                                modified = !info.placeholder.equals(outputDate);
                            }
                        } else
                            modified = info.endIndex == -1 || info.endIndex == 3;

                        if (modified) {
                            String url = "\"" + outputDate + "\"";
                            info.placeholder = outputDate;
                            quiz.lastIndex = position;
                            sendAnswer(url, back);
                        }

                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }

                    position++;
                    showQuestion(false);
                }
            } else {
                // Empty date: optional questions may send the skip marker and then advance,
                // required ones get the notice.
                if (!required) {
                    if ((info.endIndex == 2 && info.placeholder != null && info.placeholder.length() != 0 && !info.placeholder.equalsIgnoreCase("::skipped::")) || info.endIndex == -1 || info.endIndex == 3) {
                        info.endIndex = 1;
                        info.placeholder = "::skipped::";
                        String url = "\"::skipped::\"";
                        sendAnswer(url, back);
                    }
                    position++;
                    showQuestion(false);
                } else {
                    questions.get(position);
                    submitSkipped();
                }
            }
        } else if (type == PrefKeys.QUESTION_TYPE_TEAM
                || type == PrefKeys.QUESTION_TYPE_COLLEAGUE) {
            //handle users list response
            boolean back = (quiz.questionCount - 1) == position;
            MessageInfo info = questions.get(position);
            if (projectInput.length() != 0) {
                if (!isBlockedByPrevious()) {
                    try {
                        boolean modified = true;
                        if (info.endIndex == 2) {
                            if (!info.placeholder
                                    .equalsIgnoreCase("::skipped::") && (info.placeholder != null && info.placeholder.length() != 0)) {
                                // An unchanged pick is detected by comparing the "id:name" string
                                // with the stored placeholder.
                                modified = !info.placeholder.equals(projectInput);
                            }
                        } else
                            modified = info.endIndex == -1 || info.endIndex == 3;

                        if (modified) {
                            info.placeholder = projectInput;
                            String url = projectInput;
                            url = "\"" + Utility.escapeString(url) + "\"";
                            quiz.lastIndex = position;
                            sendAnswer(url, back);
                        }

                        // Picks are cleared after every handled answer so the next team or
                        // colleague question starts with no selection.
                        projectIds.clear();
                        colleagueIds.clear();
                        projectInput = "";

                    } catch (Exception e) {
                        // An exception keeps the user on the question, unlike the date branch,
                        // which advances after logging.
                        ErrorLogger.log(e);
                        return;
                    }

                    position++;
                    showQuestion(false);
                }
            } else {
                if (!required) {
                    // With endIndex 2 the skip marker is sent only when the fragment's answer
                    // field is also empty.
                    if ((info.endIndex == 2 && info.placeholder != null && info.placeholder.length() != 0 && ((SurveyQuestionFragment2) currentFragment).answerField.getText().length() == 0 && !info.placeholder.equalsIgnoreCase("::skipped::")) || info.endIndex == -1 || info.endIndex == 3) {
                        info.endIndex = 1;
                        info.placeholder = "::skipped::";
                        String url = "\"::skipped::\"";
                        sendAnswer(url, back);
                    }
                    projectIds.clear();
                    colleagueIds.clear();
                    projectInput = "";
                    position++;
                    showQuestion(false);
                } else {
                    questions.get(position);
                    submitSkipped();
                }

            }
        }
    }


    /**
     * True when not on the first question and the last answered question
     * does not have status 2.
     */
    private boolean isBlockedByPrevious() {

        return position != 0 && questions.get(quiz.lastIndex).endIndex != 2;
    }

    /**
     * Copies the current fragment's input into the question model and returns true only when the
     * question is required and that input is empty. Positions past the end return false.
     */
    private boolean hasEmptyRequired() {

        if (position <= quiz.attachments.size() - 1) {

            MessageInfo question = questions.get(position);

            if (questions.get(position).type == 1
                    || questions.get(position).type == 0) {

                question.keywords = new ArrayList<>(((QuizQuestionFragment) currentFragment).adapter.getSelectedTexts());

                if (question.keywords.isEmpty() && question.encrypted)
                    return true;
            } else if (questions.get(position).type == PrefKeys.QUESTION_TYPE_TEXT) {
                question.placeholder = ((TextAnswerFragment) currentFragment).answerInput.getText().toString().trim();

                if (question.placeholder.isEmpty() && question.encrypted)
                    return true;
            } else if (questions.get(position).type == PrefKeys.QUESTION_TYPE_RATING) {
                // Rating and scale overwrite placeholder only when a value is chosen, so an
                // earlier stored answer still counts as filled. A null placeholder here would
                // throw on isEmpty.
                float rating = ((SurveyQuestionFragment) currentFragment).getRating();
                if (rating != 0)
                    question.placeholder = String.valueOf(rating);

                if (question.placeholder.isEmpty() && question.encrypted)
                    return true;
            } else if (questions.get(position).type == PrefKeys.QUESTION_TYPE_SCALE) {
                int selectedValue = ((SurveyQuestionFragment) currentFragment).getSelectedValue();
                if (selectedValue != -1)
                    question.placeholder = String.valueOf(selectedValue);

                if (question.placeholder.isEmpty() && question.encrypted)
                    return true;
            } else if (questions.get(position).type == PrefKeys.QUESTION_TYPE_DATE) {
                // Empty date input leaves placeholder untouched and returns false. Non-empty input
                // is parsed with "MMM d, yyyy" only, turned to milliseconds and back, and
                // formatted with owner; a parse failure returns false.
                String dateInput = ((SurveyQuestionFragment2) currentFragment).answerField.getText().toString().trim();
                if (!dateInput.isEmpty()) {
                    try {
                        SimpleDateFormat inpt = new SimpleDateFormat("MMM d, yyyy");
                        String formated = inpt.parse(dateInput).getTime() + "";
                        SimpleDateFormat format = new SimpleDateFormat(
                                questions.get(position).owner);
                        String outputDate = format.format(Long.parseLong(formated));
                        question.placeholder = outputDate;

                        if (question.placeholder.isEmpty() && question.encrypted)
                            return true;

                    } catch (Exception e) {
                        return false;
                    }
                }
            } else if (questions.get(position).type == PrefKeys.QUESTION_TYPE_TEAM
                    || questions.get(position).type == PrefKeys.QUESTION_TYPE_COLLEAGUE) {
                // Team and colleague questions take the "id:name" pick directly, so no pick means
                // empty.
                question.placeholder = projectInput;
                if (question.placeholder.isEmpty() && question.encrypted)
                    return true;
            }

        }

        return false;
    }

    /**
     * Same flow as the scale branch of submitCurrent, with the caller supplying the required flag
     * instead of the question's own flag.
     */
    private void submitSeekAnswer(boolean requiredIfEmpty) {

        boolean back = (quiz.questionCount - 1) == position;

        MessageInfo info = questions.get(position);
        int selectedValue = ((SurveyQuestionFragment) currentFragment).getSelectedValue();
        if (selectedValue == -5) {
            Toast.makeText(this, StringIds.invalid_selection, Toast.LENGTH_SHORT).show();
            return;
        }
        if (requiredIfEmpty || selectedValue != -1) {
            if (!isBlockedByPrevious()) {
                // Changed means the selected value differs from the stored whole-number value when
                // endIndex is 2, or endIndex is -1 or 3; unchanged values only advance.
                boolean modified = info.endIndex == 2
                        ? !(!info.placeholder.equalsIgnoreCase("::skipped::")
                        && (info.placeholder != null && info.placeholder
                        .length() != 0)
                        && (int) Float.parseFloat(info.placeholder) == selectedValue)
                        : info.endIndex == -1 || info.endIndex == 3;

                if (modified) {
                    String url = "\"" + selectedValue + "\"";
                    if (selectedValue == -1 && requiredIfEmpty) {
                        submitSkipped();
                        return;
                    }
                    info.endIndex = 1;
                    questions.get(position).placeholder = String
                            .valueOf(selectedValue);
                    quiz.lastIndex = position;
                    sendAnswer(url, back);
                }

                position++;
                showQuestion(false);
            }
        } else {
            if ((info.endIndex == 2 && !info.placeholder.equalsIgnoreCase("::skipped::") && (info.placeholder != null && info.placeholder.length() != 0)) || info.endIndex == -1 || info.endIndex == 3) {
                info.endIndex = 1;
                info.placeholder = "::skipped::";
                String url = "\"::skipped::\"";
                sendAnswer(url, back);
            }
            position++;
            showQuestion(false);
        }
    }

    /**
     * Same flow as the date branch of submitCurrent, with required supplied by the caller; a parse
     * failure is logged and position still advances.
     */
    private void submitDateAnswer(boolean requiredIfEmpty) {
        boolean back = (quiz.questionCount - 1) == position;

        MessageInfo info = questions.get(position);


        if (((SurveyQuestionFragment2) currentFragment).answerField
                .getText().length() != 0) {
            if (!isBlockedByPrevious()) {
                try {
                    String input = ((SurveyQuestionFragment2) currentFragment).answerField
                            .getText().toString();
                    SimpleDateFormat format = new SimpleDateFormat(
                            questions.get(position).owner);
                    String outputDate = format.format(info.owner.equalsIgnoreCase("mm/dd/yyyy") ? new SimpleDateFormat("MMM d, yyyy").parse(input).getTime() : new SimpleDateFormat("d MMM, yyyy").parse(input).getTime());
                    boolean modified = true;
                    if (info.endIndex == 2) {
                        if (!info.placeholder
                                .equalsIgnoreCase("::skipped::") && (info.placeholder != null && info.placeholder.length() != 0)) {
                            modified = !info.placeholder.equals(outputDate);
                        }
                    } else
                        modified = info.endIndex == -1 || info.endIndex == 3;

                    if (modified) {
                        String url = "\"" + outputDate + "\"";
                        info.placeholder = outputDate;
                        quiz.lastIndex = position;
                        sendAnswer(url, back);
                    }

                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                position++;
                showQuestion(false);
            }
        } else {
            if (!requiredIfEmpty) {
                if ((info.endIndex == 2 && info.placeholder != null && info.placeholder.length() != 0 && !info.placeholder.equalsIgnoreCase("::skipped::")) || info.endIndex == -1 || info.endIndex == 3) {
                    info.endIndex = 1;
                    info.placeholder = "::skipped::";
                    String url = "\"::skipped::\"";
                    sendAnswer(url, back);
                }
                position++;
                showQuestion(false);
            } else {
                questions.get(position);
                submitSkipped();
            }
        }
    }

    /**
     * Same flow as the team and colleague branch of submitCurrent: sends projectInput quoted and
     * escaped when it changed, clears the picks, and advances, or stays on an exception.
     */
    private void submitChoiceText(boolean requiredIfEmpty) {
        boolean back = (quiz.questionCount - 1) == position;
        MessageInfo info = questions.get(position);
        if (projectInput.length() != 0) {
            if (!isBlockedByPrevious()) {
                try {
                    boolean modified = true;
                    if (info.endIndex == 2) {
                        if (!info.placeholder
                                .equalsIgnoreCase("::skipped::") && (info.placeholder != null && info.placeholder.length() != 0)) {
                            modified = !info.placeholder.equals(projectInput);
                        }
                    } else
                        modified = info.endIndex == -1 || info.endIndex == 3;

                    if (modified) {
                        info.placeholder = projectInput;
                        String url = projectInput;
                        url = "\"" + Utility.escapeString(url) + "\"";
                        quiz.lastIndex = position;
                        sendAnswer(url, back);
                    }

                    projectIds.clear();
                    colleagueIds.clear();
                    projectInput = "";

                } catch (Exception e) {
                    ErrorLogger.log(e);
                    return;
                }

                position++;
                showQuestion(false);
            }
        } else {
            if (!requiredIfEmpty) {
                if ((info.endIndex == 2 && info.placeholder != null && info.placeholder.length() != 0 && ((SurveyQuestionFragment2) currentFragment).answerField.getText().length() == 0 && !info.placeholder.equalsIgnoreCase("::skipped::")) || info.endIndex == -1 || info.endIndex == 3) {
                    info.endIndex = 1;
                    info.placeholder = "::skipped::";
                    String url = "\"::skipped::\"";
                    sendAnswer(url, back);
                }
                projectIds.clear();
                colleagueIds.clear();
                projectInput = "";
                position++;
                showQuestion(false);
            } else {
                questions.get(position);
                submitSkipped();
            }

        }
    }

    /**
     * Same flow as the rating branch of submitCurrent, with required supplied by the caller. 0
     * means no rating, and a required 0 shows the notice.
     */
    private void submitRatingAnswer(boolean requiredIfEmpty) {
        boolean back = (quiz.questionCount - 1) == position;
        MessageInfo info = questions.get(position);

        float rating = ((SurveyQuestionFragment) currentFragment).getRating();
        if (requiredIfEmpty || rating != 0) {
            if (!isBlockedByPrevious()) {

                boolean modified = info.endIndex == 2
                        ? !(!info.placeholder.equalsIgnoreCase("::skipped::")
                        && (info.placeholder != null && info.placeholder
                        .length() != 0)
                        && (int) Float.parseFloat(info.placeholder) == rating)
                        : info.endIndex == -1 || info.endIndex == 3;

                if (modified) {
                    String url = "\"" + (int) rating + "\"";
                    if (rating == 0 && requiredIfEmpty) {
                        submitSkipped();
                        return;
                    }
                    info.endIndex = 1;
                    questions.get(position).placeholder = String
                            .valueOf(rating);
                    quiz.lastIndex = position;
                    sendAnswer(url, back);
                }

                position++;
                showQuestion(false);
            }
        } else {
            if ((info.endIndex == 2 && !info.placeholder.equalsIgnoreCase("::skipped::") && (info.placeholder != null && info.placeholder.length() != 0)) || info.endIndex == -1 || info.endIndex == 3) {
                info.endIndex = 1;
                info.placeholder = "::skipped::";
                String url = "\"::skipped::\"";
                sendAnswer(url, back);
            }
            position++;
            showQuestion(false);
        }
    }

    /**
     * Compares two keyword lists ignoring order: sizes must match and every old entry must be
     * contained in the new list. A null old list gives false.
     */
    private static boolean isSameList(ArrayList<String> newKeywords,
                                      ArrayList<String> oldKeywords) {

        if (oldKeywords == null)
            return false;

        if (newKeywords.size() != oldKeywords.size())
            return false;

        for (int i = 0; i < oldKeywords.size(); i++)
            if (!newKeywords.contains(oldKeywords.get(i)))
                return false;

        return true;
    }

    /**
     * Same flow as the text branch of submitCurrent, with required supplied by the caller. The
     * minimum-length check runs first and keeps the user on the question.
     */
    private void submitTextAnswer(boolean requiredIfEmpty) {
        if (((TextAnswerFragment) currentFragment).answerInput.getText()
                .toString().trim().length() != 0
                && questions.get(position).minValue != null
                && questions.get(position).minValue.length() != 0
                && ((TextAnswerFragment) currentFragment).answerInput.getText()
                .toString().trim().length() < (int) Double
                .parseDouble(questions.get(position).minValue)) {
            Toast.makeText(
                    selfRef.get(),
                    getString(StringIds.min_chars_prefix)
                            + " "
                            + (int) Float.parseFloat(questions.get(position).minValue)
                            + " " + getString(StringIds.min_chars_suffix),
                    Toast.LENGTH_LONG).show();
            return;
        }

        boolean back = (quiz.questionCount - 1) == position;
        int charCount = ((TextAnswerFragment) currentFragment).answerInput
                .getText().toString().trim().length();
        if (requiredIfEmpty || charCount != 0) {
            if (!isBlockedByPrevious()) {
                if(charCount == 0 && requiredIfEmpty)
                {
                    submitSkipped();
                    return;
                }
                String text = ((TextAnswerFragment) currentFragment).answerInput
                        .getText().toString().trim();
                MessageInfo info = questions.get(position);
                boolean modified = true;
                // Unchanged only when endIndex is 2 and the trimmed text equals the stored
                // placeholder; no check for -1 or 3 is needed since modified starts true.
                if (info.endIndex == 2 && text
                        .equals(info.placeholder))
                    modified = false;

                if (modified) {
                    String escapedText = Utility.escapeString(text);
                    if (escapedText != null && escapedText.contains("\n")) {
                        escapedText = escapedText.replace("\n", "\\n");
                    }

                    String url;
                    if (escapedText != null && escapedText.contains("\t")) {
                        escapedText = escapedText.replace("\t", "\\t");
                        url = "\"" + escapedText + "\"";
                    } else {
                        url = "\"" + escapedText + "\"";

                    }

                    info.endIndex = 1;
                    info.placeholder =
                            ((TextAnswerFragment) currentFragment).answerInput
                                    .getText().toString();
                    quiz.lastIndex = position;
                    sendAnswer(url, back);
                }

                position++;
                showQuestion(false);
            }
        } else {
            MessageInfo info = questions.get(position);
            if ((info.endIndex == 2 && !info.placeholder.equalsIgnoreCase("::skipped::") && (info.placeholder != null && info.placeholder.length() != 0)) || info.endIndex == -1 || info.endIndex == 3) {
                info.endIndex = 1;
                info.placeholder = "::skipped::";
                String url = "\"::skipped::\"";
                sendAnswer(url, back);
            }
            position++;
            showQuestion(false);
        }
    }

    /**
     * Same flow as the choice branch of submitCurrent, with required supplied by the caller. Here
     * the required-and-empty check sits inside the changed path, just before building the value.
     */
    private void submitListAnswer(boolean requiredIfEmpty) {

        boolean back = (quiz.questionCount - 1) == position;

        if (((QuizQuestionFragment) currentFragment).adapter
                .getSelectedKeys().size() != 0) {
            if (!isBlockedByPrevious()) {
                ArrayList<String> newKeyWords =
                        ((QuizQuestionFragment) currentFragment).adapter
                                .getSelectedTexts();

                MessageInfo info = questions.get(position);

                boolean modified = true;
                if (info.endIndex != -1
                        && info.endIndex != 3) {
                    if (info.endIndex == 2) {
                        ArrayList<String> oldKeywords = info.keywords;
                        modified = !(oldKeywords != null
                                && newKeyWords.size() == oldKeywords
                                .size() && isSameList(newKeyWords,
                                oldKeywords));
                    }
                }

                if (modified) {
                    String joinedNewKeyWords = Arrays.toString(newKeyWords.toArray());
                    // Checked after the change test, so an unchanged selection never reaches it.
                    if (newKeyWords.size() == 0 && requiredIfEmpty) {
                        submitSkipped();
                        return;
                    }
                    String url;

                    if (questions.get(position).type == 0) {
                        String escapedText = joinedNewKeyWords.replace("[", "").replace("]", "");
                        url = "\"" + Utility.escapeString(escapedText) + "\"";
                    } else if (newKeyWords.size() > 0) {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append("[");
                        for (int i = 0; i < newKeyWords.size(); i++) {
                            String escapedStr = Utility.escapeString(newKeyWords.get(i).trim());
                            buffer.append("\"" + escapedStr + "\",");
                        }
                        url = buffer.substring(0, buffer.lastIndexOf(","))
                                + "]";
                    } else
                        url = "[\"::skipped::\"]";

                    info.endIndex = 1;
                    info.placeholder = "";
                    info.keywords = new ArrayList<>(
                            ((QuizQuestionFragment) currentFragment).adapter
                                    .getSelectedTexts());
                    quiz.lastIndex = position;
                    sendAnswer(url, back);
                }

                position++;
                showQuestion(false);
            }
        } else {
            MessageInfo info = questions.get(position);
            if (!requiredIfEmpty) {
                if (info.endIndex == 2) {
                    if (info.keywords != null
                            && info.keywords.size() != 0
                            && !info.placeholder
                            .equalsIgnoreCase("::skipped::")) {
                        info.endIndex = 1;
                        info.placeholder = "::skipped::";
                        info.keywords = null;
                        String url = questions.get(position).type == 0 ? "\"::skipped::\""
                                : "[\"::skipped::\"]";
                        sendAnswer(url, back);
                    }
                } else if (info.endIndex == -1 || info.endIndex == 3) {
                    info.endIndex = 1;
                    info.placeholder = "::skipped::";
                    info.keywords = null;
                    String url = questions.get(position).type == 0 ? "\"::skipped::\""
                            : "[\"::skipped::\"]";
                    info.keywords = null;
                    sendAnswer(url, back);
                }
                position++;
                showQuestion(false);
            } else
                submitSkipped();
        }
    }

    /**
     * Posts one answer with request code 399 and marks the survey as answered. When showResults is
     * true (the last question) the survey body is hidden behind the spinner until the reply shows
     * results.
     */
    private void sendAnswer(String ans, boolean showResults) {
        hasAnswered = true;

        if (showResults) {
            rootLayout.setVisibility(View.GONE);
            showLoading();
        }

        RequestProcessor proc = selfRef.get();

        ChatMessage2 message = quiz;
        // Captures position now, so callers must call this before advancing.
        int index = position;

        HashMap<String, Object> objs = new HashMap<>();
        objs.put("quiz", message);
        objs.put("questionPos", index);
        // The skip check looks for a quote followed by the marker, which matches both the
        // quoted-string and the array form. handleServerResponse uses the flag to drop errors for
        // skipped answers.
        objs.put("isSkipped", ans.contains("\"::skipped::"));

        // The attachment's name is both the path segment and the first param. For quiz id "42" and
        // name "q7" the URL is BASE_URL + "v2/survey/42/question/q7/answer.json".
        String tag = message.attachments.get(index).name;

        String url = PrefKeys.BASE_URL + "v2/survey/"
                + message.id + "/question/"
                + tag + "/answer.json";

        // params[2] carries showResults as "true" or "false"; handleServerResponse reads it to
        // decide whether to show results or treat an error as final.
        String[] params = new String[]{tag, ans, String.valueOf(showResults), message.id};

        // The map built above goes in as the request tag, and the callback is
        // ChatDataManager.engageComm rather than this activity's own callback.
        HttpRequest http = new HttpRequest(1, "POST", url,
                Utility.getSessionCookie(), 399,
                params, ChatDataManager.engageComm, proc, objs, 1);
        TransactionQManager.getInstance().addToSecondaryQueue(http);
    }

    private int getCurrentIndex() {
        return position;
    }

    /**
     * Only shows the required-question notice; no request is sent and position does not change.
     */
    private void submitSkipped() {

        AlertDialog.Builder builder = new AlertDialog.Builder(selfRef.get(), EngageResourceIdsPrimary.alert_dialog_style);
        builder.setMessage(getString(StringIds.required_question_message));
        builder.setPositiveButton(getString(StringIds.ok), new SurveyDismissClickListener(this));
        builder.show();
    }

    /**
     * Builds the same exit confirmation as the close button in onClick.
     */
    private void showExitDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(selfRef.get(), EngageResourceIdsPrimary.dialog_style);
        builder.setTitle(getString(StringIds.exit_survey_title));
        builder.setMessage(String.format(getString(StringIds.exit_survey_message), LabelStrings.surveySingular, LabelStrings.surveySingular));
        builder.setPositiveButton(getString(StringIds.exit_survey_confirm), new SurveyExitClickListener(this));
        builder.setNegativeButton(getString(StringIds.cancel), new SurveyCancelClickListener(this));
        builder.show();
    }

    /**
     * Builds the same unanswered-survey confirmation as the submit button in onClick.
     */
    private void showConfirmDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(selfRef.get(), EngageResourceIdsPrimary.alert_dialog_style);
        builder.setMessage(getString(StringIds.submit_unanswered_message));
        builder.setPositiveButton(getString(StringIds.ok), new SurveySubmitClickListener(this));
        builder.setNegativeButton(getString(StringIds.cancel), new SurveyCloseClickListener(this));
        builder.show();
    }

    /**
     * Not cancelable, so the user must press OK, which hands showResults to the retry listener.
     */
    private void showErrorDialog(String msg, boolean showResults) {

        AlertDialog.Builder builder = new AlertDialog.Builder(selfRef.get(), EngageResourceIdsPrimary.dialog_style);
        builder.setTitle(getString(StringIds.error_title));
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(StringIds.ok), new SurveyRetryClickListener(this, showResults));
        builder.show();
    }

    private void showErrorMessage(String message) {
        Utility.showToast(selfRef.get(), message, Toast.LENGTH_LONG);
    }

    /**
     * Not cancelable; OK goes to SurveyOkClickListener.
     */
    private void showInfoDialog(String msg, String title) {

        AlertDialog.Builder builder = new AlertDialog.Builder(selfRef.get(), EngageResourceIdsPrimary.dialog_style);
        builder.setTitle(title);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setPositiveButton(getString(StringIds.ok), new SurveyOkClickListener(this));
        builder.show();
    }

    /**
     * The back key is consumed on every question fragment. On a QuizAnswerFragment it pops the
     * back stack, and on anything else it closes the survey; other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if ((currentFragment instanceof QuizQuestionFragment)
                    || (currentFragment instanceof SurveyQuestionFragment2)
                    || (currentFragment instanceof SurveyQuestionFragment)
                    || (currentFragment instanceof TextAnswerFragment)) {
                // back is ignored while a question is shown
                return true;
            } else if (currentFragment instanceof QuizAnswerFragment) {
                // currentFragment is reset to the second-to-last entry of the fragment list, so at
                // least two fragments must be attached.
                getSupportFragmentManager().popBackStack();
                List<Fragment> frags = getSupportFragmentManager().getFragments();
                currentFragment = frags.get(frags.size() - 2);
                return true;
            } else {
                closeSurvey();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    // request codes: 398 fetches the survey, 399 submits an answer
    @Override
    public final Response2 handleServerResponse(HttpRequest2 mHttpReq) {

        HashMap<String, Object> objs = mHttpReq.response.headers;
        int code = mHttpReq.requestCode;

        if (objs != null && objs.containsKey("error_code")) {

            if (((String) objs.get("error_code")).equals("200")) {

                if (objs.containsKey("error")) {

                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);

                    HashMap<String, String> errors = (HashMap<String, String>) objs
                            .get("error");

                    boolean isLast = false;
                    // isLast comes from params[2], the showResults flag set by sendAnswer. For
                    // request 398 that slot holds the feed id, which parses as false.
                    if (mHttpReq.params != null && mHttpReq.params.length >= 2)
                        isLast = Boolean.parseBoolean(mHttpReq.params[2]);

                    // Errors for a skipped answer that is not the last one are dropped without a
                    // message, and null is returned in place of the response.
                    if (code == 399) {
                        if (!isLast) {
                            HashMap<String, Object> data = (HashMap<String, Object>) mHttpReq.tag;
                            if (data != null && data.containsKey("isSkipped") && (boolean) data.get("isSkipped"))
                                return null;
                        }
                    }

                    String msg = errors.get("message");
                    HashMap<String, Object> extra = new HashMap<>();
                    extra.put("errormsg", msg);
                    extra.put("isLast", isLast);

                    // arg1 carries the request code and arg2 4 marks failure; the extra map
                    // carries the message and isLast for handleMessage.
                    Message message = handler.obtainMessage(
                            2, code, 4, extra);
                    handler.sendMessage(message);
                } else if (objs.containsKey("CO")) {
                    String status = (String) objs.get("CO");
                    if (status.equals("HANDLE_INVALID_SESSION")) {
                        HashMap<String, Object> extra = new HashMap<>();
                        extra.put("errormsg", getString(StringIds.invalid_session));
                        extra.put("isLast", false);
                        Message message = handler.obtainMessage(2, code, 4, extra);
                        handler.sendMessage(message);
                    }
                } else {
                    // Successes use arg2 3 with the response's "data" map as the object.
                    if (code == 398) {

                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        HashMap<String, Object> data = (HashMap<String, Object>) objs
                                .get("data");
                        Message message = handler.obtainMessage(
                                1, code, 3, data);
                        handler.sendMessage(message);
                    } else if (code == 399) {
                        HashMap<String, Object> data = (HashMap<String, Object>) objs
                                .get("data");

                        if (mHttpReq.params != null) {
                            // When the answer just posted was the last one, the navigation bar,
                            // counter, spinner and footer are hidden and the results fragment is
                            // shown at once.
                            if (mHttpReq.params[2].equalsIgnoreCase("true")) {
                                navLayout.setVisibility(View.GONE);
                                counterText.setVisibility(View.GONE);
                                if (progressBar != null)
                                    progressBar.setVisibility(View.GONE);
                                footerLayout.setVisibility(View.GONE);
                                showFeedbackResults();
                                contentLayout.setVisibility(View.GONE);
                            }
                        }

                        Message message = handler.obtainMessage(
                                1, code, 3, data);
                        handler.sendMessage(message);
                    }
                    // Request code 397 is also accepted and forwarded as a success, with the
                    // spinner hidden.
                    if (code == 397) {

                        if (progressBar != null)
                            progressBar.setVisibility(View.GONE);
                        HashMap<String, String> data = (HashMap<String, String>) objs
                                .get("data");
                        Message message = handler.obtainMessage(
                                1, code, 3, data);
                        handler.sendMessage(message);
                    }
                }
            } else {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);

                boolean isLast = false;
                if (mHttpReq.params != null && mHttpReq.params.length >= 2)
                    isLast = Boolean.parseBoolean(mHttpReq.params[2]);

                if (code == 399) {
                    if (!isLast) {
                        HashMap<String, Object> data = (HashMap<String, Object>) mHttpReq.tag;
                        if (data != null && data.containsKey("isSkipped") && (boolean) data.get("isSkipped"))
                            return null;
                    }
                }

                // Any non-200 error_code shows a generic error, with the same rule of dropping
                // errors for skipped answers.
                String msg = getString(StringIds.generic_error);
                HashMap<String, Object> extra = new HashMap<>();
                extra.put("errormsg", msg);
                extra.put("isLast", isLast);
                Message message = handler.obtainMessage(1, code, 4, extra);
                handler.sendMessage(message);
            }
        }

        return mHttpReq.response;
    }

    /**
     * what 1 carries successes and generic failures, and what 2 carries server-reported failures
     * plus the codes -168, -170 and -192; anything unmatched goes to the base class.
     */
    @Override
    public final void handleMessage(Message msg) {

        if (msg.what == 1) {
            if (msg.arg2 == 4) {
                // Failure
                HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                String errormsg = (String) map.get("errormsg");
                boolean isLast = (boolean) map.get("isLast");
                if (msg.arg1 == 399)
                    showErrorDialog(errormsg, isLast);
                else {
                    Utility.showToast(selfRef.get(), errormsg, Toast.LENGTH_LONG);
                    closeSurvey();
                }
            } else if (msg.arg2 == 3) {

                if (msg.arg1 == 398) {
                    HashMap<String, Object> data = (HashMap<String, Object>) msg.obj;

                    if (data != null) {
                        // A missing "quizdata" entry or a missing data map both close the screen.
                        quiz = (ChatMessage2) data.get("quizdata");
                        if (quiz == null) {
                            closeSurvey();
                        } else {
                            rootLayout.setVisibility(View.VISIBLE);
                            quiz.conversationId = quizFeedId;
                            titleText.setText(quiz.body);
                            // questions becomes the same list object as quiz.attachments, which
                            // the other methods rely on.
                            questions = quiz.attachments;

                            // quiz.width and quiz.read choose the start screen. Width 0 and not
                            // read gives the intro with the start button; read, or width equal to
                            // questionCount, gives the results; anything else resumes at width.
                            if (quiz.width == 0 && !quiz.read) {
                                if (feedMessage != null && quiz.sentAt != 0) {
                                    // When quiz.sentAt is non-zero the feed item gets it as
                                    // sourceId and liked becomes true, in all three branches.
                                    feedMessage.sourceId = "" + quiz.sentAt;
                                    feedMessage.liked = true;
                                }
                                updateFooter(0);
                                counterText.setVisibility(View.GONE);
                                currentFragment = new ResultFragment();
                                FragmentTransaction transaction = getSupportFragmentManager()
                                        .beginTransaction();
                                transaction.replace(ViewIds2.fragment_container, currentFragment);
                                transaction.commitAllowingStateLoss();
                                contentLayout.setVisibility(View.VISIBLE);
                                startButton.setText(String
                                        .format(getString(StringIds.start_survey), LabelStrings.surveySingular));
                                startButton.setTag(StringIds.start_survey);
                                startButton
                                        .setCompoundDrawablesWithIntrinsicBounds(
                                                0, 0, 0, 0);
                                return;
                            } else if (quiz.read
                                    || quiz.width == quiz.questionCount) {
                                if (feedMessage != null) {
                                    if (quiz.sentAt != 0) {
                                        feedMessage.sourceId = "" + quiz.sentAt;
                                        feedMessage.liked = true;
                                    }
                                    // For a finished survey the feed item gets replyToIndex 1, the
                                    // current time as signature, and the current user name at the
                                    // front of recipients.
                                    feedMessage.replyToIndex = 1;
                                    feedMessage.signature = (System
                                            .currentTimeMillis() + "");
                                    feedMessage.recipients.add(0, Engage.currentUserName);
                                }
                                footerLayout.setVisibility(View.GONE);
                                showFeedbackResults();
                            } else {
                                navLayout.setVisibility(View.VISIBLE);
                                // Resuming uses width as the index: with questionCount 5 and width
                                // 2, the third question is shown with back and next visible. The
                                // buttons set here are then reset by showQuestion.
                                position = quiz.width;
                                if (position == quiz.attachments.size() - 1) {
                                    nextButton.setVisibility(View.GONE);
                                    backButton
                                            .setVisibility(View.VISIBLE);
                                    submitButton
                                            .setVisibility(View.VISIBLE);
                                } else {
                                    nextButton
                                            .setVisibility(View.VISIBLE);
                                    backButton
                                            .setVisibility(View.VISIBLE);
                                    submitButton.setVisibility(View.GONE);
                                }

                                if (feedMessage != null) {
                                    if (quiz.sentAt != 0) {
                                        feedMessage.sourceId = "" + quiz.sentAt;
                                        feedMessage.liked = true;
                                    }
                                    // The feed item records the resume index in dislikeCount and
                                    // sets replyToIndex to 0.
                                    feedMessage.dislikeCount = quiz.width;
                                    feedMessage.replyToIndex = 0;
                                }
                                updateFooter(1);
                                showQuestion(false);
                            }
                        }
                    } else {
                        closeSurvey();
                    }
                }
            } else
                super.handleMessage(msg);
        } else if (msg.what == 2) {
            if (msg.arg2 == 4) {
                // Failure
                HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
                String errormsg = (String) map.get("errormsg");
                boolean isLast = (boolean) map.get("isLast");
                if (msg.arg1 == 399)
                    showErrorDialog(errormsg, isLast);
                else {
                    Utility.showToast(selfRef.get(), errormsg, Toast.LENGTH_LONG);
                    if (msg.arg1 == 398)
                        closeSurvey();
                }
            } else if (msg.arg1 == -168) {

                if (isBlockedByPrevious()) {
                    showErrorDialog(getString(StringIds.answer_not_saved), false);
                }
                getString(StringIds.request_failed);
                onForceLogout();
            } else if (msg.arg1 == -192) {
                if (isBlockedByPrevious()) {
                    showErrorDialog(getString(StringIds.answer_not_saved), false);
                }
                // On -192 the same blocked check runs, then a fixed error toast is shown and the
                // screen stays open.
                showErrorMessage(getString(StringIds.error_prefix)
                        + " "
                        + getString(StringIds.error_suffix));

            } else if (msg.arg1 == -170) {
                if (isBlockedByPrevious()) {
                    showErrorDialog(getString(StringIds.answer_not_saved), false);
                }
                finishRequested = true;
                onForceLogout();
            } else
                super.handleMessage(msg);
        } else
            super.handleMessage(msg);
    }

    /**
     * Applies a loaded quiz with the same three-way start logic as the 398 branch of
     * handleMessage, without its null checks; quiz must already be set.
     */
    private void applyQuizData() {

        quiz.conversationId = quizFeedId;

        titleText.setText(quiz.body);
        questions = quiz.attachments;

        if (quiz.width == 0 && !quiz.read) {
            if (feedMessage != null && quiz.sentAt != 0) {
                feedMessage.sourceId = "" + quiz.sentAt;
                feedMessage.liked = true;
            }
            updateFooter(0);
            counterText.setVisibility(View.GONE);
            currentFragment = new ResultFragment();
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.replace(ViewIds2.fragment_container, currentFragment);
            transaction.commitAllowingStateLoss();
            contentLayout.setVisibility(View.VISIBLE);
            startButton.setText(String.format(
                    getString(StringIds.start_survey), LabelStrings.surveySingular));
            startButton.setTag(StringIds.start_survey);
            startButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (quiz.read || quiz.width == quiz.questionCount) {
            if (feedMessage != null) {
                if (quiz.sentAt != 0) {
                    feedMessage.sourceId = "" + quiz.sentAt;
                    feedMessage.liked = true;
                }
                feedMessage.replyToIndex = 1;
                feedMessage.signature = (System
                        .currentTimeMillis() + "");
                feedMessage.recipients.add(0, Engage.currentUserName);
            }
            footerLayout.setVisibility(View.GONE);

            showFeedbackResults();

        } else {

            navLayout.setVisibility(View.VISIBLE);
            position = quiz.width;

            if (position == quiz.attachments.size() - 1) {
                nextButton.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.VISIBLE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
            }

            if (feedMessage != null) {
                if (quiz.sentAt != 0) {
                    feedMessage.sourceId = "" + quiz.sentAt;
                    feedMessage.liked = true;
                }
                feedMessage.dislikeCount = quiz.width;
                feedMessage.replyToIndex = 0;
            }
            updateFooter(1);
            showQuestion(false);
        }
    }

    /**
     * Shown only when quiz.showHeader is true. Status 0 shows the not-started text and any other
     * value the in-progress text with the lowercased survey noun. The text width is capped at the
     * screen width minus 40 dp.
     */
    private void updateFooter(int status) {

        if (quiz.showHeader) {
            footerLayout.setVisibility(View.VISIBLE);
            TextView text = footerLayout.findViewById(ViewIds2.footer_text);
            text.setMaxWidth(UiUtils.getScreenWidth(selfRef.get())
                    - UiUtils.dpToPx(selfRef.get(), 40.0F));
            if (status == 0)
                text.setText(StringIds.footer_not_started);
            else
                text.setText(String.format(getString(StringIds.footer_in_progress),
                        LabelStrings.surveySingular.toLowerCase()));

            footerLayout.findViewById(ViewIds2.footer_info).setOnClickListener(
                    selfRef.get());
        } else
            footerLayout.setVisibility(View.GONE);
    }

    /**
     * Shows a ResultFragment with isFeedback set and adds it to the back stack. Since
     * currentFragment is then a ResultFragment, onKeyDown closes the survey and the close button
     * skips its confirmation.
     */
    private void showFeedbackResults() {

        Bundle bundle = new Bundle();
        bundle.putBoolean("isFeedback", true);
        currentFragment = new ResultFragment();
        currentFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(ViewIds2.fragment_container, currentFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        rootLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Second entry point to initSurvey, for launches where the push service was not yet running
     * during onCreate.
     */
    @Override
    public final void onServiceStartCompleted2() {
        super.onServiceStartCompleted2();
        // start loading from server
        initSurvey();
    }

    /**
     * Sets autoLoginPending before finishing, then applies the exit animation through selfRef.
     */
    final void closeSurvey() {

        autoLoginPending = true;
        Utility.hideKeyboard(selfRef.get());
        finish();
        UiUtils.applyExitAnimation(selfRef.get());
    }

    /**
     * Opens the team picker with request code 225 and the current projectIds as the preselection.
     * my_teams is true only when the question's source is "my_teams", compared ignoring case.
     * textMapB is cleared before launching; the result arrives in onActivityResult.
     */
    protected final void openProjectPicker(MessageInfo question) {
        autoLoginPending = true;
        Intent selectIntent = new Intent(selfRef.get(), SelectProjects.class);
        selectIntent.putExtra("action", 10);
        selectIntent.putExtra("whichTeam", "TEAM");
        if (projectIds != null) {
            selectIntent.putExtra("projectId", projectIds);
        }
        if (question != null && question.source != null && question.source.equalsIgnoreCase("my_teams"))
            selectIntent.putExtra("my_teams", true);
        else
            selectIntent.putExtra("my_teams", false);

        ChatDataManager.textMapB.clear();
        startActivityForResult(selectIntent, 225);
    }

    /**
     * Opens the colleague picker with request code 0, passing colleagueIds as the preselection and
     * allowing server search. textMapA is cleared first.
     */
    protected final void setupPopup() {
        Intent intent = new Intent(selfRef.get(), AddCoworkerScreen.class);
        intent.putExtra("action", 0);
        intent.putExtra("list_type", 3);
        intent.putExtra("list_title", getString(StringIds.select_colleague));
        intent.putExtra("fromSurvey", true);
        intent.putStringArrayListExtra("colleague_id_list", colleagueIds);
        intent.putExtra("canServerSearch", true);
        autoLoginPending = true;
        ChatDataManager.textMapA.clear();
        startActivityForResult(intent, 0);
    }

    /**
     * Ignores any result other than RESULT_OK. Both cases read the "data" list, use only its first
     * id, and cast currentFragment to SurveyQuestionFragment2, so the picker must return while a
     * team or colleague question is showing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 0:
                    //complete colleagues selection
                    colleagueIds = data.getExtras().getStringArrayList(
                            "data");
                    if (colleagueIds != null && colleagueIds.size() > 0) {
                        ColleagueCache.getInstance();
                        Colleague colg = ColleagueCache.getColleague(colleagueIds.get(0));
                        ((SurveyQuestionFragment2) currentFragment).applyChoiceResponse(colg);
                        // projectInput is built as id and name joined by a colon: colleague id
                        // "17" named "Sam" gives "17:Sam", the value later sent and compared.
                        projectInput = colg.id + ":" + colg.name;
                    } else {
                        ((SurveyQuestionFragment2) currentFragment).applyChoiceResponse((Colleague) null);
                        projectInput = "";
                    }
                    break;
                case 225:
                    projectIds = data.getExtras().getStringArrayList(
                            "data");
                    if (projectIds != null && projectIds.size() > 0) {
                        // The id is looked up as a project first and as a conversation when that
                        // returns null.
                        PageItem project = ConversationCache2
                                .findProject(projectIds.get(0));
                        if (project == null)
                            project = ConversationCache2
                                    .getConversation(projectIds.get(0));
                        ((SurveyQuestionFragment2) currentFragment).applyTextResponse(project);
                        projectInput = project.id + ":" + project.name;
                        new StringBuilder("onActivityResult: Project ").append(project.name);
                        new StringBuilder("onActivityResult: Project ").append(project.id);
                    } else {
                        ((SurveyQuestionFragment2) currentFragment).applyTextResponse((PageItem) null);
                        projectInput = "";
                    }
                    break;
            }

        }
    }

    /**
     * Runs once the push service is available: it resolves surveyId as readIntentExtras does,
     * binds the views as bindViews does, then queues the 398 GET as loadSurvey does. The close
     * paths return before any view lookup.
     */
    private void initSurvey(){
        Bundle b = getIntent().getExtras();
        dataString = (getIntent().getDataString());

        if (b != null) {

            quizFeedId = b.getString("quizFeedID");
            showResults = b.getBoolean("showResults");
            fromLink = b.getBoolean("FROM_LINK", false);
            String temp = b.getString("surveyID");

            if (dataString != null) {

                // Case-insensitive match; the id is the text after the last '=' in the URI.
                if (dataString.toLowerCase().contains(
                        "exampleapp://survey")) {
                    surveyId = dataString.substring(
                            dataString.lastIndexOf('=') + 1,
                            dataString.length());
                    fromLink = true;
                }

                boolean signedOut = getSharedPreferences(PrefKeys.PREFS_NAME, MODE_PRIVATE)
                        .getBoolean("last_logged_in", true);
                if (signedOut) {
                    startLoginActivity(73400320);
                    autoLoginPending = true;
                    finish();
                }
            } else if (quizFeedId != null && !fromLink) {
                FeedManager.getInstance();
                feedMessage = FeedManager.findFeed(quizFeedId);
                if (feedMessage != null) {

                    // The survey id comes from the feed item's quoteText and the subtitle from its
                    // displayTitle; an unknown feed id closes the screen.
                    surveyId = feedMessage.quoteText;
                    subtitle = feedMessage.displayTitle;
                } else {
                    closeSurvey();
                    return;
                }
            } else if (fromLink && temp != null) {
                surveyId = temp;
            } else {
                closeSurvey();
                return;
            }
        } else {
            closeSurvey();
            return;
        }
        rootLayout = findViewById(ViewIds2.survey_container);
        startButton = findViewById(ViewIds2.start_button);
        nextButton = findViewById(ViewIds2.next_button);
        backButton = findViewById(ViewIds2.back_button);
        submitButton = findViewById(ViewIds2.submit_button);
        counterText = findViewById(ViewIds2.question_counter);
        titleText = findViewById(ViewIds2.survey_title);
        closeButton = findViewById(ViewIds2.close_button);

        contentLayout = findViewById(ViewIds2.start_layout);
        progressBar = findViewById(ViewIds2.progress_bar);
        navLayout = findViewById(ViewIds2.navigation_layout);
        footerLayout = findViewById(ViewIds2.footer_layout);

        // The title row appears only when a subtitle was found, which in the shown code means a
        // feed launch.
        if (subtitle != null && !subtitle.isEmpty()) {
            findViewById(ViewIds2.title_layout).setVisibility(View.VISIBLE);
            titleText.setText(subtitle);
        }
        startButton.setOnClickListener(selfRef.get());
        closeButton.setOnClickListener(selfRef.get());
        nextButton.setOnClickListener(selfRef.get());
        backButton.setOnClickListener(selfRef.get());
        submitButton.setOnClickListener(selfRef.get());

        //change color of the next button drawable

        Drawable[] d = nextButton.getCompoundDrawables();
        // Tints the end-side drawable of the next button only when the layout defines one.
        if (d[2] != null)
            d[2].setColorFilter(getResources().getColor(ColorIds.next_arrow_tint), PorterDuff.Mode.SRC_IN);
        // start loading from server
        showLoading();
        RequestProcessor proc = selfRef.get();

        String tag = surveyId;
        String qTag  = quizFeedId;
        RequestCallback cb = getRequestCallback();
        String url = PrefKeys.BASE_URL + "v2/survey/"
                + surveyId + "/play.json";

        // The params and tag match loadSurvey. The reply comes back through handleServerResponse
        // as request code 398.
        String[] params = new String[]{Engage.domain, surveyId, qTag};
        HttpRequest http = new HttpRequest(1, "GET",
                url, Utility.getSessionCookie(),
                398, params, cb, proc, tag, 1);
        TransactionQManager.getInstance().addToSecondaryQueue(http);

    }
}
