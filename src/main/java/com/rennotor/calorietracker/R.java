package com.rennotor.calorietracker;

public final class R {
    private R() {
    }

    public static final class layout {
        public static int activity_main = 0x7f0b001c;

        private layout() {
        }
    }

    public static final class id {
        public static int titleText = 0x7f0801ed;
        public static int statusText = 0x7f0801c4;
        public static int previewView = 0x7f080179;
        public static int saveButton = 0x7f080188;
        public static int actionRow = 0x7f080032;
        public static int savedHeading = 0x7f08018b;
        public static int entriesContainer = 0x7f0800bb;
        public static int manualLookupButton = 0x7f080102;
        public static int manualBarcodeInput = 0x7f080101;
        public static int manualLookupPanel = 0x7f080103;
        public static int scanAgainButton = 0x7f08018e;

        private id() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_foreground = 0x7f0700a7;
        public static int panel_background = 0x7f0700fa;
        public static int preview_background = 0x7f0700fb;

        private drawable() {
        }
    }

    public static final class string {
        public static int app_name = 0x7f0e001c;
        public static int camera_permission_needed = 0x7f0e002a;

        private string() {
        }
    }

    public static final class color {
        public static int brand_ink = 0x7f050022;
        public static int brand_green = 0x7f050021;
        public static int miss_red = 0x7f05036e;
        public static int surface = 0x7f0503b6;
        public static int surface_panel = 0x7f0503b7;

        private color() {
        }
    }

    public static final class style {
        public static int Theme_CalorieTracker = 0x7f0f0265;

        private style() {
        }
    }
}
