package androidx.recyclerview;

public final class R {
    private R() {}

    public static final class attr {
        public static final int fastScrollEnabled = 2130969014;
        public static final int fastScrollHorizontalThumbDrawable = 2130969015;
        public static final int fastScrollHorizontalTrackDrawable = 2130969016;
        public static final int fastScrollVerticalThumbDrawable = 2130969017;
        public static final int fastScrollVerticalTrackDrawable = 2130969018;
        public static final int layoutManager = 2130969170;
        public static final int recyclerViewStyle = 2130969466;
        public static final int reverseLayout = 2130969471;
        public static final int spanCount = 2130969523;
        public static final int stackFromEnd = 2130969534;

        private attr() {}
    }

    public static final class dimen {
        public static final int fastscroll_default_thickness = 2131165332;
        public static final int fastscroll_margin = 2131165333;
        public static final int fastscroll_minimum_range = 2131165334;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165342;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131165343;
        public static final int item_touch_helper_swipe_escape_velocity = 2131165344;

        private dimen() {}
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131297032;

        private id() {}
    }

    public static final class styleable {
        public static final int[] RecyclerView = {
            android.R.attr.orientation,
            android.R.attr.clipToPadding,
            android.R.attr.descendantFocusability,
            2130969014,
            2130969015,
            2130969016,
            2130969017,
            2130969018,
            2130969170,
            2130969471,
            2130969523,
            2130969534
        };
        public static final int RecyclerView_android_clipToPadding = 1;
        public static final int RecyclerView_android_descendantFocusability = 2;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 3;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
        public static final int RecyclerView_layoutManager = 8;
        public static final int RecyclerView_reverseLayout = 9;
        public static final int RecyclerView_spanCount = 10;
        public static final int RecyclerView_stackFromEnd = 11;

        private styleable() {}
    }
}
