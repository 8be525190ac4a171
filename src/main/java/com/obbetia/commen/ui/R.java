package com.obbetia.commen.ui;

public final class R {
	public static final class id {
		/** *************************************** 以下是配置接口测试id***************************************************** */
		public static final int TestGetConfig = 0x7f090000;
		public static final int TestSetConfig = 0x7f090001;
		/** *************************************** 以上是配置接口测试id***************************************************** */
	}

	public static final class anim {
		public static final int slide_bottom_in = 0x7f040002;
		public static final int slide_bottom_out = 0x7f040003;
		// 旋转动画
		public static final int rotate_anim = 0x7f040001;
		public static final int no_anim = 0x7f040000;
	}

	public static final class layout {
		public static final int activity_main = 0x7f030000;
		public static final int main = 0x7f030001;
	}

	public static final class dimen {
		/** 布局尺寸 */
		/** 默认边界间隙 */
		public static final int activity_horizontal_margin = 0x7f050000;
		public static final int activity_vertical_margin = 0x7f050001;
		/** View 相关尺寸 */
		public static final int ten_dp = 0x7f050002;
	}

	public static final class color {
		public static final int vol_blue1 = 0x7f080000;
		public static final int vol_blue2 = 0x7f080001;
		public static final int vol_blue3 = 0x7f080002;
		public static final int vol_blue4 = 0x7f080003;
		public static final int vol_blue5 = 0x7f080004;
		public static final int volume_text_white = 0x7f080005;

		public static final int loader_text_white = 0x7f080006;
		public static final int loader_text_white_8 = 0x7f080007;
		public static final int loader_text_white_20 = 0x7f080008;
		// 40%白色
		public static final int loader_text_white_40 = 0x7f080009;

		public static final int loader_text_white_50 = 0x7f08000a;

		public static final int loader_text_white_60 = 0x7f08000b;

		public static final int loader_text_white_80 = 0x7f08000c;
		public static final int loader_text_blue = 0x7f08000d;
	}

	public static final class drawable {
		public static final int ic_launcher = 0x7f020000;
		public static final int keyboard_ui_bg = 0x7f020004;
		public static final int keyboard_item_bg_menu = 0x7f020003;
		public static final int keyboard_item_bg_home = 0x7f020002;
		public static final int keyboard_item_bg = 0x7f020001;
		/** 更换背景 */
		public static final int ui_sdk_btn_focuse = 0x7f02001e;
		public static final int ui_sdk_btn_unfocuse = 0x7f020020;
		public static final int ui_sdk_btn_focuse_no_bg = 0x7f02001f;
		public static final int ui_sdk_arrow_left = 0x7f02001c;
		public static final int ui_sdk_arrow_right = 0x7f02001d;

		public static final int ui_sdk_loading_bg = 0x7f020024;

		public static final int ui_sdk_menu_bg = 0x7f020025;
		public static final int ui_sdk_menu_title_line = 0x7f020026;

		public static final int ui_sdk_app_new_bg = 0x7f02001b;
		public static final int ui_sdk_app_bg = 0x7f02001a;

		public static final int ui_sdk_second_focus = 0x7f020028;
		public static final int ui_sdk_second_unfocus = 0x7f020029;

		public static final int ui_sdk_ellipse_item_focus = 0x7f020022;
		public static final int ui_sdk_ellipse_item_focus_no_bg = 0x7f020023;
		public static final int ui_sdk_dialog_bg = 0x7f020021;
		public static final int ui_sdk_minitoast_bg = 0x7f020027;
		/** 更换背景结束 */
		// 喇叭相关图片 vol vol_mute_icon vol_icon vol_blue_mute vol_blue
		public static final int vol = 0x7f02002b;
		public static final int vol_mute_icon = 0x7f02002f;
		public static final int vol_icon = 0x7f02002e;
		public static final int vol_blue_mute = 0x7f02002d;
		public static final int vol_blue = 0x7f02002c;

		public static final int simulation_center_bg = 0x7f02000a;
		public static final int simulation_round_pressed = 0x7f02000e;
		public static final int simulation_volume_down_pressed = 0x7f020014;
		public static final int simulation_volume_down_sel = 0x7f020015;
		public static final int simulation_volume_down_unsel = 0x7f020016;
		public static final int simulation_volume_up_pressed = 0x7f020017;
		public static final int simulation_volume_up_sel = 0x7f020018;
		public static final int simulation_volume_up_unsel = 0x7f020019;
		public static final int simulation_standby_pressed = 0x7f020011;
		public static final int simulation_standby_sel = 0x7f020012;
		public static final int simulation_standby_unsel = 0x7f020013;
		public static final int simulation_round_unsel = 0x7f02000f;
		public static final int simulation_item_sel = 0x7f02000c;
		// 遥控器相关
		public static final int simulation_arrow_up = 0x7f020008;
		public static final int simulation_arrow_down = 0x7f020005;
		public static final int simulation_arrow_left = 0x7f020006;
		public static final int simulation_arrow_right = 0x7f020007;
		public static final int simulation_home = 0x7f02000b;
		public static final int simulation_back = 0x7f020009;
		public static final int simulation_menu = 0x7f02000d;
		public static final int simulation_signal = 0x7f020010;

		// 升级信息
		public static final int upgrade_message_icon = 0x7f02002a;
	}

	public static final class attr {
		/**
		 * custom
		 */

		public static final int border_width = 0x7f010000;
		public static final int border_color = 0x7f010001;
		public static final int border_overlay = 0x7f010002;

		/* 设置圆角半径 */
		public static final int radiu = 0x7f010003;
	}

	public static final class string {
		public static final int menu_title = 0x7f060000;
		public static final int SKY_CFG_TV_TVNAME_PARLOUR = 0x7f060003;
		public static final int SKY_CFG_TV_TVNAME_BEDROOM1 = 0x7f060004;
		public static final int SKY_CFG_TV_TVNAME_BEDROOM2 = 0x7f060005;
		public static final int SKY_CFG_TV_TVNAME_BEDROOM3 = 0x7f060006;
		public static final int SKY_CFG_TV_TVNAME_STUDY = 0x7f060007;
		public static final int SKY_CFG_TV_TVNAME_UNTITLED = 0x7f060008;

		/** 按键字段 */
		public static final int KEYBOARD_HOME = 0x7f060009;
		public static final int KEYBOARD_MENU = 0x7f06000a;
		public static final int KEYBOARD_F4 = 0x7f06000b;
		public static final int KEYBOARD_F4_ACTION = 0x7f06000c;
		public static final int KEYBOARD_F5 = 0x7f06000d;
		public static final int KEYBOARD_F5_ACTION = 0x7f06000e;
		public static final int KEYBOARD_F6 = 0x7f06000f;
		public static final int KEYBOARD_F6_ACTION = 0x7f060010;
		public static final int KEYBOARD_F7 = 0x7f060011;
		public static final int KEYBOARD_F7_ACTION = 0x7f060012;
		public static final int KEYBOARD_F8 = 0x7f060013;
		public static final int KEYBOARD_F8_ACTION = 0x7f060014;
		public static final int KEYBOARD_F9 = 0x7f060015;
		public static final int KEYBOARD_F9_ACTION = 0x7f060016;
		public static final int KEYBOARD_F11 = 0x7f060017;
		public static final int KEYBOARD_F11_ACTION = 0x7f060018;
		public static final int KEYBOARD_F12 = 0x7f060019;
		public static final int KEYBOARD_F12_ACTION = 0x7f06001a;
		/** PAGE_UP,PAGE_DOWN */
		public static final int KEYBOARD_PAGE_UP = 0x7f06001b;
		public static final int KEYBOARD_PAGE_UP_ACTION = 0x7f06001c;
		public static final int KEYBOARD_PAGE_DOWN = 0x7f06001d;
		public static final int KEYBOARD_PAGE_DOWN_ACTION = 0x7f06001e;
		/** 开关机..字段 */
		public static final int SKY_CFG_TV_SUBWOOFER = 0x7f06001f;
		public static final int SKY_CFG_TV_ON = 0x7f060020;
		public static final int SKY_CFG_TV_OFF = 0x7f060021;
		public static final int SKY_CFG_TV_FIND_ME = 0x7f060022;
		/** 电量不足提示字段 */
		public static final int RC_LOW_POWER = 0x7f060023;
		/** 存储空间不足相关弹窗 */
		public static final int LOW_STORAGE_DIALOG_TITLE = 0x7f060024;
		public static final int LOW_STORAGE_DIALOG_SUB_TITLE = 0x7f060025;
		public static final int LOW_STORAGE_DIALOG_BTN_UNINSTANLL = 0x7f060026;
		public static final int LOW_STORAGE_DIALOG_BTN_CANCEL = 0x7f060027;
		/** 音量 提示 字段 */
		public static final int VOLUME_TIPS_EXTERNAL = 0x7f060028;
		public static final int app_name = 0x7f06002a;
		public static final int hello = 0x7f060029;
		public static final int getPlugin = 0x7f06002b;
		public static final int setPlugin = 0x7f06002c;

		public static final int version_introduct_text = 0x7f06002d;

		public static final int new_system_version_text = 0x7f060031;

		public static final int update_btn_check = 0x7f06002e;

		public static final int update_btn_context = 0x7f06002f;

		public static final int update_title_textview = 0x7f060030;

		public static final int dialog_btn_1 = 0x7f060001;

		public static final int dialog_btn_2 = 0x7f060002;
		
		public static final int update_now_btn = 0x7f060032;
		
		public static final int update_dowland_now_btn = 0x7f060033;
		
		public static final int update_dowland_resume = 0x7f060034;
		
		public static final int update_dowland_backstage_btn = 0x7f060035;
		
		public static final int detect_new_system_version = 0x7f060036;
		
		public static final int download_exception = 0x7f060037;
		
		public static final int check_ota_md5 = 0x7f060038;
		
		public static final int check_ota_md5_error = 0x7f060039;
		
		public static final int storage_not_enough = 0x7f06003a;
		
		public static final int unplug_disk = 0x7f06003b;
		
		public static final int install_ota = 0x7f06003c;
		
		public static final int start_download_ota = 0x7f06003d;
		
		public static final int upgrade_interrup = 0x7f06003e;

		public static final int check_new_system_title = 0x7f06003f;

		public static final int check_new_system_version = 0x7f060040;

		public static final int now_update = 0x7f060041;

		public static final int ota_update_finish = 0x7f060042;

		public static final int ota_update_now = 0x7f060043;

		public static final int no_net_tips_check = 0x7f060044;

		public static final int no_net_tips_down = 0x7f060045;
		public static final int no_net_tips_pause = 0x7f060046;
	}

	public static final class style {
		public static final int LgxAppBaseTheme = 0x7f070000;

		public static final int LgxAppTheme = 0x7f070001;
		public static final int Lgxdialog = 0x7f070002;
		public static final int Lgxdialog_tran = 0x7f070003;
		public static final int Lgxdialog_untran = 0x7f070004;

		public static final int AppTheme = 0x7f070005;
		public static final int NoAnimation = 0x7f070008;
		public static final int Theme_WakeLock = 0x7f070007;
		public static final int dialog = 0x7f070006;
	}

	public static final class styleable {
		public static final int[] CircleImageView = { 0x7f010000, 0x7f010001,
				0x7f010002, 0x7f010003 };
		public static final int CircleImageView_border_width = 0;
		public static final int CircleImageView_border_color = 1;
		public static final int CircleImageView_border_overlay = 2;

		public static final int CircleImageView_radiu = 3;

	}
}
