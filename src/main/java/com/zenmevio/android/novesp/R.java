package com.zenmevio.android.novesp;


public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_action_search=0x7f020000;
        public static final int ic_launcher=0x7f020001;
    }
    public static final class id {
        public static final int adMobLayout=0x7f070007;
        public static final int badgeContact=0x7f070008;
        public static final int btnExecute=0x7f070006;
        public static final int btnLoad=0x7f070004;
        public static final int ckChange=0x7f07000c;
        public static final int ckSP=0x7f070003;
        public static final int descSoft=0x7f070002;
        public static final int listPeople=0x7f070005;
        public static final int lnMain=0x7f070000;
        public static final int lnOptions=0x7f070001;
        public static final int menuBackNextel=0x7f07000d;
        public static final int menuZENMEVIO=0x7f07000e;
        public static final int txtName=0x7f070009;
        public static final int txtNewPhone=0x7f07000b;
        public static final int txtOldPhone=0x7f07000a;
        public static final int btnAdjustSms=0x7f07000f;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int contact_line=0x7f030001;
    }
    public static final class menu {
        public static final int main_menu=0x7f060000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int menu_settings=0x7f040001;
        public static final int title_activity_main=0x7f040002;
        public static final int btn_execute=0x7f040004;
        public static final int desc=0x7f040005;
        public static final int desc_soft=0x7f040006;
        public static final int load=0x7f040007;
        public static final int wait=0x7f040008;
        public static final int done=0x7f040009;
        public static final int wait_title=0x7f04000a;
        public static final int wait_executin=0x7f04000b;
        public static final int btn_adjust_sms=0x7f04000d;
        public static final int menu_zenmevio=0x7f04000c;
        public static final int menu_back_nextel=0x7f04000e;
        public static final int chk_sao_paulo=0x7f040003;
    }
    public static final class style {
        public static final int AppTheme=0x7f050000;
        public static final int Text_Black=0x7f050001;
        public static final int Text_Red=0x7f050002;
    }
}
