/*
 * Confirmation screen shown after a multi-message send; it sends no requests. It shows the message
 * count from the MSG_SIZE extra. Its two buttons make the same MyApplication.findActivity call
 * with OldMainActivity.
 */
package com.college.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class SendmsSucessActivity extends NetWorkActivity {

    @ViewInject(R.id.msg_num)
    private TextView msgNumTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendms_sucess);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setText(true, "发送成功");
        setLeftIC(true, R.mipmap.nav_icon_back);
        int size = getIntent().getIntExtra(SendMessageActivity.MSG_SIZE, 0);
        // The count label is written only for a positive size. With 0 or a missing extra, the
        // layout's own text remains.
        if (size > 0) {
            msgNumTv.setText(size + "条短信发送成功");
        }
    }

    /**
     * No request is made from this screen, so both network callbacks are empty.
     */
    @Override
    protected void onSuccess(JSONObject result, int where) {

    }

    @Override
    protected void onFailure(String result, int where, String code) {

    }

    @OnClick(R.id.left_layout)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.back_home)
    public void backHome(View view) {
        // backHome and backList make the identical call, so the two buttons behave the same.
        MyApplication.getInstance().findActivity(OldMainActivity.class);
    }

    @OnClick(R.id.back_list)
    public void backList(View view) {
        MyApplication.getInstance().findActivity(OldMainActivity.class);
    }
}
