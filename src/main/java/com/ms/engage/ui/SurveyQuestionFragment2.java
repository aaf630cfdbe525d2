/*
 * Shows one survey question and its single answer field. onCreateView takes the quiz and position
 * from the host SurveyActivity, picks the question, and sets up the field by question type: date,
 * picker, options, or read-only text. Date questions open a date-time picker whose listener writes
 * the formatted date back. Picker and option questions pass clicks to the activity and keep the
 * chosen id in its shared colleagueIds or projectIds list. showAnswer shows a value with a clear
 * icon, and applyTextResponse and applyChoiceResponse either show a returned value or reset the
 * field. onCreateView must run first, because it assigns question and answerField.
 */
package com.ms.engage.ui;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.R.drawable;
import com.ms.engage.datetimepicker.DatePickerBuilder;
import com.ms.engage.datetimepicker.DateTimePickerListener;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TextAwesome;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.ErrorLogger;
import unnamed.LabelStrings;
import unnamed.Colleague;
import unnamed.PageItem;
import unnamed.MessageInfo;
import unnamed.ChatMessage2;

public final class SurveyQuestionFragment2 extends Fragment {

    private TextView titleView;
    private TextView numberView;
    public EditText answerField;
    private ChatMessage2 survey;
    private int pageIndex;
    /**
     * Set in onCreateView and read directly by the listener classes.
     */
    MessageInfo question;
    private WeakReference<SurveyQuestionFragment2> selfRef;
    /**
     * Default display pattern, used when the question's owner pattern equals mm/dd/yyyy ignoring
     * case.
     */
    String dateFormatPattern = "MMM d, yyyy";
    /**
     * Display pattern for every other owner pattern.
     */
    String altDateFormatPattern = "d MMM, yyyy";
    SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);
    SimpleDateFormat altDateFormat = new SimpleDateFormat(altDateFormatPattern);
    /**
     * Mirrors whether the static LabelStrings.selectedIndex is set, and only chooses between the
     * normal and "selected" icon text.
     */
    boolean hasSelection = false;
    /**
     * Written only by DateSetListener; showDatePicker uses its own local Calendar.
     */
    Calendar calendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

    /**
     * Shared by every picker that showDatePicker builds.
     */
    final DateTimePickerListener dateListener = new DateSelectionListener(this);

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        View view = layoutinflater.inflate(ResourceIds.survey_question_fragment, viewgroup, false);
        selfRef = new WeakReference<>(this);
        SurveyActivity questionActivity = (SurveyActivity) getActivity();
        survey = questionActivity.quiz;
        pageIndex = questionActivity.position;
        // The activity's position indexes the quiz attachments, so it must be within that list.
        question = survey.attachments.get(pageIndex);
        if (LabelStrings.selectedIndex != -1) {
            hasSelection = true;
        } else
            hasSelection = false;
        titleView = (TextView) view.findViewById(ViewIds2.survey_question_title);
        numberView = (TextView) view.findViewById(ViewIds2.survey_question_number);
        titleView.setText(question.caption);
        // Shows a 1-based number: pageIndex 0 is displayed as "1".
        numberView.setText("" + (1 + pageIndex));
        if (question.encrypted) {
            view.findViewById(ViewIds2.survey_question_encrypted).setVisibility(View.VISIBLE);
        }
        answerField = (EditText) view.findViewById(ViewIds2.survey_answer_field);
        answerField.setVisibility(View.VISIBLE);
        answerField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Date question: both the layout and the field open the date picker.
        if (question.startIndex == PrefKeys.QUESTION_TYPE_DATE) {
            view.findViewById(ViewIds2.survey_answer_layout).setOnClickListener(new DatePickerClickListener(this));
            answerField.setOnClickListener(new DateFieldClickListener(this));
            answerField.setEnabled(true);
            answerField.setMinLines(1);
            if (hasSelection) {
                ((TextAwesome) view.findViewById(ViewIds2.survey_answer_icon)).setText(StringIds.calendar_icon_selected);
            } else {
                ((TextAwesome) view.findViewById(ViewIds2.survey_answer_icon)).setText(StringIds.calendar_icon);
            }
            view.findViewById(ViewIds2.survey_answer_icon).setVisibility(View.VISIBLE);
            answerField.setHint(StringIds.select_date_hint);
            // A null, empty or ::skipped:: placeholder leaves the field empty with only the hint.
            if (question.placeholder == null || question.placeholder.length() == 0
                    || question.placeholder.equalsIgnoreCase("::skipped::")) {
            } else
                try {
                    // The stored value is parsed with the question's own owner pattern and shown
                    // in the display format. A null owner or a bad value is caught and logged, and
                    // the field stays empty.
                    Date date = (new SimpleDateFormat(question.owner)).parse(question.placeholder);
                    if (question.owner != null && question.owner.equalsIgnoreCase("mm/dd/yyyy"))
                        answerField.setText(dateFormat.format(date));
                    else
                        answerField.setText(altDateFormat.format(date));
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
        } else if (question.startIndex == PrefKeys.QUESTION_TYPE_PICKER) {
            ((SurveyActivity) getActivity()).colleagueIds.clear();
            ((SurveyActivity) getActivity()).projectInput = "";
            if (question.placeholder == null || question.placeholder.length() == 0) {
                answerField.setHint(StringIds.select_item_hint);
            } else {
                // The placeholder is split on ":" into id and name. "42:Sales" shows Sales and
                // records 42. A value without a colon falls back to the hint, and any text after a
                // second colon is dropped.
                if (!question.placeholder.equalsIgnoreCase("::skipped::") && question.placeholder.split(":").length > 1) {
                    view.findViewById(ViewIds2.survey_choice_panel).setVisibility(View.VISIBLE);
                    view.findViewById(ViewIds2.survey_answer_icon).setVisibility(View.VISIBLE);
                    showAnswer(question.placeholder.split(":")[1]);
                    ((SurveyActivity) getActivity()).colleagueIds.add(question.placeholder.split(":")[0]);
                } else {
                    answerField.setHint(StringIds.select_item_hint);
                }
            }
            answerField.setMinLines(1);
            answerField.setTextColor(getResources().getColor(ColorIds.survey_answer_text));
            ((TextAwesome) view.findViewById(ViewIds2.survey_answer_icon)).setText(StringIds.picker_icon);
            view.findViewById(ViewIds2.survey_answer_icon).setVisibility(View.VISIBLE);
            answerField.setEnabled(true);
            // Clicks go to the activity's setupPopup, which presents the choices.
            view.findViewById(ViewIds2.survey_answer_layout).setOnClickListener(new SurveyFooterClickListener(this));
            answerField.setOnClickListener(new SurveyFooterClickListener2(this));
        } else if (question.startIndex == PrefKeys.QUESTION_TYPE_OPTIONS) {
            ((SurveyActivity) getActivity()).projectIds.clear();
            ((SurveyActivity) getActivity()).projectInput = "";
            if (question.placeholder == null || question.placeholder.length() == 0) {
                answerField.setHint(StringIds.select_option_hint);
                ((SurveyActivity) getActivity()).projectIds.clear();
            } else {
                if (!question.placeholder.equalsIgnoreCase("::skipped::") && question.placeholder.split(":").length > 1) {
                    showAnswer(question.placeholder.split(":")[1]);
                    ((SurveyActivity) getActivity()).projectIds.add(question.placeholder.split(":")[0]);
                } else {
                    answerField.setHint(StringIds.select_option_hint);
                    ((SurveyActivity) getActivity()).projectIds.clear();
                }
            }
            answerField.setMinLines(1);
            answerField.setTextColor(getResources().getColor(ColorIds.survey_answer_text));
            if (hasSelection) {
                ((TextAwesome) view.findViewById(ViewIds2.survey_answer_icon)).setText(StringIds.list_icon_selected);
            } else {
                ((TextAwesome) view.findViewById(ViewIds2.survey_answer_icon)).setText(StringIds.list_icon);
            }
            view.findViewById(ViewIds2.survey_choice_panel).setVisibility(View.VISIBLE);
            view.findViewById(ViewIds2.survey_answer_icon).setVisibility(View.VISIBLE);
            answerField.setEnabled(true);
            View.OnClickListener onClickListener = new ChoiceFieldClickListener(this);
            view.findViewById(ViewIds2.survey_answer_layout).setOnClickListener(onClickListener);
            answerField.setOnClickListener(new ChoiceFieldClickListener2(this));
        } else {
            // Any other type shows the stored text read-only; the field is disabled.
            if (question.placeholder != null && question.placeholder.length() != 0) {
                answerField.setText(question.placeholder);
            }
            answerField.setEnabled(false);
            answerField.setOnClickListener(new NoOpClickListener(this));
        }
        return view;
    }

    /**
     * Builds a date-only picker that starts at the current time. If the field has text, it starts
     * at that date and can be cleared. Otherwise a usable placeholder, parsed with the owner
     * pattern, sets the start. The question's path and mimeType, parsed with the same pattern, set
     * the minimum and maximum dates. Any parse error or null pattern is logged and no picker is
     * shown.
     */
    void showDatePicker() {
        try {
            final SimpleDateFormat dateFmt = new SimpleDateFormat(question.owner, Locale.ENGLISH);

            final DatePickerBuilder builder = new DatePickerBuilder(getActivity().getSupportFragmentManager());

            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            builder.setListener(dateListener).setInitialDate(new Date(calendar.getTimeInMillis())).setDateOnly();
            if (answerField.getText().length() != 0) {
                // Clearable only when there is a value, which lets
                // DateSelectionListener.onDateTimeCleared empty it.
                builder.setClearable(true);
                if (question.owner != null && question.owner.equalsIgnoreCase("mm/dd/yyyy")) {
                    // Parsed with the same display format that DateSelectionListener chose when
                    // writing the text.
                    builder.setInitialDate(dateFormat.parse(answerField.getText().toString()));
                } else {
                    builder.setInitialDate(altDateFormat.parse(answerField.getText().toString()));
                }
            } else if (question.placeholder != null && !question.placeholder.isEmpty() && !question.placeholder.equalsIgnoreCase("::skipped::")) {
                builder.setInitialDate(dateFmt.parse(question.placeholder));
            }

            if (question.path != null && !question.path.isEmpty()) {
                final long minDate = dateFmt.parse(question.path).getTime();
                builder.setMinDate(minDate);
            }

            if (question.mimeType != null && !question.mimeType.isEmpty()) {
                final Date maxDate = dateFmt.parse(question.mimeType);
                builder.setMaxDate(maxDate);
            }

            builder.build().show();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Repeats the lookup from onCreateView, reloading the quiz, position and question from the
     * host activity.
     */
    private void loadSurveyState() {
        SurveyActivity questionActivity = (SurveyActivity) getActivity();
        this.survey = questionActivity.quiz;
        pageIndex = questionActivity.position;
        question = survey.attachments.get(pageIndex);
    }

    /**
     * Shows the returned option's name. A null option resets the field: it empties the text,
     * clears projectIds, undoes the showAnswer styling and restores the option hint.
     */
    public final void applyTextResponse(PageItem textMap) {
        if (answerField != null) {
            if (textMap != null) {
                showAnswer(textMap.name);
            } else {
                answerField.setText("");
                ((SurveyActivity) getActivity()).projectIds.clear();
                // Alpha 1 undoes the 0.65 set by showAnswer.
                answerField.setAlpha(1f);
                answerField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                answerField.setBackgroundColor(Color.TRANSPARENT);
                answerField.setOnTouchListener(null);
                answerField.setHint(StringIds.select_option_hint);
            }
        }
    }

    /**
     * Same as applyTextResponse for picker choices, but it clears colleagueIds and shows the item
     * hint.
     */
    public final void applyChoiceResponse(Colleague choice) {
        if (answerField != null) {
            if (choice != null) {
                showAnswer(choice.name);
            } else {
                answerField.setText("");
                ((SurveyActivity) getActivity()).colleagueIds.clear();
                answerField.setAlpha(1f);
                answerField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                answerField.setBackgroundColor(Color.TRANSPARENT);
                answerField.setOnTouchListener(null);
                answerField.setHint(StringIds.select_item_hint);
            }
        }
        // Runs whether or not answerField exists, so the keyboard is hidden in every case.
        Utility.hideKeyboard(selfRef.get().getActivity());
    }

    /**
     * Shows a chosen value: it sets the text, a clear icon at the right, a border, 0.65 alpha, no
     * hint and the clear-touch listener. Null or empty text leaves the field unchanged.
     */
    private void showAnswer(String text) {
        if (answerField != null) {
            if (text != null && !text.isEmpty()) {
                answerField.setText(text);
                // The right-hand slot here is drawable index 2, which ClearTextTouchListener
                // measures to find the icon.
                answerField.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable.ic_clear_text, 0);
                answerField.setBackgroundResource(drawable.answer_field_border);
                answerField.setAlpha(.65f);
                answerField.setHint("");
                answerField.setOnTouchListener(new ClearTextTouchListener(this));
            }
        }
    }
}
