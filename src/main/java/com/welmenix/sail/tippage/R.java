package com.welmenix.sail.tippage;

import decoder.StringDecoder;

public final class R {

    private R() {
    }

    public static final class attr {
        static {StringDecoder.initFields(attr.class, 177);}

        public static int pagePaddingSize;
        public static int enableZooming;
        public static int minZoom;
        public static int maxZoom;
        public static int pagePaddingColor;

        private attr() {
        }
    }

    public static final class drawable {
        static {StringDecoder.initFields(drawable.class, 193);}

        public static int default_scroll_handle_bottom;
        public static int default_scroll_handle_left;
        public static int default_scroll_handle_right;
        public static int default_scroll_handle_top;

        private drawable() {
        }
    }

    public static final class styleable {

        static {
            StringDecoder.initFields(styleable.class, 277);
        }

        public static int SailTipPageView_enableZooming;
        public static int[] SailTipPageView;
        public static int SailTipPageView_maxZoom;
        public static int SailTipPageView_minZoom;
        public static int SailTipPageView_pagePaddingColor;
        public static int SailTipPageView_pagePaddingSize;

        static {
            SailTipPageView = new int[]{
                    2130903471, 2130903856, 2130903866, 2130903945,
                    2130903946
            };
        }

        private styleable() {
        }
    }

}
