package com.Drabenor.Cars.Wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

public final class DeviceSupport {
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=";

    private DeviceSupport() {
    }

    /**
     * True where this device has no wallpaper, or its user may not change it.
     */
    public static boolean isWallpaperUnsupported() {
        WallpaperManager manager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        return manager == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !(manager.isWallpaperSupported() && manager.isSetWallpaperAllowed()));
    }

    /**
     * A chooser sharing the app's name and its store link as text.
     */
    public static Intent createShareIntent(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, appName + " " + STORE_LINK + activity.getPackageName());
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }
}
