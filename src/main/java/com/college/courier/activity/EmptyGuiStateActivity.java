/*
 * Shows, in a grid, the empty-cabinet status returned for the courier's college. onCreate sets up
 * the adapter with Mode.DISABLED and sends one GET, tagged EMPTY_STATE_NEW, carrying the stored
 * college_id. onSuccess turns the two-level JSON answer into GuiState objects, each holding a list
 * of EmptyState items, and hands the list to GuiStateAdapter. Failures are ignored.
 */
package com.college.courier.activity;

import android.os.Bundle;
import android.view.View;

import com.college.courier.MyApplication;
import com.college.courier.R;
import com.college.courier.adapter.GuiStateAdapter;
import com.college.courier.base.NetWorkActivity;
import com.college.courier.bean.EmptyState;
import com.college.courier.bean.GuiState;
import com.college.courier.pulltorefresh.PullToRefreshBase;
import com.college.courier.pulltorefresh.PullToRefreshGridView;
import com.college.courier.util.Sp;
import com.college.courier.util.StatusBarUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class EmptyGuiStateActivity extends NetWorkActivity {

    @ViewInject(R.id.grid_refresh)
    PullToRefreshGridView refreshGridView;

    GuiStateAdapter stateAdapter;
    /**
     * Filled only in onSuccess and never cleared here. requestData is called once, from onCreate.
     */
    List<GuiState> guiStateList = new ArrayList<>();
    private static final int EMPTY_STATE_NEW = 6544;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty_gui_state);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.status_bar_color));
        ViewUtils.inject(this);
        MyApplication.getInstance().addActivity(this);
        setText(true, "空柜状态");
        setLeftIC(true, R.mipmap.nav_icon_back);

        stateAdapter = new GuiStateAdapter(this);
        refreshGridView.setPullToRefreshOverScrollEnabled(true);
        refreshGridView.setScrollingWhileRefreshingEnabled(true);
        refreshGridView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshGridView.setAdapter(stateAdapter);

        // Data is loaded once, when the screen is created.
        requestData();
    }

    private void requestData(){
        sendConnection(HttpRequest.HttpMethod.GET,"http://backend.campus.example/frontend/web/index.php?r=container/status",
                new String[]{"collegeid"},new String[]{Sp.getUserInfo("college_id")}, EMPTY_STATE_NEW,true);
    }


    @Override
    protected void onSuccess(JSONObject result, int where) {
        switch (where){
            case EMPTY_STATE_NEW:{
                if(result != null){
                    // Each top-level key becomes one GuiState. For example,
                    // {"A":{"name":"North","1":{...},"2":{...}}} gives a GuiState with key "A",
                    // name "North" and two EmptyStates.
                    Iterator<String> keys = result.keys();
                    while (keys.hasNext()){
                        GuiState guiState = new GuiState();
                        String key = keys.next();
                        guiState.setKey(key);
                        JSONObject valueObj = result.optJSONObject(key);
                        // A key whose value is not an object still adds a GuiState, with only its
                        // key set.
                        if(valueObj != null){
                            String name = valueObj.optString("name");
                            Iterator<String> innerKeys = valueObj.keys();
                            guiState.setName(name);
                            List<EmptyState> emptyStateList = new ArrayList<>();
                            while (innerKeys.hasNext()){
                                String keyIn = innerKeys.next();
                                JSONObject valueInObj = valueObj.optJSONObject(keyIn);
                                // optJSONObject returns null for the plain "name" string, so only
                                // nested objects become EmptyState entries.
                                if(valueInObj != null){
                                    EmptyState emptyState = new EmptyState(valueInObj);
                                    emptyStateList.add(emptyState);
                                }
                            }
                            guiState.setEmptyStates(emptyStateList);
                        }
                        guiStateList.add(guiState);
                    }
                // The adapter receives the field list itself, after every key has been parsed.
                stateAdapter.setData(guiStateList);
                }
                break;
            }

        }
    }

    @Override
    protected void onFailure(String result, int where, String code) {

    }

    @OnClick(R.id.back)
    public void back(View v) {
        finish();
    }

}
