/*
 * Holds a second flat table of named int values, built the same way as the dimension table in this
 * package: public static final fields, no methods, no mutable state. A large share of the fields
 * here are blank finals assigned in static blocks, so they are read at run time and cannot appear
 * in switch case labels or annotations. The rest are constant variables whose numbers the compiler
 * copies into every class that reads them. From 2131165185 through 2131165278 the values rise by
 * exactly one with each declaration, and the notification and tooltip groups that follow continue
 * upward with gaps.
 */
package app.resources;

/**
 * Final with no instance members, so every use is a static field read.
 */
public final class Drawables {
    /**
     * Blank final whose value comes from the static block below, so another class reading it
     * triggers initialization of this class. Every static block then runs in textual order.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;
    static {
        // Smallest value in this class, 2131165185. Each later field up to 2131165278 is one
        // higher than the field declared before it.
        abc_ab_share_pack_mtrl_alpha = 2131165185;
    }
    /**
     * Constant variable: reading it from elsewhere uses the copied number 2131165186 and does not
     * initialize this class, unlike the blank final just above.
     */
    public static final int abc_action_bar_item_background_material = 2131165186;
    public static final int abc_btn_borderless_material;
    static {
        abc_btn_borderless_material = 2131165187;
    }
    public static final int abc_btn_check_material;
    static {
        abc_btn_check_material = 2131165188;
    }
    public static final int abc_btn_check_material_anim;
    static {
        abc_btn_check_material_anim = 2131165189;
    }
    /**
     * This and the next field are constant variables, 2131165190 and 2131165191, sandwiched
     * between blank finals. Whether a given field here is a compile-time constant must be checked
     * one field at a time.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165190;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165191;
    public static final int abc_btn_colored_material;
    static {
        abc_btn_colored_material = 2131165192;
    }
    public static final int abc_btn_default_mtrl_shape;
    static {
        abc_btn_default_mtrl_shape = 2131165193;
    }
    public static final int abc_btn_radio_material;
    static {
        abc_btn_radio_material = 2131165194;
    }
    public static final int abc_btn_radio_material_anim;
    static {
        abc_btn_radio_material_anim = 2131165195;
    }
    /**
     * Consecutive numbering continues across the mix of static-block and inline fields: the blank
     * final above is 2131165195 and this field is 2131165196.
     */
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165196;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165197;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165198;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165199;
    public static final int abc_cab_background_internal_bg;
    static {
        abc_cab_background_internal_bg = 2131165200;
    }
    public static final int abc_cab_background_top_material;
    static {
        abc_cab_background_top_material = 2131165201;
    }
    public static final int abc_cab_background_top_mtrl_alpha;
    static {
        abc_cab_background_top_mtrl_alpha = 2131165202;
    }
    /**
     * A constant variable between two static-block fields, so the kind of initializer does not
     * follow the name prefix or numeric position.
     */
    public static final int abc_control_background_material = 2131165203;
    public static final int abc_dialog_material_background;
    static {
        abc_dialog_material_background = 2131165204;
    }
    public static final int abc_edit_text_material;
    static {
        abc_edit_text_material = 2131165205;
    }
    /**
     * Inline value 2131165206, one above abc_edit_text_material's 2131165205 set in the static
     * block before it.
     */
    public static final int abc_ic_ab_back_material = 2131165206;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165207;
    public static final int abc_ic_clear_material = 2131165208;
    public static final int abc_ic_commit_search_api_mtrl_alpha;
    static {
        abc_ic_commit_search_api_mtrl_alpha = 2131165209;
    }
    public static final int abc_ic_go_search_api_material = 2131165210;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    static {
        abc_ic_menu_copy_mtrl_am_alpha = 2131165211;
    }
    public static final int abc_ic_menu_cut_mtrl_alpha;
    static {
        abc_ic_menu_cut_mtrl_alpha = 2131165212;
    }
    public static final int abc_ic_menu_overflow_material = 2131165213;
    public static final int abc_ic_menu_paste_mtrl_am_alpha;
    static {
        abc_ic_menu_paste_mtrl_am_alpha = 2131165214;
    }
    public static final int abc_ic_menu_selectall_mtrl_alpha;
    static {
        abc_ic_menu_selectall_mtrl_alpha = 2131165215;
    }
    public static final int abc_ic_menu_share_mtrl_alpha;
    static {
        abc_ic_menu_share_mtrl_alpha = 2131165216;
    }
    /**
     * The run of constant variables starting here covers 2131165217 through 2131165227 without a
     * blank final between them.
     */
    public static final int abc_ic_search_api_material = 2131165217;
    public static final int abc_ic_star_black_16dp = 2131165218;
    public static final int abc_ic_star_black_36dp = 2131165219;
    public static final int abc_ic_star_black_48dp = 2131165220;
    public static final int abc_ic_star_half_black_16dp = 2131165221;
    public static final int abc_ic_star_half_black_36dp = 2131165222;
    public static final int abc_ic_star_half_black_48dp = 2131165223;
    public static final int abc_ic_voice_search_api_material = 2131165224;
    public static final int abc_item_background_holo_dark = 2131165225;
    public static final int abc_item_background_holo_light = 2131165226;
    public static final int abc_list_divider_material = 2131165227;
    /**
     * Blank final at 2131165228. Any switch over these values cannot name it, though it could name
     * its constant neighbours 2131165227 and 2131165229.
     */
    public static final int abc_list_divider_mtrl_alpha;
    static {
        abc_list_divider_mtrl_alpha = 2131165228;
    }
    public static final int abc_list_focused_holo = 2131165229;
    public static final int abc_list_longpressed_holo = 2131165230;
    public static final int abc_list_pressed_holo_dark = 2131165231;
    public static final int abc_list_pressed_holo_light = 2131165232;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165233;
    public static final int abc_list_selector_background_transition_holo_light = 2131165234;
    public static final int abc_list_selector_disabled_holo_dark = 2131165235;
    public static final int abc_list_selector_disabled_holo_light = 2131165236;
    public static final int abc_list_selector_holo_dark = 2131165237;
    public static final int abc_list_selector_holo_light = 2131165238;
    public static final int abc_menu_hardkey_panel_mtrl_mult;
    static {
        abc_menu_hardkey_panel_mtrl_mult = 2131165239;
    }
    public static final int abc_popup_background_mtrl_mult;
    static {
        abc_popup_background_mtrl_mult = 2131165240;
    }
    public static final int abc_ratingbar_indicator_material;
    static {
        abc_ratingbar_indicator_material = 2131165241;
    }
    public static final int abc_ratingbar_material;
    static {
        abc_ratingbar_material = 2131165242;
    }
    public static final int abc_ratingbar_small_material;
    static {
        abc_ratingbar_small_material = 2131165243;
    }
    /**
     * The five fields from here to abc_scrubber_track_mtrl_alpha are constant variables,
     * 2131165244 through 2131165248.
     */
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165244;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165245;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165246;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165247;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165248;
    public static final int abc_seekbar_thumb_material;
    static {
        abc_seekbar_thumb_material = 2131165249;
    }
    public static final int abc_seekbar_tick_mark_material;
    static {
        abc_seekbar_tick_mark_material = 2131165250;
    }
    public static final int abc_seekbar_track_material;
    static {
        abc_seekbar_track_material = 2131165251;
    }
    public static final int abc_spinner_mtrl_am_alpha;
    static {
        abc_spinner_mtrl_am_alpha = 2131165252;
    }
    public static final int abc_spinner_textfield_background_material;
    static {
        abc_spinner_textfield_background_material = 2131165253;
    }
    public static final int abc_switch_thumb_material;
    static {
        abc_switch_thumb_material = 2131165254;
    }
    public static final int abc_switch_track_mtrl_alpha;
    static {
        abc_switch_track_mtrl_alpha = 2131165255;
    }
    public static final int abc_tab_indicator_material;
    static {
        abc_tab_indicator_material = 2131165256;
    }
    /**
     * The only constant variable among the long block of static-initialized fields around it. Its
     * value 2131165257 is still one above abc_tab_indicator_material's 2131165256.
     */
    public static final int abc_tab_indicator_mtrl_alpha = 2131165257;
    public static final int abc_text_cursor_material;
    static {
        abc_text_cursor_material = 2131165258;
    }
    public static final int abc_text_select_handle_left_mtrl_dark;
    static {
        abc_text_select_handle_left_mtrl_dark = 2131165259;
    }
    public static final int abc_text_select_handle_left_mtrl_light;
    static {
        abc_text_select_handle_left_mtrl_light = 2131165260;
    }
    public static final int abc_text_select_handle_middle_mtrl_dark;
    static {
        abc_text_select_handle_middle_mtrl_dark = 2131165261;
    }
    public static final int abc_text_select_handle_middle_mtrl_light;
    static {
        abc_text_select_handle_middle_mtrl_light = 2131165262;
    }
    public static final int abc_text_select_handle_right_mtrl_dark;
    static {
        abc_text_select_handle_right_mtrl_dark = 2131165263;
    }
    public static final int abc_text_select_handle_right_mtrl_light;
    static {
        abc_text_select_handle_right_mtrl_light = 2131165264;
    }
    public static final int abc_textfield_activated_mtrl_alpha;
    static {
        abc_textfield_activated_mtrl_alpha = 2131165265;
    }
    public static final int abc_textfield_default_mtrl_alpha;
    static {
        abc_textfield_default_mtrl_alpha = 2131165266;
    }
    public static final int abc_textfield_search_activated_mtrl_alpha;
    static {
        abc_textfield_search_activated_mtrl_alpha = 2131165267;
    }
    public static final int abc_textfield_search_default_mtrl_alpha;
    static {
        abc_textfield_search_default_mtrl_alpha = 2131165268;
    }
    public static final int abc_textfield_search_material;
    static {
        abc_textfield_search_material = 2131165269;
    }
    /**
     * Value 2131165270 sits one above abc_textfield_search_material's 2131165269 from the last
     * static block. All fields from here to the end are constant variables.
     */
    public static final int abc_vector_test = 2131165270;
    /**
     * This run of eight fields ends at 2131165278, the top of the one-step sequence that began at
     * 2131165185.
     */
    public static final int btn_checkbox_checked_mtrl = 2131165271;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165272;
    public static final int btn_checkbox_unchecked_mtrl = 2131165273;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165274;
    public static final int btn_radio_off_mtrl = 2131165275;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165276;
    public static final int btn_radio_on_mtrl = 2131165277;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165278;
    /**
     * The sequence jumps from 2131165278 to 2131165393 here. Adding an offset to an earlier
     * field's value does not reliably reach this group.
     */
    public static final int notification_action_background = 2131165393;
    public static final int notification_bg = 2131165394;
    public static final int notification_bg_low = 2131165395;
    public static final int notification_bg_low_normal = 2131165396;
    public static final int notification_bg_low_pressed = 2131165397;
    public static final int notification_bg_normal = 2131165398;
    public static final int notification_bg_normal_pressed = 2131165399;
    public static final int notification_icon_background = 2131165400;
    public static final int notification_template_icon_bg = 2131165401;
    public static final int notification_template_icon_low_bg = 2131165402;
    public static final int notification_tile_bg = 2131165403;
    public static final int notify_panel_notification_icon_bg = 2131165404;
    /**
     * Values skip 2131165405 between the last notification field at 2131165404 and this one at
     * 2131165406, so these numbers are not contiguous across groups either.
     */
    public static final int tooltip_frame_dark = 2131165406;
    public static final int tooltip_frame_light = 2131165407;
}
