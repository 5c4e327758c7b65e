/*
 * Signs a courier in by phone number and password and keeps the session in Sp. onCreate sets up
 * the view, injection, Sp and the push service; if Sp already holds a user id, it registers the
 * push alias again and opens MainActivity right away. Otherwise login checks the form and calls
 * sendConnection with the LOGIN code. The base class then calls either onSuccess, which stores the
 * returned profile, registers push and opens MainActivity, or onFailure, which shows the error
 * text. The register and find-password buttons only open their screens.
 */
package com.college.courier;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.college.courier.activity.FindPwActivity;
import com.college.courier.activity.MainActivity;
import com.college.courier.activity.RegisterActivity;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.custom.MyToast;
import com.college.courier.util.Sp;
import com.college.courier.util.StatusBarUtil;
import com.college.courier.util.UtilTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends NetWorkActivity {

    @ViewInject(R.id.mobile_et)
    private EditText  mobileET;
    @ViewInject(R.id.tv_password)
    private EditText passwordET;

    /**
     * 登陆接口
     */
    private static final int LOGIN = 20001;
    public static final String LOGIN_COLLECT = "login_collect";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtil.setTranslucent(this, R.integer.status_ar_alpha);
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        // Sp must be initialised before Sp.getUserId is read just below.
        Sp.init(this);
        JPushInterface.init(getApplicationContext());
        if (!UtilTools.isEmpty(Sp.getUserId())){
            setPushTag();
            Intent main = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(main);
        }
    }

    /**
     * 设置别名，tag
     */
    private void setPushTag() {
        Log.e("TAG","RegistrationID== "+JPushInterface.getRegistrationID(this));
        // The stored user id becomes both the push alias and the only tag, so pushes can be
        // addressed to this courier. The callback ignores the result code it receives.
        Set<String> tagSet = new LinkedHashSet<String>();
        tagSet.add(Sp.getUserId());
        JPushInterface.setAliasAndTags(getApplicationContext(), Sp.getUserId(), tagSet, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
    }

    @Override
    protected void onSuccess(JSONObject result, int where) {
        switch (where) {
            case LOGIN: {
                if (result != null) {
                    // Fields are read with optString, so a missing key is stored as an empty
                    // string. "telphone" is the spelling the response uses.
                    String userId = result.optString("user_id");
                    String name = result.optString("name");
                    String telephone = result.optString("telphone");
                    String icon = result.optString("icon");

                    Sp.putUserId(userId);
                    Sp.putUserName(name);
                    Sp.putTelephone(telephone);
                    Sp.putIcon(icon);
                    // The whole response is also kept as one JSON string, next to the separate
                    // fields above.
                    Sp.putUserObject(result.toString());
                    // This call must come after putUserId, because setPushTag reads the id back
                    // from Sp.
                    setPushTag();
                    Intent main = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(main);
                }
                break;
            }
        }
    }

    @Override
    protected void onFailure(String result, int where, String code) {
        MyToast.makeTextToast(LoginActivity.this, result, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The push service's resume and pause calls follow the activity's own lifecycle.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @OnClick(R.id.mobile_login)
    public void login(View v) {

        String mobile = mobileET.getText().toString();
        String password = passwordET.getText().toString();
        if (UtilTools.isEmpty(mobile)) {
            UtilTools.showToast(LoginActivity.this, "请输入手机号");
        } else if (!mobile.startsWith("1") || mobile.length() != 11) {
            UtilTools.showToast(LoginActivity.this, "请输入正确的手机号");
        } else if (UtilTools.isEmpty(password)) {
            UtilTools.showToast(LoginActivity.this, "请输入登录密码");
        } else {
            // The LOGIN code comes back as where in onSuccess or onFailure. The name and value
            // arrays are paired by index.
            sendConnection(HttpRequest.HttpMethod.GET, "http://backend.campus.example/frontend/web/index.php?r=user/signin", new String[]{"telphone", "passwd"},
                    new String[]{mobile, password}, LOGIN, true);
        }
    }

    @OnClick(R.id.register)
    public void register(View v) {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    @OnClick(R.id.findPw)
    public void findPw(View v) {
        startActivity(new Intent(this, FindPwActivity.class));
    }

}
