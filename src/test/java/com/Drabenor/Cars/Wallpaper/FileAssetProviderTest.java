/*
 * Queries and opens app assets through the content resolver at the FileAssetProvider authority,
 * where the URI path after the authority is the asset path. The tests pin the cursor's column
 * names and their order, the reported size measured against the asset's own length, the MIME type,
 * and the exception message for an asset that does not exist.
 */
package com.Drabenor.Cars.Wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private static final String BASE = "content://com.Drabenor.Cars.Wallpaper.provider.FileAssetProvider/";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void queryReportsTheSizeOfAnAsset() throws Exception {
        try (Cursor cursor = resolver.query(Uri.parse(BASE + "Gallery173605/gallery_0/blue.jpg"), null, null, null, null)) {
            assertArrayEquals(new String[]{"_display_name", "_size", "mime_type", "_data"}, cursor.getColumnNames());
            assertTrue(cursor.moveToFirst());
            assertEquals("blue.jpg", cursor.getString(0));
            try (AssetFileDescriptor asset = RuntimeEnvironment.getApplication().getAssets().openFd("Gallery173605/gallery_0/blue.jpg")) {
                // The expected size comes from openFd on the same asset, so the check holds
                // whatever the file's length is.
                assertEquals(asset.getLength(), cursor.getLong(1));
            }
            assertEquals("image/jpeg", cursor.getString(2));
        }
    }

    @Test
    public void queryLeavesTheSizeOutWhenTheAssetCannotBeOpened() {
        try (Cursor cursor = resolver.query(Uri.parse(BASE + "Gallery173605/gallery_0/missing.jpg"), null, null, null, null)) {
            // When the asset cannot be opened, the _size column is left out entirely rather than
            // filled, so the columns after it each shift one place left.
            assertArrayEquals(new String[]{"_display_name", "mime_type", "_data"}, cursor.getColumnNames());
            assertTrue(cursor.moveToFirst());
            assertEquals("missing.jpg", cursor.getString(0));
        }
    }

    @Test
    public void openingAMissingAssetNamesTheUri() throws Exception {
        Uri uri = Uri.parse(BASE + "Gallery173605/gallery_0/missing.jpg");
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The message must be the fixed prefix followed by the full content URI that was
            // requested.
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
    }
}
