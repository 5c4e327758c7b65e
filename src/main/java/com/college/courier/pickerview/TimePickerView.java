/*
 * Bottom dialog that picks a year on a WheelView. The caller gives the range with setRange and the
 * starting time with setTime, in either order; both put the wheel on the calendar's year. Confirm
 * copies the stored calendar, sets its year to the wheel's value and passes the result to the
 * listener, so the other fields come from setTime. Cancel only dismisses.
 */
package com.college.courier.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.college.courier.R;
import com.college.courier.pickerview.adapter.NumericWheelAdapter;
import com.college.courier.pickerview.view.WheelView;

import java.util.Calendar;
import java.util.Date;

/**
 * A time picker at the bottom of the screen; confirm calls the listener with the time set by
 * setTime, changed to the picked values.
 */
public class TimePickerView extends Dialog {

    /**
     * The wheels shown: ONLY_YEAR, a year wheel.
     */
    public enum Type {
        ONLY_YEAR
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private TextView titleView;
    private WheelView yearWheel;
    private NumericWheelAdapter yearAdapter;
    /**
     * Holds the time from setTime, or the current time if setTime is never called.
     */
    private Calendar calendar = Calendar.getInstance();
    private OnTimeSelectListener timeSelectListener;

    /**
     * @param showLabel whether the items show their unit (年)
     */
    public TimePickerView(Context context, Type type, boolean showLabel) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pickerview_time);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        titleView = (TextView) findViewById(R.id.pickerview_title);
        yearWheel = (WheelView) findViewById(R.id.pickerview_year);
        // The label goes after each number on the wheel, giving "2020年".
        if (showLabel) {
            yearWheel.setLabel("年");
        }
        findViewById(R.id.pickerview_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.pickerview_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Nothing is reported before setRange has made the adapter, or without a listener.
                if (timeSelectListener != null && yearAdapter != null) {
                    // Changes a copy, so later confirms still start from the time given by
                    // setTime.
                    Calendar picked = (Calendar) calendar.clone();
                    // With a range of 2010 to 2030 and the wheel on index 5, the year set is 2015.
                    picked.set(Calendar.YEAR, yearAdapter.getItem(yearWheel.getCurrentItem()));
                    timeSelectListener.onTimeSelect(picked.getTime());
                }
            }
        });
    }

    public void setRange(int startYear, int endYear) {
        yearAdapter = new NumericWheelAdapter(startYear, endYear);
        yearWheel.setAdapter(yearAdapter);
        // An out-of-range year gives an out-of-range index, which the wheel then fixes: 2024 with
        // 2010 to 2020 is index 14, clamped to 10 (2020), or wrapped to 3 (2013) when cyclic.
        yearWheel.setCurrentItem(yearAdapter.indexOf(calendar.get(Calendar.YEAR)));
    }

    public void setTime(Date date) {
        calendar.setTime(date);
        if (yearAdapter != null) {
            // Skipped before setRange; setRange then moves the wheel to this year.
            yearWheel.setCurrentItem(yearAdapter.indexOf(calendar.get(Calendar.YEAR)));
        }
    }

    public void setCyclic(boolean cyclic) {
        // The wheel redraws at once, so this works before or after setRange.
        yearWheel.setCyclic(cyclic);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }
}
