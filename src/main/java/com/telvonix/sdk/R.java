package com.telvonix.sdk;

public final class R {

    private R(){}

    public static final class layout {
        public static final int tpf_splash = 2130837504;
        private layout() {}
    }

    public static final class id {
        public static final int tpf_splash_img = 2130771974;
        private id() { }
    }

    public static final class style {
        public static final int TPF_SplashTheme = 2131099649;
        private style() { }
    }

    public static final class raw {
        public static final int tpf_publicsuffixes = 2130968576;
        private raw() { }
    }
}
