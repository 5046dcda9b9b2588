package com.dorrelix.photopicker;

/**
 * The photo picker's resources, which the app's resources hold (its numbers are the app's R's).
 */
public final class R {
    public static final class color {
        public static final int colorAccent = com.dh.mengsanguoolex.R.color.colorAccent;
        public static final int black = com.dh.mengsanguoolex.R.color.black;
    }

    public static final class drawable {
        public static final int app_loading_screen = com.dh.mengsanguoolex.R.drawable.app_loading_screen;
    }

    public static final class layout {
        public static final int pick_activity_photo = com.dh.mengsanguoolex.R.layout.pick_activity_photo;
        public static final int pick_item_image = com.dh.mengsanguoolex.R.layout.pick_item_image;
    }

    public static final class id {
        public static final int pick_title = com.dh.mengsanguoolex.R.id.pick_title;
        public static final int pick_back = com.dh.mengsanguoolex.R.id.pick_back;
        public static final int pick_done = com.dh.mengsanguoolex.R.id.pick_done;
        public static final int pick_grid = com.dh.mengsanguoolex.R.id.pick_grid;
        public static final int pick_empty = com.dh.mengsanguoolex.R.id.pick_empty;
        public static final int pick_image = com.dh.mengsanguoolex.R.id.pick_image;
        public static final int pick_check = com.dh.mengsanguoolex.R.id.pick_check;
    }

    private R() {
    }
}
