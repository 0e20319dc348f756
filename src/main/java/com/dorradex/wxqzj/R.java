package com.dorradex.wxqzj;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int buy_gas = 2130837504;
        public static final int drive = 2130837505;
        public static final int free = 2130837506;
        public static final int gas0 = 2130837507;
        public static final int gas1 = 2130837508;
        public static final int gas2 = 2130837509;
        public static final int gas3 = 2130837510;
        public static final int gas4 = 2130837511;
        public static final int gas_inf = 2130837512;
        public static final int ic_action_search = 2130837513;
        public static final int icon = 2130837514;
        public static final int infinite_gas = 2130837515;
        public static final int premium = 2130837516;
        public static final int title = 2130837517;
        public static final int upgrade_app = 2130837518;
        public static final int wait = 2130837519;
    }

    public static final class id {
        public static final int fileName = 2131165185;
        public static final int imageView = 2131165184;
        public static final int progress = 2131165186;
        public static final int rate = 2131165187;
    }

    public static final class layout {
        public static final int download_notification_layout = 2130903040;
    }

    public static final class raw {
        public static final int baozha = 2130968576;
        public static final int daodan = 2130968577;
        public static final int device = 2130968578;
        public static final int flame_shot = 2130968579;
        public static final int heavy_machine_gun = 2130968580;
        public static final int jiqiang = 2130968581;
        public static final int lazer_gun = 2130968582;
        public static final int leishe = 2130968583;
        public static final int newweapon = 2130968584;
        public static final int penhuo = 2130968585;
        public static final int putong = 2130968586;
        public static final int rocket_launcher = 2130968587;
        public static final int shot_gun = 2130968588;
        public static final int super_grenade = 2130968589;
        public static final int tm_chidaoju = 2130968590;
    }

    public static final class string {
        public static final int about = 2131034122;
        public static final int about_tri = 2131034123;
        public static final int app_name = 2131034112;
        public static final int chineseExit = 2131034127;
        public static final int device = 2131034125;
        public static final int disable_smooth_scale = 2131034128;
        public static final int enable_smooth_scale = 2131034129;
        public static final int exit_cancel = 2131034118;
        public static final int exit_briviro = 2131034113;
        public static final int exit_ok = 2131034119;
        public static final int exit_string = 2131034121;
        public static final int exit_title = 2131034120;
        public static final int launcher = 2131034115;
        public static final int midlet_not_found = 2131034114;
        public static final int no_midlet_found = 2131034117;
        public static final int restart = 2131034116;
        public static final int service_name = 2131034124;
        public static final int skip = 2131034126;
    }

    public static final class style {
        public static final int Theme_NoBackground = 2131099648;
    }
}
