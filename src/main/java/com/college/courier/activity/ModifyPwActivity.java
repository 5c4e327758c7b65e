/*
 * Checks the old and new password inputs in a fixed order, showing a toast at the first failing
 * rule, and only then sends the user id and the old and new passwords in a GET request. On success
 * the stored user object and id are cleared and navigation returns to LoginActivity through
 * MyApplication. Any failure shows the server's message.
 */
package com.college.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.college.courier.LoginActivity;
import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.util.Sp;
import com.college.courier.util.StatusBarUtil;
import com.college.courier.util.UtilTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 *  修改密码
 */
public class ModifyPwActivity extends NetWorkActivity {
    /**
     * Request id echoed back as where in onSuccess.
     */
    private static final int MODIFY_PW=4301;
    @ViewInject(R.id.ole_pw_et)
    private EditText oldPwET;
    @ViewInject(R.id.new_pw_et)
    private EditText newPwET;
    @ViewInject(R.id.new_again_et)
    private EditText newAgainEt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pw);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setText(true, "修改密码");
        setLeftIC(true, R.mipmap.nav_icon_back);
    }
    @OnClick(R.id.commit_btn)
    public void commit(View view){
        String oldPw=oldPwET.getText().toString();
        String newPw=newPwET.getText().toString();
        String newAgain=newAgainEt.getText().toString();
        // Checks run top to bottom and stop at the first hit, so a mismatched confirmation is
        // reported before a too-short password.
        if(UtilTools.isEmpty(oldPw)){
            UtilTools.showToast(this,"请输入现密码");
        }else if(UtilTools.isEmpty(newPw)){
            UtilTools.showToast(this,"请输入新密码");
        }else if(UtilTools.isEmpty(newAgain)){
            UtilTools.showToast(this,"请再次输入新密码");
        }else if(!newAgain.equals(newPw)){
            UtilTools.showToast(this,"两次输入的密码不一致");
        }else if(newPw.length()<8){
            UtilTools.showToast(this,"密码不可以少于8位");
        }else if(newPw.length()<8){
            UtilTools.showToast(this,"密码不可以少于8位");
        }else if(UtilTools.isNumeric(newPw)){
            UtilTools.showToast(this,"密码不可以是纯数字");
        }else if(UtilTools.isPhoneticName(newPw)){
            UtilTools.showToast(this,"密码不可以是纯字母");
        }else if(UtilTools.isHasChinese(newPw)){
            UtilTools.showToast(this,"密码不可以有汉字");
        }else if(oldPw.equals(newPw)){
            UtilTools.showToast(this,"新密码不可与原密码不一致");
        }else {
            // Sp.getUserId supplies the account, and the values match the three keys by position.
            sendConnection(HttpRequest.HttpMethod.GET, "http://backend.courier.example/frontend/web/index.php?r=user/changepasswd", new String[]{"user_id","old_passwd","new_passwd"}, new String[]{Sp.getUserId(),oldPw,newPw}, MODIFY_PW, true);
        }

    }

    @Override
    protected void onSuccess(JSONObject result, int where) {
        switch (where){
            case MODIFY_PW:
                UtilTools.showToast(this,"密码修改成功,请重新登录！");
                // Empty strings overwrite the cached user and id, ending the local session before
                // returning to login.
                Sp.putUserObject("");
                Sp.putUserId("");
                MyApplication.getInstance().backActivity(LoginActivity.class,this);
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where, String code) {
        // The server's result text is shown unchanged.
        UtilTools.showToast(this,result);
    }

    @OnClick(R.id.back_iv)
    public void back(View view){
        finish();
    }
}
