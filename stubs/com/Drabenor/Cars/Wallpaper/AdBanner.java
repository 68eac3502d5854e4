/*
 * Stand-in for the ad network's banner and interstitial calls. The ad network is not rebuilt
 * here: no banner is ever shown, nothing is fetched, and the interstitial never has an ad, so an
 * action waiting on it runs at once.
 */
package com.Drabenor.Cars.Wallpaper;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {
    static final InterstitialHelperBase interstitialHelper = new NoAdInterstitialHelper();

    private AdBanner() {
    }

    public static void show(Activity activity, LinearLayout adLayout) {
    }

    public static void showBanner(Activity activity, LinearLayout adLayout) {
    }

    public static void load(Activity activity, LinearLayout adLayout, AdConfig.AdSettings settings) {
    }

    public static void loadInterstitial() {
        if (interstitialHelper.canLoad()) {
            interstitialHelper.loadAd();
        }
    }

    /**
     * After an interstitial the next one is loaded.
     */
    public static void onInterstitialDone() {
        loadInterstitial();
    }
}
