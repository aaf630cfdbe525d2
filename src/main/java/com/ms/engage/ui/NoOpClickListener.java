/*
 * Ignores clicks. The fragment attaches it to the disabled answer field of read-only questions.
 */
package com.ms.engage.ui;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    final SurveyQuestionFragment2 fragment;

    NoOpClickListener(SurveyQuestionFragment2 fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
    }
}
