/*
 * Builds a row of equal-width text tabs, one for each page of a ViewPager, and keeps them in step
 * with it. A tap on a tab sets the pager's page. The page listener added in setViewPager calls
 * selectTab, which recolours the tabs, records currentPosition and invalidates the view, so that
 * onDraw paints the underline beneath that tab.
 */
package com.college.courier.view.pagersliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.college.courier.R;

/**
 * One tab a page of a ViewPager, titled by the adapter's page title; the current page's tab is
 * coloured and underlined, and a tap on a tab turns to its page.
 */
public class PagerSlidingTabStrip extends LinearLayout {

    private ViewPager pager;
    private int currentPosition;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // A LinearLayout otherwise skips onDraw, and the underline would never appear.
        setWillNotDraw(false);
        indicatorPaint.setColor(getResources().getColor(R.color.base_color));
        // The underline's thickness in pixels: 2 dp converted once by the screen density.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Clears tabs from an earlier call so that they are not doubled.
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // The pager must already have its adapter; the tab count is fixed at this call.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 shares the strip's width equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // added beside the activities' own listeners, which keep working
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Marks the pager's current page at once, since no selection event fires for it.
        selectTab(pager.getCurrentItem());
    }

    private void selectTab(int position) {
        currentPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(getResources().getColor(i == position ? R.color.base_color : R.color.color_text_six));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getChildAt returns null for an index out of range, so with no tabs nothing is drawn; the
        // underline jumps between tabs rather than following a scroll.
        View tab = getChildAt(currentPosition);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
