/*
 * Holds integer identifiers for string resources as public static final int fields, grouped only
 * by name prefix; there are no methods and no state beyond these constants, so no call order
 * matters. Each field is a Java constant variable, so code that reads one carries the number
 * itself rather than a reference to this field, and a changed value reaches such code only once it
 * is rebuilt. Values rise strictly from top to bottom, so no two names share an identifier.
 */
package com.bytedance.gromore;

/**
 * Declared final with only a private constructor, so it can be neither subclassed nor
 * instantiated; everything is reached statically, for example R$string.tt_cancel, which yields
 * 2131952579.
 */
public final class R$string {

    /**
     * The 27 constants with the abc_ prefix run from 2131951618 here to 2131951644 at
     * abc_toolbar_collapse_description, each exactly one above the previous, since 2131951644
     * minus 2131951618 is 26. No unused value lies between neighbours, so a name inserted inside
     * this run cannot keep the ascending order without renumbering.
     */
    public static final int abc_action_bar_home_description = 2131951618;
    public static final int abc_action_bar_up_description = 2131951619;
    public static final int abc_action_menu_overflow_description = 2131951620;
    public static final int abc_action_mode_done = 2131951621;
    public static final int abc_activity_chooser_view_see_all = 2131951622;
    public static final int abc_activitychooserview_choose_application = 2131951623;
    public static final int abc_capital_off = 2131951624;
    public static final int abc_capital_on = 2131951625;
    public static final int abc_menu_alt_shortcut_label = 2131951626;
    public static final int abc_menu_ctrl_shortcut_label = 2131951627;
    public static final int abc_menu_delete_shortcut_label = 2131951628;
    public static final int abc_menu_enter_shortcut_label = 2131951629;
    public static final int abc_menu_function_shortcut_label = 2131951630;
    public static final int abc_menu_meta_shortcut_label = 2131951631;
    public static final int abc_menu_shift_shortcut_label = 2131951632;
    public static final int abc_menu_space_shortcut_label = 2131951633;
    public static final int abc_menu_sym_shortcut_label = 2131951634;
    public static final int abc_prepend_shortcut_label = 2131951635;
    public static final int abc_search_hint = 2131951636;
    public static final int abc_searchview_description_clear = 2131951637;
    public static final int abc_searchview_description_query = 2131951638;
    public static final int abc_searchview_description_search = 2131951639;
    public static final int abc_searchview_description_submit = 2131951640;
    public static final int abc_searchview_description_voice = 2131951641;
    public static final int abc_shareactionprovider_share_with = 2131951642;
    public static final int abc_shareactionprovider_share_with_application = 2131951643;
    public static final int abc_toolbar_collapse_description = 2131951644;
    /**
     * After the abc_ run the sequence jumps from 2131951644 to 2131951705, a gap of 61; no
     * constant in this class holds any value inside that gap, so a lookup by number landing there
     * matches nothing here.
     */
    public static final int app_name = 2131951705;
    /**
     * hours_ago and just_now are neighbours by name but sit 8 apart, 2131952177 and 2131952185, so
     * arithmetic between names fails: adding 1 to hours_ago gives 2131952178, which no field here
     * holds.
     */
    public static final int hours_ago = 2131952177;
    public static final int just_now = 2131952185;
    /**
     * live_in_loading and live_in_loading_failed, 2131952257 and 2131952258, are the only
     * neighbouring pair outside the abc_ and tt_ runs whose values differ by exactly one.
     */
    public static final int live_in_loading = 2131952257;
    public static final int live_in_loading_failed = 2131952258;
    public static final int minutes_ago = 2131952266;
    /**
     * search_menu_title sits 38 below status_bar_notification_info_overflow, which in turn sits 13
     * below tt_00_00, so these two names stand outside the unbroken tt_ run that follows.
     */
    public static final int search_menu_title = 2131952471;
    public static final int status_bar_notification_info_overflow = 2131952509;
    /**
     * From tt_00_00 at 2131952522 to tt_will_play at 2131952692 the tt_ constants form one
     * unbroken run of 171 values, one per field, because 2131952692 minus 2131952522 is 170.
     * Removing a field here leaves a hole in that run, and adding one between neighbours keeps the
     * run unbroken only if everything after it is renumbered.
     */
    public static final int tt_00_00 = 2131952522;
    public static final int tt_ad = 2131952523;
    public static final int tt_ad_logo_txt = 2131952524;
    public static final int tt_agg_page_close = 2131952525;
    public static final int tt_app_name = 2131952526;
    public static final int tt_app_privacy_dialog_title = 2131952527;
    /**
     * The tt_appdownloader_ names occupy 2131952528 to 2131952576, 49 consecutive values, with the
     * notification entries nested inside that range rather than in a block of their own.
     */
    public static final int tt_appdownloader_button_cancel_download = 2131952528;
    public static final int tt_appdownloader_button_queue_for_wifi = 2131952529;
    public static final int tt_appdownloader_button_start_now = 2131952530;
    public static final int tt_appdownloader_download_percent = 2131952531;
    public static final int tt_appdownloader_download_remaining = 2131952532;
    public static final int tt_appdownloader_download_unknown_title = 2131952533;
    public static final int tt_appdownloader_duration_hours = 2131952534;
    public static final int tt_appdownloader_duration_minutes = 2131952535;
    public static final int tt_appdownloader_duration_seconds = 2131952536;
    public static final int tt_appdownloader_jump_unknown_source = 2131952537;
    public static final int tt_appdownloader_label_cancel = 2131952538;
    public static final int tt_appdownloader_label_cancel_directly = 2131952539;
    public static final int tt_appdownloader_label_ok = 2131952540;
    public static final int tt_appdownloader_label_reserve_wifi = 2131952541;
    /**
     * The tt_appdownloader_notification_ entries start here at 2131952542 and end at 2131952570,
     * 29 values in a row; the remaining tt_appdownloader_ names resume at 2131952571.
     */
    public static final int tt_appdownloader_notification_download = 2131952542;
    public static final int tt_appdownloader_notification_download_complete_open = 2131952543;
    public static final int tt_appdownloader_notification_download_complete_with_install = 2131952544;
    public static final int tt_appdownloader_notification_download_complete_without_install = 2131952545;
    public static final int tt_appdownloader_notification_download_continue = 2131952546;
    public static final int tt_appdownloader_notification_download_delete = 2131952547;
    public static final int tt_appdownloader_notification_download_failed = 2131952548;
    public static final int tt_appdownloader_notification_download_install = 2131952549;
    public static final int tt_appdownloader_notification_download_open = 2131952550;
    public static final int tt_appdownloader_notification_download_pause = 2131952551;
    public static final int tt_appdownloader_notification_download_restart = 2131952552;
    public static final int tt_appdownloader_notification_download_resume = 2131952553;
    public static final int tt_appdownloader_notification_download_space_failed = 2131952554;
    public static final int tt_appdownloader_notification_download_waiting_net = 2131952555;
    public static final int tt_appdownloader_notification_download_waiting_wifi = 2131952556;
    public static final int tt_appdownloader_notification_downloading = 2131952557;
    public static final int tt_appdownloader_notification_install_finished_open = 2131952558;
    public static final int tt_appdownloader_notification_insufficient_space_error = 2131952559;
    public static final int tt_appdownloader_notification_need_wifi_for_size = 2131952560;
    public static final int tt_appdownloader_notification_no_internet_error = 2131952561;
    public static final int tt_appdownloader_notification_no_wifi_and_in_net = 2131952562;
    public static final int tt_appdownloader_notification_paused_in_background = 2131952563;
    public static final int tt_appdownloader_notification_pausing = 2131952564;
    public static final int tt_appdownloader_notification_prepare = 2131952565;
    public static final int tt_appdownloader_notification_request_btn_no = 2131952566;
    public static final int tt_appdownloader_notification_request_btn_yes = 2131952567;
    public static final int tt_appdownloader_notification_request_message = 2131952568;
    public static final int tt_appdownloader_notification_request_title = 2131952569;
    public static final int tt_appdownloader_notification_waiting_download_complete_handler = 2131952570;
    public static final int tt_appdownloader_resume_in_wifi = 2131952571;
    public static final int tt_appdownloader_tip = 2131952572;
    public static final int tt_appdownloader_wifi_recommended_body = 2131952573;
    public static final int tt_appdownloader_wifi_recommended_title = 2131952574;
    public static final int tt_appdownloader_wifi_required_body = 2131952575;
    public static final int tt_appdownloader_wifi_required_title = 2131952576;
    public static final int tt_application_detail = 2131952577;
    public static final int tt_auto_play_cancel_text = 2131952578;
    public static final int tt_cancel = 2131952579;
    public static final int tt_change_other = 2131952580;
    public static final int tt_click_replay = 2131952581;
    public static final int tt_comment_num = 2131952582;
    public static final int tt_comment_num_backup = 2131952583;
    public static final int tt_comment_score = 2131952584;
    public static final int tt_common_download_app_detail = 2131952585;
    public static final int tt_common_download_app_privacy = 2131952586;
    public static final int tt_common_download_cancel = 2131952587;
    public static final int tt_confirm_download = 2131952588;
    public static final int tt_confirm_download_have_app_name = 2131952589;
    public static final int tt_dislike_comment_hint = 2131952590;
    public static final int tt_dislike_feedback_repeat = 2131952591;
    public static final int tt_dislike_feedback_success = 2131952592;
    public static final int tt_dislike_header_tv_back = 2131952593;
    public static final int tt_dislike_header_tv_title = 2131952594;
    public static final int tt_dislike_other_suggest = 2131952595;
    public static final int tt_dislike_other_suggest_out = 2131952596;
    public static final int tt_dislike_submit = 2131952597;
    public static final int tt_download = 2131952598;
    public static final int tt_download_finish = 2131952599;
    public static final int tt_ecomm_page_reward_acquire = 2131952600;
    public static final int tt_ecomm_page_reward_slide_tip = 2131952601;
    public static final int tt_ecomm_page_reward_tip = 2131952602;
    public static final int tt_ensure_exit = 2131952603;
    public static final int tt_feedback = 2131952604;
    public static final int tt_full_screen_skip_tx = 2131952605;
    public static final int tt_image_download_apk = 2131952606;
    public static final int tt_install = 2131952607;
    public static final int tt_label_cancel = 2131952608;
    public static final int tt_label_ok = 2131952609;
    public static final int tt_live_back_btn = 2131952610;
    public static final int tt_live_fans_text = 2131952611;
    public static final int tt_live_feed_btn = 2131952612;
    public static final int tt_live_feed_logo = 2131952613;
    public static final int tt_live_finish = 2131952614;
    public static final int tt_live_full_reward_btn = 2131952615;
    public static final int tt_live_loading_btn = 2131952616;
    public static final int tt_live_loading_text = 2131952617;
    public static final int tt_live_watch_text = 2131952618;
    public static final int tt_logo_cn = 2131952619;
    public static final int tt_logo_en = 2131952620;
    /**
     * The tt_mediation_ names take 2131952621 to 2131952632, twelve values;
     * tt_mediation_label_cancel and tt_mediation_label_ok are separate fields from tt_label_cancel
     * and tt_label_ok at 2131952608 and 2131952609, so switching a caller between the two sets
     * changes the identifier it passes.
     */
    public static final int tt_mediation_format_adapter_name = 2131952621;
    public static final int tt_mediation_format_error_msg = 2131952622;
    public static final int tt_mediation_format_no_ad_error_msg = 2131952623;
    public static final int tt_mediation_format_setting_error_msg = 2131952624;
    public static final int tt_mediation_format_show_success_msg = 2131952625;
    public static final int tt_mediation_format_success_msg = 2131952626;
    public static final int tt_mediation_label_cancel = 2131952627;
    public static final int tt_mediation_label_ok = 2131952628;
    public static final int tt_mediation_permission_denied = 2131952629;
    public static final int tt_mediation_request_permission_descript_external_storage = 2131952630;
    public static final int tt_mediation_request_permission_descript_location = 2131952631;
    public static final int tt_mediation_request_permission_descript_read_phone_state = 2131952632;
    public static final int tt_no_network = 2131952633;
    public static final int tt_open_app_detail_developer = 2131952634;
    public static final int tt_open_app_detail_privacy = 2131952635;
    public static final int tt_open_app_detail_privacy_list = 2131952636;
    public static final int tt_open_app_name = 2131952637;
    public static final int tt_open_app_version = 2131952638;
    public static final int tt_open_landing_page_app_name = 2131952639;
    public static final int tt_permission_denied = 2131952640;
    public static final int tt_permission_list = 2131952641;
    public static final int tt_privacy_back = 2131952642;
    public static final int tt_privacy_policy = 2131952643;
    public static final int tt_privacy_start_download = 2131952644;
    public static final int tt_quit = 2131952645;
    /**
     * These three tt_request_permission_descript_ names, 2131952646 to 2131952648, share their
     * endings with the tt_mediation_request_permission_descript_ fields at 2131952630 to
     * 2131952632 but hold different values, so one set cannot stand in for the other.
     */
    public static final int tt_request_permission_descript_external_storage = 2131952646;
    public static final int tt_request_permission_descript_location = 2131952647;
    public static final int tt_request_permission_descript_read_phone_state = 2131952648;
    public static final int tt_retain_tips_message = 2131952649;
    public static final int tt_reward_auto_jump_live = 2131952650;
    public static final int tt_reward_empty = 2131952651;
    public static final int tt_reward_feedback = 2131952652;
    public static final int tt_reward_full_skip_count_down = 2131952653;
    public static final int tt_reward_live_dialog_btn_text = 2131952654;
    public static final int tt_reward_live_dialog_cancel_count_down_text = 2131952655;
    public static final int tt_reward_live_dialog_cancel_text = 2131952656;
    public static final int tt_reward_live_grant = 2131952657;
    public static final int tt_reward_screen_skip_tx = 2131952658;
    public static final int tt_reward_slip_up_lp_tip = 2131952659;
    public static final int tt_reward_slip_up_tip = 2131952660;
    public static final int tt_reward_slip_up_tip2 = 2131952661;
    public static final int tt_slide_up_3d = 2131952662;
    public static final int tt_splash_backup_ad_btn = 2131952663;
    public static final int tt_splash_backup_ad_title = 2131952664;
    public static final int tt_splash_brush_mask_hint = 2131952665;
    public static final int tt_splash_brush_mask_title = 2131952666;
    public static final int tt_splash_click_bar_text = 2131952667;
    public static final int tt_splash_default_click_shake = 2131952668;
    public static final int tt_splash_rock_desc = 2131952669;
    public static final int tt_splash_rock_text = 2131952670;
    public static final int tt_splash_rock_top = 2131952671;
    public static final int tt_splash_rock_top_text = 2131952672;
    public static final int tt_splash_skip_tv_text = 2131952673;
    public static final int tt_splash_wriggle_text = 2131952674;
    public static final int tt_splash_wriggle_top_text = 2131952675;
    /**
     * tt_splash_wriggle_top_text_style_17 is a field of its own, one above
     * tt_splash_wriggle_top_text at 2131952676, so a caller choosing between the two passes
     * different numbers.
     */
    public static final int tt_splash_wriggle_top_text_style_17 = 2131952676;
    public static final int tt_text_privacy_app_version = 2131952677;
    public static final int tt_text_privacy_development = 2131952678;
    public static final int tt_tip = 2131952679;
    public static final int tt_unlike = 2131952680;
    /**
     * tt_video_bytesize, tt_video_bytesize_M and tt_video_bytesize_MB differ only by suffix and
     * letter case, and Java names are case-sensitive, so each is a distinct field with its own
     * value: 2131952681, 2131952682 and 2131952683.
     */
    public static final int tt_video_bytesize = 2131952681;
    public static final int tt_video_bytesize_M = 2131952682;
    public static final int tt_video_bytesize_MB = 2131952683;
    public static final int tt_video_continue_play = 2131952684;
    public static final int tt_video_dial_phone = 2131952685;
    public static final int tt_video_dial_replay = 2131952686;
    public static final int tt_video_download_apk = 2131952687;
    public static final int tt_video_mobile_go_detail = 2131952688;
    public static final int tt_video_retry_des_txt = 2131952689;
    public static final int tt_video_without_wifi_tips = 2131952690;
    public static final int tt_web_title_default = 2131952691;
    /**
     * This is the largest value in the class, 2131952692, still 15530955 below Integer.MAX_VALUE
     * of 2147483647, so every identifier here fits in an int without overflow.
     */
    public static final int tt_will_play = 2131952692;

    /**
     * Keeps the class from being instantiated; every field is static, so an instance would carry
     * nothing, and as this is the only constructor and it is private, no other class can call it.
     */
    private R$string() {}
}
