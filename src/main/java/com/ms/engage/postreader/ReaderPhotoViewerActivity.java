/*
 * Full-screen pager for the images of a reader post. The image URL and post content come from the
 * saved state after recreation and from the launching intent otherwise. ContentParser turns the
 * content into a UrlList, and the opened image is put first if the parsed list lacks it. The list
 * is then handed to the single lazily created PhotoPagerAdapter. When state is saved, the URL of
 * the page being viewed is stored as "image_url", so recreation reopens the pager on that image.
 */
package com.ms.engage.postreader;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.ui.EngageBaseActivity;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.widget.MAViewPager;

public class ReaderPhotoViewerActivity extends EngageBaseActivity {

    MAViewPager viewPager;
    TextView counter;
    boolean barsHidden;

    private PhotoPagerAdapter pagerAdapter;

    // Data
    private String imageUrl;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceIds.readerPhotoViewer);

        viewPager = (MAViewPager) findViewById(ViewIds2.photoViewPager);
        counter = (TextView) findViewById(ViewIds2.photoCounterText);

        // Saved state is preferred over the intent, so after recreation imageUrl is the page last
        // viewed rather than the one first opened.
        if (savedInstanceState != null) {
            imageUrl = savedInstanceState.getString("image_url");
            content = savedInstanceState.getString("content");
        } else {
            if (getIntent() != null) {
                imageUrl = getIntent().getStringExtra("image_url");
                content = getIntent().getStringExtra("content");
            }
        }

        // Set up ViewPager
        viewPager.setPageTransformer(false, new PageTransformer(TransitionStyle.DEFAULT));
        // Passing resetModes() here creates the adapter before any URLs are set.
        viewPager.setOnPageChangeListener(new PhotoPageChangeListener(this));
        viewPager.setAdapter(resetModes());

        // Parse content for URLs
        UrlList list;
        // Empty or null content gives an empty UrlList rather than being parsed.
        if (TextUtils.isEmpty(content)) {
            list = new UrlList(false);
        } else {
            list = new ContentParser(content).parse();
        }

        // Prepending only a missing URL avoids a duplicate page. For example, content yielding [B,
        // C] with imageUrl A gives [A, B, C], while imageUrl B leaves [B, C] as it is.
        if (!TextUtils.isEmpty(imageUrl) && !list.containsUrl(imageUrl)) {
            list.prependUrl(imageUrl);
        }

        resetModes().updateUrls(list, imageUrl);

    }

    private void setupPopup() {
        UrlList list;
        // Repeats the URL-list build from onCreate using the current imageUrl and content.
        if (TextUtils.isEmpty(content)) {
            list = new UrlList(false);
        } else {
            list = new ContentParser(content).parse();
        }

        if (!TextUtils.isEmpty(imageUrl) && !list.containsUrl(imageUrl)) {
            list.prependUrl(imageUrl);
        }

        resetModes().updateUrls(list, imageUrl);
    }

    private PhotoPagerAdapter resetModes() {
        // Creates the adapter once; every later call returns the same instance.
        if (pagerAdapter == null)
            pagerAdapter = new PhotoPagerAdapter(this, getSupportFragmentManager());
        return pagerAdapter;
    }

    private boolean populateNotificationList() {
        // Only checks for an adapter, unlike resetModes, which would create one.
        return pagerAdapter != null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (populateNotificationList()) {
            // The current page's URL overwrites the opened URL, so recreation restores the page
            // the user was viewing.
            outState.putString("image_url", resetModes().getUrlAt(viewPager.getCurrentItem()));
        }
        outState.putString("content", content);

        super.onSaveInstanceState(outState);
    }

    final int populateMessageList() {
        // Reports 0 pages before the adapter exists.
        if (populateNotificationList()) {
            return resetModes().getCount();
        }
        return 0;
    }

    void updateCounter(int currentItem) {
        // The counter changes only when checkActivityState returns false and there is more than
        // one page. For example, item 0 of 3 shows "1/3".
        if (!UiUtils.checkActivityState(this)) {
            if (populateChatList()) {
                String num = (currentItem + 1) + "/" + populateMessageList();
                // Skips setText when the text already matches, so an unchanged position does not
                // reset the view.
                if (num.equals(counter.getText())) return;
                counter.setText(num);
            }
        }
    }

    final boolean populateChatList() {
        // A single page or none gives false, which keeps the counter logic off.
        return populateMessageList() > 1;
    }

    private void checkTermsOfService() {
        // barsHidden is flipped only under the same conditions that allow counter updates.
        if (!UiUtils.checkActivityState(this)) {
            if (populateChatList()) {
                counter.clearAnimation();
                barsHidden = !barsHidden;
            }
        }
    }
}
