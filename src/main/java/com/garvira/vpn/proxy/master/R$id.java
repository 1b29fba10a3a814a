/*
 * Defines one int constant per name, 714 in all, with values that run with no gaps from 0x7f0a0000
 * up to 0x7f0a02c9 in the character order of the names. The class holds no methods and no mutable
 * state. Code only reads these values by name, for example as R$id.toolbar. Each field is static
 * final with a constant initializer, so the Java compiler copies its value into every class that
 * reads it. A changed value reaches those readers only after they are recompiled too.
 */
package com.garvira.vpn.proxy.master;

/**
 * Marked final so no subclass can extend it. Every member is static, so callers read the values
 * through the class name and need no instance.
 */
public final class R$id {
    /**
     * The six all-uppercase names take offsets 0 to 5 ahead of every lowercase name, because
     * uppercase letters come before lowercase ones in character order. ALT is offset 0 and SYM is
     * offset 5 (0x7f0a0005).
     */
    public static final int ALT=0x7f0a0000;
    public static final int CTRL=0x7f0a0001;
    public static final int FUNCTION=0x7f0a0002;
    public static final int META=0x7f0a0003;
    public static final int SHIFT=0x7f0a0004;
    public static final int SYM=0x7f0a0005;
    /**
     * about_appName is the first lowercase name, at offset 6 (0x7f0a0006), right after SYM. The
     * seven about_ names fill offsets 6 to 0x0c with no gap.
     */
    public static final int about_appName=0x7f0a0006;
    public static final int about_appVersion=0x7f0a0007;
    public static final int about_copyright=0x7f0a0008;
    public static final int about_head=0x7f0a0009;
    public static final int about_item=0x7f0a000a;
    public static final int about_privacy_policy=0x7f0a000b;
    public static final int about_toolbar=0x7f0a000c;
    public static final int accessibility_action_clickable_span=0x7f0a000d;
    /**
     * The 32 accessibility_custom_action_ names fill offsets 0x0e to 0x2d (0x2d minus 0x0e plus 1
     * is 32), sorted as text and not as numbers. _0 is 0x0e and _1 is 0x0f, but _10 comes next at
     * 0x10, not _2. So the number in the suffix cannot be found by subtracting a base from the
     * value.
     */
    public static final int accessibility_custom_action_0=0x7f0a000e;
    public static final int accessibility_custom_action_1=0x7f0a000f;
    /**
     * _10 through _19 take 0x10 through 0x19, so for this run alone the last hex digit happens to
     * match the suffix digit. That breaks at _2.
     */
    public static final int accessibility_custom_action_10=0x7f0a0010;
    public static final int accessibility_custom_action_11=0x7f0a0011;
    public static final int accessibility_custom_action_12=0x7f0a0012;
    public static final int accessibility_custom_action_13=0x7f0a0013;
    public static final int accessibility_custom_action_14=0x7f0a0014;
    public static final int accessibility_custom_action_15=0x7f0a0015;
    public static final int accessibility_custom_action_16=0x7f0a0016;
    public static final int accessibility_custom_action_17=0x7f0a0017;
    public static final int accessibility_custom_action_18=0x7f0a0018;
    public static final int accessibility_custom_action_19=0x7f0a0019;
    /**
     * _2 sits at 0x1a, after _19, because its second suffix character '\0'-free string "2" is
     * compared with "19" by first character, and '2' is greater than '1'. _20 to _29 then take
     * 0x1b to 0x24.
     */
    public static final int accessibility_custom_action_2=0x7f0a001a;
    public static final int accessibility_custom_action_20=0x7f0a001b;
    public static final int accessibility_custom_action_21=0x7f0a001c;
    public static final int accessibility_custom_action_22=0x7f0a001d;
    public static final int accessibility_custom_action_23=0x7f0a001e;
    public static final int accessibility_custom_action_24=0x7f0a001f;
    public static final int accessibility_custom_action_25=0x7f0a0020;
    public static final int accessibility_custom_action_26=0x7f0a0021;
    public static final int accessibility_custom_action_27=0x7f0a0022;
    public static final int accessibility_custom_action_28=0x7f0a0023;
    public static final int accessibility_custom_action_29=0x7f0a0024;
    /**
     * _3 is 0x25 and _30 and _31 follow at 0x26 and 0x27, before _4 at 0x28. The run ends with _9
     * at 0x2d.
     */
    public static final int accessibility_custom_action_3=0x7f0a0025;
    public static final int accessibility_custom_action_30=0x7f0a0026;
    public static final int accessibility_custom_action_31=0x7f0a0027;
    public static final int accessibility_custom_action_4=0x7f0a0028;
    public static final int accessibility_custom_action_5=0x7f0a0029;
    public static final int accessibility_custom_action_6=0x7f0a002a;
    public static final int accessibility_custom_action_7=0x7f0a002b;
    public static final int accessibility_custom_action_8=0x7f0a002c;
    public static final int accessibility_custom_action_9=0x7f0a002d;
    /**
     * action0 (0x2e) sorts before action_bar (0x2f) because the digit '0' is lower in character
     * order than the underscore '_'.
     */
    public static final int action0=0x7f0a002e;
    public static final int action_bar=0x7f0a002f;
    public static final int action_bar_activity_content=0x7f0a0030;
    public static final int action_bar_container=0x7f0a0031;
    public static final int action_bar_root=0x7f0a0032;
    public static final int action_bar_spinner=0x7f0a0033;
    public static final int action_bar_subtitle=0x7f0a0034;
    public static final int action_bar_title=0x7f0a0035;
    public static final int action_container=0x7f0a0036;
    public static final int action_context_bar=0x7f0a0037;
    public static final int action_divider=0x7f0a0038;
    public static final int action_image=0x7f0a0039;
    public static final int action_menu_divider=0x7f0a003a;
    public static final int action_menu_presenter=0x7f0a003b;
    public static final int action_mode_bar=0x7f0a003c;
    public static final int action_mode_bar_stub=0x7f0a003d;
    public static final int action_mode_close_button=0x7f0a003e;
    public static final int action_text=0x7f0a003f;
    public static final int actions=0x7f0a0040;
    public static final int activity_chooser_view_content=0x7f0a0041;
    public static final int activity_main=0x7f0a0042;
    /**
     * adCardView, adContainer and adPart (0x43 to 0x45) come before ad_choices_container (0x46),
     * because the uppercase letters 'C' and 'P' are lower than '_'. A camel-case name and an
     * underscored name with the same stem therefore land in separate spots.
     */
    public static final int adCardView=0x7f0a0043;
    public static final int adContainer=0x7f0a0044;
    public static final int adPart=0x7f0a0045;
    public static final int ad_choices_container=0x7f0a0046;
    public static final int ad_container=0x7f0a0047;
    public static final int ad_na_facebook_constrain_root=0x7f0a0048;
    public static final int ad_na_facebook_template_root=0x7f0a0049;
    public static final int ad_na_google_constrain_root=0x7f0a004a;
    public static final int ad_na_google_template_root=0x7f0a004b;
    public static final int ad_na_mopub_constrain_root=0x7f0a004c;
    public static final int ad_na_mopub_template_root=0x7f0a004d;
    public static final int ad_place_holder=0x7f0a004e;
    public static final int ad_view_container=0x7f0a004f;
    public static final int add=0x7f0a0050;
    public static final int adjust_height=0x7f0a0051;
    public static final int adjust_width=0x7f0a0052;
    public static final int al_webview=0x7f0a0053;
    public static final int alertTitle=0x7f0a0054;
    public static final int all=0x7f0a0055;
    public static final int all_apps=0x7f0a0056;
    public static final int always=0x7f0a0057;
    public static final int applist=0x7f0a0058;
    public static final int arrow=0x7f0a0059;
    public static final int async=0x7f0a005a;
    public static final int auto=0x7f0a005b;
    /**
     * autoItem (0x5c) follows auto (0x5b) because a name that is a prefix of another always sorts
     * first. background then follows at 0x5d.
     */
    public static final int autoItem=0x7f0a005c;
    public static final int background=0x7f0a005d;
    public static final int ban_adview_container=0x7f0a005e;
    public static final int banner_home=0x7f0a005f;
    public static final int banner_small=0x7f0a0060;
    public static final int barrier=0x7f0a0061;
    public static final int beginning=0x7f0a0062;
    public static final int blocking=0x7f0a0063;
    public static final int bottom=0x7f0a0064;
    public static final int bottom_email=0x7f0a0065;
    public static final int bottom_view=0x7f0a0066;
    public static final int browser_actions_header_text=0x7f0a0067;
    public static final int browser_actions_menu_item_icon=0x7f0a0068;
    public static final int browser_actions_menu_item_text=0x7f0a0069;
    public static final int browser_actions_menu_items=0x7f0a006a;
    public static final int browser_actions_menu_view=0x7f0a006b;
    public static final int btn=0x7f0a006c;
    public static final int btn_agree=0x7f0a006d;
    public static final int btn_free_trail=0x7f0a006e;
    public static final int btn_next=0x7f0a006f;
    public static final int btn_quit=0x7f0a0070;
    public static final int btn_submit=0x7f0a0071;
    public static final int btn_vip_purchase=0x7f0a0072;
    /**
     * bugVipBtn (0x73) follows btn_vip_purchase (0x72) because "bu" sorts after "bt". The order
     * comes only from the spelling, not from any grouping of buttons.
     */
    public static final int bugVipBtn=0x7f0a0073;
    public static final int buttonPanel=0x7f0a0074;
    public static final int cancel=0x7f0a0075;
    public static final int cancelBtn=0x7f0a0076;
    public static final int cancel_action=0x7f0a0077;
    public static final int cc_ad=0x7f0a0078;
    public static final int center=0x7f0a0079;
    public static final int center_horizontal=0x7f0a007a;
    public static final int center_vertical=0x7f0a007b;
    public static final int chains=0x7f0a007c;
    public static final int changeBtn=0x7f0a007d;
    public static final int check_update=0x7f0a007e;
    public static final int checkbox=0x7f0a007f;
    public static final int checked=0x7f0a0080;
    public static final int chronometer=0x7f0a0081;
    public static final int circle=0x7f0a0082;
    public static final int clip_horizontal=0x7f0a0083;
    public static final int clip_vertical=0x7f0a0084;
    public static final int close=0x7f0a0085;
    public static final int closeBtn=0x7f0a0086;
    public static final int collapseActionView=0x7f0a0087;
    public static final int confirm=0x7f0a0088;
    public static final int confirmBtn=0x7f0a0089;
    public static final int congratulations=0x7f0a008a;
    public static final int congratulations_desc=0x7f0a008b;
    /**
     * connectBtn (0x8c), connectView (0x8d) and connect_btn (0x8e) are three different constants.
     * A lookup done with one of them will not find a view tagged with another, even though the
     * names differ only in case and underscores.
     */
    public static final int connectBtn=0x7f0a008c;
    public static final int connectView=0x7f0a008d;
    public static final int connect_btn=0x7f0a008e;
    public static final int connect_tips=0x7f0a008f;
    public static final int connected_btn=0x7f0a0090;
    public static final int connected_info=0x7f0a0091;
    public static final int connectting_view=0x7f0a0092;
    public static final int container=0x7f0a0093;
    public static final int content=0x7f0a0094;
    public static final int contentPanel=0x7f0a0095;
    public static final int coordinator=0x7f0a0096;
    /**
     * cs_group_1 to cs_group_4 are consecutive (0x97 to 0x9a). Here the value equals 0x7f0a0096
     * plus the suffix, which holds only because no other name sorts between them.
     */
    public static final int cs_group_1=0x7f0a0097;
    public static final int cs_group_2=0x7f0a0098;
    public static final int cs_group_3=0x7f0a0099;
    public static final int cs_group_4=0x7f0a009a;
    public static final int cs_top_root=0x7f0a009b;
    public static final int custom=0x7f0a009c;
    public static final int customPanel=0x7f0a009d;
    public static final int custom_alert_negative_button=0x7f0a009e;
    public static final int custom_alert_positive_button=0x7f0a009f;
    public static final int custom_alert_summary=0x7f0a00a0;
    public static final int custom_alert_title=0x7f0a00a1;
    public static final int dark=0x7f0a00a2;
    public static final int dataBinding=0x7f0a00a3;
    public static final int decorCenter=0x7f0a00a4;
    public static final int decorLeft=0x7f0a00a5;
    public static final int decorRight=0x7f0a00a6;
    public static final int decor_content_parent=0x7f0a00a7;
    public static final int default_activity_button=0x7f0a00a8;
    public static final int des_content=0x7f0a00a9;
    public static final int des_title=0x7f0a00aa;
    public static final int desc=0x7f0a00ab;
    public static final int design_bottom_sheet=0x7f0a00ac;
    public static final int design_menu_item_action_area=0x7f0a00ad;
    public static final int design_menu_item_action_area_stub=0x7f0a00ae;
    public static final int design_menu_item_text=0x7f0a00af;
    public static final int design_navigation_view=0x7f0a00b0;
    public static final int dialog_button=0x7f0a00b1;
    public static final int dialog_list=0x7f0a00b2;
    public static final int dimensions=0x7f0a00b3;
    public static final int direct=0x7f0a00b4;
    /**
     * dis_conn_group (0xb5) sorts before disableHome (0xb6) because '_' is lower than 'a'. So
     * related names can be split by a single character.
     */
    public static final int dis_conn_group=0x7f0a00b5;
    public static final int disableHome=0x7f0a00b6;
    public static final int disconnectBtn=0x7f0a00b7;
    public static final int disconnect_img=0x7f0a00b8;
    public static final int discount_origin_sku1_price=0x7f0a00b9;
    public static final int discount_origin_sku2_price=0x7f0a00ba;
    public static final int discount_sku1_free_trial=0x7f0a00bb;
    public static final int discount_sku1_price=0x7f0a00bc;
    public static final int discount_sku1_price_layout=0x7f0a00bd;
    public static final int discount_sku1_sign=0x7f0a00be;
    public static final int discount_sku2_free_trial=0x7f0a00bf;
    public static final int discount_sku2_price=0x7f0a00c0;
    public static final int discount_sku2_price_layout=0x7f0a00c1;
    public static final int discount_sku2_sign=0x7f0a00c2;
    public static final int discount_sku2_total_price=0x7f0a00c3;
    public static final int divide_line=0x7f0a00c4;
    public static final int divider=0x7f0a00c5;
    public static final int divider_top=0x7f0a00c6;
    public static final int drawer_layout=0x7f0a00c7;
    public static final int durationView=0x7f0a00c8;
    /**
     * editText (0xc9), edit_query (0xca) and edit_text (0xcb) are separate values. Code that means
     * one text field must use the exact spelling, since editText and edit_text never compare
     * equal.
     */
    public static final int editText=0x7f0a00c9;
    public static final int edit_query=0x7f0a00ca;
    public static final int edit_text=0x7f0a00cb;
    public static final int end=0x7f0a00cc;
    public static final int end_padder=0x7f0a00cd;
    public static final int enjoy=0x7f0a00ce;
    public static final int enterAlways=0x7f0a00cf;
    public static final int enterAlwaysCollapsed=0x7f0a00d0;
    public static final int exit=0x7f0a00d1;
    public static final int exitUntilCollapsed=0x7f0a00d2;
    public static final int exit_btn=0x7f0a00d3;
    public static final int expandListView=0x7f0a00d4;
    public static final int expand_activities_button=0x7f0a00d5;
    public static final int expanded_menu=0x7f0a00d6;
    public static final int expireTip=0x7f0a00d7;
    public static final int faq=0x7f0a00d8;
    public static final int faq_toolbar=0x7f0a00d9;
    public static final int fastest_layout=0x7f0a00da;
    public static final int fb_native_ad_container=0x7f0a00db;
    public static final int feature_layout=0x7f0a00dc;
    public static final int feed_back=0x7f0a00dd;
    public static final int feed_email_icon=0x7f0a00de;
    /**
     * feed_problem_group takes 0xdf and its five _q1 to _q5 entries follow at 0xe0 to 0xe4. So q n
     * is 0x7f0a00df plus n for n from 1 to 5.
     */
    public static final int feed_problem_group=0x7f0a00df;
    public static final int feed_problem_group_q1=0x7f0a00e0;
    public static final int feed_problem_group_q2=0x7f0a00e1;
    public static final int feed_problem_group_q3=0x7f0a00e2;
    public static final int feed_problem_group_q4=0x7f0a00e3;
    public static final int feed_problem_group_q5=0x7f0a00e4;
    public static final int feed_problem_message=0x7f0a00e5;
    public static final int feed_snap_email=0x7f0a00e6;
    public static final int feed_toolbar=0x7f0a00e7;
    public static final int feed_user_email=0x7f0a00e8;
    public static final int feedback_submit=0x7f0a00e9;
    public static final int fill=0x7f0a00ea;
    public static final int fill_horizontal=0x7f0a00eb;
    public static final int fill_vertical=0x7f0a00ec;
    public static final int filled=0x7f0a00ed;
    public static final int fixed=0x7f0a00ee;
    public static final int fl_ad_view=0x7f0a00ef;
    public static final int fl_ad_view_group=0x7f0a00f0;
    public static final int fl_container=0x7f0a00f1;
    public static final int fl_left=0x7f0a00f2;
    public static final int fl_right=0x7f0a00f3;
    public static final int forever=0x7f0a00f4;
    public static final int free_layout=0x7f0a00f5;
    public static final int free_server=0x7f0a00f6;
    public static final int freshPoint=0x7f0a00f7;
    public static final int geo_view=0x7f0a00f8;
    public static final int ghost_view=0x7f0a00f9;
    public static final int gone=0x7f0a00fa;
    public static final int group_conn_info=0x7f0a00fb;
    public static final int group_divider=0x7f0a00fc;
    public static final int groups=0x7f0a00fd;
    public static final int guideBtn=0x7f0a00fe;
    public static final int guide_continue=0x7f0a00ff;
    public static final int guide_desc=0x7f0a0100;
    /**
     * guide_image1 to guide_image3 are consecutive at 0x101 to 0x103. guide_line follows at 0x104
     * because "l" sorts after "i".
     */
    public static final int guide_image1=0x7f0a0101;
    public static final int guide_image2=0x7f0a0102;
    public static final int guide_image3=0x7f0a0103;
    public static final int guide_line=0x7f0a0104;
    public static final int guide_line_h=0x7f0a0105;
    public static final int guide_refuse=0x7f0a0106;
    public static final int guide_welcome=0x7f0a0107;
    /**
     * guideline (0x108) is followed by guideline2 to guideline4 (0x109 to 0x10b). No guideline1
     * exists, so the suffix is one more than the offset from guideline, not equal to it.
     */
    public static final int guideline=0x7f0a0108;
    public static final int guideline2=0x7f0a0109;
    public static final int guideline3=0x7f0a010a;
    public static final int guideline4=0x7f0a010b;
    /**
     * The guild_line_ names (0x10c to 0x10e) are spelled differently from the guide_line names
     * above. They are separate constants with values of their own.
     */
    public static final int guild_line_left=0x7f0a010c;
    public static final int guild_line_middle=0x7f0a010d;
    public static final int guild_line_right=0x7f0a010e;
    public static final int head=0x7f0a010f;
    public static final int head_layout=0x7f0a0110;
    public static final int hint_content=0x7f0a0111;
    public static final int hint_title=0x7f0a0112;
    public static final int home=0x7f0a0113;
    public static final int homeAsUp=0x7f0a0114;
    public static final int horizontal=0x7f0a0115;
    public static final int ic_connected=0x7f0a0116;
    public static final int ic_connected_free=0x7f0a0117;
    public static final int ic_fastest=0x7f0a0118;
    public static final int ic_free=0x7f0a0119;
    public static final int ic_tool_about=0x7f0a011a;
    public static final int ic_vip=0x7f0a011b;
    public static final int ic_windows=0x7f0a011c;
    public static final int ic_windows_close=0x7f0a011d;
    public static final int icon=0x7f0a011e;
    public static final int icon_close=0x7f0a011f;
    public static final int icon_group=0x7f0a0120;
    public static final int icon_nav=0x7f0a0121;
    public static final int icon_only=0x7f0a0122;
    public static final int ifRoom=0x7f0a0123;
    public static final int ikev2Item=0x7f0a0124;
    public static final int image=0x7f0a0125;
    public static final int imageView=0x7f0a0126;
    public static final int img_left_line=0x7f0a0127;
    public static final int img_right_line=0x7f0a0128;
    public static final int indicator=0x7f0a0129;
    public static final int indicator_dot=0x7f0a012a;
    public static final int info=0x7f0a012b;
    public static final int inner_browser_toolbar=0x7f0a012c;
    public static final int inner_browser_webview=0x7f0a012d;
    public static final int input_code_text=0x7f0a012e;
    public static final int invisible=0x7f0a012f;
    public static final int invite_code_dialog_title=0x7f0a0130;
    public static final int invite_code_layout=0x7f0a0131;
    public static final int italic=0x7f0a0132;
    public static final int item_app_icon=0x7f0a0133;
    public static final int item_app_name=0x7f0a0134;
    public static final int item_image=0x7f0a0135;
    public static final int item_layout=0x7f0a0136;
    public static final int item_summary=0x7f0a0137;
    public static final int item_switch=0x7f0a0138;
    public static final int item_text=0x7f0a0139;
    public static final int item_title=0x7f0a013a;
    public static final int item_touch_helper_previous_elevation=0x7f0a013b;
    public static final int iv_area=0x7f0a013c;
    public static final int iv_arrow=0x7f0a013d;
    public static final int iv_back=0x7f0a013e;
    public static final int iv_bg=0x7f0a013f;
    public static final int iv_big_img=0x7f0a0140;
    public static final int iv_connected=0x7f0a0141;
    public static final int iv_count=0x7f0a0142;
    public static final int iv_country_flag=0x7f0a0143;
    public static final int iv_country_flag_free=0x7f0a0144;
    public static final int iv_disconnect=0x7f0a0145;
    public static final int iv_dot=0x7f0a0146;
    public static final int iv_explain=0x7f0a0147;
    public static final int iv_fast=0x7f0a0148;
    public static final int iv_flag=0x7f0a0149;
    public static final int iv_icon=0x7f0a014a;
    public static final int iv_image=0x7f0a014b;
    public static final int iv_no_ad=0x7f0a014c;
    public static final int iv_pre=0x7f0a014d;
    public static final int iv_progress=0x7f0a014e;
    public static final int iv_region_flag=0x7f0a014f;
    public static final int iv_region_indicator=0x7f0a0150;
    /**
     * iv_score1 to iv_score5 fill 0x151 to 0x155, so score n is 0x7f0a0150 plus n. Any arithmetic
     * on that relies on no other name falling between them in sort order.
     */
    public static final int iv_score1=0x7f0a0151;
    public static final int iv_score2=0x7f0a0152;
    public static final int iv_score3=0x7f0a0153;
    public static final int iv_score4=0x7f0a0154;
    public static final int iv_score5=0x7f0a0155;
    public static final int iv_sku=0x7f0a0156;
    public static final int iv_vip_icon=0x7f0a0157;
    public static final int iv_white_point=0x7f0a0158;
    public static final int labeled=0x7f0a0159;
    public static final int largeLabel=0x7f0a015a;
    public static final int layout_ad_place_holder=0x7f0a015b;
    public static final int layout_banner_group=0x7f0a015c;
    public static final int layout_rate_star=0x7f0a015d;
    public static final int left=0x7f0a015e;
    public static final int left_view_select=0x7f0a015f;
    public static final int light=0x7f0a0160;
    public static final int line=0x7f0a0161;
    /**
     * line1 (0x162) and line3 (0x163) are adjacent values with no line2 between them, so adjacent
     * values do not imply adjacent suffix numbers.
     */
    public static final int line1=0x7f0a0162;
    public static final int line3=0x7f0a0163;
    /**
     * line_v1 to line_v3 follow at 0x164 to 0x166. list begins right after at 0x167.
     */
    public static final int line_v1=0x7f0a0164;
    public static final int line_v2=0x7f0a0165;
    public static final int line_v3=0x7f0a0166;
    public static final int list=0x7f0a0167;
    public static final int listMode=0x7f0a0168;
    public static final int list_item=0x7f0a0169;
    public static final int list_view=0x7f0a016a;
    public static final int listview=0x7f0a016b;
    public static final int ll_act_group=0x7f0a016c;
    public static final int ll_ad_group=0x7f0a016d;
    public static final int ll_btn=0x7f0a016e;
    public static final int ll_container=0x7f0a016f;
    public static final int ll_free_trial=0x7f0a0170;
    public static final int ll_group=0x7f0a0171;
    public static final int ll_line=0x7f0a0172;
    public static final int ll_logo_explain=0x7f0a0173;
    public static final int ll_one=0x7f0a0174;
    public static final int ll_region_info=0x7f0a0175;
    public static final int ll_region_info2=0x7f0a0176;
    public static final int ll_two=0x7f0a0177;
    public static final int location=0x7f0a0178;
    public static final int logo=0x7f0a0179;
    public static final int logo_explain=0x7f0a017a;
    public static final int logo_ic=0x7f0a017b;
    public static final int lottie_layer_name=0x7f0a017c;
    public static final int main_switch=0x7f0a017d;
    public static final int mask_view=0x7f0a017e;
    public static final int masked=0x7f0a017f;
    public static final int media_actions=0x7f0a0180;
    public static final int menu_about=0x7f0a0181;
    public static final int menu_all_apps=0x7f0a0182;
    public static final int menu_apps_useing_vpn=0x7f0a0183;
    public static final int menu_share=0x7f0a0184;
    public static final int menu_system_apps=0x7f0a0185;
    public static final int menu_update_vip=0x7f0a0186;
    public static final int message=0x7f0a0187;
    public static final int message_tip=0x7f0a0188;
    public static final int middle=0x7f0a0189;
    public static final int mini=0x7f0a018a;
    public static final int mtrl_child_content_container=0x7f0a018b;
    public static final int mtrl_internal_children_alpha_tag=0x7f0a018c;
    public static final int multiply=0x7f0a018d;
    public static final int native_ad_cta=0x7f0a018e;
    public static final int native_ad_icon_image=0x7f0a018f;
    public static final int native_ad_main_image=0x7f0a0190;
    public static final int native_ad_privacy_information_icon_image=0x7f0a0191;
    public static final int native_ad_text=0x7f0a0192;
    public static final int native_ad_title=0x7f0a0193;
    public static final int navigation_header_container=0x7f0a0194;
    public static final int never=0x7f0a0195;
    public static final int none=0x7f0a0196;
    public static final int normal=0x7f0a0197;
    public static final int notification_background=0x7f0a0198;
    public static final int notification_main_column=0x7f0a0199;
    public static final int notification_main_column_container=0x7f0a019a;
    public static final int notification_switch=0x7f0a019b;
    public static final int notification_title=0x7f0a019c;
    /**
     * off (0x19d), off1, off2 and on (0x1a0) show the prefix rule again: off sorts before off1 and
     * off2, and on comes after all three because 'n' is greater than 'f'.
     */
    public static final int off=0x7f0a019d;
    public static final int off1=0x7f0a019e;
    public static final int off2=0x7f0a019f;
    public static final int on=0x7f0a01a0;
    /**
     * onAttachStateChangeListener (0x1a1) and onDateChanged (0x1a2) follow on, since a longer name
     * that starts with on sorts after on itself.
     */
    public static final int onAttachStateChangeListener=0x7f0a01a1;
    public static final int onDateChanged=0x7f0a01a2;
    public static final int one=0x7f0a01a3;
    public static final int open=0x7f0a01a4;
    public static final int openVpnItem=0x7f0a01a5;
    public static final int outline=0x7f0a01a6;
    public static final int packed=0x7f0a01a7;
    public static final int parallax=0x7f0a01a8;
    public static final int parent=0x7f0a01a9;
    public static final int parentPanel=0x7f0a01aa;
    public static final int parent_matrix=0x7f0a01ab;
    public static final int parseBtn=0x7f0a01ac;
    public static final int parseText=0x7f0a01ad;
    public static final int percent=0x7f0a01ae;
    public static final int pin=0x7f0a01af;
    public static final int premiumCard=0x7f0a01b0;
    public static final int premiumCardWrapper=0x7f0a01b1;
    public static final int premium_left_view=0x7f0a01b2;
    public static final int priceDesc=0x7f0a01b3;
    public static final int priceTv=0x7f0a01b4;
    public static final int priceTv2=0x7f0a01b5;
    public static final int privacy=0x7f0a01b6;
    /**
     * progressBar (0x1b7) and progress_bar (0x1b8) are distinct constants one apart.
     * progress_circular and progress_horizontal continue at 0x1b9 and 0x1ba.
     */
    public static final int progressBar=0x7f0a01b7;
    public static final int progress_bar=0x7f0a01b8;
    public static final int progress_circular=0x7f0a01b9;
    public static final int progress_horizontal=0x7f0a01ba;
    public static final int progress_layout=0x7f0a01bb;
    public static final int promotePart=0x7f0a01bc;
    public static final int protocol=0x7f0a01bd;
    public static final int purchaseBtn=0x7f0a01be;
    public static final int purchaseDiscountDescView=0x7f0a01bf;
    public static final int purchase_guide_view=0x7f0a01c0;
    public static final int radio=0x7f0a01c1;
    public static final int rate_star_view=0x7f0a01c2;
    public static final int red_point=0x7f0a01c3;
    public static final int refresh_img=0x7f0a01c4;
    public static final int relativeLayout=0x7f0a01c5;
    public static final int remove_ads=0x7f0a01c6;
    public static final int restore_purchase=0x7f0a01c7;
    public static final int reveal_end_view=0x7f0a01c8;
    public static final int right=0x7f0a01c9;
    public static final int right_icon=0x7f0a01ca;
    public static final int right_side=0x7f0a01cb;
    public static final int right_view_select=0x7f0a01cc;
    public static final int rl_bottom_container=0x7f0a01cd;
    /**
     * rl_sku1 (0x1ce) is followed by rl_sku1_content, then rl_sku3 at 0x1d0. No rl_sku2 name
     * exists, so the sku numbers do not map to evenly spaced values.
     */
    public static final int rl_sku1=0x7f0a01ce;
    public static final int rl_sku1_content=0x7f0a01cf;
    public static final int rl_sku3=0x7f0a01d0;
    public static final int rl_sku3_content=0x7f0a01d1;
    public static final int rl_state=0x7f0a01d2;
    public static final int rl_tool_bar=0x7f0a01d3;
    public static final int root=0x7f0a01d4;
    public static final int rootview=0x7f0a01d5;
    public static final int save_image_matrix=0x7f0a01d6;
    public static final int save_non_transition_alpha=0x7f0a01d7;
    public static final int save_scale_type=0x7f0a01d8;
    public static final int screen=0x7f0a01d9;
    public static final int scroll=0x7f0a01da;
    public static final int scrollIndicatorDown=0x7f0a01db;
    public static final int scrollIndicatorUp=0x7f0a01dc;
    public static final int scrollView=0x7f0a01dd;
    public static final int scrollable=0x7f0a01de;
    public static final int search_badge=0x7f0a01df;
    public static final int search_bar=0x7f0a01e0;
    public static final int search_button=0x7f0a01e1;
    public static final int search_close_btn=0x7f0a01e2;
    public static final int search_edit_frame=0x7f0a01e3;
    public static final int search_go_btn=0x7f0a01e4;
    public static final int search_mag_icon=0x7f0a01e5;
    public static final int search_plate=0x7f0a01e6;
    public static final int search_src_text=0x7f0a01e7;
    public static final int search_voice_btn=0x7f0a01e8;
    public static final int sector=0x7f0a01e9;
    public static final int select_dialog_listview=0x7f0a01ea;
    public static final int selected=0x7f0a01eb;
    /**
     * selection1 to selection4 take 0x1ec to 0x1ef. server_layout follows at 0x1f0.
     */
    public static final int selection1=0x7f0a01ec;
    public static final int selection2=0x7f0a01ed;
    public static final int selection3=0x7f0a01ee;
    public static final int selection4=0x7f0a01ef;
    public static final int server_layout=0x7f0a01f0;
    public static final int server_list_btn=0x7f0a01f1;
    public static final int server_list_headview=0x7f0a01f2;
    public static final int server_list_toolbar=0x7f0a01f3;
    public static final int server_name=0x7f0a01f4;
    public static final int settings=0x7f0a01f5;
    public static final int shadow_parent=0x7f0a01f6;
    public static final int shareBtn=0x7f0a01f7;
    public static final int shareTitle=0x7f0a01f8;
    public static final int shareTitleImage=0x7f0a01f9;
    public static final int share_facebook=0x7f0a01fa;
    public static final int share_more=0x7f0a01fb;
    public static final int share_sms=0x7f0a01fc;
    public static final int share_text_2=0x7f0a01fd;
    public static final int share_to=0x7f0a01fe;
    public static final int share_twitter=0x7f0a01ff;
    public static final int share_whatsapp=0x7f0a0200;
    public static final int shortcut=0x7f0a0201;
    public static final int showCustom=0x7f0a0202;
    public static final int showHome=0x7f0a0203;
    public static final int showTitle=0x7f0a0204;
    /**
     * sk1_discount (0x205) and sk2_discount (0x206) sort before skipView because "sk1" and "sk2"
     * have a digit where "ski" has a letter, and digits are lower in character order.
     */
    public static final int sk1_discount=0x7f0a0205;
    public static final int sk2_discount=0x7f0a0206;
    /**
     * skipView (0x207) and skip_view (0x208) are separate values. Code must use the exact
     * spelling, since the two never compare equal.
     */
    public static final int skipView=0x7f0a0207;
    public static final int skip_view=0x7f0a0208;
    /**
     * sku1 (0x209) comes before sku1Desc (0x20a), which comes before the sku1_ names. No plain
     * sku2 name exists, so the sku2_ entries start at 0x20f, and sku3 is 0x212.
     */
    public static final int sku1=0x7f0a0209;
    public static final int sku1Desc=0x7f0a020a;
    public static final int sku1_discount_layout=0x7f0a020b;
    public static final int sku1_discount_loading=0x7f0a020c;
    public static final int sku1_limit_time=0x7f0a020d;
    public static final int sku1_loading=0x7f0a020e;
    public static final int sku2_discount_layout=0x7f0a020f;
    public static final int sku2_discount_loading=0x7f0a0210;
    public static final int sku2_limit_time=0x7f0a0211;
    public static final int sku3=0x7f0a0212;
    public static final int sku3Desc=0x7f0a0213;
    public static final int sku3_loading=0x7f0a0214;
    public static final int sku3_total_price=0x7f0a0215;
    public static final int smallLabel=0x7f0a0216;
    public static final int snackbar_action=0x7f0a0217;
    public static final int snackbar_text=0x7f0a0218;
    public static final int snap=0x7f0a0219;
    public static final int snapMargins=0x7f0a021a;
    public static final int snap_alert_ad_container=0x7f0a021b;
    public static final int snap_alert_button_group=0x7f0a021c;
    public static final int snap_alert_negative_button=0x7f0a021d;
    public static final int snap_alert_positive_button=0x7f0a021e;
    public static final int snap_alert_title=0x7f0a021f;
    public static final int snap_navigation_menu_item_ad=0x7f0a0220;
    public static final int snap_navigation_menu_item_icon=0x7f0a0221;
    public static final int snap_navigation_menu_item_text=0x7f0a0222;
    public static final int spacer=0x7f0a0223;
    public static final int splash_view=0x7f0a0224;
    public static final int split_action_bar=0x7f0a0225;
    public static final int spread=0x7f0a0226;
    public static final int spread_inside=0x7f0a0227;
    public static final int src=0x7f0a0228;
    public static final int src_atop=0x7f0a0229;
    public static final int src_in=0x7f0a022a;
    public static final int src_over=0x7f0a022b;
    public static final int ssItem=0x7f0a022c;
    public static final int standard=0x7f0a022d;
    public static final int start=0x7f0a022e;
    public static final int state_no_vip=0x7f0a022f;
    public static final int state_vip=0x7f0a0230;
    public static final int statusText=0x7f0a0231;
    public static final int status_bar=0x7f0a0232;
    public static final int status_bar_latest_event_content=0x7f0a0233;
    public static final int stretch=0x7f0a0234;
    public static final int strong=0x7f0a0235;
    public static final int submenuarrow=0x7f0a0236;
    public static final int submit_area=0x7f0a0237;
    public static final int swipeRefreshLayout=0x7f0a0238;
    public static final int tabMode=0x7f0a0239;
    public static final int tab_layout=0x7f0a023a;
    public static final int tag_accessibility_actions=0x7f0a023b;
    public static final int tag_accessibility_clickable_spans=0x7f0a023c;
    public static final int tag_accessibility_heading=0x7f0a023d;
    public static final int tag_accessibility_pane_title=0x7f0a023e;
    public static final int tag_screen_reader_focusable=0x7f0a023f;
    public static final int tag_transition_group=0x7f0a0240;
    public static final int tag_unhandled_key_event_manager=0x7f0a0241;
    public static final int tag_unhandled_key_listeners=0x7f0a0242;
    public static final int test_delay=0x7f0a0243;
    public static final int test_delay_view=0x7f0a0244;
    /**
     * text (0x245) comes first, then text1 to text6 at 0x246 to 0x24b. So text n is 0x7f0a0245
     * plus n for n from 1 to 6.
     */
    public static final int text=0x7f0a0245;
    public static final int text1=0x7f0a0246;
    public static final int text2=0x7f0a0247;
    public static final int text3=0x7f0a0248;
    public static final int text4=0x7f0a0249;
    public static final int text5=0x7f0a024a;
    public static final int text6=0x7f0a024b;
    /**
     * textSpacerNoButtons (0x24c) follows text6 because uppercase 'S' is greater than any digit.
     * text_input_password_toggle comes later, at 0x251, because '_' is greater than both.
     */
    public static final int textSpacerNoButtons=0x7f0a024c;
    public static final int textSpacerNoTitle=0x7f0a024d;
    public static final int textStart=0x7f0a024e;
    public static final int textView=0x7f0a024f;
    public static final int textWatcher=0x7f0a0250;
    public static final int text_input_password_toggle=0x7f0a0251;
    public static final int textinput_counter=0x7f0a0252;
    public static final int textinput_error=0x7f0a0253;
    public static final int textinput_helper_text=0x7f0a0254;
    public static final int time=0x7f0a0255;
    public static final int tipWrapper=0x7f0a0256;
    public static final int title=0x7f0a0257;
    public static final int titleDesc=0x7f0a0258;
    public static final int titleDividerNoCustom=0x7f0a0259;
    public static final int title_bar=0x7f0a025a;
    public static final int title_template=0x7f0a025b;
    public static final int toolbar=0x7f0a025c;
    public static final int top=0x7f0a025d;
    public static final int topPanel=0x7f0a025e;
    public static final int top_layout=0x7f0a025f;
    public static final int touch_outside=0x7f0a0260;
    public static final int transition_current_scene=0x7f0a0261;
    public static final int transition_layout_save=0x7f0a0262;
    public static final int transition_position=0x7f0a0263;
    public static final int transition_scene_layoutid_cache=0x7f0a0264;
    public static final int transition_transform=0x7f0a0265;
    public static final int tryBtn=0x7f0a0266;
    /**
     * tv_1 (0x267) opens the run of tv_ names, ahead of tv_below, because the digit '1' sorts
     * before any letter. The run covers 0x267 to 0x2b5, which is 79 values.
     */
    public static final int tv_1=0x7f0a0267;
    public static final int tv_below=0x7f0a0268;
    public static final int tv_below1=0x7f0a0269;
    public static final int tv_bottom_privacy=0x7f0a026a;
    public static final int tv_btn_cancel=0x7f0a026b;
    public static final int tv_btn_ok=0x7f0a026c;
    public static final int tv_cancel=0x7f0a026d;
    public static final int tv_cancel_anytime=0x7f0a026e;
    public static final int tv_change_protocols=0x7f0a026f;
    public static final int tv_change_server=0x7f0a0270;
    public static final int tv_confirm=0x7f0a0271;
    public static final int tv_conn_time=0x7f0a0272;
    public static final int tv_connect_time=0x7f0a0273;
    public static final int tv_connected=0x7f0a0274;
    public static final int tv_content=0x7f0a0275;
    public static final int tv_continue=0x7f0a0276;
    public static final int tv_count=0x7f0a0277;
    public static final int tv_country=0x7f0a0278;
    public static final int tv_country_name=0x7f0a0279;
    public static final int tv_des_content=0x7f0a027a;
    public static final int tv_des_title=0x7f0a027b;
    public static final int tv_description=0x7f0a027c;
    public static final int tv_disconnect_title=0x7f0a027d;
    public static final int tv_download_data=0x7f0a027e;
    public static final int tv_download_title=0x7f0a027f;
    public static final int tv_duration_title=0x7f0a0280;
    public static final int tv_expire=0x7f0a0281;
    public static final int tv_faq=0x7f0a0282;
    public static final int tv_fast=0x7f0a0283;
    public static final int tv_fast_title=0x7f0a0284;
    public static final int tv_feedback=0x7f0a0285;
    public static final int tv_free_title=0x7f0a0286;
    public static final int tv_free_trail_des=0x7f0a0287;
    public static final int tv_free_trail_desc=0x7f0a0288;
    public static final int tv_get_premium=0x7f0a0289;
    public static final int tv_hour=0x7f0a028a;
    public static final int tv_info=0x7f0a028b;
    /**
     * tv_item_1 to tv_item_4 are consecutive at 0x28c to 0x28f. Here item n is 0x7f0a028b plus n.
     */
    public static final int tv_item_1=0x7f0a028c;
    public static final int tv_item_2=0x7f0a028d;
    public static final int tv_item_3=0x7f0a028e;
    public static final int tv_item_4=0x7f0a028f;
    public static final int tv_latency=0x7f0a0290;
    public static final int tv_left_price=0x7f0a0291;
    public static final int tv_left_price_bottom=0x7f0a0292;
    public static final int tv_left_title=0x7f0a0293;
    public static final int tv_main_title=0x7f0a0294;
    public static final int tv_main_vip_des=0x7f0a0295;
    public static final int tv_min=0x7f0a0296;
    public static final int tv_nav_text=0x7f0a0297;
    public static final int tv_no_ad=0x7f0a0298;
    public static final int tv_privacy=0x7f0a0299;
    public static final int tv_protocol=0x7f0a029a;
    public static final int tv_region=0x7f0a029b;
    public static final int tv_region_free=0x7f0a029c;
    public static final int tv_region_ip=0x7f0a029d;
    public static final int tv_restore_purchase=0x7f0a029e;
    public static final int tv_retry=0x7f0a029f;
    public static final int tv_right_price=0x7f0a02a0;
    public static final int tv_right_price_bottom=0x7f0a02a1;
    public static final int tv_right_price_save=0x7f0a02a2;
    public static final int tv_right_title=0x7f0a02a3;
    public static final int tv_sec=0x7f0a02a4;
    public static final int tv_server_title=0x7f0a02a5;
    public static final int tv_sku1_price=0x7f0a02a6;
    public static final int tv_sku3_price=0x7f0a02a7;
    public static final int tv_splash_app_name=0x7f0a02a8;
    public static final int tv_terms_title=0x7f0a02a9;
    public static final int tv_text_below=0x7f0a02aa;
    public static final int tv_text_tap=0x7f0a02ab;
    public static final int tv_text_top=0x7f0a02ac;
    public static final int tv_thanks=0x7f0a02ad;
    public static final int tv_title=0x7f0a02ae;
    public static final int tv_top=0x7f0a02af;
    public static final int tv_top1=0x7f0a02b0;
    public static final int tv_upload_data=0x7f0a02b1;
    public static final int tv_upload_title=0x7f0a02b2;
    public static final int tv_usage=0x7f0a02b3;
    public static final int tv_vip_server_state=0x7f0a02b4;
    public static final int tv_vip_title=0x7f0a02b5;
    /**
     * unchecked (0x2b6) directly follows tv_vip_title, the last tv_ name, because 'n' in "un" is
     * greater than 'v' in "tv"... no, because "u" is greater than "t" at the first character.
     */
    public static final int unchecked=0x7f0a02b6;
    public static final int uniform=0x7f0a02b7;
    public static final int uninstall_btn=0x7f0a02b8;
    public static final int unlabeled=0x7f0a02b9;
    public static final int up=0x7f0a02ba;
    public static final int upgrade_vip_btn=0x7f0a02bb;
    /**
     * useFreeBtn (0x2bc) and useLogo (0x2bd) sort after upgrade_vip_btn because 's' is greater
     * than 'p'.
     */
    public static final int useFreeBtn=0x7f0a02bc;
    public static final int useLogo=0x7f0a02bd;
    public static final int view_offset_helper=0x7f0a02be;
    public static final int view_pager=0x7f0a02bf;
    public static final int view_pager_empty=0x7f0a02c0;
    public static final int vip_card=0x7f0a02c1;
    public static final int visible=0x7f0a02c2;
    public static final int watchTitle=0x7f0a02c3;
    public static final int weak=0x7f0a02c4;
    public static final int welcome_refuse=0x7f0a02c5;
    public static final int wide=0x7f0a02c6;
    public static final int withText=0x7f0a02c7;
    public static final int wrap=0x7f0a02c8;
    /**
     * wrap_content is the last entry, at offset 0x2c9 (713). With offset 0 for ALT, that gives 714
     * constants with no gaps or repeats.
     */
    public static final int wrap_content=0x7f0a02c9;
}
