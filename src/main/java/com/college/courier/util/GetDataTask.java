/*
 * Waits briefly off the UI thread and then, back on the UI thread, shows a short toast and ends
 * the refresh state of the pull-to-refresh view given at construction. As an AsyncTask, each
 * instance can be executed only once.
 */
package com.college.courier.util;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.college.courier.custom.MyToast;
import com.college.courier.pulltorefresh.PullToRefreshBase;

/**
 * 多下拉下上刷新时的加载数据异步
 */
public class GetDataTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private PullToRefreshBase pullToRefreshListView;

    public GetDataTask(Context context, PullToRefreshBase pullToRefreshListView) {
        this.context = context;
        this.pullToRefreshListView = pullToRefreshListView;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Simulates a background job.
        try {
            // The 200 ms sleep is the only background work. An interruption just ends the wait
            // early, and onPostExecute still runs.
            Thread.sleep(200);
        } catch (InterruptedException e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        MyToast.makeTextToast(context, "数据已加载完", Toast.LENGTH_SHORT).show();
        // This call ends the view's refreshing state, so it has to come after the background wait
        // finishes.
        pullToRefreshListView.onRefreshComplete();
    }
}
