/*
 * Home screen for a logged-in courier. It shows today's date and today's item counts, requesting
 * the counts in onCreate and again on each onRestart so returning to the screen refreshes them. On
 * start it registers the stored user id with JPush as both alias and tag. Buttons open the other
 * screens, and the back key or a confirmed logout ends the app through MyApplication.finishAll.
 */
package com.college.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.dialog.Effectstype;
import com.college.courier.dialog.NiftyDialogBuilder;
import com.college.courier.util.Sp;
import com.college.courier.util.StatusBarUtil;
import com.college.courier.util.UtilTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * 主页面
 */
public class MainActivity extends NetWorkActivity {

    /**
     * 请求状态值
     */
    private static final int WORK_STATUS = 8765;
    @ViewInject(R.id.layout_1)
    private LinearLayout layout;
    @ViewInject(R.id.layout_2)
    private LinearLayout layoutRow2;
    @ViewInject(R.id.time_now)
    private TextView timeToday;
    /**
     * 在库件
     */
    @ViewInject(R.id.ruku_tv)
    private TextView rukuTv;
    /**
     * 运输件
     */
    @ViewInject(R.id.rujia_tv)
    private TextView ruJiaTV;
    /**
     * 入柜件
     */
    @ViewInject(R.id.ruGui_tv)
    private TextView ruGuiTv;
    Effectstype effect;
    /**
     * Today's date as yyyy-MM-dd, the format sent as the "time" parameter.
     */
    String time;
    /**
     * 登出dialog
     */
    NiftyDialogBuilder logoutDialog;
    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press always shows
     * the hint.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setText(true, "集梦盒子快递员");
        setRightText(true, "退出登录");
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String dateNowStr = sdf.format(d);
        timeToday.setText(dateNowStr);
        // Row height is half the screen width, so a 1080-pixel-wide screen gives 540-pixel rows;
        // both rows share this params object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UtilTools.getScreenWidth(this) / 2);
        layout.setLayoutParams(params);
        layoutRow2.setLayoutParams(params);

        logoutDialog = NiftyDialogBuilder.getInstance(this);
        effect = Effectstype.Fall;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Uses the device clock, so the counts requested are for the device's current day.
        time = df.format(new Date());// new Date()为获取当前系统时间
        requestData(time);
        setPushTag();
    }

    /**
     * 极光推送tag设置
     */
    private void setPushTag() {
        Log.e("TAG", "RegistrationID== " + JPushInterface.getRegistrationID(this));
        Set<String> tagSet = new LinkedHashSet<String>();
        // The user id is used as the only tag and also as the alias on the next line.
        tagSet.add(Sp.getUserId());
        // The callback ignores the result, so a failed registration is not reported or retried.
        JPushInterface.setAliasAndTags(getApplicationContext(), Sp.getUserId(), tagSet, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Recomputes the date so a screen left open past midnight shows the new day when it
        // returns.
        timeToday.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()));
        time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        requestData(time);
    }

    private void requestData(String time) {
        // Asks for "day" frequency counts for the given date under the WORK_STATUS tag.
        sendConnection(HttpRequest.HttpMethod.GET,
                "http://backend.courier.example/frontend/web/index.php?r=work/status", new String[]{"user_id", "frequency", "time"},
                new String[]{Sp.getUserId(), "day", time}, WORK_STATUS, true);
    }

    @Override
    protected void onSuccess(JSONObject result, int where) {
        switch (where) {
            case WORK_STATUS:
                if (result != null) {
                    // Missing keys become empty strings from optString, so a label then reads just
                    // "件".
                    rukuTv.setText(result.optString("ruku_cnt") + "件");
                    ruJiaTV.setText(result.optString("ruguojia_cnt") + "件");
                    ruGuiTv.setText(result.optString("rugui_cnt") + "件");
                }
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where, String code) {

    }

    @OnClick(R.id.rependBtn)
    public void repertory(View v) {
        Intent scan = new Intent(this, SelectCompanyActivity.class);
        // IS_RUKU selects which mode SelectCompanyActivity runs in: true here, false in grocery.
        scan.putExtra(SelectCompanyActivity.IS_RUKU, true);
        startActivity(scan);

    }

    @OnClick(R.id.gradoceryBtn)
    public void grocery(View v) {
        Intent scan = new Intent(this, SelectCompanyActivity.class);
        scan.putExtra(SelectCompanyActivity.IS_RUKU, false);
        startActivity(scan);
    }

    @OnClick(R.id.emptyStatusBtn)
    public void emptyStatus(View v) {
        startActivity(new Intent(this, EmptyGuiStateActivity.class));
    }

    @OnClick(R.id.userBtn)
    public void userCenter(View v) {
        startActivity(new Intent(this, UserCenterActivity.class));
    }

    /**
     * 退出登录确认dialog
     */
    @OnClick(R.id.right_tv)
    public void logout(View v) {
        // The dialog is built in onCreate, so the null check only matters if creation failed.
        if (logoutDialog != null) {
            logoutDialog.withTitle("确认退出应用?")
                    .withTitleColor(getResources().getColor(R.color.normal_color))
                    .withDividerBack(R.drawable.dialog_line)
                    .isCancelableOnTouchOutside(true)
                    .withDuration(400)
                    .withEffect(effect)
                    .withButton1Text("取消")
                    .withButton2Text("确定")
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logoutDialog.dismiss();
                        }
                    })
                    .setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logoutDialog.dismiss();
                            // Clears the stored user id before closing every activity, so screens
                            // that read Sp.getUserId get an empty id afterwards.
                            Sp.putUserId("");
                            MyApplication.getInstance().finishAll();
                        }
                    })
                    .show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Repeat count 0 ignores the auto-repeat of a held key, so holding back counts as one
        // press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit() {
        // A second press within 2000 ms of the one that showed the hint closes all activities; a
        // later press shows the hint again and restarts the window.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出该应用", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            MyApplication.getInstance().finishAll();
        }
    }
}
