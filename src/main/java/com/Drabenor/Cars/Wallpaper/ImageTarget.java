package com.Drabenor.Cars.Wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Where a loaded photo goes: its view, while the view's tag still names the photo's path.
 */
public class ImageTarget {
    private final ImageView view;
    private final String path;

    public ImageTarget(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    void onLoaded(BitmapDrawable drawable) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
