package com.ms.engage.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The content of a team tab that has no module of its own: an empty page.
 */
public class EmptyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
