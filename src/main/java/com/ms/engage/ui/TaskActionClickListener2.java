/*
 * Click handler bound to one item id and type. On click it sets finishRequested on the
 * AdvancedTaskDetails screen, then opens that screen's comment dialog with the "Finish" action.
 */
package com.ms.engage.ui;

import android.view.View;

final class TaskActionClickListener2
    implements android.view.View.OnClickListener
{

    TaskActionClickListener2(AdvancedTaskDetails advancedtaskdetails, String s, String s1)
    {
        details = advancedtaskdetails;
        itemId = s;
        itemType = s1;
    }

    public final void onClick(View view)
    {
        details.finishRequested = true;
        details.showCommentDialog("Finish", itemId, itemType);
    }

    final AdvancedTaskDetails details;
    final String itemId;
    final String itemType;
}
