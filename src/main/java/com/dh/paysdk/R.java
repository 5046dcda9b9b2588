package com.dh.paysdk;

public final class R {
    private R() {}

    public static final class anim {
        public static final int come_in_from_bottom = 2130771986;
        public static final int come_out_to_bottom = 2130771989;
        public static final int dh_login_dialog_enter = 2130771995;
        public static final int dh_login_dialog_exit = 2130771996;
        public static final int pay_loading_anim = 2130772009;

        private anim() {}
    }

    public static final class color {
        public static final int back = 2131099680;
        public static final int dh_login_back = 2131099782;
        public static final int dh_login_blue4876FF = 2131099783;
        public static final int dh_login_gray9C9FA5 = 2131099784;
        public static final int dh_login_grayCDD1DC = 2131099785;
        public static final int dh_login_transparent = 2131099786;
        public static final int dh_login_transparent50 = 2131099787;
        public static final int dh_login_white = 2131099788;
        public static final int dh_pay_back = 2131099789;
        public static final int dh_pay_gray333333 = 2131099790;
        public static final int dh_pay_gray666666 = 2131099791;
        public static final int dh_pay_grayD9D9D9 = 2131099792;
        public static final int dh_pay_grayf7f7f7 = 2131099793;
        public static final int dh_pay_transparent = 2131099794;
        public static final int dh_pay_transparent50 = 2131099795;
        public static final int dh_pay_white = 2131099796;
        public static final int gray333333 = 2131099830;
        public static final int grayD9D9D9 = 2131099846;
        public static final int transparent = 2131100046;
        public static final int transparent50 = 2131100047;
        public static final int white = 2131100070;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165261;
        public static final int activity_vertical_margin = 2131165263;
        public static final int dh_pay_margin10 = 2131165341;
        public static final int dh_pay_margin15 = 2131165342;
        public static final int dh_pay_margin20 = 2131165343;
        public static final int dh_pay_margin30 = 2131165344;
        public static final int dh_pay_margin5 = 2131165345;
        public static final int dh_pay_padding10 = 2131165346;
        public static final int dh_pay_padding15 = 2131165347;
        public static final int dh_pay_padding20 = 2131165348;
        public static final int dh_pay_padding5 = 2131165349;
        public static final int feedback_height = 2131165361;
        public static final int margin10 = 2131165382;
        public static final int margin20 = 2131165384;
        public static final int margin30 = 2131165385;
        public static final int margin5 = 2131165386;
        public static final int padding10 = 2131165459;
        public static final int padding15 = 2131165461;
        public static final int padding20 = 2131165462;
        public static final int padding5 = 2131165463;

        private dimen() {}
    }

    public static final class drawable {
        public static final int buddy_contact_list_bg_nor = 2131230996;
        public static final int buddy_contact_lsit_bg_clicked = 2131230998;
        public static final int dh_close_black = 2131231240;
        public static final int dh_login_ic_close = 2131231241;
        public static final int dh_login_ic_goback = 2131231242;
        public static final int dh_nodata = 2131231243;
        public static final int dh_pay_btn_white_normal = 2131231244;
        public static final int dh_pay_btn_white_selector = 2131231245;
        public static final int dh_pay_btn_yellow_normal = 2131231246;
        public static final int dh_pay_btn_yellow_selector = 2131231247;
        public static final int dh_pay_div10_bg = 2131231248;
        public static final int dh_pay_div10_top_bg = 2131231249;
        public static final int dh_pay_ic_close = 2131231250;
        public static final int dh_pay_ic_goback = 2131231251;
        public static final int dh_progress = 2131231252;
        public static final int dh_refresh_black = 2131231253;
        public static final int div10_bg = 2131231261;
        public static final int div10_top_bg = 2131231262;
        public static final int ic_back_click00000 = 2131231615;
        public static final int ic_back_normal00000 = 2131231618;
        public static final int ic_back_selector00000 = 2131231620;
        public static final int ic_cancel00000 = 2131231626;
        public static final int ic_close_click0000 = 2131231634;
        public static final int ic_close_normal0000 = 2131231637;
        public static final int ic_close_selector0000 = 2131231638;
        public static final int ic_confirm0000 = 2131231643;
        public static final int ic_launcher = 2131231692;
        public static final int item_bg_selector = 2131231819;
        public static final int loading_0 = 2131231838;
        public static final int loading_1 = 2131231848;
        public static final int loading_white = 2131231856;
        public static final int main_top_bar_bg00000 = 2131231911;
        public static final int pay_ic_reload_1 = 2131232193;
        public static final int pay_ic_reload_2 = 2131232194;
        public static final int pb_board = 2131232196;
        public static final int pb_front = 2131232197;
        public static final int pb_layer = 2131232198;

        private drawable() {}
    }

    public static final class id {
        public static final int close_btn = 2131296971;
        public static final int dh_banklist = 2131297098;
        public static final int dh_banklist_container = 2131297099;
        public static final int dh_pay_item = 2131297100;
        public static final int dh_payitem_desc = 2131297101;
        public static final int dh_payitem_img = 2131297102;
        public static final int dh_payitem_title = 2131297103;
        public static final int dh_paylist = 2131297104;
        public static final int dh_paylist_btn = 2131297105;
        public static final int dh_paylist_container = 2131297106;
        public static final int dh_paylist_title = 2131297107;
        public static final int dh_seperator = 2131297108;
        public static final int dialog_btn01 = 2131297109;
        public static final int dialog_btn02 = 2131297110;
        public static final int dialog_twobtn_content = 2131297128;
        public static final int dialog_twobtn_title = 2131297129;
        public static final int dialog_twobtn_top_bg = 2131297130;
        public static final int header_tv = 2131297709;
        public static final int img_close = 2131297896;
        public static final int img_goback = 2131297897;
        public static final int layout_top = 2131298258;
        public static final int nodata_tv = 2131298630;
        public static final int nodata_view = 2131298631;
        public static final int pb_loading = 2131298673;
        public static final int progressBar1 = 2131298718;
        public static final int reload_btn = 2131298867;
        public static final int text = 2131299279;
        public static final int webview = 2131299701;

        private id() {}
    }

    public static final class layout {
        public static final int dh_bank_list = 2131493102;
        public static final int dh_login_dialog_login_waitting = 2131493103;
        public static final int dh_login_dialog_login_webview = 2131493104;
        public static final int dh_nodata_layout = 2131493105;
        public static final int dh_pay_dialog_notice_two_layout = 2131493106;
        public static final int dh_pay_dialog_pay_webview = 2131493107;
        public static final int dh_pay_dialog_waitting = 2131493108;
        public static final int dh_pay_dialog_wechat = 2131493109;
        public static final int dh_pay_item = 2131493110;
        public static final int dh_pay_list = 2131493111;
        public static final int dialog_notice_two_layout = 2131493126;
        public static final int dialog_pay_webview = 2131493128;
        public static final int dialog_waitting = 2131493132;

        private layout() {}
    }

    public static final class string {
        public static final int _continue_order_ = 2131755052;
        public static final int _give_up_order_ = 2131755084;
        public static final int _pay_not_complete_ = 2131755118;
        public static final int _pay_notice_ = 2131755119;
        public static final int action_cancel = 2131755212;
        public static final int action_count = 2131755213;
        public static final int action_pay = 2131755214;
        public static final int action_share = 2131755216;
        public static final int action_sourch_null = 2131755217;
        public static final int action_stream = 2131755218;
        public static final int app_send = 2131755244;
        public static final int app_tip = 2131755245;
        public static final int bn_alipay_pay_name = 2131755274;
        public static final int bn_dotpay_name = 2131755275;
        public static final int bn_rechargpay_name = 2131755276;
        public static final int bn_upmp_pay_name = 2131755277;
        public static final int bn_wechat_name = 2131755278;
        public static final int btn_name = 2131755280;
        public static final int buy = 2131755284;
        public static final int click_bt_submit = 2131755309;
        public static final int dh_pay_app_name = 2131755355;
        public static final int dh_pay_continue_order_ = 2131755356;
        public static final int dh_pay_give_up_order_ = 2131755357;
        public static final int dh_pay_not_complete_ = 2131755358;
        public static final int dh_pay_notice_ = 2131755359;
        public static final int dh_paylist_cancel = 2131755360;
        public static final int dh_paylist_title = 2131755361;
        public static final int et_input_money = 2131755388;
        public static final int et_input_order_des = 2131755389;
        public static final int get_access_token_fail = 2131755433;
        public static final int get_access_token_succ = 2131755434;
        public static final int get_prepayid_fail = 2131755436;
        public static final int get_prepayid_succ = 2131755437;
        public static final int getting_access_token = 2131755444;
        public static final int getting_all_access = 2131755445;
        public static final int getting_prepayid = 2131755446;
        public static final int greater_one = 2131755480;
        public static final int loading = 2131755539;
        public static final int new_token = 2131755607;
        public static final int no_token_id = 2131755616;
        public static final int order_id = 2131755634;
        public static final int order_query = 2131755635;
        public static final int order_success = 2131755636;
        public static final int pay_result_callback_msg = 2131755649;
        public static final int paying = 2131755650;
        public static final int scan_text = 2131755716;
        public static final int select_pay_type = 2131755722;
        public static final int submit_pay = 2131755792;
        public static final int us = 2131755846;
        public static final int versions_check_no = 2131755853;
        public static final int versions_check_ok = 2131755854;

        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 2131820568;
        public static final int AppTheme = 2131820569;
        public static final int CustomDialog = 2131820770;
        public static final int CustomProgressDialog = 2131820773;
        public static final int DialogNotice = 2131820774;
        public static final int anim_from_bottom = 2131821114;
        public static final int dh_login_AppBaseTheme = 2131821118;
        public static final int dh_login_AppTheme = 2131821119;
        public static final int dh_login_CustomDialog = 2131821120;
        public static final int dh_login_CustomDialogAnim = 2131821121;
        public static final int dh_login_CustomProgressDialog = 2131821122;
        public static final int dh_login_EnterUpAndExitDownAnim = 2131821123;
        public static final int dh_login_font_login_white = 2131821124;
        public static final int dh_login_logindilaog = 2131821125;
        public static final int dh_pay_AppBaseTheme = 2131821126;
        public static final int dh_pay_AppTheme = 2131821127;
        public static final int dh_pay_CustomDialog = 2131821128;
        public static final int dh_pay_CustomProgressDialog = 2131821129;
        public static final int dh_pay_DialogNotice = 2131821130;
        public static final int dh_pay_logindilaog = 2131821131;
        public static final int logindilaog = 2131821160;

        private style() {}
    }
}
