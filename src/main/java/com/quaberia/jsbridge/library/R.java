package com.quaberia.jsbridge.library;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131820767;

        private string() {
        }
    }

    public static final class mipmap {
        public static final int ic_image_selected_back = 2131623961;

        private mipmap() {
        }
    }
}
