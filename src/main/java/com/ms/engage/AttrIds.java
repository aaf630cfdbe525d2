/*
 * Holds attribute resource ids as int constants, ATTR_01 to ATTR_76, followed by fields that copy
 * animation ids from R.anim. The numbered ids form an unbroken sequence one apart. Some are given
 * a value where they are declared, and the rest are assigned in the static block. The class has
 * only constants and no methods.
 */
package com.ms.engage;

public final class AttrIds {

	/**
	 * Base of the sequence: ATTR_n is ATTR_01 + (n − 1), so ATTR_12 is 2130771968 + 11 =
	 * 2130771979 and ATTR_76 is 2130771968 + 75 = 2130772043.
	 */
	public static final int ATTR_01 = 2130771968;

	public static final int ATTR_02 = 2130771969;

	public static final int ATTR_03 = 2130771970;

	public static final int ATTR_04 = 2130771971;

	public static final int ATTR_05 = 2130771972;

	public static final int ATTR_06 = 2130771973;

	public static final int ATTR_07 = 2130771974;

	public static final int ATTR_08 = 2130771975;

	public static final int ATTR_09 = 2130771976;

	public static final int ATTR_10 = 2130771977;

	/**
	 * ATTR_11, like every field here declared without a value, is a blank final that the static
	 * block assigns exactly once. Such fields are not constant expressions, so they cannot serve
	 * as switch case labels and are read where used rather than copied in.
	 */
	public static final int ATTR_11;

	public static final int ATTR_12 = 2130771979;

	public static final int ATTR_13;

	public static final int ATTR_14;

	public static final int ATTR_15;

	public static final int ATTR_16;

	public static final int ATTR_17;

	public static final int ATTR_18;

	public static final int ATTR_19;

	public static final int ATTR_20;

	public static final int ATTR_21;

	public static final int ATTR_22;

	/**
	 * The literal values pick up again after the gap ATTR_13 to ATTR_22, which the static block
	 * fills with 2130771980 through 2130771989.
	 */
	public static final int ATTR_23 = 2130771990;

	public static final int ATTR_24 = 2130771991;

	public static final int ATTR_25 = 2130771992;

	public static final int ATTR_26 = 2130771993;

	public static final int ATTR_27 = 2130771994;

	public static final int ATTR_28 = 2130771995;

	public static final int ATTR_29 = 2130771996;

	public static final int ATTR_30 = 2130771997;

	public static final int ATTR_31 = 2130771998;

	public static final int ATTR_32 = 2130771999;

	public static final int ATTR_33 = 2130772000;

	public static final int ATTR_34 = 2130772001;

	public static final int ATTR_35 = 2130772002;

	public static final int ATTR_36 = 2130772003;

	public static final int ATTR_37 = 2130772004;

	public static final int ATTR_38;

	public static final int ATTR_39 = 2130772006;

	public static final int ATTR_40 = 2130772007;

	public static final int ATTR_41 = 2130772008;

	public static final int ATTR_42 = 2130772009;

	public static final int ATTR_43 = 2130772010;

	public static final int ATTR_44 = 2130772011;

	public static final int ATTR_45 = 2130772012;

	public static final int ATTR_46 = 2130772013;

	public static final int ATTR_47 = 2130772014;

	public static final int ATTR_48 = 2130772015;

	public static final int ATTR_49 = 2130772016;

	public static final int ATTR_50 = 2130772017;

	public static final int ATTR_51;

	public static final int ATTR_52 = 2130772019;

	public static final int ATTR_53 = 2130772020;

	public static final int ATTR_54 = 2130772021;

	public static final int ATTR_55 = 2130772022;

	public static final int ATTR_56 = 2130772023;

	public static final int ATTR_57 = 2130772024;

	public static final int ATTR_58 = 2130772025;

	public static final int ATTR_59;

	public static final int ATTR_60;

	public static final int ATTR_61 = 2130772028;

	public static final int ATTR_62;

	public static final int ATTR_63;

	public static final int ATTR_64;

	public static final int ATTR_65;

	public static final int ATTR_66;

	public static final int ATTR_67 = 2130772034;

	public static final int ATTR_68;

	public static final int ATTR_69 = 2130772036;

	public static final int ATTR_70 = 2130772037;

	public static final int ATTR_71 = 2130772038;

	public static final int ATTR_72 = 2130772039;

	public static final int ATTR_73 = 2130772040;

	public static final int ATTR_74 = 2130772041;

	public static final int ATTR_75;

	/**
	 * ATTR_76 is the last numbered id, so the sequence ends at 2130772043.
	 */
	public static final int ATTR_76;

	static {
		// The order of these assignments is free, since Java only requires that each blank final
		// get exactly one value before initialization ends. Each value must still fit its place in
		// the sequence: ATTR_38 falls between 2130772004 and 2130772006, so it takes 2130772005.
		ATTR_38 = 2130772005;
		ATTR_51 = 2130772018;
		ATTR_59 = 2130772026;
		ATTR_60 = 2130772027;
		ATTR_62 = 2130772029;
		ATTR_63 = 2130772030;
		ATTR_64 = 2130772031;
		ATTR_65 = 2130772032;
		ATTR_66 = 2130772033;
		ATTR_68 = 2130772035;
		ATTR_75 = 2130772042;
		ATTR_76 = 2130772043;
		// ATTR_11 and ATTR_13 to ATTR_22 fill the holes around ATTR_12, running from 2130771978 to
		// 2130771989 with ATTR_12's 2130771979 between them.
		ATTR_11 = 2130771978;
		ATTR_13 = 2130771980;
		ATTR_14 = 2130771981;
		ATTR_15 = 2130771982;
		ATTR_16 = 2130771983;
		ATTR_17 = 2130771984;
		ATTR_18 = 2130771985;
		ATTR_19 = 2130771986;
		ATTR_20 = 2130771987;
		ATTR_21 = 2130771988;
		ATTR_22 = 2130771989;
	}

	// Named resources, each pointing at the resource of its name.
	public static final int ah = R.anim.ah;
	/**
	 * Each line reads R.anim directly, so renaming or removing one of those animation resources
	 * stops this class from compiling.
	 */
	public static final int ANIM_FEED_CHILD = R.anim.ANIM_FEED_CHILD;
	public static final int ap = R.anim.ap;
	public static final int backward_in = R.anim.backward_in;
	public static final int backward_out = R.anim.backward_out;
	public static final int close_exit = R.anim.close_exit;
	public static final int enter_transition = R.anim.enter_transition;
	public static final int enterAnim = R.anim.enterAnim;
	public static final int enterAnimation = R.anim.enterAnimation;
	public static final int enterBack = R.anim.enterBack;
	public static final int enterForward = R.anim.enterForward;
	public static final int exitBack = R.anim.exitBack;
	public static final int exitForward = R.anim.exitForward;
	public static final int expireAnim = R.anim.expireAnim;
	public static final int footer_hide = R.anim.footer_hide;
	public static final int footer_show = R.anim.footer_show;
	public static final int forward_in = R.anim.forward_in;
	public static final int forward_out = R.anim.forward_out;
	public static final int hide_anim = R.anim.hide_anim;
	public static final int open_enter = R.anim.open_enter;
	public static final int open_exit = R.anim.open_exit;
	public static final int popup_enter = R.anim.popup_enter;
	public static final int post_detail_enter = R.anim.post_detail_enter;
	public static final int refresh_rotate = R.anim.refresh_rotate;
	public static final int removeItemAnimation = R.anim.removeItemAnimation;
	public static final int scaleEnterAnim = R.anim.scaleEnterAnim;
	public static final int scaleExitAnim = R.anim.scaleExitAnim;
	public static final int screen_enter = R.anim.screen_enter;
	public static final int show_anim = R.anim.show_anim;
	public static final int slide_in = R.anim.slide_in;
	public static final int slide_in_enter = R.anim.slide_in_enter;
	public static final int slide_in_exit = R.anim.slide_in_exit;
	public static final int slide_out_exit = R.anim.slide_out_exit;
	public static final int tab_exit_enter = R.anim.tab_exit_enter;
	public static final int tab_exit_exit = R.anim.tab_exit_exit;
	public static final int tab_start_enter = R.anim.tab_start_enter;
	public static final int tab_start_exit = R.anim.tab_start_exit;
	public static final int u = R.anim.u;
}
