/*
 * Android screen that plays a quiz one question at a time and then shows its results. resetModes
 * picks the quiz id from the launch extras, a feed item or a data URI, and binds the views. It
 * then either queues the play request or goes straight to the result fragment. Server replies come
 * back through handleServerResponse, which posts them to uiHandler, and handleMessage uses
 * quizData.width and questionCount to show the ResultFragment, resume at a question, or show
 * results. The next button submits each answer through RequestUtility and advances questionIndex;
 * questions, questionIndex, quizData, currentFragment and feedItem are shared by all these paths.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.ms.engage.DrawableIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import unnamed.ChatDataManager;
import unnamed.ChatMessage2;
import unnamed.FeedManager;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.LabelStrings;
import unnamed.MessageInfo;
import unnamed.MessageItem;
import unnamed.RequestCallback;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.TransactionQManager;

public class QuizActivity extends EngageBaseActivity implements View.OnClickListener {

	private final String logTag = QuizActivity.class.getSimpleName();

	/**
	 * Soft reference to this activity, used throughout as the click listener, request callback and
	 * Context; it is set in onCreate before resetModes can run.
	 */
	protected SoftReference<QuizActivity> activityRef;
	private ProgressBar progressBar;
	private TextView titleText;
	private TextView positionText;
	/**
	 * The tag of this button holds a string resource id, and onClick compares it with
	 * nextButtonText to choose between opening a question and submitting an answer.
	 */
	public TextView nextButton;
	private ImageView backButton;
	private LinearLayout footerLayout;
	RelativeLayout quizContainer;

	/**
	 * Replaced by quizData.attachments once quiz data arrives. Each item's startIndex picks the
	 * fragment type, path holds an optional minimum answer length as decimal text, and endIndex,
	 * keywords and placeholder are written when an answer is submitted.
	 */
	public ArrayList<MessageInfo> questions = new ArrayList<MessageInfo>();
	public ChatMessage2 quizData;
	public String quizId;
	public String quizFeedId;
	public String quizSubtitle;

	/**
	 * Zero-based position in questions; when it passes the last attachment, showQuestion hides the
	 * question UI instead of showing a fragment.
	 */
	public int questionIndex = 0;

	Fragment currentFragment;

	/**
	 * Read from the launch extras; when true, the play request is skipped and the result fragment
	 * is shown directly.
	 */
	boolean showResults = false;

	public MessageItem feedItem;
	private String dataUri;
	public boolean answerShown = false;
	public boolean fromLink = false;

	@SuppressWarnings({ "unchecked" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceIds.quizLayout);
		// Views are not bound here; resetModes does that, so the view fields stay null until it
		// runs.
		activityRef = new SoftReference<QuizActivity>(this);
		PushService.getInstance();
		// resetModes runs now only if the push service is already up; otherwise
		// onServiceStartCompleted2 runs it once the service start completes.
		if (PushService.running) {
			resetModes();
		}

	}

	/**
	 * Resolves quizId from one of three sources. With extras and no data URI, a link launch uses
	 * the "quizID" extra, and a feed launch takes it from the cached feed item's quoteText. With a
	 * data URI, the id is the text after the last '='. Missing extras, or a feed id with no cached
	 * item, end the quiz before any view is bound.
	 */
	private void resetModes() {
		Bundle chatParams = getIntent().getExtras();
		dataUri = getIntent().getDataString();
		if (chatParams != null) {

			quizFeedId = chatParams.getString("quizFeedID");
			showResults = chatParams.getBoolean("showResults");
			fromLink = chatParams.getBoolean("FROM_LINK");
			String quizId1 = chatParams.getString("quizID");
			if (dataUri == null) {

				if (quizFeedId == null || fromLink) {

					// opened via link asking to download quiz
					if (fromLink && quizId1 != null) {
						quizId = quizId1;
					} else {
						exitQuiz();
						return;
					}

				} else {
					feedItem = FeedManager.getInstance()
							.findFeed(quizFeedId);
					if (feedItem != null) {
						quizId = feedItem.quoteText;
						quizSubtitle = feedItem.displayTitle;
					} else {
						exitQuiz();
						return;
					}
				}

			} else {
				// Example: a data string ending in "?id=42" gives quizId "42"; a URI without the
				// quiz prefix leaves quizId unset.
				if (dataUri.toLowerCase().contains("exampleapp://quiz")) {

					quizId = dataUri.substring(dataUri.lastIndexOf('=') + 1,
							dataUri.length());
					fromLink = true;
				}

				SharedPreferences lastLoginPrefs = getSharedPreferences(PrefKeys.lastLoginPrefs, Context.MODE_PRIVATE);
				// A missing key counts as signed out, which sends the user to login and finishes
				// this activity.
				boolean signedOut = lastLoginPrefs.getBoolean("last_logged_in",
						true);
				if (signedOut) {
					startLoginActivity(73400320);
					autoLoginPending = true;
					finish();
				}

			}

		} else {
			exitQuiz();
			return;
		}
		// Binding happens only after the id checks pass, which is why later handlers guard
		// progressBar against null.
		quizContainer = (RelativeLayout) findViewById(ViewIds.quizContainer);
		nextButton = (TextView) findViewById(ViewIds.nextButton);
		nextButton.setOnClickListener(activityRef.get());
		positionText = (TextView) findViewById(ViewIds.positionText);
		titleText = (TextView) findViewById(ViewIds.titleText);
		backButton = (ImageView) findViewById(ViewIds.backButton);
		backButton.setOnClickListener(activityRef.get());
		footerLayout = (LinearLayout) findViewById(ViewIds.footerLayout);
		progressBar = (ProgressBar) findViewById(ViewIds.progressBar);

		if (quizSubtitle != null && !quizSubtitle.isEmpty()) {
			findViewById(ViewIds.subtitleRow).setVisibility(
					View.VISIBLE);
			titleText.setText(quizSubtitle);
		}

		// The request carries code 395 with params session id, quiz id and feed id. It goes on the
		// secondary queue, and because this activity is the callback, the reply comes back to
		// handleServerResponse.
		if (!showResults) {
			showProgress();
			RequestProcessor callback = activityRef.get();
			RequestCallback processor = ChatDataManager.engageComm;
			String url = PrefKeys.serverUrl + "v2/quiz/" + quizId + "/play.json";
			String[] params = { Engage.sessionId, quizId, quizFeedId };
			HttpRequest request = new HttpRequest(1, "GET", url,
					Utility.getRequestHeaders(), 395, params, processor, callback,
					quizId, 1);
			TransactionQManager.getInstance().addToSecondaryQueue(request);
		} else {

			showResultFragment();
		}

	}

	/**
	 * Parses the same extras and data URI as resetModes and updates the same fields, but binds no
	 * views and sends no request.
	 */
	@SuppressWarnings({ "unchecked" })
	private void populateNotificationList() {
		Bundle chatParams = getIntent().getExtras();
		dataUri = getIntent().getDataString();
		if (chatParams != null) {

			quizFeedId = chatParams.getString("quizFeedID");
			showResults = chatParams.getBoolean("showResults");
			fromLink = chatParams.getBoolean("FROM_LINK");
			String quizId1 = chatParams.getString("quizID");
			if (dataUri == null) {
				if (quizFeedId == null || fromLink) {

					// opened via link asking to download quiz
					if (fromLink && quizId1 != null) {
						quizId = quizId1;
					} else {
						exitQuiz();
					}

				} else {
					feedItem = FeedManager.getInstance()
							.findFeed(quizFeedId);
					if (feedItem != null) {
						quizId = feedItem.quoteText;
						quizSubtitle = feedItem.displayTitle;
					} else {
						exitQuiz();
						return;
					}
				}

			} else {
				if (dataUri.toLowerCase().contains("exampleapp://quiz")) {

					quizId = dataUri.substring(dataUri.lastIndexOf('=') + 1,
							dataUri.length());
					fromLink = true;
				}

				SharedPreferences lastLoginPrefs = getSharedPreferences(PrefKeys.lastLoginPrefs, Context.MODE_PRIVATE);

				boolean signedOut = lastLoginPrefs.getBoolean("last_logged_in",
						true);
				if (signedOut) {
					startLoginActivity(73400320);
					autoLoginPending = true;
					finish();
				}
			}
		} else {
			exitQuiz();
		}

	}

	/**
	 * Queues the same play request (code 395) that resetModes sends for the current quizId.
	 */
	@SuppressWarnings({ "unchecked" })
	private void populateMessageList() {

		showProgress();
		RequestProcessor callback = activityRef.get();
		RequestCallback processor = ChatDataManager.engageComm;
		String url = PrefKeys.serverUrl + "v2/quiz/" + quizId + "/play.json";
		String[] params = { Engage.sessionId, quizId, quizFeedId };
		HttpRequest request = new HttpRequest(1, "GET", url,
				Utility.getRequestHeaders(), 395, params, processor, callback,
				quizId, 1);
		TransactionQManager.getInstance().addToSecondaryQueue(request);

	}

	/**
	 * Shows the spinner in both modes but asks for quiz results only when showResults is set.
	 */
	public final void setupPopup() {
		showProgress();
		if (showResults) {
			RequestUtility.fetchQuizResults(activityRef.get(), quizId,
					ChatDataManager.engageComm);
		}
	}

	@Override
	public final void showProgress() {

		// The activity may already be finishing when a handler path gets here, so the spinner is
		// touched only while it is alive.
		if (UiUtils.isActivityAlive(activityRef.get())) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same screen as the width == 0 branch in handleMessage. Tagging the button with
	 * resultsButtonText makes the next click call showQuestion.
	 */
	private void populateChatList() {
		positionText.setVisibility(View.GONE);
		currentFragment = new ResultFragment();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(ViewIds.fragmentContainer, currentFragment);
		transaction.commitAllowingStateLoss();
		footerLayout.setVisibility(View.VISIBLE);
		nextButton.setText(String.format(getString(StringIds.resultsButtonText),
				LabelStrings.quizSingular));
		nextButton.setTag(StringIds.resultsButtonText);
		nextButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	/**
	 * Repeats the view binding and subtitle setup from resetModes without reading any extras.
	 */
	private void checkTermsOfService() {
		quizContainer = (RelativeLayout) findViewById(ViewIds.quizContainer);
		nextButton = (TextView) findViewById(ViewIds.nextButton);
		nextButton.setOnClickListener(activityRef.get());
		positionText = (TextView) findViewById(ViewIds.positionText);
		titleText = (TextView) findViewById(ViewIds.titleText);
		backButton = (ImageView) findViewById(ViewIds.backButton);
		backButton.setOnClickListener(activityRef.get());
		footerLayout = (LinearLayout) findViewById(ViewIds.footerLayout);
		progressBar = (ProgressBar) findViewById(ViewIds.progressBar);

		if (quizSubtitle != null && !quizSubtitle.isEmpty()) {
			findViewById(ViewIds.subtitleRow).setVisibility(
					View.VISIBLE);
			titleText.setText(quizSubtitle);
		}

	}

	/**
	 * An index past the last attachment means every question was answered; the UI is hidden and
	 * the spinner shown while the last submission's reply is awaited. Otherwise startIndex 0 or 1
	 * gives a choice fragment and TYPE_TEXT_ANSWER gives a text fragment. Any other value keeps
	 * the previous currentFragment.
	 */
	final void showQuestion(boolean reverse) {
		if (questionIndex > quizData.attachments.size() - 1) {
			positionText.setVisibility(View.GONE);
			footerLayout.setVisibility(View.GONE);
			quizContainer.setVisibility(View.GONE);
			showProgress();
		} else {
			positionText.setVisibility(View.VISIBLE);
			if (questions.get(questionIndex).startIndex == 1
					|| questions.get(questionIndex).startIndex == 0) {
				currentFragment = new QuizQuestionFragment();
			} else if (questions.get(questionIndex).startIndex == PrefKeys.TYPE_TEXT_ANSWER) {
				currentFragment = new TextAnswerFragment();
			}

			// Example: questionIndex 2 with five questions shows "(3/5)".
			positionText.setText("(" + (questionIndex + 1) + "/"
					+ (questions.size()) + ")");
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// Forward moves and backward moves use mirrored slide animations.
			if (!reverse)
				transaction.setCustomAnimations(AttrIds.enterForward,
						AttrIds.exitForward);
			else
				transaction.setCustomAnimations(AttrIds.enterBack,
						AttrIds.exitBack);

			transaction.replace(ViewIds.fragmentContainer, currentFragment);
			transaction.commitAllowingStateLoss();

			footerLayout.setVisibility(View.VISIBLE);
			nextButton.setText(getString(StringIds.nextButtonText));
			nextButton.setTag(StringIds.nextButtonText);
			// A forward move starts with the button disabled; a reverse move leaves it enabled.
			if (!reverse)
				nextButton.setEnabled(false);
			else
				nextButton.setEnabled(true);
			nextButton.setCompoundDrawablesWithIntrinsicBounds(
					DrawableIds.nextIcon, 0, 0, 0);
		}
	}

	/**
	 * Uses quiz data cached on the feed item, if any, for the title and question list. The
	 * fragment is added under tag "result" on the back stack so onKeyDown can find it again after
	 * an answer view is popped.
	 */
	private void showResultFragment() {

		if (feedItem != null && feedItem.author != null) {
			quizData = feedItem.author;
			titleText.setText(quizData.body);
			questions = quizData.attachments;
			quizContainer.setVisibility(View.VISIBLE);
		}
		backButton.setVisibility(View.VISIBLE);
		positionText.setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);
		currentFragment = new QuizResultFragment();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(AttrIds.enterForward,
				AttrIds.exitForward, AttrIds.enterBack, AttrIds.exitBack);
		transaction.replace(ViewIds.fragmentContainer, currentFragment, "result");
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * The loop sets questionIndex to the last question whose name matches the given one. The
	 * answer fragment is pushed on the back stack above the result fragment and the back button is
	 * hidden until onKeyDown pops it.
	 */
	final void showAnswer(MessageInfo messageInfo, int answer, boolean isSurvey) {

		for (int i = 0; i < questions.size(); i++) {
			if (messageInfo.name == questions.get(i).name) {
				questionIndex = i;
			}
		}

		answerShown = true;
		backButton.setVisibility(View.GONE);
		currentFragment = new QuizAnswerFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("answerPos", answer);
		bundle.putBoolean("isYourAnswer", isSurvey);
		currentFragment.setArguments(bundle);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(AttrIds.enterForward,
				AttrIds.exitForward);
		transaction.replace(ViewIds.fragmentContainer, currentFragment);
		transaction.addToBackStack(null);
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {

		// Any tag other than nextButtonText means the button is in its results state, so it opens
		// the question at questionIndex.
		if (v.getId() == ViewIds.nextButton) {
			if ((Integer) v.getTag() != StringIds.nextButtonText) {
				showQuestion(false);
			} else {
				if (Utility.isNetworkConnected2(activityRef.get())) {
					Utility.hideKeyboard((Activity) activityRef.get());

					// Clicks are ignored past the last question, or when the previous question's
					// endIndex is not 2.
					if (questions.size() - 1 < questionIndex
							|| hasUnansweredPrevious())
						return;
					if (currentFragment instanceof QuizQuestionFragment) {

						// A choice question with nothing selected shows a toast and sends nothing.
						if (((QuizQuestionFragment) currentFragment).adapter
								.getSelectedKeys().size() == 0) {
							Toast.makeText(activityRef.get(),
									StringIds.emptyAnswerToast,
									Toast.LENGTH_LONG).show();
							return;
						}

						ArrayList<String> labels = ((QuizQuestionFragment) currentFragment).adapter
								.getSelectedTexts();
						// Choice answers become JSON. For startIndex 0, labels [A] turn into
						// "[A]", the brackets are stripped and the result is quoted as "A"; two
						// labels would give "A, B" in one string.
						String labelArray = Arrays
								.toString((labels.toArray()));
						String body=null;
						if (questions.get(questionIndex).startIndex == 0) {
							labelArray=labelArray.replace("[", "");
							labelArray=labelArray.replace("]", "");
							body = "\"" +Utility.escapeHtml(labelArray)+"\"";
						} else {

							// Multi-choice: labels A and B build ["A","B",, and the text from the
							// last comma on is cut off before "]" is added. The empty-selection
							// check above ensures that a comma exists.
							StringBuffer buffer = new StringBuffer();
							buffer.append("[");
							String tast = null;
							for (int i = 0; i < labels.size(); i++) {

								tast ="\""+ Utility.escapeHtml(labels.get(i).trim())+"\",";
								buffer.append(tast);
							}
							buffer = new StringBuffer(buffer.substring(0,buffer.lastIndexOf(","))
									+ "]");
							body = (buffer.toString());
						}
						questions.get(questionIndex).endIndex = 1;
						questions.get(questionIndex).keywords = ((QuizQuestionFragment) currentFragment).adapter
								.getSelectedTexts();
						// Example: questionCount 5 and questionIndex 4 makes this the last
						// question. The flag goes with the submission and comes back as params[2]
						// in the reply.
						boolean isLastQuestion = quizData.questionCount-1 == questionIndex;
						RequestUtility.submitQuizAnswer(
								activityRef.get(), quizData, questionIndex,
								body, isLastQuestion);
						// The index advances before the reply arrives, so after the last answer
						// showQuestion shows only the spinner.
						questionIndex++;
						showQuestion(false);

					} else if (currentFragment instanceof TextAnswerFragment) {

						// path is parsed as a decimal minimum length. Example: path "10.0" and a
						// seven-character trimmed answer shows "<prefix> 10 <suffix>" and sends
						// nothing. When the minimum is met or absent, an empty answer is rejected
						// instead.
						if (questions.get(questionIndex).path != null
								&& questions.get(questionIndex).path.length() != 0
								&& ((TextAnswerFragment) currentFragment).answerInput
										.getText().toString().trim().length() < (int) Double
										.parseDouble(questions
												.get(questionIndex).path)) {
							// show error
							int i = (int) Float.parseFloat(questions
									.get(questionIndex).path);
							Toast.makeText(
									activityRef.get(),
									getString(StringIds.minLengthPrefix) + " " + i
											+ " "
											+ getString(StringIds.minLengthSuffix),
									Toast.LENGTH_LONG).show();
							return;
						} else {
							if (((TextAnswerFragment) currentFragment).answerInput
									.getText().toString().trim().length() == 0) {
								// show error
								Toast.makeText(
										activityRef.get(),
										getString(StringIds.emptyAnswerMessage),
										Toast.LENGTH_LONG).show();
								return;
							}
						}

						// The trimmed text is HTML-escaped first; then newlines and tabs become \n
						// and \t and the whole is quoted, so "a<newline>b" is sent as "a\nb".
						String body = Utility.escapeHtml(((TextAnswerFragment) currentFragment).answerInput
								.getText().toString().trim());
						// escape line breaks and tabs for the JSON body
						if (body != null && body.contains("\n")) {
							body = body.replace("\n", "\\n");
						}
						if (body != null && body.contains("\t")) {
							body = body.replace("\t", "\\t");
						}
						body = "\"" + body + "\"";
						questions.get(questionIndex).endIndex = 1;
						// The raw untrimmed, unescaped input is kept on the question, not the
						// escaped body.
						questions.get(questionIndex).placeholder = ((TextAnswerFragment) currentFragment).answerInput
								.getText().toString();
						boolean isLastQuestion = quizData.questionCount-1 == questionIndex;
						RequestUtility.submitQuizAnswer(
								activityRef.get(), quizData, questionIndex,
								body, isLastQuestion);
						questionIndex++;
						showQuestion(false);
					}

				}
			}
		} else if (v.getId() == ViewIds.backButton) {
			// The confirm dialog appears only while a question fragment is showing and
			// quizData.width differs from questionIndex. Every other case exits at once.
			if (quizData != null && quizData.width != questionIndex
					&& (currentFragment instanceof QuizQuestionFragment || currentFragment instanceof TextAnswerFragment))
				showExitDialog();
			else {
				exitQuiz();
			}
		}

	}

	private int getQuestionIndex() {
		return questionIndex;
	}

	private void showExitDialog() {

		// The message format takes the quiz label twice. Both listeners receive this activity.
		AlertDialog.Builder popupBuilder = new AlertDialog.Builder(activityRef.get(), EngageResourceIdsPrimary.dialogTheme);
		popupBuilder.setTitle(getString(StringIds.exitDialogTitle));
		popupBuilder.setMessage(String.format(
				getString(StringIds.exitDialogMessage), LabelStrings.quizSingular,LabelStrings.quizSingular));
		// Setting confirm button
		popupBuilder.setPositiveButton(getString(StringIds.exitConfirm),
						new ConfirmDialogClickListener(this));
		// Setting cancel Button
		popupBuilder.setNegativeButton(getString(StringIds.exitCancel),
						new DismissDialogClickListener2(this));
		// Showing Alert Message
		popupBuilder.show();

	}

	private void showErrorMessage(String message) {
		Utility.showToast(activityRef.get(), message, Toast.LENGTH_LONG);
	}

	private void onPlaybackAction(final String message) {

		// The dialog cannot be cancelled, so the only way out is the OK button and its
		// PreviousQuestionClickListener.
		AlertDialog.Builder popupBuilder = new AlertDialog.Builder(activityRef.get(), EngageResourceIdsPrimary.dialogTheme);
		popupBuilder.setTitle(getString(StringIds.errorTitle));
		popupBuilder.setCancelable(false);
		popupBuilder.setMessage(message);
		popupBuilder.setPositiveButton(getString(StringIds.errorOk),
				new PreviousQuestionClickListener(this));
		popupBuilder.show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here. From an answer view, the pop returns to the result
		// fragment, and currentFragment is restored from its "result" tag so later checks see the
		// right type.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (currentFragment instanceof QuizQuestionFragment
					|| currentFragment instanceof TextAnswerFragment) {
				// back is ignored while a question is shown
			} else if (currentFragment instanceof QuizAnswerFragment) {
				getSupportFragmentManager().popBackStack();
				currentFragment = getSupportFragmentManager()
						.findFragmentByTag("result");
				backButton.setVisibility(View.VISIBLE);
			} else {
				exitQuiz();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does not call super, so nothing is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public final Response2 handleServerResponse(HttpRequest2 request) {
		HashMap<String, Object> results = request.response.headers;
		int method = request.requestCode;

		if (results != null && results.containsKey("error_code")) {
			String responseCode = (String) results.get("error_code");
			if (responseCode.equals("200")) {
				if (results.containsKey("error")) {
					if (progressBar != null) {
						progressBar.setVisibility(View.GONE);
					}
					HashMap<String, String> map = (HashMap<String, String>) results
							.get("error");
					String msg = map.get("message");
					Message msgObj = uiHandler.obtainMessage(
							2, method,
							4, msg);
					uiHandler.sendMessage(msgObj);
				} else if (results.containsKey("CO")) {
					String msg = (String) results.get("CO");
					if (msg.equals("HANDLE_INVALID_SESSION")) {
						msg = getString(StringIds.invalidSessionMessage);
						Message msgObj = uiHandler.obtainMessage(
								2, method,
								4,
								msg);
						uiHandler.sendMessage(msgObj);
					}
				} else {
					if (method == 395) {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}

						HashMap<String, Object> info = (HashMap<String, Object>) results
								.get("data");
						Message msgObj = uiHandler.obtainMessage(
								1, method,
								3, info);
						uiHandler.sendMessage(msgObj);
					} else if (method == 396) {
						boolean isLastQuestion=false;
						if(request.params != null){
							// params[2] is the flag text; Boolean.parseBoolean gives false for
							// null or anything other than "true" in any case.
							isLastQuestion = Boolean.parseBoolean(request.params[2]);
						}
						
						HashMap<String, Object> info = (HashMap<String, Object>) results
								.get("data");
						// The flag is added to the data map so handleMessage can tell whether to
						// switch to results.
						info.put("isLastQuestion", isLastQuestion);
						Message msgObj = uiHandler.obtainMessage(
								1, method,
								3, info);
						uiHandler.sendMessage(msgObj);
					}

					if (method == 397) {
						if (progressBar != null) {
							progressBar.setVisibility(View.GONE);
						}

						HashMap<String, Object> info = (HashMap<String, Object>) results
								.get("data");
						Message msgObj = uiHandler.obtainMessage(
								1, method,
								3, info);
						uiHandler.sendMessage(msgObj);
					}

				}

			} else {
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}

				String msg = getString(StringIds.genericError);
				Message msgObj = uiHandler.obtainMessage(
						1, method,
						4, msg);
				uiHandler.sendMessage(msgObj);
			}
		}

		return request.response;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		// what 1 and what 2 share the arg2 4 error path. A 396 error opens a dialog and keeps the
		// quiz open, while other errors show a toast and exit.
		String error;
		switch (msg.what) {
		case 1:
			if (msg.arg2 == 4) {
				error = (String) msg.obj;
				if (msg.arg1 == 396) {
					onPlaybackAction(error);
				} else {
					Utility.showToast(activityRef.get(), error,
							Toast.LENGTH_LONG);
					exitQuiz();
				}

			} else {
				// Only arg2 3 carries a data map; anything else goes to the base class.
				if (msg.arg2 != 3) {
					super.handleMessage(msg);
					break;
				}

				if (msg.arg1 == 395) {
					HashMap<String, Object> info = (HashMap<String, Object>) msg.obj;

					if (info != null) {

						quizData = (ChatMessage2) info.get("quizdata");
						if (quizData != null && activityRef.get() != null) {
							quizContainer.setVisibility(View.VISIBLE);
							quizData.conversationId = quizFeedId;
							questions = quizData.attachments;
							titleText.setText(quizData.body);

							// quizData.width selects the screen. 0 shows the ResultFragment with
							// the results button. A value equal to questionCount marks the feed
							// item completed and switches to results. Anything else resumes there;
							// example: width 2 of 5 sets questionIndex 2 and shows "(3/5)".
							if (quizData.width == 0) {
								if (feedItem != null) {
									if (quizData.sentAt != 0) {
										// A non-zero sentAt is copied to the feed item as text and
										// marks it liked.
										feedItem.sourceId = ""
												+ quizData.sentAt;
										feedItem.liked = true;
									}
								}
								positionText.setVisibility(View.GONE);
								currentFragment = new ResultFragment();
								FragmentTransaction transaction = getSupportFragmentManager()
										.beginTransaction();
								transaction.replace(ViewIds.fragmentContainer,
										currentFragment);
								transaction.commitAllowingStateLoss();
								footerLayout.setVisibility(View.VISIBLE);
								nextButton
										.setText(String.format(
												getString(StringIds.resultsButtonText),
												LabelStrings.quizSingular));
								nextButton
										.setTag(StringIds.resultsButtonText);
								nextButton
										.setCompoundDrawablesWithIntrinsicBounds(
												0, 0, 0, 0);

							} else if (quizData.width == quizData.questionCount) {
								if (feedItem != null) {

									if (quizData.sentAt != 0) {
										feedItem.sourceId = ""
												+ quizData.sentAt;
										feedItem.liked = true;
									}
									feedItem.replyToIndex = 1;
									feedItem.signature = ""
											+ System.currentTimeMillis();
									// The current user is put at the front of the feed item's
									// recipients.
									feedItem.recipients.add(0, Engage.currentUserName);

								}
								// quizData is cleared; showResultFragment then reloads it from
								// feedItem.author if the feed item has one.
								quizData = null;
								showResults = true;
								showResultFragment();
							} else {
								questionIndex = quizData.width;
								if (feedItem != null) {
									if (quizData.sentAt != 0) {
										feedItem.sourceId = ""
												+ quizData.sentAt;
										feedItem.liked = true;
									}
									// The feed item records the answered count and is flagged as
									// not finished.
									feedItem.dislikeCount = quizData.width;
									feedItem.replyToIndex = 0;

								}
								showQuestion(false);

							}

						} else {
							exitQuiz();
						}

					} else {
						exitQuiz();
					}
				}

				if (msg.arg1 == 397) {
					HashMap<String, Object> info = (HashMap<String, Object>) msg.obj;
					if (info != null) {

						// Results data is cached on the feed item as author, so a later
						// showResultFragment can reuse it, and a visible result fragment is
						// rebound.
						quizData = (ChatMessage2) info.get("quizdata");
						if (quizData == null) {
							exitQuiz();
							break;
						}
						quizContainer.setVisibility(View.VISIBLE);

						if (feedItem != null) {
							feedItem.author = quizData;
						}
						titleText.setText(quizData.body);

						questions = quizData.attachments;
						if (currentFragment instanceof QuizResultFragment) {
							((QuizResultFragment) currentFragment)
									.bindContent();
						}
					} else {
						exitQuiz();
					}
				}

				if (msg.arg1 == 396) {
					HashMap<String, Object> info = (HashMap<String, Object>) msg.obj;
					if (info != null) {
						// Only the last submission triggers the switch; onClick has already moved
						// to the next question for the others.
						if (info.containsKey("isLastQuestion")
								&& (Boolean) info.get("isLastQuestion")) {
							quizData = null;
							// results mode, as the other ways to the results: the result fragment fetches the score
							showResults = true;
							showResultFragment();
						}

					}
				}
			}
			break;

		case 2:

			if (msg.arg2 == 4) {
				error = (String) msg.obj;
				if (msg.arg1 == 396) {
					onPlaybackAction(error);
				} else {
					Utility.showToast(activityRef.get(), error,
							Toast.LENGTH_LONG);
					exitQuiz();
				}

			} else if (msg.arg1 == -168) {
				if (hasUnansweredPrevious()) {
					onPlaybackAction(getString(StringIds.unansweredMessage));
				}
				error = getString(StringIds.sessionEndedMessage);
				onForceLogout();
			} else if (msg.arg1 == -192) {
				if (hasUnansweredPrevious()) {
					onPlaybackAction(getString(StringIds.unansweredMessage));
				}
				error = getString(StringIds.networkErrorPrefix) + " "
						+ getString(StringIds.networkErrorSuffix);
				showErrorMessage(error);
			} else if (msg.arg1 == -170) {
				if (hasUnansweredPrevious()) {
					onPlaybackAction(getString(StringIds.unansweredMessage));
				}
				finishRequested = true;
				onForceLogout();

			} else {
				super.handleMessage(msg);
			}
			break;

		default:

			super.handleMessage(msg);
			break;
		}
	}

	/**
	 * Always false at index 0. Example: at index 3 with questions[2].endIndex 1 it returns true.
	 */
	private boolean hasUnansweredPrevious() {
		return questionIndex != 0
				&& questions.get(questionIndex - 1).endIndex != 2;
	}

	/**
	 * Same width branching as the 395 handler, but without its null checks or container visibility
	 * change. It needs a non-null quizData and bound views.
	 */
	private void applyQuizData() {

		{

			quizData.conversationId = quizFeedId;
			questions = quizData.attachments;
			titleText.setText(quizData.body);

			if (quizData.width == 0) {
				if (feedItem != null) {
					if (quizData.sentAt != 0) {
						feedItem.sourceId = "" + quizData.sentAt;
						feedItem.liked = true;
					}
				}
				positionText.setVisibility(View.GONE);
				currentFragment = new ResultFragment();
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(ViewIds.fragmentContainer, currentFragment);
				transaction.commitAllowingStateLoss();
				footerLayout.setVisibility(View.VISIBLE);
				nextButton.setText(String.format(
						getString(StringIds.resultsButtonText), LabelStrings.quizSingular));
				nextButton.setTag(StringIds.resultsButtonText);
				nextButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			} else if (quizData.width == quizData.questionCount) {
				if (feedItem != null) {

					if (quizData.sentAt != 0) {
						feedItem.sourceId = "" + quizData.sentAt;
						feedItem.liked = true;
					}
					feedItem.replyToIndex = 1;
					feedItem.signature = "" + System.currentTimeMillis();
					feedItem.recipients.add(0, Engage.currentUserName);

				}
				quizData = null;
				showResults = true;
				showResultFragment();
			} else {
				questionIndex = quizData.width;
				if (feedItem != null) {
					if (quizData.sentAt != 0) {
						feedItem.sourceId = "" + quizData.sentAt;
						feedItem.liked = true;
					}
					feedItem.dislikeCount = quizData.width;
					feedItem.replyToIndex = 0;

				}
				showQuestion(false);

			}

		}

	}

	@Override
	public final void onServiceStartCompleted2() {
		super.onServiceStartCompleted2();
		resetModes();
	}

	final void exitQuiz() {
		// autoLoginPending is set and the keyboard is hidden before finish(); the exit transition
		// is applied after it.
		autoLoginPending = true;
		Utility.hideKeyboard((Activity) activityRef.get());
		finish();
		UiUtils.applyFinishTransition(activityRef.get());
	}

}
