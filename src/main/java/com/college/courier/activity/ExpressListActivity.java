/*
 * Shows the courier's unfinished pickup items as a paged list and lets the courier call a customer
 * or close an item. onCreate requests page 1, and onSuccess fills the adapter. Pulling up at the
 * list's end asks for the next page until page*10 reaches the server's total count. All requests
 * go through NetWorkActivity.sendConnection with an int tag, and the tag selects the branch in
 * onSuccess or onFailure. The fields page, cnt and expressID carry state between a request and its
 * response.
 */
package com.college.courier.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.adapter.ExpressListInfoAdapter;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.bean.ExpressInfo;
import com.college.courier.pulltorefresh.PullToRefreshBase;
import com.college.courier.pulltorefresh.PullToRefreshListView;
import com.college.courier.util.GetDataTask;
import com.college.courier.util.Sp;
import com.college.courier.util.StatusBarUtil;
import com.college.courier.util.UtilTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取件消息列表
 */
public class ExpressListActivity extends NetWorkActivity {

    /**
     * 快件取件列表
     */
    private static final int EXPRESS_LIST = 6007;
    /**
     * Tag for a follow-up page request; its result is appended to the adapter instead of replacing
     * the list.
     */
    private static final int EXPRESS_LIST_MORE = 6008;
    /**
     * 取消寄件
     */
    private static final int CANCEL_EX = 6009;
    @ViewInject(R.id.refresh_list)
    private PullToRefreshListView refreshListView;
    /**
     * Current page, one-based; the server's "page" field overwrites it after each successful list
     * response.
     */
    private int page = 1;
    /**
     * Total item count reported by the server, compared against page*10 to decide whether more
     * pages exist.
     */
    private int cnt;
    /**
     * Stays null until an empty first page triggers refreshNoDataView.
     */
    private ViewStub mViewStub;
    ExpressListInfoAdapter adapter;
    /**
     * Id of the item whose close request is in flight, read back in the CANCEL_EX branch because
     * that response carries no id of its own.
     */
    private String expressID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_list);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setText(true, "取件消息");
        setLeftIC(true, R.mipmap.nav_icon_back);
        adapter = new ExpressListInfoAdapter(this);
        refreshListView.setPullToRefreshOverScrollEnabled(true);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // Only pulling at the bottom fires the refresh listener, so this gesture means "load
        // more", not "reload".
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(refreshListener);
        adapter.setOnItemCancelExpressListener(cancelListener);
        adapter.setOnItemTelCourierListener(telListener);
        // The first load uses the EXPRESS_LIST tag so its result replaces any adapter data.
        getList(page, EXPRESS_LIST);
    }

    /**
     * Page size is fixed at 10, matching the page*10 arithmetic in refreshListener; the courier id
     * comes from stored preferences.
     */
    private void getList(int page, int where) {
        sendConnection(HttpRequest.HttpMethod.GET, "http://backend.courier.example/frontend/web/index.php?r=v1/courier/incomplete", new String[]{"page", "size", "courier_id"}, new String[]{page+"", 10+"", Sp.getUserId()}, where, true);
    }

    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            // With page 2 and cnt 25, 20 < 25, so page 3 is requested; on page 3, 30 >= 25, so no
            // request is sent and GetDataTask runs against the list instead.
            if (page * 10 >= cnt) {
                new GetDataTask(ExpressListActivity.this, refreshListView).execute();
            } else {
                // Incremented before the request; onFailure undoes it so a retry asks for the same
                // page.
                page++;
                getList(page, EXPRESS_LIST_MORE);
            }
        }
    };

    private ExpressListInfoAdapter.OnCancelSendExpressListener cancelListener = new ExpressListInfoAdapter.OnCancelSendExpressListener() {
        @Override
        public void cancelExpress(ExpressInfo express) {
            // Items with a null or empty id are ignored, so no request is sent without an
            // express_no.
            if (express != null && !UtilTools.isEmpty(express.getId())) {
                expressID = express.getId();
                // The id is stored before sending so the response handler can tell the adapter
                // which row to update.
                ensureSend(express.getId());
            }
        }
    };

    /**
     * 收件人电话监听
     */
    private ExpressListInfoAdapter.OnCourierTelListener telListener = new ExpressListInfoAdapter.OnCourierTelListener() {
        @Override
        public void telCourier(ExpressInfo express) {
            if (express != null && !UtilTools.isEmpty(express.getTelphone())) {
                UtilTools.telPhone(ExpressListActivity.this, express.getTelphone());
            }
        }
    };

    /**
     * Sends the item id as express_no under the CANCEL_EX tag.
     */
    private void ensureSend(String id) {
        sendConnection(HttpRequest.HttpMethod.GET, "http://backend.courier.example/frontend/web/index.php?r=v1/courier/finish", new String[]{"express_no"}, new String[]{id}, CANCEL_EX, true);
    }

    @Override
    protected void onSuccess(JSONObject result, int where) {
        switch (where) {
            case EXPRESS_LIST:
                if (result != null) {
                    // The server's page and count replace local values, so paging continues from
                    // what the server reports.
                    page = result.optInt("page");
                    cnt = result.optInt("cnt");
                    JSONArray array = result.optJSONArray("lists");
                    if (array != null && array.length() > 0) {
                        // Restores the list when an earlier empty result had swapped it out for
                        // the no-data view.
                        if (mViewStub != null && mViewStub.getVisibility() == View.VISIBLE){
                            mViewStub.setVisibility(View.GONE);
                            refreshListView.setVisibility(View.VISIBLE);
                        }
                        List<ExpressInfo> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            ExpressInfo express = new ExpressInfo(object);
                            list.add(express);
                        }
                        // setData replaces adapter contents; a non-empty first page therefore
                        // discards previously loaded pages.
                        adapter.setData(list);
                    } else {
                        refreshNoDataView();
                    }
                }
                break;
            case EXPRESS_LIST_MORE:
                if (result != null) {
                    page = result.optInt("page");
                    cnt = result.optInt("cnt");
                    JSONArray array = result.optJSONArray("lists");
                    // An empty follow-up page appends nothing, but the refresh indicator is still
                    // stopped below.
                    if (array != null && array.length() > 0) {
                        List<ExpressInfo> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            ExpressInfo express = new ExpressInfo(object);
                            list.add(express);
                        }
                        adapter.addData(list);
                    }
                }
                // Placed outside the null check so the pull indicator stops even when the result
                // is null.
                refreshListView.onRefreshComplete();
                break;
            case CANCEL_EX:
                // Only the stored id is passed; the adapter decides how that row changes.
                adapter.notifyItem(expressID);
                break;
        }
    }

    /**
     * Only a failed follow-up page is handled; failures of the first load or of a close request
     * leave the screen unchanged.
     */
    @Override
    protected void onFailure(String result, int where, String code) {
        switch (where) {
            case EXPRESS_LIST_MORE:
                // Reverts the increment from refreshListener so page again names the last page
                // actually loaded.
                page--;
                refreshListView.onRefreshComplete();
                break;
        }
    }

    /**
     * 显示无数据view
     */
    private void refreshNoDataView() {
        // Looked up on each call; inflate runs only when the stub is found.
        mViewStub = (ViewStub) findViewById(R.id.view_stub);
        if (mViewStub != null)
            mViewStub.inflate();
        // Hides the list so only the no-data view shows.
        refreshListView.setVisibility(View.GONE);
    }

    @OnClick(R.id.back_rl)
    public void back(View v) {
        finish();
    }
}
