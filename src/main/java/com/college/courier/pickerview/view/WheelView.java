/*
 * Year-style wheel built from five plain TextView rows. setCurrentItem is the single place that
 * fixes the index and rewrites all five rows from the adapter. Row taps, drags and the setters all
 * go through it. Touch handling records the item at finger-down and turns the wheel by whole rows
 * from there, so a drag never builds up rounding error.
 */
package com.college.courier.pickerview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.college.courier.R;
import com.college.courier.pickerview.adapter.WheelAdapter;

/**
 * A wheel of five rows with the current item in the middle one. A drag turns it a row per row
 * height; a tap on a row turns that row to the middle. Cyclic, it wraps from the last item to
 * the first; otherwise it stops at both ends.
 */
public class WheelView extends LinearLayout {

    /**
     * The middle row, index 2, shows the current item.
     */
    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter<?> adapter;
    private int currentItem;
    private boolean cyclic;
    private String label = "";
    private float downY;
    private int downItem;
    /**
     * The platform's minimum move before a drag counts, so small jitters still reach the rows as
     * taps.
     */
    private final int touchSlop;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            TextView row = new TextView(context);
            row.setGravity(Gravity.CENTER);
            // From -2 for the top row to 2 for the bottom, the distance of that row from the
            // middle.
            final int offset = i - VISIBLE_ITEMS / 2;
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(currentItem + offset);
                }
            });
            // Zero height with weight 1 gives the five rows equal shares of the wheel's height.
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        // Redraws with the new adapter, fixing the kept index into its range.
        setCurrentItem(currentItem);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setCurrentItem(currentItem);
    }

    public void setLabel(String label) {
        this.label = label;
        setCurrentItem(currentItem);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Without an adapter or items the call changes nothing, so currentItem keeps its old
        // value.
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // Cyclic wraps, including negatives: with 21 items, -1 gives ((-1 % 21) + 21) % 21 = 20.
        // Otherwise it clamps, so -1 gives 0 and 25 gives 20.
        currentItem = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            TextView row = (TextView) getChildAt(i);
            // With current item 0 the rows ask for -2 to 2; the first two are blank unless cyclic,
            // where they become 19 and 20 of 21.
            int item = currentItem + i - VISIBLE_ITEMS / 2;
            if (cyclic) {
                item = ((item % count) + count) % count;
            }
            boolean center = i == VISIBLE_ITEMS / 2;
            row.setText(item >= 0 && item < count ? adapter.getItem(item) + label : "");
            // Only the middle row gets the accent colour and the larger size.
            row.setTextColor(getResources().getColor(center ? R.color.base_color : R.color.color_text_six));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, center ? 20 : 16);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The start is recorded here too, since when the move is taken over the wheel may not get
        // this DOWN in onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downItem = currentItem;
        }
        // The move is taken over only past the touch slop, so a short tap still reaches the row's
        // click listener.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(downY - ev.getY()) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            downItem = currentItem;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Zero before the first layout, when the step is skipped to avoid dividing by zero.
            int rowHeight = getChildAt(0).getHeight();
            if (rowHeight > 0) {
                // dragging up brings the later items to the middle
                setCurrentItem(downItem + Math.round((downY - ev.getY()) / rowHeight));
            }
        }
        // Every event is consumed, so the rest of a touch that started here stays with the wheel.
        return true;
    }
}
