/*
 * Holds integer ids for layout resources as public static final int constants, one per layout,
 * which Android code passes to its view inflation calls instead of naming a layout file. The class
 * has no state or behavior beyond these values and cannot be instantiated, so every access is a
 * static read with no call order to respect. Each field is a compile-time constant, so the Java
 * compiler copies its number into every class that reads it, and a changed value here reaches
 * those callers only once they are recompiled too. Each value packs a package byte, a type byte
 * and an entry index into one int, following the Android resource id format.
 */
package com.lanrovex.cn.pangrowth.dpsdk;

/**
 * Final, with only a private constructor, so it works as a namespace for constants and can be
 * neither subclassed nor instantiated.
 */
public final class R$layout {
    /**
     * Worked example of the packed form: 2131558417 is 0x7F0D0011 in hex, which gives package byte
     * 0x7F, type byte 0x0D and entry index 0x0011, or 17. Every value in this class lies between
     * 2131558400 (0x7F0D0000) and 2131559598, so all of them share the 0x7F0D prefix and differ
     * only in the entry index.
     */
    public static final int abc_action_bar_title_item = 2131558417;
    public static final int abc_action_bar_up_container = 2131558418;
    public static final int abc_action_menu_item_layout = 2131558419;
    public static final int abc_action_menu_layout = 2131558420;
    public static final int abc_action_mode_bar = 2131558421;
    public static final int abc_action_mode_close_item_material = 2131558422;
    public static final int abc_activity_chooser_view = 2131558423;
    public static final int abc_activity_chooser_view_list_item = 2131558424;
    public static final int abc_alert_dialog_button_bar_material = 2131558425;
    public static final int abc_alert_dialog_material = 2131558426;
    public static final int abc_alert_dialog_title_material = 2131558427;
    public static final int abc_cascading_menu_item_layout = 2131558428;
    public static final int abc_dialog_title_material = 2131558429;
    public static final int abc_expanded_menu_layout = 2131558430;
    public static final int abc_list_menu_item_checkbox = 2131558431;
    public static final int abc_list_menu_item_icon = 2131558432;
    public static final int abc_list_menu_item_layout = 2131558433;
    public static final int abc_list_menu_item_radio = 2131558434;
    public static final int abc_popup_menu_header_item_layout = 2131558435;
    public static final int abc_popup_menu_item_layout = 2131558436;
    /**
     * Because these are constant expressions, callers can use them directly as case labels in a
     * switch over a layout id, which would not compile if the fields were not static final with
     * literal initializers.
     */
    public static final int abc_screen_content_include = 2131558437;
    public static final int abc_screen_simple = 2131558438;
    public static final int abc_screen_simple_overlay_action_mode = 2131558439;
    public static final int abc_screen_toolbar = 2131558440;
    public static final int abc_search_dropdown_item_icons_2line = 2131558441;
    public static final int abc_search_view = 2131558442;
    public static final int abc_select_dialog_material = 2131558443;
    public static final int abc_tooltip = 2131558444;
    /**
     * The values are not contiguous: activity_simulate at 2131558497 sits 53 above abc_tooltip at
     * 2131558444. No code may derive one id from another by adding an offset; each has to be read
     * from its own field.
     */
    public static final int activity_simulate = 2131558497;
    public static final int applog_activity_simulate = 2131558520;
    /**
     * notification_action and notification_action_tombstone differ by one, 2131559293 and
     * 2131559294, but the next field jumps to 2131559298, so closeness of two entries says nothing
     * about the entries that follow them.
     */
    public static final int notification_action = 2131559293;
    public static final int notification_action_tombstone = 2131559294;
    public static final int notification_media_action = 2131559298;
    public static final int notification_media_cancel_action = 2131559299;
    public static final int notification_template_big_media = 2131559300;
    public static final int notification_template_big_media_custom = 2131559301;
    public static final int notification_template_big_media_narrow = 2131559302;
    public static final int notification_template_big_media_narrow_custom = 2131559303;
    public static final int notification_template_custom_big = 2131559304;
    public static final int notification_template_icon_group = 2131559305;
    public static final int notification_template_lines_media = 2131559306;
    public static final int notification_template_media = 2131559307;
    public static final int notification_template_media_custom = 2131559308;
    public static final int notification_template_part_chronometer = 2131559309;
    public static final int notification_template_part_time = 2131559310;
    /**
     * The top byte 0x7F is below 0x80, so the sign bit is clear and every value in this class is a
     * positive int; none of them is 0.
     */
    public static final int select_dialog_item_material = 2131559378;
    public static final int select_dialog_multichoice_material = 2131559379;
    public static final int select_dialog_singlechoice_material = 2131559380;
    public static final int support_simple_spinner_dropdown_item = 2131559409;
    /**
     * From here to the end, every field has the ttdp_ prefix. In this listing the ids rise in the
     * same order as the names sort, so ttdp_act_author at 2131559443 is followed by
     * ttdp_act_author2 at 2131559444.
     */
    public static final int ttdp_act_author = 2131559443;
    public static final int ttdp_act_author2 = 2131559444;
    public static final int ttdp_act_browser = 2131559445;
    public static final int ttdp_act_draw_play = 2131559446;
    public static final int ttdp_act_fragment_container = 2131559447;
    public static final int ttdp_act_news_detail = 2131559448;
    public static final int ttdp_act_search = 2131559449;
    public static final int ttdp_activity_privacy_setting = 2131559450;
    public static final int ttdp_activity_report = 2131559451;
    public static final int ttdp_author_block_dialog_layout = 2131559452;
    public static final int ttdp_author_mix_item_view = 2131559453;
    public static final int ttdp_banner = 2131559454;
    public static final int ttdp_banner_view = 2131559455;
    public static final int ttdp_bubble_view = 2131559456;
    public static final int ttdp_comment_input_view = 2131559457;
    public static final int ttdp_comment_view = 2131559458;
    public static final int ttdp_cps_frag_one_tab = 2131559459;
    public static final int ttdp_cps_frag_tabs = 2131559460;
    /**
     * Callers must match field names exactly, including ttdp_delete_commemt_confirm_layout and its
     * 2 variant, since the compiler resolves each reference by name. Renaming a field without
     * renaming every use breaks the build, while the number itself can stay the same.
     */
    public static final int ttdp_delete_commemt_confirm_layout = 2131559461;
    public static final int ttdp_delete_commemt_confirm_layout2 = 2131559462;
    public static final int ttdp_dialog_privacy = 2131559463;
    public static final int ttdp_dislike_dialog_index_layout = 2131559464;
    /**
     * Each _xl_font variant sits directly after its base layout, here 2131559464 and 2131559465.
     * That adjacency comes only from name order, so code that picks between the two must select
     * the field rather than add one to the base id.
     */
    public static final int ttdp_dislike_dialog_index_layout_xl_font = 2131559465;
    public static final int ttdp_dislike_dialog_layout = 2131559466;
    public static final int ttdp_dislike_label = 2131559467;
    public static final int ttdp_dlg_author_follow_layout = 2131559468;
    public static final int ttdp_draw_ad_permission_dialog_layout = 2131559469;
    public static final int ttdp_draw_follow_succ_layout = 2131559470;
    public static final int ttdp_draw_mix_dialog_footer_item_view = 2131559471;
    public static final int ttdp_draw_mix_dialog_item_view = 2131559472;
    public static final int ttdp_draw_mix_dialog_layout = 2131559473;
    public static final int ttdp_draw_share_layout = 2131559474;
    public static final int ttdp_fav_invalid_layout = 2131559475;
    public static final int ttdp_feed_survey_option_view = 2131559476;
    public static final int ttdp_feed_survey_view = 2131559477;
    /**
     * The ttdp_frag_ entries run from 2131559478 to 2131559489 with no gaps, twelve ids in all,
     * but other groups here show gaps, so no loop or range check over these numbers is backed by
     * any rule in this class.
     */
    public static final int ttdp_frag_author2 = 2131559478;
    public static final int ttdp_frag_basic_recycler_view = 2131559479;
    public static final int ttdp_frag_detail_text = 2131559480;
    public static final int ttdp_frag_detail_video = 2131559481;
    public static final int ttdp_frag_draw = 2131559482;
    public static final int ttdp_frag_draw_box = 2131559483;
    public static final int ttdp_frag_draw_comment = 2131559484;
    public static final int ttdp_frag_draw_comment2 = 2131559485;
    public static final int ttdp_frag_grid = 2131559486;
    public static final int ttdp_frag_home_page = 2131559487;
    public static final int ttdp_frag_live_card = 2131559488;
    public static final int ttdp_frag_report = 2131559489;
    public static final int ttdp_fragment_guide = 2131559490;
    /**
     * The three step layouts hold the consecutive ids 2131559491 to 2131559493. A caller stepping
     * through them should still index an array built from these three fields rather than add a
     * step number to step1.
     */
    public static final int ttdp_guide_view_for_follow_step1 = 2131559491;
    public static final int ttdp_guide_view_for_follow_step2 = 2131559492;
    public static final int ttdp_guide_view_for_follow_step3 = 2131559493;
    public static final int ttdp_icd_author2_header = 2131559494;
    public static final int ttdp_icd_draw_item_ringtone_title = 2131559495;
    public static final int ttdp_icd_draw_item_video_ad_big_card = 2131559496;
    public static final int ttdp_icd_draw_item_video_ad_big_card1 = 2131559497;
    public static final int ttdp_icd_draw_item_video_ad_coupon = 2131559498;
    public static final int ttdp_icd_draw_item_video_ad_small_card = 2131559499;
    public static final int ttdp_icd_draw_item_video_ad_small_card1 = 2131559500;
    public static final int ttdp_icd_draw_item_video_ad_small_card2 = 2131559501;
    public static final int ttdp_icd_item_draw_video_ad_shake_layout = 2131559502;
    public static final int ttdp_item_author2_video = 2131559503;
    public static final int ttdp_item_author_block_view = 2131559504;
    public static final int ttdp_item_draw_video = 2131559505;
    public static final int ttdp_item_draw_video_ad = 2131559506;
    public static final int ttdp_item_draw_video_ad_native = 2131559507;
    public static final int ttdp_item_draw_video_ad_over_layout = 2131559508;
    public static final int ttdp_item_draw_video_live = 2131559509;
    public static final int ttdp_item_empty_content = 2131559510;
    public static final int ttdp_item_favaorite_video = 2131559511;
    public static final int ttdp_item_focus = 2131559512;
    public static final int ttdp_item_grid_ad = 2131559513;
    public static final int ttdp_item_grid_ad_card = 2131559514;
    public static final int ttdp_item_grid_product_card = 2131559515;
    public static final int ttdp_item_grid_video = 2131559516;
    public static final int ttdp_item_grid_video_card = 2131559517;
    public static final int ttdp_item_live_card = 2131559518;
    public static final int ttdp_item_live_card_ad = 2131559519;
    public static final int ttdp_item_live_follow_list = 2131559520;
    public static final int ttdp_item_news_ad = 2131559521;
    public static final int ttdp_item_news_ad_mix = 2131559522;
    public static final int ttdp_item_news_big_image = 2131559523;
    public static final int ttdp_item_news_big_image_xl_font = 2131559524;
    public static final int ttdp_item_news_no_image = 2131559525;
    public static final int ttdp_item_news_no_image_xl_font = 2131559526;
    public static final int ttdp_item_news_related_ad = 2131559527;
    public static final int ttdp_item_news_related_image = 2131559528;
    public static final int ttdp_item_news_related_image_xl_font = 2131559529;
    public static final int ttdp_item_news_related_video = 2131559530;
    public static final int ttdp_item_news_related_video_xl_font = 2131559531;
    public static final int ttdp_item_news_small_image = 2131559532;
    public static final int ttdp_item_news_small_image_xl_font = 2131559533;
    public static final int ttdp_item_news_small_video = 2131559534;
    public static final int ttdp_item_news_small_video_xl_font = 2131559535;
    public static final int ttdp_item_news_three_image = 2131559536;
    public static final int ttdp_item_news_three_image_xl_font = 2131559537;
    public static final int ttdp_item_news_video = 2131559538;
    public static final int ttdp_item_news_video_xl_font = 2131559539;
    public static final int ttdp_item_report_list = 2131559540;
    public static final int ttdp_item_search_word = 2131559541;
    public static final int ttdp_item_share_dialog = 2131559542;
    public static final int ttdp_item_video_card_ad = 2131559543;
    /**
     * The ttdp_layer_ group occupies 2131559544 to 2131559547, and its entries sort, and so
     * number, right after ttdp_item_video_card_ad at 2131559543.
     */
    public static final int ttdp_layer_bottom = 2131559544;
    public static final int ttdp_layer_bottom_progress = 2131559545;
    public static final int ttdp_layer_error = 2131559546;
    public static final int ttdp_layer_fullscreen_title = 2131559547;
    public static final int ttdp_layout_default_footer = 2131559548;
    public static final int ttdp_layout_dislike_label_dialog = 2131559549;
    public static final int ttdp_layout_dmt_loading = 2131559550;
    public static final int ttdp_layout_grid_loading = 2131559551;
    public static final int ttdp_layout_grid_loading_card = 2131559552;
    public static final int ttdp_layout_like_guide_view = 2131559553;
    public static final int ttdp_news_banner_item = 2131559554;
    public static final int ttdp_news_comment_icon_view = 2131559555;
    public static final int ttdp_news_detail_like_layout = 2131559556;
    public static final int ttdp_news_error_view = 2131559557;
    public static final int ttdp_news_frag_one_tab = 2131559558;
    public static final int ttdp_news_frag_tabs = 2131559559;
    public static final int ttdp_news_item_banner = 2131559560;
    public static final int ttdp_news_item_stick_view = 2131559561;
    public static final int ttdp_news_item_video_card = 2131559562;
    public static final int ttdp_news_loadmore_view = 2131559563;
    public static final int ttdp_news_refresh_view2 = 2131559564;
    public static final int ttdp_news_status_view = 2131559565;
    public static final int ttdp_push_view = 2131559566;
    public static final int ttdp_report_dialog_link_guide = 2131559567;
    public static final int ttdp_text_chain_item = 2131559568;
    public static final int ttdp_text_chain_view = 2131559569;
    public static final int ttdp_video_card_empty_item = 2131559570;
    public static final int ttdp_video_card_item = 2131559571;
    public static final int ttdp_video_card_item_footer = 2131559572;
    public static final int ttdp_video_card_item_header = 2131559573;
    public static final int ttdp_video_card_view = 2131559574;
    public static final int ttdp_video_card_view_xl_font = 2131559575;
    public static final int ttdp_video_single_card_news_view = 2131559576;
    public static final int ttdp_video_single_card_view = 2131559577;
    public static final int ttdp_view_author_follow = 2131559578;
    public static final int ttdp_view_author_hover = 2131559579;
    public static final int ttdp_view_controller_layout = 2131559580;
    public static final int ttdp_view_dmt_load = 2131559581;
    public static final int ttdp_view_dmt_refresh = 2131559582;
    public static final int ttdp_view_draw_ad_comm_layout = 2131559583;
    public static final int ttdp_view_draw_follow_no_data = 2131559584;
    public static final int ttdp_view_draw_follow_tip1 = 2131559585;
    public static final int ttdp_view_draw_guide = 2131559586;
    public static final int ttdp_view_draw_line_bar = 2131559587;
    public static final int ttdp_view_draw_seek = 2131559588;
    public static final int ttdp_view_draw_title_bar = 2131559589;
    public static final int ttdp_view_draw_title_refresh = 2131559590;
    public static final int ttdp_view_error = 2131559591;
    public static final int ttdp_view_like_layout = 2131559592;
    public static final int ttdp_view_loadmore = 2131559593;
    public static final int ttdp_view_music_layout = 2131559594;
    public static final int ttdp_view_refresh = 2131559595;
    public static final int ttdp_view_refresh_empty = 2131559596;
    public static final int ttdp_view_toast = 2131559597;
    /**
     * This is the last and highest id, 2131559598, which is 1198 above the 0x7F0D0000 base, or
     * entry index 0x04AE.
     */
    public static final int ttdp_view_toast_draw = 2131559598;

    /**
     * Private and empty, so no code outside the class can create an instance. None is needed,
     * since every field is static.
     */
    private R$layout() {
    }
}
