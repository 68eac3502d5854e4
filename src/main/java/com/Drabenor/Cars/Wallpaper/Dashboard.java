package com.Drabenor.Cars.Wallpaper;

/**
 * The home screen, started by the launcher.
 */
public class Dashboard extends DashboardActivity {
    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowAds() {
        return false;
    }
}
