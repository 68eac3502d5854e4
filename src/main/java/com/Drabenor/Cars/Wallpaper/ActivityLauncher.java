package com.Drabenor.Cars.Wallpaper;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen behind the interstitial: the screen starts once the ad is done, or at once when
 * there is none.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(final Activity activity, final Intent intent) {
        AdBanner.interstitialHelper.showThen(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
