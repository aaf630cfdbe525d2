// Stand-in for the image-loading library's fade-in displayer (Universal Image Loader's FadeInBitmapDisplayer, renamed
// `unnamed.FadeInAnimator` by the first commit; not served): fades a view in over the given time.
package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

public final class FadeInAnimator {

    private FadeInAnimator() {
    }

    public static void animate(View view, int durationMillis) {
        if (view == null) return;
        AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
        fadeImage.setDuration(durationMillis);
        fadeImage.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(fadeImage);
    }
}
