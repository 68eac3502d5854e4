/*
 * Sizes an image view from its drawable's intrinsic aspect ratio, optionally capped by a fraction
 * of an ancestor's size. The constructor reads XML attributes into final fields. onMeasure takes a
 * content width and maximum height from the incoming specs minus padding and shrinks them against
 * the matching ancestor. It then forces one or both dimensions to EXACTLY according to the mode
 * bits. Without a drawable, a positive intrinsic size or a mode bit, ImageView measures normally.
 */
package com.Drabenor.Cars.Wallpaper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean heightFromRatio;
    private final double heightRatio;
    private final int ratioViewId;
    private final boolean widthFromRatio;
    private final double widthRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyleAttr, 0);
        // aspectRatioMode is a bit field: 1 keeps the width and computes the height, 2 keeps the
        // height and computes the width, and 3 fits the drawable inside both bounds.
        this.widthFromRatio = (ta.getInt(R.styleable.AspectRatioImageView_aspectRatioMode, 0) & 1) == 1;
        this.heightFromRatio = (ta.getInt(R.styleable.AspectRatioImageView_aspectRatioMode, 0) & 2) == 2;
        this.ratioViewId = ta.getResourceId(R.styleable.AspectRatioImageView_ratioViewId, -1);
        this.widthRatio = ta.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
        this.heightRatio = ta.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
        ta.recycle();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        double targetHeight;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int padHoriz = getPaddingLeft() + getPaddingRight();
        int padVert = getPaddingTop() + getPaddingBottom();
        double targetWidth = widthSize - padHoriz;
        double targetHeightMax = heightSize - padVert;
        if (!(this.ratioViewId == -1 || (this.widthRatio == 1.0d && this.heightRatio == 1.0d))) {
            // Limit the target size by a ratio of the nearest ancestor with the configured id
            View v = (View) getParent();
            while (v != null) {
                if (v.getId() == this.ratioViewId) {
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    if (lp != null) {
                        // A positive layout width wins, while MATCH_PARENT or WRAP_CONTENT fall
                        // back to the last measured size. For example, lp.width 1000 with
                        // widthRatio 0.5 and 20 px of horizontal padding gives ratioWidth 480,
                        // which caps a targetWidth of 600.
                        double baseWidth = lp.width > 0 ? lp.width : v.getMeasuredWidth();
                        double ratioWidth = baseWidth * this.widthRatio - padHoriz;
                        if (lp.height > 0) {
                            targetHeight = lp.height * this.heightRatio - padVert;
                        } else {
                            targetHeight = v.getMeasuredHeight() * this.heightRatio - padVert;
                        }
                        // Caps only ever shrink the targets, and a non-positive cap, such as one
                        // from an unmeasured ancestor, is ignored.
                        if (ratioWidth > 0.0d && targetWidth > ratioWidth) {
                            targetWidth = ratioWidth;
                        }
                        if (targetHeight > 0.0d && targetHeightMax > targetHeight) {
                            targetHeightMax = targetHeight;
                        }
                    }
                    // Stops at the first ancestor with the id, even if that ancestor has no layout
                    // params.
                    break;
                }
                v = (View) v.getParent();
            }
        }
        Drawable d = getDrawable();
        if (d != null) {
            double dw;
            double dh;
            if (this.widthFromRatio && this.heightFromRatio) {
                dw = d.getIntrinsicWidth();
                dh = d.getIntrinsicHeight();
                if (dw <= 0.0d || dh <= 0.0d) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                // For example, a 400x300 drawable in a 480 by 500 box gives min(1.2, 1.67) = 1.2,
                // so the view is 480x360 plus padding; adding 0.5 before the int cast rounds to
                // the nearest pixel.
                double multiplier = Math.min(Math.abs(targetWidth / dw), Math.abs(targetHeightMax / dh));
                super.onMeasure(MeasureSpec.makeMeasureSpec(((int) ((dw * multiplier) + 0.5d)) + padHoriz, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(((int) ((dh * multiplier) + 0.5d)) + padVert, MeasureSpec.EXACTLY));
            } else if (this.widthFromRatio) {
                dw = d.getIntrinsicWidth();
                if (dw <= 0.0d) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                // Keeps the width spec and sets the height to targetWidth times the intrinsic
                // height over the intrinsic width, plus vertical padding.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(((int) ((targetWidth * d.getIntrinsicHeight()) / dw + 0.5d)) + padVert, MeasureSpec.EXACTLY));
            } else if (this.heightFromRatio) {
                dh = d.getIntrinsicHeight();
                if (dh <= 0.0d) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                // Mirror case: keeps the height spec and sets the width to targetHeightMax scaled
                // by the intrinsic width over the intrinsic height.
                super.onMeasure(MeasureSpec.makeMeasureSpec(((int) ((targetHeightMax * d.getIntrinsicWidth()) / dh + 0.5d)) + padHoriz, MeasureSpec.EXACTLY), heightMeasureSpec);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
