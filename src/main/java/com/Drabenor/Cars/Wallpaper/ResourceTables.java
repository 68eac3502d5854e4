package com.Drabenor.Cars.Wallpaper;

/**
 * The resource tables that views read their attributes through.
 */
final class ResourceTables {
    private ResourceTables() {
    }

    static final class Styleables {
        /** 0 mode flags, 1 height ratio, 2 ratio view id, 3 width ratio. */
        static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private Styleables() {
        }
    }
}
