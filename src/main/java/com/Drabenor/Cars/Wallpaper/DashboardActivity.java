/*
 * Base screen for dashboard activities, where subclasses decide whether to hide the action bar and
 * whether to show ads. onCreate either hides the bar or records this class's position in the
 * application's activity list, then attaches a banner and preloads an interstitial. The options
 * menu adds a share action, which is handled before the shared menu handlers.
 */
package com.Drabenor.Cars.Wallpaper;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends AndromoRecyclerActivity {
    private ImageView bannerImage;
    int activityIndex = -1;

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowAds();

    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (this.activityIndex == -1) {
            // Runs only when the bar is shown and no index is set yet. It looks for the entry
            // whose package-prefixed name equals this class's full name, and activityIndex stays
            // -1 when none matches.
            int index;
            String[] activityNames = getActivityClassNames();
            String activityName = getClass().getName();
            String actNamePrefix = getPackageName() + ".";
            int length = activityNames.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    index = -1;
                    break;
                } else if (activityName.equals(actNamePrefix + activityNames[i])) {
                    index = i;
                    break;
                } else {
                    i++;
                }
            }
            this.activityIndex = index;
        }
        if (shouldShowAds()) {
            AdBanner.showBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        }
        // The interstitial is requested on every create, whether or not banner ads are shown.
        AdBanner.loadInterstitial();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        // Share is added in code after inflation, so it appears alongside the inflated items.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            // Share stays in the bar rather than the overflow.
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        super.onDestroy();
        // Releases the image and background drawables before dropping the reference, when one is
        // held.
        if (this.bannerImage != null) {
            this.bannerImage.setImageDrawable(null);
            this.bannerImage.setBackgroundDrawable(null);
            this.bannerImage = null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            startActivity(DeviceSupport.createShareIntent(this));
            return true;
        } else if (MenuActions.handleMenuItem(this, item) || super.onOptionsItemSelected(item)) {
            return true;
        } else {
            return false;
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }
}
