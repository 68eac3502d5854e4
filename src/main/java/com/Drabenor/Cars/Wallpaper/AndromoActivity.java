package com.Drabenor.Cars.Wallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate applies getThemeResId() and finishes a screen whose access
 * check fails; a screen lays itself out through setupViews() or setupActivity().
 */
public abstract class AndromoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        if (!isAccessAllowed()) {
            finish();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isDetailActivity()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadAds();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuActions.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    protected void setupActivity() {
        setupViews();
    }

    protected void setupViews() {
        setLayout();
        setTitle(getActivityTitle());
        initAdLayout();
    }

    protected void setLayout() {
        setContentLayout();
    }

    protected void setContentLayout() {
    }

    public void initAdLayout() {
    }

    public void reloadAds() {
    }

    protected String getActivityTitle() {
        return String.valueOf(getTitle());
    }

    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    public String[] getActivityClassNames() {
        return getActivityClasses();
    }

    protected String getScreenName() {
        return getActivityTitle();
    }

    protected String getActivityType() {
        return getClass().getSimpleName();
    }

    protected boolean shouldShowAds() {
        return true;
    }

    protected boolean shouldShowRateDialog() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isAccessAllowed() {
        return true;
    }

    /**
     * The app theme, or on a detail screen the unpinned detail override.
     */
    public int getThemeResId() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    /**
     * Answers whether the rate dialog is due under the given mode; "none" never shows it.
     */
    public static class RateDialogHelper {
        public boolean shouldShow(Activity activity, String mode) {
            return !"none".equals(mode);
        }
    }

    /**
     * A screen's restriction check: "none" means no restriction, and any other restriction is
     * not met on this device, so the screen stays closed.
     */
    public static class RestrictionChecker {
        public boolean isAllowed(Activity activity, String restriction) {
            return "none".equals(restriction);
        }
    }
}
