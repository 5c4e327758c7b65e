/*
 * Lists the courier's express records with status 0, ten per page, in a list that loads more when
 * pulled from the end. Rows can dial the recipient, open a message screen for one item, or confirm
 * it as sent. Each call to sendConnection is tagged with a request code, and onSuccess and
 * onFailure branch on it. page and cnt, set from each list reply, decide whether a pull fetches
 * another page, and expressNo holds the number just confirmed until its reply arrives.
 */
package com.college.courier.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.college.courier.R;
import com.college.courier.activity.SendMessageActivity;
import com.college.courier.adapter.ExpressListAdapter;
import com.college.courier.adapter.ExpressListAdapter.OnSendEnsureListener;
import com.college.courier.adapter.ExpressListAdapter.OnSendMsgListener;
import com.college.courier.adapter.ExpressListAdapter.OnTelItemListener;
import com.college.courier.base.NetWorkFragment;
import com.college.courier.bean.Express;
import com.college.courier.pulltorefresh.PullToRefreshBase;
import com.college.courier.pulltorefresh.PullToRefreshBase.Mode;
import com.college.courier.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.college.courier.pulltorefresh.PullToRefreshListView;
import com.college.courier.util.GetDataTask;
import com.college.courier.util.Sp;
import com.college.courier.util.UtilTools;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待取件
 * 
 *
 */
public class ExpressUnArrivedFragment extends NetWorkFragment {

	@ViewInject(R.id.refresh_list)
	private PullToRefreshListView refreshListView;
	private ViewStub mViewStub;

	private ExpressListAdapter adapter;

	private int page = 1;
	private int cnt;
	
	/**
	 * These tags mark sendConnection replies and are kept distinct so onSuccess and onFailure can
	 * tell the first page, later pages and send confirmations apart.
	 */
	private static final int EXPRESS_LIST = 70001;

	private static final int EXPRESS_LIST_MORE = 70002;

	private static final int ENSURE_SEND_NO = 7003;// 确认发货

	private String expressNo;
	
	
	/** 电话接口回调 **/
	private OnTelItemListener telListener = new OnTelItemListener() {
		@Override
		public void tel(Express express) {
			// Dials only when the row has a non-empty phone number.
			if(express!=null&&!UtilTools.isEmpty(express.getMobile())){
				UtilTools.telPhone(getActivity(), express.getMobile());
			}
		}
	};
	
	/** 确认发件接口回调 **/
	private OnSendEnsureListener sendEnsureListener= new OnSendEnsureListener() {
		
		@Override
		public void ensureSend(Express express) {
			if(express!=null&&!UtilTools.isEmpty(express.getExpress_no())){
				expressNo = express.getExpress_no();
				sendConnection(HttpMethod.GET, "http://backend.example/frontend/web/index.php?r=v1/courier/finish", new String[]{"express_no"}, new String[]{expressNo}, ENSURE_SEND_NO, true);
			}
		}
	};

	/** 发信息接口回调 **/
	private OnSendMsgListener sendMsgListener = new OnSendMsgListener() {

		@Override
		public void sendMsg(Express express) {
			if (express != null) {
				// Opens the message screen with IS_MULTIPART false, passing this row's express
				// number under MESSAGE_SEND.
				Intent sendMsg = new Intent(getActivity(),SendMessageActivity.class);
				sendMsg.putExtra(SendMessageActivity.IS_MULTIPART, false);
				sendMsg.putExtra(SendMessageActivity.MESSAGE_SEND, express.getExpress_no());
				startActivity(sendMsg);
			}
		}
	};
	
	private OnRefreshListener refreshListener = new OnRefreshListener() {

		@Override
		public void onRefresh(PullToRefreshBase refreshView) {
			// Stops once page * 10 reaches cnt. Page 3 with cnt 27 gives 30 >= 27, so GetDataTask
			// runs and no request is made, while cnt 35 would fetch page 4.
			if (page * 10 >= cnt) {
				new GetDataTask(getActivity(), refreshListView).execute();
			} else {
				page++;
				getActivityList(page, EXPRESS_LIST_MORE);

			}
		}
	};
	
	@Override
	protected View createView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_express, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// refreshListView must already be injected when super.onCreate returns, since it is
		// configured right away.
		adapter=new ExpressListAdapter(getActivity(),false);
		refreshListView.setPullToRefreshOverScrollEnabled(true);
		refreshListView.setScrollingWhileRefreshingEnabled(true);
		refreshListView.setMode(Mode.PULL_FROM_END);
		refreshListView.setOnRefreshListener(refreshListener);
		refreshListView.setAdapter(adapter);
		//设置接口
		adapter.setOnTelItemListener(telListener);
		adapter.setOnSendEnsureListener(sendEnsureListener);
		adapter.setOnSendMsgListener(sendMsgListener);
		// The first load uses page 1 and code EXPRESS_LIST, so its reply replaces the rows rather
		// than appending to them.
		getActivityList(page, EXPRESS_LIST);

	}


	private void getActivityList(int page, int where) {
		sendConnection(HttpMethod.GET, "http://backend.example/frontend/web/index.php?r=v1/courier/expressrecord", new String[] { "courier_id","status", "page",
				"size" }, new String[] { Sp.getUserId(),"0", "" + page, "10" }, where, true);

	}

	@Override
	protected void onSuccess(JSONObject result, int where) {

		switch (where) {
		case ENSURE_SEND_NO:
			if (adapter != null) {
				// Only the most recently confirmed number is held in expressNo, and that is the
				// number that reaches the adapter.
				adapter.notifySendEnsure(expressNo);
			}
			break;

		case EXPRESS_LIST:
			if (result != null) {
				// Server values replace page and cnt, and a missing key reads as 0.
				page = result.optInt("page");
				cnt = result.optInt("cnt");
				JSONArray array = result.optJSONArray("lists");
				if (array != null && array.length() > 0) {
					List<Express> expressList = new ArrayList<Express>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						if (object != null) {
							Express express = new Express(object);
							expressList.add(express);
						}
					}
					adapter.setData(expressList);

				} else {
					// If the first page has no rows, the list is hidden behind the empty view.
					refreshNoDataView();
				}

			}
			break;
		case EXPRESS_LIST_MORE:
			if (result != null) {
				page = result.optInt("page");
				cnt = result.optInt("cnt");
				JSONArray array = result.optJSONArray("lists");
				if (array != null && array.length() > 0) {
					List<Express> expressList = new ArrayList<Express>();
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
			// Called on every load-more reply, so the pull indicator closes even when no rows came
			// back.
			refreshListView.onRefreshComplete();
			break;
		}
	}

	private void refreshNoDataView() {
		mViewStub = (ViewStub) findViewById(R.id.view_stub);
		// After the first inflate the stub is gone from the tree, so this lookup is null and only
		// the list is hidden again.
		if (mViewStub != null) {
			mViewStub.inflate();

		}
		refreshListView.setVisibility(View.GONE);
	}

	@Override
	protected void onFailure(String result, int where, String code) {

		// A failed first page shows the empty view. A failed later page undoes the page++ from the
		// pull and closes the indicator. A failed confirm gets no handling here.
		switch (where) {
		case EXPRESS_LIST:
			refreshNoDataView();
			break;
		case EXPRESS_LIST_MORE:
			page--;
			refreshListView.onRefreshComplete();
			break;
		}
	}
}
