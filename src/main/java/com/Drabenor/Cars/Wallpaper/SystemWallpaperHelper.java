package com.Drabenor.Cars.Wallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * What the system offers for setting a wallpaper: an app that takes an image through
 * ACTION_ATTACH_DATA, and the system's own wallpaper picker as the fallback.
 */
public final class SystemWallpaperHelper {
    private SystemWallpaperHelper() {
    }

    public static boolean hasChooser() {
        Intent attach = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return isResolvable(attach);
    }

    public static boolean hasFallback() {
        return isResolvable(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isResolvable(Intent intent) {
        return intent.resolveActivity(AndromoApplication.getInstance().getPackageManager()) != null;
    }
}
