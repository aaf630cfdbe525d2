/*
 * Maps hexadecimal-named fields and a set of dimension resource names onto int ids. There are no
 * methods, so every use is a static field read from another class. The numbered fields run without
 * a gap from RES_7F070000 to RES_7F0700F9, 250 in all, and each value is the decimal form of the
 * hex in its name. Most carry their value inline and are compile-time constants, while 42 are
 * blank finals filled in the static block. Class initialization fixes the inline constants first,
 * then runs the static block, then copies the R.dimen fields in declaration order.
 */
package com.ms.engage;

// Resource ids, each named after its hexadecimal value.
public final class ResourceIdsPrimary {
	/**
	 * The base of the run: 0x7F070000 is 2131165184, and every later field adds the offset in its
	 * last hex digits to this number, so a value can be checked against its name without a lookup.
	 * Because the value is a constant expression, javac copies it into each class that reads it,
	 * so changing it here without recompiling those classes leaves them holding the old number.
	 */
	public static final int RES_7F070000 = 2131165184;
	public static final int RES_7F070001 = 2131165185;
	public static final int RES_7F070002 = 2131165186;
	public static final int RES_7F070003 = 2131165187;
	public static final int RES_7F070004 = 2131165188;
	public static final int RES_7F070005 = 2131165189;
	public static final int RES_7F070006 = 2131165190;
	public static final int RES_7F070007 = 2131165191;
	public static final int RES_7F070008 = 2131165192;
	public static final int RES_7F070009 = 2131165193;
	/**
	 * Hex letters count from ten: 0x0A gives 2131165184 + 10 = 2131165194, and RES_7F07001F gives
	 * 2131165184 + 31 = 2131165215.
	 */
	public static final int RES_7F07000A = 2131165194;
	public static final int RES_7F07000B = 2131165195;
	public static final int RES_7F07000C = 2131165196;
	public static final int RES_7F07000D = 2131165197;
	public static final int RES_7F07000E = 2131165198;
	public static final int RES_7F07000F = 2131165199;
	public static final int RES_7F070010 = 2131165200;
	public static final int RES_7F070011 = 2131165201;
	public static final int RES_7F070012 = 2131165202;
	public static final int RES_7F070013 = 2131165203;
	public static final int RES_7F070014 = 2131165204;
	public static final int RES_7F070015 = 2131165205;
	public static final int RES_7F070016 = 2131165206;
	public static final int RES_7F070017 = 2131165207;
	public static final int RES_7F070018 = 2131165208;
	public static final int RES_7F070019 = 2131165209;
	public static final int RES_7F07001A = 2131165210;
	public static final int RES_7F07001B = 2131165211;
	public static final int RES_7F07001C = 2131165212;
	public static final int RES_7F07001D = 2131165213;
	public static final int RES_7F07001E = 2131165214;
	public static final int RES_7F07001F = 2131165215;
	public static final int RES_7F070020 = 2131165216;
	public static final int RES_7F070021 = 2131165217;
	public static final int RES_7F070022 = 2131165218;
	public static final int RES_7F070023 = 2131165219;
	public static final int RES_7F070024 = 2131165220;
	public static final int RES_7F070025 = 2131165221;
	public static final int RES_7F070026 = 2131165222;
	public static final int RES_7F070027 = 2131165223;
	public static final int RES_7F070028 = 2131165224;
	public static final int RES_7F070029 = 2131165225;
	public static final int RES_7F07002A = 2131165226;
	public static final int RES_7F07002B = 2131165227;
	public static final int RES_7F07002C = 2131165228;
	public static final int RES_7F07002D = 2131165229;
	public static final int RES_7F07002E = 2131165230;
	public static final int RES_7F07002F = 2131165231;
	public static final int RES_7F070030 = 2131165232;
	public static final int RES_7F070031 = 2131165233;
	public static final int RES_7F070032 = 2131165234;
	public static final int RES_7F070033 = 2131165235;
	public static final int RES_7F070034 = 2131165236;
	public static final int RES_7F070035 = 2131165237;
	public static final int RES_7F070036 = 2131165238;
	public static final int RES_7F070037 = 2131165239;
	public static final int RES_7F070038 = 2131165240;
	public static final int RES_7F070039 = 2131165241;
	public static final int RES_7F07003A = 2131165242;
	public static final int RES_7F07003B = 2131165243;
	public static final int RES_7F07003C = 2131165244;
	public static final int RES_7F07003D = 2131165245;
	public static final int RES_7F07003E = 2131165246;
	public static final int RES_7F07003F = 2131165247;
	public static final int RES_7F070040 = 2131165248;
	public static final int RES_7F070041 = 2131165249;
	public static final int RES_7F070042 = 2131165250;
	public static final int RES_7F070043 = 2131165251;
	public static final int RES_7F070044 = 2131165252;
	public static final int RES_7F070045 = 2131165253;
	public static final int RES_7F070046 = 2131165254;
	public static final int RES_7F070047 = 2131165255;
	public static final int RES_7F070048 = 2131165256;
	public static final int RES_7F070049 = 2131165257;
	/**
	 * First blank final of the run. Its value, 2131165258, arrives only when the static block
	 * runs, so unlike its inline neighbours it cannot be a switch case label or an annotation
	 * value. Each reader fetches it from this class at run time, and the first access triggers
	 * class initialization.
	 */
	public static final int RES_7F07004A;
	public static final int RES_7F07004B = 2131165259;
	public static final int RES_7F07004C = 2131165260;
	public static final int RES_7F07004D = 2131165261;
	public static final int RES_7F07004E;
	public static final int RES_7F07004F = 2131165263;
	public static final int RES_7F070050 = 2131165264;
	public static final int RES_7F070051 = 2131165265;
	public static final int RES_7F070052 = 2131165266;
	public static final int RES_7F070053 = 2131165267;
	public static final int RES_7F070054 = 2131165268;
	public static final int RES_7F070055;
	public static final int RES_7F070056 = 2131165270;
	public static final int RES_7F070057;
	public static final int RES_7F070058 = 2131165272;
	public static final int RES_7F070059 = 2131165273;
	public static final int RES_7F07005A = 2131165274;
	public static final int RES_7F07005B = 2131165275;
	public static final int RES_7F07005C = 2131165276;
	public static final int RES_7F07005D = 2131165277;
	public static final int RES_7F07005E = 2131165278;
	public static final int RES_7F07005F = 2131165279;
	public static final int RES_7F070060 = 2131165280;
	public static final int RES_7F070061 = 2131165281;
	public static final int RES_7F070062 = 2131165282;
	public static final int RES_7F070063 = 2131165283;
	public static final int RES_7F070064 = 2131165284;
	public static final int RES_7F070065 = 2131165285;
	/**
	 * Four consecutive blank finals, 0x66 through 0x69. A final field without an initializer must
	 * be definitely assigned exactly once in the static block, so removing one of the matching
	 * assignments below stops compilation rather than leaving a zero.
	 */
	public static final int RES_7F070066;
	public static final int RES_7F070067;
	public static final int RES_7F070068;
	public static final int RES_7F070069;
	/**
	 * Inline constants resume at 0x6A, which is 106, giving 2131165184 + 106 = 2131165290. Code
	 * elsewhere can use constants like this one as case labels, which the blank finals just above
	 * cannot be.
	 */
	public static final int RES_7F07006A = 2131165290;
	public static final int RES_7F07006B = 2131165291;
	public static final int RES_7F07006C = 2131165292;
	public static final int RES_7F07006D = 2131165293;
	public static final int RES_7F07006E = 2131165294;
	public static final int RES_7F07006F = 2131165295;
	public static final int RES_7F070070 = 2131165296;
	public static final int RES_7F070071 = 2131165297;
	public static final int RES_7F070072 = 2131165298;
	public static final int RES_7F070073 = 2131165299;
	public static final int RES_7F070074 = 2131165300;
	public static final int RES_7F070075 = 2131165301;
	public static final int RES_7F070076 = 2131165302;
	public static final int RES_7F070077 = 2131165303;
	public static final int RES_7F070078 = 2131165304;
	public static final int RES_7F070079 = 2131165305;
	public static final int RES_7F07007A = 2131165306;
	public static final int RES_7F07007B = 2131165307;
	public static final int RES_7F07007C = 2131165308;
	public static final int RES_7F07007D = 2131165309;
	public static final int RES_7F07007E = 2131165310;
	public static final int RES_7F07007F = 2131165311;
	public static final int RES_7F070080 = 2131165312;
	public static final int RES_7F070081 = 2131165313;
	public static final int RES_7F070082 = 2131165314;
	public static final int RES_7F070083 = 2131165315;
	public static final int RES_7F070084 = 2131165316;
	public static final int RES_7F070085 = 2131165317;
	public static final int RES_7F070086 = 2131165318;
	public static final int RES_7F070087 = 2131165319;
	public static final int RES_7F070088 = 2131165320;
	public static final int RES_7F070089 = 2131165321;
	public static final int RES_7F07008A = 2131165322;
	public static final int RES_7F07008B = 2131165323;
	public static final int RES_7F07008C = 2131165324;
	public static final int RES_7F07008D = 2131165325;
	public static final int RES_7F07008E = 2131165326;
	public static final int RES_7F07008F = 2131165327;
	public static final int RES_7F070090 = 2131165328;
	public static final int RES_7F070091 = 2131165329;
	public static final int RES_7F070092 = 2131165330;
	public static final int RES_7F070093 = 2131165331;
	/**
	 * A run of five blank finals, 0x94 to 0x98, which the static block fills with 2131165332
	 * through 2131165336, that is 2131165184 + 148 up to + 152.
	 */
	public static final int RES_7F070094;
	public static final int RES_7F070095;
	public static final int RES_7F070096;
	public static final int RES_7F070097;
	public static final int RES_7F070098;
	public static final int RES_7F070099 = 2131165337;
	public static final int RES_7F07009A = 2131165338;
	public static final int RES_7F07009B = 2131165339;
	public static final int RES_7F07009C = 2131165340;
	public static final int RES_7F07009D = 2131165341;
	public static final int RES_7F07009E = 2131165342;
	public static final int RES_7F07009F = 2131165343;
	public static final int RES_7F0700A0 = 2131165344;
	public static final int RES_7F0700A1 = 2131165345;
	public static final int RES_7F0700A2;
	public static final int RES_7F0700A3 = 2131165347;
	public static final int RES_7F0700A4 = 2131165348;
	public static final int RES_7F0700A5;
	public static final int RES_7F0700A6 = 2131165350;
	public static final int RES_7F0700A7 = 2131165351;
	public static final int RES_7F0700A8 = 2131165352;
	public static final int RES_7F0700A9 = 2131165353;
	public static final int RES_7F0700AA = 2131165354;
	public static final int RES_7F0700AB = 2131165355;
	public static final int RES_7F0700AC = 2131165356;
	public static final int RES_7F0700AD = 2131165357;
	public static final int RES_7F0700AE = 2131165358;
	public static final int RES_7F0700AF = 2131165359;
	public static final int RES_7F0700B0 = 2131165360;
	public static final int RES_7F0700B1 = 2131165361;
	public static final int RES_7F0700B2 = 2131165362;
	public static final int RES_7F0700B3 = 2131165363;
	public static final int RES_7F0700B4 = 2131165364;
	public static final int RES_7F0700B5 = 2131165365;
	public static final int RES_7F0700B6 = 2131165366;
	public static final int RES_7F0700B7 = 2131165367;
	/**
	 * 0xB8 and 0xB9 are blank finals, 0xBA is inline, and then 0xBB to 0xBF are blank again. The
	 * alternation has no effect on the numbers, which still follow the base plus the offset: 0xBA
	 * is 186, giving 2131165370.
	 */
	public static final int RES_7F0700B8;
	public static final int RES_7F0700B9;
	public static final int RES_7F0700BA = 2131165370;
	public static final int RES_7F0700BB;
	public static final int RES_7F0700BC;
	public static final int RES_7F0700BD;
	public static final int RES_7F0700BE;
	public static final int RES_7F0700BF;
	public static final int RES_7F0700C0 = 2131165376;
	/**
	 * Seven blank finals in a row, 0xC1 to 0xC7, separated from the run above only by
	 * RES_7F0700C0, which keeps an inline constant. Moving a field between the two forms changes
	 * whether other classes inline it, not the number it holds.
	 */
	public static final int RES_7F0700C1;
	public static final int RES_7F0700C2;
	public static final int RES_7F0700C3;
	public static final int RES_7F0700C4;
	public static final int RES_7F0700C5;
	public static final int RES_7F0700C6;
	public static final int RES_7F0700C7;
	public static final int RES_7F0700C8 = 2131165384;
	public static final int RES_7F0700C9 = 2131165385;
	public static final int RES_7F0700CA = 2131165386;
	public static final int RES_7F0700CB = 2131165387;
	public static final int RES_7F0700CC = 2131165388;
	public static final int RES_7F0700CD = 2131165389;
	public static final int RES_7F0700CE = 2131165390;
	public static final int RES_7F0700CF = 2131165391;
	public static final int RES_7F0700D0 = 2131165392;
	public static final int RES_7F0700D1 = 2131165393;
	public static final int RES_7F0700D2 = 2131165394;
	/**
	 * 0xD3 and 0xD4 are offsets 211 and 212, so the static block gives them 2131165395 and
	 * 2131165396.
	 */
	public static final int RES_7F0700D3;
	public static final int RES_7F0700D4;
	public static final int RES_7F0700D5 = 2131165397;
	public static final int RES_7F0700D6 = 2131165398;
	public static final int RES_7F0700D7 = 2131165399;
	public static final int RES_7F0700D8 = 2131165400;
	public static final int RES_7F0700D9 = 2131165401;
	public static final int RES_7F0700DA = 2131165402;
	public static final int RES_7F0700DB = 2131165403;
	public static final int RES_7F0700DC = 2131165404;
	public static final int RES_7F0700DD = 2131165405;
	public static final int RES_7F0700DE;
	public static final int RES_7F0700DF = 2131165407;
	public static final int RES_7F0700E0 = 2131165408;
	public static final int RES_7F0700E1;
	public static final int RES_7F0700E2;
	public static final int RES_7F0700E3 = 2131165411;
	public static final int RES_7F0700E4;
	public static final int RES_7F0700E5;
	public static final int RES_7F0700E6;
	public static final int RES_7F0700E7;
	public static final int RES_7F0700E8;
	public static final int RES_7F0700E9;
	public static final int RES_7F0700EA;
	public static final int RES_7F0700EB = 2131165419;
	public static final int RES_7F0700EC = 2131165420;
	public static final int RES_7F0700ED = 2131165421;
	public static final int RES_7F0700EE = 2131165422;
	public static final int RES_7F0700EF = 2131165423;
	public static final int RES_7F0700F0 = 2131165424;
	/**
	 * The last blank final of the run; after it, every field up to 0xF9 is an inline constant.
	 */
	public static final int RES_7F0700F1;
	public static final int RES_7F0700F2 = 2131165426;
	public static final int RES_7F0700F3 = 2131165427;
	public static final int RES_7F0700F4 = 2131165428;
	public static final int RES_7F0700F5 = 2131165429;
	public static final int RES_7F0700F6 = 2131165430;
	public static final int RES_7F0700F7 = 2131165431;
	public static final int RES_7F0700F8 = 2131165432;
	/**
	 * The last numbered field: 0xF9 is 249, and 2131165184 + 249 = 2131165433. A field added after
	 * it keeps the pattern only as RES_7F0700FA with 2131165434.
	 */
	public static final int RES_7F0700F9 = 2131165433;

	// Assigned at class initialization, so these are not compile-time constants.
	static {
		// Each assignment here matches one blank final above, in the same ascending order, and
		// follows the same name-to-value rule: 0x4A is 74, so 2131165184 + 74 = 2131165258. These
		// run after all inline constants are fixed but before the R.dimen copies below, because
		// static initializers and field initializers execute in textual order.
		RES_7F07004A = 2131165258;
		RES_7F07004E = 2131165262;
		RES_7F070055 = 2131165269;
		RES_7F070057 = 2131165271;
		RES_7F070066 = 2131165286;
		RES_7F070067 = 2131165287;
		RES_7F070068 = 2131165288;
		RES_7F070069 = 2131165289;
		RES_7F070094 = 2131165332;
		RES_7F070095 = 2131165333;
		RES_7F070096 = 2131165334;
		RES_7F070097 = 2131165335;
		RES_7F070098 = 2131165336;
		RES_7F0700A2 = 2131165346;
		RES_7F0700A5 = 2131165349;
		RES_7F0700B8 = 2131165368;
		RES_7F0700B9 = 2131165369;
		RES_7F0700BB = 2131165371;
		RES_7F0700BC = 2131165372;
		RES_7F0700BD = 2131165373;
		RES_7F0700BE = 2131165374;
		RES_7F0700BF = 2131165375;
		RES_7F0700C1 = 2131165377;
		RES_7F0700C2 = 2131165378;
		RES_7F0700C3 = 2131165379;
		RES_7F0700C4 = 2131165380;
		RES_7F0700C5 = 2131165381;
		RES_7F0700C6 = 2131165382;
		RES_7F0700C7 = 2131165383;
		RES_7F0700D3 = 2131165395;
		RES_7F0700D4 = 2131165396;
		RES_7F0700DE = 2131165406;
		RES_7F0700E1 = 2131165409;
		RES_7F0700E2 = 2131165410;
		RES_7F0700E4 = 2131165412;
		RES_7F0700E5 = 2131165413;
		RES_7F0700E6 = 2131165414;
		RES_7F0700E7 = 2131165415;
		RES_7F0700E8 = 2131165416;
		RES_7F0700E9 = 2131165417;
		RES_7F0700EA = 2131165418;
		// The last of the 42 assignments. Giving a field a value both here and inline would assign
		// a final twice, and the compiler rejects that.
		RES_7F0700F1 = 2131165425;
	}

	// Named resources, each pointing at the resource of its name.
	public static final int action_bar_height = R.dimen.action_bar_height;
	/**
	 * Paired with action_bar_height above, but the two names read two separate R.dimen fields.
	 * Both must exist in R, and a change to one dimension does not carry over to the other. A copy
	 * like this is a compile-time constant only if the R.dimen field it reads is one. Otherwise
	 * its value is taken when this class initializes.
	 */
	public static final int actionBarHeight = R.dimen.actionBarHeight;
	public static final int aH = R.dimen.aH;
	public static final int attachment_thumbnail_size = R.dimen.attachment_thumbnail_size;
	public static final int attachments_list_max_height = R.dimen.attachments_list_max_height;
	public static final int attachmentThumbSize = R.dimen.attachmentThumbSize;
	public static final int avatar_size = R.dimen.avatar_size;
	public static final int border_width = R.dimen.border_width;
	public static final int bubbleMarginLeft = R.dimen.bubbleMarginLeft;
	public static final int bubbleMarginRight = R.dimen.bubbleMarginRight;
	public static final int convImageSize = R.dimen.convImageSize;
	public static final int corner_radius = R.dimen.corner_radius;
	public static final int dialogPadding = R.dimen.dialogPadding;
	/**
	 * DIM_POPUP_HEIGHT and DIM_POPUP_OFFSET sit beside popup_offset and popupOffset. Each of these
	 * names reads its own R.dimen field, so a rename here must match the R.dimen name exactly or
	 * the class will not compile.
	 */
	public static final int DIM_POPUP_HEIGHT = R.dimen.DIM_POPUP_HEIGHT;
	public static final int DIM_POPUP_OFFSET = R.dimen.DIM_POPUP_OFFSET;
	public static final int divider_height = R.dimen.divider_height;
	public static final int dropdownOffset = R.dimen.dropdownOffset;
	public static final int dx = R.dimen.dx;
	public static final int fileIconHeightLarge = R.dimen.fileIconHeightLarge;
	public static final int fileIconHeightSmall = R.dimen.fileIconHeightSmall;
	public static final int fileIconWidthLarge = R.dimen.fileIconWidthLarge;
	public static final int fileIconWidthSmall = R.dimen.fileIconWidthSmall;
	public static final int header_height = R.dimen.header_height;
	public static final int header_title_max_width = R.dimen.header_title_max_width;
	public static final int headerHeight = R.dimen.headerHeight;
	public static final int popup_margin = R.dimen.popup_margin;
	public static final int popup_offset = R.dimen.popup_offset;
	public static final int popupMargin = R.dimen.popupMargin;
	public static final int popupOffset = R.dimen.popupOffset;
	public static final int scrollViewMaxHeight = R.dimen.scrollViewMaxHeight;
	public static final int status_icon_size = R.dimen.status_icon_size;
	public static final int thumb_size = R.dimen.thumb_size;
	public static final int thumbnail_size = R.dimen.thumbnail_size;
	public static final int thumbnailHeight = R.dimen.thumbnailHeight;
	public static final int thumbnailSize = R.dimen.thumbnailSize;
	public static final int title_margin_right = R.dimen.title_margin_right;
	public static final int title_padding_left = R.dimen.title_padding_left;
	public static final int title_padding_right = R.dimen.title_padding_right;
	public static final int titleEndPadding = R.dimen.titleEndPadding;
	public static final int titleMarginOffset = R.dimen.titleMarginOffset;
	public static final int titlePadding = R.dimen.titlePadding;
	public static final int toolbar_height = R.dimen.toolbar_height;
	/**
	 * The last copy. Placing the copies after the static block matters if that block is extended,
	 * because reading one of these fields there by simple name is an illegal forward reference and
	 * the compiler rejects it.
	 */
	public static final int toolbarHeight = R.dimen.toolbarHeight;
}
