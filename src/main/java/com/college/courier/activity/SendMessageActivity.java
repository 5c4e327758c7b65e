/*
 * Collects a pickup location from the user and asks the backend to send an SMS for the express
 * number or numbers passed in the launching Intent. onCreate reads the id string, the multi flag
 * and a message count from the extras. ensureSend requires non-empty input before requestSendMsg
 * picks the single or multi endpoint. A multi send opens the success screen with the count, while
 * a single send shows a toast and closes this screen.
 */
package com.college.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.custom.MyToast;
import com.college.courier.util.StatusBarUtil;
import com.college.courier.util.UtilTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class SendMessageActivity extends NetWorkActivity {

    public static final String MESSAGE_SEND = "send_message";
    /**
     * Request codes returned to onSuccess to tell which endpoint answered.
     */
    private static final int MULTI_MSG = 8001;
    private static final int SINGLE_MSG = 8002;

    @ViewInject(R.id.address_et)
    private EditText addressSnsET;
    public static final String IS_MULTIPART = "IS_MULTIPART";
    public static final String MSG_SIZE = "size";
    /**
     * Sent unchanged as express_nos for a multi send or express_no for a single one.
     */
    private String expressID;
    private boolean isMulti;
    /**
     * Only forwarded to the success screen. It defaults to 0 when the extra is missing, in which
     * case that screen shows no count.
     */
    private int size;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setText(true, "发送短信");
        setLeftIC(true, R.mipmap.nav_icon_back);

        expressID = getIntent().getStringExtra(MESSAGE_SEND);
        isMulti = getIntent().getBooleanExtra(IS_MULTIPART, false);
        size = getIntent().getIntExtra(MSG_SIZE, 0);
    }


    /**
     * 发送短信
     *
     * @param sns 地址
     */
    private void requestSendMsg(String sns) {
        if (isMulti) {
            sendConnection(HttpRequest.HttpMethod.GET, "http://backend.courier.example/frontend/web/index.php?r=v1/courier/sendmultisns", new String[]{"express_nos", "sns"}, new String[]{expressID, sns}, MULTI_MSG, true);
        } else {
            sendConnection(HttpRequest.HttpMethod.GET, "http://backend.courier.example/frontend/web/index.php?r=v1/courier/sendsns", new String[]{"express_no", "sns"}, new String[]{expressID, sns}, SINGLE_MSG, true);
        }
    }

    @Override
    protected void onSuccess(JSONObject result, int where) {
        switch (where) {
            case MULTI_MSG:
                // This branch does not call finish(), so this screen stays on the back stack
                // beneath the success screen.
                Intent success = new Intent(this, SendmsSucessActivity.class);
                success.putExtra(MSG_SIZE, size);
                startActivity(success);
                break;
            case SINGLE_MSG:
                MyToast.makeTextToast(this, "短信发送成功", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where, String code) {
        // An empty failure message shows nothing at all.
        if (!UtilTools.isEmpty(result)) {
            MyToast.makeTextToast(this, result, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.left_layout)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.ensure_send_msg)
    public void ensureSend(View view) {
        String addressSns = addressSnsET.getText().toString();
        // The typed location is checked only for emptiness before it becomes the sns parameter.
        if (UtilTools.isEmpty(addressSns)) {
            MyToast.makeTextToast(this, "请输入代收地点", Toast.LENGTH_SHORT).show();
        } else {
            requestSendMsg(addressSns);
        }
    }
}
