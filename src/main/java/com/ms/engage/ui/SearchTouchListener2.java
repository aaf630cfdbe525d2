/*
 * Turns search on for the projects list at every touch, returning false so the touch is not
 * consumed and normal view handling continues.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener2  implements View.OnTouchListener {

 final ProjectsListView listView;

 SearchTouchListener2(ProjectsListView projectsListView)
 {
     listView = projectsListView;
 }

 @Override
 public final boolean onTouch(View view, MotionEvent event)
 {
     listView.setSearchEnabled(true);
     return false;
 }
}
