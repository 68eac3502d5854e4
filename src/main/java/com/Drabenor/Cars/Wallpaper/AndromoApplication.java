package com.Drabenor.Cars.Wallpaper;

import android.app.Application;

/**
 * The app's Application; getInstance() gives code without a Context of its own the app context.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
