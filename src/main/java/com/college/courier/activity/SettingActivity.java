/*
 * Settings menu that reads a student flag and courier id from the launching Intent and requests
 * the courier statistics endpoint with that id. It fills the name and phone labels from Sp, and
 * routes each row tap through one onClick switch. onSuccess is empty, so the statistics response
 * does not change anything on this screen.
 */
package com.college.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.util.Sp;
import com.college.courier.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class SettingActivity extends NetWorkActivity implements View.OnClickListener {

    private static final int GET_INFO = 5001;

    @ViewInject(R.id.myinfo_tv)
    private TextView nameTv;
    @ViewInject(R.id.phonenum_tv)
    private TextView phoneNumTv;
    /**
     * Chooses which personal-info screen the info row opens.
     */
    private boolean isStudent;
    private String courierID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setText(true, "设置");
        setLeftIC(true, R.mipmap.nav_icon_back);
        isStudent = getIntent().getBooleanExtra(OldMainActivity.IS_STUDENT, false);
        courierID = getIntent().getStringExtra(OldMainActivity.COURIER_ID);
        // All three rows share this activity as listener and are told apart by view id in onClick.
        findViewById(R.id.info_layout).setOnClickListener(this);
        findViewById(R.id.work_layout).setOnClickListener(this);
        findViewById(R.id.mobile_layout).setOnClickListener(this);
        getInfo(courierID);
    }

    /**
     * This overload takes a request code, so it is the base class's hook rather than
     * Activity.onStart(). The labels are reloaded from Sp whenever it is called.
     */
    @Override
    protected void onStart(int where) {
        super.onStart(where);
        nameTv.setText(Sp.getUserInfo("realname"));
        phoneNumTv.setText(Sp.getUserInfo("telphone"));
    }

    public void getInfo(String courierID) {
        // The courier id is sent as the single id parameter; a null id from a missing extra is
        // passed along as is.
        sendConnection(HttpRequest.HttpMethod.GET, "http://backend.courier.example/frontend/web/index.php?r=v1/courier/statistics", new String[]{"id"}, new String[]{courierID}, GET_INFO, false);
    }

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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.info_layout:
                //个人信息
                if (isStudent) {
                    startActivity(new Intent(this, CourierInnerinfoActivity.class));
                } else {
                    startActivity(new Intent(this, CourierOuterinfoActivity.class));
                }
                break;
            case R.id.work_layout:
                //工作状态
                startActivity(new Intent(this, WorkStatusActivity.class));
                break;
            case R.id.mobile_layout:
                //手机号
                startActivity(new Intent(this, ModifyMobileActivity.class));
                break;
        }
    }
}
