/*
 * Checks the photo viewer, opened by an intent carrying index_position. It covers the page shown
 * first, its theme, texts, long-press dialog and up button, then the restriction check. It also
 * covers the captions toggle across pages and recreation, and sharing through a copy in the files
 * directory, including a copy that can't be written. viewer cancels leftover Glide loads as
 * openIndex does. page reads a view through the pager adapter's reference to that page's fragment,
 * so only pages the pager has already created can be read.
 */
package com.Drabenor.Cars.Wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /**
     * Returns the controller rather than the activity so a test can recreate it; the main looper
     * is drained before any page is read.
     */
    private static ActivityController<Gallery173605_Content> viewer(int index) {
        PhotoIndexTest.cancelEarlierLoads();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery173605_Content.class).putExtra("index_position", index);
        ActivityController<Gallery173605_Content> controller = Robolectric.buildActivity(Gallery173605_Content.class, intent).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View page(Gallery173605_Content activity, int position) {
        return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static TextView caption(Gallery173605_Content activity, int position) {
        return (TextView) page(activity, position).findViewById(R.id.caption);
    }

    @Test
    public void opensAtThePhotoWithItsTitleCaptionPinnedThemeAndUp() throws Exception {
        Gallery173605_Content activity = viewer(2).get();
        assertFalse(activity.isFinishing());
        // The pager opens at the index the intent carried, and that page's title and caption are
        // bound.
        assertEquals(2, activity.photoPager.getCurrentItem());
        assertEquals(R.style.DetailOverrides_PinnedNoImage, activity.getThemeResId());
        assertEquals("Blue", ((TextView) page(activity, 2).findViewById(R.id.title)).getText().toString());
        assertEquals("A blue placeholder photo.", caption(activity, 2).getText().toString());
        assertEquals(View.VISIBLE, caption(activity, 2).getVisibility());
        ImageView photo = (ImageView) page(activity, 2).findViewById(R.id.photo);
        PhotoIndexTest.awaitDrawable(photo);

        // A long press on the photo opens an AlertDialog with two entries.
        photo.performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals(2, menu.getListView().getAdapter().getCount());

        ActionBar actionBar = activity.getSupportActionBar();
        // Up shows in the action bar, and selecting android.R.id.home finishes the viewer.
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAccessCheckAllowsOnlyTheUnrestricted() {
        Gallery173605_Content activity = viewer(0).get();
        AndromoActivity.RestrictionChecker checker = new AndromoActivity.RestrictionChecker();
        // Only the none level passes; subscribers is refused.
        assertTrue(checker.isAllowed(activity, "none"));
        assertFalse(checker.isAllowed(activity, "subscribers"));
    }

    @Test
    public void captionsToggleAnimateOnlyTheCurrentPageAndSurviveRecreation() {
        ActivityController<Gallery173605_Content> controller = viewer(1);
        Gallery173605_Content activity = controller.get();
        // Toggling hides the captions of every page created so far, 0 to 2, but only the current
        // page, 1, gets an animation; its neighbours change without one.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        assertEquals(View.GONE, caption(activity, 1).getVisibility());
        assertNotNull(caption(activity, 1).getAnimation());
        for (int other : new int[]{0, 2}) {
            assertEquals(View.GONE, caption(activity, other).getVisibility());
            assertNull(caption(activity, other).getAnimation());
        }
        // Moving to page 3 without smooth scrolling and draining the looper creates that page; it
        // comes up hidden, so the setting also applies to pages made later.
        activity.photoPager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, caption(activity, 3).getVisibility());

        // After recreation the pager is still at page 3 and captions are still hidden; a second
        // toggle then shows them again.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, activity.photoPager.getCurrentItem());
        assertEquals(View.GONE, caption(activity, 3).getVisibility());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, caption(activity, 3).getVisibility());
    }

    @Test
    public void shareCopiesThePhotoAndGrantsReadingItsUri() throws Exception {
        Gallery173605_Content activity = viewer(3).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent grants read access to its URI, so the receiving app can open it.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.Drabenor.Cars.Wallpaper.provider", uri.getAuthority());
        // The last segment is digits followed by .jpg, and a file of that name exists in the files
        // directory, so what is shared is a copy kept there.
        assertTrue(uri.getLastPathSegment().matches("\\d+\\.jpg"));
        assertTrue(new File(activity.getFilesDir(), uri.getLastPathSegment()).isFile());
        // Counts bytes one read at a time through the content resolver; the total must equal the
        // length of yellow.jpg, the asset at index 3.
        long shared = 0;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            while (in.read() != -1) {
                shared++;
            }
        }
        try (AssetFileDescriptor asset = activity.getAssets().openFd("Gallery173605/gallery_0/yellow.jpg")) {
            assertEquals(asset.getLength(), shared);
        }

        // Where the copy can't be written, share starts nothing and the viewer stays open.
        File files = activity.getFilesDir();
        for (File copy : files.listFiles()) {
            assertTrue(copy.delete());
        }
        // The directory is emptied first because File.delete fails on a non-empty directory; a
        // plain file at the same path then makes writing the copy fail.
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
