/*
 * Checks setting a photo as wallpaper from the index's context menu and the viewer's menu, guarded
 * by the external-storage write permission. MediaStoreDouble stands under the media store
 * authority so a saved copy can register its path, and the chooser's intent points at the row id
 * it got back. With the permission, the copy is saved under Pictures/Race Cars Wallpaper and an
 * attach chooser is offered. Without it, a request or rationale comes first. If no app takes the
 * image the system picker starts, and if nothing resolves the wallpaper is set directly.
 */
package com.Drabenor.Cars.Wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Window;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so each test registers a fresh provider with an empty
     * path list.
     */
    private final MediaStoreDouble mediaStore = Robolectric.setupContentProvider(MediaStoreDouble.class, MediaStore.AUTHORITY);

    private static File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Race Cars Wallpaper/" + name);
    }

    /**
     * Group 1 marks the set-wallpaper item and the item id carries the photo's position, as the
     * index's long-press menu builds them.
     */
    private static boolean setFromIndex(Gallery173605 activity, int position) {
        RoboMenuItem item = new RoboMenuItem(position);
        item.setGroupId(1);
        return activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
    }

    private static Gallery173605_Content openViewer(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery173605_Content.class).putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery173605_Content.class, intent).setup().get();
    }

    private void assertChooserOffers(Activity activity, String savedName) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + mediaStore.paths.size(), attach.getDataString());
        assertEquals(saved(savedName).getAbsolutePath(), mediaStore.paths.get(mediaStore.paths.size() - 1));
        assertTrue(saved(savedName).length() > 0);
    }

    private static void assertOnlyPermissionRequested(Activity activity) {
        // Robolectric records a permission request as a started activity with this action; the
        // null after it shows that nothing else was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void indexSavesUniqueCopiesAndOffersTheChooser() {
        shadowOf(application).grantPermissions(STORAGE);
        Gallery173605 activity = PhotoIndexTest.openIndex();

        assertTrue(setFromIndex(activity, 1));
        assertChooserOffers(activity, "wallpaper.jpg");

        // Setting the same photo again saves under wallpaper1.jpg, registered as row 2.
        assertTrue(setFromIndex(activity, 1));
        assertChooserOffers(activity, "wallpaper1.jpg");
    }

    @Test
    public void viewerSetsTheCurrentPhotoOnceThePermissionIsGranted() {
        Gallery173605_Content activity = openViewer(1);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        // The viewer asks with request code 2, which the result below must carry.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertOnlyPermissionRequested(activity);

        shadowOf(application).grantPermissions(STORAGE);
        // Delivering a grant by hand with that code resumes the pending set for the viewer's
        // current photo.
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertChooserOffers(activity, "wallpaper.jpg");
    }

    @Test
    public void aRefusedPermissionDoesNothing() {
        Gallery173605 activity = PhotoIndexTest.openIndex();
        assertTrue(setFromIndex(activity, 0));
        // A denial starts nothing after the request, and no copy is saved.
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertOnlyPermissionRequested(activity);
        assertFalse(saved("wallpaper.jpg").exists());
    }

    @Test
    public void theRationaleComesFirstAndItsNegativeButtonEndsTheFlow() {
        // With a rationale due, a dialog shows before any permission is requested.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery173605 activity = PhotoIndexTest.openIndex();
        assertTrue(setFromIndex(activity, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(activity).getLastRequestedPermission());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Draining the looper lets the negative button's handler run; still no request follows and
        // nothing is started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withNoAppForTheImageTheSystemPickerIsOffered() {
        shadowOf(application).grantPermissions(STORAGE);
        // With activity checking on, only intents some registered activity resolves can start, and
        // just the SET_WALLPAPER picker is registered.
        shadowOf(application).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Gallery173605 activity = PhotoIndexTest.openIndex();

        assertTrue(setFromIndex(activity, 2));
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void withNoAppAtAllTheWallpaperIsSetDirectlyAndOnlyThatChangeIsToasted() {
        shadowOf(application).grantPermissions(STORAGE);
        shadowOf(application).checkActivities(true);
        Gallery173605_Content activity = openViewer(2);

        // A wallpaper change the viewer didn't cause shows no toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        // With nothing to start, the photo becomes the system wallpaper through WallpaperManager.
        assertNotNull(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

        // A further change broadcast adds no toast, so only the first change after setting is
        // reported.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
