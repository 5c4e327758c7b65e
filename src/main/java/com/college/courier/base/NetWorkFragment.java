/*
 * Base fragment that sends HTTP requests through xUtils and turns the server's JSON replies into
 * success or failure callbacks for subclasses. A subclass supplies its layout through createView,
 * may stage body values or files with setBodyParams, then calls one of the sendConnection
 * overloads. The inner callback reports start, progress, cancellation and the parsed outcome, each
 * tagged with the caller's where code. Each request handed to xUtils is kept in one handler list,
 * which counts open requests for the progress dialog; whatever is left in it is cancelled when the
 * fragment is destroyed.
 */
package com.college.courier.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.college.courier.R;
import com.college.courier.custom.CustomProgressDialog;
import com.college.courier.util.LogUtil;
import com.college.courier.util.UtilTools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NetWorkFragment extends Fragment {

    private static final String TAG = NetWorkFragment.class.getSimpleName();
    private static final String DEFAULT_USER_AGENT = "";
    /**
     * Set by the string setBodyParams and cleared once the next POST attaches the values; a GET
     * leaves them staged for the POST after it.
     */
    private boolean existsBodyParam;
    /**
     * Set by the file setBodyParams and cleared by the next POST, in the same way as
     * existsBodyParam.
     */
    private boolean existsFile;
    /**
     * Parallel to uploadFile: entry i is the form key for file i.
     */
    private String[] fileKey;
    private File[] uploadFile;
    protected CustomProgressDialog progressDialog;
    private HttpUtils httpUtils;
    /**
     * Handlers of sent requests; dismissDialog treats its size as the number still open, and
     * onDestroy cancels what remains.
     */
    private Vector<HttpHandler<String>> vector;
    private List<NameValuePair> bodyParams;
    protected Activity context;
    /**
     * Inflated once in onCreate and returned by every onCreateView, so injected fields stay bound
     * to the same views when the fragment's view is recreated.
     */
    private View mainView;

    /**
     * @Fields 该Fragment当前是否可见
     */
    protected boolean isVisible;

    /**
     * 初始化HttpUtils
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Held for the isFinishing checks in showDialog and dismissDialog, which therefore need
        // onCreate to have run.
        context = getActivity();
        progressDialog = new CustomProgressDialog(getActivity());
        httpUtils = HttputilHelp.getHttpUtils();
        httpUtils.configTimeout(50000);
        httpUtils.configUserAgent(DEFAULT_USER_AGENT);
        vector = new Vector<HttpHandler<String>>();
        // The layout is built here rather than in onCreateView so ViewUtils injects annotated
        // fields once, before the view is first requested.
        LayoutInflater inflater = LayoutInflater.from(context);
        mainView = createView(inflater);
        ViewUtils.inject(this, mainView);
    }

    // 请求开始回调
    protected void onStart(int where) {

    }

    /**
     * @param method    GET 或POST
     * @param url       请求的完整路径
     * @param argsKeys  参数名
     * @param argsValue 参数值
     * @param where     上送信息
     * @param showDialog    是否出示等待进度条
     * @Title: sendConnection
     * @Description: 发送请求
     */
    public void sendConnection(HttpMethod method, String url, String[] argsKeys, String[] argsValue, int where, boolean showDialog) {
        boolean isNetwork = true;
        // Without a connection the failure is reported right away with an empty stat, and nothing
        // is sent.
        if (!UtilTools.isNetworkConnected(getActivity())) {
            isNetwork = false;
            progressDialog.dismiss();
            onFailure(getResources().getString(R.string.network_failure), where, "");
            return;
        }
        // Checked only after the connectivity test, so mismatched arrays throw only while the
        // device is online.
        if (argsKeys.length != argsValue.length) {
            throw new IllegalArgumentException("check your Params key or value length!");
        }
        HttpCallBack httpCallback = new HttpCallBack(where, showDialog, isNetwork);
        // Keys and values pair by index and go in the query string even for POST; keys {id, page}
        // with values {7, 2} add id=7 and page=2.
        RequestParams params = new RequestParams();
        for (int i = 0; i < argsKeys.length; i++) {
            params.addQueryStringParameter(argsKeys[i], argsValue[i]);
        }
        // Staged body values and files are used only by a POST, and each flag is cleared here so
        // they go with one request.
        if (method == HttpMethod.POST) {
            if (existsBodyParam) {
                params.addBodyParameter(bodyParams);
                existsBodyParam = false;
            }
            if (existsFile) {
                for (int i = 0; i < fileKey.length; i++) {
                    params.addBodyParameter(fileKey[i], uploadFile[i]);
                }
                existsFile = false;
            }
        }
        // Reapplied on every send, so cache, cookie or agent settings other code left on this
        // HttpUtils instance do not carry into this request.
        httpUtils.configHttpCacheSize(0);// 设置缓存大小
        httpUtils.configCookieStore(null);
        httpUtils.configUserAgent(DEFAULT_USER_AGENT);
        HttpHandler<String> httpHandler = httpUtils.send(method, url, params, httpCallback);
        // Tracked so dismissDialog can count it and onDestroy can cancel it; requests sent without
        // a dialog are counted too.
        vector.add(httpHandler);
    }

    /**
     * 设置协议的body参数
     *
     * @param bodyKey   body参数的key
     * @param bodyValue body参数的Value
     */
    public void setBodyParams(String[] bodyKey, String[] bodyValue) {
        if (bodyKey.length != bodyValue.length) {
            throw new IllegalArgumentException("check your BodyParams key or value length!");
        }
        // Replaces any earlier staged list; keys {a, b} with values {1, 2} log a=1&b=2 once the
        // trailing & is cut.
        bodyParams = new ArrayList<NameValuePair>();
        String bodyParam = "body参数：";
        for (int i = 0; i < bodyKey.length; i++) {
            BasicNameValuePair param = new BasicNameValuePair(bodyKey[i], bodyValue[i]);
            bodyParam += bodyKey[i] + "=" + bodyValue[i] + "&";
            bodyParams.add(param);
        }
        // With no keys there is no &, so only the prefix is logged.
        if (bodyParam.lastIndexOf("&") > 0) {
            bodyParam = bodyParam.substring(0, bodyParam.length() - 1);
        }
        existsBodyParam = true;
        LogUtil.printELog(TAG, bodyParam);
    }

    /**
     * 设置协议的body参数
     *
     * @param fileKey    body参数的key
     * @param uploadFile body参数的fileValue
     */
    public void setBodyParams(String[] fileKey, File[] uploadFile) {
        if (fileKey.length != uploadFile.length) {
            throw new IllegalArgumentException("check your BodyFile key or value length!");
        }
        // The arrays are kept by reference, so changing them before the next POST changes what is
        // uploaded.
        this.fileKey = fileKey;
        this.uploadFile = uploadFile;
        String bodyParam = "body file参数：";
        for (int i = 0; i < fileKey.length; i++) {
            // Every File must be non-null, since its name is read for the log.
            bodyParam += fileKey[i] + "=" + uploadFile[i].getName() + "&";
        }
        existsFile = true;
        LogUtil.printELog(TAG, bodyParam);
    }

    /**
     * Sends no query parameters; as a POST it carries only staged body values or files.
     */
    public void sendConnection(HttpMethod method, String url, int where, boolean showDialog) {
        sendConnection(method, url, new String[0], new String[0], where, showDialog);
    }

    public void sendConnection(String url, String[] argsKeys, String[] argsValue, int where, boolean showDialog) {
        sendConnection(HttpMethod.GET, url, argsKeys, argsValue, where, showDialog);
    }

    public void sendConnection(String url, String[] argsKeys, String[] argsValue, int where, boolean showDialog, boolean cacheOpen) {
        sendConnection(HttpMethod.GET, url, argsKeys, argsValue, where, showDialog);
    }

    public void sendConnection(String url, String[] argsKeys, String[] argsValue, int where) {
        sendConnection(HttpMethod.GET, url, argsKeys, argsValue, where, false);
    }

    public void sendConnection(HttpMethod method, String url, String[] argsKeys, String[] argsValue, int where) {
        sendConnection(method, url, argsKeys, argsValue, where, false);
    }

    /**
     * Uses where code 0, so callers that share it cannot tell their replies apart in the
     * callbacks.
     */
    public void sendConnection(String url, String[] argsKeys, String[] argsValue) {
        sendConnection(HttpMethod.GET, url, argsKeys, argsValue, 0, false);
    }

    public void sendConnection(String url, String[] argsKeys, String[] argsValue, boolean isShow) {
        sendConnection(HttpMethod.GET, url, argsKeys, argsValue, 0, isShow);
    }

    public void sendConnection(String url, int where, boolean showDialog) {
        sendConnection(HttpMethod.GET, url, new String[0], new String[0], where, showDialog);
    }

    public void sendConnection(String url, int where) {
        sendConnection(HttpMethod.GET, url, new String[0], new String[0], where, false);
    }

    /**
     * Bridges one request's xUtils events to the fragment's hooks, keeping the where code and
     * dialog choice given to sendConnection.
     */
    private class HttpCallBack extends RequestCallBack<String> {
        private int where;
        private boolean showDialog;

        public HttpCallBack(int where, boolean showDialog, boolean isNetwork) {
            this.where = where;
            this.showDialog = showDialog;
        }

        @Override
        public void onStart() {
            super.onStart();
            // Only requests that asked for the dialog open it, but each success or failure calls
            // dismissDialog.
            if (showDialog) {
                showDialog();
            }
            LogUtil.printELog(TAG, "请求url: " + getRequestUrl());
            NetWorkFragment.this.onStart(where);
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            NetWorkFragment.this.onLoading(total, current, isUploading, where);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            NetWorkFragment.this.onCancelled(where);
        }

        @Override
        public void onFailure(HttpException exception, String error) {
            // Transport errors reach the subclass as the generic failure text with an empty stat,
            // so an empty stat marks a failure with no server status.
            NetWorkFragment.this.onFailure(getResources().getString(R.string.result_failure), where, "");
            dismissDialog();
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            LogUtil.printELog(TAG, "请求结果: " + responseInfo.result);
            dismissDialog();
            if (responseInfo != null && !UtilTools.isEmpty(responseInfo.result)) {
                String result = responseInfo.result;
                try {
                    JSONObject resultObj = new JSONObject(result);
                    if (resultObj != null) {
                        String status = resultObj.optString("stat");
                        // Only a stat of exactly "1" counts as success; {"stat":"0","msg":"x"}
                        // calls onFailure("x", where, "0"), and a reply without stat fails with
                        // its msg and an empty stat.
                        if (!UtilTools.isEmpty(status) && status.equals("1")) {
                            // data is null when the reply has no data field or it is not an
                            // object.
                            NetWorkFragment.this.onSuccess(resultObj.optJSONObject("data"), where);
                        } else {
                            NetWorkFragment.this.onFailure(resultObj.optString("msg"), where, status);
                        }
                    } else {
                        NetWorkFragment.this.onFailure(getResources().getString(R.string.result_failure), where, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    NetWorkFragment.this.onFailure(getResources().getString(R.string.result_failure), where, "");
                }
            } else {
                NetWorkFragment.this.onFailure(getResources().getString(R.string.result_failure), where, "");
            }
        }
    }

    /**
     * @Title: dismissDialog
     * @Description: 关闭等待框
     */
    public void dismissDialog() {
        // The list works as a counter: while more than one request is tracked, one entry is
        // dropped and the dialog stays open. With three requests, the first two completions shrink
        // it to one and the third closes the dialog and empties it.
        if (vector.size() > 1) {
            vector.remove(0);
        } else {
            // Skipped while the activity is finishing, as is showing in showDialog.
            if (!context.isFinishing() && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            vector.clear();
        }
    }

    /**
     * @Title: showDialog
     * @Description: 显示等待框
     */
    public void showDialog() {
        if (!progressDialog.isShowing() && !context.isFinishing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels whatever is still tracked so that no callback reaches a destroyed fragment, and
        // closes the progress dialog that those requests kept open.
        for (HttpHandler<String> handler : vector) {
            handler.cancel();
        }
        progressDialog.dismiss();
    }

    /**
     * @Title: setProgressCancelable
     * @Description: 设置进度框是否可取消
     */
    public void setProgressCancelable(boolean cancelable) {
        progressDialog.setCancelable(cancelable);
    }

    /**
     * @Title: setProgressDialogMessage
     * @Description: 设置进度框提示内容
     */
    public void setProgressDialogMessage(String message) {
        progressDialog.setMessage(message);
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
     * Returns the view built in onCreate, detaching it first from any earlier container, since
     * Android refuses to add a view that already has a parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup parent = (ViewGroup) mainView.getParent();

        if (parent != null) {
            parent.removeView(mainView);
        }
        return mainView;
    }

    /**
     * Searches only the inflated layout and returns null before onCreate has built it.
     */
    public View findViewById(int resId) {
        return mainView == null ? null : mainView.findViewById(resId);
    }

    /**
     * 子类必须实现的方法，否者用不了ViewUtils
     *
     * @param inflater
     */
    protected abstract View createView(LayoutInflater inflater);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * @see android.support.v4.app.Fragment#setUserVisibleHint(boolean)
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible mirrors the hint once super stores it, and onVisible or onInvisible runs on
        // every call, even when the value did not change.
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * Fragement已经显示，在这里做初始化数据的操作
     */
    protected void onVisible() {

    }

    /**
     * Fragment不显示了，在这里清除数据
     */
    protected void onInvisible() {

    }

    // 加载进度回调
    protected void onLoading(long total, long current, boolean isUploading, int where) {

    }

    // 请求取消回调
    protected void onCancelled(int where) {

    }
}
