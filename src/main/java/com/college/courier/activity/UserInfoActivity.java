/*
 * Read-only profile screen showing the user name and phone cached in Sp; it extends BaseActivity
 * and makes no network calls.
 */
package com.college.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.base.BaseActivity;
import com.college.courier.util.Sp;
import com.college.courier.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 个人资料
 */

public class UserInfoActivity extends BaseActivity {

    @ViewInject(R.id.name)
    private TextView nameTv;
    @ViewInject(R.id.mobile)
    private TextView mobileTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setText(true, "个人资料");
        setLeftIC(true, R.mipmap.nav_icon_back);
        // Both values are read once in onCreate, so changes saved elsewhere show only when this
        // screen is opened again.
        nameTv.setText(Sp.getUserName());
        mobileTv.setText(Sp.getTelephone());
    }

    @OnClick(R.id.left_layout)
    public void back(View view) {
        finish();
    }
}
