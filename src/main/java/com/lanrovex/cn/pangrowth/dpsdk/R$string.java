/*
 * Holds one named compile-time int constant per UI text entry, so code can refer to a text by a
 * readable field name instead of a raw number. The class has no behaviour and no mutable state;
 * every field is static final, and the only constructor is private. Across the whole file the
 * values are distinct and rise strictly from top to bottom, in the same order as the field names
 * sort alphabetically. Because the fields are constant expressions, the Java compiler copies their
 * values directly into any class that reads them.
 */
package com.lanrovex.cn.pangrowth.dpsdk;

/**
 * The class is final and its constructor is private, so it exists only as a namespace for
 * constants. Nothing can subclass it or create an instance of it. When you change a value here,
 * also recompile every class that reads it. A class compiled against the old number keeps that
 * number, because it never reads the field at run time.
 */
public final class R$string {
    /**
     * This first group of names with the same prefix takes consecutive values, one higher per
     * field. The lowest is 2131951618 here, and the highest is 2131951644 on
     * abc_toolbar_collapse_description, which gives 27 fields. If you insert a field in the
     * middle, every later value in this run shifts by one. Any value already compiled into a
     * reading class then points at a different entry.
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
     * The values jump between groups: this one is 2131951705, well above the 2131951644 just
     * before it. Treat each number as an opaque key. Nothing in this class computes one value from
     * another or depends on the size of a gap.
     */
    public static final int app_name = 2131951705;
    /**
     * These three short-named entries are ordered hours_ago, just_now, minutes_ago, matching the
     * alphabetical order of their names. Their values, 2131952177, 2131952185 and 2131952266, are
     * not adjacent, so they cannot be iterated as a range.
     */
    public static final int hours_ago = 2131952177;
    public static final int just_now = 2131952185;
    public static final int minutes_ago = 2131952266;
    /**
     * The value here, 2131952471, is above every value in the previous group. This keeps the whole
     * file in strictly ascending order, so scanning for a value by eye follows the name order too.
     */
    public static final int search_menu_title = 2131952471;
    public static final int status_bar_notification_info_overflow = 2131952509;
    /**
     * From here to the end of the class, every ttdp_ field takes the next integer after the
     * previous one. The run starts at 2131952693 and ends at 2131952850 on ttdp_video_card_text,
     * which is 158 fields with no gaps. For example, ttdp_invalid_video_hint sits 62 fields into
     * the run, so its value is 2131952693 + 62 = 2131952755.
     */
    public static final int ttdp_author_desc_more = 2131952693;
    public static final int ttdp_author_loadmore_no = 2131952694;
    public static final int ttdp_author_loadmore_yes = 2131952695;
    public static final int ttdp_author_works_count = 2131952696;
    public static final int ttdp_back_tip = 2131952697;
    public static final int ttdp_block_author = 2131952698;
    /**
     * The names ending in a bare suffix, hint, then hint1, hint2 and hint3, are separate constants
     * with separate values (2131952699 to 2131952702), not one entry with numbered variants. Code
     * that needs all of them must name each field.
     */
    public static final int ttdp_block_author_dialog_hint = 2131952699;
    public static final int ttdp_block_author_dialog_hint1 = 2131952700;
    public static final int ttdp_block_author_dialog_hint2 = 2131952701;
    public static final int ttdp_block_author_dialog_hint3 = 2131952702;
    public static final int ttdp_block_author_failed = 2131952703;
    public static final int ttdp_block_author_hint1 = 2131952704;
    public static final int ttdp_block_author_hint2 = 2131952705;
    public static final int ttdp_block_author_success = 2131952706;
    public static final int ttdp_comment_add_fail = 2131952707;
    public static final int ttdp_comment_base_msg = 2131952708;
    public static final int ttdp_comment_base_msg2 = 2131952709;
    public static final int ttdp_comment_cancel = 2131952710;
    public static final int ttdp_comment_delete = 2131952711;
    public static final int ttdp_comment_delete_fail = 2131952712;
    public static final int ttdp_comment_delete_success = 2131952713;
    /**
     * The _v2 suffix makes a distinct constant, 2131952714, alongside ttdp_comment_delete at
     * 2131952711. The two do not alias each other, so switching a caller from one to the other
     * changes which entry it reads.
     */
    public static final int ttdp_comment_delete_v2 = 2131952714;
    public static final int ttdp_complete = 2131952715;
    public static final int ttdp_contract_text = 2131952716;
    public static final int ttdp_dislike_index_dislike_hint = 2131952717;
    public static final int ttdp_dislike_index_dislike_text = 2131952718;
    public static final int ttdp_dislike_toast = 2131952719;
    public static final int ttdp_dislike_video = 2131952720;
    public static final int ttdp_double_lick_to_like = 2131952721;
    public static final int ttdp_draw_ad_coupon_click_txt = 2131952722;
    public static final int ttdp_draw_ad_coupon_tips = 2131952723;
    public static final int ttdp_draw_ad_coupon_title = 2131952724;
    public static final int ttdp_draw_follow_no_body = 2131952725;
    public static final int ttdp_draw_follow_no_body_btn = 2131952726;
    public static final int ttdp_draw_follow_succ = 2131952727;
    public static final int ttdp_draw_item_native_ad_avatar_pendent = 2131952728;
    public static final int ttdp_draw_item_native_ad_click_retry_text = 2131952729;
    public static final int ttdp_draw_item_native_ad_enter_live_room = 2131952730;
    public static final int ttdp_draw_item_native_ad_enter_live_tv = 2131952731;
    public static final int ttdp_dynamic_skip = 2131952732;
    public static final int ttdp_empty_favorite_video_hint1 = 2131952733;
    public static final int ttdp_empty_favorite_video_hint2 = 2131952734;
    public static final int ttdp_empty_focus_hint1 = 2131952735;
    public static final int ttdp_empty_focus_hint2 = 2131952736;
    public static final int ttdp_expand_text = 2131952737;
    public static final int ttdp_follow_blocked_author_hint = 2131952738;
    public static final int ttdp_follow_failed_tips = 2131952739;
    public static final int ttdp_follow_hint = 2131952740;
    public static final int ttdp_follow_hint_title = 2131952741;
    public static final int ttdp_follow_part = 2131952742;
    public static final int ttdp_follow_part_hint = 2131952743;
    public static final int ttdp_follow_when_author_blocked = 2131952744;
    public static final int ttdp_go_to_watch_video = 2131952745;
    public static final int ttdp_got_it = 2131952746;
    public static final int ttdp_guest = 2131952747;
    public static final int ttdp_guide_for_follow_step1_content_1 = 2131952748;
    public static final int ttdp_guide_for_follow_step1_content_2 = 2131952749;
    public static final int ttdp_guide_for_follow_step1_title = 2131952750;
    public static final int ttdp_home_page_focus_text = 2131952751;
    public static final int ttdp_home_page_focused_text = 2131952752;
    /**
     * Names containing count make no promise in this class about how many values they expect. Each
     * is still a single int; any formatting arguments are the caller's concern.
     */
    public static final int ttdp_home_page_my_favorite_video_count = 2131952753;
    public static final int ttdp_home_page_my_focus_count = 2131952754;
    public static final int ttdp_invalid_video_hint = 2131952755;
    public static final int ttdp_ip_location_prefix = 2131952756;
    public static final int ttdp_network_error_hint = 2131952757;
    public static final int ttdp_news_draw_video_text = 2131952758;
    public static final int ttdp_news_error_toast_text = 2131952759;
    public static final int ttdp_news_favor_cancel_text = 2131952760;
    public static final int ttdp_news_favor_success_text = 2131952761;
    public static final int ttdp_news_favor_text = 2131952762;
    public static final int ttdp_news_has_favor_text = 2131952763;
    public static final int ttdp_news_has_like_text = 2131952764;
    public static final int ttdp_news_like_text = 2131952765;
    public static final int ttdp_news_loading_text = 2131952766;
    public static final int ttdp_news_no_data = 2131952767;
    public static final int ttdp_news_no_network_tip = 2131952768;
    public static final int ttdp_news_no_update_toast_text = 2131952769;
    public static final int ttdp_news_share_text = 2131952770;
    public static final int ttdp_news_stick_text = 2131952771;
    public static final int ttdp_news_update_toast_text = 2131952772;
    /**
     * Names that differ only by a longer suffix sort directly after their shorter prefix. This one
     * follows ttdp_news_update_toast_text and is exactly one higher, 2131952773 against
     * 2131952772.
     */
    public static final int ttdp_news_update_toast_text_for_recommendation = 2131952773;
    public static final int ttdp_next_step = 2131952774;
    public static final int ttdp_no_more_data_tip = 2131952775;
    public static final int ttdp_no_more_follow_hint1 = 2131952776;
    public static final int ttdp_no_more_follow_hint2 = 2131952777;
    public static final int ttdp_no_more_mix_data_tip = 2131952778;
    public static final int ttdp_no_more_video_hint1 = 2131952779;
    public static final int ttdp_no_more_video_hint2 = 2131952780;
    public static final int ttdp_open_live_from_micro_video_failed_hint = 2131952781;
    public static final int ttdp_privacy_desc = 2131952782;
    public static final int ttdp_product_sales = 2131952783;
    public static final int ttdp_red_first_tip = 2131952784;
    public static final int ttdp_report_commit = 2131952785;
    public static final int ttdp_report_fail_tip = 2131952786;
    public static final int ttdp_report_item_select_tip = 2131952787;
    public static final int ttdp_report_link_guide_known = 2131952788;
    public static final int ttdp_report_link_guide_tip = 2131952789;
    public static final int ttdp_report_link_guide_title = 2131952790;
    public static final int ttdp_report_mail = 2131952791;
    public static final int ttdp_report_no_network_tip = 2131952792;
    public static final int ttdp_report_original_correct_link_tip = 2131952793;
    public static final int ttdp_report_original_link_tip = 2131952794;
    public static final int ttdp_report_phone = 2131952795;
    public static final int ttdp_report_please_input = 2131952796;
    public static final int ttdp_report_real_name = 2131952797;
    public static final int ttdp_report_reporter_profile = 2131952798;
    public static final int ttdp_report_success_tip = 2131952799;
    public static final int ttdp_request_fail_tip = 2131952800;
    public static final int ttdp_search_related = 2131952801;
    public static final int ttdp_shake_hint = 2131952802;
    public static final int ttdp_skip = 2131952803;
    public static final int ttdp_small_video = 2131952804;
    /**
     * The ttdp_str_ entries are a sub-run inside the larger consecutive ttdp_ run. Their values go
     * from 2131952805 to 2131952842, so they take 38 slots in the same unbroken sequence.
     */
    public static final int ttdp_str_author_page_error = 2131952805;
    public static final int ttdp_str_back = 2131952806;
    public static final int ttdp_str_cancel = 2131952807;
    public static final int ttdp_str_choose = 2131952808;
    public static final int ttdp_str_clear = 2131952809;
    public static final int ttdp_str_comment_count = 2131952810;
    public static final int ttdp_str_comment_count2 = 2131952811;
    public static final int ttdp_str_comment_tag1 = 2131952812;
    public static final int ttdp_str_comment_tag2 = 2131952813;
    public static final int ttdp_str_copy_success = 2131952814;
    public static final int ttdp_str_copylink = 2131952815;
    public static final int ttdp_str_draw_comment_error = 2131952816;
    public static final int ttdp_str_draw_guide = 2131952817;
    public static final int ttdp_str_draw_more = 2131952818;
    public static final int ttdp_str_draw_ringtone = 2131952819;
    public static final int ttdp_str_error_tip1 = 2131952820;
    public static final int ttdp_str_fav_invalid_clear_msg = 2131952821;
    public static final int ttdp_str_fav_invalid_clear_title = 2131952822;
    public static final int ttdp_str_follow = 2131952823;
    public static final int ttdp_str_follow_no = 2131952824;
    public static final int ttdp_str_live_error = 2131952825;
    public static final int ttdp_str_look_more = 2131952826;
    public static final int ttdp_str_mine = 2131952827;
    public static final int ttdp_str_network_error = 2131952828;
    public static final int ttdp_str_network_error_retry = 2131952829;
    public static final int ttdp_str_no_comment_tip = 2131952830;
    public static final int ttdp_str_no_network_tip = 2131952831;
    public static final int ttdp_str_no_wifi_tip = 2131952832;
    public static final int ttdp_str_privacy_setting = 2131952833;
    public static final int ttdp_str_product_error = 2131952834;
    public static final int ttdp_str_refresh_error_retry = 2131952835;
    public static final int ttdp_str_report = 2131952836;
    public static final int ttdp_str_retry = 2131952837;
    public static final int ttdp_str_seek_net_tip = 2131952838;
    public static final int ttdp_str_settle = 2131952839;
    public static final int ttdp_str_share_tag1 = 2131952840;
    public static final int ttdp_str_video_error = 2131952841;
    public static final int ttdp_str_video_replay = 2131952842;
    public static final int ttdp_title_personalized_recommendation = 2131952843;
    public static final int ttdp_today_hot = 2131952844;
    /**
     * The block and unblock entries sit far apart because of the alphabetical order.
     * ttdp_block_author is 2131952698 and ttdp_unblock_author is 2131952845, so paired actions
     * cannot be found by adding a fixed offset.
     */
    public static final int ttdp_unblock_author = 2131952845;
    public static final int ttdp_unblock_author_failed = 2131952846;
    public static final int ttdp_unblock_author_success = 2131952847;
    public static final int ttdp_video_card_load_text = 2131952848;
    public static final int ttdp_video_card_refresh_text = 2131952849;
    public static final int ttdp_video_card_text = 2131952850;

    /**
     * Making the constructor private stops anyone from instantiating the class by accident.
     * Callers use the fields only through the class name, for example R$string.ttdp_str_retry,
     * which is 2131952837.
     */
    private R$string() {
    }
}
