/*
 * Adjusts the compose screen to its bottom sheet's state. Expanded (3): pads the message list by
 * 320 dp, hides the input row and options, shows the sheet content and overlay, and locks portrait
 * (1). Hidden (5): shows the input row, pads the list by 80 dp, resets the sheet, frees the
 * orientation (-1) and hides the overlay. Sliding and other states do nothing.
 */
package com.ms.engage.ui;

import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

import com.ms.engage.utils.UiUtils;

final class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback
{
		final MAComposeScreen screen;

		SheetStateCallback(MAComposeScreen pSelf)
		{
			super();
			screen = pSelf;
		}

		public final void onSlide(@NonNull View view, float f)
		{
			
		}

		public final void onStateChanged(@NonNull View view, int i)
		{
			switch(i)
			{
			case 5:
				screen.findViewById(com.ms.engage.ViewIds2.input_layout).setVisibility(0);
				// Only the padding call is guarded by this null check; the reset, orientation and
				// overlay lines run either way.
				if(screen.messageList!=null)
					screen.messageList.setPadding(0,0,0, UiUtils.dpToPixels(screen.activityRef.get(), 80));
					screen.resetBottomSheet();
					screen.setRequestedOrientation(-1);
					screen.findViewById(com.ms.engage.ViewIds2.sheet_overlay).setVisibility(8);
				break;
			case 3:
				if(screen.messageList!=null)
				{
					screen.messageList.setPadding(0,0,0, UiUtils.dpToPixels(screen.activityRef.get(), 320));
					screen.messageList.invalidate();
				}
				screen.findViewById(com.ms.engage.ViewIds2.input_layout).setVisibility(4);
				screen.findViewById(com.ms.engage.ViewIds2.compose_options_view).setVisibility(8);
				screen.bottomSheetView.findViewById(com.ms.engage.ViewIds2.sheet_header).setBackgroundResource(com.ms.engage.ViewIds.sheet_header_background);
				screen.bottomSheetView.findViewById(com.ms.engage.ViewIds2.sheet_content).setVisibility(view.VISIBLE);
				screen.setRequestedOrientation(1);
				screen.findViewById(com.ms.engage.ViewIds2.sheet_overlay).setVisibility(view.VISIBLE);
				break;
			default:
				break;
			}
	}
}
