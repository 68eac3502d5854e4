/*
 * Drives the home screen under Robolectric with native graphics, so drawing the window into a
 * bitmap produces real pixels. One test finds the launcher activity through the package manager,
 * checks that the recycler holds one "Wallpapers" entry, and checks that a tap starts
 * Gallery173605. Another covers Dashboard's action bar, its screen index, the share chooser and
 * Up. The last checks how ColumnGridLayoutManager picks a column count from the list width on an
 * xlarge mdpi screen.
 */
package com.Drabenor.Cars.Wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

    /** Starts the manifest's launcher as the system would, and saves a picture of its screen. */
    @Test
    public void launcherListsTheScreensAndOpensOne() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Exactly one activity in this package must answer MAIN with the LAUNCHER category;
        // otherwise there is no single launcher to start.
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, main).setup().visible().get();
        // Idling the main looper runs the work posted to the main thread before the screen is
        // drawn and the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        savePicture(activity, "home-screen.png");

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
        assertTrue(list instanceof DetachingRecyclerView);
        assertTrue(list.getLayoutManager() instanceof ColumnGridLayoutManager);
        assertEquals(1, list.getChildCount());
        TextView entry = (TextView) list.getChildAt(0);
        assertEquals("Wallpapers", entry.getText().toString());

        // The tap has to start the activity during the click itself, with no ad holding it back,
        // for getNextStartedActivity to return it.
        entry.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery173605.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void menuSharesTheAppAndUpFinishes() {
        Dashboard activity = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertTrue(activity.getSupportActionBar().isShowing());
        // activityIndex must equal the screen's position in its activity-class list, as
        // MenuActions.loadIndex computes it.
        assertEquals(MenuActions.loadIndex(activity), activity.activityIndex);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // R.string.app_name resolves to "Cars Wallpaper" here, so the text is that name, a space,
        // the store link and the package name.
        assertEquals("Cars Wallpaper https://play.google.com/store/apps/details?id=com.Drabenor.Cars.Wallpaper", share.getStringExtra(Intent.EXTRA_TEXT));

        MenuItem other = new RoboMenuItem(R.id.captions);
        // handleMenuItem acts only on Up, so any other id, such as captions, is left to the caller
        // and returns false.
        assertFalse(MenuActions.handleMenuItem(activity, other));
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    /** On a tablet the column count whose width comes closest to the screen split into the requested columns wins. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-xlarge-mdpi")
    public void tabletColumnsFollowTheListWidth() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        list.setLayoutManager(manager);
        // The screen is 1280 px wide at mdpi, so three requested columns are about 427 px each; a
        // 2560 px list holds six of those, so attaching gives a span count of 6.
        list.layout(0, 0, 2560, 100);
        manager.onAttachedToWindow(list);
        assertEquals(6, manager.getSpanCount());
        list.layout(0, 0, 1280, 100);
        // At 1280 px the list matches the screen width, and 1280 / 427 gives back the requested 3.
        assertEquals(3, manager.computeSpanCount(3));
    }

    static void savePicture(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The picture goes to the directory named by the buildDir system property, or to a
        // relative target directory when that property is unset; FileOutputStream does not create
        // the directory.
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("buildDir", "target"), name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
