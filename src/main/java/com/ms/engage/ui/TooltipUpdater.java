/*
 * Runnable that calls positionLabel on its fragment when the posted delay ends.
 */
package com.ms.engage.ui;

final class TooltipUpdater implements Runnable {
    final SurveyQuestionFragment owner;

    TooltipUpdater(SurveyQuestionFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.positionLabel();
    }
}
