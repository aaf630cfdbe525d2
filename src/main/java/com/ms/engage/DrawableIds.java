/*
 * Gathers drawable resource ids as int constants: one numbered id, DRAWABLE_01, and a list of
 * fields that each copy an id from R under the same name. Most of those copies come from
 * R.drawable, but three come from R.color, so a field here is not always a drawable. The class
 * holds only constants and has no methods.
 */
package com.ms.engage;

public final class DrawableIds {

	/**
	 * The only literal id in this class; every other field takes its value from R.
	 */
	public static final int DRAWABLE_01 = 2130837504;

	// Named resources, each pointing at the resource of its name.
	public static final int ackButtonIcon = R.drawable.ackButtonIcon;
	/**
	 * Removing or renaming any referenced resource stops this class from compiling, because each
	 * field names its R entry directly.
	 */
	public static final int ackIcon = R.drawable.ackIcon;
	public static final int ackPartialIcon = R.drawable.ackPartialIcon;
	public static final int add_icon = R.drawable.add_icon;
	public static final int app_icon = R.drawable.app_icon;
	public static final int app_icon_alt = R.drawable.app_icon_alt;
	public static final int app_icon_long = R.drawable.app_icon_long;
	public static final int attachment_icon = R.drawable.attachment_icon;
	public static final int attachmentNormal = R.drawable.attachmentNormal;
	public static final int attachmentPressed = R.drawable.attachmentPressed;
	public static final int audio_message = R.drawable.audio_message;
	public static final int audioIcon = R.drawable.audioIcon;
	public static final int avatar_default = R.drawable.avatar_default;
	/**
	 * avatar_default, default_avatar and defaultAvatar are three separate fields naming three
	 * separate resource entries, not aliases of one image.
	 */
	public static final int avatar_shared = R.drawable.avatar_shared;
	public static final int checkboxSelector = R.drawable.checkboxSelector;
	public static final int commentLikeIcon = R.drawable.commentLikeIcon;
	public static final int commentNormal = R.drawable.commentNormal;
	public static final int commentPressed = R.drawable.commentPressed;
	public static final int confirmDoneIcon = R.drawable.confirmDoneIcon;
	public static final int confirmIcon = R.drawable.confirmIcon;
	public static final int create_group_icon = R.drawable.create_group_icon;
	public static final int dashboardBackground = R.drawable.dashboardBackground;
	public static final int default_avatar = R.drawable.default_avatar;
	public static final int defaultAvatar = R.drawable.defaultAvatar;
	public static final int defaultProfileImage = R.drawable.defaultProfileImage;
	public static final int dialogButtonBackground = R.drawable.dialogButtonBackground;
	public static final int directMessageIcon = R.drawable.directMessageIcon;
	public static final int dropdown_arrow = R.drawable.dropdown_arrow;
	public static final int expand_arrow = R.drawable.expand_arrow;
	public static final int firstFolderIcon = R.drawable.firstFolderIcon;
	/**
	 * folder_icon and folderIcon, like status_icon and statusIcon further down, differ only in
	 * spelling yet name separate resources, so swapping one for the other changes which image
	 * appears.
	 */
	public static final int folder_icon = R.drawable.folder_icon;
	public static final int folderIcon = R.drawable.folderIcon;
	public static final int footerArchivedIcon = R.drawable.footerArchivedIcon;
	public static final int footerMutedArchivedIcon = R.drawable.footerMutedArchivedIcon;
	public static final int footerMutedIcon = R.drawable.footerMutedIcon;
	public static final int googleIcon = R.drawable.googleIcon;
	public static final int header_background = R.drawable.header_background;
	public static final int header_divider = R.drawable.header_divider;
	public static final int ic_edit_status = R.drawable.ic_edit_status;
	public static final int icon_normal = R.drawable.icon_normal;
	public static final int icon_selected = R.drawable.icon_selected;
	public static final int list_item_background = R.drawable.list_item_background;
	public static final int loadingProgress = R.drawable.loadingProgress;
	public static final int menuIcon = R.drawable.menuIcon;
	/**
	 * menuIconTextColor is a color resource id from R.color, as are menuTextColor and
	 * profileTextColor below, so code loading it must use a color lookup.
	 */
	public static final int menuIconTextColor = R.color.menuIconTextColor;
	public static final int menuItemBackground = R.drawable.menuItemBackground;
	public static final int menuTextColor = R.color.menuTextColor;
	public static final int nextIcon = R.drawable.nextIcon;
	public static final int post_type_icon = R.drawable.post_type_icon;
	public static final int presenceMobile = R.drawable.presenceMobile;
	public static final int presenceOffline = R.drawable.presenceOffline;
	public static final int profileTextColor = R.color.profileTextColor;
	public static final int recordButtonIcon = R.drawable.recordButtonIcon;
	public static final int replyLikeIcon = R.drawable.replyLikeIcon;
	public static final int result_fail = R.drawable.result_fail;
	public static final int result_pass = R.drawable.result_pass;
	public static final int shortcut_icon = R.drawable.shortcut_icon;
	public static final int special_type_icon = R.drawable.special_type_icon;
	public static final int status_icon = R.drawable.status_icon;
	public static final int statusIcon = R.drawable.statusIcon;
	public static final int statusNormal = R.drawable.statusNormal;
	public static final int statusPressed = R.drawable.statusPressed;
	public static final int typing_animation = R.drawable.typing_animation;
	public static final int updateNormal = R.drawable.updateNormal;
	public static final int updatePressed = R.drawable.updatePressed;
}
