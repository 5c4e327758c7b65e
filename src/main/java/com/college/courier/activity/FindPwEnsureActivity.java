/*
 * Second step of password recovery: it takes the mobile number passed in the TELEPHONE extra and
 * posts it with the new password. On success it hands control to MyApplication.backActivity with
 * LoginActivity, and any failure shows the server's message as a toast.
 */
package com.college.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.college.courier.LoginActivity;
import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.util.StatusBarUtil;
import com.college.courier.util.UtilTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 忘记密码，修改密码页面
 */
public class FindPwEnsureActivity extends NetWorkActivity {

    private static final int MOBILE_PW = 60003;
    /**
     * Extra key shared with FindPwActivity, which puts the validated number under it.
     */
    public static final String TELEPHONE = "TELEPHONE";
    @ViewInject(R.id.tv_password)
    private EditText passwordET;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pw_ensure);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        // Read once at creation; null if the starting intent lacked the extra.
        mobile = getIntent().getStringExtra(TELEPHONE);
        setText(true, "忘记密码");
        setLeftIC(true, R.mipmap.nav_icon_back);
    }

    @OnClick(R.id.ensure_bt)
    public void ensureMobile(View v) {
        String password = passwordET.getText().toString();
        // Only emptiness is checked; any non-empty password is sent as typed.
        if (UtilTools.isEmpty(password)) {
            UtilTools.showToast(this, "请输入密码");
        } else {
            sendConnection(HttpRequest.HttpMethod.POST, "http://backend.courier.example/frontend/web/index.php?r=v1/courier/updatepasswd", new String[]{"telphone", "passwd"}, new String[]{mobile, password}, MOBILE_PW, true);
        }
    }

    @Override
    protected void onSuccess(JSONObject result, int where) {
        switch (where) {
            case MOBILE_PW:
                // A null result leaves the user on this screen.
                if (result != null) {
                    MyApplication.getInstance().backActivity(LoginActivity.class, this);
                }
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where, String code) {
        // Shows the failure text for every request, since this screen sends only one kind.
        UtilTools.showToast(this, result);
    }

    @OnClick(R.id.back_rl)
    public void back(View v) {
        finish();
    }
}
