package com.belrevex.sharesdk;

public final class R {

    public static final class xml {

        public static final int network_security_config = 2131034112;

    }


    public static final class style {

        public static final int AppBaseTheme = 2131230721;

        public static final int BaseUnityTheme = 2131230724;

        public static final int CropButton = 2131230722;

        public static final int UnityThemeSelector = 2131230723;

        public static final int UnityThemeSelector_Translucent = 2131230725;

        public static final int mk_main_dialog_theme = 2131230720;

    }


    public static final class string {

        public static final int __arcore_cancel = 2131296265;

        public static final int __arcore_continue = 2131296266;

        public static final int __arcore_install_app = 2131296267;

        public static final int __arcore_install_feature = 2131296268;

        public static final int __arcore_installing = 2131296269;

        public static final int action_settings = 2131296257;

        public static final int app_name = 2131296256;

        public static final int cropcancel = 2131296258;

        public static final int cropsave = 2131296259;

        public static final int game_view_content_description = 2131296270;

        public static final int no_storage_card = 2131296262;

        public static final int not_enough_space = 2131296261;

        public static final int please_wait = 2131296264;

        public static final int preparing_card = 2131296263;

        public static final int saving_image = 2131296260;

    }


    public static final class raw {

        public static final int keep_arcore = 2131099648;

    }


    public static final class layout {

        public static final int __arcore_education = 2130903040;

        public static final int activity_main = 2130903041;

        public static final int cropimage = 2130903042;

        public static final int mk_autologin_layout = 2130903043;

        public static final int mk_codelogin_layout = 2130903044;

        public static final int mk_exitdialog_layout = 2130903045;

        public static final int mk_float_view = 2130903046;

        public static final int mk_game_sdk_announcement_dialog_layout = 2130903047;

        public static final int mk_game_sdk_real_name_dialog_layout = 2130903048;

        public static final int mk_game_sdk_update_dialog_layout = 2130903049;

        public static final int mk_game_splash_layout = 2130903050;

        public static final int mk_list_layout = 2130903051;

        public static final int mk_loading_layout = 2130903052;

        public static final int mk_login_layout = 2130903053;

        public static final int mk_main_layout = 2130903054;

        public static final int mk_navigationbar_layout = 2130903055;

        public static final int mk_payfootview_layout = 2130903056;

        public static final int mk_payheadview_layout = 2130903057;

        public static final int mk_paytype_list_item = 2130903058;

        public static final int mk_phonelogin_layout = 2130903059;

        public static final int mk_realname_dialog_layout = 2130903060;

        public static final int mk_resetpassword_layout = 2130903061;

        public static final int mk_service_layout = 2130903062;

        public static final int mk_usercenter_layout = 2130903063;

        public static final int mk_userregister_layout = 2130903064;

        public static final int mk_userupdate_layout = 2130903065;

        public static final int mk_webview_layout = 2130903066;

    }


    public static final class id {

        public static final int CropDiscard = 2131361796;

        public static final int CropImageView = 2131361795;

        public static final int CropSave = 2131361797;

        public static final int __arcore_cancelButton = 2131361793;

        public static final int __arcore_continueButton = 2131361794;

        public static final int __arcore_messageText = 2131361792;

        public static final int announcement_dialog_back_im = 2131361819;

        public static final int announcement_dialog_delete_im = 2131361821;

        public static final int announcement_dialog_head_rl = 2131361818;

        public static final int announcement_dialog_msg_tv = 2131361823;

        public static final int announcement_dialog_name_sl = 2131361822;

        public static final int announcement_dialog_title_tv = 2131361820;

        public static final int announcement_dialog_web_ly = 2131361824;

        public static final int announcement_dialog_web_progress_bar = 2131361825;

        public static final int announcement_dialog_wv = 2131361826;

        public static final int bind_phone_fragment_content_ly = 2131361817;

        public static final int float_ib = 2131361816;

        public static final int image_view_loading = 2131361845;

        public static final int image_view_splash = 2131361844;

        public static final int login_fragment_delete_im = 2131361837;

        public static final int login_fragment_logo_im = 2131361836;

        public static final int mk_back_btn = 2131361804;

        public static final int mk_base_content = 2131361850;

        public static final int mk_bindphonebutton_rl = 2131361901;

        public static final int mk_bottom_line_view = 2131361883;

        public static final int mk_button_ll = 2131361856;

        public static final int mk_changereg_tv = 2131361855;

        public static final int mk_code_et = 2131361808;

        public static final int mk_code_ll = 2131361806;

        public static final int mk_copypassword_et = 2131361912;

        public static final int mk_copypassword_ll = 2131361911;

        public static final int mk_exit_btn = 2131361815;

        public static final int mk_exit_cancel_btn = 2131361814;

        public static final int mk_exit_cancel_img = 2131361813;

        public static final int mk_forgetpassword_tv = 2131361853;

        public static final int mk_getcode_tv = 2131361809;

        public static final int mk_green_btn = 2131361812;

        public static final int mk_head_top_layout = 2131361865;

        public static final int mk_head_top_line = 2131361866;

        public static final int mk_line1_rl = 2131361898;

        public static final int mk_lineView = 2131361852;

        public static final int mk_listview = 2131361847;

        public static final int mk_loading_pregressbar = 2131361848;

        public static final int mk_loading_progress_ll = 2131361801;

        public static final int mk_loading_textview = 2131361849;

        public static final int mk_logincancel_btn = 2131361803;

        public static final int mk_logininfo_progress = 2131361802;

        public static final int mk_logoutbutton_rl = 2131361905;

        public static final int mk_mainlogo_iv = 2131361798;

        public static final int mk_navigationbar_layout = 2131361846;

        public static final int mk_newpassword_et = 2131361910;

        public static final int mk_newpassword_ll = 2131361909;

        public static final int mk_oldpassword_et = 2131361908;

        public static final int mk_oldpassword_ll = 2131361907;

        public static final int mk_onekeyregister_button = 2131361857;

        public static final int mk_order_layout = 2131361867;

        public static final int mk_order_price_line_layout = 2131361875;

        public static final int mk_order_textview = 2131361868;

        public static final int mk_order_title_line_layout = 2131361872;

        public static final int mk_password_et = 2131361811;

        public static final int mk_password_ll = 2131361810;

        public static final int mk_pay_btn = 2131361864;

        public static final int mk_pay_type_layout = 2131361879;

        public static final int mk_pay_type_line_layout = 2131361878;

        public static final int mk_paytype_list_item_imageview = 2131361880;

        public static final int mk_paytype_list_item_text = 2131361881;

        public static final int mk_phoneDesc_tv = 2131361805;

        public static final int mk_phone_et = 2131361885;

        public static final int mk_phone_ll = 2131361884;

        public static final int mk_phone_tv = 2131361897;

        public static final int mk_phonedesc_tv = 2131361896;

        public static final int mk_phoneregister_button = 2131361858;

        public static final int mk_price_layout = 2131361876;

        public static final int mk_price_textview = 2131361877;

        public static final int mk_product_name_textview = 2131361871;

        public static final int mk_product_title_layout = 2131361870;

        public static final int mk_register_tv = 2131361854;

        public static final int mk_role_layout = 2131361873;

        public static final int mk_role_line_layout = 2131361869;

        public static final int mk_role_name_textview = 2131361874;

        public static final int mk_sdk_bindphone_iv = 2131361902;

        public static final int mk_sdk_logout_iv = 2131361906;

        public static final int mk_sdk_palyergroupqq_tv = 2131361895;

        public static final int mk_sdk_playerqroup_rl = 2131361894;

        public static final int mk_sdk_service_iv = 2131361904;

        public static final int mk_sdk_servicephone_rl = 2131361890;

        public static final int mk_sdk_servicephone_tv = 2131361891;

        public static final int mk_sdk_serviceqq_rl = 2131361892;

        public static final int mk_sdk_serviceqq_tv = 2131361893;

        public static final int mk_sdk_sms_iv = 2131361807;

        public static final int mk_sdk_updatepassword_iv = 2131361900;

        public static final int mk_selected_chb = 2131361882;

        public static final int mk_servicebutton_rl = 2131361903;

        public static final int mk_titlebar_back_btn = 2131361862;

        public static final int mk_titlebar_close_btn = 2131361863;

        public static final int mk_titlebar_layout = 2131361860;

        public static final int mk_titlebar_title = 2131361861;

        public static final int mk_updatepasswordbutton_rl = 2131361899;

        public static final int mk_userlogin_button = 2131361859;

        public static final int mk_username_et = 2131361851;

        public static final int mk_username_ll = 2131361799;

        public static final int mk_username_tv = 2131361800;

        public static final int mk_web_progress = 2131361914;

        public static final int mk_webview_contentview = 2131361913;

        public static final int real_name_dialog_cancel_btn = 2131361834;

        public static final int real_name_dialog_card_et = 2131361889;

        public static final int real_name_dialog_certified_btn = 2131361835;

        public static final int real_name_dialog_head_rl = 2131361828;

        public static final int real_name_dialog_msg_tv = 2131361833;

        public static final int real_name_dialog_name_et = 2131361830;

        public static final int real_name_dialog_name_ly = 2131361829;

        public static final int real_name_dialog_name_sl = 2131361827;

        public static final int real_name_dialog_num_et = 2131361832;

        public static final int real_name_dialog_num_ly = 2131361831;

        public static final int real_name_dialog_rule2_tv = 2131361888;

        public static final int real_name_dialog_rule_tv = 2131361887;

        public static final int real_name_dialog_title_tv = 2131361886;

        public static final int uni_splash_layout = 2131361843;

        public static final int update_dialog_cancel_btn = 2131361841;

        public static final int update_dialog_downl0ad_btn = 2131361842;

        public static final int update_dialog_size_tv = 2131361840;

        public static final int update_dialog_title_tv = 2131361838;

        public static final int update_dialog_version_tv = 2131361839;

    }


    public static final class drawable {

        public static final int app_banner = 2130837504;

        public static final int app_icon = 2130837505;

        public static final int crop_cancel_btn = 2130837506;

        public static final int crop_ok_btn = 2130837507;

        public static final int cropcancel = 2130837508;

        public static final int cropok = 2130837509;

        public static final int ic_launcher = 2130837510;

        public static final int icon = 2130837511;

        public static final int mk_back_btn = 2130837512;

        public static final int mk_background_stroke = 2130837513;

        public static final int mk_blackbackground_stroke = 2130837514;

        public static final int mk_btn_board = 2130837515;

        public static final int mk_btn_board_disabled = 2130837516;

        public static final int mk_btn_board_highlighted = 2130837517;

        public static final int mk_btn_board_normal = 2130837518;

        public static final int mk_btn_green = 2130837519;

        public static final int mk_btn_green_disabled = 2130837520;

        public static final int mk_btn_green_highlighted = 2130837521;

        public static final int mk_btn_green_normal = 2130837522;

        public static final int mk_close_btn = 2130837523;

        public static final int mk_dr_common_button_border = 2130837524;

        public static final int mk_dr_common_button_drak_gray_bg = 2130837525;

        public static final int mk_dr_common_button_gray_bg = 2130837526;

        public static final int mk_dr_common_button_lack_orange_bg = 2130837527;

        public static final int mk_dr_common_button_light_gray_bg = 2130837528;

        public static final int mk_dr_common_button_orange_bg = 2130837529;

        public static final int mk_dr_common_edittext_gray_bg = 2130837530;

        public static final int mk_dr_common_lack_bottom_white_bg = 2130837531;

        public static final int mk_dr_common_white_bg = 2130837532;

        public static final int mk_edittext_background_radius = 2130837533;

        public static final int mk_exitdialog_btn_exit_text = 2130837534;

        public static final int mk_floatlogo_icon = 2130837535;

        public static final int mk_loading_bg = 2130837536;

        public static final int mk_loading_bg2 = 2130837537;

        public static final int mk_paytype_cell_check = 2130837538;

        public static final int mk_progress_bar_states = 2130837539;

        public static final int mk_recharge_uppay = 2130837540;

        public static final int mk_recharge_wechatpay = 2130837541;

        public static final int mk_recharge_zhifubao = 2130837542;

        public static final int mk_sdk_baritem_back_highlighted = 2130837543;

        public static final int mk_sdk_baritem_back_normal = 2130837544;

        public static final int mk_sdk_baritem_close_highlighted = 2130837545;

        public static final int mk_sdk_baritem_close_normal = 2130837546;

        public static final int mk_sdk_bindbutton = 2130837547;

        public static final int mk_sdk_logoutbutton = 2130837548;

        public static final int mk_sdk_mainlogo = 2130837549;

        public static final int mk_sdk_onekeybutton = 2130837550;

        public static final int mk_sdk_password = 2130837551;

        public static final int mk_sdk_phoneregisterbutton = 2130837552;

        public static final int mk_sdk_servicebutton = 2130837553;

        public static final int mk_sdk_sms = 2130837554;

        public static final int mk_sdk_updatebutton = 2130837555;

        public static final int mk_sdk_userloginbutton = 2130837556;

        public static final int mk_sdk_username = 2130837557;

        public static final int mk_strip_bg_with_title = 2130837558;

        public static final int mk_title_back_ic = 2130837559;

        public static final int mk_title_delete = 2130837560;

        public static final int mk_tv_highlighted = 2130837561;

        public static final int sample_mofaquan = 2130837562;

    }


    public static final class color {

        public static final int mk_bg = 2131165184;

        public static final int mk_blackColor = 2131165185;

        public static final int mk_btn_green_disabled = 2131165186;

        public static final int mk_btn_green_highlighted = 2131165187;

        public static final int mk_btn_green_normal = 2131165188;

        public static final int mk_colorAccent = 2131165189;

        public static final int mk_colorPrimary = 2131165190;

        public static final int mk_colorPrimaryDark = 2131165191;

        public static final int mk_ed_foreground = 2131165192;

        public static final int mk_light_black = 2131165193;

        public static final int mk_line = 2131165194;

        public static final int mk_listview_bg_color = 2131165195;

        public static final int mk_mainColor = 2131165196;

        public static final int mk_section = 2131165197;

        public static final int mk_whiteColor = 2131165198;

    }


    public static final class attr {
    }


    public static final class anim {

        public static final int hg_float_left_anim = 2130968576;

        public static final int hg_float_right_anim = 2130968577;

        public static final int mk_float_left_anim = 2130968578;

        public static final int mk_float_right_anim = 2130968579;

        public static final int mk_progress_move = 2130968580;

        public static final int mk_slide_left_in = 2130968581;

        public static final int mk_slide_left_out = 2130968582;

        public static final int mk_slide_right_in = 2130968583;

        public static final int mk_slide_right_out = 2130968584;

    }

}
