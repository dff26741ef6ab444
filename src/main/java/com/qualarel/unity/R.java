package com.qualarel.unity;

public final class R {
    private R() {} // Prevent instantiation

    public static final class layout {
        private layout() {} // Prevent instantiation

        public static int native_share_custom_dialog_holder = 0x7f0d00de;
        public static int native_share_grid_element = 0x7f0d00df;
        public static int native_share_grid_view = 0x7f0d00e0;
    }

    public static final class id {
        private id() {} // Prevent instantiation

        public static int native_share_app_icon = 0x7f0a02e2;
        public static int native_share_app_name = 0x7f0a02e3;
        public static int native_share_grid_view_holder = 0x7f0a02e4;
    }

    public static final class style {
        private style() {} // Prevent instantiation

        public static int Theme_NativeShareTransparent = 0x7f1402c3;
    }
}
