package com.telvonix.sdk.gdtad;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int gdt_file_path = 2131165186;

        private xml() {
        }
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] CoordinatorLayout = {
                2131361802, 2131361809
        };
        public static final int[] CoordinatorLayout_Layout = {
                android.R.attr.layout_gravity,
                2131361803, 2131361804, 2131361805,
                2131361806, 2131361807, 2131361808
        };
        public static final int[] FontFamily = {
                2131361794, 2131361795, 2131361796, 2131361797,
                2131361798, 2131361799
        };
        public static final int[] FontFamilyFont = {
                android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle, 2131361793,
                2131361800, 2131361801
        };

        private styleable() {
        }
    }

    public static final class style {
        public static final int DialogAnimationRight = 2131099653;
        public static final int DialogAnimationUp = 2131099654;
        public static final int DialogFullScreen = 2131099655;
        public static final int TPF_SplashTheme = 2131099649;

        public static final int TextAppearance_Compat_Notification = 2131099658;
        public static final int TextAppearance_Compat_Notification_Info = 2131099659;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131099660;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131099661;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131099662;
        public static final int TextAppearance_Compat_Notification_Media = 2131099663;
        public static final int TextAppearance_Compat_Notification_Time = 2131099664;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131099665;
        public static final int TextAppearance_Compat_Notification_Title = 2131099666;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131099667;
        public static final int Widget_Compat_NotificationActionContainer = 2131099668;
        public static final int Widget_Compat_NotificationActionText = 2131099669;
        public static final int Widget_Support_CoordinatorLayout = 2131099670;

        private style() {
        }
    }

    public static final class string {
        public static final int app_name = 2131034112;
        public static final int status_bar_notification_info_overflow = 2131034160;

        private string() {
        }
    }

    public static final class raw {
        public static final int tpf_publicsuffixes = 2130968576;

        private raw() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2130837534;
        public static final int notification_action_tombstone = 2130837535;
        public static final int notification_media_action = 2130837536;
        public static final int notification_media_cancel_action = 2130837537;
        public static final int notification_template_big_media = 2130837538;
        public static final int notification_template_big_media_custom = 2130837539;
        public static final int notification_template_big_media_narrow = 2130837540;
        public static final int notification_template_big_media_narrow_custom = 2130837541;
        public static final int notification_template_custom_big = 2130837542;
        public static final int notification_template_icon_group = 2130837543;
        public static final int notification_template_lines_media = 2130837544;
        public static final int notification_template_media = 2130837545;
        public static final int notification_template_media_custom = 2130837546;
        public static final int notification_template_part_chronometer = 2130837547;
        public static final int notification_template_part_time = 2130837548;

        public static final int tpf_splash = 2130837504;

        private layout() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131689472;
        public static final int min_screen_width_bucket = 2131689473;
        public static final int status_bar_notification_info_maxnum = 2131689474;

        private integer() {
        }
    }

    public static final class id {
        public static final int action0 = 2130771976;
        public static final int action_container = 2130771977;
        public static final int action_divider = 2130771978;
        public static final int action_image = 2130771979;
        public static final int action_text = 2130771980;
        public static final int actions = 2130771981;

        public static final int tpf_splash_img = 2130771974;

        public static final int async = 2130771983;
        public static final int blocking = 2130771984;
        public static final int bottom = 2130771985;
        public static final int cancel_action = 2130771987;
        public static final int chronometer = 2130771991;
        public static final int end = 2130772123;
        public static final int end_padder = 2130772124;
        public static final int forever = 2130772128;
        public static final int icon = 2130772131;
        public static final int icon_group = 2130772132;
        public static final int info = 2130772134;
        public static final int italic = 2130772135;
        public static final int left = 2130772137;
        public static final int line1 = 2130772138;
        public static final int line3 = 2130772139;
        public static final int media_actions = 2130772140;
        public static final int none = 2130772147;
        public static final int normal = 2130772148;
        public static final int notification_background = 2130772149;
        public static final int notification_main_column = 2130772150;
        public static final int notification_main_column_container = 2130772151;
        public static final int right = 2130772154;
        public static final int right_icon = 2130772155;
        public static final int right_side = 2130772156;
        public static final int start = 2130772157;
        public static final int status_bar_latest_event_content = 2130772158;
        public static final int tag_transition_group = 2130772159;
        public static final int text = 2130772160;
        public static final int text2 = 2130772161;
        public static final int time = 2130772162;
        public static final int title = 2130772163;
        public static final int top = 2130772164;

        private id() {
        }
    }

    public static final class drawable {
        public static final int gdt_ic_back = 2131624022;
        public static final int gdt_ic_browse = 2131624023;
        public static final int gdt_ic_download = 2131624024;
        public static final int gdt_ic_enter_fullscreen = 2131624025;
        public static final int gdt_ic_exit_fullscreen = 2131624026;
        public static final int gdt_ic_express_back_to_port = 2131624027;
        public static final int gdt_ic_express_close = 2131624028;
        public static final int gdt_ic_express_enter_fullscreen = 2131624029;
        public static final int gdt_ic_express_pause = 2131624030;
        public static final int gdt_ic_express_play = 2131624031;
        public static final int gdt_ic_express_volume_off = 2131624032;
        public static final int gdt_ic_express_volume_on = 2131624033;
        public static final int gdt_ic_gesture_arrow_down = 2131624034;
        public static final int gdt_ic_gesture_arrow_right = 2131624035;
        public static final int gdt_ic_gesture_hand = 2131624036;
        public static final int gdt_ic_native_back = 2131624037;
        public static final int gdt_ic_native_download = 2131624038;
        public static final int gdt_ic_native_volume_off = 2131624039;
        public static final int gdt_ic_native_volume_on = 2131624040;
        public static final int gdt_ic_pause = 2131624041;
        public static final int gdt_ic_play = 2131624042;
        public static final int gdt_ic_progress_thumb_normal = 2131624043;
        public static final int gdt_ic_replay = 2131624044;
        public static final int gdt_ic_seekbar_background = 2131624045;
        public static final int gdt_ic_seekbar_progress = 2131624046;
        public static final int gdt_ic_video_detail_close = 2131624047;
        public static final int gdt_ic_volume_off = 2131624048;
        public static final int gdt_ic_volume_on = 2131624049;
        public static final int notification_action_background = 2131624050;
        public static final int notification_bg = 2131624051;
        public static final int notification_bg_low = 2131624052;
        public static final int notification_bg_low_normal = 2131624053;
        public static final int notification_bg_low_pressed = 2131624054;
        public static final int notification_bg_normal = 2131624055;
        public static final int notification_bg_normal_pressed = 2131624056;
        public static final int notification_icon_background = 2131624057;
        public static final int notification_template_icon_bg = 2131624058;
        public static final int notification_template_icon_low_bg = 2131624059;
        public static final int notification_tile_bg = 2131624060;
        public static final int notify_panel_notification_icon_bg = 2131624061;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131558412;
        public static final int compat_button_inset_vertical_material = 2131558413;
        public static final int compat_button_padding_horizontal_material = 2131558414;
        public static final int compat_button_padding_vertical_material = 2131558415;
        public static final int compat_control_corner_material = 2131558416;
        public static final int notification_action_icon_size = 2131558417;
        public static final int notification_action_text_size = 2131558418;
        public static final int notification_big_circle_margin = 2131558419;
        public static final int notification_content_margin_start = 2131558420;
        public static final int notification_large_icon_height = 2131558421;
        public static final int notification_large_icon_width = 2131558422;
        public static final int notification_main_column_padding_top = 2131558423;
        public static final int notification_media_narrow_margin = 2131558424;
        public static final int notification_right_icon_size = 2131558425;
        public static final int notification_right_side_padding_top = 2131558426;
        public static final int notification_small_icon_background_padding = 2131558427;
        public static final int notification_small_icon_size_as_large = 2131558428;
        public static final int notification_subtext_size = 2131558429;
        public static final int notification_top_pad = 2131558430;
        public static final int notification_top_pad_large_text = 2131558431;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131492872;
        public static final int notification_icon_bg_color = 2131492873;
        public static final int notification_material_background_media_default_color = 2131492874;
        public static final int primary_text_default_material_dark = 2131492875;

        public static final int ripple_material_light = 2131492877;

        public static final int secondary_text_default_material_dark = 2131492878;
        public static final int secondary_text_default_material_light = 2131492879;

        private color() {
        }
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2131361792;
        public static final int font = 2131361793;
        public static final int fontProviderAuthority = 2131361794;
        public static final int fontProviderCerts = 2131361795;
        public static final int fontProviderFetchStrategy = 2131361796;
        public static final int fontProviderFetchTimeout = 2131361797;
        public static final int fontProviderPackage = 2131361798;
        public static final int fontProviderQuery = 2131361799;
        public static final int fontStyle = 2131361800;
        public static final int fontWeight = 2131361801;
        public static final int keylines = 2131361802;
        public static final int layout_anchor = 2131361803;
        public static final int layout_anchorGravity = 2131361804;
        public static final int layout_behavior = 2131361805;
        public static final int layout_dodgeInsetEdges = 2131361806;
        public static final int layout_insetEdge = 2131361807;
        public static final int layout_keyline = 2131361808;
        public static final int statusBarBackground = 2131361809;

        private attr() {
        }
    }

    public static final class anim {
        public static final int slide_right_in = 2131230720;
        public static final int slide_up = 2131230721;

        private anim() {
        }
    }
}
