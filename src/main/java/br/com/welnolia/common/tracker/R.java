package br.com.welnolia.common.tracker;

public final class R {
    public static final class attr {
        public static final int buttonSize = 2130903111;

        public static final int circleCrop = 2130903124;

        public static final int colorScheme = 2130903141;

        public static final int font = 2130903196;

        public static final int fontProviderAuthority = 2130903198;

        public static final int fontProviderCerts = 2130903199;

        public static final int fontProviderFetchStrategy = 2130903200;

        public static final int fontProviderFetchTimeout = 2130903201;

        public static final int fontProviderPackage = 2130903202;

        public static final int fontProviderQuery = 2130903203;

        public static final int fontStyle = 2130903204;

        public static final int fontWeight = 2130903205;

        public static final int imageAspectRatio = 2130903221;

        public static final int imageAspectRatioAdjust = 2130903222;

        public static final int scopeUris = 2130903296;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131034155;

        public static final int common_google_signin_btn_text_dark_default = 2131034156;

        public static final int common_google_signin_btn_text_dark_disabled = 2131034157;

        public static final int common_google_signin_btn_text_dark_focused = 2131034158;

        public static final int common_google_signin_btn_text_dark_pressed = 2131034159;

        public static final int common_google_signin_btn_text_light = 2131034160;

        public static final int common_google_signin_btn_text_light_default = 2131034161;

        public static final int common_google_signin_btn_text_light_disabled = 2131034162;

        public static final int common_google_signin_btn_text_light_focused = 2131034163;

        public static final int common_google_signin_btn_text_light_pressed = 2131034164;

        public static final int common_google_signin_btn_tint = 2131034165;

        public static final int notification_action_color_filter = 2131034198;

        public static final int notification_icon_bg_color = 2131034199;

        public static final int ripple_material_light = 2131034210;

        public static final int secondary_text_default_material_light = 2131034212;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131099725;

        public static final int compat_button_inset_vertical_material = 2131099726;

        public static final int compat_button_padding_horizontal_material = 2131099727;

        public static final int compat_button_padding_vertical_material = 2131099728;

        public static final int compat_control_corner_material = 2131099729;

        public static final int notification_action_icon_size = 2131099783;

        public static final int notification_action_text_size = 2131099784;

        public static final int notification_big_circle_margin = 2131099785;

        public static final int notification_content_margin_start = 2131099786;

        public static final int notification_large_icon_height = 2131099787;

        public static final int notification_large_icon_width = 2131099788;

        public static final int notification_main_column_padding_top = 2131099789;

        public static final int notification_media_narrow_margin = 2131099790;

        public static final int notification_right_icon_size = 2131099791;

        public static final int notification_right_side_padding_top = 2131099792;

        public static final int notification_small_icon_background_padding = 2131099793;

        public static final int notification_small_icon_size_as_large = 2131099794;

        public static final int notification_subtext_size = 2131099795;

        public static final int notification_top_pad = 2131099796;

        public static final int notification_top_pad_large_text = 2131099797;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165276;

        public static final int common_google_signin_btn_icon_dark = 2131165277;

        public static final int common_google_signin_btn_icon_dark_focused = 2131165278;

        public static final int common_google_signin_btn_icon_dark_normal = 2131165279;

        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165280;

        public static final int common_google_signin_btn_icon_disabled = 2131165281;

        public static final int common_google_signin_btn_icon_light = 2131165282;

        public static final int common_google_signin_btn_icon_light_focused = 2131165283;

        public static final int common_google_signin_btn_icon_light_normal = 2131165284;

        public static final int common_google_signin_btn_icon_light_normal_background = 2131165285;

        public static final int common_google_signin_btn_text_dark = 2131165286;

        public static final int common_google_signin_btn_text_dark_focused = 2131165287;

        public static final int common_google_signin_btn_text_dark_normal = 2131165288;

        public static final int common_google_signin_btn_text_dark_normal_background = 2131165289;

        public static final int common_google_signin_btn_text_disabled = 2131165290;

        public static final int common_google_signin_btn_text_light = 2131165291;

        public static final int common_google_signin_btn_text_light_focused = 2131165292;

        public static final int common_google_signin_btn_text_light_normal = 2131165293;

        public static final int common_google_signin_btn_text_light_normal_background = 2131165294;

        public static final int googleg_disabled_color_18 = 2131165301;

        public static final int googleg_standard_color_18 = 2131165302;

        public static final int ic_tracking = 2131165306;

        public static final int notification_action_background = 2131165310;

        public static final int notification_bg = 2131165311;

        public static final int notification_bg_low = 2131165312;

        public static final int notification_bg_low_normal = 2131165313;

        public static final int notification_bg_low_pressed = 2131165314;

        public static final int notification_bg_normal = 2131165315;

        public static final int notification_bg_normal_pressed = 2131165316;

        public static final int notification_icon_background = 2131165317;

        public static final int notification_template_icon_bg = 2131165318;

        public static final int notification_template_icon_low_bg = 2131165319;

        public static final int notification_tile_bg = 2131165320;

        public static final int notify_panel_notification_icon_bg = 2131165321;
    }

    public static final class id {
        public static final int action_container = 2131230734;

        public static final int action_divider = 2131230736;

        public static final int action_image = 2131230737;

        public static final int action_text = 2131230743;

        public static final int actions = 2131230744;

        public static final int adjust_height = 2131230747;

        public static final int adjust_width = 2131230748;

        public static final int async = 2131230753;

        public static final int auto = 2131230754;

        public static final int blocking = 2131230756;

        public static final int center = 2131230765;

        public static final int chronometer = 2131230769;

        public static final int dark = 2131230779;

        public static final int email = 2131230796;

        public static final int forever = 2131230809;

        public static final int icon = 2131230814;

        public static final int icon_group = 2131230815;

        public static final int icon_only = 2131230816;

        public static final int info = 2131230819;

        public static final int italic = 2131230820;

        public static final int light = 2131230825;

        public static final int line1 = 2131230826;

        public static final int line3 = 2131230827;

        public static final int none = 2131230840;

        public static final int normal = 2131230841;

        public static final int notification_background = 2131230842;

        public static final int notification_main_column = 2131230843;

        public static final int notification_main_column_container = 2131230844;

        public static final int radio = 2131230854;

        public static final int right_icon = 2131230858;

        public static final int right_side = 2131230859;

        public static final int standard = 2131230895;

        public static final int text = 2131230902;

        public static final int text2 = 2131230903;

        public static final int time = 2131230909;

        public static final int title = 2131230910;

        public static final int toolbar = 2131230913;

        public static final int wide = 2131230938;

        public static final int wrap_content = 2131230940;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296266;

        public static final int status_bar_notification_info_maxnum = 2131296269;
    }

    public static final class layout {
        public static final int notification_action = 2131361842;

        public static final int notification_action_tombstone = 2131361843;

        public static final int notification_template_custom_big = 2131361850;

        public static final int notification_template_icon_group = 2131361851;

        public static final int notification_template_part_chronometer = 2131361855;

        public static final int notification_template_part_time = 2131361856;
    }

    public static final class string {
        public static final int app_name = 2131492902;

        public static final int common_google_play_services_enable_button = 2131492907;

        public static final int common_google_play_services_enable_text = 2131492908;

        public static final int common_google_play_services_enable_title = 2131492909;

        public static final int common_google_play_services_install_button = 2131492910;

        public static final int common_google_play_services_install_text = 2131492911;

        public static final int common_google_play_services_install_title = 2131492912;

        public static final int common_google_play_services_notification_ticker = 2131492913;

        public static final int common_google_play_services_unknown_issue = 2131492914;

        public static final int common_google_play_services_unsupported_text = 2131492915;

        public static final int common_google_play_services_update_button = 2131492916;

        public static final int common_google_play_services_update_text = 2131492917;

        public static final int common_google_play_services_update_title = 2131492918;

        public static final int common_google_play_services_updating_text = 2131492919;

        public static final int common_google_play_services_wear_update_text = 2131492920;

        public static final int common_open_on_phone = 2131492921;

        public static final int common_signin_button_text = 2131492922;

        public static final int common_signin_button_text_long = 2131492923;

        public static final int gcm_fallback_notification_channel_label = 2131492949;

        public static final int status_bar_notification_info_overflow = 2131492990;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558661;

        public static final int TextAppearance_Compat_Notification_Info = 2131558662;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131558664;

        public static final int TextAppearance_Compat_Notification_Time = 2131558667;

        public static final int TextAppearance_Compat_Notification_Title = 2131558669;

        public static final int Widget_Compat_NotificationActionContainer = 2131558787;

        public static final int Widget_Compat_NotificationActionText = 2131558788;
    }

    public static final class styleable {
        public static final int FontFamilyFont_font = 0;

        public static final int FontFamilyFont_fontStyle = 1;

        public static final int FontFamilyFont_fontWeight = 2;

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        public static final int LoadingImageView_circleCrop = 0;

        public static final int LoadingImageView_imageAspectRatio = 1;

        public static final int LoadingImageView_imageAspectRatioAdjust = 2;

        public static final int SignInButton_buttonSize = 0;

        public static final int SignInButton_colorScheme = 1;

        public static final int SignInButton_scopeUris = 2;

        public static final int[] FontFamily = {2130903198, 2130903199, 2130903200, 2130903201, 2130903202, 2130903203};

        public static final int[] FontFamilyFont = {2130903196, 2130903204, 2130903205};

        public static final int[] LoadingImageView = {2130903124, 2130903221, 2130903222};

        public static final int[] SignInButton = {2130903111, 2130903141, 2130903296};
    }
}
