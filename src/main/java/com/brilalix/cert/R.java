package com.brilalix.cert;

import decoder.StringDecoder;

public final class R {
    private R() {}

    public final static class color {
        public static int white;
        public static int black;

        static {
            StringDecoder.loadConstants(color.class, 409);
        }

        private color() {}
    }

    public final static class drawable {
        public static int ic_launcher_background;
        public static int ic_launcher_foreground;

        static {
            StringDecoder.loadConstants(drawable.class, 370);
        }

        private drawable() {}
    }

    public final static class id {
        public static int recyclerView;
        public static int textTitle;
        public static int textBody;

        static {
            StringDecoder.loadConstants(id.class, 379);
        }

        private id() {}
    }

    public final static class layout {
        public static int activity_main;
        public static int activity_retrofit;
        public static int item_post;

        static {
            StringDecoder.loadConstants(layout.class, 232);
        }

        private layout() {}
    }

    public final static class mipmap {
        public static int ic_launcher;
        public static int ic_launcher_round;

        static {
            StringDecoder.loadConstants(mipmap.class, 380);
        }

        private mipmap() {}
    }

    public final static class string {
        public static int parse_host_is_null;
        public static int unknown_error;

        static {
            StringDecoder.loadConstants(string.class, 404);
        }

        private string() {}
    }

    public final static class style {
        public static int Theme_ApplicationDemo;
        public static int Base_Theme_ApplicationDemo;

        static {
            StringDecoder.loadConstants(style.class, 283);
        }

        private style() {}
    }

    public final static class xml {
        public static int backup_rules;
        public static int data_extraction_rules;

        static {
            StringDecoder.loadConstants(xml.class, 374);
        }

        private xml() {}
    }
}
