/*
 * Shows one survey question, taken from SurveyActivity.questions at the activity's current
 * position, as either a star rating or a slider chosen by question.startIndex. The question
 * object's fields carry the settings: mimeType holds the star count or slider maximum, path the
 * slider minimum, placeholder a saved answer, sourceUrl a default slider value, tagNames the end
 * labels, and rangeStart and rangeEnd the end images. Slider progress counts from the minimum, so
 * values are converted by adding or subtracting path. SurveySeekBarListener and TooltipUpdater
 * call back into showValueLabel and positionLabel to keep the value label over the thumb, and
 * getSelectedValue and getRating read the answer back.
 */
package com.ms.engage.ui;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.CustomSeekBar;

import java.lang.ref.WeakReference;

import unnamed.MessageInfo;

public final class SurveyQuestionFragment extends Fragment {
    /**
     * Pixel bounds for the value label's x position, set in the slider setup to screen width minus
     * 5dp and to 15dp.
     */
    int labelMaxX;
    int labelMinX;
    /**
     * True once a saved answer is restored or the user drags the slider; a default value alone
     * leaves it false.
     */
    boolean answerSet;
    TextView valueLabel;
    CustomSeekBar slider;
    MessageInfo question;
    private int questionIndex;
    private RatingBar ratingBar;
    private SurveyActivity surveyActivity;
    private TextView questionTitle;
    private TextView questionNumber;
    private WeakReference<com.ms.engage.ui.SurveyQuestionFragment> selfRef;
    /**
     * Shared listener bound to this fragment; it reads slider and question and updates valueLabel
     * and answerSet.
     */
    SeekBar.OnSeekBarChangeListener seekListener = new SurveySeekBarListener(this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(ResourceIds.fragmentSurveyQuestion, container, false);
        selfRef = new WeakReference(this);
        questionTitle = (TextView) view.findViewById(ViewIds2.questionTitle);
        questionNumber = (TextView) view.findViewById(ViewIds2.questionNumber);
        // The activity is looked up once and cached, the same lazy rule as getSurveyActivity.
        if (surveyActivity == null) {
            surveyActivity = (SurveyActivity)getActivity();
        }
        // The index is read from the activity when the view is built, so position must already
        // point at this question by then.
        questionIndex = surveyActivity.position;
        question = surveyActivity.questions.get(questionIndex);
        questionTitle.setText(question.caption);
        // Shown 1-based: index 0 displays 1.
        questionNumber.setText("" + (questionIndex + 1));
        if (question.encrypted) {
            view.findViewById(ViewIds2.encryptedIndicator).setVisibility(View.VISIBLE);
        }

        valueLabel = (TextView) view.findViewById(ViewIds2.valueLabel);
        // A rating question hides the slider layout; a slider question hides the rating layout and
        // shows the seek bar; any other startIndex leaves the inflated defaults.
        if (question.startIndex == PrefKeys.QUESTION_TYPE_RATING) {
            view.findViewById(ViewIds2.sliderLayout).setVisibility(View.GONE);
            view.findViewById(ViewIds2.ratingLayout).setVisibility(View.VISIBLE);
            this.ratingBar = (RatingBar) view.findViewById(ViewIds2.ratingBar);
            if (question.mimeType != null && question.mimeType.length() != 0) {
                // The star count is parsed as a float and truncated, so "5.0" gives 5 stars.
                this.ratingBar.setNumStars((int)Float.parseFloat(question.mimeType));
            }

            this.ratingBar.setStepSize(1.0F);
            if (question.placeholder != null && question.placeholder.length() != 0) {
                // A stored placeholder is a previous rating unless it is the skipped marker, which
                // leaves the bar at its default.
                if (!question.placeholder.equalsIgnoreCase("::skipped::")) {
                    Float f;
                    this.ratingBar.setRating(f = Float.parseFloat(question.placeholder));
                }
            }
        } else if (question.startIndex == PrefKeys.QUESTION_TYPE_SLIDER) {
            view.findViewById(ViewIds2.ratingLayout).setVisibility(View.GONE);
            view.findViewById(ViewIds2.seekBar).setVisibility(View.VISIBLE);
            slider = (CustomSeekBar) view.findViewById(ViewIds2.seekBar);
            slider.setOnSeekBarChangeListener(seekListener);
            String path;
            // The minimum from path is shown truncated beside the slider and as the first label
            // value, so "1.0" shows 1.
            if (question.path != null && (path = question.path).length() != 0) {
                ((TextView)view.findViewById(ViewIds2.minValueText)).setText("" + (int)Float.parseFloat(path));
                this.showValueLabel(""+ (int) Float.parseFloat(path), true);
            }

            String mimeType;
            float range;
            if (question.mimeType != null && (mimeType = question.mimeType).length() != 0) {
                ((TextView)view.findViewById(ViewIds2.maxValueText)).setText("" + (int)Float.parseFloat(mimeType));
                // SeekBar progress starts at 0, so the maximum is the span max minus min: path 1
                // and mimeType 10 give setMax(9), with progress 0 to 9 standing for 1 to 10.
                range = (Float.parseFloat(question.mimeType) - Float.parseFloat(question.path)) / 1.0F;
                slider.setMax((int)range);
            }

            if (question.tagNames != null && question.tagNames.size() > 0) {
                ((TextView)view.findViewById(ViewIds2.minLabelText)).setText((CharSequence)question.tagNames.get(0));
            }

            if (question.tagNames != null && question.tagNames.size() > 1) {
                ((TextView)view.findViewById(ViewIds2.maxLabelText)).setText((CharSequence)question.tagNames.get(1));
            }

            // -1 marks no image; otherwise rangeStart and rangeEnd are used as drawable resource
            // ids.
            if (question.rangeStart != -1) {
                ((ImageView)view.findViewById(ViewIds2.minImage)).setImageDrawable(getResources().getDrawable(question.rangeStart));
                view.findViewById(ViewIds2.minImage).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(ViewIds2.minImage).setVisibility(View.GONE);
            }

            if (question.rangeEnd != -1) {
                ((ImageView)view.findViewById(ViewIds2.maxImage)).setImageDrawable(getResources().getDrawable(question.rangeEnd));
                view.findViewById(ViewIds2.maxImage).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(ViewIds2.maxImage).setVisibility(View.GONE);
            }

            // The limits come from the screen width, so positionLabel clamps against device
            // pixels.
            this.labelMaxX = UiUtils.getScreenWidth(this.getContext()) - UiUtils.dpToPixels(this.getContext(), 5.0F);
            this.labelMinX = UiUtils.dpToPixels(this.getContext(), 15.0F);
            // A saved answer takes precedence over the default value.
            if (question.placeholder != null && question.placeholder.length() != 0
                    && !question.placeholder.equalsIgnoreCase("::skipped::")) {
                int minplaceholder;
                String sanitizePlaceHolder = question.placeholder;
                minplaceholder = Integer.parseInt(sanitizePlaceHolder);
                // Progress is the answer minus the minimum: placeholder 7 with path 1 gives
                // progress 6 and label 7.
                int sliderPosition = (int) (minplaceholder - Float.valueOf(question.path));

                this.slider.setProgress(sliderPosition);
                this.showValueLabel(String.valueOf(minplaceholder), true);
                // Marks the restored value as answered so getSelectedValue returns it.
                this.answerSet = true;
            } else if (question.sourceUrl != null && !question.sourceUrl.isEmpty()) {

                // The default value is placed the same way but tinted with the default slider
                // colour and not marked answered; SurveySeekBarListener clears the tint and sets
                // answerSet on the first user move.
                float minSourceUrl = (1 * Integer.parseInt(question.sourceUrl)) - Float.valueOf(question.path);
                this.slider.setProgress((int) minSourceUrl);
                this.slider.getProgressDrawable().setColorFilter(ContextCompat.getColor(this.getContext(), ColorIds.defaultSliderColor), PorterDuff.Mode.SRC_IN);
                this.showValueLabel(question.sourceUrl, true);

            }
        }

        return view;
    }

    /**
     * Same rating setup as the rating branch of onCreateView, applied to the given view.
     */
    private void setUpRatingView(View view) {
        view.findViewById(ViewIds2.sliderLayout).setVisibility(View.GONE);
        view.findViewById(ViewIds2.ratingLayout).setVisibility(View.VISIBLE);
        this.ratingBar = (RatingBar) view.findViewById(ViewIds2.ratingBar);
        if (question.mimeType != null && question.mimeType.length() != 0) {
            this.ratingBar.setNumStars((int)Float.parseFloat(question.mimeType));
        }

        this.ratingBar.setStepSize(1.0F);
        if (question.placeholder != null && question.placeholder.length() != 0
                && !question.placeholder.equalsIgnoreCase("::skipped::")) {
            Float rating = Float.parseFloat(question.placeholder);
            this.ratingBar.setRating(rating);
        }
    }

    /**
     * Same slider setup as the slider branch of onCreateView, including restoring a saved answer
     * or placing the tinted default.
     */
    private void setUpSliderView(View view) {
        view.findViewById(ViewIds2.ratingLayout).setVisibility(View.GONE);
        view.findViewById(ViewIds2.seekBar).setVisibility(View.VISIBLE);
        slider = (CustomSeekBar) view.findViewById(ViewIds2.seekBar);
        slider.setOnSeekBarChangeListener(seekListener);
        if (question.path != null && question.path.length() != 0) {
            ((TextView)view.findViewById(ViewIds2.minValueText)).setText("" + (int)Float.parseFloat(question.path));
            this.showValueLabel("" + (int) Float.parseFloat(question.path), true);
        }

        if (question.mimeType != null && question.mimeType.length() != 0) {
            ((TextView)view.findViewById(ViewIds2.maxValueText)).setText("" + (int)Float.parseFloat(question.mimeType));
            float range = (Float.parseFloat(question.mimeType) - Float.parseFloat(question.path)) / 1.0F;
            slider.setMax((int)range);
        }

        if (question.tagNames != null && question.tagNames.size() > 0) {
            ((TextView)view.findViewById(ViewIds2.minLabelText)).setText((CharSequence)question.tagNames.get(0));
        }

        if (question.tagNames != null && question.tagNames.size() > 1) {
            ((TextView)view.findViewById(ViewIds2.maxLabelText)).setText((CharSequence)question.tagNames.get(1));
        }

        if (question.rangeStart != -1) {
            ((ImageView)view.findViewById(ViewIds2.minImage)).setImageDrawable(getResources().getDrawable(question.rangeStart));
            view.findViewById(ViewIds2.minImage).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(ViewIds2.minImage).setVisibility(View.GONE);
        }

        if (question.rangeEnd != -1) {
            ((ImageView)view.findViewById(ViewIds2.maxImage)).setImageDrawable(getResources().getDrawable(question.rangeEnd));
            view.findViewById(ViewIds2.maxImage).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(ViewIds2.maxImage).setVisibility(View.GONE);
        }

        this.labelMaxX = UiUtils.getScreenWidth(this.getContext()) - UiUtils.dpToPixels(this.getContext(), 5.0F);
        this.labelMinX = UiUtils.dpToPixels(this.getContext(), 15.0F);
        if (question.placeholder != null && question.placeholder.length() != 0
                && !question.placeholder.equalsIgnoreCase("::skipped::")) {
            int selected = Integer.parseInt(question.placeholder);
            int sliderPosition = (int) (selected - Float.valueOf(question.path));
            this.slider.setProgress(sliderPosition);
            this.showValueLabel(String.valueOf(selected), true);
            this.answerSet = true;
        } else if (question.sourceUrl != null && !question.sourceUrl.isEmpty()) {
            float defaultPosition = (1 * Integer.parseInt(question.sourceUrl)) - Float.valueOf(question.path);
            this.slider.setProgress((int) defaultPosition);
            this.slider.getProgressDrawable().setColorFilter(ContextCompat.getColor(this.getContext(), ColorIds.defaultSliderColor), PorterDuff.Mode.SRC_IN);
            this.showValueLabel(question.sourceUrl, true);
        }
    }

    /**
     * The delayed path posts TooltipUpdater 200 ms later on the slider, giving layout time to size
     * the thumb and label first; SurveySeekBarListener uses the immediate path while dragging.
     */
    final void showValueLabel(String text, boolean delayed) {
        this.valueLabel.setText(text);
        if (delayed) {
            this.slider.postDelayed(new TooltipUpdater(this), 200L);
        } else {
            this.positionLabel();
        }

    }

    final void positionLabel() {
        // The bounds of the drawable from slider.getFallbackThumb() serve as the thumb's pixel
        // position.
        Rect bounds = this.slider.getFallbackThumb().getBounds();

        int maxX;
        // maxX is the rightmost label x that keeps the label inside labelMaxX; within limits the
        // label sits a quarter of its width left of the thumb centre, so labelMaxX 1060 and width
        // 80 give maxX 980, and a thumb spanning 500 to 540 puts the label at 500.
        if (bounds.right < (maxX = this.labelMaxX - this.valueLabel.getWidth()) && bounds.left > this.labelMinX) {
            this.valueLabel.setX((float)(bounds.centerX() - this.valueLabel.getWidth() / 4));
        } else if (bounds.right > maxX) {
            this.valueLabel.setX((float)maxX);
        } else {
            this.valueLabel.setX((float)this.labelMinX);
        }

    }

    /**
     * An answered slider returns progress plus the truncated minimum, so progress 6 with path 1
     * returns 7, or the raw progress when path is null; unanswered questions and any question
     * without a slider give -1, and -5 only when progress is below zero.
     */
    public final int getSelectedValue() {
        if (this.answerSet) {
            if (this.slider != null && this.question.path != null) {
                return this.slider.getProgress() + (int)Float.parseFloat(this.question.path);
            } else if (this.slider != null) {
                return this.slider.getProgress();
            }
        }
        if (this.slider != null && this.question.path != null && this.slider.getProgress()+(int)Float.parseFloat(this.question.path) < (int)Float.parseFloat(this.question.path)){
            return  -5;
        }
        else {
            return -1;
        }
    }

    /**
     * Returns the cached activity, looking it up from getActivity on first use.
     */
    private SurveyActivity getSurveyActivity() {
        if (surveyActivity == null) {
            this.surveyActivity = (SurveyActivity)getActivity();
        }

        return this.surveyActivity;
    }

    /**
     * Valid only for rating questions; ratingBar is assigned only by the rating setup and stays
     * null otherwise.
     */
    public final float getRating() {
        return this.ratingBar.getRating();
    }
}
