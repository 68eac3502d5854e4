/*
 * Stand-in for the ad network's interstitial: it never loads or has an ad, so showThen runs the
 * pending action at once.
 */
package com.Drabenor.Cars.Wallpaper;

import android.app.Activity;

final class NoAdInterstitialHelper extends InterstitialHelperBase {
    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean isAvailable() {
        return false;
    }

    @Override
    protected int getAdState() {
        return HelperState.RUN_ON_CLOSE;
    }

    @Override
    protected boolean canLoad() {
        return false;
    }

    @Override
    protected boolean canShowAd(Activity activity) {
        return false;
    }

    @Override
    protected void loadAd() {
    }
}
