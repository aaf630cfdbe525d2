/*
 * Supplies the tour slides, picking one fixed set. Precedence runs from the reminder extra, to the
 * app type from EngageApp.loadAppType, to the tablet layout flag, to the alternateTour boolean
 * resource. After any set, it switches the pager to the ALTERNATE transformer and records
 * indicator colours for AppIntro to apply. Finishing the tour, by done or by setupPopup, sets
 * autoLoginPending and closes the activity. When the tour was opened from login, it also records
 * the tour as shown with TourTracker and reports RESULT_OK.
 */
package com.ms.engage.tour;

import android.app.Activity;
import android.graphics.Color;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.utils.PrefKeys;

public class AppIntroAnimation extends AppIntro {
    @Override
    public final void addSlides() {
        // Reminder launches take precedence over the app type, and use SlideFactory instead of
        // SlideBuilder.
        if (fromReminder) {
            addSlide(SlideFactory.create(ViewIds.reminderFirstSlide));
            addSlide(SlideFactory.create(ViewIds.reminderSecondSlide));
            addSlide(SlideFactory.create(ViewIds.reminderThirdSlide));
            addSlide(SlideFactory.create(ViewIds.reminderFourthSlide));
            // Clears skipButtonEnabled, so next never shows on these four slides: skip appears on
            // the first three and done on the fourth.
            populateMessageList();
        } else if (EngageApp.loadAppType() == 9 || EngageApp.loadAppType() == 10) {

            // The tablet flag takes precedence over alternateTour. The alternate phone set comes
            // from checkTermsOfService.
            if (Engage.useTabletLayout) {
                addTabletSlides();
            } else if (getResources().getBoolean(R.bool.alternateTour)) {
                checkTermsOfService();
            } else {

                // Default set for these types: seven slides, with the middle one using the
                // alternate third image.
                addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourOpeningTitle,
                        ViewIds.tourOpeningImage, StringIds.tourOpeningText));

                addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourFirstTitle,
                        ViewIds.tourFirstImage, StringIds.tourFirstText));

                addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourSecondTitle,
                        ViewIds.tourSecondImage, StringIds.tourSecondText));

                addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourMiddleTitle,
                        ViewIds.tourAlternateThirdImage, StringIds.tourMiddleText));

                addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourThirdTitle,
                        ViewIds.tourThirdImage, StringIds.tourThirdText));

                addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourFourthTitle,
                        ViewIds.tourFourthImage, StringIds.tourFourthText));

                addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourSixthTitle,
                        ViewIds.tourSixthImage, StringIds.tourSixthText));
            }

        } else if (EngageApp.loadAppType() == 7) {
            addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourOpeningTitle,
                    ViewIds.tourOpeningImage, StringIds.tourOpeningText));
            addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourFirstTitle,
                    ViewIds.tourFirstImage, StringIds.tourFirstText));
            addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourMiddleTitle,
                    ViewIds.tourAlternateThirdImage, StringIds.tourMiddleText));
            addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourFeatureTitle,
                    ViewIds.tourAlternateFourthImage, StringIds.tourFeatureText));
            addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourClosingTitle,
                    ViewIds.tourClosingImage, StringIds.tourClosingText));
        } else if (EngageApp.loadAppType() == 8) {
            if (Engage.useTabletLayout) {
                addTabletSlides();
            } else if (getResources().getBoolean(R.bool.alternateTour)) {
                checkTermsOfService();
            } else {
                addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourFirstTitle,
                        ViewIds.tourFirstImage, StringIds.tourFirstText));
                addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourSecondTitle,
                        ViewIds.tourSecondImage, StringIds.tourSecondText));
                addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourThirdTitle,
                        ViewIds.tourThirdImage, StringIds.tourThirdText));
                addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourFourthTitle,
                        ViewIds.tourFourthImage, StringIds.tourFourthText));
                addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourFifthTitle,
                        ViewIds.tourFifthImage, StringIds.tourFifthText));
                addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourSixthTitle,
                        ViewIds.tourSixthImage, StringIds.tourSixthText));
            }
        }
        // Reached after every branch, including an app type that matched none and added no slides.
        populateChatList();
        final int color1 = Color.parseColor("#0099cc");
        final int color3 = Color.parseColor("#ffffff");
        // parseColor gives an int with a full alpha byte for these six-digit forms, so neither
        // value equals MODE_ONE and both are used. The indicator does not exist yet during
        // addSlides, so AppIntro applies them in onCreate.
        setIndicatorStyle(color1, color3);
    }

    /**
     * Adds six slides that reuse the numbered titles with a different pairing. For example, the
     * fifth slide uses the sixth image, and the fourth uses the alternate text.
     */
    private void checkTermsOfService() {

        addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourFirstTitle,
                ViewIds.tourFirstImage, StringIds.tourFirstText));
        addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourSecondTitle,
                ViewIds.tourSecondImage, StringIds.tourSecondText));
        addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourThirdTitle,
                ViewIds.tourAlternateThirdImage, StringIds.tourThirdText));
        addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourFourthTitle,
                ViewIds.tourAlternateFourthImage, StringIds.tourFourthAlternateText));
        addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourFifthTitle,
                ViewIds.tourSixthImage, StringIds.tourFifthText));
        addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourSixthTitle,
                ViewIds.tourFourthImage, StringIds.tourSixthText));
    }

    /**
     * Adds four slides in either case. alternateTour picks which titles and images are used.
     */
    private void addTabletSlides() {
        if (getResources().getBoolean(R.bool.alternateTour)) {
            addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourSecondTitle,
                    ViewIds.tourSecondImage, StringIds.tourSecondText));
            addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourThirdTitle,
                    ViewIds.tourAlternateThirdImage, StringIds.tourThirdText));
            addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourFifthTitle,
                    ViewIds.tourSixthImage, StringIds.tourFifthText));
            addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tourSixthTitle,
                    ViewIds.tourFourthImage, StringIds.tourSixthText));
        } else {
            addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tabletTourFirstTitle,
                    ViewIds.tourSecondImage, StringIds.tourSecondText));
            addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tabletTourSecondTitle,
                    ViewIds.tourThirdImage, StringIds.tourThirdText));
            addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tabletTourThirdTitle,
                    ViewIds.tourAlternateFourthImage, StringIds.tourFeatureText));
            addSlide(SlideBuilder.build(ResourceIds.tourSlideLayout, StringIds.tabletTourFourthTitle,
                    ViewIds.tourSixthImage, StringIds.tourSixthText));
        }
    }

    @Override
    public final void setupPopup() {
        // Ends the tour the same way as the done button.
        finishTour();
    }

    @Override
    public final void onDonePressed() {
        finishTour();
    }

    @Override
    public final void resetModes() {

    }

    @Override
    public final void populateNotificationList() {

    }

    /**
     * autoLoginPending is set on every exit. Tracking and RESULT_OK happen only for tours opened
     * from login; otherwise the result is left at its default.
     */
    private void finishTour() {
        autoLoginPending = true;
        if (fromLogin) {
            new TourTracker(BaseActivity.currentActivityRef.get(), "app_tour").track(PrefKeys.TOUR_SHOWN);
            setResult(Activity.RESULT_OK);
        }
        finish();
    }
}
