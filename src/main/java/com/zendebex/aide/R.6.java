package com.zendebex.aide;

public final class R {
	public static final class drawable {
		public static final int office_thing_shou = 2130838124;
		public static final int office_warn_meet = 2130838125;
		public static final int office_warn_work = 2130838126;
		public static final int operation_btn_normal = 2130838127;
		public static final int operation_btn_pressed = 2130838128;
		public static final int personal_avatar = 2130838129;
		public static final int personal_conversation = 2130838130;
		public static final int personal_phone = 2130838131;
		public static final int personal_sms = 2130838132;
		public static final int personal_tel = 2130838133;
		public static final int photogrid_list_selector = 2130838134;
		public static final int plenary_schedule = 2130838135;
		public static final int plenary_speak = 2130838136;
		public static final int progress_dialog_bg = 2130838137;
		public static final int proposal_cx = 2130838138;
		public static final int proposal_daiban = 2130838139;
		public static final int proposal_dfs = 2130838140;
		public static final int proposal_djs = 2130838141;
		public static final int proposal_taxs = 2130838142;
		public static final int proposal_tijiao = 2130838143;
		public static final int proposal_tj = 2130838144;
		public static final int proposal_yjb = 2130838145;
		public static final int qrcode_back_selector = 2130838146;
		public static final int qrcode_scan_frame = 2130838147;
		public static final int qrcode_scan_scaner = 2130838148;
		public static final int quanguodongtai = 2130838149;
		public static final int quanhuixinxi = 2130838150;
		public static final int radio_choose = 2130838151;
		public static final int radio_inchoose = 2130838152;
		public static final int radiobutton_style = 2130838153;
		public static final int recording_hint_bg = 2130838154;
		public static final int recording_text_hint_bg = 2130838155;
		public static final int red_circle = 2130838156;
		public static final int richangshiwu = 2130838157;
		public static final int richenganpai = 2130838158;
		public static final int right_arrow_icon = 2130838159;
		public static final int roominfo_add_btn = 2130838160;
		public static final int roominfo_add_btn_normal = 2130838161;
		public static final int roominfo_add_btn_pressed = 2130838162;
		public static final int rounded_edittext = 2130838163;
		public static final int rounded_edittext_focused = 2130838164;
		public static final int rounded_edittext_states = 2130838165;
		public static final int search = 2130838166;
		public static final int search_bar_icon_normal = 2130838167;
		public static final int search_button_style = 2130838168;
		public static final int search_normal = 2130838169;
		public static final int search_pressed = 2130838170;
		public static final int selector_date_item_disable = 2130838171;
		public static final int selector_date_itembg = 2130838172;
		public static final int selector_list = 2130838173;
		public static final int selector_list_disable = 2130838174;
		public static final int send_notice_image = 2130838175;
		public static final int send_task_image = 2130838176;
		public static final int send_warn_image = 2130838177;
		public static final int setting = 2130838178;
		public static final int setting_but = 2130838179;
		public static final int setting_common = 2130838180;
		public static final int setting_privilege = 2130838181;
		public static final int shiwutixing = 2130838182;
		public static final int shixiandongtai = 2130838183;
		public static final int shizhengyaowen = 2130838184;
		public static final int side_home = 2130838185;
		public static final int side_my_cfms = 2130838186;
		public static final int side_my_cygj = 2130838187;
		public static final int side_my_gztx = 2130838188;
		public static final int side_my_hyqd = 2130838189;
		public static final int side_my_hyssq = 2130838190;
		public static final int side_my_hytx = 2130838191;
		public static final int side_my_hytz = 2130838192;
		public static final int side_my_wdtz = 2130838193;
		public static final int side_office_gztx = 2130838194;
		public static final int side_office_hys = 2130838195;
		public static final int side_office_hytz = 2130838196;
		public static final int side_office_rcap = 2130838197;
		public static final int side_office_tz = 2130838198;
		public static final int side_office_zbap = 2130838199;
		public static final int side_set_password = 2130838200;
		public static final int side_set_suggest = 2130838201;
		public static final int side_set_version = 2130838202;
		public static final int side_ta_add = 2130838203;
		public static final int side_ta_count = 2130838204;
		public static final int side_ta_cs = 2130838205;
		public static final int side_ta_demand = 2130838206;
		public static final int side_ta_djs = 2130838207;
		public static final int side_ta_fs = 2130838208;
		public static final int side_ta_yjb = 2130838209;
		public static final int sidebar_background_pressed = 2130838210;
		public static final int slidetab_bg_press = 2130838211;
		public static final int smiley_add_btn = 2130838212;
		public static final int smiley_add_btn_nor = 2130838213;
		public static final int smiley_add_btn_pressed = 2130838214;
		public static final int smiley_minus_btn = 2130838215;
		public static final int smiley_minus_btn_nor = 2130838216;
		public static final int smiley_minus_btn_pressed = 2130838217;
		public static final int smssdk_back_arrow = 2130838218;
		public static final int smssdk_back_arrow2 = 2130838219;
		public static final int smssdk_btn_disenable = 2130838220;
		public static final int smssdk_btn_enable = 2130838221;
		public static final int smssdk_cl_divider = 2130838222;
		public static final int smssdk_clear_search = 2130838223;
		public static final int smssdk_corners_bg = 2130838224;
		public static final int smssdk_corners_bg_nor = 2130838225;
		public static final int smssdk_corners_bg_pre = 2130838226;
		public static final int smssdk_country_bg_selector = 2130838227;
		public static final int smssdk_country_group_scroll_down = 2130838228;
		public static final int smssdk_country_group_scroll_up = 2130838229;
		public static final int smssdk_cp_default_avatar = 2130838230;
		public static final int smssdk_default_avatar = 2130838231;
		public static final int smssdk_dialog_back = 2130838232;
		public static final int smssdk_dialog_bg = 2130838233;
		public static final int smssdk_dialog_btn_back = 2130838234;
		public static final int smssdk_dialog_btn_nor = 2130838316;
		public static final int smssdk_dialog_btn_pre = 2130838317;
		public static final int smssdk_edittext_bg_selector = 2130838235;
		public static final int smssdk_input_bg_focus = 2130838236;
		public static final int smssdk_input_bg_normal = 2130838237;
		public static final int smssdk_input_bg_special_focus = 2130838238;
		public static final int smssdk_input_bg_special_normal = 2130838239;
		public static final int smssdk_search_icon = 2130838240;
		public static final int smssdk_sharesdk_icon = 2130838241;
		public static final int splash_gradient = 2130838242;
		public static final int system_help = 2130838243;
		public static final int system_setting = 2130838244;
		public static final int tab_first_bg = 2130838245;
		public static final int tab_fourth_bg = 2130838246;
		public static final int tab_new_version = 2130838247;
		public static final int tab_second_bg = 2130838248;
		public static final int tab_third_bg = 2130838249;
		public static final int tabwidget_btn_bg = 2130838250;
		public static final int task_button = 2130838251;
		public static final int task_button_next = 2130838252;
		public static final int task_button_on = 2130838253;
		public static final int tenpay_loading_1 = 2130838254;
		public static final int tenpay_loading_10 = 2130838255;
		public static final int tenpay_loading_11 = 2130838256;
		public static final int tenpay_loading_12 = 2130838257;
		public static final int tenpay_loading_2 = 2130838258;
		public static final int tenpay_loading_3 = 2130838259;
		public static final int tenpay_loading_4 = 2130838260;
		public static final int tenpay_loading_5 = 2130838261;
		public static final int tenpay_loading_6 = 2130838262;
		public static final int tenpay_loading_7 = 2130838263;
		public static final int tenpay_loading_8 = 2130838264;
		public static final int tenpay_loading_9 = 2130838265;
		public static final int tian = 2130838266;
		public static final int timestampe_bg = 2130838267;
		public static final int title_bar_style = 2130838268;
		public static final int title_image = 2130838269;
		public static final int titlebar_bg_nor_2 = 2130838270;
		public static final int titlebar_bg_nor_3 = 2130838271;
		public static final int tongxunlu = 2130838272;
		public static final int tongzhi = 2130838273;
		public static final int touxiang = 2130838274;
		public static final int type_select_btn = 2130838275;
		public static final int type_select_btn_nor = 2130838276;
		public static final int type_select_btn_pressed = 2130838277;
		public static final int umeng_common_gradient_green = 2130838278;
		public static final int umeng_common_gradient_orange = 2130838279;
		public static final int umeng_common_gradient_red = 2130838280;
		public static final int umeng_update_btn_check_off_focused_holo_light = 2130838281;
		public static final int umeng_update_btn_check_off_holo_light = 2130838282;
		public static final int umeng_update_btn_check_off_pressed_holo_light = 2130838283;
		public static final int umeng_update_btn_check_on_focused_holo_light = 2130838284;
		public static final int umeng_update_btn_check_on_holo_light = 2130838285;
		public static final int umeng_update_btn_check_on_pressed_holo_light = 2130838286;
		public static final int umeng_update_button_cancel_bg_focused = 2130838287;
		public static final int umeng_update_button_cancel_bg_normal = 2130838288;
		public static final int umeng_update_button_cancel_bg_selector = 2130838289;
		public static final int umeng_update_button_cancel_bg_tap = 2130838290;
		public static final int umeng_update_button_check_selector = 2130838291;
		public static final int umeng_update_button_close_bg_selector = 2130838292;
		public static final int umeng_update_button_ok_bg_focused = 2130838293;
		public static final int umeng_update_button_ok_bg_normal = 2130838294;
		public static final int umeng_update_button_ok_bg_selector = 2130838295;
		public static final int umeng_update_button_ok_bg_tap = 2130838296;
		public static final int umeng_update_close_bg_normal = 2130838297;
		public static final int umeng_update_close_bg_tap = 2130838298;
		public static final int umeng_update_dialog_bg = 2130838299;
		public static final int umeng_update_title_bg = 2130838300;
		public static final int umeng_update_wifi_disable = 2130838301;
		public static final int unit_contacts_all_bumen_view_bg = 2130838302;
		public static final int view_list_but = 2130838303;
		public static final int view_menu_but = 2130838304;
		public static final int view_yuan_morelist = 2130838305;
		public static final int voice_call_hangup_bg = 2130838306;
		public static final int waichuchaxun = 2130838307;
		public static final int weiyuanly = 2130838308;
		public static final int wendangguanli = 2130838309;
		public static final int wheel_bg = 2130838310;
		public static final int wheel_val = 2130838311;
		public static final int wodelvzhi = 2130838312;
		public static final int xuexiyuandi = 2130838313;
		public static final int year_button_bg = 2130838314;
		public static final int zhibananpai = 2130838315;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 2131230722;
		public static final int activity_vertical_margin = 2131230723;
		public static final int base_action_bar_height = 2131230724;
		public static final int call_button_padding_left = 2131230725;
		public static final int call_button_padding_right = 2131230726;
		public static final int call_button_padding_vertical = 2131230727;
		public static final int chat_nick_margin_left = 2131230728;
		public static final int chat_nick_text_size = 2131230729;

		public static final int dp = 2131230730;
		public static final int field_margin_right = 2131230731;
		public static final int field_textsize = 2131230732;
		public static final int height_row_weixin = 2131230733;
		public static final int height_top_bar = 2131230734;
		public static final int image_thumbnail_size = 2131230720;
		public static final int image_thumbnail_spacing = 2131230721;
		public static final int margin_chat_activity = 2131230735;
		public static final int padding_search_bar = 2131230736;
		public static final int radiobutton_stroke_width = 2131230737;
		public static final int radiobutton_width = 2131230738;
		public static final int sidebar_text_size = 2131230739;
		public static final int size_avatar = 2131230740;
	}
	public static final class color {
		public static final int albumback = 2131361792;
		public static final int app_doc_top_col = 2131361793;
		public static final int base_color_text_black = 2131361794;
		public static final int beach = 2131361795;
		public static final int bg_row_pressed_start = 2131361796;
		public static final int black = 2131361797;
		public static final int black_deep = 2131361798;
		public static final int blue = 2131361799;
		public static final int blue_title = 2131361800;
		public static final int bottom_bar_normal_bg = 2131361801;
		public static final int bottom_bar_text = 2131361802;
		public static final int bottom_text_color_normal = 2131361803;
		public static final int btn_answer_normal = 2131361804;
		public static final int btn_answer_pressed = 2131361805;
		public static final int btn_blue_normal = 2131361806;
		public static final int btn_blue_pressed = 2131361807;
		public static final int btn_gray_normal = 2131361808;
		public static final int btn_gray_pressed = 2131361809;
		public static final int btn_gray_pressed_status = 2131361810;
		public static final int btn_green_noraml = 2131361811;
		public static final int btn_green_pressed = 2131361812;
		public static final int btn_login_normal = 2131361813;
		public static final int btn_login_pressed = 2131361814;
		public static final int btn_logout_normal = 2131361815;
		public static final int btn_logout_pressed = 2131361816;
		public static final int btn_pressed_green_solid = 2131361817;
		public static final int btn_register_normal = 2131361818;
		public static final int btn_register_pressed = 2131361819;
		public static final int btn_white_normal = 2131361820;
		public static final int btn_white_pressed = 2131361821;
		public static final int color_theme = 2131361822;
		public static final int common_bg = 2131361823;
		public static final int common_bottom_bar_normal_bg = 2131361824;
		public static final int common_bottom_bar_selected_bg = 2131361825;
		public static final int common_botton_bar_blue = 2131361826;
		public static final int common_botton_bar_normal = 2131361827;
		public static final int common_dividing_line = 2131361828;
		public static final int common_title = 2131361829;
		public static final int common_top_bar_blue = 2131361830;
		public static final int dark_green = 2131361831;
		public static final int date_list_item_blue_col = 2131361832;
		public static final int date_list_item_col = 2131361833;
		public static final int date_list_item_gray_col = 2131361834;
		public static final int default_background_blue = 2131361835;
		public static final int default_background_gray = 2131361836;
		public static final int detail_content = 2131361837;
		public static final int divider_list = 2131361838;
		public static final int drop = 2131361839;
		public static final int em_main_botton_text_color = 2131361900;
		public static final int emojicon_tab_nomal = 2131361840;
		public static final int emojicon_tab_selected = 2131361841;
		public static final int error_item_color = 2131361842;
		public static final int gray = 2131361843;
		public static final int gray_normal = 2131361844;
		public static final int gray_pressed = 2131361845;
		public static final int gray_text_item = 2131361846;
		public static final int gray_text_login = 2131361847;
		public static final int green = 2131361848;
		public static final int grid_state_focused = 2131361849;
		public static final int grid_state_pressed = 2131361850;
		public static final int holo_blue_bright = 2131361851;
		public static final int holo_green_light = 2131361852;
		public static final int holo_orange_light = 2131361853;
		public static final int holo_red_light = 2131361854;
		public static final int light_blue = 2131361855;
		public static final int lightblack = 2131361856;
		public static final int list_itease_primary_color = 2131361857;
		public static final int list_itease_secondary_color = 2131361858;
		public static final int listviewseperate = 2131361859;
		public static final int main_botton_text_color = 2131361901;
		public static final int milky = 2131361860;
		public static final int navy_blue = 2131361861;
		public static final int night = 2131361862;
		public static final int none_color = 2131361863;
		public static final int orange = 2131361864;
		public static final int palewhite = 2131361865;
		public static final int plugin_camera_black = 2131361866;
		public static final int possible_result_points = 2131361867;
		public static final int process_blue_text = 2131361868;
		public static final int punch_manage_text = 2131361869;
		public static final int red = 2131361870;
		public static final int red_title = 2131361871;
		public static final int result_view = 2131361872;
		public static final int retro = 2131361873;
		public static final int sea = 2131361874;
		public static final int smaragdus = 2131361875;
		public static final int smssdk_black = 2131361876;
		public static final int smssdk_gray = 2131361877;
		public static final int smssdk_gray_press = 2131361878;
		public static final int smssdk_lv_item_divider = 2131361879;
		public static final int smssdk_lv_item_selector = 2131361880;
		public static final int smssdk_lv_title_color = 2131361881;
		public static final int smssdk_lv_tv_color = 2131361882;
		public static final int smssdk_transparent = 2131361883;
		public static final int smssdk_white = 2131361884;
		public static final int tab_bottom_color = 2131361885;
		public static final int text_content = 2131361886;
		public static final int text_gray_color = 2131361887;
		public static final int text_green = 2131361888;
		public static final int text_orange = 2131361889;
		public static final int top_bar_normal_bg = 2131361890;
		public static final int touming = 2131361891;
		public static final int transparent = 2131361892;
		public static final int view_gray = 2131361893;
		public static final int view_natural_green = 2131361894;
		public static final int viewfinder_mask = 2131361895;
		public static final int voip_interface_text_color = 2131361896;
		public static final int white = 2131361897;
		public static final int xue = 2131361898;
		public static final int yellow = 2131361899;
	}
	public static final class attr {
		public static final int bigEmojiconRows = 2130771987;
		public static final int border_inside_color = 2130772006;
		public static final int border_outside_color = 2130772007;
		public static final int border_thickness = 2130772005;
		/**
		 * view能否循环滚动
		 */
		public static final int canLoop = 2130771970;
		public static final int contactItemImage = 2130771968;
		public static final int contactItemName = 2130771969;
		public static final int ctsListInitialLetterBg = 2130771979;
		public static final int ctsListInitialLetterColor = 2130771980;
		public static final int ctsListPrimaryTextColor = 2130771976;
		public static final int ctsListPrimaryTextSize = 2130771977;
		public static final int ctsListShowSiderBar = 2130771978;
		/**
		 * 会话列表控件主要内容的颜色
		 */
		public static final int cvsListPrimaryTextColor = 2130771981;
		/**
		 * 会话列表控件主要内容字体大小
		 */
		public static final int cvsListPrimaryTextSize = 2130771984;
		/**
		 * 会话列表控件次要内容的颜色
		 */
		public static final int cvsListSecondaryTextColor = 2130771982;
		/**
		 * 会话列表控件次要内容大小
		 */
		public static final int cvsListSecondaryTextSize = 2130771985;
		/**
		 * 会话列表控件时间显示的颜色
		 */
		public static final int cvsListTimeTextColor = 2130771983;
		/**
		 * 会话列表控件时间显示的字体大小
		 */
		public static final int cvsListTimeTextSize = 2130771986;
		/**
		 * 指定View widget的边框颜色
		 */
		public static final int ease_border_color = 2130771989;
		/**
		 * 指定View widget的边框width
		 */
		public static final int ease_border_width = 2130771990;
		/**
		 * 指定按下时候透明度
		 */
		public static final int ease_press_alpha = 2130771991;
		/**
		 * 指定按下时候的颜色
		 */
		public static final int ease_press_color = 2130771992;
		/**
		 * 指定矩形的圆角半径
		 */
		public static final int ease_radius = 2130771993;
		/**
		 * 设置view的形状
		 */
		public static final int ease_shape_type = 2130771994;
		public static final int emojiconColumns = 2130771988;
		/**
		 * 消息列表自己的气泡背景
		 */
		public static final int msgListMyBubbleBackground = 2130771972;
		/**
		 * 消息列表别人的气泡背景
		 */
		public static final int msgListOtherBubbleBackground = 2130771973;
		/**
		 * 消息列表是否显示用户的头像
		 */
		public static final int msgListShowUserAvatar = 2130771974;
		/**
		 * 消息列表是否显示用户的名称
		 */
		public static final int msgListShowUserNick = 2130771975;
		/**
		 * view的列数
		 */
		public static final int numColumns = 2130771971;
		public static final int switchCloseImage = 2130771996;
		public static final int switchOpenImage = 2130771995;
		public static final int switchStatus = 2130771997;
		public static final int titleBarBackground = 2130772001;
		public static final int titleBarLeftImage = 2130771999;
		public static final int titleBarRightImage = 2130772000;
		public static final int titleBarTitle = 2130771998;
		public static final int text = 2130772002;
		public static final int textColor = 2130772003;
		public static final int textSize = 2130772004;
	}
	
	
	public static final class array {
		public static final int smssdk_country_group_a = 2131099648;
		public static final int smssdk_country_group_b = 2131099649;
		public static final int smssdk_country_group_c = 2131099650;
		public static final int smssdk_country_group_d = 2131099651;
		public static final int smssdk_country_group_e = 2131099652;
		public static final int smssdk_country_group_f = 2131099653;
		public static final int smssdk_country_group_g = 2131099654;
		public static final int smssdk_country_group_h = 2131099655;
		public static final int smssdk_country_group_i = 2131099656;
		public static final int smssdk_country_group_j = 2131099657;
		public static final int smssdk_country_group_k = 2131099658;
		public static final int smssdk_country_group_l = 2131099659;
		public static final int smssdk_country_group_m = 2131099660;
		public static final int smssdk_country_group_n = 2131099661;
		public static final int smssdk_country_group_o = 2131099662;
		public static final int smssdk_country_group_p = 2131099663;
		public static final int smssdk_country_group_q = 2131099664;
		public static final int smssdk_country_group_r = 2131099665;
		public static final int smssdk_country_group_s = 2131099666;
		public static final int smssdk_country_group_t = 2131099667;
		public static final int smssdk_country_group_u = 2131099668;
		public static final int smssdk_country_group_v = 2131099669;
		public static final int smssdk_country_group_w = 2131099670;
		public static final int smssdk_country_group_x = 2131099671;
		public static final int smssdk_country_group_y = 2131099672;
		public static final int smssdk_country_group_z = 2131099673;
	}
	public static final class anim {
		public static final int enter_anim = 2130968576;
		public static final int fade_in = 2130968577;
		public static final int fade_out = 2130968578;
		public static final int head_in = 2130968579;
		public static final int head_out = 2130968580;
		public static final int hold = 2130968581;
		public static final int loading = 2130968582;
		public static final int out_anim = 2130968583;
		public static final int progress_loading = 2130968584;
		public static final int push_bottom_in = 2130968585;
		public static final int push_bottom_out = 2130968586;
		public static final int push_top_in = 2130968587;
		public static final int push_top_in2 = 2130968588;
		public static final int push_top_out = 2130968589;
		public static final int push_top_out2 = 2130968590;
		public static final int slide_in_from_left = 2130968591;
		public static final int slide_in_from_right = 2130968592;
		public static final int slide_out_to_left = 2130968593;
		public static final int slide_out_to_right = 2130968594;
		public static final int voice_from_icon = 2130968595;
		public static final int voice_to_icon = 2130968596;
	}
}
