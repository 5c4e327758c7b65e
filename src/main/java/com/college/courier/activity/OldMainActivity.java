/*
 * Shows a courier's express items in a pull-to-refresh list and loads them from the backend one
 * page at a time. From each row the courier can call the recipient, open a message screen or
 * confirm the delivery. Every request goes through sendConnection with one of the request codes
 * below, and onSuccess or onFailure switches on that code to update the list, the paging fields or
 * the header. Each list response overwrites page and cnt, and a failed next-page request steps
 * page back. Student couriers get a header with an on-duty checkbox whose changes are sent to the
 * server, while other couriers get a plainer header.
 */
package com.college.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.adapter.ExpressListAdapter;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.bean.Express;
import com.college.courier.pulltorefresh.PullToRefreshBase;
import com.college.courier.pulltorefresh.PullToRefreshListView;
import com.college.courier.scancode.CommonScanActivity;
import com.college.courier.util.GetDataTask;
import com.college.courier.util.StatusBarUtil;
import com.college.courier.util.UtilTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快递员工作台：快件列表
 */
public class OldMainActivity extends NetWorkActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate; COURIER_ID and IS_STUDENT are also put on the intent
     * that opens SettingActivity.
     */
    public static final String IS_STUDENT = "is_student";
    public static final String COURIER_ID = "courier_id";
    public static final String IS_WORKING = "is_working";

    /**
     * Request codes passed as the where argument of sendConnection and matched in onSuccess and
     * onFailure to tell which request answered, so each must stay distinct.
     */
    private static final int EXPRESS_LIST = 2001;
    private static final int EXPRESS_LIST_MORE = 2002;
    private static final int ENSURE_SEND_NO = 2003;
    private static final int SET_WORK = 2004;

    //是否是学生
    private boolean isStudent;

    /**
     * Empty-state views inside the two inflated headers; showEmpty makes the one for the current
     * courier type visible.
     */
    private View stuEmpty;
    private View outerEmpty;

    private CheckBox stuCheckbox;
    private TextView stuState;

    /**
     * Read once from the intent and sent with every list request and duty request.
     */
    private String courierID;

    @ViewInject(R.id.refresh_list)
    private PullToRefreshListView refreshListView;
    ExpressListAdapter adapter;
    /**
     * page starts at 1 and cnt is the total item count from the last list response; the refresh
     * listener compares page * 10 with cnt to decide whether another page exists.
     */
    private int page = 1;
    private int cnt;

    /**
     * Express number of the latest confirm request, kept so the ENSURE_SEND_NO success can tell
     * the adapter which row was delivered.
     */
    private String expressNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);

        boolean isWorking = getIntent().getBooleanExtra(IS_WORKING, false);

        setText(true, "学院派快递员");
        setLeftIC(true, R.mipmap.nav_icon_settings);
        isStudent = getIntent().getBooleanExtra(IS_STUDENT, false);

        courierID = getIntent().getStringExtra(COURIER_ID);

        View stuView = LayoutInflater.from(this).inflate(R.layout.head_view_stu, null);
        View outerView = LayoutInflater.from(this).inflate(R.layout.head_view_outer, null);

        stuState = (TextView) stuView.findViewById(R.id.state_msg);

        stuCheckbox = (CheckBox) stuView.findViewById(R.id.checkbox_stu);
        stuEmpty = stuView.findViewById(R.id.empty_layout_stu);
        outerEmpty = outerView.findViewById(R.id.empty_layout_outer);

        // Only the header for this courier type is added to the list, though click listeners are
        // set on views of both headers below. The checkbox state is restored before checkListener
        // is attached, so restoring it sends no duty request.
        if (isStudent) {
            refreshListView.getRefreshableView().addHeaderView(stuView);
            stuCheckbox.setChecked(isWorking);
            if (isWorking) {
                stuState.setText("上班接单中");
            } else {
                stuState.setText("不接收件");
            }
        } else {
            refreshListView.getRefreshableView().addHeaderView(outerView);
        }

        stuView.findViewById(R.id.stu_get_list).setOnClickListener(this);
        stuView.findViewById(R.id.stu_all_list).setOnClickListener(this);
        stuView.findViewById(R.id.get_list_layout).setOnClickListener(this);
        outerView.findViewById(R.id.outer_all_list).setOnClickListener(this);
        stuCheckbox.setOnCheckedChangeListener(checkListener);
        findViewById(R.id.left_layout).setOnClickListener(this);
        findViewById(R.id.get_express_tv).setOnClickListener(this);
        findViewById(R.id.scan_tv).setOnClickListener(this);

        adapter = new ExpressListAdapter(this, false);

        refreshListView.setPullToRefreshOverScrollEnabled(true);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // Pulling from the bottom of the list is what loads the next page; the list has no
        // pull-down reload.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(refreshListener);
        adapter.setOnTelItemListener(telListener);
        adapter.setOnSendEnsureListener(sendEnsureListener);
        adapter.setOnSendMsgListener(sendMsgListener);

        // First page load; its answer reaches the EXPRESS_LIST case, which replaces the adapter
        // data.
        getList(courierID, page, EXPRESS_LIST);

    }

    private ExpressListAdapter.OnTelItemListener telListener = new ExpressListAdapter.OnTelItemListener() {
        @Override
        public void tel(Express express) {
            // Rows without a mobile number do nothing when the call button is tapped.
            if (express != null && !UtilTools.isEmpty(express.getMobile())) {
                UtilTools.telPhone(OldMainActivity.this, express.getMobile());
            }
        }
    };

    /**
     * 确认已送--
     */
    private ExpressListAdapter.OnSendEnsureListener sendEnsureListener = new ExpressListAdapter.OnSendEnsureListener() {
        @Override
        public void ensureSend(Express express) {
            // Rows without an express number send no confirm request.
            if (express != null && !UtilTools.isEmpty(express.getExpress_no())) {
                expressNo = express.getExpress_no();
                sendConnection(HttpRequest.HttpMethod.GET,
                        "http://backend.example/frontend/web/index.php?r=v1/courier/finish",
                        new String[]{"express_no"},
                        new String[]{expressNo},
                        ENSURE_SEND_NO, true);
            }
        }
    };

    private ExpressListAdapter.OnSendMsgListener sendMsgListener = new ExpressListAdapter.OnSendMsgListener() {
        @Override
        public void sendMsg(Express express) {
            if (express != null){
                // Opens the message screen in single mode with this row's express number.
                Intent sendMsg = new Intent(OldMainActivity.this, SendMessageActivity.class);
                sendMsg.putExtra(SendMessageActivity.IS_MULTIPART, false);
                sendMsg.putExtra(SendMessageActivity.MESSAGE_SEND, express.getExpress_no());
                startActivity(sendMsg);
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // Pages hold 10 items, matching the size sent by getList. With cnt = 25: at page 2, 20
            // < 25, so page 3 is requested; at page 3, 30 >= 25, so no request is sent and
            // GetDataTask is run on the list instead.
            if (page * 10 >= cnt) {
                new GetDataTask(OldMainActivity.this, refreshListView).execute();
            } else {
                // page is advanced before the request. onFailure steps it back if the request
                // fails, and onSuccess overwrites it with the server's page value.
                page++;
                getList(courierID, page, EXPRESS_LIST_MORE);
            }
        }
    };

    /**
     * 获取快件列表--
     *
     * @param courierID 快递员ID
     * @param page
     * @param where
     */
    private void getList(String courierID, int page, int where) {
        // Requests one page of 10 items for the courier with status fixed at "0"; the where code
        // decides whether onSuccess replaces the list or appends to it.
        sendConnection(HttpRequest.HttpMethod.GET,
                "http://backend.example/frontend/web/index.php?r=v1/courier/expressrecord",
                new String[]{"courier_id", "status", "page", "size"},
                new String[]{courierID, "0", "" + page, "10"},
                where, true);
    }

    private void setWorking(boolean isWorking) {
        // Sends the duty state as "1" or "0"; the label under the checkbox changes only once the
        // SET_WORK success arrives.
        sendConnection(HttpRequest.HttpMethod.GET,
                "http://backend.example/frontend/web/index.php?r=v1/courier/working",
                new String[]{"courier_id", "working"},
                new String[]{courierID, isWorking ? "1" : "0"},
                SET_WORK, true);
    }

    /**
     * checkbox 监听--
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Every toggle by the user sends its own request.
            setWorking(b);
        }
    };

    @Override
    protected void onSuccess(JSONObject result, int where) {
        switch (where) {
            case EXPRESS_LIST:
                if (result != null) {
                    // optInt yields 0 for a missing key, so a response without page or cnt sets
                    // both to 0; the refresh listener then finds 0 >= 0 and stops paging.
                    page = result.optInt("page");
                    cnt = result.optInt("cnt");
                    JSONArray array = result.optJSONArray("lists");
                    // Null entries in the array are skipped. A missing or empty array shows the
                    // empty state and leaves the adapter data as it was.
                    if (array != null && array.length() > 0) {
                        List<Express> expressList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            if (object != null) {
                                Express express = new Express(object);
                                expressList.add(express);
                            }
                        }
                        adapter.setData(expressList);
                    }else {
                        showEmpty();
                    }
                }
                break;
            // Parses the same way as the first page but appends; an empty page adds nothing.
            case EXPRESS_LIST_MORE:
                if (result != null) {
                    page = result.optInt("page");
                    cnt = result.optInt("cnt");
                    JSONArray array = result.optJSONArray("lists");
                    if (array != null && array.length() > 0) {
                        List<Express> expressList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            if (object != null) {
                                Express express = new Express(object);
                                expressList.add(express);
                            }
                        }
                        adapter.addData(expressList);
                    }
                }
                // Runs whether or not the page had items, so the pull indicator always closes
                // after a successful reply.
                refreshListView.onRefreshComplete();
                break;
            case ENSURE_SEND_NO:
                if (adapter != null){
                    // Uses the number stored by the confirm listener to mark the delivered row.
                    adapter.notifySendEnsure(expressNo);
                }
                break;
            case SET_WORK:
                // The label follows the checkbox as it stands when the reply arrives; the response
                // body is not read.
                if (stuCheckbox.isChecked()) {
                    stuState.setText("上班接单中");
                } else {
                    stuState.setText("不接收件");
                }
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where, String code) {
        // Only the two list requests react to failure; a failed confirm or duty request leaves the
        // list and the label unchanged.
        switch (where){
            case EXPRESS_LIST:
                showEmpty();
                break;
            case EXPRESS_LIST_MORE:
                // Undoes the increment made in the refresh listener, so the next pull asks for the
                // same page again.
                page--;
                refreshListView.onRefreshComplete();
                break;
        }
    }

    private void showEmpty(){
        if (isStudent && stuEmpty != null){
            stuEmpty.setVisibility(View.VISIBLE);
        }else if (outerEmpty != null){
            outerEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // Both "all items" buttons open the same screen, and so do both scan buttons.
        switch (view.getId()) {
            case R.id.left_layout:
                Intent setting = new Intent(this, SettingActivity.class);
                setting.putExtra(COURIER_ID, courierID);//传递快递员ID
                setting.putExtra(IS_STUDENT, isStudent);//传递是否是学生
                startActivity(setting);
                break;
            case R.id.stu_all_list:
            case R.id.outer_all_list:
                //全部快件
                startActivity(new Intent(this, ExpressAllActivity.class));
                break;
            case R.id.stu_get_list:
                startActivity(new Intent(this, ExpressMessageActivity.class));
                break;
            case R.id.get_list_layout:
                startActivity(new Intent(this, ExpressListActivity.class));
                break;
            case R.id.get_express_tv:
            case R.id.scan_tv:
                //扫码
                startActivity(new Intent(this, CommonScanActivity.class));
                break;
        }
    }
}
