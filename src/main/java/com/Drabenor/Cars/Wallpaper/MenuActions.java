package com.Drabenor.Cars.Wallpaper;

import android.app.Activity;
import android.view.MenuItem;

/**
 * The menu items that every screen shares, and the screen's place in the app's screen list.
 */
public final class MenuActions {
    private MenuActions() {
    }

    /**
     * The position of the activity's class in its activity-class list, or -1.
     */
    public static int loadIndex(Activity activity) {
        String[] activityNames = ((AndromoActivity) activity).getActivityClassNames();
        String activityName = activity.getClass().getName();
        for (int i = 0; i < activityNames.length; i++) {
            if (activityName.equals(activity.getPackageName() + "." + activityNames[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Up finishes the screen; other items are left to the caller.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
