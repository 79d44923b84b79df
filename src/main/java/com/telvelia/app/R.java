package com.telvelia.app;

/**
 * Android resource id shim.
 */
public final class R {
    private R() {}

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 0x7f0a0000;
    }
}
