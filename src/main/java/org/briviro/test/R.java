package org.briviro.test;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	public static final class attr {
		public static final int adSize = 0x7f010000;
	}
	public static final class color {
		public static final int gc_black = 0x7f050004;
		public static final int gc_gray = 0x7f050003;
		public static final int gc_green = 0x7f050000;
		public static final int gc_light_green = 0x7f050001;
		public static final int gc_white = 0x7f050002;
	}
	public static final class drawable {
		public static final int buy_gas = 0x7f020000;
		public static final int drive = 0x7f020001;
		public static final int free = 0x7f020002;
		public static final int gas0 = 0x7f020003;
		public static final int gas1 = 0x7f020004;
		public static final int gas2 = 0x7f020005;
		public static final int gas3 = 0x7f020006;
		public static final int gas4 = 0x7f020007;
		public static final int gas_inf = 0x7f020008;
		public static final int gc_anim_title = 0x7f020009;
		public static final int gc_arrow_big = 0x7f02000a;
		public static final int gc_arrow_little = 0x7f02000b;
		public static final int gc_arrow_text = 0x7f02000c;
		public static final int gc_center_edit = 0x7f02000d;
		public static final int gc_center_gameshare = 0x7f02000e;
		public static final int gc_center_help = 0x7f02000f;
		public static final int gc_center_look = 0x7f020010;
		public static final int gc_center_recharge = 0x7f020011;
		public static final int gc_center_safely = 0x7f020012;
		public static final int gc_center_save = 0x7f020013;
		public static final int gc_center_transaction_details = 0x7f020014;
		public static final int gc_contract_press = 0x7f020015;
		public static final int gc_default_icon = 0x7f020016;
		public static final int gc_drag_hide = 0x7f020017;
		public static final int gc_edit_del = 0x7f020018;
		public static final int gc_exit_share = 0x7f020019;
		public static final int gc_gamehall = 0x7f02001a;
		public static final int gc_icon_extend = 0x7f02001b;
		public static final int gc_icon_shrink = 0x7f02001c;
		public static final int gc_member_green = 0x7f02001d;
		public static final int gc_member_yellow = 0x7f02001e;
		public static final int gc_more_game = 0x7f02001f;
		public static final int gc_notification_icon = 0x7f020020;
		public static final int gc_piccode = 0x7f020021;
		public static final int gc_recharge_sale = 0x7f020022;
		public static final int gc_recommend_flow_two = 0x7f020023;
		public static final int gc_recommend_hall = 0x7f020024;
		public static final int gc_share_qq = 0x7f020025;
		public static final int gc_share_sina = 0x7f020026;
		public static final int gc_share_sms = 0x7f020027;
		public static final int gc_share_weixin_timeline = 0x7f020028;
		public static final int gc_share_weixinfriend = 0x7f020029;
		public static final int gc_sound_off = 0x7f02002a;
		public static final int gc_sound_on = 0x7f02002b;
		public static final int gc_start_cmcc = 0x7f02002c;
		public static final int gc_start_game = 0x7f02002d;
		public static final int gc_start_login = 0x7f02002e;
		public static final int gc_start_logo = 0x7f02002f;
		public static final int gc_step_focused = 0x7f020030;
		public static final int gc_step_unfocus = 0x7f020031;
		public static final int gc_title_arrow = 0x7f020032;
		public static final int gc_title_exit = 0x7f020033;
		public static final int gc_title_logo = 0x7f020034;
		public static final int gc_user_center = 0x7f020035;
		public static final int gc_window = 0x7f020036;
		public static final int ic_action_search = 0x7f020037;
		public static final int icon = 0x7f020038;
		public static final int infinite_gas = 0x7f020039;
		public static final int premium = 0x7f02003a;
		public static final int title = 0x7f02003b;
		public static final int upgrade_app = 0x7f02003c;
		public static final int wait = 0x7f02003d;
	}
	public static final class id {
		public static final int fileName = 0x7f080001;
		public static final int imageView = 0x7f080000;
		public static final int progress = 0x7f080002;
		public static final int rate = 0x7f080003;
	}
	public static final class layout {
		public static final int download_notification_layout = 0x7f030000;
	}
	public static final class raw {
		public static final int baozha = 0x7f040000;
		public static final int daodan = 0x7f040001;
		public static final int device = 0x7f040002;
		public static final int flame_shot = 0x7f040003;
		public static final int heavy_machine_gun = 0x7f040004;
		public static final int jiqiang = 0x7f040005;
		public static final int lazer_gun = 0x7f040006;
		public static final int leishe = 0x7f040007;
		public static final int newweapon = 0x7f040008;
		public static final int opening_sound = 0x7f040009;
		public static final int penhuo = 0x7f04000a;
		public static final int putong = 0x7f04000b;
		public static final int rocket_launcher = 0x7f04000c;
		public static final int shot_gun = 0x7f04000d;
		public static final int super_grenade = 0x7f04000e;
		public static final int tm_chidaoju = 0x7f04000f;
	}
	public static final class string {
		public static final int about = 0x7f06000b;
		public static final int about_tri = 0x7f06000c;
		public static final int app_name = 0x7f060001;
		public static final int chineseExit = 0x7f060010;
		public static final int device = 0x7f06000e;
		public static final int disable_smooth_scale = 0x7f060011;
		public static final int enable_smooth_scale = 0x7f060012;
		public static final int exit_cancel = 0x7f060007;
		public static final int exit_briviro = 0x7f060002;
		public static final int exit_ok = 0x7f060008;
		public static final int exit_string = 0x7f06000a;
		public static final int exit_title = 0x7f060009;
		public static final int g_class_name = 0x7f060000;
		public static final int launcher = 0x7f060004;
		public static final int midlet_not_found = 0x7f060003;
		public static final int no_midlet_found = 0x7f060006;
		public static final int restart = 0x7f060005;
		public static final int service_name = 0x7f06000d;
		public static final int skip = 0x7f06000f;
	}
	public static final class style {
		public static final int Theme_NoBackground = 0x7f070000;
	}
	public static final class styleable {
		public static final int[] Amazon = {
			0x7f010000
		};
		public static final int Amazon_adSize = 0;
	};
}
