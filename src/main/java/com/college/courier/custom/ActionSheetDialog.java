/*
 * Bottom sheet built in a fixed order. builder() inflates the layout and creates the dialog, then
 * addSheetItem appends one TextView row per call, then show displays it. The cancel row only
 * dismisses. Each item captures its 1-based position when added, dismisses the sheet and then
 * calls its listener with that number.
 */
package com.college.courier.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.college.courier.R;

/**
 * A sheet at the bottom of the screen: the added items, then a cancel row. Tapping an item
 * closes the sheet and calls its listener with the item's 1-based position.
 */
public class ActionSheetDialog {

    /**
     * The text colour of an item; each constant holds a hex string that Color.parseColor reads.
     */
    public enum SheetItemColor {
        Gray("#666666");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private Context context;
    private Dialog dialog;
    private LinearLayout itemsLayout;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Must run before setCanceledOnTouchOutside, addSheetItem or show, which all use the dialog or
     * item container created here.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.action_sheet, null);
        itemsLayout = (LinearLayout) view.findViewById(R.id.action_sheet_items);
        view.findViewById(R.id.action_sheet_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // A transparent window background, full width and bottom gravity let the sheet's layout
        // fill the screen's bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Taken from the container's child count before adding, so the first item is 1, the second
        // 2 and so on.
        final int which = itemsLayout.getChildCount() + 1;
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(Color.parseColor(color.color));
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        item.setGravity(Gravity.CENTER);
        item.setBackgroundColor(Color.WHITE);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before the listener runs, so the listener may open another
                // dialog.
                dialog.dismiss();
                // The listener is called without a null check, so each item needs one.
                listener.onClick(which);
            }
        });
        // 48 dp converted to pixels for the screen; at density 2.0 this is 96 pixels.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        // A 1-pixel gap above every item but the first lets the container background show as a
        // line between rows.
        params.topMargin = which > 1 ? 1 : 0;
        itemsLayout.addView(item, params);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
