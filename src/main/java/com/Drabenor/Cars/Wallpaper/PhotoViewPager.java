package com.Drabenor.Cars.Wallpaper;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's pager. It keeps the page state that the system restored until the screen has
 * selected a page and clears it.
 */
public class PhotoViewPager extends ViewPager {
    Parcelable pendingPageState;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        pendingPageState = state;
        super.onRestoreInstanceState(state);
    }
}
