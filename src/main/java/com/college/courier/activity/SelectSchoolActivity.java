/*
 * Shows a paged list of schools that can be filtered by name, and hands the tapped School back to
 * the calling screen as the activity result. onCreate loads page 1. Each edit in the search box
 * resets page to 1 and sends either a name search or the plain list request. Pulling at the list's
 * end increments page and asks for the next page in whichever mode the search box implies.
 * onSuccess and onFailure pick their branch from the request code echoed back by sendConnection,
 * and all paths share the page counter and the adapter.
 */
package com.college.courier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.adapter.SchoolListAdapter;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.bean.School;
import com.college.courier.pulltorefresh.PullToRefreshBase;
import com.college.courier.pulltorefresh.PullToRefreshListView;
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

public class SelectSchoolActivity extends NetWorkActivity {

    /**
     * Request codes passed to sendConnection as its where argument and returned to
     * onSuccess/onFailure. Plain list and search each have a first-page code, and both share
     * SCHOOL_LIST_MORE for later pages.
     */
    private static final int SCHOOL_LIST = 50001;
    private static final int SCHOOL_LIST_MORE = 50002;
    private static final int SEARCH_SCHOOL_LIST = 50003;
    /**
     * Page number, starting at 1, shared by list and search mode. It is incremented before a
     * load-more request, decremented again if that request fails, and reset to 1 on every text
     * change.
     */
    private int page = 1;
    @ViewInject(R.id.list_refresh)
    private PullToRefreshListView refreshListView;
    @ViewInject(R.id.search_et)
    private EditText searchET;
    private SchoolListAdapter adapter;
    /**
     * Extra key under which the chosen School is returned with RESULT_OK.
     */
    public static final String SCHOOL_ITEM = "itemSchool";
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The item comes from the AdapterView itself, so the position is resolved by the
            // list's own adapter. A null item leaves the screen open with no result set.
            School mSchool = (School) adapterView.getItemAtPosition(i);
            if (mSchool != null) {
                Intent intent = new Intent();
                intent.putExtra(SCHOOL_ITEM, mSchool);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    };
    /**
     * Load-more handler; the pull mode set in onCreate means only pulling at the bottom reaches
     * it.
     */
    private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
            /**
             * 加载更多
             */
            page++;
            // The mode follows the current search text. For example, with "abc" typed and page at
            // 1, a pull sets page to 2 and calls searchSchool("abc", 2, SCHOOL_LIST_MORE). With an
            // empty box, the same pull calls getSchoolList(2, 20, "", SCHOOL_LIST_MORE).
            if (UtilTools.isEmpty(searchET.getText().toString())) {
                getSchoolList(page, 20, "", SCHOOL_LIST_MORE);
            } else {
                searchSchool(searchET.getText().toString(), page, SCHOOL_LIST_MORE);
            }
        }
    };
    private TextWatcher textListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // Runs after every edit, so each keystroke sends a new request starting from page 1.
        // Emptying the box switches back to the unfiltered list under SCHOOL_LIST.
        @Override
        public void afterTextChanged(Editable editable) {
            /**
             * 根据名字搜索
             */
            page = 1;
            if (!UtilTools.isEmpty(editable.toString())) {
                searchSchool(editable.toString(), page, SEARCH_SCHOOL_LIST);
            } else {
                getSchoolList(page, 20, "", SCHOOL_LIST);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_school);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setText(true, "选择学校");
        setLeftIC(true, R.mipmap.nav_icon_back);
        adapter = new SchoolListAdapter(this);
        refreshListView.setPullToRefreshOverScrollEnabled(true);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // Only the bottom pull is enabled, and it is used as load-more rather than reload.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.setOnItemClickListener(itemClickListener);
        searchET.addTextChangedListener(textListener);
        // Initial load: page 1, 20 rows, empty province_id, replacing-style SCHOOL_LIST code.
        getSchoolList(page, 20, "", SCHOOL_LIST);
    }

    /**
     * 获取学校列表
     *
     * @param page
     * @param schoolListSize
     * @param province_id
     * @param where
     */
    private void getSchoolList(int page, int schoolListSize, String province_id, int where) {
        // The sizes and page go out as strings. Every call in this class passes 20 as
        // schoolListSize and "" as province_id.
        sendConnection(HttpRequest.HttpMethod.GET, "http://backend.courier.example/frontend/web/index.php?r=v1/college/index", new String[]{"page", "size", "province_id"}, new String[]{page + "", schoolListSize + "", province_id}, where, true);
    }

    @Override
    protected void onSuccess(JSONObject result, int where) {
        switch (where) {
            case SCHOOL_LIST:
                /**
                 * 获取学校列表
                 */
                if (result != null) {
                    int count = result.optInt("cnt");
                    JSONArray array = result.optJSONArray("lists");
                    // When the response has no "lists" array or it is empty, the adapter is not
                    // touched, so whatever rows were shown before stay visible.
                    if (array != null && array.length() > 0) {
                        List<School> schoolList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            School school;
                            JSONObject object = array.optJSONObject(i);
                            // Null entries in the array are skipped rather than turned into School
                            // objects.
                            if (object != null) {
                                school = new School(object);
                                schoolList.add(school);
                            }
                        }
                        adapter.setData(schoolList);
                    }
                }
                break;
            case SCHOOL_LIST_MORE:
                /**
                 * 加载更多
                 */
                if (result != null) {
                    JSONArray array = result.optJSONArray("lists");
                    if (array != null && array.length() > 0) {
                        List<School> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            School school;
                            JSONObject object = array.optJSONObject(i);
                            if (object != null) {
                                school = new School(object);
                                list.add(school);
                            }
                        }
                        // Next-page rows go through addData, unlike the setData used by the
                        // first-page branches.
                        adapter.addData(list);
                    }
                }
                // Called outside the result checks so the pull indicator stops even when the
                // response is null or has no rows.
                refreshListView.onRefreshComplete();
                break;
            case SEARCH_SCHOOL_LIST:
                /**
                 * 根据名字搜索学校
                 */
                if (result != null) {
                    JSONArray array = result.optJSONArray("lists");
                    // Clearing before the array check means a search with no matches leaves an
                    // empty list. The SCHOOL_LIST branch, by contrast, keeps old rows.
                    adapter.clear();
                    if (array != null && array.length() > 0) {
                        List<School> list = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            School school;
                            JSONObject object = array.optJSONObject(i);
                            if (object != null) {
                                school = new School(object);
                                list.add(school);
                            }
                        }
                        adapter.setData(list);

                    }
                }
                break;
        }
    }

    @Override
    protected void onFailure(String result, int where, String code) {
        // Only load-more rolls page back, so the next pull asks for the same page again. Every
        // failure, of any code, shows the message as a toast.
        if (where == SCHOOL_LIST_MORE) {
            page--;
            refreshListView.onRefreshComplete();
        }
        UtilTools.showToast(this, result);
    }

    /**
     * 根据名字搜索学校
     *
     * @param name
     * @param page
     * @param where
     */
    private void searchSchool(String name, int page, int where) {
        // The page size is fixed at "20" here as well, matching the plain list requests.
        sendConnection(HttpRequest.HttpMethod.GET, "http://backend.courier.example/frontend/web/index.php?r=v1/college/search/", new String[]{"page", "size", "name"}, new String[]{page + "", "20", name}, where, true);
    }

    @OnClick(R.id.left_layout)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.cancel)
    private void cancel(View view) {
        // Blank or whitespace-only text is left alone. Setting non-blank text to "" fires
        // afterTextChanged, which reloads page 1 of the unfiltered list.
        if (!UtilTools.isEmpty(searchET.getText().toString().trim())) {
            searchET.setText("");
        }
    }
}
