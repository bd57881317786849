/*
 * Shows the doctor's finished tasks with the same pull-to-refresh paging as the in-progress list,
 * requesting the "finish" state ten at a time. Before each request, loadNetDatas first obtains a
 * token through CommonUtils.getToken and stores it in DemoCache, and only then queues the request
 * on the thread pool. handler applies each result to the adapter and to the shared page counter
 * index. Tapping the status of a finished task opens a web page in WebviewActivity. That page's
 * address carries the task id and the cached token, so it relies on a token that an earlier load
 * has stored.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiTask;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.loadmore.OnLoadMoreListener;
import com.gartaro.mingjiaonline_doctor.loadmore.SwipeRefreshHelper;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.SuBeiTaskListAdapter;

import java.util.ArrayList;

public class CustomListInterent2Fragment extends BaseFragment implements SuBeiTaskListAdapter.OnItemSelectListener{
	private Bundle dataBundle;
	private View view;
	/**
	 * 1-based page number, shared by the refresh and load-more listeners and handler.
	 */
	private int index=1;

	private ListView mListView;
	public static final int TIME_OUT = 99;// 获取另一个网络请求数据超时

	public static final int get_task_ok = 10;// 成功
	public static final int get_task_ok_refreshData= 20;// 任务成功更多只加载
	public static final int get_task_nodata_refreshData = 21;// 没有数据的时候,更多
	public static final int get_task_nodata = 11;// 轮循时候没有任务
	public static final int get_task_error = 12;//网络错误，返回结果

	public static final int refresh_one_task_data = 22;//刷新单个


	private SuBeiTaskListAdapter listAdapter;
	private RelativeLayout rl_no_data;//没有数据的时候

	private ArrayList<SubeiTask> backTasks;
	private SwipeRefreshLayout swipeRefreshView;
	private TextView tv_defail_show;
	private SwipeRefreshHelper mSwipeRefreshHelper;

	/**
	 * Runs on the looper of the thread that builds the fragment. Every message except TIME_OUT
	 * cancels a pending TIME_OUT and stops the spinner before the switch acts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what != TIME_OUT) {
				handler.removeMessages(TIME_OUT);
			}
			if (swipeRefreshView != null) {
				swipeRefreshView.setRefreshing(false);
			}
			switch (msg.what) {
				case get_task_ok:
					rl_no_data.setVisibility(View.GONE);
					dataBundle = msg.getData();
					backTasks = (ArrayList<SubeiTask>)dataBundle.getSerializable("tasks");
					// The first result creates the adapter. Later ones replace the rows for page 1
					// and append the rows for higher pages.
					if (listAdapter == null) {
						listAdapter = new SuBeiTaskListAdapter(backTasks, mContext);
						listAdapter.setOnItemSelectListener(CustomListInterent2Fragment.this);
						mListView.setAdapter(listAdapter);
					}else {
						if (index==1) {
							listAdapter.setContactList(backTasks);
						}else{
							listAdapter.addListDatas(backTasks);
						}
						listAdapter.notifyDataSetChanged();
					}
					// Load-more stays available only after a full page of 10; for example, 4 rows
					// mark the end of the list.
					if(backTasks.size()==10){
						mSwipeRefreshHelper.setLoadMoreEnable(true);
						mSwipeRefreshHelper.loadMoreComplete(true);
					}else{
						mSwipeRefreshHelper.setLoadMoreEnable(false);
						mSwipeRefreshHelper.loadMoreComplete(true);
					}
					break;
				case get_task_nodata:
					// Returns early, before any view is touched, if the widgets are not bound yet.
					if(tv_defail_show==null){
						return;
					}
					if (listAdapter != null) {
						listAdapter.clearDatas();
						listAdapter.notifyDataSetChanged();
					}
					tv_defail_show.setText(R.string.no_task1);
					rl_no_data.setVisibility(View.VISIBLE);
					break;
				case get_task_nodata_refreshData:
					//上拉加载更多的数据
					mSwipeRefreshHelper.setLoadMoreEnable(false);
					mSwipeRefreshHelper.loadMoreComplete(true);
					break;
				case get_task_error:
					// A failed load-more gives its page back so the next attempt asks for it again.
					if (index > 1) {
						index--;
						mSwipeRefreshHelper.loadMoreComplete(true);
					}
					// A token failure posts this code with no obj, so no toast is shown in that
					// case.
					if (msg.obj != null) {
						Toast.makeText(getActivity(), (String)msg.obj, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
		};
	};
	private int pageSize=10;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		// Inflated once; the first load starts inside registerObserverAndBroadcast only on the
		// first call.
		if (view == null) {
			view = inflater.inflate(R.layout.vp_layout, container, false);
			initWidget();
			setValueORListener();
			registerObserverAndBroadcast();
		}
		return view;
	}
	private void initWidget() {
		mContext = getActivity();
		rl_no_data=(RelativeLayout)view.findViewById(R.id.rl_no_data);
		tv_defail_show = (TextView)view.findViewById(R.id.tv_defail_show);
		mListView = (ListView)view.findViewById(R.id.mytask_listview);

		swipeRefreshView = (SwipeRefreshLayout)view.findViewById(R.id.srl);
		swipeRefreshView.setColorSchemeResources(R.color.title_blue);
		mSwipeRefreshHelper = new SwipeRefreshHelper(swipeRefreshView);
		mSwipeRefreshHelper.setLoadMoreEnable(true);
	}
	private void setValueORListener() {
		mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
			@Override
			public void onfresh() {
				swipeRefreshView.setRefreshing(true);
				mSwipeRefreshHelper.setLoadMoreEnable(false);
				index=1;
				loadNetDatas();
			}
		});
		mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				index++;
				loadNetDatas();
			}
		});

	}
	private void registerObserverAndBroadcast() {
		// Shows the spinner and starts the first page load.
		swipeRefreshView.setRefreshing(true);
		loadNetDatas();
	}
	/**
	 * Empties the list and reloads page 1; the host activity calls this through
	 * notifyfragmentsRersh.
	 */
	public void notifyFragmentRersh() {
		clearAdapter();
		if(swipeRefreshView!=null){
			swipeRefreshView.setRefreshing(true);
		}
		loadNetDatas();
	}
	public void setIndex(int i) {
		index = i;
	}
	/**
	 * Turns off load-more and resets index to 1 only when an adapter already exists.
	 */
	public void clearAdapter() {
		if(mSwipeRefreshHelper!=null&&mSwipeRefreshHelper.isLoadMoreEnable()){
			mSwipeRefreshHelper.setLoadMoreEnable(false);
		}
		if (listAdapter != null){
			setIndex(1);
			listAdapter.clearDatas();
		}
	}

	@Override
	public void onItemSelect(View view, int position) {
		switch (view.getId()){
			case R.id.tv_task_status:
				// position indexes the adapter's own list, so it matches the row that was tapped.
				SubeiTask subeiTask =  listAdapter.lists.get(position);
				String taskState = subeiTask.getTaskState();
				if (!TextUtils.isEmpty(taskState)){
					// Only tasks in the "finish" state respond; any other state or an empty one
					// does nothing.
					if (taskState.equals("finish")){
						//我走的是h5的
						int id = subeiTask.getId();
						Intent intent = new Intent();
						// The address carries the task id and the token that the last successful
						// loadNetDatas stored in DemoCache.
						String url = "https://api.example/hulianwang/index.html?id="+id+"&token="+DemoCache.getToken();
						intent.putExtra(WebviewActivity.URL_PATH, url);
						intent.setClass(mContext, WebviewActivity.class);
						startActivity(intent);

					}
				}
			default:
				break;
		}
	}

	public void loadNetDatas() {
		// The token request completes first. Only on success is the "finish" list request queued,
		// so every list request follows a fresh token.
		CommonUtils.getToken(new CommonUtils.TokenValidate() {
			@Override
			public void onTokenSuccess(String token) {
				/* 保存token */
				DemoCache.setToken(token);
				ThreadPoolManager.getInstance().addTask(new Runnable() {
					@Override
					public void run() {
						// index is read when the task runs, so it reflects any change made after
						// queuing.
						NetTool.getInstance().getSuBeiTransferTasklists(index,pageSize,"finish",handler);
					}
				});
			}

			@Override
			public void onTokenFail(String msg_json) {
				// Sends the error code without text, so handler only rolls back a failed
				// load-more.
				handler.obtainMessage(get_task_error).sendToTarget();
			}
		}, false, false, mContext, MyApplication.getInstance().accountID,
				"4.0.30");
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results are ignored.
		if (resultCode != Activity.RESULT_OK ) {
			return;
		}

		// Request codes 4 and 999 refresh every fragment through the host, which must be a
		// TaskListInternetActivity.
		switch (requestCode) {
			case 4:
			case 999:

				((TaskListInternetActivity)getActivity()).notifyfragmentsRersh();
				break;

			default:
				break;
		}

	}
}
