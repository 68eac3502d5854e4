/*
 * Checks the photo index under Robolectric: four thumbnails load as square full-colour bitmaps, a
 * tap starts the viewer at the tapped position, and a long press builds a two-item context menu.
 * It also checks that share sends a provider URI serving the whole asset. openIndex and
 * awaitDrawable serve the viewer and wallpaper tests too. openIndex cancels leftover Glide loads
 * before building the activity, and awaitDrawable only polls, so the view must already be bound.
 */
package com.Drabenor.Cars.Wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.Window;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.Glide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {

    /**
     * Setup, visibility, then one drain of the main looper, so work posted during start-up has run
     * before the caller reads the recycler.
     */
    static Gallery173605 openIndex() {
        cancelEarlierLoads();
        Gallery173605 activity = Robolectric.buildActivity(Gallery173605.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Glide outlives each test. A load whose result an earlier test left on the main looper, which
     * Robolectric empties between tests, never finishes, and a new load of that photo would wait
     * on it; cancelling them lets this test's loads start afresh.
     */
    static void cancelEarlierLoads() {
        Glide.with(RuntimeEnvironment.getApplication()).onDestroy();
    }

    /** Waits for Glide, which decodes on its own threads and posts to the main looper. */
    static void awaitDrawable(ImageView view) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about five seconds; each round drains the main looper so a
        // result Glide posted is delivered, and the loop stops once a drawable is set.
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails on timeout, with the drawable still null, or when what was set is not a decoded
        // bitmap.
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void showsOneSquareThumbnailPerPhoto() throws Exception {
        Gallery173605 activity = openIndex();
        RecyclerView recycler = activity.recycler;
        assertEquals(4, recycler.getChildCount());
        for (int i = 0; i < 4; i++) {
            ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
            awaitDrawable(thumbnail);
            assertNull(thumbnail.getTag());
            assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
            // GlideConfiguration, registered in the manifest, asks for full colour.
            assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getConfig());
        }
        // A second binding finds the photo in the memory cache.
        assertNotNull(AdHelper.getInstance(activity).load("Gallery173605/gallery_0/red.jpg", null));
    }

    @Test
    public void tapOpensTheViewerAtThatPhotoWithNoAdInTheWay() {
        Gallery173605 activity = openIndex();
        // The second row is tapped; the very next started activity must be the viewer, so nothing
        // is started ahead of it.
        activity.recycler.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery173605_Content.class.getName(), started.getComponent().getClassName());
        // The default -1 makes a missing extra fail.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void longPressOffersWallpaperAndShare() {
        Gallery173605 activity = openIndex();
        RecyclerView.ViewHolder holder = activity.recycler.findViewHolderForAdapterPosition(2);
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        ((Gallery173605.PhotoAdapter.PhotoViewHolder) holder).onCreateContextMenu(menu, holder.itemView, null);
        // Group 1, the group WallpaperTest uses to set the wallpaper, comes first, then Share in
        // group 3, whose item id carries the adapter position, 2 here.
        assertEquals(2, menu.size());
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals(3, menu.getItem(1).getGroupId());
        assertEquals(2, menu.getItem(1).getItemId());
        assertEquals("Share", menu.getItem(1).getTitle().toString());
    }

    @Test
    public void shareSendsTheAssetUriThatTheProviderServes() throws Exception {
        Gallery173605 activity = openIndex();
        // Built as the long-press menu would build it: id 1 names the second photo, green.jpg, and
        // group 3 picks share.
        RoboMenuItem share = new RoboMenuItem(1);
        share.setGroupId(3);
        assertTrue(activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.Drabenor.Cars.Wallpaper.provider.FileAssetProvider/Gallery173605/gallery_0/green.jpg", uri.toString());

        ContentResolver resolver = activity.getContentResolver();
        assertEquals("image/jpeg", resolver.getType(uri));
        // Equal lengths show the provider serves the whole asset; try-with-resources closes both
        // descriptors.
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
                AssetFileDescriptor asset = activity.getAssets().openFd("Gallery173605/gallery_0/green.jpg")) {
            assertEquals(asset.getLength(), fd.getLength());
        }
    }
}
