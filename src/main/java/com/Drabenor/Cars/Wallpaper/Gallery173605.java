/*
 * Shows the photos listed in a string-array resource as thumbnails loaded from bundled assets,
 * opens a detail screen when one is tapped, and offers a long-press menu to set a photo as
 * wallpaper or share it. Setting a wallpaper first checks the external-storage write permission,
 * carrying the chosen photo across the request in pendingRequestCode and pendingPosition. Once the
 * permission is granted, setAsWallpaper either streams the asset straight into WallpaperManager or
 * copies it to public storage, resolves a MediaStore uri for the copy and offers it to a "set as"
 * chooser. A direct set raises wallpaperPending, which the receiver registered in onCreate and
 * unregistered in onDestroy turns into a success toast.
 */
package com.Drabenor.Cars.Wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery173605 extends AndromoActivity implements PhotoClickListener {
    /**
     * Computed once when the class loads and shared by every instance; it gates the wallpaper menu
     * item and both wallpaper paths.
     */
    private static boolean wallpaperEnabled = !DeviceSupport.isWallpaperUnsupported();
    /**
     * Together with wallpaperEnabled this decides whether a holder registers for a context menu at
     * all.
     */
    private static boolean shareEnabled = true;
    private static AndromoActivity.RateDialogHelper helper = new AndromoActivity.RateDialogHelper();
    PhotoAdapter adapter;
    protected RecyclerView recycler;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before any permission request; the rationale dialog uses it as the request code,
     * and onRequestPermissionsResult acts only on 2.
     */
    int pendingRequestCode;
    /**
     * Adapter position of the long-pressed photo, kept so the wallpaper can still be set after the
     * permission result arrives.
     */
    private int pendingPosition;
    /**
     * -1 marks the index as not yet loaded; onCreate fills it only while it still holds -1.
     */
    int currentIndex = -1;
    private int pendingIndex = -1;
    /**
     * True from just before a direct setStream until the change broadcast arrives or the stream
     * fails, so only wallpapers set directly by this screen produce a toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Both values are derived from the display size in onCreate; the width becomes the square
     * thumbnail size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * 1 picks a grid with spacing; 0 or any other value falls back to a vertical list.
     */
    private int layoutType = 1;

    private Uri saveImageFile(int index, boolean suggestedNamePrefixedWithWallpaper) {
        File filesDir;
        Uri uri;
        String uriString = this.getPhotoPath(index);
        File file = null;
        if(uriString == "") return null;
        Uri assetUri = Uri.parse(uriString);
        if(assetUri == null) return null;
        String fileNameWithExtension = assetUri.getLastPathSegment();
        // The extension keeps its dot and is taken from the last one, so "a.b.jpg" gives ".jpg".
        String extension = fileNameWithExtension.substring(fileNameWithExtension.lastIndexOf("."));
        String suggestedName = fileNameWithExtension;
        if(suggestedNamePrefixedWithWallpaper) {
            if(fileNameWithExtension == null || "".equals(fileNameWithExtension)) {
                suggestedName = "wallpaper";
                extension = ".jpg";
            } else {
                suggestedName = "wallpaper";
                extension = fileNameWithExtension.substring(fileNameWithExtension.lastIndexOf("."));
            }
        } else if(fileNameWithExtension == null || "".equals(fileNameWithExtension)) {
            suggestedName = "image";
            extension = ".jpg";
        }
        // From API 8 the system's public pictures folder is used; older builds assemble the same
        // location by hand.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            filesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Race Cars Wallpaper");
        } else {
            filesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Race Cars Wallpaper");
        }
        // mkdirs also creates any missing parent folders.
        if(!filesDir.exists()) {
            filesDir.mkdirs();
        }
        String absolutePath = filesDir.getAbsolutePath();
        if(absolutePath != null) {
            absolutePath = uniqueFileUri(absolutePath, suggestedName, extension);
        }
        if(absolutePath != null) {
            uri = Uri.parse(absolutePath);
            if(uri != null) {
                file = new File(uri.getPath());
            }
        } else {
            uri = null;
        }
        // An IOException from the copy is printed and swallowed, and the uri is returned whether
        // or not the copy finished.
        if(file != null) {
            try {
                copyAsset(getResources().getAssets().openFd(uriString), file);
                // The scan request lets the media store index the new file, which
                // findOrInsertMediaUri then looks up by path.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        return uri;
    }

    /**
     * Looks for the MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content uri with the row id appended. If no row exists but the file does, a row
     * holding only the path is inserted and its uri returned; otherwise null. The cursor is closed
     * in finally on every return path.
     */
    private static Uri findOrInsertMediaUri(Context context, File imageFile) {
        String absolutePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
        try {
            if(cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if(imageFile.exists()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                return null;
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    private static String uniqueFileUri(String path, String name, String extension) {
        String fileNameWithExtension = name + extension;
        File file = new File(path, fileNameWithExtension);
        int index = 0;
        while(file.exists()) {
            fileNameWithExtension = name + ++index + extension;
            file = new File(path, fileNameWithExtension);
        }
        return "file://" + path + File.separator + fileNameWithExtension;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. A failure is printed and rethrown to
     * the caller, and both streams are closed in finally, input first.
     */
    private static void copyAsset(AssetFileDescriptor src, File copyTo) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buf = new byte[8192];
            inputStream = new BufferedInputStream(src.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(copyTo));
            while(true) {
                int length = inputStream.read(buf);
                if(length == -1) {
                    break;
                } else {
                    outputStream.write(buf, 0, length);
                }
            }
        } catch(IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(inputStream != null) {
                    inputStream.close();
                }
                if(outputStream != null) {
                    outputStream.close();
                }
            } catch(IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position in the photo_files array to its asset path; an empty entry gives "". The
     * adapter's position indexes this array while its thumbnails come from photo_index_files, so
     * entries at the same position of both arrays are read as the same photo.
     */
    private String getPhotoPath(int photoIndex) {
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery173605_photo_files);
        if(photoFiles[photoIndex] != "") {
            return "Gallery173605/gallery_0/" + photoFiles[photoIndex];
        }
        return "";
    }

    /**
     * Below API 9, when SystemWallpaperHelper.hasChooser() is false, the asset is streamed
     * straight into WallpaperManager; every other case goes through the chooser.
     */
    private void setAsWallpaper(int relativeIndex) {
        if(wallpaperEnabled) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !SystemWallpaperHelper.hasChooser()) {
                String sourceImagePath = getPhotoPath(relativeIndex);
                if(sourceImagePath != "") {
                    try {
                        // Raised before setStream so the change broadcast, which may arrive during
                        // or right after the call, finds it set.
                        wallpaperPending = true;
                        InputStream sourceStream = getResources().getAssets().open(sourceImagePath);
                        WallpaperManager.getInstance(this).setStream(sourceStream);
                        sourceStream.close();
                    } catch(IOException ioEx) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                openSetAsChooser(relativeIndex);
            }
        }
    }

    /**
     * Saves a copy of the photo, turns it into a MediaStore content uri and offers it through an
     * ACTION_ATTACH_DATA chooser. If no activity can take it, SystemWallpaperHelper's fallback is
     * shown when it has one; otherwise the asset is set directly as in setAsWallpaper. A null
     * content uri ends the call without any message.
     */
    private void openSetAsChooser(int relativeIndex) {
        if(wallpaperEnabled) {
            String sourceImagePath = getPhotoPath(relativeIndex);
            if(sourceImagePath != "") {
                // wallpaperEnabled is true at this point, so the copy is always named "wallpaper"
                // with a counter when needed.
                Uri contentUri = saveImageFile(relativeIndex, wallpaperEnabled);
                contentUri = findOrInsertMediaUri(this, new File(contentUri.getPath()));
                if(contentUri != null) {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(contentUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    // Lets the chosen app read and write the content uri it receives.
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    wallpaperIntent = Intent.createChooser(wallpaperIntent, this.getString(R.string.set_as_chooser_title));
                    // Added to the chooser intent itself, after wrapping, so the chooser starts in
                    // a new task.
                    wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        this.startActivity(wallpaperIntent);
                        return;
                    } catch(ActivityNotFoundException e) {
                        if(SystemWallpaperHelper.hasFallback()) {
                            SystemWallpaperHelper.showFallback(this);
                            return;
                        }
                        // No app can take the image; set the wallpaper directly
                        try {
                            if(sourceImagePath != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream sourceStream = getResources().getAssets().open(sourceImagePath);
                                    WallpaperManager.getInstance(this).setStream(sourceStream);
                                    sourceStream.close();
                                    return;
                                } catch(IOException ioEx) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            return;
                        } catch(NullPointerException e2) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the detail activity by class name and passes the tapped position as "index_position".
     * CLEAR_TOP brings an existing instance of it to the top, closing the activities above it. If
     * the class cannot be found the tap does nothing.
     */
    @Override
    public final void onPhotoClicked(int position) {
        try {
            Class<?> contentActivityClass = Class.forName("com.Drabenor.Cars.Wallpaper.Gallery173605_Content");
            Intent intent = new Intent(this, contentActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch(ClassNotFoundException e) {
        }
    }

    @Override
    protected final boolean shouldShowAds() {
        return false;
    }

    @Override
    public final String[] getActivityClassNames() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery173605_activity_title);
    }

    @Override
    protected final boolean shouldShowRateDialog() {
        return helper.shouldShow(this, "none");
    }

    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void initAdLayout() {
        super.initAdLayout();
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBanner.show(this, contentAdLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The group id picks the action: 1 sets the wallpaper, 3 shares the photo, 2 is consumed with
     * no effect, and any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent intent;
        // The item id carries the adapter position set in onCreateContextMenu. It is NO_POSITION
        // when the holder was no longer bound.
        int position = item.getItemId();
        if(position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }
        switch(item.getGroupId()) {
            case 1:
                if(!wallpaperEnabled) {
                    return true;
                }
                // Recorded before any permission check so the dialog callback and the permission
                // result can finish the request later.
                pendingRequestCode = 2;
                pendingPosition = position;
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String permissionRationale = this.getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener fileSavePermissionRequestCallback = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // Any button but the positive one leaves the request unmade.
                                if(which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery173605.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
                                }
                            }
                        };
                        new android.support.v7.app.AlertDialog.Builder(this).setMessage(permissionRationale).setPositiveButton(android.R.string.ok, fileSavePermissionRequestCallback).setNegativeButton(android.R.string.cancel, fileSavePermissionRequestCallback).create().show();
                    } else {
                        // Uses the same literal 2 as pendingRequestCode, which
                        // onRequestPermissionsResult expects.
                        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                    }
                } else {
                    setAsWallpaper(pendingPosition);
                }
                return true;
            case 2:
                return true;
            case 3:
                intent = null;
                if(shareEnabled) {
                    intent = new Intent(Intent.ACTION_SEND);
                    // The stream is declared as JPEG whatever the asset's extension, and its uri
                    // is built from a content provider authority followed by the asset path.
                    intent.setType("image/jpeg");
                    String assetPath = getPhotoPath(position);
                    if(assetPath != "") {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.Drabenor.Cars.Wallpaper.provider.FileAssetProvider/".concat(assetPath)));
                        intent = Intent.createChooser(intent, getString(R.string.share_using));
                    } else {
                        intent = null;
                    }
                }
                if(intent != null) {
                    this.startActivity(intent);
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * Registers the wallpaper receiver, then sizes the thumbnails: the width is a third of the
     * shorter screen side, the column count is rounded up to cover the full width, and the width
     * is then shrunk so that many columns fit. For 1080x1920: min(360, 640) is 360, 1080/360 is 3
     * with nothing left over, so there are 3 columns of 360. For 1000x1600: 333 wide gives 3
     * columns, but 1000/333 is about 3.003, so there are 4 columns of 250.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        if(currentIndex == -1) {
            currentIndex = MenuActions.loadIndex(this);
        }
        setupViews();
        recycler = (RecyclerView) findViewById(R.id.recycler);
        if(recycler != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // Compares the integer count with the exact quotient, so any remainder adds one more
            // column.
            if(columnCount < (double) display.getWidth() / columnWidth) {
                columnCount++;
            }
            columnWidth = display.getWidth() / columnCount;
            // The list's own size does not depend on its contents, which lets RecyclerView skip
            // relayout when items change.
            recycler.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager;
            switch(layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.layoutManager = layoutManager;
            recycler.setLayoutManager(this.layoutManager);
            adapter =  new PhotoAdapter(this, columnWidth, this);
            if(layoutType == 1) {
                // Spacing is added only for the grid; the list layout gets none.
                recycler.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }
            recycler.setAdapter(adapter);
        }
        LinearLayout adLayout = (LinearLayout) this.findViewById(R.id.contentAdLayout);
        AdBanner.show(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only request code 2 is handled here; other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                // An empty result array means the request was cancelled, and nothing happens.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Supplies one square thumbnail per entry of the photo_index_files array, each sized to the
     * thumbnail size computed in onCreate, and hands taps and long presses to the holders.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private AdHelper imageCache = null;
        int photoFilesArrayId = R.array.Gallery173605_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.imageCache = AdHelper.getInstance(context);
            resources = context.getResources();
            this.photoFiles = resources.getStringArray(this.photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            if(photoViewHolder != null) {
                if(photoViewHolder.thumbnail != null) {
                    String imageUri = "Gallery173605/gallery_0/" + photoFiles[position];
                    ImageTarget target = new ImageTarget(photoViewHolder.thumbnail, imageUri);
                    photoViewHolder.thumbnail.setTag(imageUri);
                    BitmapDrawable bmp = imageCache.load(imageUri, target);
                    if(bmp != null) {
                        photoViewHolder.thumbnail.setImageDrawable(bmp);
                        photoViewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(convertView, thumbnailSize, this.clickListener);
        }

        /**
         * Forwards taps to the listener and builds the long-press menu, using the adapter position
         * as the item id of each menu entry.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // Without wallpaper or share there would be an empty menu, so no context menu
                // listener is registered.
                if(wallpaperEnabled || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                    // Width and height are both set to thumbnailSize, so every thumbnail is a
                    // square one column wide.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                PhotoClickListener clickListener = this.listener;
                if(clickListener != null) {
                    // Can be RecyclerView.NO_POSITION when the holder is no longer bound; the
                    // value is passed on unchanged.
                    int photoIndex = getAdapterPosition();
                    clickListener.onPhotoClicked(photoIndex);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(wallpaperEnabled) {
                    // Group 1 and group 3 are the ids that onContextItemSelected switches on; the
                    // item id carries the position.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if(shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Runs on each ACTION_WALLPAPER_CHANGED broadcast but toasts only when this screen set the
     * wallpaper directly. It then clears the flag, so later changes made elsewhere stay silent.
     * Wallpapers set through the chooser never raise the flag.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
