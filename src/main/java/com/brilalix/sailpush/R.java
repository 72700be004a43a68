package com.brilalix.sailpush;

import protector.StringDecoder;

public final class R {
    private R() {
    }

    public static final class color {
        static {
            StringDecoder.initClass(color.class, 388);
        }

        public static int sail_notification_color;

        private color() {
        }
    }

    public static final class drawable {
        static {
            StringDecoder.initClass(drawable.class, 273);
        }

        public static int sail_notification_icon;

        private drawable() {
        }
    }

    public static final class string {
        static {
            StringDecoder.initClass(string.class, 248);
        }

        public static int sail_notification_channel;

        private string() {
        }
    }
}
