/*
 * Lets a courier view and edit their verification profile: name, ID card number, graduation year,
 * major and student number. onCreate fills the fields from values stored in Sp and builds a
 * year-only picker that writes the chosen year into graduationTv. save checks the fields in a
 * fixed order and stops at the first problem with a toast. If all checks pass, it posts the fields
 * with the UPDATE_INFO code. onSuccess and onFailure react only to that code, and each just shows
 * a toast, so the Sp values stay as they were after a save.
 */
package com.college.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.custom.MyToast;
import com.college.courier.pickerview.TimePickerView;
import com.college.courier.util.IdentityCardHelper;
import com.college.courier.util.Sp;
import com.college.courier.util.StatusBarUtil;
import com.college.courier.util.UtilTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class CourierInnerinfoActivity extends NetWorkActivity {
    @ViewInject(R.id.name_tv)
    private EditText nameET;
    @ViewInject(R.id.cardid_tv)
    private EditText cardIdEt;
    @ViewInject(R.id.college_tv)
    private TextView collegeTv;
    @ViewInject(R.id.grade_tv)
    private TextView graduationTv;
    @ViewInject(R.id.major_tv)
    private EditText majorEt;
    @ViewInject(R.id.student_id_tv)
    private EditText stuIdEt;

    /**
     * This request code comes back as where, so the callbacks can tell this save apart from other
     * requests.
     */
    private static final int UPDATE_INFO =7001;

    /**
     * Created in onCreate and shown by selectGrade, so the graduation row works only once onCreate
     * has run.
     */
    TimePickerView pvTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courier_innerinfo);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setText(true, "我的认证信息");
        setLeftIC(true, R.mipmap.nav_icon_back);
        /**
         * 选择毕业时间控件
         */
        pvTime = new TimePickerView(this, TimePickerView.Type.ONLY_YEAR, false);
        Calendar calendar = Calendar.getInstance();
        // Offers the current year and the seven before it. In year Y the choices run from Y-7 to
        // Y, eight years in all.
        pvTime.setRange(calendar.get(Calendar.YEAR) - 7, calendar.get(Calendar.YEAR));
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setTitle("选择毕业时间");
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The picked date becomes its year plus the " 级" suffix. That exact text is what
                // save later sends as the grade field.
                graduationTv.setText(UtilTools.getTimeOnlyYear(date) + " 级");
            }
        });

        // The Sp keys match the parameter names posted in save, except college_name, which is only
        // displayed and is not posted.
        nameET.setText(Sp.getUserInfo("realname"));
        graduationTv.setText(Sp.getUserInfo("grade"));
        cardIdEt.setText(Sp.getUserInfo("IDcard"));
        collegeTv.setText(Sp.getUserInfo("college_name"));
        majorEt.setText(Sp.getUserInfo("major"));
        stuIdEt.setText(Sp.getUserInfo("StudentID"));
    }

    @Override
    protected void onSuccess(JSONObject result, int where) {
        switch (where) {
            case UPDATE_INFO:
                MyToast.makeTextToast(CourierInnerinfoActivity.this, "信息已保存", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where, String code) {
        switch (where) {
            case UPDATE_INFO:
                MyToast.makeTextToast(CourierInnerinfoActivity.this, result, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 保存
     * @param v
     */
    @OnClick(R.id.save)
    public void save(View v) {
        String name = nameET.getText().toString();
        String cardID = cardIdEt.getText().toString();
        String collegeName = collegeTv.getText().toString();
        String major = majorEt.getText().toString();
        String grade = graduationTv.getText().toString();
        String stuId = stuIdEt.getText().toString();
        // Checks run in this order, and only the first failing one shows a toast. The ID card
        // format is checked only after the field is known to be non-empty, with a new
        // IdentityCardHelper for each save.
        if (UtilTools.isEmpty(name)) {
            MyToast.makeTextToast(CourierInnerinfoActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
        } else if (UtilTools.isEmpty(cardID)) {
            MyToast.makeTextToast(CourierInnerinfoActivity.this, "请输入身份证号", Toast.LENGTH_SHORT).show();
        } else if (!new IdentityCardHelper().isValidatedAllIdcard(cardID)) {
            MyToast.makeTextToast(CourierInnerinfoActivity.this, "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
        } else if (UtilTools.isEmpty(grade)) {
            MyToast.makeTextToast(CourierInnerinfoActivity.this, "请选择年级", Toast.LENGTH_SHORT).show();
        } else if (UtilTools.isEmpty(major)) {
            MyToast.makeTextToast(CourierInnerinfoActivity.this, "请输入专业", Toast.LENGTH_SHORT).show();
        } else if (UtilTools.isEmpty(stuId)) {
            MyToast.makeTextToast(CourierInnerinfoActivity.this, "请输入学号", Toast.LENGTH_SHORT).show();
        }else{
            // courier_id is the logged-in user id from Sp. Names and values are paired by index,
            // so both arrays must keep the same order.
            sendConnection(HttpRequest.HttpMethod.POST,"http://backend.campus.example/frontend/web/index.php?r=v1/courier/updateuserinfo/",
                    new String[]{"courier_id", "realname","IDcard", "grade", "major","StudentID"},
                    new String[]{Sp.getUserId(), name, cardID, grade, major,stuId}, UPDATE_INFO, true);
        }

    }

    @OnClick(R.id.graduation)
    private void selectGrade(View v) {
        pvTime.show();
    }

    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }
}
