/*
 * Activity built on Engage that sets its own logo image and header background color, leaving
 * onCreate to the parent.
 */
package com.ms.attune;

import android.os.Bundle;
import android.widget.ImageView;

import com.ms.engage.Engage;

public class Attune extends Engage {

    private String logTag = "Attune";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void setupViews() {
        // set logo icon
        ImageView appIcon = findViewById(R.id.appLogo);
        appIcon.setImageResource(R.drawable.attunelogo);

        //Changing color
        findViewById(R.id.top_layout_home).setBackgroundResource(R.color.logocolor);

    }
}
