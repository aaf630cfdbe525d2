/*
 * Static helpers shared by the app's screens. They build small HTML fragments (font colors, bold
 * names, anchor links) that toLinkSpannable or toColoredLinkSpannable later turn into clickable
 * spans. They also create and place option dialogs, popups, confirm, report, rename and reaction
 * dialogs, and map presence codes, file types and emoticon names to drawable ids. Most formatters
 * read the signed-in user's id and name from Engage's static fields, and localize their verbs
 * through BaseActivity.currentActivity when it still holds an activity, using English literals
 * otherwise. Two static counters keep color-cycle positions across calls. The one-line methods at
 * the end forward to the helpers above under the names callers use.
 */
package com.ms.engage.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.AttrIds;
import com.ms.engage.ColorIds;
import com.ms.engage.DimenIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.DrawableIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.ui.AssociateLocationView;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.ui.BaseFeedListActivity;
import com.ms.engage.ui.BaseWebView;
import com.ms.engage.ui.ColleagueProfileView;
import com.ms.engage.ui.DirectMessagesListView;
import com.ms.engage.ui.DocumentCommentListView;
import com.ms.engage.ui.FeedsList;
import com.ms.engage.ui.GifListActivity;
import com.ms.engage.ui.MAChatListView;
import com.ms.engage.ui.PostCommentListView;
import com.ms.engage.ui.ProjectWallScreen;
import com.ms.engage.ui.ResourceStringAdapter;
import com.ms.engage.widget.ColorUrlSpan;
import com.ms.engage.widget.FilterPopupWindow;
import com.ms.engage.widget.LinkUrlSpan;
import com.ms.engage.widget.recycler.DividerItemDecoration;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.IndexFastScrollRecyclerView;
import com.ms.engage.widget.shared.CustomTabFallback;
import com.ms.engage.widget.shared.CustomTabsBroadcastReceiver;
import com.ms.engage.widget.shared.CustomTabsHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ErrorLogger;
import unnamed.BaseItem;
import unnamed.AllTypeFeed;
import unnamed.Attachment;
import unnamed.ChatDataManager;
import unnamed.Message2;
import unnamed.LabelStrings;
import unnamed.ChatThread;
import unnamed.DocumentCache;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.MessageItem;
import unnamed.ColleagueCache;
import unnamed.Announcement;
import unnamed.Conversation;
import unnamed.AppConstants;
import unnamed.LinkClickableSpan;
import unnamed.SpannableText;
import unnamed.QueryBuilder;
import unnamed.MentionUser;
import unnamed.RequestProcessor;

/**
 * All members are static, so the class is never instantiated; its only mutable state is the two
 * cycle counters, shared by every caller in the process.
 */
public final class UiUtils {

	/**
	 * Action codes stored as the offset of QueryBuilder menu entries by addAnnouncementOptions and
	 * addActionItems; whatever handles a tapped entry tells the actions apart by these values, so
	 * changing one changes the meaning of existing entries. No constant is declared for 104.
	 */
	public static final int ACTION_ONE = 101;
	public static final int ACTION_TWO = 102;
	public static final int ACTION_THREE = 103;

	public static final int ACTION_FIVE = 105;
	public static final int ACTION_SIX = 106;
	public static final int ACTION_SEVEN = 107;
	public static final int ACTION_EIGHT = 108;

	/**
	 * Position used by nextIconIndex; starting at -1 lets the first call's increment land on 0.
	 */
	private static int colorCycleIndex = -1;

	/**
	 * Next index into cycleColorResIds for nextCycleColor; it advances after each read and goes
	 * back to 0 once it reaches the array length.
	 */
	private static int colorCycleIndexAlt = 0;

	/**
	 * Ten color resource ids handed out in turn by nextCycleColor; the wrap test reads the array
	 * length, so adding entries only lengthens the cycle.
	 */
	private static final int[] cycleColorResIds = { ColorIds.cycle_color_1,
			ColorIds.cycle_color_2, ColorIds.cycle_color_3, ColorIds.cycle_color_4, ColorIds.cycle_color_5,
			ColorIds.cycle_color_6, ColorIds.cycle_color_7, ColorIds.cycle_color_8, ColorIds.cycle_color_9,
			ColorIds.cycle_color_10, };

	/**
	 * Fourteen color resource ids read by position through getMappedColor; an index outside 0..13
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] mappedColorResIds = { ColorIds.mapped_color_1,
			ColorIds.mapped_color_2, ColorIds.mapped_color_3, ColorIds.mapped_color_4, ColorIds.mapped_color_5,
			ColorIds.mapped_color_6, ColorIds.mapped_color_7, ColorIds.mapped_color_8, ColorIds.mapped_color_9,
			ColorIds.mapped_color_10, ColorIds.mapped_color_11, ColorIds.mapped_color_12, ColorIds.mapped_color_13,
			ColorIds.mapped_color_14 };

	/**
	 * Fourteen color resource ids indexed by getIndexedColor with values from nextIconIndex; the
	 * last two slots repeat the first and eighth entries, so positions 12 and 13 give the same
	 * colors as 0 and 7.
	 */
	private static final int[] indexedIconResIds = { ColorIds.indexed_color_1,
			ColorIds.indexed_color_2, ColorIds.indexed_color_3, ColorIds.indexed_color_4, ColorIds.indexed_color_5,
			ColorIds.indexed_color_6, ColorIds.indexed_color_7, ColorIds.indexed_color_8, ColorIds.indexed_color_9,
			ColorIds.indexed_color_10, ColorIds.indexed_color_11, ColorIds.indexed_color_12, ColorIds.indexed_color_1,
			ColorIds.indexed_color_8 };

	/**
	 * The arguments reach senderLink in swapped order, so s is the display name and s2 the id: s
	 * "Ann" and s2 "7" give an anchor with href 'senderId/7-Ann' inside the dark font tag.
	 */
	public static String formatSenderName(String s, String s2) {
		
		StringBuilder html = new StringBuilder();
		html.append("<font color='3355443'>");
		html.append(senderLink(s2, s));
		html.append("</font>");

		return html.toString();
	}

	/**
	 * Null is turned into the empty string and returned without tags, so callers never get an
	 * empty font element; other text is wrapped unescaped, so any markup in it is parsed later by
	 * Html.fromHtml.
	 */
	public static String formatDarkText(String text) {
		if (text == null) {
			text = "";
		}

		if (text.isEmpty()) {
			return text;
		}
		StringBuilder html = new StringBuilder();

		html.append("<font color='3355443'>");
		html.append(text);
		html.append("</font>");
		return html.toString();
	}

	/**
	 * s is the sender name, s3 its id, s2 the project name and s4 the project id; an empty project
	 * name leaves only the sender anchor. s2 is read with length() before anything else, so a null
	 * project name throws NullPointerException.
	 */
	public static String formatSenderInProject(String s, String s2, String s3, String s4) {
		String s5;
		if (s2.length() > 0) {
			StringBuilder stringbuilder = new StringBuilder();
			stringbuilder.append("<font color='").append("3355443").append("'>");
			stringbuilder.append(senderLink(s3, s));
			stringbuilder.append("</font>");
			// The connecting word uses color value 0 and is an English literal, not a string
			// resource, so it is not translated.
			stringbuilder.append(" ").append("<font color='").append("0").append("'>").append("in");
			stringbuilder.append("</font>");
			stringbuilder.append(" ").append("<font color='").append("3355443").append("'>");
			stringbuilder.append(projectLink(s4, s2));
			stringbuilder.append("</font>");
			s5 = stringbuilder.toString();
		} else {
			s5 = "<font color='3355443'>" + senderLink(s3, s) + "</font>";
		}
		return s5;
	}

	/**
	 * Same shape as formatSenderInProject with 'to' and recipientLink; the recipient anchor
	 * carries both the id and the escaped name in its href, while the project anchor carries only
	 * the id.
	 */
	public static String formatSenderToRecipient(String s, String s2, String s3, String s4) {
		String s5;
		if (s2.length() > 0) {
			StringBuilder stringbuilder = new StringBuilder();
			stringbuilder.append("<font color='").append("3355443").append("'>");
			stringbuilder.append(senderLink(s3, s));
			stringbuilder.append("</font>");
			stringbuilder.append(" ").append("<font color='").append("0").append("'>").append("to");
			stringbuilder.append("</font>");
			stringbuilder.append(" ").append("<font color='").append("3355443").append("'>");
			stringbuilder.append(recipientLink(s4, s2));
			stringbuilder.append("</font>");
			s5 = stringbuilder.toString();
		} else {
			s5 = "<font color='3355443'>" + senderLink(s3, s) + "</font>";
		}
		return s5;
	}

	/**
	 * Passes 0 as the adapter color argument; otherwise identical to createColoredOptionsDialog.
	 */
	public static Dialog createOptionsDialog(int as[], Context context,
			android.widget.AdapterView.OnItemClickListener onitemclicklistener) {
		return UiUtils.createColoredOptionsDialog(as, context, onitemclicklistener, 0);
	}

	/**
	 * Builds an untitled, cancelable dialog whose list has one row per string resource id in is,
	 * rendered by ResourceStringAdapter with color argument i. The item listener receives the row
	 * position, so callers map it back to their own array. The dialog is returned unshown.
	 */
	public static Dialog createColoredOptionsDialog(int[] is, Context context, AdapterView.OnItemClickListener onItemClickListener, int i) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// A transparent window background lets the inflated layout's own background show instead
		// of the default dialog frame.
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);

		dialog.setContentView(ResourceIds.options_dialog);

		ResourceStringAdapter resourcestringadapter = new ResourceStringAdapter(
				context, is,i);
		ListView listview = dialog.findViewById(ViewIds2.options_list);
		listview.setAdapter(resourcestringadapter);
		listview.setOnItemClickListener(onItemClickListener);

		return dialog;
	}

	/**
	 * Sizes a focusable popup list from the text s: its width measured with a default Paint plus
	 * 100 goes through Utility.dpToPixels, so a measured 60 becomes 160 in dp terms and then
	 * pixels. The popup is returned unshown, with outside touches enabled, the popup background
	 * and a touch interceptor bound to this popup.
	 */
	public static PopupWindow createOptionsPopup(int is[], Context context,
			android.widget.AdapterView.OnItemClickListener onitemclicklistener,
			String s) {
		// A fresh Paint uses its default text size rather than the list's, so the measured width
		// is only an estimate of the rendered text.
		Paint paint = new Paint();
		float width = paint.measureText(s);
		// Popup width follows the length of the text
		int width_actual = Utility.dpToPixels(context, (int) width + 100);

		View view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				ResourceIds.options_popup, null);
		view.getLayoutParams();
		PopupWindow popupwindow = new PopupWindow(view, width_actual,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		ListView listview = view.findViewById(ViewIds2.options_list);
		ResourceStringAdapter resourcestringadapter = new ResourceStringAdapter(
				context, is, ColorIds.popup_text);
		listview.setAdapter(resourcestringadapter);
		listview.setOnItemClickListener(onitemclicklistener);
		popupwindow.setOutsideTouchable(true);
		Drawable drawable = ContextCompat.getDrawable(context,
				ViewIds.popup_bg);
		popupwindow.setBackgroundDrawable(drawable);
		popupwindow.setTouchable(true);
		popupwindow.setTouchInterceptor(new PopupOutsideTouchListener(
				popupwindow));
		return popupwindow;
	}

	/**
	 * Shows the filter layout in a FilterPopupWindow 40 pixels narrower than the display, for
	 * example 1040 on a 1080-pixel screen. FilterPopupWindow positions the content against the
	 * anchor using the full display width and height. The returned window is already visible.
	 */
	public static PopupWindow showFilterPopup(View view, Context context) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		width = width - 40;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(
				ResourceIds.filter_popup, null, false);
		FilterPopupWindow filterpopupwindow = new FilterPopupWindow(
				popupView, width);
		filterpopupwindow.setOutsideTouchable(true);
		// An empty BitmapDrawable gives the window a background with no visible content.
		filterpopupwindow.setBackgroundDrawable(new BitmapDrawable());
		filterpopupwindow.setTouchable(true);
		filterpopupwindow
				.setAnimationStyle(EngageResourceIdsPrimary.popup_animation);
		filterpopupwindow
				.setTouchInterceptor(new PopupDismissOnTouchListener(
						filterpopupwindow));
		FilterPopupWindow.positionContent(context, popupView, view, context.getResources()
				.getDisplayMetrics().widthPixels, context.getResources()
				.getDisplayMetrics().heightPixels);
		filterpopupwindow.showAtAnchor(view, 1, 3, true);
		return filterpopupwindow;
	}

	/**
	 * Code 3 selects the online text color, except that a status text of 'On mobile' or 'Online on
	 * mobile' (any case) picks the mobile color. Code 6 gives away, code 4 busy, and every other
	 * code offline. s is read only under code 3, where a null value throws.
	 */
	public static int getStatusTextColor(Context context, String s, byte byte0) {
		if (byte0 == 3)
			if (s.equalsIgnoreCase("On mobile")
					|| s.equalsIgnoreCase("Online on mobile"))
				return context.getResources().getColor(
						ColorIds.status_mobile);
			else
				return context.getResources().getColor(
						ColorIds.status_online);
		if (byte0 == 6)
			return context.getResources().getColor(
					ColorIds.status_away);
		if (byte0 == 4)
			return context.getResources().getColor(
					ColorIds.status_busy);
		else
			return context.getResources().getColor(
					ColorIds.status_offline);
	}

	/**
	 * Same branching as getStatusTextColor but for the dot background. A mobile status text under
	 * code 3 gets status_bg_default, the same color other codes fall back to; it does not get a
	 * color of its own.
	 */
	public static int getStatusDotColor(Context context, String s, byte byte0) {
		if (byte0 == 3) {
			if (s.length() != 0
					&& (s.equalsIgnoreCase("On mobile") || s
							.equalsIgnoreCase("Online on mobile")))
				return context.getResources().getColor(
						ColorIds.status_bg_default);
			else
				return context.getResources().getColor(
						ColorIds.status_bg_online);
		} else if (byte0 == 6)
			return context.getResources().getColor(
					ColorIds.status_bg_away);
		else if (byte0 == 4)
			return context.getResources().getColor(
					ColorIds.status_bg_busy);
		else
			return context.getResources().getColor(
					ColorIds.status_bg_default);
	}

	/**
	 * Shows a yes/no prompt whose three buttons all report to the activity, so the activity must
	 * implement View.OnClickListener or the casts throw ClassCastException. The yes and no buttons
	 * carry their string resource ids as tags so one handler can tell them apart; the close button
	 * has no tag.
	 */
	public static Dialog showTwoButtonDialog(final Activity activity) {
		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(ResourceIds.two_button_dialog);

		Button button = dialog.findViewById(ViewIds2.btn_first);
		button.setOnClickListener((View.OnClickListener) activity);

		Button button1 = dialog.findViewById(ViewIds2.btn_second);
		button1.setOnClickListener((View.OnClickListener) activity);

		TextView textview = dialog.findViewById(ViewIds2.dialog_text);

		dialog.findViewById(ViewIds2.btn_close).setOnClickListener((View.OnClickListener) activity);

		button.setText(activity.getString(StringIds.option_yes));
		button1.setText(activity.getString(StringIds.option_no));

		button.setTag(Integer
				.valueOf(StringIds.option_yes));
		button1.setTag(Integer
				.valueOf(StringIds.option_no));

		textview.setText(activity
				.getString(StringIds.dialog_prompt));

		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		dialog.show();

		WindowManager.LayoutParams layoutparams = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		layoutparams.copyFrom(window.getAttributes());
		// -1 and -2 are the MATCH_PARENT and WRAP_CONTENT values, so after show the dialog spans
		// the screen width and fits its content height.
		layoutparams.width = -1;
		layoutparams.height = -2;
		window.setAttributes(layoutparams);
		return dialog;
	}

	/**
	 * Without a colleague, the text alone decides: 'Online', 'Offline' and 'Busy' match by name,
	 * the two mobile phrasings give the mobile icon, and anything else, including an empty string,
	 * gives offline, so the away icon is reached only through a colleague's code 6. With a
	 * colleague the text argument is ignored and the same rules as getStatusIcon apply.
	 */
	public static int getStatusIconForText(String s, Colleague colleague) {
		if (colleague == null) {
			if (s.equalsIgnoreCase("Online"))
				return ViewIds.status_online;
			if (s.equalsIgnoreCase("Offline"))
				return ViewIds.status_offline;
			if (s.equalsIgnoreCase("Busy"))
				return ViewIds.status_busy;
			if (s.length() == 0
					|| (!s.equalsIgnoreCase("On mobile") && !s
							.equalsIgnoreCase("Online on mobile")))
				return ViewIds.status_offline;
			else
				return ViewIds.status_mobile;
		}
		byte byte0 = colleague.statusType;
		String s1 = colleague.statusText;
		if (byte0 == 3) {
			if (s1.length() != 0
					&& (s1.equalsIgnoreCase("On mobile") || s1
							.equalsIgnoreCase("Online on mobile")))
				return ViewIds.status_mobile;
			else
				return ViewIds.status_online;
		}
		if (byte0 == 6)
			return ViewIds.status_away;
		if (byte0 == 4)
			return ViewIds.status_busy;
		else
			return ViewIds.status_offline;
	}

	/**
	 * For app types 0-3 and 5, only the first view of the array gets the header color, because the
	 * loop stops after index 0. Types 4, 6 and any other value change nothing. A null entry or
	 * null context is skipped, but an empty array throws on index 0.
	 */
	public static void applyHeaderBackground(Context context, View aview[]) {
		int i = EngageApp.loadAppType();
		switch (i) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 5:
			for (int j = 0; j <= 0; j++) {
				View view = aview[j];
				if (view != null && context != null) {
					view.setBackgroundColor(context.getResources().getColor(
							ColorIds.header_bg));
				}
			}

			return;

		case 4:
		default:
			return;
		}
	}

	/**
	 * s is compared with four localized type names first, which give the _alt icons, and only then
	 * with the single letters I, U, F and R, which give the plain icons. If a localized name
	 * equals one of those letters, the alt icon wins. Unmatched text returns null, and a null s
	 * throws.
	 */
	public static Drawable getTypeDrawable(Context context, String s) {
		Resources resources = context.getResources();
		Drawable drawable = null;
		if (s.equalsIgnoreCase(resources.getString(StringIds.type_i)))
			drawable = ContextCompat.getDrawable(context,
					ViewIds.ic_type_i_alt);
		else if (s.equalsIgnoreCase(resources.getString(StringIds.type_u)))
			drawable = ContextCompat.getDrawable(context,
					ViewIds.ic_type_u_alt);
		else if (s.equalsIgnoreCase(resources.getString(StringIds.type_f)))
			drawable = ContextCompat.getDrawable(context,
					ViewIds.ic_type_f_alt);
		else if (s.equalsIgnoreCase(resources.getString(StringIds.type_r)))
			drawable = ContextCompat.getDrawable(context,
					ViewIds.ic_type_r_alt);
		else if (s.equalsIgnoreCase("I"))
			drawable = ContextCompat.getDrawable(context,
					ViewIds.ic_type_i);
		else if (s.equalsIgnoreCase("U"))
			drawable = ContextCompat.getDrawable(context,
					ViewIds.ic_type_u);
		else if (s.equalsIgnoreCase("F"))
			drawable = ContextCompat.getDrawable(context,
					ViewIds.ic_type_f);
		else if (s.equalsIgnoreCase("R"))
			drawable = ContextCompat.getDrawable(context,
					ViewIds.ic_type_r);
		return drawable;
	}

	/**
	 * recipientIndexes is a comma-separated list of positions into recipientNames. Each position
	 * is parsed and kept only if in range, so '0,2,9' with three names keeps names 0 and 2. A
	 * token that is not an integer throws NumberFormatException.
	 */
	public static String getRecipientSummary(MessageItem messageitem, boolean flag) {
		Vector<String> exceptionVector = Utility.tokenize(messageitem.recipientIndexes, ",");
		ArrayList<String> arraylist = new ArrayList<String>();
		for (int i = 0; i < exceptionVector.size(); i++) {
			int j = Integer.parseInt(exceptionVector.get(i) + "");
			if (messageitem.recipientNames.size() > j)
				arraylist.add(messageitem.recipientNames.get(j));
		}

		// No names gives an empty string and one name gives that name alone; two or more give the
		// first name and '+N', where N counts the others.
		if (arraylist.size() != 0) {
			if (arraylist.size() == 1) {
				return arraylist.get(0);
			}
			// With flag set, the long-list shortening below is skipped.
			if (flag)
				return arraylist.get(0) + ", +" + (arraylist.size() - 1);

			// Long lists shorten the first name
			if (arraylist.size() >= 5) {
				String name = arraylist.get(0);

				// Names longer than six characters keep five and an ellipsis: 'Jonathan' with six
				// others becomes 'Jonat... , +6', with a space before the comma that the shorter
				// form lacks.
				if (name.length() > 6) {
					name = name.substring(0, 5) + "...";
				}
				return name + " , +" + (arraylist.size() - 1);
			} else {
				return arraylist.get(0) + ", +" + (arraylist.size() - 1);
			}

		}
		return "";
	}

	/**
	 * Builds the confirm layout with OK and cancel listeners bound to this dialog (and, for OK,
	 * the activity), and shows it only while the activity is alive. A dialog for a finishing or
	 * destroyed activity is still returned, unshown.
	 */
	public static Dialog showConfirmDialog(Activity activity) {
		final Dialog f_dialog = new AppCompatDialog(activity, EngageResourceIdsPrimary.dialog_theme);
		f_dialog.setContentView(ResourceIds.confirm_dialog);
		f_dialog.findViewById(ViewIds2.btn_ok).setOnClickListener(new ConfirmOkClickListener(f_dialog, activity));
		f_dialog.findViewById(ViewIds2.btn_cancel).setOnClickListener(new DialogCancelListener(f_dialog));
		f_dialog.setOnShowListener(new ConfirmButtonsShowListener((AppCompatDialog) f_dialog));
		if (isActivityAlive(activity)) {
			f_dialog.show();
		}
		return f_dialog;
	}

	/**
	 * Returns a color resource id, not a resolved color. Calls 1 to 10 return entries 0 to 9, and
	 * call 11 wraps back to entry 0, because the reset test runs before the read.
	 */
	public static int nextCycleColor() {
		int color = 0;
		try {
			if(colorCycleIndexAlt>cycleColorResIds.length-1||colorCycleIndexAlt>=cycleColorResIds.length){
				colorCycleIndexAlt=0;
			}
			color = cycleColorResIds[colorCycleIndexAlt];
			colorCycleIndexAlt++;

		} catch (Exception e) {
			colorCycleIndexAlt = 0;
			color = cycleColorResIds[colorCycleIndexAlt];
			colorCycleIndexAlt++;
		}

		return color;
	}

	/**
	 * The reset test runs before the increment, so each returned value stays within 0..13 and can
	 * index indexedIconResIds through getIndexedColor. The first call in a process returns 0.
	 */
	public static int nextIconIndex() {
		try {
			if(colorCycleIndex>indexedIconResIds.length-1||colorCycleIndex>=indexedIconResIds.length-1){
				colorCycleIndex=0;
			}
			colorCycleIndex++;
		} catch (Exception e) {
			colorCycleIndex = 0;
			colorCycleIndex++;
		}

		return colorCycleIndex;
	}

	/**
	 * No bounds check; callers must pass 0..13, normally a value from nextIconIndex.
	 */
	public static int getIndexedColor(int index) {

		return indexedIconResIds[index];
	}

	private static int getMappedColor(int index) {

		return mappedColorResIds[index];
	}

	public static int getStatusIcon(Colleague colleague) {

		byte byte0 = colleague.statusType;
		String s2 = colleague.statusText;
		if (byte0 == 3) {
			if (s2.length() != 0
					&& (s2.equalsIgnoreCase("On mobile") || s2
							.equalsIgnoreCase("Online on mobile")))
				return ViewIds.status_mobile;
			else
				return ViewIds.status_online;
		}

		if (byte0 == 6)
			return ViewIds.status_away;

		if (byte0 == 4)
			return ViewIds.status_busy;
		else
			return ViewIds.status_offline;

	}

	/**
	 * A zero duration with fill-after applies the target alpha at once and keeps it after the
	 * animation ends, so this sets a view's opacity through the animation system rather than
	 * fading it.
	 */
	public static AlphaAnimation createAlphaAnimation(Float f, Float f1) {
		AlphaAnimation alphaanimation = new AlphaAnimation(f, f1);
		alphaanimation.setDuration(0L);
		alphaanimation.setFillAfter(true);
		return alphaanimation;
	}

	/**
	 * App type 6 gets the alternate notification icon; every other type gets the default one.
	 */
	public static int getNotificationIcon() {
		int appType = EngageApp.loadAppType();

		int notificationIcon = 0;
		switch (appType) {
			case 6:
				notificationIcon = ViewIds.notification_icon_alt;
				break;
			default:
				notificationIcon = ViewIds.notification_icon;
				break;
		}
		return notificationIcon;
	}

	/**
	 * Prefixes the label with two spaces and lays an ImageSpan over the first, so the icon sits
	 * before the text with one space after it. The bounds shift the icon up 3 pixels at both top
	 * and bottom to line it up with the text. Returns null for a null activity or an id that finds
	 * no button; a missing drawable throws.
	 */
	public static Button setButtonTextWithIcon(Activity activity, int id_btnSet, int id_String, int id_imgupldfromgal) {
		if (activity != null) {
			Button btn = activity.findViewById(id_btnSet);
			if(btn==null)
				return null;
			Spannable alliance_name = new SpannableString("  " + activity.getResources().getString(id_String));
			Drawable image = ContextCompat.getDrawable(activity, id_imgupldfromgal);
			image.setBounds(0, -3, image.getIntrinsicWidth(), image.getIntrinsicHeight() - 3);
			alliance_name.setSpan(new ImageSpan(image), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			btn.setText(alliance_name);
			return btn;
		}
		return null;
	}

	/**
	 * colorRes is written into the color attribute as a plain decimal number, not resolved as a
	 * resource, so callers pass the value they want Html.fromHtml to parse. The name is
	 * HTML-escaped, and null becomes empty bold tags.
	 */
	public static String formatColoredBold(String senderName, int colorRes) {

		StringBuilder html = new StringBuilder();

		html.append("<font color='" +colorRes + "'>");
		html.append("<b>");

		html.append(senderName==null?"":escapeHtml(senderName));

		html.append("</b></font>");
		return html.toString();
	}

	/**
	 * Returns null for null. TextUtils.htmlEncode escapes characters such as <, >, & and quotes,
	 * so a name containing them shows as text after Html.fromHtml instead of being read as markup.
	 */
	private static String escapeHtml(String text) {
		return text == null ? null : TextUtils.htmlEncode(text);
	}

	/**
	 * The href is 'senderId/' followed by the id, a dash and the escaped name; the link span later
	 * receives it as its URL. For id 42 and name 'A&B' the href is 'senderId/42-A&amp;B' and the
	 * bold text reads A&B once parsed.
	 */
	public static String senderLink(String senderId, String senderName) {
		String name = escapeHtml(senderName);
		return "<a href = 'senderId/" + senderId + "-" + name + "'>"
				+ "<b>" + name + "</b>" + "</a>";
	}

	/**
	 * Same layout as senderLink under the 'recipientId/' prefix; the parameters hold the
	 * recipient's id and name despite their names.
	 */
	public static String recipientLink(String senderId, String senderName) {
		String name = escapeHtml(senderName);
		return "<a href = 'recipientId/" + senderId + "-" + name + "'>"
				+ "<b>" + name + "</b>" + "</a>";
	}

	/**
	 * Only the project id goes into the href; the escaped name is the visible bold text.
	 */
	public static String projectLink(String senderId, String senderName) {

		return "<a href = 'projectId/" + senderId + "'>" + "<b>" + escapeHtml(senderName)
				+ "</b>" + "</a>";
	}

	/**
	 * The href joins survey and question ids with a dash, as
	 * 'quizSurveyAudience/<surveyId>-<questionId>'. The title is inserted as given, so any markup
	 * in it is parsed as HTML.
	 */
	public static String quizSurveyAudienceLink(String surveyId, String questionId, String questionTitle) {

		StringBuilder html = new StringBuilder();

		html.append("<a href = 'quizSurveyAudience/" + surveyId + "-" + questionId + "'>");
		html.append( "<b>" + questionTitle + "</b>");
		html.append("</a>");

		return html.toString();

	}

	/**
	 * Parses the HTML and then replaces each URLSpan with a LinkUrlSpan over the same range. Taps
	 * on the anchors built above therefore reach LinkUrlSpan with the raw href, such as
	 * 'senderId/42-Ann'. The span array is fetched before any removal, so changing spans inside
	 * the loop does not disturb the iteration.
	 */
	public static Spannable toLinkSpannable(String str) {

		Spannable s = Spannable.Factory.getInstance().newSpannable(
				Html.fromHtml(str));

		URLSpan[] lobj_URLspans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan url : lobj_URLspans) {

			LinkUrlSpan myURLSpan = new LinkUrlSpan(url.getURL());

			int start = s.getSpanStart(url);
			int end = s.getSpanEnd(url);
			s.removeSpan(url);
			s.setSpan(myURLSpan, start, end, 0);

		}

		return s;
	}

	/**
	 * Same replacement as toLinkSpannable, but with ColorUrlSpan carrying the given color for the
	 * link text.
	 */
	public static Spannable toColoredLinkSpannable(String str, int color) {

		Spannable s = Spannable.Factory.getInstance().newSpannable(Html.fromHtml(str) );

		URLSpan[] lobj_URLspans = s.getSpans(0, s.length(), URLSpan.class);
		for (URLSpan url : lobj_URLspans) {

			ColorUrlSpan myURLSpan = new ColorUrlSpan(url.getURL(),color);

			int start = s.getSpanStart(url);
			int end = s.getSpanEnd(url);
			s.removeSpan(url);
			s.setSpan(myURLSpan, start, end, 0);

		}

		return s;
	}

	/**
	 * Turns an editor's mention chips back into plain text. In a SpannableText copy, each
	 * LinkClickableSpan, whose value must be a Colleague, is replaced by that colleague's
	 * uniqueMembers followed by a space. The span array is walked from its end so that later
	 * ranges are rewritten first. With no spans the editable's own text is used; either way the
	 * result is trimmed.
	 */
	public static String getMentionText(final Editable editable) {
		final SpannableText spannableText = new SpannableText(editable);

		final LinkClickableSpan[] spans = editable.getSpans(0,
				editable.length(), LinkClickableSpan.class);

		String text = null;
		if (spans != null && spans.length > 0) {
			for (int i = spans.length - 1; i >= 0; i--) {
				LinkClickableSpan span = spans[i];

				Colleague colleagueUi = (Colleague) span.getValue();
				spannableText.replace(spannableText.getSpanStart(span), // start
						spannableText.getSpanEnd(span), // end
						colleagueUi.uniqueMembers + " ");
			}
			text = spannableText.toString();
		} else {
			text = editable.toString();
		}

		if (text != null)
			text = text.trim();
		return text;
	}

	/**
	 * The signed-in user's own posts show Engage.myName in place of senderName; either name is
	 * escaped and bold, followed by the 'posted' verb. The verb comes from resources when a
	 * current activity exists and from the English literal otherwise. A non-blank postIcon drops
	 * the verb and leaves an empty font tag.
	 */
	private static String formatPostedBy(String senderId, String senderName, String postIcon) {
		StringBuilder html = new StringBuilder();
	    String postAction = "posted";
	    if (BaseActivity.currentActivity!=null && BaseActivity.currentActivity.get()!=null) {
	    	postAction = BaseActivity.currentActivity.get().getString(StringIds.posted);
	    }
		
		if (postIcon!=null && postIcon.trim().length() > 0) {
			postAction="";
		}
		
		if (senderId != null && senderId.equals(Engage.myUserId)) {
			html.append("<font color='3355443'>");
			html.append("<b>");
			html.append(escapeHtml(Engage.myName));
			html.append("</b></font>");

			html.append(" ").append("<font color='0'>").append(postAction);
			html.append("</font>");

		} else {
			html.append("<font color='3355443'>");
			html.append("<b>");
			html.append(escapeHtml(senderName));
			html.append("</b></font>");

			html.append(" ").append("<font color='0'>").append(postAction);
			html.append("</font>");

		}

		return html.toString();
	}

	// Removes the leading '@' from mentions
	public static String stripMentionPrefix(String message) {

		// Each '@' followed by letters, digits, '_', '.' or '-' is replaced by the name alone, so
		// 'hi @ann.lee!' becomes 'hi ann.lee!'. A lone '@', or one before other characters, stays.
		// Null and empty input come back unchanged. Group 1 can never contain '$' or '\', so
		// appendReplacement inserts it literally.
		if ((message == null || message.isEmpty()) == false) {
			final Pattern atNameMatcher = Pattern
					.compile("@([A-Za-z0-9_.-]+)");
			Matcher matcherText = atNameMatcher.matcher(message);
			StringBuffer stringbuffertext = new StringBuffer();

			while (matcherText.find()) {

				matcherText.appendReplacement(stringbuffertext,
						matcherText.group(1));

			}

			matcherText.appendTail(stringbuffertext);

			message = stringbuffertext.toString();
		}

		return message;
	}

	/**
	 * Chooses the verb in this order: comment type 1 gives 'last answered', a parentId other than
	 * '-1' gives 'last replied', and anything else gives 'last commented'. Each comes from string
	 * resources when a current activity exists and from English literals otherwise. The performer
	 * becomes a sender anchor, using Engage.myName for the signed-in user. A null parentId
	 * (outside type 1) or a null actionPerformerId throws.
	 */
	public static String formatCommentActionWithLink(Message2 message, String actionPerformerId, String actionPerformerName) {

		String answerVal = "last commented";
		Context context = null;
		if(BaseActivity.currentActivity!=null && BaseActivity.currentActivity.get()!=null)
			context = BaseActivity.currentActivity.get();
		if(context!=null){
			 answerVal = context.getString(StringIds.last_commented);
			if (message.commentType == 1) {
				answerVal = context.getString(StringIds.last_answered);
			} else if (!message.parentId.equals("-1")) {
				answerVal = context.getString(StringIds.last_replied);
			}
		} else {
			if (message.commentType == 1) {
				answerVal = "last answered";
			} else if (!message.parentId.equals("-1")) {
				answerVal = "last replied";
			}
		}
	
		StringBuilder html = new StringBuilder();
	
		if (actionPerformerId.equals(Engage.myUserId)) {
			html.append("<font color='3355443'>");
			html.append(senderLink(actionPerformerId, Engage.myName));
			html.append("</font>");
	
			html.append(" ").append("<font color='0'>").append(answerVal);
			html.append("</font>");
	
		} else {
			html.append("<font color='3355443'>");
			html.append(senderLink(actionPerformerId, actionPerformerName));
			html.append("</font>");
	
			html.append(" ").append("<font color='0'>").append(answerVal);
			html.append("</font>");
	
		}
		return html.toString();
	}
	
	/**
	 * Same verb choice as formatCommentActionWithLink, but the performer's name is plain escaped
	 * bold text with no anchor, so it cannot be tapped.
	 */
	public static String formatCommentAction(Message2 message, String actionPerformerId, String actionPerformerName) {

		String answerVal = "last commented";
		Context context = null;
		if(BaseActivity.currentActivity!=null && BaseActivity.currentActivity.get()!=null)
			context = BaseActivity.currentActivity.get();
		if(context!=null) {
			 answerVal = context.getString(StringIds.last_commented);
			if (message.commentType == 1) {
				answerVal = context.getString(StringIds.last_answered);
			} else if (!message.parentId.equals("-1")) {
				answerVal = context.getString(StringIds.last_replied);
			}
		} else {
			if (message.commentType == 1) {
				answerVal = "last answered";
			} else if (!message.parentId.equals("-1")) {
				answerVal = "last replied";
			}
		}
	
	
		StringBuilder html = new StringBuilder();
	
		if (actionPerformerId.equals(Engage.myUserId)) {
			html.append("<font color='3355443'>");
			html.append("<b>");
			html.append(escapeHtml(Engage.myName));
			html.append("</b></font>");
	
			html.append(" ").append("<font color='0'>").append(answerVal);
			html.append("</font>");
	
		} else {
			html.append("<font color='3355443'>");
			html.append("<b>");
			html.append(escapeHtml(actionPerformerName));
			html.append("</b></font>");
	
			html.append(" ").append("<font color='0'>").append(answerVal);
			html.append("</font>");
	
		}
		return html.toString();
	}

	/**
	 * Only the sender name is escaped; the subject is inserted as HTML. A blank sender name gives
	 * just the subject between line breaks. A null sender name throws.
	 */
	private static String formatSenderSubject(String senderName, String subject) {
		if (senderName.isEmpty() == false) {
			return "<br></br>" + "<font color='3772093'>" + "<b>"
					+ escapeHtml(senderName) + "</b>" + "</font>" + "<br></br>" + "<br></br>" + "<small>" + subject + "</small>" + "<br></br>";
		} else {
			return "<br></br>" + " " + "<br></br>" + subject + "<br></br>";
		}
	}

	/**
	 * tag chooses the item's kind. False casts to ChatThread and reads userNames and userIds; true
	 * casts to AllTypeFeed and reads recipientNames and recipientIds; the wrong kind throws
	 * ClassCastException. At most the first two recipients are named. A null or 'Unknown' name is
	 * filled in from ColleagueCache by id, and recipients still unresolved are counted in
	 * unknownOccuranceCount.
	 */
	private static String getRecipientNames(MessageItem bChatUser, boolean tag) {
	
	
		Context context = null;
		List<?> recipentName = null;
		ArrayList<String> recipentId = null;
		if(!tag) {
			ChatThread chatThread = (ChatThread)bChatUser;
			recipentName = chatThread.userNames;
			recipentId = chatThread.userIds;
		} else if(tag){
			AllTypeFeed feed = (AllTypeFeed)bChatUser;
			recipentName = feed.recipientNames;
			recipentId = feed.recipientIds;
		}
	
		if(BaseActivity.currentActivity!=null && BaseActivity.currentActivity.get()!=null)
			context = BaseActivity.currentActivity.get();
		String labelUnknown = "Unknown";
		int unknownOccuranceCount = 0;
		if(context!=null){
			labelUnknown = context.getString(StringIds.label_unknown); 
		}
		String recipients = "";
		if (recipentName == null) {
			recipients = labelUnknown;
		} else {
			// The id list decides how many names are read, and names are read at the same
			// positions, so the name list must be at least as long as the first min(2, ids)
			// entries. A non-null name list with a null id list throws here.
			int recipentIdCount = recipentId.size();
			if (recipentIdCount <= 0) {
				recipients = labelUnknown;
			} else if (recipentIdCount <= 2) {
	
				// The text starts with a space and every name adds ', '. The cut at the last comma
				// removes the trailing separator, so ' Ann, Bob, ' becomes ' Ann, Bob'.
				recipients = " ";
				for (int i = 0; i < recipentIdCount; i++) {
					String tmpName = (String) recipentName.get(i);
	
					if (tmpName == null || tmpName.equalsIgnoreCase(labelUnknown)) {
						String Colid =  recipentId.get(i);
                        Colleague colleague = ColleagueCache.getColleague(Colid);
                        if(colleague == null) {
	                        unknownOccuranceCount += 1;
	                        continue;
                        }
						recipients = recipients + colleague.name+ ", ";
					}else {
						recipients = recipients + tmpName+ ", ";
					}
				}
				if (recipients.trim().length() > 0 &&recipients.lastIndexOf(",")>=0) {
					recipients = recipients.substring(0,recipients.lastIndexOf(","));
				}
			} else {
				recipients = " ";
				for (int i = 0; i < 2; i++) {
					String tmpName = (String) recipentName.get(i);
	
					if (tmpName == null || tmpName.equalsIgnoreCase(labelUnknown)) {
						String Colid =  recipentId.get(i);
                        Colleague colleague = ColleagueCache.getColleague(Colid);
                        if(colleague == null) {
	                        unknownOccuranceCount += 1;
	                        continue;
                        }
						recipients = recipients + colleague.name+ ", ";
					}else {
						recipients = recipients + tmpName+ ", ";
					}
				}
				if (recipients.trim().length() > 0 &&recipients.lastIndexOf(",")>=0) {
					recipients = recipients.substring(0,recipients.lastIndexOf(","));
				}
			}
		}
	
		// Adds an 'and N more' suffix for recipients not named. With 5 ids and both names resolved
		// this gives ' Ann, Bob and 3 more'; with one unresolved the count is size − 1, here 4.
		// When both of the first two are unresolved, Engage.myName stands in for the names. A
		// single unresolved id among one in total gives only the 'Unknown' label.
		if(recipentId!=null){
			String occurenceText = "and";
			String moretext = "more";
			if(context!=null){
				occurenceText = context.getString(StringIds.and);
				moretext = context.getString(StringIds.more);
			}
	
			if(unknownOccuranceCount==1&&recipentId.size()==1 ){
				recipients = context!=null?context.getString(StringIds.label_unknown):"Unknown";
			}
			else if (recipentId.size() == 2) {
				if(unknownOccuranceCount==1 )
					recipients = recipients + " " + occurenceText + " " + String.valueOf(recipentId.size() - 1) + " " +moretext;
				else if(unknownOccuranceCount==2)
				    recipients = Engage.myName + " " + occurenceText + " " + String.valueOf(recipentId.size() - 1) + " " +moretext;
	
			} else if(recipentId.size()>2){
				if(unknownOccuranceCount==0)
					recipients = recipients + " " + occurenceText + " " +String.valueOf(recipentId.size() - 2) + " " +moretext;
				else if(unknownOccuranceCount==1)
					recipients = recipients + " " + occurenceText + " " +String.valueOf(recipentId.size() - 1) + " " +moretext;
				else if(unknownOccuranceCount==2)
					recipients= Engage.myName + " " + occurenceText + " " +String.valueOf(recipentId.size() - 2) + " " +moretext;
			}
		}
	
		// The joined text is escaped here, after the names are assembled, so the individual names
		// are not escaped earlier. Feed recipients come back bold in the dark color; chat thread
		// names come back in a separate plain color.
		if(tag)
			return "<font color='3355443'>" + "<b>" + escapeHtml(recipients) + "</b>" + "</font>";
		else
			return  "<font color='39372'>" + escapeHtml(recipients) + "</font>";
	}

	/**
	 * Builds 'to' followed by getRecipientNames in bold, with the chat flag passed as tag, so true
	 * reads the item as an AllTypeFeed. The names are computed before namewithtag is tested. A
	 * non-blank namewithtag replaces the whole line with 'in <namewithtag>', which is not escaped.
	 */
	public static String formatRecipientLine(MessageItem bChatUser, String namewithtag, boolean chat) {

		String p3 = "<font color='0'>"
				+ "to" + "</font>" + " " + "<font color='3355443'>"
				+ "<b>" + getRecipientNames(bChatUser,chat) + "</b>" + "</font>";

		if (namewithtag != null && namewithtag.trim().length() > 0) {

			p3 = "<font color='0'>"
					+ "in" + "</font>" + " " + "<font color='3355443'>"
					+ "<b>" + namewithtag + "</b>" + "</font>" + " ";
		}

		return p3;
	}

	public static String formatFeedHeader(String feedOwnerID, String feedOwnerName, String senderId, String senderName,
			String typIcon, String groupName, String actText, String feedType) {

		// Owner and sender are replaced by Engage.myName for the signed-in user before escaping,
		// so every later use sees the escaped form of whichever name applies.
		if (feedOwnerID!= null && feedOwnerID.trim().length() > 0 && feedOwnerID.equalsIgnoreCase(Engage.myUserId)) {
			feedOwnerName = Engage.myName;
		}

		// The signed-in user is shown with the own display name
		if (senderId!= null && senderId.trim().length() > 0 && senderId.equalsIgnoreCase(Engage.myUserId)) {

			senderName = Engage.myName;

		}

		// All three names are escaped once here, and later appends use them as they are; the self
		// branch further down escapes Engage.myName itself because it reads the raw static value.
		senderName = escapeHtml(senderName);
		feedOwnerName = escapeHtml(feedOwnerName);
		groupName = escapeHtml(groupName);

		String postActionIcon= "";

		if (typIcon!= null && typIcon.equals("T")) {
			postActionIcon="<font color='3355443'>"
					+ AppConstants.taskLabel + "</font>" + " ";
			if (groupName!= null && groupName.trim().length() > 0) {
				postActionIcon= postActionIcon+ "<font color='0'>"
						+ "in" + "</font>" + " " + "<font color='3355443'>"
						+ "<b>" + groupName + "</b>" + "</font>" + " ";
			}
			if (feedOwnerName!= null && feedOwnerName.trim().length() > 0) {

				postActionIcon= postActionIcon+ "<font color='0'>"
						+ "for" + "</font>" + " " + "<font color='3355443'>"
						+ "<b>" + feedOwnerName + "</b>" + "</font>" + " ";
			}

		}
		else if (typIcon!= null && (typIcon.equals("P") || typIcon.equals("G")
				|| typIcon.equals("W") || typIcon.equals("C") || typIcon.equals("TR"))) {

			if (groupName!= null && groupName.trim().length() > 0) {

				postActionIcon = "<font color='0'>"
						+ "in" + "</font>" + " " + "<font color='3355443'>"
						+ "<b>" + groupName + "</b>" + "</font>" + " ";
			}

			if (senderName!= null) {
				senderName.trim().length();
			}
		}
		else if (typIcon!= null && typIcon.equals("Q")) {

			if (groupName!= null && groupName.trim().length() > 0) {

				postActionIcon = "<font color='0'>"
						+ "in" + "</font>" + " " + "<font color='3355443'>"
						+ "<b>" + groupName + "</b>" + "</font>" + " ";
			}

			if (senderName!= null) {
				senderName.trim().length();
			}

		}
		else if (typIcon!= null && (typIcon.equals("GM") || typIcon.equals("M") || typIcon.equals("V") || typIcon.equals("I") || typIcon.equals("S") )) {
			postActionIcon = "<font color='3355443'>" +
					"<b>" + senderName + "</b>" + "</font>" + " ";

			if (actText!= null && actText.trim().length() > 0) {

				postActionIcon= postActionIcon+ "<font color='0'>"
						+ actText + "</font>" + " ";

				if (typIcon.equals("S") || typIcon.equals("I")) {
					if (groupName!= null && groupName.trim().length() > 0) {

						postActionIcon= postActionIcon+ "<font color='0'>"
								+ "in" + "</font>" + " " + "<font color='3355443'>"
								+ "<b>" + groupName + "</b>" + "</font>" + " ";
					}
				}
			}

		} else if (feedType.equals("GRP")) {
			postActionIcon= "<font color='0'>"
					+ "in" + "</font>" + " " + "<font color='3355443'>"
					+ "<b>" + groupName + "</b>" + "</font>" + " ";
		}

		if (typIcon!= null && (typIcon.equals("I") || typIcon.equals("S"))) {
			return postActionIcon;
		} else {

			StringBuilder htmlReply = new StringBuilder();

			String postAction = "posted";
			if (BaseActivity.currentActivity!=null && BaseActivity.currentActivity.get()!=null) {
				postAction = BaseActivity.currentActivity.get().getString(StringIds.posted);
			}

			// A non-blank group name drops the 'posted' verb, since the fragment then ends with
			// 'in <group>'.
			if (groupName!= null && groupName.trim().length() > 0) {
				postAction = "";
			}

			if (senderId!= null && senderId.equals(Engage.myUserId)) {
				htmlReply.append("<font color='3355443'>");
				htmlReply.append("<b>");
				htmlReply.append(escapeHtml(Engage.myName));
				htmlReply.append("</b>");
				htmlReply.append("</font>");
				htmlReply.append(" ");
				htmlReply.append("<font color='0'>");
				htmlReply.append(postAction);
				htmlReply.append("</font>");

			}
			else {
				htmlReply.append("<font color='3355443'>");
				htmlReply.append("<b>");
				htmlReply.append(senderName);
				htmlReply.append("</b>");
				htmlReply.append("</font>");
				htmlReply.append(" ");
				htmlReply.append("<font color='0'>");
				htmlReply.append(postAction);
				htmlReply.append("</font>");
			}

			htmlReply.append(postActionIcon);
			return htmlReply.toString();
		}
	}

	/**
	 * Flattens line breaks into spaces: newlines and the literal '<br>' and '</br>' tags, so
	 * 'a<br>b' becomes 'a b'. replaceAll takes regular expressions, but these three contain no
	 * special characters. Other forms such as '<br/>' are kept. Empty text is returned as is
	 * without tags, and null throws.
	 */
	public static String formatSingleLine(String text) {
		if (text.isEmpty()) {
			return text;
		}
		if (text.contains("\n")) {
			text = text.replaceAll("\n", " ");
		}
		if (text.contains("<br>")) {
			text = text.replaceAll("<br>", " ");
		}
		if (text.contains("</br>")) {
			text = text.replaceAll("</br>", " ");
		}

		StringBuilder html = new StringBuilder();

		html.append("<font color='3355443'>");
		html.append(text);
		html.append("</font>");
		return html.toString();
	}
	
	/**
	 * Returns false for types O and V, and for restricted items unless the viewer is the owner;
	 * otherwise it returns true only when the recipient list has at least one entry.
	 */
	public static boolean canTagRecipients(MessageItem tappedFeed) {
		if(tappedFeed.type!=null && (tappedFeed.type.equals("O")|| tappedFeed.type.equals("V")))
		    return false;
		if(tappedFeed.isRestricted && !tappedFeed.isOwner)
		    return false;
		if(tappedFeed.recipients!=null && tappedFeed.recipients.size()>0) {
			return true;	
		}
		return false;
	}

	/**
	 * Starts a new FeedStoreThread on every call; nothing here keeps or joins it, so two calls run
	 * two threads.
	 */
	public static void startBackgroundTask() {

		Thread t = new FeedStoreThread();
		t.start();
	}

	/**
	 * Wraps the photo, id and flag in a MentionUser and puts it into the shared
	 * ChatDataManager.mentionUserMap under key.
	 */
	public static void putMentionUser(String key, String id, String photo, boolean flag) {
		MentionUser crdModel = new MentionUser(photo,
				id, flag);
		ChatDataManager.mentionUserMap.put(key, crdModel);

	}

	@SuppressWarnings("deprecation")
	private static Button applyButtonTextWithIcon(Activity activity, Button btn, int id_String, int id_imgupldfromgal) {
		Spannable alliance_name = new SpannableString("  " + activity.getResources().getString(id_String));
		Drawable image = ContextCompat.getDrawable(activity, id_imgupldfromgal);
		image.setBounds(0, -3, image.getIntrinsicWidth(), image.getIntrinsicHeight() - 3);
		alliance_name.setSpan(new ImageSpan(image), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		btn.setText(alliance_name);
		return btn;
	}

	/**
	 * Clamps the horizontal offset x so the popup stays inside the anchor's visible window frame,
	 * then pads the arrow image so it points at the anchor's center. The padding is (anchor width
	 * − arrow width) / 2 − x − 12 dp: a 200-pixel anchor, a 40-pixel arrow, x = 0 and 12 dp = 36
	 * pixels give 44. The popup's width must already be set, because the clamping reads it.
	 */
	public static void showPopupWithArrow(final Context context, final PopupWindow popupWindow, View contentView, final View anchorView, int x, int yPos){
		Rect r = new Rect();
		anchorView.getWindowVisibleDisplayFrame(r);
		int screenWidth = r.right - r.left;
		int parentPadding = 0;
		
		int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        int left = location[0] + x;
        // Keep the popup inside the visible frame
        if (left + popupWindow.getWidth() > screenWidth- parentPadding) {
	    	// x becomes the shift that puts the popup's right edge on the frame's right edge: a
	    	// 1080-pixel frame, a 600-pixel popup and an anchor at 700 give x = −220.
	    	x = (screenWidth - parentPadding)  - (popupWindow.getWidth()) - location[0];
		} 
	    
	    // This test runs after the right-edge one, so when the popup would overflow both sides,
	    // aligning it to the frame's left edge wins.
	    if(left < r.left+parentPadding){
			x = (r.left + parentPadding) - (location[0]);
	    }
        int width = anchorView.getWidth();
        ImageView image = contentView.findViewById(ViewIds2.arrow_image);
        
        Drawable d = image.getDrawable();
        int arrowWidth = d.getIntrinsicWidth();
        
        // The 12 dp term is subtracted from the centered position, moving the arrow left by that
        // amount.
        int padding = ((width - arrowWidth)/2) - x -Utility.convertDpToPx(12, context);
        contentView.findViewById(ViewIds2.arrow_image).setPadding(padding, 0, 0, 0);

		// With yPos 0 on Android 7.0 and later, the popup is placed on the activity's decor view
		// just below the anchor, at the window's left edge, and x is ignored; context must then be
		// an Activity or the cast throws. Otherwise it drops down from the anchor using the
		// clamped x and the given yPos.
		if(yPos == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			int[] actLoc = new int[2];
			anchorView.getLocationInWindow(actLoc);
			popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.NO_GRAVITY,
					0, actLoc[1] + anchorView.getHeight());
		} else
	   
	        popupWindow.showAsDropDown(anchorView, x, yPos);
	    
	}
	
	/**
	 * Display.getSize reports the size available to the app, which can leave out system
	 * decorations, so it may be smaller than the physical panel.
	 */
	private static Point getScreenSize(final Context context) {
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();
		final Point size = new Point();
		display.getSize(size);
		return size;
	}

	public static int getScreenWidth(final Context context) {
		Point size = getScreenSize(context);
		return size.x;
	}

	public static int getScreenHeight(final Context context) {
		Point size = getScreenSize(context);
		return size.y;
	}

	/**
	 * The argument is treated as dp and converted with the display density, then truncated: 10 at
	 * density 2.75 gives 27.5, returned as 27.
	 */
	public static int dpToPx(Context mContext, float pxValue){
		 Resources r = mContext.getResources();
		 float dpVal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,pxValue, r.getDisplayMetrics());
		   
		 return (int) dpVal;
	}
	
	/**
	 * Divides by density and rounds half up: 1080 pixels at density 2.75 gives 392.7 plus 0.5, so
	 * 393.
	 */
	public static int pxToDp(Context mContext, int pxValue){
    	float density = mContext.getResources().getDisplayMetrics().density;
		return (int) (pxValue / density + 0.5);
	}
	
	/**
	 * isDestroyed exists only from API 17, so older versions check isFinishing alone. A null
	 * activity throws.
	 */
	public static boolean isActivityAlive(final Activity activity) {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        return !activity.isFinishing() && !activity.isDestroyed();
	    } else {
	        return !activity.isFinishing();
	    }
	}
	
	/**
	 * Only app type 6 overrides the transition. overridePendingTransition applies to the
	 * startActivity or finish call just made, so callers use this right after one. Exceptions are
	 * logged through ErrorLogger and not rethrown.
	 */
	public static void applyOpenTransition(Activity activity) {
	    try {
			if (activity != null && EngageApp.loadAppType() == 6) {
				activity.overridePendingTransition(AttrIds.open_enter, AttrIds.open_exit);
			}
	    } catch (final Exception e) {
	    	    ErrorLogger.InsertErrorInfo(e);
	    }
	}
	
	/**
	 * An enter resource of 0 means no animation for the screen coming back; only the leaving
	 * screen animates.
	 */
	public static void applyCloseTransition(Activity activity) {
	    try {
			if (activity != null && EngageApp.loadAppType() == 6) {
				activity.overridePendingTransition(0, AttrIds.close_exit);
			}
	    } catch (final Exception e) {
	    	    ErrorLogger.InsertErrorInfo(e);
	    }
	}
	
	/**
	 * Same app-type-6 rule as applyOpenTransition, using the slide-in pair of animations.
	 */
	public static void applySlideInTransition(Activity activity) {
	    try {
			if (activity != null && EngageApp.loadAppType() == 6) {
				activity.overridePendingTransition(AttrIds.slide_in_enter, AttrIds.slide_in_exit);
			}
	    } catch (final Exception e) {
	    	    ErrorLogger.InsertErrorInfo(e);
	    }
	}
	
	/**
	 * Same rule, with no enter animation and the slide-out exit.
	 */
	public static void applySlideOutTransition(Activity activity) {
	    try {
			if (activity != null && EngageApp.loadAppType() == 6) {
				activity.overridePendingTransition(0,AttrIds.slide_out_exit);
			}
	    } catch (final Exception e) {
	    	    ErrorLogger.InsertErrorInfo(e);
	    }
	}

	// Check for Mentioned Tokens
	public static String validateMentionTokens(String peopleToBeMentioned, Activity ctx){

		// String.split drops trailing empty tokens, so 'a,b,' splits into two tokens; the endsWith
		// check below is what rejects it. An empty input splits into one empty token and gets the
		// count message.
		String[] mentionedTokens = peopleToBeMentioned.split(",");
		if(mentionedTokens==null||mentionedTokens.length==0)
			return ctx.getString(StringIds.mention_empty_error);
		if(mentionedTokens!=null){
			// The list needs 2 to 10 tokens, no leading or trailing comma, no empty token and none
			// over 100 characters: 'a,b' passes and returns an empty string, 'a' fails the count,
			// and 'a,,b' fails on its empty middle token.
			if(mentionedTokens.length<2 || mentionedTokens.length>10)
				return ctx.getString(StringIds.mention_count_error);
			if(peopleToBeMentioned.startsWith(",") || peopleToBeMentioned.endsWith(","))
				return ctx.getString(StringIds.mention_format_error);

			for (String mentionedToken : mentionedTokens) {
				if (mentionedToken == null) {
					return ctx.getString(StringIds.mention_format_error);
				} else if (mentionedToken.isEmpty()) {
					return ctx.getString(StringIds.mention_format_error);
				} else if(mentionedToken.length()>100){
					return ctx.getString(StringIds.mention_length_error);
				}
			}
		}
		return "";
	}

	/**
	 * Goes through the activities that can handle the intent and pins the intent to the first
	 * whose package ends in '.gm' or whose class name contains 'gmail' in any case. Returns
	 * whether one was found; with no match the intent is left unchanged.
	 */
	public static boolean pickGmailApp(Intent intent, PackageManager pm) {
        boolean gmailAppFound = false;
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        for (final ResolveInfo info : list) {
            if (info.activityInfo.packageName.endsWith(".gm") ||
                    info.activityInfo.name.toLowerCase().contains("gmail")) {
                gmailAppFound = true;
                if (null != info) {
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                }
                break;
            }
        }
        return gmailAppFound;
    }

	/**
	 * Gives the spinner the app's refresh color on the refresh background color and enables the
	 * layout; a null context or layout does nothing.
	 */
	public static void setupSwipeRefresh(SwipeRefreshLayout swipeRefreshLayout, Context context) {
		if (context != null && swipeRefreshLayout != null) {
			swipeRefreshLayout.setColorSchemeResources(ColorIds.swipe_refresh);
			swipeRefreshLayout.setProgressBackgroundColorSchemeColor(context.getResources().getColor(ColorIds.swipe_refresh_bg));
			swipeRefreshLayout.setEnabled(true);
		}
	}

	/**
	 * Same as setupSwipeRefresh, except the spinner uses the disable color.
	 */
	public static void setupSwipeRefreshThemed(SwipeRefreshLayout swipeRefreshLayout, Context context) {
		if(context != null &&  swipeRefreshLayout != null){
			swipeRefreshLayout.setColorSchemeResources(ColorIds.disable);
			swipeRefreshLayout.setProgressBackgroundColorSchemeColor(context.getResources().getColor(ColorIds.swipe_refresh_bg));
			swipeRefreshLayout.setEnabled(true);
		}
	}

	/**
	 * Attaches a vertical LinearLayoutManager and the empty view found by id in the activity.
	 * Screens in the listed set get no divider, and all others get a DividerItemDecoration. With a
	 * SwipeRefreshLayout, the layout is enabled and a scroll listener receives the layout manager,
	 * the list and the layout. Calling this twice on one list adds a second decoration and a
	 * second listener.
	 */
	public static void setupRecyclerView(EmptyRecyclerView mRecyclerView, int emptyViewResId,
                         Activity activity, SwipeRefreshLayout swipeRefreshLayout) {

		if (activity != null && mRecyclerView != null) {

			LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
			mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			mRecyclerView.setLayoutManager(mLayoutManager);

			mRecyclerView.setEmptyView(activity.findViewById(emptyViewResId));
			if (activity instanceof FeedsList
					|| activity instanceof ColleagueProfileView
					|| activity instanceof BaseFeedListActivity
					|| activity instanceof ProjectWallScreen
					|| activity instanceof PostCommentListView
					|| activity instanceof DocumentCommentListView
					|| activity instanceof AssociateLocationView || activity instanceof MAChatListView) {
				// These screens get no divider, except direct messages
				if(activity instanceof DirectMessagesListView) {
					DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity);
					mRecyclerView.addItemDecoration(dividerItemDecoration);
				}
			} else {

				DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity);
				mRecyclerView.addItemDecoration(dividerItemDecoration);
			}

			if (swipeRefreshLayout != null) {
				swipeRefreshLayout.setEnabled(true);
				mRecyclerView.addOnScrollListener(new SwipeRefreshScrollListener(mLayoutManager,mRecyclerView,swipeRefreshLayout));
			}
		}
	}

	/**
	 * Builds an unshown dialog with six reaction buttons. A button whose reaction the item already
	 * has shows the selected icon and is tagged with a map holding the item and 'undo'; otherwise
	 * it shows the plain icon and 'do', so onClick learns from the tag whether to add or remove.
	 * The map key names the item's kind: 'post' for Conversation, 'feed' for MessageItem,
	 * 'comment' for anything else.
	 */
	public static Dialog createReactionDialog(Object object, View anchorView, int heightofanchorview, int heightofperson,
			final Activity activity, final View.OnClickListener onClick) {
		LayoutInflater inflater = activity.getLayoutInflater();
		int overalldailogheight;
		View popupView = inflater.inflate(
				ResourceIds.reaction_dialog, null);
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(popupView);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setCanceledOnTouchOutside(true);

		if (object instanceof Conversation) {
			Conversation post = (Conversation) object;
			overalldailogheight = (int) activity.getResources().getDimension(
					DimenIds.reaction_dialog_height);
			if (post.isLike) {
				((ImageView) dialog.findViewById(ViewIds2.reaction_like)).setImageResource(ViewIds.ic_like_selected);
				dialog.findViewById(ViewIds2.reaction_like).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("post", post);
				tagMap.put("type", "undo");
				dialog.findViewById(ViewIds2.reaction_like).setTag(tagMap);
			} else {
				((ImageView) dialog.findViewById(ViewIds2.reaction_like)).setImageResource(ViewIds.ic_like);
				dialog.findViewById(ViewIds2.reaction_like).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("post", post);
				tagMap.put("type", "do");
				dialog.findViewById(ViewIds2.reaction_like).setTag(tagMap);
			}
			if (post.isShare) {
				((ImageView) dialog.findViewById(ViewIds2.reaction_share)).setImageResource(ViewIds.ic_share_selected);
				dialog.findViewById(ViewIds2.reaction_share).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("post", post);
				tagMap.put("type", "undo");
				dialog.findViewById(ViewIds2.reaction_share).setTag(tagMap);
			} else {
				((ImageView) dialog.findViewById(ViewIds2.reaction_share)).setImageResource(ViewIds.ic_share);
				dialog.findViewById(ViewIds2.reaction_share).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("post", post);
				tagMap.put("type", "do");
				dialog.findViewById(ViewIds2.reaction_share).setTag(tagMap);
			}
			if (post.isAppreciate) {
				((ImageView) dialog.findViewById(ViewIds2.reaction_appreciate)).setImageResource(ViewIds.ic_appreciate_selected);
				dialog.findViewById(ViewIds2.reaction_appreciate).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("post", post);
				tagMap.put("type", "undo");
				dialog.findViewById(ViewIds2.reaction_appreciate).setTag(tagMap);
			} else {
				((ImageView) dialog.findViewById(ViewIds2.reaction_appreciate)).setImageResource(ViewIds.ic_appreciate);
				dialog.findViewById(ViewIds2.reaction_appreciate).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("post", post);
				tagMap.put("type", "do");
				dialog.findViewById(ViewIds2.reaction_appreciate).setTag(tagMap);
			}
			if (post.isCelebrate) {
				((ImageView) dialog.findViewById(ViewIds2.reaction_celebrate)).setImageResource(ViewIds.ic_celebrate_selected);
				dialog.findViewById(ViewIds2.reaction_celebrate).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("post", post);
				tagMap.put("type", "undo");
				dialog.findViewById(ViewIds2.reaction_celebrate).setTag(tagMap);
			} else {
				((ImageView) dialog.findViewById(ViewIds2.reaction_celebrate)).setImageResource(ViewIds.ic_celebrate);
				dialog.findViewById(ViewIds2.reaction_celebrate).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("post", post);
				tagMap.put("type", "do");
				dialog.findViewById(ViewIds2.reaction_celebrate).setTag(tagMap);
			}
			if (post.isInsightful) {
				((ImageView) dialog.findViewById(ViewIds2.reaction_insightful)).setImageResource(ViewIds.ic_insightful_selected);
				dialog.findViewById(ViewIds2.reaction_insightful).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("post", post);
				tagMap.put("type", "undo");
				dialog.findViewById(ViewIds2.reaction_insightful).setTag(tagMap);
			} else {
				((ImageView) dialog.findViewById(ViewIds2.reaction_insightful)).setImageResource(ViewIds.ic_insightful);
				dialog.findViewById(ViewIds2.reaction_insightful).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("post", post);
				tagMap.put("type", "do");
				dialog.findViewById(ViewIds2.reaction_insightful).setTag(tagMap);
			}
			if (post.isThankful) {
				((ImageView) dialog.findViewById(ViewIds2.reaction_thankful)).setImageResource(ViewIds.ic_thankful_selected);
				dialog.findViewById(ViewIds2.reaction_thankful).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("post", post);
				tagMap.put("type", "undo");
				dialog.findViewById(ViewIds2.reaction_thankful).setTag(tagMap);
			} else {
				((ImageView) dialog.findViewById(ViewIds2.reaction_thankful)).setImageResource(ViewIds.ic_thankful);
				dialog.findViewById(ViewIds2.reaction_thankful).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("post", post);
				tagMap.put("type", "do");
				dialog.findViewById(ViewIds2.reaction_thankful).setTag(tagMap);
			}
		} else if (object instanceof MessageItem) {
			MessageItem post = (MessageItem) object;
			overalldailogheight = (int) activity.getResources().getDimension(
					DimenIds.reaction_dialog_height);
			if (post.isLike) {
				((ImageView) dialog.findViewById(ViewIds2.reaction_like)).setImageResource(ViewIds.ic_like_selected);
				dialog.findViewById(ViewIds2.reaction_like).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("feed", post);
				tagMap.put("type", "undo");
				dialog.findViewById(ViewIds2.reaction_like).setTag(tagMap);
			} else {
				((ImageView) dialog.findViewById(ViewIds2.reaction_like)).setImageResource(ViewIds.ic_like);
				dialog.findViewById(ViewIds2.reaction_like).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("feed", post);
				tagMap.put("type", "do");
				dialog.findViewById(ViewIds2.reaction_like).setTag(tagMap);
			}
			if (post.isShare) {
				((ImageView) dialog.findViewById(ViewIds2.reaction_share)).setImageResource(ViewIds.ic_share_selected);
				dialog.findViewById(ViewIds2.reaction_share).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("feed", post);
				tagMap.put("type", "undo");
				dialog.findViewById(ViewIds2.reaction_share).setTag(tagMap);
			} else {
				((ImageView) dialog.findViewById(ViewIds2.reaction_share)).setImageResource(ViewIds.ic_share);
				dialog.findViewById(ViewIds2.reaction_share).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("feed", post);
				tagMap.put("type", "do");
				dialog.findViewById(ViewIds2.reaction_share).setTag(tagMap);
			}
			if (post.isAppreciate) {
				((ImageView) dialog.findViewById(ViewIds2.reaction_appreciate)).setImageResource(ViewIds.ic_appreciate_selected);
				dialog.findViewById(ViewIds2.reaction_appreciate).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("feed", post);
				tagMap.put("type", "undo");
				dialog.findViewById(ViewIds2.reaction_appreciate).setTag(tagMap);
			} else {
				((ImageView) dialog.findViewById(ViewIds2.reaction_appreciate)).setImageResource(ViewIds.ic_appreciate);
				dialog.findViewById(ViewIds2.reaction_appreciate).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("feed", post);
				tagMap.put("type", "do");
				dialog.findViewById(ViewIds2.reaction_appreciate).setTag(tagMap);
			}
			if (post.isCelebrate) {
				((ImageView) dialog.findViewById(ViewIds2.reaction_celebrate)).setImageResource(ViewIds.ic_celebrate_selected);
				dialog.findViewById(ViewIds2.reaction_celebrate).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("feed", post);
				tagMap.put("type", "undo");
				dialog.findViewById(ViewIds2.reaction_celebrate).setTag(tagMap);
			} else {
				((ImageView) dialog.findViewById(ViewIds2.reaction_celebrate)).setImageResource(ViewIds.ic_celebrate);
				dialog.findViewById(ViewIds2.reaction_celebrate).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("feed", post);
				tagMap.put("type", "do");
				dialog.findViewById(ViewIds2.reaction_celebrate).setTag(tagMap);
			}
			if (post.isInsightful) {
				((ImageView) dialog.findViewById(ViewIds2.reaction_insightful)).setImageResource(ViewIds.ic_insightful_selected);
				dialog.findViewById(ViewIds2.reaction_insightful).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("feed", post);
				tagMap.put("type", "undo");
				dialog.findViewById(ViewIds2.reaction_insightful).setTag(tagMap);
			} else {
				((ImageView) dialog.findViewById(ViewIds2.reaction_insightful)).setImageResource(ViewIds.ic_insightful);
				dialog.findViewById(ViewIds2.reaction_insightful).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("feed", post);
				tagMap.put("type", "do");
				dialog.findViewById(ViewIds2.reaction_insightful).setTag(tagMap);
			}
			if (post.isThankful) {
				((ImageView) dialog.findViewById(ViewIds2.reaction_thankful)).setImageResource(ViewIds.ic_thankful_selected);
				dialog.findViewById(ViewIds2.reaction_thankful).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("feed", post);
				tagMap.put("type", "undo");
				dialog.findViewById(ViewIds2.reaction_thankful).setTag(tagMap);
			} else {
				((ImageView) dialog.findViewById(ViewIds2.reaction_thankful)).setImageResource(ViewIds.ic_thankful);
				dialog.findViewById(ViewIds2.reaction_thankful).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("feed", post);
				tagMap.put("type", "do");
				dialog.findViewById(ViewIds2.reaction_thankful).setTag(tagMap);
			}
		} else {
			// Any object that is neither a Conversation nor a MessageItem is cast to Message2, so
			// any other type throws ClassCastException.
			Message2 post = (Message2) object;
			overalldailogheight = (int) activity.getResources().getDimension(
					DimenIds.reaction_dialog_height);
			if (post.isLike) {
				((ImageView) dialog.findViewById(ViewIds2.reaction_like)).setImageResource(ViewIds.ic_like_selected);
				dialog.findViewById(ViewIds2.reaction_like).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("comment", post);
				tagMap.put("type", "undo");
				dialog.findViewById(ViewIds2.reaction_like).setTag(tagMap);
			} else {
				((ImageView) dialog.findViewById(ViewIds2.reaction_like)).setImageResource(ViewIds.ic_like);
				dialog.findViewById(ViewIds2.reaction_like).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("comment", post);
				tagMap.put("type", "do");
				dialog.findViewById(ViewIds2.reaction_like).setTag(tagMap);
			}
			if (post.isShare) {
				((ImageView) dialog.findViewById(ViewIds2.reaction_share)).setImageResource(ViewIds.ic_share_selected);
				dialog.findViewById(ViewIds2.reaction_share).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("comment", post);
				tagMap.put("type", "undo");
				dialog.findViewById(ViewIds2.reaction_share).setTag(tagMap);
			} else {
				((ImageView) dialog.findViewById(ViewIds2.reaction_share)).setImageResource(ViewIds.ic_share);
				dialog.findViewById(ViewIds2.reaction_share).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("comment", post);
				tagMap.put("type", "do");
				dialog.findViewById(ViewIds2.reaction_share).setTag(tagMap);
			}
			if (post.isAppreciate) {
				((ImageView) dialog.findViewById(ViewIds2.reaction_appreciate)).setImageResource(ViewIds.ic_appreciate_selected);
				dialog.findViewById(ViewIds2.reaction_appreciate).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("comment", post);
				tagMap.put("type", "undo");
				dialog.findViewById(ViewIds2.reaction_appreciate).setTag(tagMap);
			} else {
				((ImageView) dialog.findViewById(ViewIds2.reaction_appreciate)).setImageResource(ViewIds.ic_appreciate);
				dialog.findViewById(ViewIds2.reaction_appreciate).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("comment", post);
				tagMap.put("type", "do");
				dialog.findViewById(ViewIds2.reaction_appreciate).setTag(tagMap);
			}
			if (post.isCelebrate) {
				((ImageView) dialog.findViewById(ViewIds2.reaction_celebrate)).setImageResource(ViewIds.ic_celebrate_selected);
				dialog.findViewById(ViewIds2.reaction_celebrate).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("comment", post);
				tagMap.put("type", "undo");
				dialog.findViewById(ViewIds2.reaction_celebrate).setTag(tagMap);
			} else {
				((ImageView) dialog.findViewById(ViewIds2.reaction_celebrate)).setImageResource(ViewIds.ic_celebrate);
				dialog.findViewById(ViewIds2.reaction_celebrate).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("comment", post);
				tagMap.put("type", "do");
				dialog.findViewById(ViewIds2.reaction_celebrate).setTag(tagMap);
			}
			if (post.isInsightful) {
				((ImageView) dialog.findViewById(ViewIds2.reaction_insightful)).setImageResource(ViewIds.ic_insightful_selected);
				dialog.findViewById(ViewIds2.reaction_insightful).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("comment", post);
				tagMap.put("type", "undo");
				dialog.findViewById(ViewIds2.reaction_insightful).setTag(tagMap);
			} else {
				((ImageView) dialog.findViewById(ViewIds2.reaction_insightful)).setImageResource(ViewIds.ic_insightful);
				dialog.findViewById(ViewIds2.reaction_insightful).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("comment", post);
				tagMap.put("type", "do");
				dialog.findViewById(ViewIds2.reaction_insightful).setTag(tagMap);
			}
			if (post.isThankful) {
				((ImageView) dialog.findViewById(ViewIds2.reaction_thankful)).setImageResource(ViewIds.ic_thankful_selected);
				dialog.findViewById(ViewIds2.reaction_thankful).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("comment", post);
				tagMap.put("type", "undo");
				dialog.findViewById(ViewIds2.reaction_thankful).setTag(tagMap);
			} else {
				((ImageView) dialog.findViewById(ViewIds2.reaction_thankful)).setImageResource(ViewIds.ic_thankful);
				dialog.findViewById(ViewIds2.reaction_thankful).setOnClickListener(onClick);
				HashMap<String, Object> tagMap = new HashMap<String, Object>();
				tagMap.put("comment", post);
				tagMap.put("type", "do");
				dialog.findViewById(ViewIds2.reaction_thankful).setTag(tagMap);
			}
		}

		// The attributes object is changed in place. The window's top is placed at the anchor's
		// top minus half the dialog height and minus heightofperson, and its left a third of the
		// anchor's width in from the anchor's left edge.
		WindowManager.LayoutParams layoutparams = dialog.getWindow().getAttributes();
		int[] location = new int[2];
		anchorView.getLocationInWindow(location);
		int halfHeight = overalldailogheight / 2;
		int y = location[1] - halfHeight;

		int screenHeight = getScreenSize((Context) activity).y;
		// The room needed below the anchor is 1.2 times half the dialog height: for a 300-pixel
		// dialog, half is 150 and the buffer is 150 + 30 = 180.
		int buffer = halfHeight + halfHeight / 5;

		int availableSpaceAtBottom = 0;

		// When the anchor's bottom lies past the screen height, the available space stays 0, which
		// forces the arrow branch below.
		if (location[1] + heightofanchorview <= screenHeight) {
			availableSpaceAtBottom = screenHeight
					- (location[1] + heightofanchorview);
		}

		// Not enough room below the anchor: pin the arrow to the bottom
		if (availableSpaceAtBottom < buffer) {

			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) dialog.findViewById(ViewIds2.arrow_image).getLayoutParams();
			params2.gravity = Gravity.BOTTOM;
			// Bottom margin for the pinned arrow: more than 10 pixels of room and more than the
			// anchor's height gives room − anchor height / 2 + 10; more than 10 but not more than
			// the anchor's height gives room − 10; otherwise 0. For example 150 pixels of room
			// with a 100-pixel anchor gives 150 − 50 + 10 = 110.
			params2.setMargins(0, 0, 0, (availableSpaceAtBottom > 10) ?
					(availableSpaceAtBottom > anchorView.getHeight()) ? (availableSpaceAtBottom - anchorView.getHeight() / 2 + 10) : (availableSpaceAtBottom - 10) : 0);
			dialog.findViewById(ViewIds2.arrow_image).setLayoutParams(params2);
		}
		layoutparams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutparams.x = location[0] + anchorView.getWidth() / 3;
		layoutparams.y = y - heightofperson;
		// The dismiss listener is given this dialog so it can act on it when the dialog closes.
		dialog.setOnDismissListener(new ReactionDialogDismissListener(dialog));
		return dialog;
	}

	/**
	 * Cuts at the first '?', so 'a.png?v=2' becomes 'a.png'; text without one is returned
	 * unchanged, and null throws.
	 */
	public static String stripQuery(String photoUrl) {
		if (photoUrl.contains("?")) {
			photoUrl = photoUrl
					.substring(0, photoUrl.indexOf("?"));
		}

		return photoUrl;
	}

	/**
	 * Appends ':' after every element and cuts the last one: ['a', 'b'] gives 'a:b'. An empty list
	 * returns null rather than an empty string, while a list holding one empty string returns ''.
	 */
	public static String joinWithColon(ArrayList<String> profilePhotoNameArr) {
		String result, profilePhotoUrl = "";
		for (int i = 0; i < profilePhotoNameArr.size(); i++) {
			profilePhotoUrl = profilePhotoUrl
					+ profilePhotoNameArr.get(i)
					+ ":";
		}

		if (profilePhotoUrl.length() != 0) {
			result = profilePhotoUrl.substring(0,
					profilePhotoUrl.length() - 1);
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Adds an entry only when the map exists and mentionUserMap.contains(mentionedName) is false.
	 * A photo string containing ':' keeps only the part before the first colon and stores the flag
	 * as false; one without a colon is kept whole with true. A null photo throws.
	 */
	public static void addMentionUser(String mentionedID, String mentionedName,
			String mentionedProfilePhoto) {
		// add in the global list
		if (ChatDataManager.mentionUserMap != null && !ChatDataManager.mentionUserMap.contains(mentionedName)) {
			boolean iseaActand= true;
			if(mentionedProfilePhoto.contains(":")){
				String [] mentionedProfilePhotos = mentionedProfilePhoto.split(":");
				mentionedProfilePhoto =mentionedProfilePhotos[0];
				iseaActand =false;
			}
			putMentionUser(mentionedName, mentionedID,	mentionedProfilePhoto, iseaActand);
		}
	}
	
	/**
	 * Builds and shows a one-button alert only while the activity is alive; otherwise it returns
	 * null, so callers must check. A null or empty title uses the untitled theme, and any other
	 * title uses the titled theme.
	 */
	public static AlertDialog showAlert(Activity activity, String strMessage, String strTitle) {
        AlertDialog.Builder f_alertDialog;
        AlertDialog alertDialog= null;
        if (isActivityAlive(activity)) {
            if (strTitle == null || strTitle.isEmpty())
                f_alertDialog = new AlertDialog.Builder(activity, EngageResourceIdsPrimary.dialog_theme);
            else {
                f_alertDialog = new AlertDialog.Builder(activity, EngageResourceIdsPrimary.dialog_theme_titled);
                f_alertDialog.setTitle(strTitle);
            }
            f_alertDialog.setMessage(strMessage);
            f_alertDialog.setPositiveButton(activity.getString(StringIds.ok), new AlertOkClickListener());
            alertDialog = f_alertDialog.create();
            alertDialog.show();

            // Text sizes are set after show, because the alert's views exist only once it has been
            // created. The title view is looked up through the platform id name 'alertTitle' at
            // runtime, since android.R.id has no public constant for it; either view may be
            // missing, hence the null checks.
            final int TITLE_SIZE = 18;
            final int TEXT_SIZE = 16;

            final int alertDialogTitleId = activity.getResources().getIdentifier("alertTitle", "id", "android");
            TextView alertDialogTitle = (TextView) alertDialog.findViewById(alertDialogTitleId);
            if (alertDialogTitle != null) {
                alertDialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_SIZE);
            }
            TextView alertTextView = (TextView) alertDialog.findViewById(android.R.id.message);
            if (alertTextView != null) {
                alertTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
            }
        }
        return alertDialog;
    }

	/**
	 * Splits attachments by upload state: true returns those that already have a serverId, false
	 * those that do not. Input order is kept, and the input list itself is not modified.
	 */
	public static ArrayList<Attachment> filterAttachments(
			ArrayList<Attachment> attachments, boolean isPendingMedia) {

		ArrayList<Attachment> completeAttachments = new ArrayList<>();
		ArrayList<Attachment> uploadingAttachments = new ArrayList<>();
		if (isPendingMedia) {
			completeAttachments.clear();
			for (int i = 0; i < attachments.size(); i++) {
				if (attachments.get(i).serverId != null) {
					completeAttachments.add(attachments.get(i));
				}
			}
			return completeAttachments;
		} else {
			uploadingAttachments.clear();
			for (int i = 0; i < attachments.size(); i++) {
				if (attachments.get(i).serverId == null) {
					uploadingAttachments.add(attachments.get(i));
				}
			}
			return uploadingAttachments;
		}
	}

	/**
	 * Collects the menu option string ids for a feed row, plus the links found in its rendered
	 * text. Slot 0 of the result holds a Boolean that is true when any option exists, slot 1 the
	 * ArrayList<Integer> of ids in display order, and slot 2 the link list or null. item.id must
	 * parse as an integer, and ids of 0 or below get no options.
	 */
	public static SparseArray<Object> getFeedOptions(MessageItem item, View convertView, Activity mContext) {
		ArrayList<Integer> options = new ArrayList<>();
		List<String> links = null;
		if (item != null) {
			int messageId = Integer.parseInt(item.id);
			if (messageId > 0) {
				// Reply, or answer for type Q, is offered only for items with a non-blank type
				// that are not category LST and not type O, QZ or SU; a hidden item gets the
				// hidden-feed entry instead. item.category must be non-null once the type is
				// non-blank.
				if (item.type != null && !item.type.trim().isEmpty() && !(item.category.equals("LST"))
						&& !item.type.equalsIgnoreCase("O") && !item.type.equals("QZ") && !item.type.equals("SU")) {
					if (item.visibility != null && item.visibility.equalsIgnoreCase("H")) {
						options.add(StringIds.option_hidden_feed);
					} else {
						if (item.type.equalsIgnoreCase("Q"))
							options.add(StringIds.option_answer);
						else
							options.add(StringIds.option_reply);
					}
				}

				// Links are read from the act_content TextView inside convertView as already
				// rendered. Links containing 'http' are kept whole. tel and mailto links lose
				// everything up to the first colon, so 'tel:555' becomes '555'. All other links
				// are ignored.
				TextView mActContent = convertView.findViewById(ViewIds2.act_content);
				if (mActContent != null) {
					URLSpan[] actContentLinks = mActContent.getUrls();
					if (actContentLinks.length > 0) {
						links = new ArrayList<String>();
						for (URLSpan actContentLink : actContentLinks) {
							String link = actContentLink.getURL();
							if (link.contains("http")) {
								links.add(link);
							} else if (link.contains("tel") || link.contains("mailto")) {
								link = link.substring(link.indexOf(":") + 1);
								links.add(link);
							}
						}
					}
				}

				if (links != null && links.size() > 0) {
					options.add(StringIds.option_links);
				}

				if (Utility.canDeleteFeed(item)) {
					options.add(StringIds.delete);
				}

				if (Utility.canEditFeed(item)) {
					options.add(StringIds.edit);
				}

				// Each matching type code adds its own open entry. Type T adds one too, except
				// under app type 7.
				if (item.type != null) {
					if (item.type.equals("W")) {
						options.add(StringIds.open_feed_w);
					}

					if (item.type.equals("P")) {
						options.add(StringIds.open_feed_p);
					}

					if (item.type.equals("G")) {
						options.add(StringIds.open_feed_g);
					}

					if (item.type.equals("I")) {
						options.add(StringIds.open_feed_i);
					}

					if (item.type.equals("S")) {
						options.add(StringIds.open_feed_s);
					}

					if (item.type.equals("C")) {
						options.add(StringIds.open_feed_c);
					}
				}

				if (EngageApp.loadAppType() != 7 && item.type != null && item.type.equals("T")) {
					options.add(StringIds.open_feed_t);
				}

				if (Utility.canReport(item, mContext)) {
					options.add(StringIds.report);
				}
			}
		}
		SparseArray<Object> result = new SparseArray<>();
		if (options.isEmpty()) {
			result.put(0, false);
		} else {
			result.put(0, true);
		}
		result.put(1, options);
		result.put(2, links);
		return result;
	}

	/**
	 * Builds an unshown confirm dialog with the given title and message. The same listener serves
	 * both buttons, so it must tell them apart by view id. A null listener leaves the buttons
	 * without one from here, while the show listener is always set.
	 */
	public static AppCompatDialog createConfirmDialog(Activity activity, View.OnClickListener onClickListener, String title, String message) {
		AppCompatDialog alert = new AppCompatDialog(activity, EngageResourceIdsPrimary.dialog_theme);
		alert.setContentView(ResourceIds.confirm_dialog);
		((TextView) alert.findViewById(ViewIds2.dialog_title)).setText(title);
		((TextView) alert.findViewById(ViewIds2.dialog_message)).setText(message);

		// The buttons may be missing from the layout
		if (alert.findViewById(ViewIds2.btn_ok) != null)
			if (onClickListener != null)
				alert.findViewById(ViewIds2.btn_ok).setOnClickListener(onClickListener);
		if (alert.findViewById(ViewIds2.btn_cancel) != null)
			if (onClickListener != null)
				alert.findViewById(ViewIds2.btn_cancel).setOnClickListener(onClickListener);
		alert.setOnShowListener(new ConfirmButtonsShowListener(alert));
		alert.setCanceledOnTouchOutside(true);
		return alert;
	}

	/**
	 * A resource id of 0 leaves the layout's own title or message text in place instead of calling
	 * setText.
	 */
	public static AppCompatDialog createConfirmDialogFromRes(Activity activity, View.OnClickListener onClickListener, int title, int message) {
		AppCompatDialog alert = new AppCompatDialog(activity, EngageResourceIdsPrimary.dialog_theme);
		alert.setContentView(ResourceIds.confirm_dialog);
		if (title != 0)
			((TextView) alert.findViewById(ViewIds2.dialog_title)).setText(title);

		if (message != 0)
			((TextView) alert.findViewById(ViewIds2.dialog_message)).setText(message);

		// The buttons may be missing from the layout
		if (alert.findViewById(ViewIds2.btn_ok) != null)
			if (onClickListener != null)
				alert.findViewById(ViewIds2.btn_ok).setOnClickListener(onClickListener);
		if (alert.findViewById(ViewIds2.btn_cancel) != null)
			if (onClickListener != null)
				alert.findViewById(ViewIds2.btn_cancel).setOnClickListener(onClickListener);
		alert.setOnShowListener(new ConfirmButtonsShowListener(alert));
		alert.setCanceledOnTouchOutside(true);
		return alert;
	}

	/**
	 * Options dialog with the title row made visible and the title padded 20 dp at the left and 15
	 * dp at top and bottom. The adapter is built without a color argument, unlike
	 * createColoredOptionsDialog.
	 */
	public static Dialog createTitledOptionsDialog(int[] is, Context context, AdapterView.OnItemClickListener onItemClickListener) {
		Dialog optionDialog = new AppCompatDialog(context, EngageResourceIdsPrimary.dialog_theme);
		optionDialog.setCancelable(true);
		optionDialog.setCanceledOnTouchOutside(true);
		optionDialog.setContentView(ResourceIds.titled_options_dialog);
		ListAdapter adapter = new ResourceStringAdapter(context, is);

		optionDialog.findViewById(ViewIds2.title_layout).setVisibility(View.VISIBLE);

		View tv_title = optionDialog.findViewById(ViewIds2.dialog_title);
		tv_title.setPadding(Utility.convertDpToPx(20,context),Utility.convertDpToPx(15,context),0,Utility.convertDpToPx(15,context));
		ListView optionlist = optionDialog.findViewById(ViewIds2.options_list);
		optionlist.setAdapter(adapter);
		optionlist.setOnItemClickListener(onItemClickListener);

		return optionDialog;
	}

	/**
	 * view profile photo dialog
	 *  */
	public static AppCompatDialog createProfilePhotoDialog(Activity activity, Colleague colleague){
		// Uses the contact's avatar drawable as placeholder, sized through Utility.getPixelSize
		// for 250. The profile URL is loaded, with spaces encoded as %20, only when the colleague
		// has a non-default photo and a URL; otherwise Uri.EMPTY leaves the placeholder showing.
		// The dialog is returned unshown with its window animation set.
		final AppCompatDialog dialog = new AppCompatDialog(activity, EngageResourceIdsPrimary.photo_dialog_theme);
		dialog.setContentView(ResourceIds.profile_photo_dialog);
		SimpleDraweeView profile_photo = dialog.findViewById(ViewIds2.profile_photo);
		GenericDraweeHierarchy hierarchy = profile_photo.getHierarchy();
		Drawable dr = ChatDataManager.avatarForContactSized(activity, colleague, Utility.getPixelSize(activity, 250));
		hierarchy.setPlaceholderImage(dr);
		if(!colleague.hasDefaultPhoto) {
			if(colleague.profileImageUrl != null) {
				// Spaces in the URL are encoded before loading
				profile_photo.setImageURI(Uri.parse(colleague.profileImageUrl.replaceAll(" ", "%20")));
			} else {
				profile_photo.setImageURI(Uri.EMPTY);
			}
		} else {
			profile_photo.setImageURI(Uri.EMPTY);
		}
		
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		wmlp.windowAnimations = EngageResourceIdsPrimary.dialog_animation;
		return dialog;
	}

	/**
	 * Opens url in a Custom Tab with the app's toolbar color and animations, a share item, a 'Copy
	 * link' menu entry that broadcasts to CustomTabsBroadcastReceiver, and an action button whose
	 * PendingIntent views the same url. If no Custom Tabs package is available, or the launch
	 * throws, BrowserFallback takes over with the same url.
	 */
	public static void openInCustomTab(BaseActivity activity,String url) {

		Uri uri = Uri.parse(url);
		CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
		builder.setToolbarColor(ContextCompat.getColor(activity, ColorIds.custom_tab_toolbar));
		builder.setSecondaryToolbarColor(ContextCompat.getColor(activity, ColorIds.custom_tab_toolbar));
		builder.addDefaultShareMenuItem();

		builder.setStartAnimations(activity, AttrIds.tab_start_enter, AttrIds.tab_start_exit);
		builder.setExitAnimations(activity, AttrIds.tab_exit_enter, AttrIds.tab_exit_exit);

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent, 0);

		Intent actionIntent = new Intent(activity, CustomTabsBroadcastReceiver.class);
		PendingIntent pendingAction = PendingIntent.getBroadcast(activity, 0, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.addMenuItem("Copy link", pendingAction);
		// The flag is set on the activity before launching, so it is already true when the
		// activity pauses for the external screen.
		activity.isExternalLaunch =true;
		Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), ViewIds.ic_custom_tab_action);
		builder.setActionButton(icon, "description", pendingIntent);

		final CustomTabsIntent customTabsIntent = builder.build();
		// The session header goes only to the company's own server
		if (Utility.getHostFromUrl(url).equalsIgnoreCase(Utility.getDomain(activity))) {
			// The session id is put in a Bundle under the extra name that Android's
			// Browser.EXTRA_HEADERS constant holds, which browsers supporting it send as request
			// headers.
			Bundle b = new Bundle();
			b.putString("_felix_session_id",Engage.sessionId);
			customTabsIntent.intent.putExtra("com.android.browser.headers", b);
		}

		CustomTabFallback fallback = new BrowserFallback(url,activity);

		String packageName = CustomTabsHelper.getPackageNameToUse(activity);

		if (packageName == null) {
			fallback.onFallback();
		} else {
			try {
				customTabsIntent.intent.setPackage(packageName);
				customTabsIntent.intent.setData(uri);
				ContextCompat.startActivity(activity, customTabsIntent.intent, customTabsIntent.startAnimationBundle);
			} catch (Exception e) {
				fallback.onFallback();
			}
		}
	}

	/**
	 *
	 * Calling the external browser in case of fallback
	 * */
	public static void openFallback(String url, BaseActivity activity){
		if(url.contains("/moodle") && url.contains("_felix_session_id")) {
			try {
				Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url.trim()));
				activity.isExternalLaunch =true;
				activity.startActivity(viewIntent);
			} catch (Exception e) {
				Intent mIntent = new Intent(activity, BaseWebView.class);
				mIntent.putExtra("url", url);
				mIntent.putExtra("headertitle", "");
				mIntent.putExtra("showHeaderBar", true);
				mIntent.putExtra("fromFallBack", true);
				activity.isExternalLaunch =true;
				activity.startActivity(mIntent);
			}
		} else {
			Intent mIntent = new Intent(activity, BaseWebView.class);
			mIntent.putExtra("url", url);
			mIntent.putExtra("headertitle", "");
			mIntent.putExtra("showHeaderBar", true);
			mIntent.putExtra("fromFallBack", true);
			activity.isExternalLaunch =true;
			activity.startActivity(mIntent);
		}
	}

	/**
	 * Builds a state list of tinted icons; an icon of -1 leaves its state out.
	 */
	private static StateListDrawable createStateIcon(Context context, int[] icons, int[] clrs) {
		StateListDrawable states = new StateListDrawable();

		// Pressed and focused states
		if (icons[0] != -1) {
			Drawable clrdWs1 = context.getResources().getDrawable(icons[0]).mutate();
			clrdWs1.setColorFilter(clrs[0], PorterDuff.Mode.SRC_IN);
			states.addState(new int[]{android.R.attr.state_pressed}, clrdWs1);
			states.addState(new int[]{android.R.attr.state_focused}, clrdWs1);
		}

		// Selected state
		if (icons[1] != -1) {
			Drawable clrdWs2 = context.getResources().getDrawable(icons[1]).mutate();
			clrdWs2.setColorFilter(clrs[1], PorterDuff.Mode.SRC_IN);
			states.addState(new int[]{android.R.attr.state_selected}, clrdWs2);
		}

		// Checked state
		if (icons[2] != -1) {
			Drawable clrdWs3 = context.getResources().getDrawable(icons[2]).mutate();
			clrdWs3.setColorFilter(clrs[2], PorterDuff.Mode.SRC_IN);
			states.addState(new int[]{android.R.attr.state_checked}, clrdWs3);
		}

		// Not checked state
		if (icons[3] != -1) {
			Drawable clrdWs3 = context.getResources().getDrawable(icons[3]).mutate();
			clrdWs3.setColorFilter(clrs[3], PorterDuff.Mode.SRC_IN);
			states.addState(new int[]{-android.R.attr.state_checked}, clrdWs3);
		}

		// Default state
		if (icons[4] != -1) {
			Drawable clrdWs4 = context.getResources().getDrawable(icons[4]).mutate();
			clrdWs4.setColorFilter(clrs[4], PorterDuff.Mode.SRC_IN);
			states.addState(new int[]{}, clrdWs4 );
		}

		// Disabled state
		if (icons[5] != -1) {
			Drawable clrdWs5 = context.getResources().getDrawable(icons[5]).mutate();
			clrdWs5.setColorFilter(clrs[5], PorterDuff.Mode.SRC_IN);
			states.addState(new int[]{-android.R.attr.state_enabled}, clrdWs5);
		}

		return states;
	}

	/**
	 * Shows a titled report dialog with reason radio buttons, a multi-line text box and a
	 * character counter. The post button's listener and the keyboard's editor action listener are
	 * built with the same type, id, processor, text box and radio group. The dismiss button's
	 * listener is bound to this dialog.
	 */
	public static void showReportDialog(final Context context, final String stringType, String id, final RequestProcessor requestProcessor) {

		AppCompatDialog dialog = new AppCompatDialog(context, EngageResourceIdsPrimary.dialog_theme_titled);
		dialog.setTitle(context.getString(StringIds.report));
		dialog.setContentView(ResourceIds.multiline_input_dialog);

		final RadioGroup editTextBox = dialog.findViewById(ViewIds2.radio_group);
		final AppCompatEditText multilineText = dialog.findViewById(ViewIds2.multiline_text);
		final TextView countTextView = dialog.findViewById(ViewIds2.count_text);

		dialog.setCanceledOnTouchOutside(true);

		dialog.findViewById(ViewIds2.btn_dismiss).setOnClickListener(new CloseDialogClickListener(dialog));

		dialog.findViewById(ViewIds2.btn_post).setOnClickListener(
				new ConfirmDialogClickListener(dialog, context, stringType, id, requestProcessor, multilineText, editTextBox));

		Utility.applyEditTextStyle(multilineText);
		multilineText.setOnFocusChangeListener(new FocusShowKeyboardListener(context,multilineText));

		// With horizontal scrolling off and no line limit, the text wraps and the box grows
		// downward.
		multilineText.setHorizontallyScrolling(false);
		multilineText.setMaxLines(Integer.MAX_VALUE);

		multilineText.setOnEditorActionListener(new DoneActionEditorListener(dialog, context, stringType, id,
				requestProcessor, multilineText, editTextBox));

		CharCounterTextWatcher alertTextWatcher = new CharCounterTextWatcher(countTextView,context);
		multilineText.addTextChangedListener(alertTextWatcher);

		dialog.show();
	}

	/**
	 * Reuses the input layout with the reason group and counter hidden and the RSVP choices shown.
	 * A current status of Y preselects yes, M maybe, and any other non-empty value no; null or
	 * empty leaves all unchecked. The post button's tag carries the item, so the passed listener
	 * gets it back from the clicked view. Returned already shown.
	 */
	public static AppCompatDialog showRsvpDialog(Context context,
                                    final View.OnClickListener requestProcessor, final MessageItem tme) {

		AppCompatDialog dialog = new AppCompatDialog(context, EngageResourceIdsPrimary.dialog_theme_titled);
		dialog.setTitle(Utility.getRsvpTitle(tme.rsvpStatus, context));
		dialog.setContentView(ResourceIds.multiline_input_dialog);

		dialog.findViewById(ViewIds2.radio_group).setVisibility(View.GONE);
		dialog.findViewById(ViewIds2.count_text).setVisibility(View.GONE);

		dialog.findViewById(ViewIds2.rsvp_layout).setVisibility(View.VISIBLE);

		// Same status-to-position mapping as getRsvpIndex, computed inline.
		int index=-1;

		String myRSVPAttendanceStatusForTheEvent = tme.rsvpStatus;

		if(myRSVPAttendanceStatusForTheEvent!=null && !myRSVPAttendanceStatusForTheEvent.equals("")){
			if(myRSVPAttendanceStatusForTheEvent.equalsIgnoreCase("Y"))
				index=0;
			else if(myRSVPAttendanceStatusForTheEvent.equalsIgnoreCase("M"))
				index=1;
			else
				index=2;
		}

		if(index!=-1){
			if(index==0){
				((RadioButton) dialog.findViewById(ViewIds2.rsvp_yes)).setChecked(true);
			}
			else if(index==1){
				((RadioButton) dialog.findViewById(ViewIds2.rsvp_maybe)).setChecked(true);
			}
			else{
				((RadioButton) dialog.findViewById(ViewIds2.rsvp_no)).setChecked(true);
			}
		}

		final AppCompatEditText multilineText = dialog.findViewById(ViewIds2.multiline_text);

		dialog.setCanceledOnTouchOutside(true);

		Utility.applyEditTextStyle(multilineText);
		multilineText.setHint("Add RSVP note");

		dialog.show();

		dialog.findViewById(ViewIds2.btn_post).setOnClickListener(requestProcessor);
		dialog.findViewById(ViewIds2.btn_post).setTag(tme);
		dialog.findViewById(ViewIds2.btn_dismiss).setOnClickListener(new DialogDismissListener(dialog));

		return dialog;
	}

	/**
	 * Maps Y to 0 and M to 1 in any case, any other non-empty status to 2, and null or empty to
	 * −1.
	 */
	private static int getRsvpIndex(String rsvpType) {
		int radioButtonId = -1;

		if(rsvpType!=null && !rsvpType.equals("")){
			if(rsvpType.equalsIgnoreCase("Y"))
				radioButtonId=0;
			else if(rsvpType.equalsIgnoreCase("M"))
				radioButtonId=1;
			else
				radioButtonId=2;
		}

		return radioButtonId;
	}

	/**
	 * The document is looked up in DocumentCache by id, so the id must be cached or the title line
	 * throws. The title reads 'Rename' plus the localized folder or file word. The post button and
	 * the editor action each get a listener built from the same text box, document, dialog and
	 * processor.
	 */
	public static void showRenameDialog(final Context context, final String stringType, String id,
                         final RequestProcessor requestProcessor) {
		BaseItem document = DocumentCache.itemsById.get(id);
		AppCompatDialog dialog = new AppCompatDialog(context, EngageResourceIdsPrimary.dialog_theme_titled);
		String actionName = context.getString(StringIds.rename)+ " "+
				context.getString(document.isFolder ? StringIds.folder : StringIds.file);
		dialog.setTitle(actionName);
		dialog.setContentView(ResourceIds.multiline_input_dialog);

		dialog.findViewById(ViewIds2.radio_group).setVisibility(View.GONE);

		final AppCompatEditText multilineText = dialog.findViewById(ViewIds2.multiline_text);
		Utility.applyEditTextStyle(multilineText);

		dialog.findViewById(ViewIds2.count_text).setVisibility(View.GONE);

		dialog.setCanceledOnTouchOutside(true);

		dialog.findViewById(ViewIds2.btn_dismiss).setOnClickListener(new CancelDialogClickListener(dialog));
		final AppCompatButton postBtn = dialog.findViewById(ViewIds2.btn_post);
		postBtn.setText(StringIds.rename);
		dialog.findViewById(ViewIds2.btn_post).setOnClickListener(
				new VerifyCodeClickListener(multilineText, document, context, dialog, stringType, requestProcessor));

		Utility.applyEditTextStyle(multilineText);

		// The name is shown without its extension
		String nameWithOutFormater = document.name
				.substring(0, document.name.lastIndexOf(".") == -1 ? document.name.length() : document.name.lastIndexOf("."));

		multilineText.setText(nameWithOutFormater);
		multilineText.setSelection(nameWithOutFormater.length());

		multilineText.setOnFocusChangeListener(new FocusSoftInputListener(context,multilineText));

		// Horizontal scrolling keeps the name on one line even with no line limit.
		multilineText.setHorizontallyScrolling(true);
		multilineText.setMaxLines(Integer.MAX_VALUE);
		multilineText.setHint("");
		multilineText.setOnEditorActionListener(
				new VerifyCodeEditorActionListener(multilineText, document, context, dialog, stringType, requestProcessor));

		dialog.show();
	}

	/**
	 * Same layout and listener pairing as showRenameDialog, but for an announcement title,
	 * prefilled with the full title; the title must be non-null because its length places the
	 * cursor.
	 */
	public static void showAnnouncementRenameDialog(Context context, String str, Announcement announcementPost, final RequestProcessor requestProcessor) {
		AppCompatDialog dialog = new AppCompatDialog(context, EngageResourceIdsPrimary.dialog_theme_titled);
		String actionName = context.getString(StringIds.rename)+ " " + context.getString(StringIds.title);
		dialog.setTitle(actionName);
		dialog.setContentView(ResourceIds.multiline_input_dialog);

		dialog.findViewById(ViewIds2.radio_group).setVisibility(View.GONE);

		final AppCompatEditText multilineText = dialog.findViewById(ViewIds2.multiline_text);
		Utility.applyEditTextStyle(multilineText);

		dialog.findViewById(ViewIds2.count_text).setVisibility(View.GONE);

		dialog.setCanceledOnTouchOutside(true);

		dialog.findViewById(ViewIds2.btn_dismiss).setOnClickListener(new DialogDismissClickListener(dialog));
		final AppCompatButton postBtn = dialog.findViewById(ViewIds2.btn_post);
		postBtn.setText(StringIds.rename);
		dialog.findViewById(ViewIds2.btn_post).setOnClickListener(
				new ChangeValueClickListener(multilineText, context, announcementPost, dialog, str, requestProcessor));

		Utility.applyEditTextStyle(multilineText);

		String nameWithOutFormater = announcementPost.title;

		multilineText.setText(nameWithOutFormater);
		multilineText.setSelection(nameWithOutFormater.length());

		multilineText.setOnFocusChangeListener(new ShowSoftInputOnFocusListener(context,multilineText));

		multilineText.setHorizontallyScrolling(true);
		multilineText.setMaxLines(Integer.MAX_VALUE);
		multilineText.setHint("");
		multilineText.setOnEditorActionListener(
				new ChangeValueEditorActionListener(multilineText, context, announcementPost, dialog, str, requestProcessor));

		// Asking for a visible soft input and requesting focus after show opens the keyboard
		// together with the dialog.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
		multilineText.requestFocus();
	}

	/**
	 * Every test is a case-insensitive full match except the image one, which accepts any type
	 * containing DOC_TYPE_IMAGE, case-sensitively. Because the image test runs third, such a type
	 * gets the image icon even if it would match a later constant. Unknown types and
	 * DOC_TYPE_OTHER share the generic icon, and null throws.
	 */
	public static int getFileTypeIcon(String type) {
		int resId;
		if(type.equalsIgnoreCase(PrefKeys.DOC_TYPE_PDF))
			resId = ViewIds.ic_file_pdf;
		else if(type.equalsIgnoreCase(PrefKeys.DOC_TYPE_WORD))
			resId = ViewIds.ic_file_word;
		else if(type.contains(PrefKeys.DOC_TYPE_IMAGE))
			resId = ViewIds.ic_file_image;
		else if(type.equalsIgnoreCase(PrefKeys.DOC_TYPE_EXCEL))
			resId = ViewIds.ic_file_excel;
		else if(type.equalsIgnoreCase(PrefKeys.DOC_TYPE_POWERPOINT))
			resId = ViewIds.ic_file_powerpoint;
		else if(type.equalsIgnoreCase(PrefKeys.DOC_TYPE_TEXT))
			resId = ViewIds.ic_file_text;
		else if(type.equalsIgnoreCase(PrefKeys.DOC_TYPE_AUDIO))
			resId = ViewIds.ic_file_audio;
		else if(type.equalsIgnoreCase(PrefKeys.DOC_TYPE_ARCHIVE))
			resId = ViewIds.ic_file_archive;
		else if(type.equalsIgnoreCase(PrefKeys.DOC_TYPE_VIDEO))
			resId = ViewIds.ic_file_video;
		else if(type.equalsIgnoreCase(PrefKeys.DOC_TYPE_HTML))
			resId = ViewIds.ic_file_html;
		else if(type.equalsIgnoreCase(PrefKeys.DOC_TYPE_CSV))
			resId = ViewIds.ic_file_csv;
		else if(type.equalsIgnoreCase(PrefKeys.DOC_TYPE_CODE))
			resId = ViewIds.ic_file_code;
		else if(type.equalsIgnoreCase(PrefKeys.DOC_TYPE_OTHER))
			resId = ViewIds.ic_file_generic;
		else if(type.equalsIgnoreCase(PrefKeys.DOC_TYPE_LINK))
			resId = ViewIds.ic_file_link;
		else if(type.equalsIgnoreCase(PrefKeys.DOC_TYPE_FOLDER)) {
			resId = ViewIds.ic_file_folder;
		}
		else
			resId = ViewIds.ic_file_generic;

		return resId;
	}

	/**
	 * Shows the action layout with the list hidden; both action rows share one
	 * TextActionClickListener holding the dialog, the activity and the text.
	 */
	public static void showTextActionDialog(BaseActivity context, String text) {
		AppCompatDialog dialog = new AppCompatDialog(context, EngageResourceIdsPrimary.dialog_theme_titled);
		String actionName = context.getString(StringIds.text_action_title);
		dialog.setTitle(actionName);
		dialog.setContentView(ResourceIds.action_dialog);

		dialog.findViewById(ViewIds2.list_layout).setVisibility(View.GONE);
		dialog.findViewById(ViewIds2.action_layout).setVisibility(View.VISIBLE);

		dialog.setCanceledOnTouchOutside(true);

		TextActionClickListener listenr = new TextActionClickListener(dialog,context,text);

		dialog.findViewById(ViewIds2.action_first).setOnClickListener(listenr);
		dialog.findViewById(ViewIds2.action_second).setOnClickListener(listenr);


		dialog.show();
	}

	/**
	 * The activity must implement View.OnClickListener. Each action row is tagged with its label's
	 * string id, so the handler tells them apart by tag. Returned already shown.
	 */
	public static AppCompatDialog showActionChoiceDialog(Activity activity) {
		AppCompatDialog dialog = new AppCompatDialog(activity, EngageResourceIdsPrimary.dialog_theme_titled);
		String actionName = activity.getString(StringIds.action_choice_title);
		dialog.setTitle(actionName);
		dialog.setContentView(ResourceIds.action_dialog);

		dialog.findViewById(ViewIds2.list_layout).setVisibility(View.GONE);
		dialog.findViewById(ViewIds2.action_layout).setVisibility(View.VISIBLE);

		dialog.findViewById(ViewIds2.action_first).setTag(StringIds.action_first_label);
		((TextView) dialog.findViewById(ViewIds2.action_first_text)).setText(activity.getString(StringIds.action_first_label));

		dialog.setCanceledOnTouchOutside(true);

		dialog.findViewById(ViewIds2.action_first).setOnClickListener((View.OnClickListener) activity);
		dialog.findViewById(ViewIds2.action_second).setOnClickListener((View.OnClickListener) activity);

		dialog.findViewById(ViewIds2.action_second).setTag(StringIds.action_second_label);
		((TextView) dialog.findViewById(ViewIds2.action_second_text)).setText(activity.getString(StringIds.action_second_label));

		dialog.show();
		return dialog;
	}

	/**
	 * Appends entries in a fixed order: view details always; the link toggle only with a non-empty
	 * linkUrl; readers only when readCount is above zero outside the expire-toggle sheet; then
	 * rename, move and delete when the announcement is editable and allows each. Each entry's
	 * offset is its ACTION_ code, and its entity is the icon string, taken from the localized
	 * variant when a label set id other than −1 is loaded.
	 */
	public static void addAnnouncementOptions(final List<QueryBuilder> searchQuery, final Announcement announcement, final Context context,
			boolean showExpireToggle) {

		boolean defaultLocaleSet = LabelStrings.labelSetId != -1;
		int viewAllStringRes = (defaultLocaleSet ? StringIds.icon_view_details_localized:StringIds.icon_view_details);
		QueryBuilder queryBuilder = new QueryBuilder();
		queryBuilder.setTitle(context.getString(StringIds.view_details)).setOffset(ACTION_ONE).setEntity(context.getString(viewAllStringRes));
		searchQuery.add(queryBuilder);

		if (announcement.linkUrl != null && !announcement.linkUrl.isEmpty()) {
			viewAllStringRes = (defaultLocaleSet ? StringIds.icon_link_localized:StringIds.icon_link);
			queryBuilder = new QueryBuilder();
			// The link entry's title switches between hide and show with isLinkShown.
			queryBuilder.setTitle(context.getString(announcement.isLinkShown ? StringIds.hide_link:StringIds.show_link)).setOffset(ACTION_TWO).setEntity(context.getString(viewAllStringRes));
			searchQuery.add(queryBuilder);
		}

		if (announcement.readCount > 0 && !showExpireToggle) {
			viewAllStringRes = (defaultLocaleSet ? StringIds.icon_readers_localized:StringIds.icon_readers);
			queryBuilder = new QueryBuilder();
			queryBuilder.setTitle(context.getString(StringIds.readers)).setOffset(ACTION_THREE).setEntity(context.getString(viewAllStringRes));
			searchQuery.add(queryBuilder);
		}


		if (announcement.isEditable) {
			if(announcement.canRename) {
				viewAllStringRes = (defaultLocaleSet ? StringIds.icon_rename_localized : StringIds.icon_rename);
				queryBuilder = new QueryBuilder();
				queryBuilder.setTitle(context.getString(StringIds.rename)).setOffset(ACTION_FIVE).setEntity(context.getString(viewAllStringRes));
				searchQuery.add(queryBuilder);
			}
			if(announcement.canMove) {
				viewAllStringRes = (defaultLocaleSet ? StringIds.icon_move_localized : StringIds.icon_move);
				queryBuilder = new QueryBuilder();
				queryBuilder.setTitle(context.getString(StringIds.move)).setOffset(ACTION_SEVEN).setEntity(context.getString(viewAllStringRes));
				searchQuery.add(queryBuilder);
			}
			if(announcement.canDelete) {
				viewAllStringRes = (defaultLocaleSet ? StringIds.icon_delete_localized : StringIds.icon_delete);
				queryBuilder = new QueryBuilder();
				queryBuilder.setTitle(context.getString(StringIds.delete)).setOffset(ACTION_EIGHT).setEntity(context.getString(viewAllStringRes));
				searchQuery.add(queryBuilder);
			}
		}
	}

	/**
	 * Returns the drawable for an emoticon file name, or -1.
	 */
	public static int getEmojiDrawable(String str) {

		switch (str) {
			case "angry.png":
				return ViewIds.emoji_angry;
			case "anguished.png":
				return ViewIds.emoji_anguished;
			case "astonished.png":
				return ViewIds.emoji_astonished;
			case "blush.png":
				return ViewIds.emoji_blush;
			case "cold_sweat.png":
				return ViewIds.emoji_cold_sweat;
			case "cry.png":
				return ViewIds.emoji_cry;
			case "joy.png":
				return ViewIds.emoji_joy;
			case "laughing.png":
				return ViewIds.emoji_laughing;
			case "relaxed.png":
				return ViewIds.emoji_relaxed;
			case "neutral_face.png":
				return ViewIds.emoji_neutral_face;
			case "smile.png":
				return ViewIds.emoji_smile;
			case "smiley.png":
				return ViewIds.emoji_smiley;
			case "smirk.png":
				return ViewIds.emoji_smirk;
			case "satisfied.png":
				return ViewIds.emoji_satisfied;
			case "scream.png":
				return ViewIds.emoji_scream;
			case "sleeping.png":
				return ViewIds.emoji_sleeping;
			case "stuck_out_tongue.png":
				return ViewIds.emoji_stuck_out_tongue;
			case "stuck_out_tongue_closed_eyes.png":
				return ViewIds.emoji_stuck_out_tongue_closed_eyes;
			case "stuck_out_tongue_winking_eye.png":
				return ViewIds.emoji_stuck_out_tongue_winking_eye;
			case "beer.png":
				return ViewIds.emoji_beer;
			case "beers.png":
				return ViewIds.emoji_beers;
			case "-1.png":
				return ViewIds.emoji_thumbs_down;
			case "+1.png":
				return ViewIds.emoji_thumbs_up;
			default:
				return -1;
		}

	}

	/**
	 * mActRef must still hold the activity, since ContextCompat.getColor needs a context to
	 * resolve colorId. The filter is set on this drawable instance as passed.
	 */
	public static void tintDrawable(Drawable resFile, int colorId, WeakReference<GifListActivity> mActRef) {
		resFile.setColorFilter(
				ContextCompat.getColor(mActRef.get(), colorId), PorterDuff.Mode.SRC_IN);
	}

	/**
	 * Calls reset and then refresh on the current activity's uiHelper, in that order; it does
	 * nothing when no activity is tracked or it has no helper.
	 */
	public static void refreshCurrentActivity() {
		if(BaseActivity.currentActivity != null && BaseActivity.currentActivity.get() != null
				&& BaseActivity.currentActivity.get().uiHelper != null) {
			BaseActivity.currentActivity.get().uiHelper.reset();
			BaseActivity.currentActivity.get().uiHelper.refresh();
		}
	}

	/**
	 * The RecyclerRefreshRunnable is posted to the view's message queue, so it runs on the UI
	 * thread after the current work instead of immediately.
	 */
	private static void postRefresh(final EmptyRecyclerView view) {
		final RecyclerView.Adapter adapter = view.getAdapter();
		if (view != null && adapter != null){
			view.post(new RecyclerRefreshRunnable(view));
		}
	}

	// Picks the chat row layout type (ChatMessageAdapter2) of a message with an attachment from the
	// attachment's content type (rating), sender (path) and state (encrypted, revision), as copyFrom does
	public static void setAttachmentViewType(ChatMessage message) {
		if (message.attachment != null) {
			// Own messages, compared by path against Engage.currentUserId, get layout 9 for image,
			// 18 for video, 16 for audio and 14 for anything else. image and video must be
			// prefixes of rating, while audio may appear anywhere in it. A null rating throws.
			if (TextUtils.equals(message.path, Engage.currentUserId)) {
				if (message.attachment.rating.startsWith("image")) {
					message.layoutType = 9;
				} else if (message.attachment.rating.startsWith("video")) {
					message.layoutType = 18;
				} else if (message.attachment.rating.contains("audio")) {
					message.layoutType = 16;
				} else {
					message.layoutType = 14;
				}
			} else if(message.attachment.rating.startsWith("image")){
				if(message.encrypted ||(message.revision == 0 || message.revision == 1)) {
					message.layoutType = 10;
				}
				else{
					message.layoutType = 8;
				}
			}
			else if(message.attachment.rating.startsWith("video")){
				if(message.encrypted ||(message.revision == 0 || message.revision == 1)) {
					message.layoutType = 17;
				}
				else{
					message.layoutType = 8;
				}
			}
			else if(message.attachment.rating.contains("audio")){
				if(message.encrypted ||(message.revision == 0 || message.revision == 1)) {
					message.layoutType = 15;
				}
				else{
					message.layoutType = 8;
				}
			}
			else{
				if(message.encrypted ||(message.revision == 0 || message.revision == 1)) {
					message.layoutType = 13;
				}
				else{
					message.layoutType = 8;
				}
			}
		}
	}

	// Picks the chat row layout type (ChatMessageAdapter2) of a system or text message from its
	// kind (type), content (flags), sender (path) and state (encrypted, revision), as copyFrom does
	public static void setMessageViewType(final ChatMessage message) {
		// Type 1 picks 4 for flags 17 and 5 otherwise. Any type other than 0 or 1 leaves
		// layoutType unchanged.
		if(message.type == 1) {
			if(message.flags == 17) {
				message.layoutType = 4;
			}
			else{
				message.layoutType = 5;
			}
		}
		else if (message.type == 0) {
			// Here the sender is compared with Utility.getUserId from PushService's instance, not
			// with Engage.currentUserId. Own messages get 12 for flags 20, 21 for flags 21 and 7
			// otherwise; other senders' messages get 11, 20 or 6 under the same flags when
			// encrypted or at revision 0 or 1, and 8 otherwise.
			if(TextUtils.equals(message.path, Utility.getUserId(PushService.getInstance()))) {
				if(message.flags == 20) {
					message.layoutType = 12;
				}
				else if(message.flags == 21) {
					message.layoutType = 21;
				}
				else {
					message.layoutType = 7;
				}
			}
			else if(message.encrypted ||(message.revision == 0 || message.revision == 1)) {
				if(message.flags == 20) {
					message.layoutType = 11;
				}
				else if(message.flags == 21) {
					message.layoutType = 20;
				}
				else {
					message.layoutType = 6;
				}
			}
			else{
				message.layoutType = 8;
			}
		}
	} 
	
    public static Uri getResourceUri(Context context, int i) {
        return Uri.parse(
                "android.resource://" + context.getResources().getResourcePackageName(i)
                + '/' + context.getResources().getResourceTypeName(i) + '/'
                + context.getResources().getResourceEntryName(i));
    }
    
    /**
     * Checks run in order: the title 'My Drive' first, then folder types PROJECT, GROUP,
     * OPPORTUNITY, DEPARTMENT, RECENT, SHARED, then the title 'Network Drive', then PINNED and
     * REPORTS_FOLDER_NAME; anything else shows the title itself. With the English locale, the
     * entity label is followed directly by the lowercased files word (with 's' in between for
     * groups); otherwise by a space and the word as it is.
     */
    public static String getFolderDisplayName(BaseItem item, Context context) {
        boolean isEngLocale = context.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE)
                .getString("user_locale", context.getString(StringIds.default_locale))
                .equalsIgnoreCase(PrefKeys.ENGLISH_LOCALE);
    
        if ("My Drive".equalsIgnoreCase(item.title)) {
            return (context.getString(StringIds.my_drive));
        }
        else if ("PROJECT".equalsIgnoreCase(item.folderType)) {
            return (LabelStrings.projectLabel + (isEngLocale ? (context.getString(StringIds.files).toLowerCase()) : (" " + context.getString(StringIds.files))));
        }
        else if ("GROUP".equalsIgnoreCase(item.folderType)) {
            return (LabelStrings.groupLabel + (isEngLocale ? ("s" + context.getString(StringIds.files).toLowerCase()) : (" " + context.getString(StringIds.files))));
        }
        else if ("OPPORTUNITY".equalsIgnoreCase(item.folderType)) {
            return (context.getString(StringIds.files).toLowerCase());
        }
        else if ("DEPARTMENT".equalsIgnoreCase(item.folderType)) {
            return (LabelStrings.departmentSingular + (isEngLocale ? (context.getString(StringIds.files).toLowerCase()) : (" " + context.getString(StringIds.files))));
        }
        else if ("RECENT".equalsIgnoreCase(item.folderType)) {
            return (context.getString(StringIds.recent));
        }
        else if ("SHARED".equalsIgnoreCase(item.folderType)){
            return (context.getString(StringIds.shared));
        }
        else if ("Network Drive".equalsIgnoreCase(item.title)) {
            return (context.getString(StringIds.network_drive));
        }
        else if ("PINNED".equalsIgnoreCase(item.folderType)) {
            return (context.getString(StringIds.pinned));
        }
        else if ("REPORTS_FOLDER_NAME".equalsIgnoreCase(item.folderType)) {
            return (context.getString(StringIds.reports));
        }
        else {
            return (item.title);
        }
    }

    /**
     * Both drawables get the disable color filter, so the pressed and default images differ only
     * in shape, not tint. The pressed entry is added first, because the empty default set matches
     * every state and would otherwise always win. The 200 ms exit fade blends back when the press
     * ends.
     */
    public static void setPressedStateIcon(ImageView btnImg, int unselectedDrawable, int selectedDrawable, Context mCtx) {
        Drawable drawable = mCtx.getResources().getDrawable(unselectedDrawable);
        Drawable selectedDrawable2 = mCtx.getResources().getDrawable(selectedDrawable);

        drawable.setColorFilter(mCtx.getResources().getColor(ColorIds.disable), PorterDuff.Mode.SRC_IN);
        drawable.setColorFilter(mCtx.getResources().getColor(ColorIds.disable), PorterDuff.Mode.SRC_IN);
        selectedDrawable2.setColorFilter(mCtx.getResources().getColor(ColorIds.disable), PorterDuff.Mode.SRC_IN);

        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.setExitFadeDuration(200);

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
        stateListDrawable.addState(new int[]{}, selectedDrawable2);

        btnImg.setImageDrawable(stateListDrawable);
    }
    
    /**
     * Hides the section bar
     *
     * @param indexFastRecyclerView
     */
    public static void hideIndexBar(IndexFastScrollRecyclerView indexFastRecyclerView) {
        indexFastRecyclerView.setIndexBarVisibility(false);
    }

	private static List<String> createStringList() {
		return new DefaultStringList();
	}

	// The names below are the ones callers use for the helpers above.

	public static void setupRecyclerList(EmptyRecyclerView recyclerView, int emptyViewResId, Activity activity, SwipeRefreshLayout swipeRefreshLayout) {
		setupRecyclerView(recyclerView, emptyViewResId, activity, swipeRefreshLayout);
	}

	public static Dialog showListDialog(int[] items, Context context, AdapterView.OnItemClickListener listener, int colorRes) {
		return createColoredOptionsDialog(items, context, listener, colorRes);
	}

	public static Dialog showListDialog(int[] items, Context context, AdapterView.OnItemClickListener listener) {
		return createOptionsDialog(items, context, listener);
	}

	public static void refreshLists() {
		refreshCurrentActivity();
	}

	public static void hideFastScrollBar(IndexFastScrollRecyclerView recyclerView) {
		hideIndexBar(recyclerView);
	}

	/**
	 * Runs the close-transition override, which acts only for app type 6; no index bar is
	 * involved.
	 */
	public static void hideFastScrollBar(Activity activity) {
		applyCloseTransition(activity);
	}

	public static AlphaAnimation createFadeAnimation(float from, float to) {
		return createAlphaAnimation(from, to);
	}

	public static void openCustomTab(BaseActivity activity, String url) {
		openInCustomTab(activity, url);
	}

	public static boolean setGmailClassName(Intent intent, PackageManager pm) {
		return pickGmailApp(intent, pm);
	}

	public static int nextColorResId() {
		return nextCycleColor();
	}

	public static int dpToPixels(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int floatDpToPx(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int convertDpToPixel(Context context, float dp) {
		return dpToPx(context, dp);
	}

	/** The screen's width in density-independent pixels. */
	public static int pixelsToDp(Activity activity) {
		return pxToDp(activity, getScreenWidth(activity));
	}

	public static boolean isActivityActive(Activity activity) {
		return isActivityAlive(activity);
	}

	public static boolean isActivityVisible(Activity activity) {
		return isActivityAlive(activity);
	}

	public static boolean checkActivityState(Activity activity) {
		return isActivityAlive(activity);
	}

	public static AlertDialog showAlertDialog(Activity activity, String title, String message) {
		return showAlert(activity, message, title);
	}

	public static int getPresenceIconResFromUser(Colleague colleague) {
		return getStatusIcon(colleague);
	}

	public static String wrapInColor(String text) {
		return formatDarkText(text);
	}

	public static void applyEnterTransition(Activity activity) {
		applyOpenTransition(activity);
	}

	public static void applyScreenTransition(Activity activity) {
		applyOpenTransition(activity);
	}

	public static void applyExitTransition(Activity activity) {
		applyCloseTransition(activity);
	}

	public static void applyFinishTransition(Activity activity) {
		applyCloseTransition(activity);
	}

	public static void applyBackTransition(Activity activity) {
		applyCloseTransition(activity);
	}

	public static void applyExitAnimation(Activity activity) {
		applyCloseTransition(activity);
	}

	public static void overrideCloseAnimation(Activity activity) {
		applyCloseTransition(activity);
	}

	public static Drawable getDrawableForStatus(Context context, String type) {
		return getTypeDrawable(context, type);
	}

	public static Drawable getBucketIcon(Context context, String type) {
		return getTypeDrawable(context, type);
	}

	/** Mentions, sent as "@[id][name](photo)", shown as "@name" in notifications. */
	public static String removeAtMarkers(String text) {
		// The first brackets hold the id, the second the name, and the parentheses the photo,
		// which may not contain spaces; only the name is kept, so '@[7][Ann](a.png) hi' becomes
		// '@Ann hi'. Markers of any other shape stay as they are, and null gives an empty string.
		return text == null ? "" : text.replaceAll("@\\[([^\\]]+)\\]\\[([^\\]]+)\\]\\(([^ \\)]+)\\)", "@$2");
	}

	/**
	 * The reader's sheet (showExpireToggle, PostMenuClickListener) takes the announcement options; the wiki
	 * list's (PostActionClickListener) the wiki's, under the codes it reads: 108 share link, 102 watch,
	 * 103 sub pages, 105 rename, 106 duplicate, 107 move, 101 delete.
	 */
	public static void addActionItems(List<QueryBuilder> items, Announcement announcement, Context context, boolean showExpireToggle) {
		// With showExpireToggle set, it defers to addAnnouncementOptions. Otherwise it appends all
		// seven entries with no icon entity and no permission checks, the watch title switching
		// with isWatched.
		if (showExpireToggle) {
			addAnnouncementOptions(items, announcement, context, showExpireToggle);
			return;
		}
		int[][] options = {{StringIds.share_link, ACTION_EIGHT}, {announcement.isWatched ? StringIds.watchedMenuSecondary : StringIds.watchedMenuPrimary, ACTION_TWO},
				{StringIds.subpages, ACTION_THREE}, {StringIds.rename, ACTION_FIVE}, {StringIds.duplicate, ACTION_SIX}, {StringIds.move, ACTION_SEVEN}, {StringIds.delete, ACTION_ONE}};
		for (int[] option : options) {
			items.add(new QueryBuilder().setTitle(context.getString(option[0])).setOffset(option[1]));
		}
	}

	public static void addMention(String key, String id, String photo, boolean flag) {
		putMentionUser(key, id, photo, flag);
	}

	public static void putInCache(String key, String id, String photo, boolean flag) {
		putMentionUser(key, id, photo, flag);
	}

	public static void cacheEntryIfAbsent(String mentionedID, String mentionedName, String mentionedProfilePhoto) {
		addMentionUser(mentionedID, mentionedName, mentionedProfilePhoto);
	}

	public static void applyViewBackground(Context context, View[] views) {
		applyHeaderBackground(context, views);
	}

	public static SparseArray<Object> buildActionFlags(MessageItem item, View convertView, Activity activity) {
		return getFeedOptions(item, convertView, activity);
	}

	public static String buildActivityLabel(String feedOwnerID, String feedOwnerName, String senderId, String senderName,
			String typIcon, String groupName, String actText, String feedType) {
		return formatFeedHeader(feedOwnerID, feedOwnerName, senderId, senderName, typIcon, groupName, actText, feedType);
	}

	public static String buildChatLabel(MessageItem item, String namewithtag, boolean chat) {
		return formatRecipientLine(item, namewithtag, chat);
	}

	public static String buildTargetLabel(MessageItem item, String namewithtag, boolean chat) {
		return formatRecipientLine(item, namewithtag, chat);
	}

	public static String buildCommentLabel(Message2 message, String actionPerformerId, String actionPerformerName) {
		return formatCommentActionWithLink(message, actionPerformerId, actionPerformerName);
	}

	public static String getFormattedBody(Message2 message, String actionPerformerId, String actionPerformerName) {
		return formatCommentActionWithLink(message, actionPerformerId, actionPerformerName);
	}

	public static String buildCommentLabelBold(Message2 message, String actionPerformerId, String actionPerformerName) {
		return formatCommentAction(message, actionPerformerId, actionPerformerName);
	}

	/** Picks the view type of a pushed message again after its contents changed. */
	public static void cacheMessage(ChatMessage message) {
		setMessageViewType(message);
	}

	/** Stores a pushed message with its conversation, on a background thread. */
	public static void storeMessage(ChatMessage message) {
		// A message without a conversation is stored with a null conversation id.
		Utility.storeMessage(message, message.conversation != null ? message.conversation.id : null, Engage.appContext);
	}

	public static void classifyAttachment(ChatMessage message) {
		setAttachmentViewType(message);
	}

	public static void classifyMessage(ChatMessage message) {
		setMessageViewType(message);
	}

	public static String colorText(String text, int color) {
		return formatColoredBold(text, color);
	}

	public static AppCompatDialog createAvatarDialog(Activity activity, Colleague colleague) {
		return createProfilePhotoDialog(activity, colleague);
	}

	public static AppCompatDialog createConfirmationDialog(Activity activity, View.OnClickListener onClickListener, int title, int message) {
		return createConfirmDialogFromRes(activity, onClickListener, title, message);
	}

	public static AppCompatDialog createTextDialogRes(Activity activity, View.OnClickListener onClickListener, int title, int message) {
		// Builds the confirm dialog with no listener, then wires a different pair of buttons,
		// dialog_ok_button and dialog_cancel_button, and labels them with the platform OK and
		// Cancel strings. With a listener given, both must exist in the layout or the call throws;
		// with null, they keep their layout text.
		AppCompatDialog alert = createConfirmDialogFromRes(activity, null, title, message);
		// Its callers tell its buttons apart by dialog_ok_button and dialog_cancel_button.
		if (onClickListener != null) {
			alert.findViewById(ViewIds2.dialog_ok_button).setOnClickListener(onClickListener);
			alert.findViewById(ViewIds2.dialog_cancel_button).setOnClickListener(onClickListener);
			// the buttons the listener takes read as what they do
			((TextView) alert.findViewById(ViewIds2.dialog_ok_button)).setText(android.R.string.ok);
			((TextView) alert.findViewById(ViewIds2.dialog_cancel_button)).setText(android.R.string.cancel);
		}
		return alert;
	}

	public static AppCompatDialog createTextDialog(Activity activity, View.OnClickListener onClickListener, String title, String message) {
		return createConfirmDialog(activity, onClickListener, title, message);
	}

	public static PopupWindow createListPopup(int[] items, Context context, AdapterView.OnItemClickListener listener, String title) {
		return createOptionsPopup(items, context, listener, title);
	}

	public static PopupWindow createPopupMenu(int[] items, Context context, AdapterView.OnItemClickListener listener, String title) {
		return createOptionsPopup(items, context, listener, title);
	}

	public static PopupWindow createPopupWindow(int[] items, Context context, AdapterView.OnItemClickListener listener, String title) {
		return createOptionsPopup(items, context, listener, title);
	}

	public static ArrayList<Attachment> filterItems(ArrayList<Attachment> attachments, boolean isPendingMedia) {
		return filterAttachments(attachments, isPendingMedia);
	}

	/**
	 * A feed push carries its payload in Base64 through the notification extras, where a '+'
	 * may arrive as a space: those are put back before it is decrypted.
	 */
	public static String formatPayload(String payload) {
		// Trims, then turns every space into '+': ' ab cd= ' becomes 'ab+cd='. Null stays null.
		return payload == null ? null : payload.trim().replace(' ', '+');
	}

	public static Spannable formatText(String text) {
		return toLinkSpannable(text);
	}

	public static Spannable toDisplayText(String text) {
		return toLinkSpannable(text);
	}

	public static Spannable toSpannableWithLinks(String text) {
		return toLinkSpannable(text);
	}

	public static Spannable toSpannableWithColorLinks(String text, int color) {
		return toColoredLinkSpannable(text, color);
	}

	public static String formatTextHtml(String text) {
		return formatSingleLine(text);
	}

	/** The background of the text buttons of a header or toolbar. */
	public static int getActionButtonStyle() {
		return DrawableIds.header_background;
	}

	public static int getHeaderActionStyle() {
		return DrawableIds.header_background;
	}

	/** The pressed-state background of icon buttons. */
	public static int getDefaultIconRes() {
		return DrawableIds.list_item_background;
	}

	public static int getSelectableBackground() {
		return DrawableIds.list_item_background;
	}

	public static String getDisplayName(String senderId, String senderName) {
		return senderLink(senderId, senderName);
	}

	public static String wrapSenderLink(String senderId, String senderName) {
		return senderLink(senderId, senderName);
	}

	public static String wrapRecipientLink(String senderId, String senderName) {
		return recipientLink(senderId, senderName);
	}

	public static String wrapProjectLink(String projectId, String projectName) {
		return projectLink(projectId, projectName);
	}

	public static String getPollAnswerText(MessageItem item, boolean shortForm) {
		return getRecipientSummary(item, shortForm);
	}

	public static String joinRecipientNames(MessageItem item, boolean tag) {
		return getRecipientNames(item, tag);
	}

	public static boolean isVisibleItem(MessageItem item) {
		return canTagRecipients(item);
	}

	public static int getPresenceIcon(Colleague colleague) {
		return getStatusIcon(colleague);
	}

	public static int getStatusIconRes(Colleague colleague) {
		return getStatusIcon(colleague);
	}

	public static int getPresenceIconRes(String status, Colleague colleague) {
		return getStatusIconForText(status, colleague);
	}

	/** Asks to confirm the sign-out; yes signs out and opens the sign-in start again. */
	public static void handleLogout(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setMessage(activity.getString(StringIds.dialog_prompt))
				.setPositiveButton(activity.getString(StringIds.option_yes), new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						// The dialog is dismissed and the user signed out before the start screen
						// launches. NEW_TASK with CLEAR_TASK removes every activity in the task,
						// so back cannot return to signed-in screens; finish closes this one as
						// well.
						dialog.dismiss();
						Utility.logout(activity, ChatDataManager.engageComm, "");
						Intent intent = new Intent(activity, Engage.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						activity.startActivity(intent);
						activity.finish();
					}
				})
				.setNegativeButton(activity.getString(StringIds.option_no), null)
				.show();
	}

	public static boolean isActivityRunning(Activity activity) {
		return isActivityAlive(activity);
	}

	public static void launchAction(Context context, String stringType, String id, RequestProcessor requestProcessor) {
		showReportDialog(context, stringType, id, requestProcessor);
	}

	public static void performFeedAction(Context context, String stringType, String id, RequestProcessor requestProcessor) {
		showReportDialog(context, stringType, id, requestProcessor);
	}

	public static void showEditNameDialog(Context context, String stringType, String id, RequestProcessor requestProcessor) {
		showRenameDialog(context, stringType, id, requestProcessor);
	}

	public static void showPostDialog(Context context, String str, Announcement announcement, RequestProcessor requestProcessor) {
		showAnnouncementRenameDialog(context, str, announcement, requestProcessor);
	}

	public static void showRenameDialogAlt(Context context, String str, Announcement announcement, RequestProcessor requestProcessor) {
		showAnnouncementRenameDialog(context, str, announcement, requestProcessor);
	}

	public static void positionPopup(Context context, PopupWindow popupWindow, View contentView, View anchorView, int x, int yPos) {
		showPopupWithArrow(context, popupWindow, contentView, anchorView, x, yPos);
	}

	public static int randomColor() {
		return nextCycleColor();
	}

	public static void runAsyncTask() {
		startBackgroundTask();
	}

	public static Button setButtonIconAndText(Activity activity, int id_btnSet, int id_String, int id_imgupldfromgal) {
		return setButtonTextWithIcon(activity, id_btnSet, id_String, id_imgupldfromgal);
	}

	public static void setEmptyView(EmptyRecyclerView recyclerView, int emptyViewResId, Activity activity, SwipeRefreshLayout swipeRefreshLayout) {
		setupRecyclerView(recyclerView, emptyViewResId, activity, swipeRefreshLayout);
	}

	public static void setupRefreshLayout(SwipeRefreshLayout swipeRefreshLayout, Context context) {
		setupSwipeRefreshThemed(swipeRefreshLayout, context);
	}

	public static Dialog showFilterDialog(int[] items, Context context, AdapterView.OnItemClickListener listener) {
		return createTitledOptionsDialog(items, context, listener);
	}

	public static PopupWindow showInfoPopup(View view, Context context) {
		return showFilterPopup(view, context);
	}

	public static Dialog showReactionDialog(Object object, View anchorView, int heightofanchorview, int heightofperson, Activity activity, View.OnClickListener onClick) {
		return createReactionDialog(object, anchorView, heightofanchorview, heightofperson, activity, onClick);
	}

	public static AppCompatDialog showRetryDialog(Activity activity) {
		return showActionChoiceDialog(activity);
	}

	public static String toPlainMentionText(Editable editable) {
		return getMentionText(editable);
	}
}
