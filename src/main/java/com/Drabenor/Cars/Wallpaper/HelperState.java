package com.Drabenor.Cars.Wallpaper;

/**
 * When InterstitialHelperBase runs its pending action, as getAdState() answers.
 */
final class HelperState {
    /** Before the ad's availability is checked. */
    static final int RUN_BEFORE_CHECK = 0;
    /** Once the ad has been asked for, without waiting for it. */
    static final int RUN_IMMEDIATELY = 1;
    /** When the ad closes, whether it was dismissed or failed. */
    static final int RUN_ON_CLOSE = 2;
    /** Only when the ad is dismissed. */
    static final int RUN_ON_DISMISS = 3;

    private HelperState() {
    }
}
