package com.Drabenor.Cars.Wallpaper;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(GlideBuilder builder) {
        // PREFER_ARGB_8888 asks for four bytes per pixel, keeping alpha and full color precision.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
