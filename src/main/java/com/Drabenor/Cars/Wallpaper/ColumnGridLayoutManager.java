/*
 * Grid layout manager that, on tablets, raises the span count so each column in the actual
 * RecyclerView stays near the width a column would have if the full screen were split into the
 * base count. It holds the RecyclerView only weakly while attached. If the view has no width yet
 * at attach time, it defers the computation to a one-shot global layout listener. Every
 * setSpanCount call also stores its value in columnCount, so a computed count becomes the base for
 * the next computation.
 */
package com.Drabenor.Cars.Wallpaper;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    protected int columnCount;
    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int columnCount) {
        super(context, columnCount);
    }

    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerViewRef = new WeakReference<>(view);
        setSpanCount(computeSpanCount(this.columnCount));
    }

    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerViewRef = new WeakReference<>(null);
    }

    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.columnCount = spanCount;
    }

    protected final int computeSpanCount(int initialSpanCount) {
        RecyclerView recyclerView = this.recyclerViewRef.get();
        if (recyclerView == null) {
            return initialSpanCount;
        }
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return initialSpanCount;
        }
        Context context = recyclerView.getContext();
        int candidateCount = initialSpanCount;
        if (ScreenUtils.isTablet(context)) {
            // Pick the column count whose column width is closest to the screen width split into the requested columns
            int keptCount = initialSpanCount;
            int recyclerWidth = recyclerView.getWidth();
            int minDiff = Integer.MAX_VALUE;
            int targetColumnWidth = ScreenUtils.getScreenWidth(context) / initialSpanCount;
            int lastDiff = Integer.MAX_VALUE;
            // Tries counts from initial to initial+8 and stops once the gap to targetColumnWidth
            // starts growing. For example, screen 1200, base 2 and a RecyclerView of 1800 give a
            // target of 600; 2 columns miss by 300, 3 by 0 and 4 by 150, so 3 is returned.
            int i = 0;
            while (true) {
                candidateCount = keptCount;
                if (i >= 9) {
                    break;
                }
                keptCount = initialSpanCount + i;
                int curDiff = Math.abs((recyclerWidth / keptCount) - targetColumnWidth);
                if (curDiff < minDiff) {
                    minDiff = curDiff;
                } else if (curDiff > lastDiff) {
                    break;
                } else {
                    // A count that is no better than the best so far but no worse than the
                    // previous one is not kept, so it cannot be returned.
                    keptCount = candidateCount;
                }
                lastDiff = curDiff;
                i++;
            }
        }
        return candidateCount;
    }

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public final void onGlobalLayout() {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                this.recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanCount(ColumnGridLayoutManager.this.computeSpanCount(ColumnGridLayoutManager.this.columnCount));
        }
    }
}
