/*
 * Second step of changing the bound phone: the user types a new number, requests an SMS code for
 * it and confirms. Confirm first validates the number and code with the same request as the first
 * step. Its CHECK_CAPTCHA success immediately fires the update request with the stored user id,
 * and the MODIFY_MOBILE success shows a toast, returns to LoginActivity through MyApplication and
 * finishes. Both buttons apply the same 11-character, leading-"1" check before any request. SMS
 * auto-fill, the 60-second WaitTimer and the receiver lifecycle match ModifyMobileActivity, and
 * any failure shows the server's message.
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

import com.college.courier.LoginActivity;
import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.custom.MyToast;
import com.college.courier.util.Sp;
import com.college.courier.util.StatusBarUtil;
import com.college.courier.util.UtilTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

/**
 * 修改手机绑定页面 2
 */
public class ModifyMobileEnsureActivity extends NetWorkActivity {
    @ViewInject(R.id.captcha_code)
    private EditText captchaCode;
    @ViewInject(R.id.sendcode_layout)
    private LinearLayout sendCodeLayout;
    @ViewInject(R.id.send_tv)
    private TextView sendTv;
    @ViewInject(R.id.mobile_et)
    private EditText mobileET;
    private Handler handler;
    private CountDownTimer timer;
    private BroadcastReceiver smsReceiver;
    private IntentFilter filter;
    /**
     * mobile and captchaReg are set only by ensure and are reused by the chained update request in
     * onSuccess.
     */
    private String captchaReg, mobile;
    /**
     * Public extra key used by ModifyMobileActivity when it starts this page with the code from
     * the first step.
     */
    public static final String CODE="code";
    /**
     * Ids returned as where in onSuccess; the three values select the three stages of the request
     * chain.
     */
    private static final int SEND_CODE = 70001;
    private static final int CHECK_CAPTCHA = 70002;
    private static final int MODIFY_MOBILE=70003;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_mobile_ensure);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setText(true, "修改手机绑定");
        setLeftIC(true, R.mipmap.nav_icon_back);
        // Posts codes found by the receiver into the input and re-enables the send area; the
        // timer's next tick locks it again.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                captchaCode.setText((String) msg.obj);
                sendCodeLayout.setClickable(true);
            }
        };
        initReceiver();
        // Registered for the page's lifetime and released in onDestroy.
        registerReceiver(smsReceiver, filter);
    }
    private void initReceiver() {
        filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Largest int priority, ordering this receiver before lower-priority ones.
        filter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // One PDU byte array per element, each parsed separately.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                //逐条解析短信的 PDU 数据
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    //短信的内容和发件人
                    String message = sms.getMessageBody();
                    String from = sms.getOriginatingAddress();
                    // The sender must be non-empty, and only a non-empty result of
                    // UtilTools.patternCode reaches the handler.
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
        // Must match the registration in onCreate; the timer is cancelled so no tick touches the
        // views afterwards.
        unregisterReceiver(smsReceiver);
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onSuccess(JSONObject result, int where) {
        switch (where) {
            case SEND_CODE:
                // The cooldown begins only once the server accepts the send.
                timer = new WaitTimer(60).start();
                break;
            case CHECK_CAPTCHA:
                // Validation passed, so the number is bound right away using the user id from Sp
                // plus the mobile and captchaReg fields captured by ensure. Edits to the inputs
                // after confirming do not change what is sent.
                sendConnection(HttpRequest.HttpMethod.POST, "http://backend.courier.example/frontend/web/index.php?r=v1/courier/updatetel", new String[]{"id","mobile", "code"}, new String[]{Sp.getUserId(),mobile,captchaReg}, MODIFY_MOBILE, true);
                break;
            case MODIFY_MOBILE:
                // Tells the user the number changed and that they must log in again.
                MyToast.makeTextToast(this,"修改绑定手机号成功,重新登录",Toast.LENGTH_SHORT).show();
                // Navigation back to LoginActivity is left to MyApplication.backActivity, and
                // finish then closes this page.
                MyApplication.getInstance().backActivity(LoginActivity.class,this);
                finish();
                break;
        }

    }

    @Override
    protected void onFailure(String result, int where, String code) {
        // Whichever of the three stages fails shows the server text, and no later stage is sent.
        MyToast.makeTextToast(this,result,Toast.LENGTH_SHORT).show();
    }
    @OnClick(R.id.sendcode_layout)
    public void sendCode(View view){
        // A local variable shadowing the field, so requesting a code does not change the number
        // that confirm will bind.
        String mobile=mobileET.getText().toString();
        if(UtilTools.isEmpty(mobile)){
            UtilTools.showToast(this,getResources().getString(R.string.putin_mobile));
        }else if(mobile.length()!=11||!mobile.startsWith("1")){
            UtilTools.showToast(this,"请填写正确的手机号");
        }else {
            sendCapCode(mobile);
        }
    }
    @OnClick(R.id.ensure_btn)
    public void ensure(View view){
        // Unlike sendCode, confirm stores the number in the field, since the update request in
        // onSuccess needs it later.
        mobile=mobileET.getText().toString();
        if(UtilTools.isEmpty(mobile)){
            UtilTools.showToast(this,getResources().getString(R.string.putin_mobile));
        }else if(mobile.length()!=11||!mobile.startsWith("1")){
            UtilTools.showToast(this,"请填写正确的手机号");
        }else {
            // The code is read only after the number passes, so an empty code with a bad number
            // reports the number first.
            captchaReg = captchaCode.getText().toString();
            if (UtilTools.isEmpty(captchaReg)) {
                UtilTools.showToast(this, getResources().getString(R.string.putin_invi));
            } else {
                ensureCaptcha(mobile, captchaReg);
            }
        }
    }
    /**
     * 验证号码和验证码
     */
    private void ensureCaptcha(String mobile,String captcha){
        // Same validation request as step one, now made against the newly typed number.
        sendConnection(HttpRequest.HttpMethod.POST, "http://backend.courier.example/frontend/web/index.php?r=v1/courier/validatetel", new String[]{"mobile", "code"}, new String[]{mobile,captcha}, CHECK_CAPTCHA, true);
    }
    private void sendCapCode(String mobile) {
        sendConnection(HttpRequest.HttpMethod.POST, "http://backend.courier.example/frontend/web/index.php?r=v1/courier/sendsnsbytel", new String[]{"mobile"}, new String[]{mobile}, SEND_CODE, true);
    }

    @OnClick(R.id.back_iv)
    public void back(View view) {
        finish();
    }
    /**
     * 计时器
     */
    private class WaitTimer extends CountDownTimer {
        /**
         * wait holds the remaining seconds shown on the button, starting at the constructor
         * argument.
         */
        private int wait;

        public WaitTimer(int second) {
            // 60 seconds becomes 60000 ms with a tick every 1000 ms.
            super(second * 1000L, 1000L);
            wait = second;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Decremented before display, so a 60-second timer's first tick shows "59s".
            wait--;
            sendTv.setText(wait + "s");
            sendTv.setTextColor(Color.parseColor("#00beaf"));
            sendCodeLayout.setBackgroundResource(R.drawable.wait_backg);
            // Locked on every tick, which also undoes an early re-enable by the handler.
            sendCodeLayout.setClickable(false);
            sendCodeLayout.setFocusable(false);

        }

        @Override
        public void onFinish() {
            // The end of the cooldown restores the normal look and lets a new code be requested.
            sendTv.setText(getResources().getString(R.string.send_code_again));
            sendTv.setTextColor(Color.WHITE);
            sendCodeLayout.setBackgroundResource(R.drawable.btn_selector_blue);
            sendCodeLayout.setClickable(true);
            sendCodeLayout.setFocusable(true);
            cancel();
        }
    }
}
