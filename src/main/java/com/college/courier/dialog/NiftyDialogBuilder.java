/*
 * Two-button dialog whose setters each return the dialog, so a caller chains them and then calls
 * show. On each show the dialog, as its own OnShowListener, plays the chosen effect on its main
 * view. The button listeners are the caller's own, so a tap does not dismiss the dialog unless the
 * listener does.
 */
package com.college.courier.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.college.courier.R;
import com.college.courier.dialog.effects.BaseEffects;

/**
 * A dialog with a title, a divider and two buttons, shown with an entrance effect.
 */
public class NiftyDialogBuilder extends Dialog implements DialogInterface.OnShowListener {

    private View mainView;
    private TextView titleView;
    private View divider;
    private Button button1;
    private Button button2;
    private Effectstype effect;
    private int duration;

    /**
     * Creates a new dialog on each call; nothing is cached.
     */
    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    /**
     * Content is set in the constructor, so every view lookup below and every setter can touch its
     * views at once.
     */
    private NiftyDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.nifty_dialog);
        // A transparent window lets the layout's own background and shape show.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mainView = findViewById(R.id.nifty_main);
        titleView = (TextView) findViewById(R.id.nifty_title);
        divider = findViewById(R.id.nifty_divider);
        button1 = (Button) findViewById(R.id.nifty_button1);
        button2 = (Button) findViewById(R.id.nifty_button2);
        // Registered here so that onShow runs each time the dialog appears.
        setOnShowListener(this);
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public NiftyDialogBuilder withTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public NiftyDialogBuilder withDividerBack(int resId) {
        divider.setBackgroundResource(resId);
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /**
     * Zero or less keeps the effect's own length.
     */
    public NiftyDialogBuilder withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype effect) {
        this.effect = effect;
        return this;
    }

    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        button1.setText(text);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        button2.setText(text);
        return this;
    }

    public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
        button1.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
        button2.setOnClickListener(listener);
        return this;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Without an effect the dialog appears with no animation.
        if (effect != null) {
            // A new animator per show, so showing again starts the effect from the beginning.
            BaseEffects animator = effect.getAnimator();
            if (duration > 0) {
                animator.setDuration(duration);
            }
            animator.start(mainView);
        }
    }
}
