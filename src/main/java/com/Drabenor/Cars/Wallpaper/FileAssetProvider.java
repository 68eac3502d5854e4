/*
 * Content provider exposing files bundled in the app's assets, addressed by the URI path without
 * its leading slash. Both open methods return a descriptor from AssetManager.openFd and turn any
 * IOException into a FileNotFoundException with a localized message. query reports a single row
 * describing the file, and type lookups answer image/jpeg. Writes are not supported: insert
 * returns null, and delete and update report zero rows.
 */
package com.Drabenor.Cars.Wallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    private static String buildOpenError(Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // For the path /images/car.jpg the asset name is images/car.jpg.
        String assetName = uri.getPath().substring(1);
        if (assetName == null) {
            throw new FileNotFoundException(buildOpenError(uri));
        }
        try {
            return this.assetManager.openFd(assetName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenError(uri));
        }
    }

    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetName = uri.getPath().substring(1);
        if (assetName == null) {
            throw new FileNotFoundException(buildOpenError(uri));
        }
        try {
            return this.assetManager.openFd(assetName);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenError(uri));
        }
    }

    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long length = 0;
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                // openFd works only for assets stored uncompressed, so a compressed or missing
                // asset leaves length at 0.
                AssetFileDescriptor afd = this.assetManager.openFd(path);
                if (afd != null) {
                    length = afd.getLength();
                    try {
                        afd.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e2) {
            }
        }
        // A zero length drops the _size column, leaving three columns instead of four;
        // _display_name and _data both carry the last path segment, such as car.jpg.
        MatrixCursor cursor = new MatrixCursor(length == 0 ? new String[]{"_display_name", "mime_type", "_data"} : new String[]{"_display_name", "_size", "mime_type", "_data"});
        Object[] rowWithSize = new Object[4];
        rowWithSize[0] = uri.getLastPathSegment();
        rowWithSize[1] = length;
        rowWithSize[2] = "image/jpeg";
        rowWithSize[3] = uri.getLastPathSegment();
        cursor.addRow(length == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : rowWithSize);
        return cursor;
    }

    public String getType(Uri uri) {
        // Every URI is reported as JPEG regardless of the asset's actual content.
        return "image/jpeg";
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
