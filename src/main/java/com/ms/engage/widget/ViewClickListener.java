/*
 * Declares a callback that receives the clicked View.
 */
package com.ms.engage.widget;

import android.view.View;

public interface ViewClickListener {
    void onViewClicked(View view);
}
