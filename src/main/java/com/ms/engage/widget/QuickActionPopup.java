/*
 * Builds and shows a popup of tappable action items next to an anchor view, laid out either as a
 * horizontal row or as a vertical list. A single shared instance comes from obtain, which clears
 * the items from any earlier use. addItem inflates one view per item. showAtAnchor then measures
 * the content, picks the side of the anchor with more room, places an arrow under the anchor's
 * centre and chooses an entry animation. An item tap goes through QuickActionClickListener and
 * DismissRunnable, which set clicked and dismiss the popup.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;
import unnamed.TabSpec;

public final class QuickActionPopup extends BasePopupWindow implements PopupWindow.OnDismissListener {
   /**
    * Holds the same context as the base class; addItem reads the display density from it.
    */
   private Context context2;
   /**
    * Shared instance reused by obtain and cleared by dismissCurrent.
    */
   private static QuickActionPopup instance = null;
   public static final int ANIM_NONE = 0;
   public static final int ANIM_LEFT = 1;
   public static final int ANIM_RIGHT = 2;
   public static final int ANIM_CENTER = 3;
   public static final int ANIM_ALTERNATE = 4;
   public static final int ANIM_AUTO = 5;
   /**
    * Shares the value 1 with ANIM_LEFT, so it selects the left-side animations.
    */
   public static final int ANIM_TOP = 1;
   private View rootView;
   /**
    * 0 selects the horizontal layout and item views; any other value selects the vertical ones.
    */
   private int mode;
   private ViewGroup itemContainer;
   private ArrayList<TabSpec> items = new ArrayList<>();
   /**
    * Reset to false on each show, and set to true by DismissRunnable when an item is tapped.
    */
   boolean clicked;
   private DismissListener dismissListener;
   private ShowListener showListener;
   private int animationType;
   private ImageView arrowUp;
   private ImageView arrowDown;
   private LayoutInflater inflater;
   /**
    * itemCount counts action items, while insertIndex counts child views including separators, so
    * insertIndex is where the next view goes.
    */
   private int itemCount;
   private int insertIndex;
   private ScrollView scrollView;
   /**
    * Measured on the first show and reused afterwards; zero means it has not been measured yet.
    */
   private int popupWidth = 0;

   private static DismissListener getDismissListener(QuickActionPopup popup) {
      return popup.dismissListener;
   }

   /**
    * Inflating here sets the root as the content view, so the prepare call in showAtAnchor finds
    * it.
    */
   private QuickActionPopup(Context context, int mode) {
      super(context);
      this.context2 = context;
      this.mode = mode;
      this.inflater = (LayoutInflater)context.getSystemService("layout_inflater");
      if(mode == 0) {
         this.inflateLayout(ResourceIds.quickActionPopupHorizontal);
      } else {
         this.inflateLayout(ResourceIds.quickActionPopupVertical);
      }

      this.animationType = 5;
      this.itemCount = 0;
   }

   private QuickActionPopup(Context context) {
      this(context, 1);
      this.context2 = context;
   }

   /**
    * On first use, creates the popup in the given mode. Afterwards, returns the same instance with
    * its items and views cleared and the animation reset to automatic; from then on the mode
    * argument has no effect.
    */
   private static QuickActionPopup obtain(Context context, int mode) {
      if(instance == null) {
         instance = new QuickActionPopup(context, mode);
      } else {
         instance.animationType = 5;
         instance.itemCount = 0;
         instance.insertIndex = 0;
         if(instance.itemContainer != null) {
            instance.itemContainer.removeAllViews();
         }

         if(instance.items != null) {
            instance.items.clear();
         }
      }

      return instance;
   }

   private TabSpec getItem(int index) {
      return this.items.get(index);
   }

   private void inflateLayout(int layoutId) {
      // The layout must contain the item container, both arrows and the scroller, because later
      // steps use them without null checks.
      this.rootView = (ViewGroup)this.inflater.inflate(layoutId, null);
      this.itemContainer = (ViewGroup)this.rootView.findViewById(ViewIds2.actionItems);
      this.arrowDown = (ImageView)this.rootView.findViewById(ViewIds2.arrowDown);
      this.arrowUp = (ImageView)this.rootView.findViewById(ViewIds2.arrowUp);
      this.scrollView = (ScrollView)this.rootView.findViewById(ViewIds2.actionScroller);
      this.rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      this.setContentView(this.rootView);
   }

   private void setAnimationType(int animationType) {
      this.animationType = animationType;
   }

   private void setDismissListener(DismissListener listener) {
      this.dismissListener = listener;
   }

   private void showAtAnchor(View anchor) {
      // prepare throws if no content view is set, and applies the window flags before positioning
      // starts.
      this.prepare();
      this.clicked = false;
      boolean onTop = false;
      int[] location = new int[2];
      anchor.getLocationOnScreen(location);
      Rect anchorRect;
      // On one device model the anchor's bottom is extended by 50 px instead of 25, which pushes a
      // popup shown below the anchor further down.
      if(Build.MODEL.equalsIgnoreCase("Galaxy Nexus")) {
         anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight() + 50);
      } else {
         anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight() + 25);
      }

      // Measuring first gives the content height and, on the first show only, the width that
      // drives placement.
      this.rootView.measure(-2, -2);
      int rootHeight = this.rootView.getMeasuredHeight();
      if(this.popupWidth == 0) {
         this.popupWidth = this.rootView.getMeasuredWidth();
      }

      int screenWidth = this.windowManager.getDefaultDisplay().getWidth();
      int screenHeight = this.windowManager.getDefaultDisplay().getHeight();
      int xPos;
      // Horizontal placement works in three cases: shift left to keep the right edge on screen,
      // centre over an anchor wider than the popup, otherwise align the left edges. Example:
      // screen 1080, popup 400, anchor left 900 and width 100 gives 900 + 400 > 1080, so x = 900 -
      // 300 = 600.
      if(anchorRect.left + this.popupWidth > screenWidth) {
         xPos = anchorRect.left - (this.popupWidth - anchor.getWidth());
         if(xPos < 0) {
            xPos = 0;
         }
      } else if(anchor.getWidth() > this.popupWidth) {
         xPos = anchorRect.centerX() - this.popupWidth / 2;
      } else {
         xPos = anchorRect.left;
      }

      // This is the arrow's offset inside the popup; in the example above, the anchor centre 950
      // gives 350.
      int arrowPos = anchorRect.centerX() - xPos;
      int spaceAbove = anchorRect.top;
      int spaceBelow = screenHeight - anchorRect.bottom;
      int yPos;
      int arrowId;
      // The popup goes on the side with more room; equal space puts it below.
      if(spaceAbove > spaceBelow) {
         onTop = true;
      }

      if(onTop) {
         arrowId = ViewIds2.arrowDown;
         // When the content is taller than the space above, the popup sits 15 px from the top and
         // its scroller is shrunk to fit. Otherwise the popup's bottom meets the anchor's top; for
         // example, top 1500 and height 600 give y = 900.
         if(rootHeight > anchorRect.top) {
            yPos = 15;
            this.scrollView.getLayoutParams().height = anchorRect.top - anchor.getHeight();
         } else {
            yPos = anchorRect.top - rootHeight;
         }
      } else {
         arrowId = ViewIds2.arrowUp;
         yPos = anchorRect.bottom;
         // Below the anchor, the scroller is capped at the remaining screen height when the
         // content would overflow.
         if(rootHeight > spaceBelow) {
            this.scrollView.getLayoutParams().height = spaceBelow;
         }
      }

      ImageView shownArrow;
      if(arrowId == ViewIds2.arrowUp) {
         shownArrow = this.arrowUp;
      } else {
         shownArrow = this.arrowDown;
      }

      ImageView hiddenArrow;
      if(arrowId == ViewIds2.arrowUp) {
         hiddenArrow = this.arrowDown;
      } else {
         hiddenArrow = this.arrowUp;
      }

      // Both arrows are assumed to share the up arrow's measured width; the left margin centres
      // the shown arrow on arrowPos.
      int arrowWidth = this.arrowUp.getMeasuredWidth();
      shownArrow.setVisibility(View.VISIBLE);
      ViewGroup.MarginLayoutParams arrowParams = (ViewGroup.MarginLayoutParams)shownArrow.getLayoutParams();
      arrowParams.leftMargin = arrowPos - arrowWidth / 2;
      // INVISIBLE, unlike GONE, keeps the hidden arrow's space in the layout.
      hiddenArrow.setVisibility(View.INVISIBLE);
      // Screen x of the arrow's left edge, used only by the automatic animation choice.
      int arrowLeft = anchorRect.centerX() - this.arrowUp.getMeasuredWidth() / 2;
      switch(this.animationType) {
      case 1:
         if(onTop) {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopUpLeft);
         } else {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopDownLeft);
         }
         break;
      case 2:
         if(onTop) {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopUpRight);
         } else {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopDownRight);
         }
         break;
      case 3:
         if(onTop) {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopUpCenter);
         } else {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopDownCenter);
         }
         break;
      case 4:
         if(onTop) {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopUpAlternate);
         } else {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopDownAlternate);
         }
         break;
      case 5:
         // Pick the animation by the arrow's horizontal position on screen
         int quarterWidth = screenWidth / 4;
         // The left quarter of the screen picks the left animations, the middle half the centre
         // ones and the rest the right ones. Example: screen 1080 gives a quarter of 270; with
         // anchor centre 950 and a 20 px arrow, arrowLeft is 940, which is not below 810, so the
         // right styles apply.
         if(arrowLeft <= quarterWidth) {
            if(onTop) {
               this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopUpLeft);
            } else {
               this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopDownLeft);
            }
         } else if(arrowLeft > quarterWidth && arrowLeft < quarterWidth * 3) {
            if(onTop) {
               this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopUpCenter);
            } else {
               this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopDownCenter);
            }
         } else if(onTop) {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopUpRight);
         } else {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopDownRight);
         }
      }

      // With no gravity, xPos and yPos place the popup's top-left corner.
      this.popupWindow.showAtLocation(anchor, 0, xPos, yPos);
   }

   /**
    * Chooses the animation style by the same rules as showAtAnchor, but uses a caller-given x for
    * the arrow centre instead of the anchor's centre.
    */
   private void applyAnimation(int screenWidth, int requestedX, boolean onTop) {
      int arrowLeft = requestedX - this.arrowUp.getMeasuredWidth() / 2;
      switch(this.animationType) {
      case 1:
         if(onTop) {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopUpLeft);
         } else {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopDownLeft);
         }
         break;
      case 2:
         if(onTop) {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopUpRight);
         } else {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopDownRight);
         }
         break;
      case 3:
         if(onTop) {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopUpCenter);
         } else {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopDownCenter);
         }
         break;
      case 4:
         if(onTop) {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopUpAlternate);
         } else {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopDownAlternate);
         }
         break;
      case 5:
         int quarterWidth = screenWidth / 4;
         if(arrowLeft <= quarterWidth) {
            if(onTop) {
               this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopUpLeft);
            } else {
               this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopDownLeft);
            }
         } else if(arrowLeft > quarterWidth && arrowLeft < quarterWidth * 3) {
            if(onTop) {
               this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopUpCenter);
            } else {
               this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopDownCenter);
            }
         } else if(onTop) {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopUpRight);
         } else {
            this.popupWindow.setAnimationStyle(EngageResourceIdsPrimary.animationsPopDownRight);
         }
      }

   }

   /**
    * Handles the arrow the same way as showAtAnchor does, for a given arrow id and offset inside
    * the popup.
    */
   private void setArrowPosition(int arrowId, int arrowPos) {
      ImageView shownArrow;
      if(arrowId == ViewIds2.arrowUp) {
         shownArrow = this.arrowUp;
      } else {
         shownArrow = this.arrowDown;
      }

      ImageView hiddenArrow;
      if(arrowId == ViewIds2.arrowUp) {
         hiddenArrow = this.arrowDown;
      } else {
         hiddenArrow = this.arrowUp;
      }

      int arrowWidth = this.arrowUp.getMeasuredWidth();
      shownArrow.setVisibility(View.VISIBLE);
      ViewGroup.MarginLayoutParams arrowParams = (ViewGroup.MarginLayoutParams)shownArrow.getLayoutParams();
      arrowParams.leftMargin = arrowPos - arrowWidth / 2;
      hiddenArrow.setVisibility(View.INVISIBLE);
   }

   private void setShowListener(ShowListener listener) {
      // Registers this popup as the window's single dismiss listener, which replaces any listener
      // set earlier through setOnDismissListener.
      this.setOnDismissListener(this);
      this.showListener = listener;
   }

   /**
    * The icon must be a BitmapDrawable or the cast throws; its bitmap is tagged with the screen
    * density before being wrapped again.
    */
   private void addItem(TabSpec item, Drawable icon) {
      this.items.add(item);
      String title = item.title;
      Bitmap bitmap = ((BitmapDrawable)icon).getBitmap();
      bitmap.setDensity(this.context2.getResources().getDisplayMetrics().densityDpi);
      BitmapDrawable scaledIcon = new BitmapDrawable(bitmap);
      View itemView;
      if(this.mode == 0) {
         itemView = this.inflater.inflate(ResourceIds.actionItemHorizontal, null);
      } else {
         itemView = this.inflater.inflate(ResourceIds.actionItemVertical, null);
      }

      ImageView iconView = (ImageView)itemView.findViewById(ViewIds2.actionIcon);
      TextView titleView = (TextView)itemView.findViewById(ViewIds2.actionTitle);
      iconView.setImageDrawable(scaledIcon);
      // A null title hides the text view, so only the icon shows.
      if(title != null) {
         titleView.setText(title);
      } else {
         titleView.setVisibility(View.GONE);
      }

      // The position is the item's index among the items, taken before the count increases.
      final int position = this.itemCount;
      itemView.setOnClickListener(new QuickActionClickListener(this, position));
      itemView.setFocusable(true);
      itemView.setClickable(true);
      // Horizontal mode places a separator before every item except the first. With three items
      // the children are item, separator, item, separator, item, which leaves insertIndex at 5 and
      // itemCount at 3.
      if(this.mode == 0 && this.itemCount != 0) {
         View separator = this.inflater.inflate(ResourceIds.actionItemSeparator, null);
         separator.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
         separator.setPadding(5, 0, 5, 0);
         this.itemContainer.addView(separator, this.insertIndex);
         ++this.insertIndex;
      }

      this.itemContainer.addView(itemView, this.insertIndex);
      ++this.itemCount;
      ++this.insertIndex;
   }

   @Override
   public final void onDismiss() {
   }

   private void close() {
      this.dismiss();
   }

   /**
    * Dismisses and drops the shared instance, so the next obtain builds a new one with a fresh
    * layout.
    */
   private static void dismissCurrent() {
      if(instance != null) {
         instance.dismiss();
         instance = null;
      }

   }
}
