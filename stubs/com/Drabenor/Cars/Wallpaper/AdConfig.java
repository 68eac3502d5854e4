/*
 * Stand-in for the ad network's placement settings: only the placement that the screens name.
 */
package com.Drabenor.Cars.Wallpaper;

public final class AdConfig {
    private AdConfig() {
    }

    public enum AdSettings {
        CONTENT
    }
}
