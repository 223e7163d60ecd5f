/*
 * Holds a flat table of named int values, one public static final field per name, with no methods
 * and no state beyond these fixed numbers; callers only read the fields and nothing here computes
 * or checks them. Most fields take their value on the declaration, which makes them constant
 * variables that the Java compiler copies into every class that reads them. A few are blank finals
 * assigned in static blocks, so they are read at run time, and the first such read from elsewhere
 * runs this class's static initialization. Changing a value of the first kind therefore means
 * recompiling every class that uses it.
 */
package app.resources;

/**
 * Declared final so it cannot be subclassed. There are no instance fields or methods, so every use
 * goes through the static fields.
 */
public final class Dimens {
    /**
     * Blank final assigned in the static block below rather than on the declaration, so it is not
     * a constant variable. It cannot serve as a switch case label or an annotation element value,
     * and other classes fetch it at run time instead of having the number copied in.
     */
    public static final int abc_action_bar_stacked_max_height;
    static {
        // Java requires each blank static final to be assigned exactly once in a static
        // initializer. This block sets only its own field, so the textual order of the blocks does
        // not change any result.
        abc_action_bar_stacked_max_height = 2131100317;
    }
    /**
     * Reading this run-time field from another class triggers initialization of this class. That
     * runs every static block in textual order, after which all blank fields hold their values.
     */
    public static final int abc_action_bar_stacked_tab_max_width;
    static {
        abc_action_bar_stacked_tab_max_width = 2131100318;
    }
    /**
     * Fields from here carry their value on the declaration, so they are constant variables.
     * Reading one from another class uses the copied number and does not trigger this class's
     * initialization.
     */
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131100319;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131100320;
    /**
     * Declaration order does not follow numeric order. This value, 2131100308, is smaller than the
     * 2131100317 given to the first field, so nothing may assume the fields are sorted by value.
     */
    public static final int abc_action_bar_content_inset_material = 2131100308;
    public static final int abc_action_bar_content_inset_with_nav = 2131100309;
    public static final int abc_action_bar_default_padding_end_material = 2131100311;
    public static final int abc_action_bar_default_padding_start_material = 2131100312;
    public static final int abc_action_bar_default_height_material = 2131100310;
    public static final int abc_action_bar_elevation_material = 2131100313;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131100314;
    public static final int abc_action_bar_overflow_padding_end_material = 2131100315;
    public static final int abc_action_bar_overflow_padding_start_material = 2131100316;
    public static final int abc_action_button_min_height_material = 2131100321;
    public static final int abc_action_button_min_width_material = 2131100322;
    public static final int abc_action_button_min_width_overflow_material = 2131100323;
    public static final int abc_alert_dialog_button_bar_height = 2131100324;
    public static final int abc_alert_dialog_button_dimen = 2131100325;
    public static final int abc_button_inset_horizontal_material = 2131100326;
    public static final int abc_button_inset_vertical_material = 2131100327;
    public static final int abc_button_padding_horizontal_material = 2131100328;
    public static final int abc_button_padding_vertical_material = 2131100329;
    /**
     * Assigned in a static block, so a switch over these values cannot name it in a case label,
     * unlike its neighbours set to 2131100329 and 2131100332.
     */
    public static final int abc_config_prefDialogWidth;
    static {
        abc_config_prefDialogWidth = 2131100331;
    }
    public static final int abc_control_corner_material = 2131100332;
    public static final int abc_control_inset_material = 2131100333;
    public static final int abc_control_padding_material = 2131100334;
    /**
     * The sequence skips 2131100335 here; that number is given later to
     * abc_dialog_corner_radius_material. A missing number at one spot may still belong to a field
     * declared elsewhere.
     */
    public static final int abc_dialog_fixed_height_major = 2131100336;
    public static final int abc_dialog_fixed_height_minor = 2131100337;
    public static final int abc_dialog_fixed_width_major = 2131100338;
    public static final int abc_dialog_fixed_width_minor = 2131100339;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131100340;
    public static final int abc_dialog_list_padding_top_no_title = 2131100341;
    public static final int abc_dialog_min_width_major = 2131100342;
    public static final int abc_dialog_min_width_minor = 2131100343;
    public static final int abc_dialog_padding_material = 2131100344;
    public static final int abc_dialog_padding_top_material = 2131100345;
    public static final int abc_dialog_title_divider_material = 2131100346;
    public static final int abc_disabled_alpha_material_dark = 2131100347;
    public static final int abc_disabled_alpha_material_light = 2131100348;
    public static final int abc_dialog_corner_radius_material = 2131100335;
    /**
     * Its value 2131100330 sits numerically between 2131100329 and 2131100331, though it is
     * declared far below both.
     */
    public static final int abc_cascading_menus_min_smallest_width;
    static {
        abc_cascading_menus_min_smallest_width = 2131100330;
    }
    public static final int abc_dropdownitem_text_padding_left;
    static {
        abc_dropdownitem_text_padding_left = 2131100350;
    }
    /**
     * The numbering inverts here: this field is 2131100349 while
     * abc_dropdownitem_text_padding_left, declared just above, is 2131100350.
     */
    public static final int abc_dropdownitem_icon_width;
    static {
        abc_dropdownitem_icon_width = 2131100349;
    }
    public static final int abc_dropdownitem_text_padding_right = 2131100351;
    public static final int abc_edit_text_inset_bottom_material = 2131100352;
    public static final int abc_edit_text_inset_horizontal_material = 2131100353;
    public static final int abc_edit_text_inset_top_material = 2131100354;
    public static final int abc_floating_window_z = 2131100355;
    public static final int abc_list_item_height_large_material = 2131100356;
    public static final int abc_list_item_height_material = 2131100357;
    public static final int abc_list_item_height_small_material = 2131100358;
    public static final int abc_list_item_padding_horizontal_material = 2131100359;
    public static final int abc_panel_menu_list_width = 2131100360;
    public static final int abc_progress_bar_height_material = 2131100361;
    public static final int abc_search_view_preferred_height;
    static {
        abc_search_view_preferred_height = 2131100362;
    }
    public static final int abc_search_view_preferred_width;
    static {
        abc_search_view_preferred_width = 2131100363;
    }
    public static final int abc_seekbar_track_background_height_material = 2131100364;
    public static final int abc_seekbar_track_progress_height_material = 2131100365;
    public static final int abc_select_dialog_padding_start_material = 2131100366;
    public static final int abc_switch_padding = 2131100367;
    public static final int abc_text_size_body_1_material = 2131100368;
    public static final int abc_text_size_body_2_material = 2131100369;
    public static final int abc_text_size_button_material = 2131100370;
    public static final int abc_text_size_caption_material = 2131100371;
    public static final int abc_text_size_display_1_material = 2131100372;
    public static final int abc_text_size_display_2_material = 2131100373;
    public static final int abc_text_size_display_3_material = 2131100374;
    public static final int abc_text_size_display_4_material = 2131100375;
    public static final int abc_text_size_headline_material = 2131100376;
    public static final int abc_text_size_large_material = 2131100377;
    public static final int abc_text_size_medium_material = 2131100378;
    public static final int abc_text_size_menu_header_material = 2131100379;
    public static final int abc_text_size_menu_material = 2131100380;
    public static final int abc_text_size_small_material = 2131100381;
    public static final int abc_text_size_subhead_material = 2131100382;
    public static final int abc_text_size_subtitle_material_toolbar = 2131100383;
    public static final int abc_text_size_title_material = 2131100384;
    public static final int abc_text_size_title_material_toolbar = 2131100385;
    /**
     * This value, 2131100393, is declared ahead of the 2131100389 to 2131100392 that follow, so
     * these entries are again out of numeric order.
     */
    public static final int compat_control_corner_material = 2131100393;
    public static final int compat_button_inset_horizontal_material = 2131100389;
    public static final int compat_button_inset_vertical_material = 2131100390;
    public static final int compat_button_padding_horizontal_material = 2131100391;
    public static final int compat_button_padding_vertical_material = 2131100392;
    public static final int compat_notification_large_icon_max_height = 2131100394;
    public static final int compat_notification_large_icon_max_width = 2131100395;
    public static final int disabled_alpha_material_dark = 2131100396;
    public static final int disabled_alpha_material_light = 2131100397;
    public static final int highlight_alpha_material_colored = 2131100403;
    public static final int highlight_alpha_material_dark = 2131100404;
    public static final int highlight_alpha_material_light = 2131100405;
    public static final int hint_alpha_material_dark = 2131100406;
    public static final int hint_alpha_material_light = 2131100407;
    public static final int hint_pressed_alpha_material_dark = 2131100408;
    public static final int hint_pressed_alpha_material_light = 2131100409;
    /**
     * Values are not contiguous: the field above is 2131100409 and this one is 2131100673. Adding
     * an offset to one field's value therefore does not reliably land on another field.
     */
    public static final int notification_action_icon_size = 2131100673;
    public static final int notification_action_text_size = 2131100674;
    public static final int notification_big_circle_margin = 2131100675;
    public static final int notification_content_margin_start = 2131100676;
    public static final int notification_large_icon_height = 2131100677;
    public static final int notification_large_icon_width = 2131100678;
    public static final int notification_main_column_padding_top = 2131100679;
    public static final int notification_media_narrow_margin = 2131100680;
    public static final int notification_right_icon_size = 2131100681;
    public static final int notification_right_side_padding_top = 2131100682;
    public static final int notification_small_icon_background_padding = 2131100683;
    public static final int notification_small_icon_size_as_large = 2131100684;
    public static final int notification_subtext_size = 2131100685;
    public static final int notification_top_pad = 2131100686;
    public static final int notification_top_pad_large_text = 2131100687;
    public static final int tooltip_corner_radius = 2131100702;
    public static final int tooltip_horizontal_padding = 2131100703;
    public static final int tooltip_margin = 2131100704;
    /**
     * This and the other tooltip blank finals below are set in static blocks, while
     * tooltip_vertical_padding between them is a constant variable, so the same group mixes both
     * kinds.
     */
    public static final int tooltip_precise_anchor_extra_offset;
    static {
        tooltip_precise_anchor_extra_offset = 2131100705;
    }
    public static final int tooltip_precise_anchor_threshold;
    static {
        tooltip_precise_anchor_threshold = 2131100706;
    }
    public static final int tooltip_vertical_padding = 2131100707;
    public static final int tooltip_y_offset_non_touch;
    static {
        tooltip_y_offset_non_touch = 2131100708;
    }
    /**
     * Last blank final of the class. Its static block runs last during initialization, but it sets
     * only this field, so no other value depends on it.
     */
    public static final int tooltip_y_offset_touch;
    static {
        tooltip_y_offset_touch = 2131100709;
    }
}
