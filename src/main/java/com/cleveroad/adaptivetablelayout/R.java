package com.cleveroad.adaptivetablelayout;

public final class R {

    public static final class attr {
        public static int cellMargin = 0x7f0400f6;
        public static int dragAndDropEnabled = 0x7f0401eb;
        public static int extraHeight = 0x7f040246;
        public static int fixedHeaders = 0x7f04025a;
        public static int solidRowHeaders = 0x7f0404e8;

        private attr() {}
    }

    public static final class color {
        public static int shadow_end = 0x7f0603be;
        public static int shadow_start = 0x7f0603bf;

        private color() {}
    }

    public static final class drawable {
        public static int shadow_bottom = 0x7f08029a;
        public static int shadow_left = 0x7f08029b;
        public static int shadow_right = 0x7f08029c;
        public static int shadow_top = 0x7f08029d;

        private drawable() {}
    }

    public static final class id {
        public static int tag_view_holder = 0x7f0a0633;

        private id() {}
    }

    public static final class styleable {
        public static int[] AdaptiveTableLayout = {
                0x7f0400f6, 0x7f0401eb, 0x7f040246, 0x7f04025a, 0x7f0404e8
        };
        public static int AdaptiveTableLayout_cellMargin = 0;
        public static int AdaptiveTableLayout_dragAndDropEnabled = 1;
        public static int AdaptiveTableLayout_extraHeight = 2;
        public static int AdaptiveTableLayout_fixedHeaders = 3;
        public static int AdaptiveTableLayout_solidRowHeaders = 4;

        private styleable() {}
    }

    private R() {}
}
