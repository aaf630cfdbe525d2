/*
 * Preview screen for a post. It shows a titled toolbar with back navigation and reveals the photo
 * and footer sections only when the launching intent asks for them. The toolbar's home button and
 * the back key both go through resetModes, which sets leavingScreen and finishes.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;

public class PostPreview extends EngageBaseActivity
{
    private ToolbarManager toolbarHelper;
    /**
     * Static, so each new instance overwrites the reference left by the previous one.
     */
    private static WeakReference<PostPreview> activityRef;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.post_preview_layout);
        activityRef = new WeakReference<PostPreview>(this);
        setupPopup();

        Bundle extra = getIntent().getExtras();

        // Each section shows only when its key is present and true; an intent with no extras
        // closes the preview.
        if(extra != null){
            if(extra.containsKey(PrefKeys.EXTRA_SHOW_PHOTO) && extra.getBoolean(PrefKeys.EXTRA_SHOW_PHOTO))
                findViewById(ViewIds2.photo_layout).setVisibility(View.VISIBLE);

            if(extra.containsKey(PrefKeys.EXTRA_SHOW_FOOTER) && extra.getBoolean(PrefKeys.EXTRA_SHOW_FOOTER))
                findViewById(ViewIds2.footer_layout).setVisibility(View.VISIBLE);
        }else{
            leavingScreen = true;
            finish();
        }
    }

    private void setupPopup() {
        Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);

        toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
        toolbarHelper.clearActions();
        String title = getString(StringIds.post_preview_title);
        toolbarHelper.setTitleWithBack(title, (AppCompatActivity)activityRef.get(), true);
        toolbarHelper.setTitleColor(ColorIds.title_text_color);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            resetModes();
        }

        // The home press still reaches the superclass after finishing.
        return super.onOptionsItemSelected(item);
    }

    private void resetModes() {
        leavingScreen =true;
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
                resetModes();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
