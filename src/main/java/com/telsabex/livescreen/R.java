package com.telsabex.livescreen;

public final class R {
    public static final class anim {
        public static final int alpha_fade=0x7f040000;
        public static final int alpha_show=0x7f040001;
        public static final int alpha_trans_from_right=0x7f040002;
        public static final int alpha_trans_to_right=0x7f040003;
    }
    public static final class attr {
        public static final int cpb_colorIndicator=0x7f01000d;
        public static final int cpb_colorIndicatorBackground=0x7f01000e;
        public static final int cpb_colorProgress=0x7f01000c;
        public static final int cpb_cornerRadius=0x7f010011;
        public static final int cpb_iconComplete=0x7f010010;
        public static final int cpb_iconError=0x7f01000f;
        public static final int cpb_paddingProgress=0x7f010012;
        public static final int cpb_selectorComplete=0x7f010006;
        public static final int cpb_selectorError=0x7f010007;
        public static final int cpb_selectorIdle=0x7f010005;
        public static final int cpb_textComplete=0x7f010008;
        public static final int cpb_textError=0x7f01000a;
        public static final int cpb_textIdle=0x7f010009;
        public static final int cpb_textProgress=0x7f01000b;
        public static final int sl_cornerRadius=0x7f010000;
        public static final int sl_dx=0x7f010003;
        public static final int sl_dy=0x7f010004;
        public static final int sl_shadowColor=0x7f010002;
        public static final int sl_shadowRadius=0x7f010001;
    }
    public static final class color {
        public static final int about_bg=0x7f050005;
        public static final int bule=0x7f050001;
        public static final int cpb_blue=0x7f05000a;
        public static final int cpb_blue_dark=0x7f05000b;
        public static final int cpb_green=0x7f05000e;
        public static final int cpb_green_dark=0x7f05000f;
        public static final int cpb_grey=0x7f050009;
        public static final int cpb_red=0x7f05000c;
        public static final int cpb_red_dark=0x7f05000d;
        public static final int cpb_white=0x7f050010;
        public static final int get_code_selector=0x7f050011;
        public static final int gray=0x7f050002;
        public static final int green=0x7f050004;
        public static final int light_gray=0x7f050003;
        public static final int login_bg=0x7f050007;
        public static final int login_register_selector=0x7f050012;
        public static final int main=0x7f050000;
        public static final int user_bg=0x7f050006;
        public static final int white=0x7f050008;
    }
    public static final class dimen {
        public static final int cpb_stroke_width=0x7f060000;
    }
    public static final class drawable {
        public static final int add=0x7f020000;
        public static final int arrow_down=0x7f020001;
        public static final int arrow_selected=0x7f020002;
        public static final int arrow_white=0x7f020003;
        public static final int btn_selector=0x7f020004;
        public static final int dir=0x7f020005;
        public static final int edt_blue=0x7f020006;
        public static final int edt_get_code=0x7f020007;
        public static final int edt_gray=0x7f020008;
        public static final int edt_selector=0x7f020009;
        public static final int file=0x7f02000a;
        public static final int ic_launcher=0x7f02000b;
        public static final int icon=0x7f02000c;
        public static final int icon_small=0x7f02000d;
        public static final int icon_start=0x7f02000e;
        public static final int icon_stop=0x7f02000f;
        public static final int list=0x7f020010;
        public static final int manage=0x7f020011;
        public static final int pic=0x7f020012;
        public static final int pic_move=0x7f020013;
        public static final int pic_question=0x7f020014;
        public static final int pic_surprise=0x7f020015;
        public static final int round_rect_white=0x7f020016;
        public static final int save=0x7f020017;
        public static final int shit=0x7f020018;
        public static final int spirit_support_alipay=0x7f020019;
        public static final int spirit_support_wepay=0x7f02001a;
        public static final int trash=0x7f02001b;
    }
    public static final class id {
        public static final int btn_action=0x7f08000f;
        public static final int btn_get_code=0x7f08000d;
        public static final int btn_login=0x7f080015;
        public static final int edt_code=0x7f08000c;
        public static final int edt_login_phone=0x7f080004;
        public static final int edt_login_pwd=0x7f080005;
        public static final int edt_new_pwd=0x7f080014;
        public static final int edt_phone=0x7f080013;
        public static final int edt_register_phone=0x7f08000b;
        public static final int edt_register_pwd=0x7f08000e;
        public static final int iv_login_arrow=0x7f080001;
        public static final int iv_register_arrow=0x7f080008;
        public static final int line=0x7f080003;
        public static final int line2=0x7f08000a;
        public static final int line_top=0x7f080012;
        public static final int list=0x7f080010;
        public static final int login_area=0x7f080002;
        public static final int register_area=0x7f080009;
        public static final int spiriit_icon=0x7f080016;
        public static final int spirit_start=0x7f080018;
        public static final int spirit_stop=0x7f080019;
        public static final int spirit_title=0x7f080017;
        public static final int tv_forget_pwd=0x7f080006;
        public static final int tv_login=0x7f080000;
        public static final int tv_register=0x7f080007;
        public static final int tv_title=0x7f080011;
    }
    public static final class layout {
        public static final int activity_about=0x7f030000;
        public static final int activity_add_expantion=0x7f030001;
        public static final int activity_comments=0x7f030002;
        public static final int activity_expantion_info=0x7f030003;
        public static final int activity_login=0x7f030004;
        public static final int activity_manage=0x7f030005;
        public static final int activity_settings=0x7f030006;
        public static final int forget_pwd_dialog=0x7f030007;
        public static final int notification_switcher=0x7f030008;
    }
    public static final class string {
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070001;
        public static final int title_activity_about=0x7f070009;
        public static final int title_activity_add_expantion=0x7f070007;
        public static final int title_activity_comments=0x7f07000a;
        public static final int title_activity_control=0x7f07000b;
        public static final int title_activity_expantion_info=0x7f070006;
        public static final int title_activity_login=0x7f070008;
        public static final int title_activity_manage=0x7f070005;
        public static final int title_activity_settings=0x7f070004;
        public static final int title_activity_splash=0x7f070003;
        public static final int title_activity_store=0x7f070002;
    }
    public static final class styleable {
        public static final int[] CircularProgressButton={
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010,
            0x7f010011, 0x7f010012
        };
        public static final int CircularProgressButton_cpb_colorIndicator=8;
        public static final int CircularProgressButton_cpb_colorIndicatorBackground=9;
        public static final int CircularProgressButton_cpb_colorProgress=7;
        public static final int CircularProgressButton_cpb_cornerRadius=12;
        public static final int CircularProgressButton_cpb_iconComplete=11;
        public static final int CircularProgressButton_cpb_iconError=10;
        public static final int CircularProgressButton_cpb_paddingProgress=13;
        public static final int CircularProgressButton_cpb_selectorComplete=1;
        public static final int CircularProgressButton_cpb_selectorError=2;
        public static final int CircularProgressButton_cpb_selectorIdle=0;
        public static final int CircularProgressButton_cpb_textComplete=3;
        public static final int CircularProgressButton_cpb_textError=5;
        public static final int CircularProgressButton_cpb_textIdle=4;
        public static final int CircularProgressButton_cpb_textProgress=6;
        public static final int[] ShadowLayout={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int ShadowLayout_sl_cornerRadius=0;
        public static final int ShadowLayout_sl_dx=3;
        public static final int ShadowLayout_sl_dy=4;
        public static final int ShadowLayout_sl_shadowColor=2;
        public static final int ShadowLayout_sl_shadowRadius=1;
    }
}
