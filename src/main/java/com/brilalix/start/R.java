package com.brilalix.start;

import protector.StringDecoder;

public final class R {
    private R() {
    }

    public static final class color {
        static {
            StringDecoder.initClass(color.class, 170);
        }

        public static int black;
        public static int purple_200;
        public static int purple_500;
        public static int purple_700;
        public static int teal_200;
        public static int teal_700;
        public static int white;

        private color() {
        }
    }

    public static final class drawable {
        static {
            StringDecoder.initClass(drawable.class, 286);
        }

        public static int ic_launcher_background;
        public static int ic_launcher_foreground;

        private drawable() {
        }
    }

    public static final class mipmap {
        static {
            StringDecoder.initClass(mipmap.class, 360);
        }

        public static int ic_launcher;
        public static int ic_launcher_round;

        private mipmap() {
        }
    }

    public static final class style {
        static {
            StringDecoder.initClass(style.class, 218);
        }

        public static int Theme_Androidhybirdlib;

        private style() {
        }
    }
}
