/*
 * Shows a courier's verification details read-only from values kept in Sp: real name, ID card
 * number, college and express company.
 */
package com.college.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.util.Sp;
import com.college.courier.util.StatusBarUtil;
import com.college.courier.util.UtilTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

public class CourierOuterinfoActivity extends NetWorkActivity {

    @ViewInject(R.id.name_tv)
    private TextView nameTv;
    @ViewInject(R.id.cardId_tv)
    private TextView cardIDTv;
    @ViewInject(R.id.college_tv)
    private TextView collegeTv;
    @ViewInject(R.id.company_tv)
    private TextView companyTv;

    @ViewInject(R.id.is_valid)
    private ImageView cardImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courier_outerinfo);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setText(true, "我的认证信息");
        setLeftIC(true, R.mipmap.nav_icon_back);

        nameTv.setText(Sp.getUserInfo("realname"));
        String cardId = Sp.getUserInfo("IDcard");
        // When an ID card number is stored, the number and the validity icon are shown. Otherwise
        // the icon is set INVISIBLE, which keeps its layout space, and the number view keeps its
        // layout text.
        if(!UtilTools.isEmpty(cardId)){
            cardImg.setVisibility(View.VISIBLE);
            cardIDTv.setText(cardId);
        }else {
            cardImg.setVisibility(View.INVISIBLE);
        }
        collegeTv.setText(Sp.getUserInfo("college_name"));
        companyTv.setText(Sp.getUserInfo("expresscompany"));
    }

    /**
     * No request is sent from this screen, so there is no result to handle here or in onFailure.
     */
    @Override
    protected void onSuccess(JSONObject result, int where) {

    }

    @Override
    protected void onFailure(String result, int where, String code) {

    }

    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }


}
