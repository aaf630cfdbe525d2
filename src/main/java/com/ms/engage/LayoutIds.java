/*
 * Gathers resource ids as int constants: LAYOUT_01 to LAYOUT_54 form an unbroken sequence one
 * apart, followed by fields copying ids from R under matching names. Some sequence members are set
 * where they are declared, and the rest are blank finals assigned in the static block. The named
 * part mixes R.layout and R.array entries, so a field here may be an array resource rather than a
 * layout.
 */
package com.ms.engage;

public final class LayoutIds {

	/**
	 * Base of the sequence: LAYOUT_n is LAYOUT_01 + (n − 1), so LAYOUT_19 is 2130903040 + 18 =
	 * 2130903058 and LAYOUT_54 is 2130903040 + 53 = 2130903093.
	 */
	public static final int LAYOUT_01 = 2130903040;

	/**
	 * Declared without a value, so this is a blank final that the static block assigns. Unlike
	 * LAYOUT_01 it is not a constant expression and cannot be used as a switch case label.
	 */
	public static final int LAYOUT_02;

	public static final int LAYOUT_03;

	public static final int LAYOUT_04;

	public static final int LAYOUT_05;

	public static final int LAYOUT_06;

	public static final int LAYOUT_07 = 2130903046;

	public static final int LAYOUT_08 = 2130903047;

	public static final int LAYOUT_09 = 2130903048;

	public static final int LAYOUT_10;

	public static final int LAYOUT_11;

	public static final int LAYOUT_12;

	public static final int LAYOUT_13;

	public static final int LAYOUT_14;

	public static final int LAYOUT_15 = 2130903054;

	public static final int LAYOUT_16;

	public static final int LAYOUT_17;

	public static final int LAYOUT_18;

	public static final int LAYOUT_19 = 2130903058;

	public static final int LAYOUT_20 = 2130903059;

	public static final int LAYOUT_21 = 2130903060;

	public static final int LAYOUT_22 = 2130903061;

	public static final int LAYOUT_23;

	public static final int LAYOUT_24;

	public static final int LAYOUT_25 = 2130903064;

	public static final int LAYOUT_26;

	public static final int LAYOUT_27;

	public static final int LAYOUT_28;

	public static final int LAYOUT_29 = 2130903068;

	public static final int LAYOUT_30 = 2130903069;

	public static final int LAYOUT_31;

	public static final int LAYOUT_32 = 2130903071;

	public static final int LAYOUT_33;

	public static final int LAYOUT_34 = 2130903073;

	public static final int LAYOUT_35 = 2130903074;

	public static final int LAYOUT_36 = 2130903075;

	public static final int LAYOUT_37;

	public static final int LAYOUT_38 = 2130903077;

	public static final int LAYOUT_39 = 2130903078;

	public static final int LAYOUT_40 = 2130903079;

	public static final int LAYOUT_41;

	public static final int LAYOUT_42;

	public static final int LAYOUT_43 = 2130903082;

	public static final int LAYOUT_44 = 2130903083;

	public static final int LAYOUT_45 = 2130903084;

	public static final int LAYOUT_46 = 2130903085;

	public static final int LAYOUT_47 = 2130903086;

	public static final int LAYOUT_48 = 2130903087;

	public static final int LAYOUT_49 = 2130903088;

	public static final int LAYOUT_50 = 2130903089;

	public static final int LAYOUT_51;

	public static final int LAYOUT_52;

	public static final int LAYOUT_53 = 2130903092;

	public static final int LAYOUT_54;

	static {
		// Assignment order is free as long as each blank final is assigned exactly once. Each
		// value must still fit the sequence: LAYOUT_27 lies between LAYOUT_26 (2130903065) and
		// LAYOUT_28 (2130903067), so it takes 2130903066.
		LAYOUT_27 = 2130903066;
		LAYOUT_28 = 2130903067;
		LAYOUT_31 = 2130903070;
		LAYOUT_33 = 2130903072;
		LAYOUT_37 = 2130903076;
		LAYOUT_41 = 2130903080;
		LAYOUT_42 = 2130903081;
		LAYOUT_51 = 2130903090;
		LAYOUT_52 = 2130903091;
		LAYOUT_54 = 2130903093;
		// LAYOUT_02 to LAYOUT_06 fill the run right after LAYOUT_01, from 2130903041 to
		// 2130903045.
		LAYOUT_02 = 2130903041;
		LAYOUT_03 = 2130903042;
		LAYOUT_04 = 2130903043;
		LAYOUT_05 = 2130903044;
		LAYOUT_06 = 2130903045;
		LAYOUT_10 = 2130903049;
		LAYOUT_11 = 2130903050;
		LAYOUT_12 = 2130903051;
		LAYOUT_13 = 2130903052;
		LAYOUT_14 = 2130903053;
		LAYOUT_16 = 2130903055;
		LAYOUT_17 = 2130903056;
		LAYOUT_18 = 2130903057;
		LAYOUT_23 = 2130903062;
		LAYOUT_24 = 2130903063;
		LAYOUT_26 = 2130903065;
	}

	// Named resources, each pointing at the resource of its name.
	public static final int alert_dialog_2 = R.layout.alert_dialog_2;
	/**
	 * Array entries such as this one sit among the layout entries, so check which R class a line
	 * names before inflating its id as a layout.
	 */
	public static final int attachment_options = R.array.attachment_options;
	public static final int audienceOptions = R.array.audienceOptions;
	public static final int calendar_filter_options = R.array.calendar_filter_options;
	public static final int chat_filter_options = R.array.chat_filter_options;
	public static final int chipTextView = R.layout.chipTextView;
	public static final int colleague_filter_options = R.array.colleague_filter_options;
	public static final int color_choices = R.array.color_choices;
	public static final int default_statuses = R.array.default_statuses;
	public static final int document_share_screen = R.layout.document_share_screen;
	public static final int document_types = R.array.document_types;
	public static final int durationUnits = R.array.durationUnits;
	public static final int education_card = R.layout.education_card;
	public static final int education_fragment = R.layout.education_fragment;
	public static final int effectPreviewPage = R.layout.effectPreviewPage;
	public static final int feedOptions = R.array.feedOptions;
	public static final int filterOptions = R.array.filterOptions;
	public static final int filterOptionsNew = R.array.filterOptionsNew;
	public static final int footer_layout = R.layout.footer_layout;
	public static final int help_items = R.array.help_items;
	public static final int ideaDetailLayout = R.layout.ideaDetailLayout;
	public static final int ideaInfoDialog = R.layout.ideaInfoDialog;
	public static final int j = R.array.j;
	public static final int layoutCell = R.layout.layoutCell;
	public static final int layoutDialog = R.layout.layoutDialog;
	public static final int load_more_footer = R.layout.load_more_footer;
	public static final int LOCALE_NAMES = R.array.LOCALE_NAMES;
	public static final int ma_layout_conv_settings_two = R.layout.ma_layout_conv_settings_two;
	public static final int menuItemRow = R.layout.menuItemRow;
	public static final int menuProfileRow = R.layout.menuProfileRow;
	public static final int message_ack_members_list = R.layout.message_ack_members_list;
	public static final int pollChoices = R.array.pollChoices;
	public static final int post_list_item = R.layout.post_list_item;
	public static final int privacy_options = R.array.privacy_options;
	public static final int pulse_grid_layout = R.layout.pulse_grid_layout;
	public static final int refreshIntervalValues = R.array.refreshIntervalValues;
	public static final int replyDialog = R.layout.replyDialog;
	public static final int screen_colleague_wall = R.layout.screen_colleague_wall;
	public static final int select_layout = R.layout.select_layout;
	public static final int status_options = R.array.status_options;
	public static final int time_units = R.array.time_units;
	public static final int visibilityOptions = R.array.visibilityOptions;
}
