/*
 * Adapts a list of context menu items to rows of the navigation drawer list. Position 0 is drawn
 * as the profile row, with display name, optional presence icon and avatar, and each later
 * position as a menu row with label, icon and optional unread badge. Rows are recycled by a string
 * tag, and each bind resets the parts it may have changed before, since a recycled view can come
 * from another row. The static active position from MenuDrawer decides which row is marked active,
 * and unread counts come from static counters in the chat classes.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.content.res.AppCompatResources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.DrawableIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.LayoutIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.TextAwesome;
import com.ms.engage.widget.menudrawer.MenuDrawer;

import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.ConversationCache;
import unnamed.ContextMenuItem;
import unnamed.FeatureFlags;

public final class MenuDrawerAdapter extends BaseAdapter {

	/**
	 * The adapter's own copy: the constructor and replaceItems copy entries in, so later changes
	 * to the caller's list do not show here.
	 */
	ArrayList<ContextMenuItem> items = new ArrayList<ContextMenuItem>();
	SharedPreferences prefs;
	private Activity activity;
	MenuDrawer menuDrawer;

	public MenuDrawerAdapter(Activity activity, ArrayList<ContextMenuItem> pItems, MenuDrawer menuDrawer) {
		this.activity = activity;
		items.addAll(pItems);
		// Read on each bind of the profile row for the stored self presence.
		prefs = activity.getSharedPreferences(Constants.PREFS_NAME, Context.MODE_PRIVATE);
		this.menuDrawer=menuDrawer;
	}

	@Override
	public Object getItem(int position) {
		return itemAt(position);
	}

	@Override
	public long getItemId(int position) {
		// Maps positions straight to ids, with any negative position folded to 0.
		if (position > 0)
			return position;
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A position past the end yields null; the convert view then skips binding and only goes
		// through the active-state step below.
		ContextMenuItem menuItem = itemAt(position);
		if (menuItem != null) {
			if (position == 0) {
				LayoutInflater inoutInflater = activity.getLayoutInflater();
				// Only a view tagged "profile" is reused; an item row or untagged view is replaced
				// by a fresh inflation, because the two layouts hold different child views.
				if ((convertView == null) || (convertView.getTag() == null) || !convertView.getTag().equals("profile")) {
					convertView = inoutInflater.inflate(LayoutIds.menuProfileRow, parent, false);
					convertView.setTag("profile");
				}
				TextView titleView = (TextView) convertView.findViewById(ViewIds.profileName);
				titleView.setText(Engage.displayName);
				convertView.setBackgroundResource(ColorIds.profileBackground);
				TextView tv = (TextView) convertView.findViewById(ViewIds.profileName);
				ColorStateList activeStateList = activity.getResources().getColorStateList(DrawableIds.profileTextColor);
				tv.setTextColor(activeStateList);
				// App type 7 never shows presence; otherwise the feature flag decides, and the
				// icon comes from the stored "self_presence" value, defaulting to "Online".
				if (EngageApp.loadAppType() != 7) {
					if (FeatureFlags.presenceEnabled) {
						convertView.findViewById(ViewIds.presenceIcon).setVisibility(View.VISIBLE);
						((ImageView) convertView.findViewById(ViewIds.presenceIcon)).setImageDrawable(activity.getResources().getDrawable(UiUtils.getPresenceIconRes(prefs.getString("self_presence", "Online"), Engage.pendingIntentData)));
					} else {
						convertView.findViewById(ViewIds.presenceIcon).setVisibility(View.GONE);
					}

				} else {
					convertView.findViewById(ViewIds.presenceIcon).setVisibility(View.GONE);
				}
				bindAvatar(convertView);


			} else {
				LayoutInflater inoutInflater = activity.getLayoutInflater();
				// Same recycling rule as the profile row, keyed on the "item" tag.
				if ((convertView == null) || (convertView.getTag() == null) || !convertView.getTag().equals("item")) {
					convertView = inoutInflater.inflate(LayoutIds.menuItemRow, parent, false);
					convertView.setTag("item");
				}
				((ImageView) convertView.findViewById(ViewIds.presenceIcon)).setVisibility(View.GONE);
				// The presence icon and badge are hidden before this, so a recycled row never
				// keeps a badge from the row it last showed; the checks below only turn the badge
				// back on. The key drives badge matching, while label is only the fallback text
				// when labelResId is 0.
				String title = menuItem.key;
				String description = menuItem.label;
				((TextView) convertView.findViewById(ViewIds.badgeCount)).setVisibility(View.GONE);
				String iconString = menuItem.iconText;
				if (EngageApp.loadAppType() != 7) {
					// Titles match case-insensitively: Messages and DirectMessage show the fixed
					// new-badge string when their unread count is above 0, and Chat shows the
					// count itself, e.g. "3"; other titles, and app type 7, keep the badge hidden.
					if (title.equalsIgnoreCase("Messages")) {
						if (ChatDataManager.unreadFeedsCount > 0) {
								((TextView) convertView.findViewById(ViewIds.badgeCount)).setVisibility(View.VISIBLE);
							((TextView) convertView.findViewById(ViewIds.badgeCount)).setText(StringIds.newBadge);
						} else {

							((TextView) convertView.findViewById(ViewIds.badgeCount)).setVisibility(View.GONE);
						}

					} else if (title.equalsIgnoreCase("DirectMessage")) {
							if (ChatDataManager.unreadDirectMessageCount > 0) {
								((TextView) convertView.findViewById(ViewIds.badgeCount)).setVisibility(View.VISIBLE);
							((TextView) convertView.findViewById(ViewIds.badgeCount)).setText(StringIds.newBadge);
						} else {
							((TextView) convertView.findViewById(ViewIds.badgeCount)).setVisibility(View.GONE);
						}
					} else if (title.equalsIgnoreCase("Chat")) {
						if (ConversationCache.counter > 0) {
							((TextView) convertView.findViewById(ViewIds.badgeCount)).setVisibility(View.VISIBLE);
							((TextView) convertView.findViewById(ViewIds.badgeCount)).setText(String.valueOf(ConversationCache.counter));
						} else {
							((TextView) convertView.findViewById(ViewIds.badgeCount)).setVisibility(View.GONE);
						}
					}
				}
				if (menuItem.labelResId != 0) {
					((TextView) convertView.findViewById(ViewIds.menuTitle)).setText(menuItem.labelResId);
				} else {
					((TextView) convertView.findViewById(ViewIds.menuTitle)).setText(description);
				}
				ColorStateList stateList = activity.getResources().getColorStateList(DrawableIds.menuTextColor);
				((TextView) convertView.findViewById(ViewIds.menuTitle)).setTextColor(stateList);
				TextAwesome iconTextView = (TextAwesome) convertView.findViewById(ViewIds.menuIconText);
				// A non-zero iconResId wins over iconText; the normal tint is reapplied on each
				// bind, so a recycled row that was active loses the active tint.
				if (menuItem.iconResId != 0) {
					((ImageView) convertView.findViewById(ViewIds.menuIcon)).setImageResource(menuItem.iconResId);
					convertView.findViewById(ViewIds.menuIcon).setVisibility(View.VISIBLE);
					final ColorStateList colorStateList = AppCompatResources
							.getColorStateList(activity, ColorIds.menuIconTint);
					Drawable wrappedDrawable = DrawableCompat.wrap(
							((ImageView) convertView
									.findViewById(ViewIds.menuIcon))
									.getDrawable());
					DrawableCompat.setTintList(wrappedDrawable, colorStateList);
                    iconTextView.setVisibility(View.GONE);
				} else {
                    iconTextView.setVisibility(View.VISIBLE);
					// textIcon selects a font through setFont with an empty name; otherwise the
					// widget's default font is used, and text icons are drawn at 23sp.
					if (menuItem.textIcon) {
						iconTextView.setFont("");
					} else {
						iconTextView.applyDefaultFont();
					}
					iconTextView.setText(iconString);
					iconTextView.setTextColor(activity.getResources().getColorStateList(DrawableIds.menuIconTextColor));
					iconTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
					convertView.findViewById(ViewIds.menuIcon).setVisibility(View.GONE);
				}
			}
		}
		if (convertView != null) {
			// Runs even when no item exists at this position, and only for the position MenuDrawer
			// reports as active; setActiveView hands that row to the drawer.
			if (position == MenuDrawer.getActivePosition()) {
				menuDrawer.setActiveView(convertView, position);
				if (position == 0) {
					((TextView) convertView.findViewById(ViewIds.profileName)).setSelected(true);
				} else if (position > 0) {
					TextView titleView = ((TextView) convertView.findViewById(ViewIds.menuTitle));
					TextAwesome iconView = (TextAwesome) convertView.findViewById(ViewIds.menuIconText);
					if (titleView != null && iconView != null) {
						// Image icons show the active state by a different tint; text icons show
						// it by the selected state of the title, the icon and a visible badge,
						// which picks the selected entries of their color state lists.
						if (menuItem.iconResId != 0) {
							((ImageView) convertView.findViewById(ViewIds.menuIcon)).setImageResource(menuItem.iconResId);
							convertView.findViewById(ViewIds.menuIcon).setVisibility(View.VISIBLE);
							final ColorStateList colorStateList = AppCompatResources
									.getColorStateList(activity, ColorIds.menuIconActiveTint);
							Drawable wrappedDrawable = DrawableCompat.wrap(
									((ImageView) convertView
											.findViewById(ViewIds.menuIcon))
											.getDrawable());
							DrawableCompat.setTintList(wrappedDrawable, colorStateList);
							convertView.findViewById(ViewIds.menuIconText).setVisibility(View.GONE);
						} else {
							convertView.findViewById(ViewIds.menuIcon).setVisibility(View.GONE);
							titleView.setSelected(true);
							iconView.setSelected(true);
							View v = convertView.findViewById(ViewIds.badgeCount);
							if (v.getVisibility() == View.VISIBLE) {
								v.setSelected(true);
							}
						}
					}
				}
			} else if (position == 0) {
				((TextView) convertView.findViewById(ViewIds.profileName)).setSelected(false);
			} else if (position > 0) {
				// Inactive menu rows get the normal background back and lose any selected state,
				// undoing what an earlier active bind set on a recycled view.
				convertView.setBackgroundResource(DrawableIds.menuItemBackground);
				TextView titleView = ((TextView) convertView.findViewById(ViewIds.menuTitle));
				TextAwesome iconView = (TextAwesome) convertView.findViewById(ViewIds.menuIconText);
				if (titleView != null && iconView != null) {
					titleView.setSelected(false);
					iconView.setSelected(false);
					View v = convertView.findViewById(ViewIds.badgeCount);
					if (v.getVisibility() == View.VISIBLE) {
						v.setSelected(false);
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Fills the profile image. With a pending contact, its avatar is the placeholder and its photo
	 * URL, with spaces encoded as %20, is the image; a default photo or a missing URL loads
	 * Uri.EMPTY, so only the placeholder shows. Without a contact, the placeholder is initials
	 * from the display name or the default profile image.
	 */
	private void bindAvatar(View view) {
		SimpleDraweeView imageView = (SimpleDraweeView) view.findViewById(ViewIds.profileImage);
		imageView.setVisibility(View.VISIBLE);
		if (Engage.pendingIntentData != null) {
			// Photo shape 2 turns on circular rounding, but only when the hierarchy already has
			// rounding params to change.
			if (Utility.getPhotoShape(activity) == 2) {

				RoundingParams roundingParams = imageView.getHierarchy()
						.getRoundingParams();
				if (roundingParams != null) {
					roundingParams.setRoundAsCircle(true);
					imageView.getHierarchy().setRoundingParams(roundingParams);
				}

			}

			imageView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(activity, Engage.pendingIntentData));

			if (Engage.pendingIntentData.isDefaultPhoto) {
				imageView.setImageURI(Uri.EMPTY);
			} else {

				if (Engage.pendingIntentData.photoUrl != null) {
					imageView.setImageURI(Uri.parse(Engage.pendingIntentData.photoUrl.replaceAll(" ", "%20")));
				} else {
					imageView.setImageURI(Uri.EMPTY);
				}
			}

		} else {


			imageView.getHierarchy().setPlaceholderImage(Engage.displayName != null ? ChatDataManager.avatarForInitial(activity, Engage.displayName) : activity.getResources().getDrawable(DrawableIds.defaultProfileImage));
			imageView.setImageURI(Uri.EMPTY);
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	private ContextMenuItem itemAt(int position) {
		// Positions at or past the end give null instead of throwing.
		if (items != null && position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public int getItemViewType(int position) {
		ContextMenuItem menuItem = itemAt(position);
		if (menuItem != null) {
			if (menuItem instanceof ContextMenuItem) {
				return 0;
			} else {
				return 1;
			}
		} else
			return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		ContextMenuItem menuItem = itemAt(position);
		// True only for an existing item, since instanceof is false for null; because
		// areAllItemsEnabled returns false, the list asks this for each position.
		return menuItem instanceof ContextMenuItem;
	}

	/**
	 * Replaces the content with a copy of the given list.
	 */
	private void replaceItems(ArrayList<ContextMenuItem> newContextItemList) {
		this.items.clear();
		this.items.addAll(newContextItemList);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
}
