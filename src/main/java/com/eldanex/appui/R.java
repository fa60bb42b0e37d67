package com.eldanex.appui;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int bottom_top_enter_anim = 2130771980;
        public static final int bottom_top_exit_anim = 2130771981;
        public static final int center_enter_anim = 2130771994;
        public static final int center_exit_anim = 2130771995;
        public static final int left_right_enter_anim = 2130772003;
        public static final int left_right_exit_anim = 2130772004;
        public static final int right_left_enter_anim = 2130772009;
        public static final int right_left_exit_anim = 2130772010;
        public static final int top_bottom_enter_anim = 2130772011;
        public static final int top_bottom_exit_anim = 2130772012;

        private anim() {
        }
    }

    public static final class attr {
        public static final int JoystickView_background_color = 2130903040;
        public static final int JoystickView_bar_background_color = 2130903041;
        public static final int JoystickView_bar_stroke_color = 2130903042;
        public static final int JoystickView_bar_stroke_ratio = 2130903043;
        public static final int JoystickView_bar_stroke_width = 2130903044;
        public static final int JoystickView_stroke_color = 2130903045;
        public static final int JoystickView_stroke_width = 2130903046;


        private attr() {
        }
    }

    public static final class color {

        public static final int obrevo_game_mouse_btn_text_selector = 2131034403;

        private color() {
        }
    }

    public static final class dimen {

        public static final int dialog_item_menu_width = 2131099790;

        public static final int dialog_item_textsize = 2131099791;

        public static final int dialog_title_size = 2131099792;

        public static final int dialog_view_btn_height = 2131099793;

        public static final int dialog_view_height = 2131099794;

        public static final int dialog_view_info_text_size = 2131099795;

        public static final int dialog_view_title_marginTop = 2131099796;

        public static final int dialog_view_title_text_size = 2131099797;

        public static final int dialog_view_width = 2131099798;
        public static final int obrevo_button_shizi_item_margin = 2131102000;
        public static final int obrevo_button_shizi_leftright_item_height = 2131102001;
        public static final int obrevo_button_shizi_leftright_item_heights = 2131102002;
        public static final int obrevo_button_shizi_leftright_item_width = 2131102003;
        public static final int obrevo_button_shizi_updown_item_height = 2131102004;
        public static final int obrevo_button_shizi_updown_item_width = 2131102005;
        public static final int obrevo_game_button_abxy_margin = 2131102006;
        public static final int obrevo_game_button_right_yaogan_marginright = 2131102007;

        public static final int obrevo_game_button_shizi_width = 2131102008;

        public static final int obrevo_game_button_wsad_width = 2131102009;

        public static final int obrevo_game_button_y_margintop = 2131102010;

        public static final int obrevo_game_custompad_item_menu_width = 2131102011;
        public static final int obrevo_game_custompad_item_textsize = 2131102012;
        public static final int obrevo_game_custompad_menu_title_size = 2131102013;
        public static final int obrevo_game_dialog_close_btn_widdth = 2131102014;
        public static final int obrevo_game_dialog_info_layout_height = 2131102015;
        public static final int obrevo_game_dialog_info_layout_margintop = 2131102016;
        public static final int obrevo_game_dialog_info_layout_width = 2131102017;
        public static final int obrevo_game_dialog_list_text_size = 2131102018;
        public static final int obrevo_game_dialog_view_btn_height = 2131102019;
        public static final int obrevo_game_dialog_view_height = 2131102020;
        public static final int obrevo_game_dialog_view_info_text_size = 2131102021;
        public static final int obrevo_game_dialog_view_title_text_size = 2131102022;
        public static final int obrevo_game_dialog_view_width = 2131102023;
        public static final int obrevo_game_download_view_title_marginTop = 2131102024;
        public static final int obrevo_game_download_view_title_size = 2131102025;
        public static final int obrevo_game_game_config_right_width = 2131102026;
        public static final int obrevo_game_game_config_width = 2131102027;
        public static final int obrevo_game_gamejoystick_button_lbrb_margintop = 2131102028;
        public static final int obrevo_game_gamejoystick_button_lt_margintop = 2131102029;
        public static final int obrevo_game_gamejoystick_button_rightyaogan_marginleft = 2131102030;
        public static final int obrevo_game_gamejoystick_button_rt_margintop = 2131102031;
        public static final int obrevo_game_gameleft_dialog_gamename_text_size = 2131102032;
        public static final int obrevo_game_input_tanmu_layout_height = 2131102033;
        public static final int obrevo_game_joystick_button_abxy = 2131102034;
        public static final int obrevo_game_joystick_button_left_yaogan = 2131102035;
        public static final int obrevo_game_joystick_button_menu_height = 2131102036;
        public static final int obrevo_game_joystick_button_mouse = 2131102037;
        public static final int obrevo_game_joystick_button_right_yaogan = 2131102038;
        public static final int obrevo_game_joystick_button_rtlt_height = 2131102039;
        public static final int obrevo_game_joystick_button_rtlt_width = 2131102040;
        public static final int obrevo_game_joystick_button_shizi = 2131102041;
        public static final int obrevo_game_joystick_button_start_width = 2131102042;
        public static final int obrevo_game_left_yaogan_margintop = 2131102043;
        public static final int obrevo_game_live_stop_width = 2131102044;
        public static final int obrevo_game_login_btn_text_size = 2131102045;
        public static final int obrevo_game_login_textsize = 2131102046;
        public static final int obrevo_game_login_title_textsize = 2131102047;
        public static final int obrevo_game_login_view_btn_height = 2131102048;
        public static final int obrevo_game_login_view_btn_widht = 2131102049;
        public static final int obrevo_game_login_view_height = 2131102050;
        public static final int obrevo_game_login_view_width = 2131102051;
        public static final int obrevo_game_mouse_text_size = 2131102052;
        public static final int obrevo_game_nav_text_size = 2131102053;
        public static final int obrevo_game_popwindow_btn_height = 2131102054;
        public static final int obrevo_game_shizijian_margintop = 2131102055;
        public static final int obrevo_game_tanmu_btn_width = 2131102056;
        public static final int obrevo_game_tanmu_input_layout_height = 2131102057;
        public static final int obrevo_game_tanmu_send_btn_width = 2131102058;
        public static final int obrevo_joystick_button_left_yaogan = 2131102059;
        public static final int obrevo_joystick_button_right_yaogan = 2131102060;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int btn_closed = 2131165334;
        public static final int custom_game_control_selector = 2131165345;
        public static final int custom_input_selector = 2131165346;
        public static final int definition_selector = 2131165347;
        public static final int dialog_btn_backgroud_selector = 2131165353;
        public static final int dialog_btn_text_selector = 2131165354;
        public static final int dialog_custome_background = 2131165358;
        public static final int game_exit_selector = 2131165380;
        public static final int menu_custom_gamecontrol = 2131165471;
        public static final int menu_custom_gamecontrol_select = 2131165472;
        public static final int menu_definition = 2131165473;
        public static final int menu_definition_select = 2131165474;
        public static final int menu_game_exit = 2131165475;
        public static final int menu_game_exit_select = 2131165476;
        public static final int menu_input = 2131165477;
        public static final int menu_input_select = 2131165478;
        public static final int popuplist_default_arrow = 2131165519;
        public static final int progress_small = 2131165520;
        /**
         * 取消
         */
        public static final int save_custom_config_cancel_normal = 2131165558;
        /**
         * select
         */
        public static final int save_custom_config_cancel_select = 2131165559;
        public static final int save_custom_config_cancel_selector = 2131165560;
        public static final int save_custom_config_default_normal = 2131165561;
        public static final int save_custom_config_default_select = 2131165562;
        public static final int save_custom_config_default_selector = 2131165563;
        /**
         * 保存
         */
        public static final int save_custom_config_save_normal = 2131165564;
        /**
         * 保存 选中
         */
        public static final int save_custom_config_save_select = 2131165565;
        public static final int save_custom_config_save_selector = 2131165566;
        public static final int seekbar_backgroud_selector = 2131165567;
        public static final int server_btn_backgroud_selector = 2131165568;
        public static final int switch_thumb_normal = 2131165584;
        public static final int switch_thumb_selected = 2131165585;
        public static final int switch_thumb_selector = 2131165586;
        public static final int switch_track_normal = 2131165587;
        public static final int switch_track_selected = 2131165588;
        public static final int switch_track_selector = 2131165589;
        public static final int obrevo_button_empty = 2131165622;
        public static final int obrevo_game_btn_a_selector = 2131165623;
        public static final int obrevo_game_btn_b_selector = 2131165624;
        public static final int obrevo_game_btn_closed = 2131165625;
        public static final int obrevo_game_btn_edittext_selector = 2131165626;
        public static final int obrevo_game_btn_lb_selector = 2131165627;
        public static final int obrevo_game_btn_ls_selector = 2131165628;
        public static final int obrevo_game_btn_lt_selector = 2131165629;
        public static final int obrevo_game_btn_menu_selector = 2131165630;
        public static final int obrevo_game_btn_mouse_left_selector = 2131165631;
        public static final int obrevo_game_btn_mouse_middle_selector = 2131165632;
        public static final int obrevo_game_btn_mouse_middle_slidedown_selector = 2131165633;
        public static final int obrevo_game_btn_mouse_middle_slideup_selector = 2131165634;
        public static final int obrevo_game_btn_mouse_right_selector = 2131165635;
        public static final int obrevo_game_btn_rb_selector = 2131165636;
        public static final int obrevo_game_btn_rs_selector = 2131165637;
        public static final int obrevo_game_btn_rt_selector = 2131165638;
        public static final int obrevo_game_btn_select_selector = 2131165639;
        public static final int obrevo_game_btn_shizi_down_selector = 2131165640;
        public static final int obrevo_game_btn_shizi_left_selector = 2131165641;
        public static final int obrevo_game_btn_shizi_right_selector = 2131165642;
        public static final int obrevo_game_btn_shizi_up_selector = 2131165643;
        public static final int obrevo_game_btn_start_selector = 2131165644;
        public static final int obrevo_game_btn_text_backgroud_selector = 2131165645;
        public static final int obrevo_game_btn_x_selector = 2131165646;
        public static final int obrevo_game_btn_y_selector = 2131165647;
        public static final int obrevo_game_button_empty = 2131165648;
        public static final int obrevo_game_dialog_btn_text_selector = 2131165649;
        public static final int obrevo_game_gloud_toast_bk = 2131165650;
        public static final int obrevo_game_icon_logout = 2131165651;
        /**
         * 摇杆
         */
        public static final int obrevo_game_joy_stick_bar = 2131165652;
        public static final int obrevo_game_joystick_bk = 2131165653;
        public static final int obrevo_game_joystick_select_bk = 2131165654;
        public static final int obrevo_game_menu_custom_feedback = 2131165655;
        public static final int obrevo_game_menu_custom_feedback_select = 2131165656;
        public static final int obrevo_game_menu_custom_gamepad = 2131165657;
        public static final int obrevo_game_menu_custom_gamepad_select = 2131165658;
        public static final int obrevo_game_menu_custom_gamepadinfo = 2131165659;
        public static final int obrevo_game_menu_custom_gamepadinfo_select = 2131165660;
        public static final int obrevo_game_menu_custom_input = 2131165661;
        public static final int obrevo_game_menu_custom_input_select = 2131165662;
        public static final int obrevo_game_menu_showgamepad_select = 2131165663;
        public static final int obrevo_game_mouse_btn_text_selector = 2131165664;
        /**
         * 左键
         */
        public static final int obrevo_game_mouse_button_left = 2131165665;
        public static final int obrevo_game_mouse_button_left_on = 2131165666;
        /**
         * 中键
         */
        public static final int obrevo_game_mouse_button_middle = 2131165667;
        public static final int obrevo_game_mouse_button_middle_on = 2131165668;
        /**
         * 右键
         */
        public static final int obrevo_game_mouse_button_right = 2131165669;
        public static final int obrevo_game_mouse_button_right_on = 2131165670;
        /**
         * 下滑
         */
        public static final int obrevo_game_mouse_button_slidedown = 2131165671;
        public static final int obrevo_game_mouse_button_slidedown_on = 2131165672;
        /**
         * 上滑
         */
        public static final int obrevo_game_mouse_button_upslide = 2131165673;
        public static final int obrevo_game_mouse_button_upslide_on = 2131165674;
        /**
         * btn_a
         */
        public static final int obrevo_game_pad_button_a = 2131165675;
        public static final int obrevo_game_pad_button_a_on = 2131165676;
        /**
         * btn_b
         */
        public static final int obrevo_game_pad_button_b = 2131165677;
        public static final int obrevo_game_pad_button_b_on = 2131165678;
        /**
         * 删除
         */
        public static final int obrevo_game_pad_button_delete = 2131165679;
        public static final int obrevo_game_pad_button_delete_normal = 2131165680;
        public static final int obrevo_game_pad_button_directiion_down_new = 2131165681;
        public static final int obrevo_game_pad_button_directiion_left_new = 2131165682;
        public static final int obrevo_game_pad_button_directiion_right_new = 2131165683;
        public static final int obrevo_game_pad_button_directiion_up_new = 2131165684;
        public static final int obrevo_game_pad_button_edit_no = 2131165685;
        public static final int obrevo_game_pad_button_edit_select = 2131165686;
        public static final int obrevo_game_pad_button_l_jyaogan = 2131165687;
        /**
         * btn_lb
         */
        public static final int obrevo_game_pad_button_lb = 2131165688;
        public static final int obrevo_game_pad_button_lb_on = 2131165689;
        public static final int obrevo_game_pad_button_ls = 2131165690;
        public static final int obrevo_game_pad_button_ls_on = 2131165691;
        /**
         * btn_lt
         */
        public static final int obrevo_game_pad_button_lt = 2131165692;
        public static final int obrevo_game_pad_button_lt_on = 2131165693;
        /**
         * btn_menu
         */
        public static final int obrevo_game_pad_button_menu = 2131165694;
        public static final int obrevo_game_pad_button_menu_on = 2131165695;
        public static final int obrevo_game_pad_button_r_yaogan = 2131165696;
        /**
         * btn_rb
         */
        public static final int obrevo_game_pad_button_rb = 2131165697;
        public static final int obrevo_game_pad_button_rb_on = 2131165698;
        public static final int obrevo_game_pad_button_rs = 2131165699;
        public static final int obrevo_game_pad_button_rs_on = 2131165700;
        /**
         * btn_rt
         */
        public static final int obrevo_game_pad_button_rt = 2131165701;
        public static final int obrevo_game_pad_button_rt_on = 2131165702;
        /**
         * btn_select
         */
        public static final int obrevo_game_pad_button_select = 2131165703;
        public static final int obrevo_game_pad_button_select_on = 2131165704;
        public static final int obrevo_game_pad_button_shizi_bg = 2131165705;
        public static final int obrevo_game_pad_button_shizi_bg_on = 2131165706;
        /**
         * 下
         */
        public static final int obrevo_game_pad_button_shizi_down = 2131165707;
        public static final int obrevo_game_pad_button_shizi_down_on = 2131165708;
        /**
         * 左
         */
        public static final int obrevo_game_pad_button_shizi_left = 2131165709;
        public static final int obrevo_game_pad_button_shizi_left_on = 2131165710;
        /**
         * 右
         */
        public static final int obrevo_game_pad_button_shizi_right = 2131165711;
        public static final int obrevo_game_pad_button_shizi_right_on = 2131165712;
        /**
         * 上
         */
        public static final int obrevo_game_pad_button_shizi_up = 2131165713;
        public static final int obrevo_game_pad_button_shizi_up_on = 2131165714;

        /**
         * 十字 背景
         */
        public static final int obrevo_game_pad_button_shizixiao_bg = 2131165715;
        public static final int obrevo_game_pad_button_shizixiao_bg_on = 2131165716;
        /**
         * btn启动
         */
        public static final int obrevo_game_pad_button_start = 2131165717;
        public static final int obrevo_game_pad_button_start_on = 2131165718;
        public static final int obrevo_game_pad_button_x = 2131165719;
        public static final int obrevo_game_pad_button_x_on = 2131165720;
        public static final int obrevo_game_pad_button_y = 2131165721;
        public static final int obrevo_game_pad_button_y_on = 2131165722;
        /**
         * 移动 背景
         */
        public static final int obrevo_game_pad_button_yidong_bg = 2131165723;
        public static final int obrevo_game_pad_button_yidong_bg_on = 2131165724;
        /**
         * 游戏手柄定制 的 取消
         */
        public static final int obrevo_game_pad_custompad_cancel_normal = 2131165725;
        public static final int obrevo_game_pad_custompad_cancel_select = 2131165726;
        /**
         * 还原默认设置
         */
        public static final int obrevo_game_pad_custompad_default_normal = 2131165727;
        public static final int obrevo_game_pad_custompad_default_select = 2131165728;
        /**
         * 游戏手柄定制 的 保存
         */
        public static final int obrevo_game_pad_custompad_save_normal = 2131165729;
        public static final int obrevo_game_pad_custompad_save_select = 2131165730;
        public static final int obrevo_game_pad_game_hide_button = 2131165731;
        public static final int obrevo_game_pad_game_hide_button_on = 2131165732;
        /**
         * 清晰度 菜单
         */
        public static final int obrevo_game_pad_game_menu_definition = 2131165733;
        public static final int obrevo_game_pad_game_menu_definition_select = 2131165734;
        public static final int obrevo_game_pad_game_menu_exit = 2131165735;
        public static final int obrevo_game_pad_game_menu_exit_select = 2131165736;
        public static final int obrevo_game_pad_game_menu_keyboard = 2131165737;
        public static final int obrevo_game_pad_game_menu_keyboard_select = 2131165738;
        public static final int obrevo_game_pad_game_menu_showgamepad = 2131165739;
        public static final int obrevo_game_shizi_bg = 2131165740;
        public static final int obrevo_game_zhonggao = 2131165741;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bite_layout = 2131230855;

        public static final int custom_handle_control = 2131230899;

        public static final int default_btn = 2131230907;
        public static final int edittext_input = 2131230941;
        public static final int edittext_input2 = 2131230942;
        public static final int fangxiang_view = 2131230956;
        public static final int gamepad_box = 2131230995;
        /**
         * 物理键盘
         */
        public static final int gamepad_keybrod = 2131230996;
        public static final int gamepad_rg = 2131230997;
        /**
         * 触摸
         */
        public static final int gamepad_touch = 2131230998;


        public static final int iv_custom_gamecontrol = 2131231038;

        public static final int iv_definition_bitrate = 2131231039;


        public static final int iv_exit = 2131231041;

        public static final int iv_input = 2131231042;

        public static final int iv_show_custom_gamepad = 2131231043;
        public static final int loadingTv = 2131231058;

        public static final int pointPos = 2131231224;
        public static final int progressBar = 2131231229;
        public static final int rl_custom_gamecontrol = 2131231277;

        public static final int rl_definition_bitrate = 2131231278;

        public static final int rl_exit = 2131231279;

        public static final int rl_input = 2131231280;

        public static final int rl_show_custom_gamepad = 2131231281;
        public static final int save_btn = 2131231285;

        public static final int seekbar = 2131231307;
        /**
         * 码率 音频
         */
        public static final int swicth_audiobitrate = 2131231363;

        public static final int switch_use = 2131231365;
        /**
         * 触摸转鼠标 按钮
         */
        public static final int touch2mouse = 2131231415;

        public static final int tv_cancel = 2131231428;

        public static final int tv_content = 2131231429;

        public static final int tv_current = 2131231431;

        public static final int tv_custom_gamecontrol = 2131231432;
        public static final int tv_definition_bitrate = 2131231433;
        public static final int tv_exit = 2131231435;

        public static final int tv_input = 2131231436;
        public static final int tv_show_custom_gamepad = 2131231441;

        public static final int tv_sure = 2131231442;

        public static final int tv_title = 2131231443;

        public static final int tv_userid = 2131231444;

        public static final int obrevo_button_shizi_down = 2131231467;
        public static final int obrevo_button_shizi_downleft = 2131231468;
        public static final int obrevo_button_shizi_downright = 2131231469;
        public static final int obrevo_button_shizi_layout = 2131231470;
        public static final int obrevo_button_shizi_left = 2131231471;
        public static final int obrevo_button_shizi_line = 2131231472;
        public static final int obrevo_button_shizi_right = 2131231473;
        public static final int obrevo_button_shizi_up = 2131231474;
        public static final int obrevo_button_shizi_upleft = 2131231475;
        public static final int obrevo_button_shizi_upright = 2131231476;
        public static final int obrevo_cloudgame_close_btn = 2131231477;
        public static final int obrevo_cloudgame_custompad_cancel_btn = 2131231478;
        public static final int obrevo_cloudgame_custompad_cancel_btn_layout = 2131231479;
        public static final int obrevo_cloudgame_custompad_config_layout = 2131231480;
        public static final int obrevo_cloudgame_custompad_default_btn = 2131231481;
        public static final int obrevo_cloudgame_custompad_save_btn = 2131231482;
        public static final int obrevo_cloudgame_custompad_title = 2131231483;
        public static final int obrevo_cloudgame_download_view_update_info = 2131231484;
        public static final int obrevo_cloudgame_ll_pop = 2131231485;
        public static final int obrevo_game_btn_mouse_Ctrl = 2131231486;
        public static final int obrevo_game_btn_mouse_E = 2131231487;
        public static final int obrevo_game_btn_mouse_Enter = 2131231488;
        public static final int obrevo_game_btn_mouse_Esc = 2131231489;
        public static final int obrevo_game_btn_mouse_F = 2131231490;
        public static final int obrevo_game_btn_mouse_R = 2131231491;
        public static final int obrevo_game_btn_mouse_Space = 2131231492;
        public static final int obrevo_game_btn_mouse_T = 2131231493;
        public static final int obrevo_game_btn_mouse_X = 2131231494;
        public static final int obrevo_game_btn_mouse_Y = 2131231495;
        public static final int obrevo_game_btn_mouse_middle_upslide = 2131231496;
        public static final int obrevo_game_button_A = 2131231497;
        public static final int obrevo_game_button_B = 2131231498;
        public static final int obrevo_game_button_BACK = 2131231499;
        public static final int obrevo_game_button_LB = 2131231500;
        public static final int obrevo_game_button_LS = 2131231501;
        public static final int obrevo_game_button_LT = 2131231502;
        public static final int obrevo_game_button_RB = 2131231503;
        public static final int obrevo_game_button_RS = 2131231504;
        public static final int obrevo_game_button_RT = 2131231505;
        public static final int obrevo_game_button_START = 2131231506;
        public static final int obrevo_game_button_X = 2131231507;
        public static final int obrevo_game_button_Y = 2131231508;
        public static final int obrevo_game_button_left_yaogan = 2131231509;
        public static final int obrevo_game_button_menu = 2131231510;
        public static final int obrevo_game_button_mouse_downslide = 2131231511;
        public static final int obrevo_game_button_mouse_left = 2131231512;
        public static final int obrevo_game_button_mouse_middle = 2131231513;
        public static final int obrevo_game_button_mouse_right = 2131231514;
        public static final int obrevo_game_button_right_yaogan = 2131231515;
        public static final int obrevo_game_button_shizi = 2131231516;
        public static final int obrevo_game_button_wsad = 2131231517;
        public static final int obrevo_game_center_line = 2131231518;
        /**
         * 按键是否显示
         */
        public static final int obrevo_game_isShowButton = 2131231519;
        public static final int obrevo_game_root_layout = 2131231520;
        public static final int obrevo_game_view_right = 2131231521;

        private id() {
        }
    }

    public static final class layout {

        public static final int dialogfragment_changegamepad = 2131427379;
        public static final int dialogfragment_confirm = 2131427380;
        public static final int dialogfragment_custom_handlecontrol = 2131427381;
        public static final int dialogfragment_gamesetting = 2131427382;
        public static final int dialogfragment_input2text = 2131427383;
        public static final int dialogfragment_inputtext = 2131427384;
        public static final int dialogfragment_loading = 2131427385;
        public static final int dialogfragment_save_custom_config = 2131427386;
        public static final int dialogfragment_seek = 2131427387;

        public static final int dialogfragment_switch = 2131427388;

        public static final int dialogfragment_tips = 2131427389;
        public static final int gamecontrol_gamecross_layout = 2131427396;
        public static final int gamecontrol_joystick_edit_layout = 2131427397;
        /**
         * 虚拟摇杆视图
         */
        public static final int gamecontrol_joystick_layout = 2131427398;
        /**
         * 鼠标视图
         */
        public static final int gamecontrol_mouse_layout = 2131427399;
        /**
         * 手柄定制
         */
        public static final int view_game_edit_joystick_gamepad = 2131427482;
        public static final int view_game_joystick_gamepad = 2131427483;
        public static final int view_game_mouse_view = 2131427484;
        public static final int view_game_shiziview = 2131427485;

        private layout() {
        }
    }

    public static final class string {

        public static final int dialog_ui_auto_bitrate = 2131689655;

        public static final int dialog_ui_bitrate_edit = 2131689656;

        public static final int dialog_ui_cancel = 2131689657;

        public static final int dialog_ui_current_bitrate = 2131689658;
        public static final int dialog_ui_menu = 2131689659;
        public static final int dialog_ui_menu_custom_gamepad = 2131689660;
        /**
         * 输入法
         */
        public static final int dialog_ui_menu_custom_input = 2131689661;
        public static final int dialog_ui_menu_definition = 2131689662;
        public static final int dialog_ui_menu_exit = 2131689663;
        public static final int dialog_ui_menu_hide_gamepad = 2131689664;
        /**
         * 游戏手柄布局定制-取消
         */
        public static final int dialog_ui_save_custom_config_cancel = 2131689665;
        /**
         * 游戏手柄布局定制-默认选项
         */
        public static final int dialog_ui_save_custom_config_default = 2131689666;
        /**
         * 游戏手柄布局定制-保存
         */
        public static final int dialog_ui_save_custom_config_save = 2131689667;

        public static final int dialog_ui_save_custom_config_text = 2131689668;
        public static final int dialog_ui_sure = 2131689669;
        public static final int dialog_ui_tips = 2131689670;

        public static final int obrevo_cloudgame_ui_button_A = 2131690100;
        public static final int obrevo_cloudgame_ui_button_B = 2131690101;
        public static final int obrevo_cloudgame_ui_button_BACK = 2131690102;
        public static final int obrevo_cloudgame_ui_button_LB = 2131690103;
        public static final int obrevo_cloudgame_ui_button_LS = 2131690104;
        public static final int obrevo_cloudgame_ui_button_LT = 2131690105;
        public static final int obrevo_cloudgame_ui_button_RB = 2131690106;
        public static final int obrevo_cloudgame_ui_button_RS = 2131690107;
        public static final int obrevo_cloudgame_ui_button_RT = 2131690108;
        public static final int obrevo_cloudgame_ui_button_START = 2131690109;
        public static final int obrevo_cloudgame_ui_button_X = 2131690110;
        public static final int obrevo_cloudgame_ui_button_Y = 2131690111;
        public static final int obrevo_cloudgame_ui_button_left_yaogan = 2131690112;
        public static final int obrevo_cloudgame_ui_button_menu = 2131690113;
        public static final int obrevo_cloudgame_ui_button_mouse_Ctrl = 2131690114;
        public static final int obrevo_cloudgame_ui_button_mouse_E = 2131690115;
        public static final int obrevo_cloudgame_ui_button_mouse_Enter = 2131690116;
        public static final int obrevo_cloudgame_ui_button_mouse_Esc = 2131690117;
        public static final int obrevo_cloudgame_ui_button_mouse_F = 2131690118;
        public static final int obrevo_cloudgame_ui_button_mouse_R = 2131690119;
        public static final int obrevo_cloudgame_ui_button_mouse_Space = 2131690120;
        public static final int obrevo_cloudgame_ui_button_mouse_T = 2131690121;
        public static final int obrevo_cloudgame_ui_button_mouse_X = 2131690122;
        public static final int obrevo_cloudgame_ui_button_mouse_Y = 2131690123;
        public static final int obrevo_cloudgame_ui_button_mouse_downslide = 2131690124;
        public static final int obrevo_cloudgame_ui_button_mouse_left = 2131690125;
        public static final int obrevo_cloudgame_ui_button_mouse_middle = 2131690126;
        public static final int obrevo_cloudgame_ui_button_mouse_middle_upslide = 2131690127;
        public static final int obrevo_cloudgame_ui_button_mouse_right = 2131690128;
        public static final int obrevo_cloudgame_ui_button_right_yaogan = 2131690129;
        public static final int obrevo_cloudgame_ui_button_shizi = 2131690130;
        public static final int obrevo_cloudgame_ui_button_wsad = 2131690131;

        private string() {
        }
    }

    public static final class style {
        public static final int DialogFragment_Content_Style = 2131755244;
        public static final int DialogFragment_bottom_top_Animation = 2131755245;
        public static final int DialogFragment_center_Animation = 2131755246;
        public static final int DialogFragment_left_right_Animation = 2131755247;
        public static final int DialogFragment_right_left_Animation = 2131755248;
        public static final int DialogFragment_top_bottom_Animation = 2131755249;
        public static final int ObreVo_UI_Dialog_Style = 2131755544;
        /**
         * 全屏 dialogFragment
         */
        public static final int ObreVo_UI_Full_DialogFragment_DimenEnabled_Style = 2131755545;
        public static final int ObreVo_UI_Full_DialogFragment_Style = 2131755546;

        private style() {
        }

    }

    /**
     * JoystickView 视图的attr
     */
    public static final class styleable {

        public static final int JoystickView_JoystickView_background_color = 0;
        public static final int JoystickView_JoystickView_bar_background_color = 1;

        public static final int JoystickView_JoystickView_bar_stroke_color = 2;


        public static final int JoystickView_JoystickView_bar_stroke_ratio = 3;

        public static final int JoystickView_JoystickView_bar_stroke_width = 4;

        public static final int JoystickView_JoystickView_stroke_color = 5;

        public static final int JoystickView_JoystickView_stroke_width = 6;

        public static final int[] JoystickView = {
                R.attr.JoystickView_background_color, R.attr.JoystickView_bar_background_color, R.attr.JoystickView_bar_stroke_color,
                R.attr.JoystickView_bar_stroke_ratio, R.attr.JoystickView_bar_stroke_width, R.attr.JoystickView_stroke_color,
                R.attr.JoystickView_stroke_width
        };

        private styleable() {
        }

    }

}
