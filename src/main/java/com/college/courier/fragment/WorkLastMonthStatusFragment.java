/*
 * Shows the courier's work for the previous calendar month. onCreate works out that month as a
 * yyyy-MM string and sends two GET requests that carry it, one for totals and one for per-day
 * figures. onSuccess tells the two responses apart by the request code given to sendConnection.
 * Totals go into the header text views, and the detail object becomes WorkDetail rows for the
 * adapter. The adapter is attached before either request is sent, because the detail branch passes
 * its rows to it.
 */
package com.college.courier.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.college.courier.R;
import com.college.courier.adapter.WorkDetailAdapter;
import com.college.courier.base.NetWorkFragment;
import com.college.courier.bean.WorkDetail;
import com.college.courier.pulltorefresh.PullToRefreshBase;
import com.college.courier.pulltorefresh.PullToRefreshListView;
import com.college.courier.util.Sp;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class WorkLastMonthStatusFragment extends NetWorkFragment {


    /**
     * Request codes passed to sendConnection and switched on in onSuccess; they only have to
     * differ from each other here.
     */
    private static final int WORK_STATUS = 8765;
    private static final int WORK_DETAIL = 8766;
    @ViewInject(R.id.refresh_list)
    private PullToRefreshListView refreshListView;

    @ViewInject(R.id.case_num)
    private TextView rukuTV;
    @ViewInject(R.id.shelf_num)
    private TextView ruHuoJiaTV;
    @ViewInject(R.id.gui_num)
    private TextView ruGuiTV;
    @ViewInject(R.id.work_time)
    private TextView workTime;


    WorkDetailAdapter adapter;
    List<WorkDetail> detailList = new ArrayList<>();

    @Override
    protected View createView(LayoutInflater inflater) {
        // Uses the same layout as the history and this-month fragments, so the same injected view
        // ids resolve in all three.
        return inflater.inflate(R.layout.fragment_work_history_status, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");//设置日期格式
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.add rolls the year when needed, so in January the result falls in December of
        // the prior year. A day such as the 31st is pulled back to the last day of a shorter
        // month, but the yyyy-MM format drops the day anyway.
        mCalendar.add(Calendar.MONTH, -1);
        String month = df.format(mCalendar.getTime());
        adapter = new WorkDetailAdapter(getActivity());
        refreshListView.setPullToRefreshOverScrollEnabled(true);
        refreshListView.setScrollingWhileRefreshingEnabled(true);
        // DISABLED switches off the pull gestures, so the list only shows the parsed rows.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setAdapter(adapter);
        // frequency "month" with time selects the month, for the totals and for the per-day list.
        sendConnection(HttpRequest.HttpMethod.GET, "http://backend.service.example/frontend/web/index.php?r=work/status",
                new String[]{"user_id", "frequency", "time"}, new String[]{Sp.getUserId(), "month", month}, WORK_STATUS, true);
        sendConnection(HttpRequest.HttpMethod.GET, "http://backend.service.example/frontend/web/index.php?r=work/details",
                new String[]{"user_id", "frequency", "time"}, new String[]{Sp.getUserId(), "month", month}, WORK_DETAIL, true);
    }

    @Override
    protected void onFailure(String result, int where, String code) {
    }

    @Override
    protected void onSuccess(JSONObject result, int where) {
        switch (where) {
            case WORK_STATUS:
                if (result != null) {
                    // optString yields an empty string for a missing key, so a count label then
                    // shows only the unit.
                    rukuTV.setText(result.optString("ruku_cnt") + "件");
                    ruHuoJiaTV.setText(result.optString("ruguojia_cnt") + "件");
                    ruGuiTV.setText(result.optString("rugui_cnt") + "件");
                    workTime.setText(result.optString("time_len"));
                }
                break;
            case WORK_DETAIL:
                if (result != null) {
                    // Each top-level key names a day whose value is an object with that day's
                    // counts and time length. A key whose value is not an object still yields a
                    // row, with only the day set.
                    Iterator<String> iterator = result.keys();
                    if (iterator != null) {
                        while (iterator.hasNext()) {
                            WorkDetail detail = new WorkDetail();
                            String day = iterator.next();
                            detail.setDay(day);
                            JSONObject json = result.optJSONObject(day);
                            if (json != null) {
                                detail.setRuku_cnt(json.optString("ruku_cnt"));
                                detail.setRugui_cnt(json.optString("rugui_cnt"));
                                detail.setRuguojia_cnt(json.optString("ruguojia_cnt"));
                                detail.setTime_len(json.optString("time_len"));
                            }
                            // Each key adds exactly one row to the field list, and the whole list
                            // is then handed to the adapter.
                            detailList.add(detail);
                        }
                    }
                    // Reached even when the response has no keys, in which case the adapter gets
                    // the list as it already stood.
                    adapter.setData(detailList);
                }
                break;
        }
    }

}
