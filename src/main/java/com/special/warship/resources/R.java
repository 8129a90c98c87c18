package com.special.warship.resources;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int app_icon = 0x7f0800a4;
        public static final int ic_launcher = 0x7f0800e7;

        private drawable() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f07004f;
        public static final int activity_vertical_margin = 0x7f070050;

        private dimen() {}
    }

    public static final class id {
        public static final int action_settings = 0x7f09003c;

        private id() {}
    }

    public static final class layout {
        public static final int activity_main = 0x7f0c001c;

        private layout() {}
    }

    public static final class menu {
        public static final int main = 0x7f0d0000;

        private menu() {}
    }

    public static final class raw {
        public static final int app_whiteicon = 0x7f100000;
        public static final int zhandou = 0x7f100001;

        private raw() {}
    }

    public static final class string {
        public static final int action_settings = 0x7f11001b;
        public static final int app_name = 0x7f110047;
        public static final int default_web_client_id = 0x7f110063;
        public static final int firebase_database_url = 0x7f11008e;
        public static final int ga_trackingId = 0x7f11008f;
        public static final int gcm_defaultSenderId = 0x7f110090;
        public static final int google_api_key = 0x7f110091;
        public static final int google_app_id = 0x7f110092;
        public static final int google_crash_reporting_api_key = 0x7f110093;
        public static final int google_storage_bucket = 0x7f110094;
        public static final int hello_world = 0x7f110095;
        public static final int project_id = 0x7f1100ca;
        public static final int title_activity_other = 0x7f11019f;

        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f120008;
        public static final int Theme_Dialog_Custom = 0x7f120211;
        public static final int Widget_Support_CoordinatorLayout = 0x7f1202ca;

        private style() {}
    }

    public static final class xml {
        public static final int network_security_config = 0x7f140001;
        public static final int provider_paths = 0x7f140002;

        private xml() {}
    }
}
