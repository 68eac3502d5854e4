package com.Drabenor.Cars.Wallpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * The screens' shared image loader: a memory cache of the app's asset photos in front of Glide.
 */
public final class AdHelper {
    private static AdHelper instance;

    private final Context context;
    private final LruCache<String, Bitmap> cache = new LruCache<>(16);

    private AdHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdHelper(context);
        }
        return instance;
    }

    public static AdHelper create(Activity activity) {
        return getInstance(activity);
    }

    /**
     * Returns the asset's drawable at once when the cache holds it. Otherwise returns null, and
     * hands the drawable to the target once Glide has loaded it.
     */
    public BitmapDrawable load(final String assetPath, final ImageTarget target) {
        Bitmap cached = cache.get(assetPath);
        if (cached != null) {
            return new BitmapDrawable(context.getResources(), cached);
        }
        Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                cache.put(assetPath, bitmap);
                target.onLoaded(new BitmapDrawable(context.getResources(), bitmap));
            }
        });
        return null;
    }
}
