package com.telvonix.sdk.ysdk;

public final class R {
    private R() {
    }

    public static final class id {

        private id() {
        }
        public static final int iv_close = 2130772136;
        public static final int tpf_splash_img = 2130771974;

        //登录页
        public static final int tv_qq_login = 2130772165;
        public static final int tv_wx_login = 2130772166;

        public static final int pop_window_webview=2130772153;
        public static final int pop_window_close=2130772152;

    }

    public static final class layout {
        private layout() {
        }
        public static final int tpf_ysdk_login = 2130837549;
        public static final int tpf_ysdk_pop_window_web_layout =2130837550;
    }

    public static final class drawable {
        private drawable() {
        }
        public static final int tpf_ysdk_close_icon = 2131624062;
        //登录页
        public static final int tpf_ysdk_login_bg = 2131624063;
        public static final int tpf_ysdk_qq_icon = 2131624064;
        public static final int tpf_ysdk_wx_icon = 2131624065;
    }
    public static final class style {
        private style() {
        }
        public static final int TPF_SplashTheme = 2131099649;
        public static final int TPFTecentDialog = 2131099657;
    }

}
