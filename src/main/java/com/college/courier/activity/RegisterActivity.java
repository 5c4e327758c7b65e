/*
 * Registers an off-campus courier by phone number, SMS code and password. Tapping the send-code
 * button checks the number and asks the backend to send a code; on success a 60-second WaitTimer
 * locks the button and counts down. While the screen exists, a broadcast receiver reads incoming
 * SMS, extracts a code and posts it through handler, which fills the code field on the main
 * thread. Submitting checks the inputs and sends the registration. Its success stores the returned
 * user id and moves on to RegisterNextActivity.
 */
package com.college.courier.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.custom.MyToast;
import com.college.courier.util.LogUtil;
import com.college.courier.util.Sp;
import com.college.courier.util.StatusBarUtil;
import com.college.courier.util.UtilTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class RegisterActivity extends NetWorkActivity {

    @ViewInject(R.id.mobile_et)
    private EditText mobileET;
    @ViewInject(R.id.tv_password)
    private EditText passwordET;
    @ViewInject(R.id.captcha_code)
    private EditText captchaCode;
    @ViewInject(R.id.sendcode_layout)
    private LinearLayout sendCodeLayout;
    @ViewInject(R.id.send_tv)
    private TextView sendTv;

    /**
     * Request codes matched in onSuccess and onFailure; the values differ, so each switch case is
     * reachable.
     */
    private static final int SEND_CODE = 30001;
    private static final int REGISTER = 30003;
    private static final int CHECK_CAPTCHA = 30002;

    /**
     * Inputs captured by commitReg and read again by register, so register depends on commitReg
     * having set them first.
     */
    private String mobileReg;
    private String captchaReg;
    private String passwordReg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);

        setText(true, "校外快递员注册");
        setLeftIC(true, R.mipmap.nav_icon_back);

        // Created in onCreate on the main thread, so handleMessage runs there and may touch views
        // even though the SMS receiver posts to it. It also makes the send layout clickable again.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // 验证码以字符串传递，保留前导零
                captchaCode.setText((String) msg.obj);
                sendCodeLayout.setClickable(true);
            }
        };
        // The receiver listens from onCreate until onDestroy unregisters it.
        initReceiver();
        registerReceiver(smsReceiver, filter);
    }

    private Handler handler;
    private CountDownTimer timer;
    private IntentFilter filter;
    private BroadcastReceiver smsReceiver;

    private void initReceiver(){
        filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Highest priority, so this receiver is among the first to get the SMS broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // One SMS broadcast can carry several PDUs. Each is parsed on its own and every
                // code found is posted, so a later code replaces an earlier one in the field.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    // 短信的内容
                    String message = sms.getMessageBody();
                    // 发件号码
                    String from = sms.getOriginatingAddress();
                    // Messages without a sender address are skipped; any non-empty sender is
                    // accepted.
                    if (!UtilTools.isEmpty(from)) {
                        String code = UtilTools.patternCode(message);
                        if (!TextUtils.isEmpty(code)) {
                            Message msg = new Message();
                            msg.obj = code;
                            handler.sendMessage(msg);
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate. Cancelling the timer stops further ticks
        // from changing views after the screen is gone.
        unregisterReceiver(smsReceiver);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onSuccess(JSONObject result, int where) {
        switch (where){
            case SEND_CODE:
                LogUtil.printELog("tag","请求验证码");
                // The countdown starts only after the send request succeeds; onFailure has no
                // SEND_CODE case, so a failed send leaves the button usable.
                timer = new WaitTimer(60).start();
                break;
            case CHECK_CAPTCHA:
                // After a successful code check, the registration is sent with the values
                // commitReg stored.
                register();
                break;
            case REGISTER:
                // 注册成功，跳转
                if (result != null){
                    // optString yields "" when id is missing, and that value is still stored and
                    // passed on.
                    String userId = result.optString("id");
                    Sp.putUserId(userId);
                    Intent intent = new Intent(this,RegisterNextActivity.class);
                    intent.putExtra(RegisterNextActivity.REGISTER_ID,userId);
                    startActivity(intent);
                    // Finishing removes the registration screen, so Back from the next screen does
                    // not return here.
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where, String code) {
        switch (where){
            case REGISTER:
                // Only registration failures are shown, using the text returned by the request.
                MyToast.makeTextToast(this,result,Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @OnClick(R.id.show_protocol)
    public void showProtocol(View v){
        UtilTools.showToast(this,"用户协议");
    }

    @OnClick(R.id.sendcode_layout)
    public void sendCode(View v) {
        String mobile = mobileET.getText().toString();
        // Example: "21234567890" has 11 digits but is rejected for not starting with "1";
        // "1381234567" is rejected for having only 10 digits.
        if (UtilTools.isEmpty(mobile)) {
            UtilTools.showToast(this, getResources().getString(R.string.putin_mobile));
        } else if (mobile.length() != 11 || !mobile.startsWith("1")) {
            UtilTools.showToast(this, "请填写正确的手机号");
        } else {
            sendCapCode(mobile);
        }
    }

    private void sendCapCode(String mobile) {
        // 发送验证码
        sendConnection(HttpRequest.HttpMethod.GET,
                "http://backend.example/frontend/web/index.php?r=v1/courier/sendsnsbytel",
                new String[]{"mobile"},
                new String[]{mobile},
                SEND_CODE, true);
    }

    @OnClick(R.id.register_btn)
    public void commitReg(View v) {

        mobileReg = mobileET.getText().toString();
        captchaReg = captchaCode.getText().toString();
        passwordReg = passwordET.getText().toString();
        // Checks run in order and only the first failing one shows a toast; when all pass, the
        // registration is sent directly.
        if (UtilTools.isEmpty(mobileReg)) {
            UtilTools.showToast(this, getResources().getString(R.string.putin_mobile));
        } else if (mobileReg.length() != 11 || !mobileReg.startsWith("1")) {
            UtilTools.showToast(this, "请填写正确的手机号");
        } else if (UtilTools.isEmpty(captchaReg)) {
            UtilTools.showToast(this, getResources().getString(R.string.putin_invi));
        } else if (UtilTools.isEmpty(passwordReg)) {
            UtilTools.showToast(this, getResources().getString(R.string.setting_pw));
        } else {
            register();
        }
    }

    // 校验验证码
    private void ensureCaptcha(String mobile, String captcha, String password) {
        // Sends mobile and captcha as body params set before the request, under the code
        // CHECK_CAPTCHA, whose success calls register; the password argument is not sent.
        setBodyParams(new String[]{"mobile", "captcha"},
                new String[]{mobile, captcha});

        sendConnection(HttpRequest.HttpMethod.GET,
                "http://backend.example/frontend/web/index.php?r=v1/courier/validatetel",
                CHECK_CAPTCHA,
                true);

    }

    private void register() {
        // Sends the three stored inputs under the keys telphone, captcha and passwd.
        sendConnection(HttpRequest.HttpMethod.GET,
                "http://backend.example/frontend/web/index.php?r=v1/courier/reg/",
                new String[]{"telphone","captcha","passwd"},
                new String[]{mobileReg,captchaReg,passwordReg},
                REGISTER,
                true);

    }

    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }

    private class WaitTimer extends CountDownTimer {

        /**
         * Seconds left on screen; it starts at the full count and drops by one each tick, so the
         * first tick after a 60-second start shows "59s".
         */
        private int wait;

        public WaitTimer(int second) {
            // Converts the seconds to milliseconds and ticks once per second.
            super(second * 1000L, 1000L);
            this.wait = second;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            wait--;
            sendTv.setText(wait + "s");
            sendTv.setTextColor(Color.parseColor("#00beaf"));
            sendCodeLayout.setBackgroundResource(R.drawable.wait_backg);
            // The layout is disabled again on every tick, so the button stays locked for the whole
            // countdown.
            sendCodeLayout.setClickable(false);
            sendCodeLayout.setFocusable(false);
        }

        @Override
        public void onFinish() {
            // Restores the button's text, colour, background and clickability so a new code can be
            // requested.
            sendTv.setText(getResources().getString(R.string.send_code_again));
            sendTv.setTextColor(Color.WHITE);
            sendCodeLayout.setBackgroundResource(R.drawable.btn_selector_blue);
            sendCodeLayout.setClickable(true);
            sendCodeLayout.setFocusable(true);
            cancel();
        }
    }
}
