/*
 * Shows a swipeable pager of bundled photo assets, where each page is a viewer fragment built from
 * three parallel string-array resources. It also lets the user toggle captions, share a photo or
 * set it as the wallpaper. onCreate wires the pager, its adapter and a wallpaper-change receiver.
 * Page-change callbacks and the captions menu keep each live fragment's caption visibility in step
 * with captionsVisible, which survives recreation through the saved-state bundle. Wallpaper
 * requests pass a storage-permission check, then either stream the asset to WallpaperManager or
 * copy it to public Pictures storage and hand its MediaStore URI to a system chooser. Sharing
 * copies the asset to private storage and exposes it through a file-provider URI.
 */
package com.Drabenor.Cars.Wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the pager's page-change listener, so captions follow each swipe.
 */
public class Gallery173605_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    int pendingIndex = -1;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;
    /**
     * When true, onCreate moves to the page named by the launching intent's index_position extra.
     */
    private boolean restoreIndex = true;
    /**
     * Evaluated once per instance. When false, the wallpaper menu items are removed and every
     * wallpaper method returns without acting.
     */
    private boolean wallpaperAllowed = !DeviceSupport.isWallpaperUnsupported();
    private boolean shareAllowed = true;
    private boolean captionsAllowed = true;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperSetReceiver = new WallpaperSetReceiver();
    /**
     * Raised just before a stream is handed to WallpaperManager. It is lowered on failure, or by
     * the receiver after the success toast, so wallpaper changes not started here show no toast.
     */
    private boolean awaitingWallpaperResult = false;
    /**
     * Holds the request code that the rationale dialog's OK button passes to requestPermissions;
     * onRequestPermissionsResult matches against 2.
     */
    private int permissionRequestCode;
    /**
     * Takes captionsAllowed at construction, then is overwritten in onCreate and
     * onRestoreInstanceState from the saved bundle.
     */
    private boolean captionsVisible = captionsAllowed;
    /**
     * Created in onCreate before the adapter exists, so each fragment built by getItem receives
     * it.
     */
    private AdHelper adHelper = null;
    // Reports success once the system confirms the wallpaper change.
    final class WallpaperSetReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // Clearing the flag right after the toast limits each request to one message, even if
            // more change broadcasts arrive.
            if (awaitingWallpaperResult) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                awaitingWallpaperResult = false;
            }
        }
    }

    private Uri saveImageToGallery(int index, boolean isWallpaper) {
        String url = getPhotoPath(index);

        boolean tryCopy = true;

        final String extension;
        String name;

        File photoFile = null;
        Uri uri = null;

        if (url == "") {
            tryCopy = false;
            uri = null;
        }

        Uri fileUri = null;

        if (tryCopy && uri == null) {
            fileUri = Uri.parse(url);
            if (fileUri == null) {
                tryCopy = false;
                uri = null;
            }
        }

        if (tryCopy) {
            String assetName = fileUri.getLastPathSegment();
            String assetExtension = assetName.substring(assetName.lastIndexOf("."));
             
            // Wallpaper copies share the fixed base name, so repeated requests produce
            // wallpaper.jpg, wallpaper1.jpg and so on.
            if (isWallpaper) {
                final String wallpaperName = "wallpaper";

                if (assetName == null || "".equals(assetName)) {
                    extension = ".jpg";
                    name = wallpaperName;
                } else {
                    extension = assetName.substring(assetName.lastIndexOf("."));
                    name = wallpaperName;
                }
            } else {
                final String defaultName = "image";

                if (assetName == null || "".equals(assetName)) {
                    extension = ".jpg";
                    name = defaultName;
                } else {
                    extension = assetExtension;
                    name = assetName;
                }
            }
            
            File imageDir;

            // FROYO and later ask the platform for the public Pictures directory. Older versions
            // build the same location by hand from the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                imageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Race Cars Wallpaper");
            } else {
                imageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Race Cars Wallpaper");
            }

            // mkdirs creates any missing parent directories. Its result is not checked, so a
            // failure appears later when the output stream is opened in copyAssetToFile.
            if (!imageDir.exists()) {
                imageDir.mkdirs();
            }

            String path = imageDir.getAbsolutePath();

            if (path != null) {
                path = uniqueFileUri(path, name, extension);
            }

            if (path != null) {
                uri = Uri.parse(path);
            
                if (uri != null) {
                    photoFile = new File(uri.getPath());
                }
            }

            if (photoFile != null) {
                try {
                    // openFd only works on assets stored uncompressed in the APK; a compressed
                    // asset makes it throw an IOException here.
                    AssetFileDescriptor copyFrom = getResources().getAssets().openFd(url);
                    copyAssetToFile(copyFrom, photoFile);
                    // Asks the media scanner to index the new file. The scan runs asynchronously,
                    // and findMediaUri handles a file not yet indexed by inserting its own row.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return uri;
    }

    /**
     * Resolves a file to a content URI in the external images table. It queries the DATA column
     * for an existing row and appends that row's _ID, e.g. id 42 gives the images URI ending in
     * /42. If no row matches but the file exists, it inserts a row holding only the path and
     * returns the URI from the insert; otherwise it returns null. The cursor is closed in finally
     * on every path.
     */
    private static Uri findMediaUri(Context context, File imageFile) {
        final String filePath = imageFile.getAbsolutePath();
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[] { MediaStore.Images.Media._ID };
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String uniqueFileUri(String path, String name, String extension) {
        String fileName = name + extension;
        File uniqueFile = new File(path, fileName);
        int index = 0;

        while (uniqueFile.exists()) {
            index++;
            fileName = name + index + extension;
            uniqueFile = new File(path, fileName);
        }

        return "file://" + path + File.separator + fileName;
    }

    @Override
    public final void reloadAds() {
        super.reloadAds();
        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdSettings.CONTENT);
    }

    /**
     * Ignores positions outside 0..count-1, which lets onPageScrolled pass position+1 on the last
     * page. instantiateItem returns the fragment held for that position or creates one.
     */
    private void setCaptionsAt(int position, boolean showCaption, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(photoPager, position);

            if (fragment != null) {
                fragment.setCaptionVisible(showCaption, animate);
            }
        }
    }
 
    /**
     * During a drag, both the current page and the page sliding in are on screen, so both are set
     * to captionsVisible without animation.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setCaptionsAt(position, captionsVisible, false);
        setCaptionsAt(position + 1, captionsVisible, false);
    }

    public void onPageScrollStateChanged(int state) {
    }

    public void onPageSelected(int position) {
        photoPager.pendingPageState = null;
        setCaptionsAt(position, captionsVisible, false);
    }
 
    /**
     * Streams the descriptor's bytes into target in 8 KB chunks. A read or write error is
     * remembered, both streams are closed in finally, and the remembered error is rethrown
     * afterwards. If closing throws, that close error is thrown in its place.
     */
    private static void copyAssetToFile(AssetFileDescriptor copyFrom, File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        IOException problem = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(copyFrom.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(target));

            while (true) {
                int bytes = in.read(buffer);
                if (bytes != -1) {
                    out.write(buffer, 0, bytes);
                } else {
                    break;
                }
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            problem = ioe;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe2) {
                ioe2.printStackTrace();
                throw ioe2;
            }

            if (problem != null) {
                throw problem;
            }
        }
    }


    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery173605_activity_title);
    }
 
    /**
     * Builds one PhotoViewerFragment per entry of the photo-files array. It tracks the latest
     * fragment for each position through weak references in fragmentRefs, which the captions menu
     * walks to update pages that are off screen.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each position to its latest fragment. Entries are cleared, not removed, when pages
         * are destroyed, so a lookup can return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        /**
         * Re-reads the resource array on every call rather than caching it; getCount dereferences
         * the result directly.
         */
        String[] getPhotoFiles() {
            Resources res = getResources();
            String[] photoFileArray = null;

            if (res != null) {
                photoFileArray = res.getStringArray(R.array.Gallery173605_photo_files);
            }

            return photoFileArray;
        }

        /**
         * Lets the state adapter save and remove the fragment, then clears the weak reference so
         * the map no longer reaches it.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> wr = fragmentRefs.get(position);

            if (wr != null) {
                wr.clear();
            }
        }

        public final int getCount() {
            return this.getPhotoFiles().length;
        }

        /**
         * FragmentStatePagerAdapter calls this when it has no fragment for a position. The file,
         * title and caption arrays are indexed in parallel, so they need matching order and at
         * least as many titles and captions as files. For example, position 3 yields the asset
         * Gallery173605/gallery_0/ plus the fourth file name. Each new fragment starts with the
         * current captionsVisible.
         */
        public final Fragment getItem(int position) {
            String[] photo_files;
            String full_photo_url;

            String caption;
            String[] photo_files_captions;

            String title;
            String[] photo_files_titles;

            photo_files = null;
            photo_files_captions = null;
            photo_files_titles = null;

            full_photo_url = "";
            caption = null;
            title = null;

            Fragment fragment;
            Resources res = getResources();
            fragment = null;

            if (res != null) {
                photo_files = res.getStringArray(R.array.Gallery173605_photo_files);
                photo_files_titles = res.getStringArray(R.array.Gallery173605_photo_titles);
                photo_files_captions = res.getStringArray(R.array.Gallery173605_photo_captions);

                if (photo_files != null && photo_files_titles != null && photo_files_captions != null) {
                    full_photo_url = "Gallery173605/gallery_0/" + photo_files[position];
                    title = photo_files_titles[position];
                    caption = photo_files_captions[position];

                    fragment = PhotoViewerFragment.newInstance(full_photo_url, title, caption, captionsVisible, adHelper);
                }
            }  
            return fragment;
        }

        /**
         * Replaces any older weak reference for this position with one to the fragment the
         * superclass returns, whether newly built or restored. The cast requires every page to be
         * a PhotoViewerFragment.
         */
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = null;
            Object o = super.instantiateItem(container, position);
            Fragment fragment;
            WeakReference<Fragment> wr;

            if (o != null) {
                fragment = (PhotoViewerFragment) o;
                wr = fragmentRefs.get(position);

                if (wr != null) {
                    wr.clear();
                    wr = null;
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
                obj = fragment;
            }

            return obj;
        }

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentRefs = new HashMap<>();
        }
    }

    @Override
    protected final boolean isAccessAllowed() {
        boolean allowed = restrictions.isAllowed(this, "none");
        return allowed;
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Maps the two unpinned detail themes to their pinned counterparts and passes any other theme
     * through unchanged.
     */
    @Override
    public final int getThemeResId() {
        int overrideTheme = super.getThemeResId();

        if (overrideTheme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            overrideTheme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (overrideTheme == R.style.DetailOverrides_UnpinnedNoImage) {
            overrideTheme = R.style.DetailOverrides_PinnedNoImage;
        }

        return overrideTheme;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A missing CaptionState key defaults to true. onCreate has already read the same key, so this
     * sets the same value again before the superclass restores view state.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity();
        
        // A saved bundle wins. On a fresh start, captions begin as captionsAllowed.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsAllowed;
        }

        adHelper = AdHelper.create(this);

        IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Listens for ACTION_WALLPAPER_CHANGED so a success toast can follow a request made here.
        registerReceiver(wallpaperSetReceiver, wallpaperIntentFilter);
 
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        photoPager = (PhotoViewPager) findViewById(R.id.pager);
        // Converts a 16 dp gap between pages to pixels for this screen, e.g. 32 px at density 2.
        photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
 
        photoPager.setAdapter(pagerAdapter);
        photoPager.setOnPageChangeListener(this);

        // Jumps without animation to the index_position extra. A missing extra or -1 leaves the
        // pager on its current page.
        if (restoreIndex) {
            Bundle extras = getIntent().getExtras();

            int index = -1;

            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }

            if (index != -1) {
                photoPager.setCurrentItem(index, false);
            }
        }

        AdBanner.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdSettings.CONTENT);
    }

    @Override 
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Group ids carry the action (1 is wallpaper, 3 is share) and match the switch in
        // onContextItemSelected; every item id is 0.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperAllowed) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
 
        if (shareAllowed) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperSetReceiver);
    }

    private String getPhotoPath(int index) {
        String photoPath = "";
        String[] photoFileArray = getResources().getStringArray(R.array.Gallery173605_photo_files);

        if (index >= 0 && index < photoFileArray.length) {
            String photoFile = photoFileArray[index];
            if (photoFile != "") {
                photoPath = photoPath + "Gallery173605/gallery_0/" + photoFile;
            }
        }

        return photoPath;
    }

    /**
     * One listener receives both OK and Cancel and tells them apart by its which argument.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener listener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create().show();
    }

    /**
     * Copies the asset into app-private files under a name made of the current epoch milliseconds
     * plus the asset's extension. It exposes the copy through the file provider whose authority is
     * the package name plus .provider, and grants the receiving app read access. Any exception
     * during the copy or the URI lookup returns null, and callers then start nothing.
     */
    private Intent createShareIntent(int index) {
        Intent shareIntent = null;

        if (shareAllowed) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");

            String url = getPhotoPath(index);

            if (url != "") {
                String extension = url.substring(url.lastIndexOf("."));
                String fileName = System.currentTimeMillis() + extension;

                File fileToShare = new File(getFilesDir(), fileName);

                try {
                    InputStream is = getAssets().open(url);
                    byte[] shareBuffer = new byte[1024];
                    int read = 0;

                    FileOutputStream fos = new FileOutputStream(fileToShare);

                    while((read = is.read(shareBuffer, 0, shareBuffer.length)) > 0) {
                        fos.write(shareBuffer, 0, read);
                    }

                    fos.close();
                    is.close();

                    Uri shareUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", fileToShare);

                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                } catch (Exception e) {
                    shareIntent = null;
                }
            } else {
                shareIntent = null;
            }
        }

        return shareIntent;
    }
 
    /**
     * Wraps the share intent in a system chooser titled with share_using. It returns null when
     * sharing is off or createShareIntent failed.
     */
    private Intent createShareChooser(int index) {
        Intent shareIntent = null;

        if (shareAllowed) {
            shareIntent = createShareIntent(index);

            if (shareIntent != null) {
                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            } 
        }

        return shareIntent;
    }

    /**
     * Streams the asset straight into WallpaperManager only below GINGERBREAD and when no chooser
     * helper exists. Every other case is forwarded to setWallpaperViaChooser.
     */
    private void setWallpaperDirect(int index) {
        if (wallpaperAllowed) {
            boolean directSet = false;

            // Old platforms without chooser support set the wallpaper straight from the asset.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !SystemWallpaperHelper.hasChooser()) {
                directSet = true;
            }

            if (!directSet) {
                setWallpaperViaChooser(index);
                return;
            }

            String url = getPhotoPath(index);

            if (url != "") {
                InputStream is = null;

                try {
                    // The flag is raised before setStream so the change broadcast finds it set. An
                    // IOException lowers it again and shows the failure toast.
                    awaitingWallpaperResult = true;
                    is = getResources().getAssets().open(url);
                    WallpaperManager myWallpaperManager = WallpaperManager.getInstance(this);
                    myWallpaperManager.setStream(is);
                } catch (IOException e) {
                    awaitingWallpaperResult = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves a gallery copy, resolves its MediaStore URI and offers it through an
     * ACTION_ATTACH_DATA chooser. Because wallpaperAllowed is true inside this branch, the copy is
     * named wallpaper<n> plus the asset's extension. If no activity takes the chooser, the system
     * fallback is shown when one exists; otherwise the asset is streamed into WallpaperManager.
     * Nothing happens when no MediaStore URI is found.
     */
    private final void setWallpaperViaChooser(int index) {
        if (wallpaperAllowed) {
            String url = getPhotoPath(index);

            if (url != "") {
                Uri uri = saveImageToGallery(index, wallpaperAllowed);
                File imageFile = new File(uri.getPath());
                Uri imageUri = findMediaUri(this, imageFile);

                if (imageUri != null) {
                    Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    wallpaperIntent.setDataAndType(imageUri, "image/*");
                    wallpaperIntent.putExtra("mimeType", "image/*");
                    wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    
                    Intent wallpaperChooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
                    wallpaperChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    try {
                        startActivity(wallpaperChooser);
                    } catch (ActivityNotFoundException anf) {
                        if (SystemWallpaperHelper.hasFallback()) {
                            SystemWallpaperHelper.showFallback(this);
                            return;
                        }

                        // No app handles the chooser, so set the wallpaper from the asset instead.
                        try {
                            if (url != "") {
                                try {
                                    awaitingWallpaperResult = true;
                                    InputStream is = getResources().getAssets().open(url);
                                    WallpaperManager.getInstance(this).setStream(is);
                                    is.close();
                                } catch (IOException e) {
                                    awaitingWallpaperResult = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Every wallpaper request starts here. If WRITE_EXTERNAL_STORAGE is already granted, the
     * current page's wallpaper is set at once. Otherwise the permission is requested, after a
     * rationale dialog when the platform asks for one, and onRequestPermissionsResult finishes on
     * grant. Cancel or denial leaves nothing pending.
     */
    private void requestStoragePermission() {
        permissionRequestCode = 2;

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);

                showPermissionDialog(message, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                return;
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery173605_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                return;
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            int index = photoPager.getCurrentItem();
            setWallpaperDirect(index); 
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // On grant, the wallpaper is set for the page that is current when the result arrives,
        // which can differ from the page at request time. Other request codes go to the
        // superclass.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int index = photoPager.getCurrentItem();
                setWallpaperDirect(index);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override 
    public boolean onContextItemSelected(MenuItem item) {
        // Dispatches on group id, because all context items share id 0. Group 2 is consumed
        // without action, and unknown groups go to the superclass.
        int position = photoPager.getCurrentItem();

        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperAllowed) {
                        requestStoragePermission();
                    }

                    break;
                case 2:
                    break;
                case 3:
                    if (shareAllowed) {
                        Intent shareChooser = createShareChooser(position);
                        if (shareChooser != null) {
                            startActivity(shareChooser);
                        }
                    }
                    
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            return super.onContextItemSelected(item);
        }
        
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
  
        // Removes inflated items for disabled features, then adds share in code so it is always
        // shown in the action bar.
        if (menu != null) {
            if (!captionsAllowed) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareAllowed) {
            MenuItem m = menu.add(0, R.id.share, Menu.NONE, R.string.options_menu_share);

            if (m != null) {
                m.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                m.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override 
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();

        if (itemId == R.id.captions) {
            // Flips the flag, animates the visible page and updates every other still-referenced
            // fragment without animation. Fragments already collected pick up the new flag when
            // getItem rebuilds them.
            captionsVisible = !captionsVisible;
            int currentIndex = photoPager.getCurrentItem();

            setCaptionsAt(currentIndex, captionsVisible, true);

            for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
                Fragment fragment = null;

                if (fragmentRef != null) {
                    fragment = fragmentRef.get();
                }

                if (i != currentIndex) {
                    if (fragment != null) {
                        ((PhotoViewerFragment) fragment).setCaptionVisible(captionsVisible, false);
                    }
                }
            }
        } else if (itemId == R.id.set_as_wallpaper) {
            requestStoragePermission();
        } else if (itemId == R.id.share) {
            int index = photoPager.getCurrentItem();
            Intent shareChooser = createShareChooser(index);
            if (shareChooser != null) {
                startActivity(shareChooser);
            }
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }
 
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the caption flag under CaptionState, the key read back in onCreate and
        // onRestoreInstanceState.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsVisible);
        }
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
     * Static, so every instance shares one checker; isAccessAllowed consults it.
     */
    private static AndromoActivity.RestrictionChecker restrictions = new AndromoActivity.RestrictionChecker();
}
