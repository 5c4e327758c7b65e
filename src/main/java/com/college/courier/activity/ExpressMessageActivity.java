/*
 * A titled screen with a back button and no network requests; the two response callbacks are left
 * empty because nothing here calls sendConnection.
 */
package com.college.courier.activity;

import android.os.Bundle;
import android.view.View;

import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 快递消息列表
 */
public class ExpressMessageActivity extends NetWorkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_message);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setText(true, "取件消息");
        setLeftIC(true, R.mipmap.nav_icon_back);
    }

    /**
     * Empty because this screen issues no requests.
     */
    @Override
    protected void onSuccess(JSONObject result, int where) {

    }

    @Override
    protected void onFailure(String result, int where, String code) {

    }

    @OnClick(R.id.back_rl)
    public void back(View v) {
        finish();
    }
}
