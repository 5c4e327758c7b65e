/*
 * Base page that sets up a title bar from whichever of three views the layout has. Each setter
 * looks up its view by id, then sets its visibility and content, and does nothing if the layout
 * lacks that view.
 */
package com.college.courier.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.college.courier.R;

/**
 * 页面基类：标题栏（tv_title、iv_left_button、right_tv），布局中没有的控件不处理
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 设置标题
     */
    protected void setText(boolean show, String title) {
        TextView titleTv = (TextView) findViewById(R.id.tv_title);
        if (titleTv != null) {
            // Hidden views use GONE, so they take no space in the bar.
            titleTv.setVisibility(show ? View.VISIBLE : View.GONE);
            titleTv.setText(title);
        }
    }

    /**
     * 设置左侧按钮图标
     */
    protected void setLeftIC(boolean show, int icon) {
        ImageView leftIv = (ImageView) findViewById(R.id.iv_left_button);
        if (leftIv != null) {
            leftIv.setVisibility(show ? View.VISIBLE : View.GONE);
            // The icon is set even when hidden, so showing the view later needs no new icon.
            leftIv.setImageResource(icon);
        }
    }

    /**
     * 设置右侧文字
     */
    protected void setRightText(boolean show, String text) {
        TextView rightTv = (TextView) findViewById(R.id.right_tv);
        if (rightTv != null) {
            rightTv.setVisibility(show ? View.VISIBLE : View.GONE);
            rightTv.setText(text);
        }
    }
}
