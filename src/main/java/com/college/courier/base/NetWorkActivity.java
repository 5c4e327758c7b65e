/*
 * Base page for network requests. It adds a headless HttpFragment once, by tag, and passes every
 * request and body parameter to it. The fragment sends them and calls back onStart, onSuccess and
 * onFailure on the page it is attached to, so subclasses implement only those callbacks. The page
 * shares the fragment's waiting dialog through progressDialog.
 */
package com.college.courier.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.college.courier.custom.CustomProgressDialog;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONObject;

/**
 * 联网页面基类：请求交给一个无界面的NetWorkFragment发送，结果回调到本页面的onSuccess、onFailure、onStart，
 * 与Fragment共用同一份请求、等待框和stat处理的代码；页面销毁时该Fragment取消未完成的请求。
 */
public abstract class NetWorkActivity extends BaseActivity {

    /**
     * Tag under which the fragment is found again after the page is recreated.
     */
    private static final String TAG = NetWorkActivity.class.getSimpleName();
    private HttpFragment httpFragment;
    /**
     * 等待框，与请求共用
     */
    protected CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 页面重建时系统已恢复了原来的Fragment
        httpFragment = (HttpFragment) getSupportFragmentManager().findFragmentByTag(TAG);
        if (httpFragment == null) {
            httpFragment = new HttpFragment();
            // commitNow：Fragment的onCreate在此同步执行，之后即可发送请求
            getSupportFragmentManager().beginTransaction().add(httpFragment, TAG).commitNow();
        }
        // Read after the fragment exists, so page and fragment refer to the same dialog object.
        progressDialog = httpFragment.progressDialog;
    }

    /**
     * 见NetWorkFragment.sendConnection
     */
    public void sendConnection(HttpMethod method, String url, String[] argsKeys, String[] argsValue, int where, boolean showDialog) {
        // Each request goes through the one fragment; where is handed back unchanged to the
        // callbacks, so a page can tell its requests apart.
        httpFragment.sendConnection(method, url, argsKeys, argsValue, where, showDialog);
    }

    public void sendConnection(HttpMethod method, String url, int where, boolean showDialog) {
        httpFragment.sendConnection(method, url, where, showDialog);
    }

    /**
     * 见NetWorkFragment.setBodyParams
     */
    public void setBodyParams(String[] bodyKey, String[] bodyValue) {
        // Passed through to the fragment, which holds the body for the requests it sends.
        httpFragment.setBodyParams(bodyKey, bodyValue);
    }

    // 请求开始回调
    protected void onStart(int where) {

    }

    /**
     * 失败回调
     *
     * @param msg   失败信息
     * @param where 上送信息
     */
    protected abstract void onFailure(String msg, int where, String stat);

    /**
     * 返回数据回调
     *
     * @param data  返回data内容
     * @param where 上送信息
     */
    protected abstract void onSuccess(JSONObject data, int where);

    /**
     * 无界面的请求Fragment，把回调转给所在的NetWorkActivity（系统重建页面时要能实例化，故为public）
     */
    public static class HttpFragment extends NetWorkFragment {

        @Override
        protected View createView(LayoutInflater inflater) {
            // A blank view, so the fragment shows nothing on screen.
            return new View(getActivity());
        }

        /**
         * Each callback casts getActivity(), so the fragment must be attached to a NetWorkActivity
         * when a callback runs.
         */
        @Override
        protected void onStart(int where) {
            ((NetWorkActivity) getActivity()).onStart(where);
        }

        @Override
        protected void onFailure(String msg, int where, String stat) {
            ((NetWorkActivity) getActivity()).onFailure(msg, where, stat);
        }

        @Override
        protected void onSuccess(JSONObject data, int where) {
            ((NetWorkActivity) getActivity()).onSuccess(data, where);
        }
    }
}
