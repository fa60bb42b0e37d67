package com.alipay.sdk;

public final class R {
    private R() {}

    public static final class attr {
        private attr() {}

        public static final int alpha = 2130903091;
        public static final int font = 2130903425;
        public static final int fontProviderAuthority = 2130903427;
        public static final int fontProviderCerts = 2130903428;
        public static final int fontProviderFetchStrategy = 2130903430;
        public static final int fontProviderFetchTimeout = 2130903431;
        public static final int fontProviderPackage = 2130903432;
        public static final int fontProviderQuery = 2130903433;
        public static final int fontStyle = 2130903435;
        public static final int fontVariationSettings = 2130903436;
        public static final int fontWeight = 2130903437;
        public static final int ttcIndex = 2130903993;
    }

    public static final class color {
        private color() {}

        public static final int notification_action_color_filter = 2131034329;
        public static final int notification_icon_bg_color = 2131034330;
        public static final int ripple_material_light = 2131034381;
        public static final int secondary_text_default_material_light = 2131034383;
    }

    public static final class dimen {
        private dimen() {}

        public static final int compat_button_inset_horizontal_material = 2131099735;
        public static final int compat_button_inset_vertical_material = 2131099736;
        public static final int compat_button_padding_horizontal_material = 2131099737;
        public static final int compat_button_padding_vertical_material = 2131099738;
        public static final int compat_control_corner_material = 2131099739;
        public static final int compat_notification_large_icon_max_height = 2131099740;
        public static final int compat_notification_large_icon_max_width = 2131099741;
        public static final int notification_action_icon_size = 2131100044;
        public static final int notification_action_text_size = 2131100045;
        public static final int notification_big_circle_margin = 2131100046;
        public static final int notification_content_margin_start = 2131100047;
        public static final int notification_large_icon_height = 2131100048;
        public static final int notification_large_icon_width = 2131100049;
        public static final int notification_main_column_padding_top = 2131100050;
        public static final int notification_media_narrow_margin = 2131100051;
        public static final int notification_right_icon_size = 2131100052;
        public static final int notification_right_side_padding_top = 2131100053;
        public static final int notification_small_icon_background_padding = 2131100054;
        public static final int notification_small_icon_size_as_large = 2131100055;
        public static final int notification_subtext_size = 2131100056;
        public static final int notification_top_pad = 2131100057;
        public static final int notification_top_pad_large_text = 2131100058;
    }

    public static final class drawable {
        private drawable() {}

        public static final int notification_action_background = 2131165505;
        public static final int notification_bg = 2131165506;
        public static final int notification_bg_low = 2131165507;
        public static final int notification_bg_low_normal = 2131165508;
        public static final int notification_bg_low_pressed = 2131165509;
        public static final int notification_bg_normal = 2131165510;
        public static final int notification_bg_normal_pressed = 2131165511;
        public static final int notification_icon_background = 2131165512;
        public static final int notification_template_icon_bg = 2131165514;
        public static final int notification_template_icon_low_bg = 2131165515;
        public static final int notification_tile_bg = 2131165516;
        public static final int notify_panel_notification_icon_bg = 2131165517;
    }

    public static final class id {
        private id() {}

        public static final int action_container = 2131230793;
        public static final int action_divider = 2131230795;
        public static final int action_image = 2131230796;
        public static final int action_text = 2131230802;
        public static final int actions = 2131230803;
        public static final int async = 2131230844;
        public static final int blocking = 2131230856;
        public static final int chronometer = 2131230876;
        public static final int forever = 2131230972;
        public static final int icon = 2131231020;
        public static final int icon_group = 2131231021;
        public static final int info = 2131231026;
        public static final int italic = 2131231032;
        public static final int line1 = 2131231052;
        public static final int line3 = 2131231053;
        public static final int normal = 2131231185;
        public static final int notification_background = 2131231187;
        public static final int notification_main_column = 2131231188;
        public static final int notification_main_column_container = 2131231189;
        public static final int right_icon = 2131231275;
        public static final int right_side = 2131231276;
        public static final int tag_transition_group = 2131231378;
        public static final int tag_unhandled_key_event_manager = 2131231379;
        public static final int tag_unhandled_key_listeners = 2131231380;
        public static final int text = 2131231386;
        public static final int text2 = 2131231387;
        public static final int time = 2131231403;
        public static final int title = 2131231406;
    }

    public static final class integer {
        private integer() {}

        public static final int status_bar_notification_info_maxnum = 2131296283;
    }

    public static final class layout {
        private layout() {}

        public static final int notification_action = 2131427455;
        public static final int notification_action_tombstone = 2131427456;
        public static final int notification_template_custom_big = 2131427457;
        public static final int notification_template_icon_group = 2131427458;
        public static final int notification_template_part_chronometer = 2131427459;
        public static final int notification_template_part_time = 2131427460;
    }

    public static final class string {
        private string() {}

        public static final int status_bar_notification_info_overflow = 2131690099;
    }

    public static final class style {
        private style() {}

        public static final int TextAppearance_Compat_Notification = 2131755378;
        public static final int TextAppearance_Compat_Notification_Info = 2131755379;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755380;
        public static final int TextAppearance_Compat_Notification_Time = 2131755381;
        public static final int TextAppearance_Compat_Notification_Title = 2131755382;
        public static final int Widget_Compat_NotificationActionContainer = 2131755620;
        public static final int Widget_Compat_NotificationActionText = 2131755621;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] ColorStateListItem = {
            16843173,
            16843551,
            16844359,
            2130903091,
            2130903514
        };
        public static final int ColorStateListItem_alpha = 3;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int ColorStateListItem_android_lStar = 2;
        public static final int ColorStateListItem_lStar = 4;
        public static final int[] FontFamily = {
            2130903427,
            2130903428,
            2130903429,
            2130903430,
            2130903431,
            2130903432,
            2130903433,
            2130903434
        };
        public static final int[] FontFamilyFont = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130903425,
            2130903435,
            2130903436,
            2130903437,
            2130903993
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFallbackQuery = 2;
        public static final int FontFamily_fontProviderFetchStrategy = 3;
        public static final int FontFamily_fontProviderFetchTimeout = 4;
        public static final int FontFamily_fontProviderPackage = 5;
        public static final int FontFamily_fontProviderQuery = 6;
        public static final int FontFamily_fontProviderSystemFontFamily = 7;
        public static final int[] GradientColor = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
        };
        public static final int[] GradientColorItem = {
            16843173,
            16844052
        };
        public static final int GradientColorItem_android_color = 0;
        public static final int GradientColorItem_android_offset = 1;
        public static final int GradientColor_android_centerColor = 7;
        public static final int GradientColor_android_centerX = 3;
        public static final int GradientColor_android_centerY = 4;
        public static final int GradientColor_android_endColor = 1;
        public static final int GradientColor_android_endX = 10;
        public static final int GradientColor_android_endY = 11;
        public static final int GradientColor_android_gradientRadius = 5;
        public static final int GradientColor_android_startColor = 0;
        public static final int GradientColor_android_startX = 8;
        public static final int GradientColor_android_startY = 9;
        public static final int GradientColor_android_tileMode = 6;
        public static final int GradientColor_android_type = 2;
    }
}
