/*
 * Lists express companies fetched from the backend and acts on the one the user taps. When started
 * with the ITEM_COMPANY extra, as the registration screen does, it returns the company's name as
 * the result and closes. Otherwise it makes sure the camera permission is granted and opens
 * CommonScanActivity with the company and the IS_RUKU flag it received. expressSelect keeps the
 * tapped item across the asynchronous permission request.
 */
package com.college.courier.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.adapter.CompanyListAdapter;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.bean.ExpressCompany;
import com.college.courier.pulltorefresh.PullToRefreshBase;
import com.college.courier.pulltorefresh.PullToRefreshListView;
import com.college.courier.scancode.CommonScanActivity;
import com.college.courier.util.StatusBarUtil;
import com.college.courier.util.UtilTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择快递公司
 */
public class SelectCompanyActivity extends NetWorkActivity {

    /**
     * Boolean extra read in onCreate, false by default, and forwarded unchanged to the scan
     * screen.
     */
    public static final String IS_RUKU = "is_ruke";
    /**
     * 传递快递公司String的key
     */
    public static final String ITEM_COMPANY = "item";
    /**
     * 获取所有的快递公司
     */
    private static final int COMPANY_EXPRESS = 4302;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final int APPLY_PERMISSIONS_CAMERA = 10003;

    @ViewInject(R.id.list_refresh)
    private PullToRefreshListView refreshListView;
    List<ExpressCompany> expressCompanyList = new ArrayList<>();
    private CompanyListAdapter adapter;
    boolean isRuku;
    /**
     * Holds the tapped item so the permission callback can open the scanner with it.
     */
    ExpressCompany expressSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_company);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setText(true, "选择快递公司");
        setLeftIC(true, R.mipmap.nav_icon_back);
        adapter = new CompanyListAdapter(this);

        isRuku = getIntent().getBooleanExtra(IS_RUKU, false);
        refreshListView.setPullToRefreshOverScrollEnabled(true);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // Pull-to-refresh is turned off; the list loads once from onCreate.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClick);
        requestData();
    }

    /**
     * 请求后台快递公司数据
     */
    private void requestData() {
        // Requests the list with an empty letter parameter; the response is handled under
        // COMPANY_EXPRESS.
        sendConnection(HttpRequest.HttpMethod.GET, "http://backend.example/frontend/web/index.php?r=expresscompany/list",
                new String[]{"letter"}, new String[]{""}, COMPANY_EXPRESS, true);
    }

    @Override
    protected void onSuccess(JSONObject result, int where) {
        switch (where) {
            case COMPANY_EXPRESS:
                if (result != null) {
                    // Clearing first keeps a repeated response from duplicating rows. Each key of
                    // the object is a company id and its value the name, so {"3":"X"} gives id "3"
                    // and name "X"; row order follows the JSONObject key iteration.
                    expressCompanyList.clear();
                    Iterator<String> it = result.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = result.optString(key);
                        ExpressCompany company = new ExpressCompany();
                        company.setId(key);
                        company.setName(value);
                        expressCompanyList.add(company);
                    }
                    adapter.setData(expressCompanyList);
                }
                break;
        }
    }

    /**
     * Failures are ignored, leaving the list as it was.
     */
    @Override
    protected void onFailure(String result, int where, String code) {

    }


    @OnClick(R.id.back)
    public void back(View view) {
        finish();
    }

    private CompanyListAdapter.OnItemClickListener itemClick = new CompanyListAdapter.OnItemClickListener() {
        @Override
        public void itemClick(ExpressCompany item) {
            // Items with no id are ignored.
            if (item != null && !UtilTools.isEmpty(item.getId())) {
                expressSelect = item;

                // hasExtra is true even when the caller stored a null value, so the registration
                // screen always gets the name back.
                if (getIntent().hasExtra(ITEM_COMPANY)) {
                    setResult(RESULT_OK, new Intent().putExtra(ITEM_COMPANY, item.getName()));
                    finish();
                } else if (ContextCompat.checkSelfPermission(SelectCompanyActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SelectCompanyActivity.this, new String[]{Manifest.permission.CAMERA}, APPLY_PERMISSIONS_CAMERA);
                } else {
                    scanCamera(item);
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case APPLY_PERMISSIONS_CAMERA://拍照权限
                // grantResults can be empty if the request was interrupted, which is treated the
                // same as a denial.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    scanCamera(expressSelect);
                } else {
                    UtilTools.showToast(this, "您拒绝了访问拍照权限，将无法进行拍照和保存照片！");
                }
                break;
        }
    }


    /**
     * The scanner gets the whole ExpressCompany item, and finish() means going back from the
     * scanner skips this list.
     */
    private void scanCamera(ExpressCompany item) {
        Intent ruku = new Intent(SelectCompanyActivity.this, CommonScanActivity.class);
        ruku.putExtra("company", item);
        ruku.putExtra(IS_RUKU, isRuku);
        startActivity(ruku);
        finish();
    }
}
