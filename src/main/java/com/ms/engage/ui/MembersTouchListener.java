/*
 * Touch listener that hides the screen's keyboard on every touch and returns false so the touched
 * view still handles the event.
 */
package com.ms.engage.ui;

import android.view.MotionEvent;
import android.view.View;

final class MembersTouchListener implements View.OnTouchListener{

  final ProjectMembersScreen view;
  
  MembersTouchListener(ProjectMembersScreen projectmembersscreen)
  {
      super();
      view = projectmembersscreen;
  }

  @Override
  public final boolean onTouch(View view1, MotionEvent motionevent)
  {
      view.hideKeyboard();
      return false;
  }
}
