/*
 * Measures an AspectRatioImageView that holds a 300 by 100 drawable under exact width and height
 * specs, and checks the size it settles on for each aspectRatioMode. measured() builds the view
 * from a Robolectric attribute set. It nests the view in a 500 by 500 FrameLayout with the id
 * pager, so the ratio attributes can refer to that ancestor.
 */
package com.Drabenor.Cars.Wallpaper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    private AspectRatioImageView measured(AttributeSetBuilder attrs, int width, int height) {
        AspectRatioImageView view = new AspectRatioImageView(activity, attrs.build());
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(300);
        drawable.setIntrinsicHeight(100);
        view.setImageDrawable(drawable);
        FrameLayout ancestor = new FrameLayout(activity);
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(500, 500));
        ancestor.addView(view);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        return view;
    }

    private static AttributeSetBuilder mode(String mode) {
        return Robolectric.buildAttributeSet().addAttribute(R.attr.aspectRatioMode, mode);
    }

    private static void assertSize(int width, int height, AspectRatioImageView view) {
        assertEquals(width, view.getMeasuredWidth());
        assertEquals(height, view.getMeasuredHeight());
    }

    @Test
    public void bothSidesFitTheDrawableInsideTheBox() {
        // With both sides free, the 3:1 drawable fits inside the box: a 600x400 box keeps the
        // width and gives 200 high, and a 1000x300 box keeps the height and gives 900 wide.
        assertSize(600, 200, measured(mode("width|height"), 600, 400));
        assertSize(900, 300, measured(mode("width|height"), 1000, 300));
    }

    @Test
    public void oneSideFollowsTheOther() {
        // Width mode keeps the given width and derives the height, 400 / 3 truncated to 133;
        // height mode keeps the height and derives the width, 200 * 3 = 600.
        assertSize(400, 133, measured(mode("width"), 400, 1000));
        assertSize(600, 200, measured(mode("height"), 100, 200));
    }

    @Test
    public void anAncestorCapsTheBoxByItsRatio() {
        AttributeSetBuilder attrs = mode("width|height").addAttribute(R.attr.ratioViewId, "@com.Drabenor.Cars.Wallpaper:id/pager")
                .addAttribute(R.attr.widthRatio, "0.5").addAttribute(R.attr.heightRatio, "0.5");
        // Half of the 500 by 500 ancestor caps the box at 250 by 250, and fitting 3:1 inside that
        // gives 250 by 83.
        assertSize(250, 83, measured(attrs, 600, 400));
        // Without the ancestor's id set, the box is not capped.
        assertSize(600, 200, measured(mode("width|height").addAttribute(R.attr.widthRatio, "0.5"), 600, 400));
    }
}
