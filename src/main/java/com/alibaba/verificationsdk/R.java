package com.alibaba.verificationsdk;

public final class R {
    public static final class attr {
        public static final int ali_vsdk_loading_type = 2130903078;
    }
    public static final class drawable {
        public static final int ali_vsdk_back = 2131165267;
        public static final int ali_vsdk_background = 2131165268;
        public static final int ali_vsdk_ball = 2131165269;
        public static final int ali_vsdk_ball_pressed = 2131165270;
        public static final int ali_vsdk_button = 2131165271;
        public static final int ali_vsdk_button_icon_dengdai = 2131165272;
        public static final int ali_vsdk_frame = 2131165273;
        public static final int ali_vsdk_frame1 = 2131165274;
        public static final int ali_vsdk_ic_back = 2131165275;
        public static final int ali_vsdk_ic_back_selected = 2131165276;
        public static final int ali_vsdk_lock_default = 2131165277;
        public static final int ali_vsdk_lock_success = 2131165278;
        public static final int ali_vsdk_logo = 2131165279;
        public static final int ali_vsdk_rect_blue = 2131165280;
        public static final int ali_vsdk_rect_gray = 2131165281;
        public static final int ali_vsdk_shadu_icon_dengdai = 2131165282;
        public static final int ali_vsdk_shadu_icon_dengdai_center = 2131165283;
    }
    public static final class id {
        public static final int btn_call = 2131230841;
        public static final int btn_submit = 2131230844;
        public static final int cancel = 2131230847;
        public static final int check_login_loading = 2131230872;
        public static final int code = 2131230877;
        public static final int code_et = 2131230878;
        public static final int code_layout = 2131230879;
        public static final int content = 2131230883;
        public static final int left_top_image = 2131231172;
        public static final int left_top_layout = 2131231173;
        public static final int left_top_text = 2131231174;
        public static final int logo = 2131231276;
        public static final int message = 2131231286;
        public static final int number = 2131231303;
        public static final int number_et = 2131231312;
        public static final int number_layout = 2131231313;
        public static final int ok = 2131231315;
        public static final int root = 2131231396;
        public static final int submit = 2131231458;
        public static final int submit_loading = 2131231460;
        public static final int submit_tx = 2131231461;
        public static final int subtitle = 2131231462;
        public static final int tips = 2131231485;
        public static final int tips_sub = 2131231486;
        public static final int title = 2131231487;
        public static final int title_layout = 2131231496;
        public static final int title_text = 2131231511;
        public static final int verify_send_code = 2131231845;
    }
    public static final class layout {
        public static final int ali_vsdk_activity_verify = 2131361892;
        public static final int ali_vsdk_activity_verify_call = 2131361893;
        public static final int ali_vsdk_activity_verify_nocaptcha = 2131361894;
        public static final int ali_vsdk_activity_verify_sms = 2131361895;
        public static final int ali_vsdk_call_tips = 2131361896;
    }
    public static final class raw {
        public static final int keep = 2131558400;
    }
    public static final class string {
        public static final int ali_vsdk_network_error = 2131623983;
        public static final int ali_vsdk_refresh = 2131623984;
        public static final int ali_vsdk_tips = 2131623985;
        public static final int ali_vsdk_tips_finish = 2131623986;
        public static final int ali_vsdk_tips_sub = 2131623987;
        public static final int ali_vsdk_titlebar_back = 2131623988;
        public static final int ali_vsdk_titlebar_name = 2131623989;
        public static final int ali_vsdk_verify_call_calling = 2131623990;
        public static final int ali_vsdk_verify_call_dialog_cancel = 2131623991;
        public static final int ali_vsdk_verify_call_dialog_ok = 2131623992;
        public static final int ali_vsdk_verify_call_goto_tips = 2131623993;
        public static final int ali_vsdk_verify_call_recall = 2131623994;
        public static final int ali_vsdk_verify_call_title = 2131623995;
        public static final int ali_vsdk_verify_code = 2131623996;
        public static final int ali_vsdk_verify_error = 2131623997;
        public static final int ali_vsdk_verify_error_call = 2131623998;
        public static final int ali_vsdk_verify_in_progress = 2131623999;
        public static final int ali_vsdk_verify_no_code = 2131624000;
        public static final int ali_vsdk_verify_number = 2131624001;
        public static final int ali_vsdk_verify_sms_send_code = 2131624002;
        public static final int ali_vsdk_verify_sms_subtitle = 2131624003;
        public static final int ali_vsdk_verify_sms_timeout = 2131624004;
        public static final int ali_vsdk_verify_sms_title = 2131624005;
        public static final int ali_vsdk_verify_sms_use_call = 2131624006;
        public static final int ali_vsdk_verify_submit = 2131624007;
    }
    public static final class styleable {
        public static final int[] ALiLoaddingView = new int[] {2130903078};
        public static final int ALiLoaddingView_ali_vsdk_loading_type = 0;
    }
}
