/*
 * Shows the doctor's tasks in the "process" state as a pull-to-refresh list that loads ten tasks
 * per page. loadNetDatas sends the request on a pool thread, and NetTool reports back by posting a
 * Message to handler. handler then replaces the list (page 1), appends to it (later pages), shows
 * the empty view, or reports an error. The field index is the page number that these steps share:
 * load-more raises it, a swipe refresh or clearAdapter sets it back to 1, and a failed load-more
 * lowers it again. Tapping a task's status opens a screen chosen by btnState, and an OK result
 * asks the host activity to refresh every fragment.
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

import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiTask;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.loadmore.OnLoadMoreListener;
import com.gartaro.mingjiaonline_doctor.loadmore.SwipeRefreshHelper;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.SuBeiTaskListAdapter;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

import java.util.ArrayList;

public class CustomListInterent1Fragment extends BaseFragment implements SuBeiTaskListAdapter.OnItemSelectListener{

	private Bundle dataBundle;
	private View view;
	/**
	 * 1-based page number, read only when the queued request actually runs on the pool thread.
	 */
	private int index=1;

	private ListView mListView;
	public static final int TIME_OUT = 99;// 获取另一个网络请求数据超时

	public static final int get_task_ok = 10;// 成功
	public static final int get_task_nodata = 11;// 轮循时候没有任务
	public static final int get_task_error = 12;//网络错误，返回结果

	public static final int CONSULT_RESULT = 1001;//走咨询
	public static final int PUSH_RESULT = 1006;//登记挂号


	public static final int get_task_nodata_refreshData = 21;// 刷新只有更多的时候没有任务
	private SuBeiTaskListAdapter listAdapter;
	private RelativeLayout rl_no_data;//没有数据的时候
	private TextView tv_defail_show;
	private ArrayList<SubeiTask> backTasks;
	private SwipeRefreshLayout swipeRefreshView;

	private SwipeRefreshHelper mSwipeRefreshHelper;

	/**
	 * The no-argument Handler is tied to the looper of the thread that builds the fragment, so its
	 * view updates run there. Every message except TIME_OUT cancels a pending TIME_OUT and stops
	 * the refresh spinner.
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
					// The first success creates and attaches the adapter. Later successes replace
					// the rows for page 1, so a refresh does not duplicate them, and append the
					// rows for higher pages.
					if (listAdapter == null) {
						listAdapter = new SuBeiTaskListAdapter(backTasks, mContext);
						listAdapter.setOnItemSelectListener(CustomListInterent1Fragment.this);
						mListView.setAdapter(listAdapter);
					}else {
						if (index==1) {
							listAdapter.setContactList(backTasks);
						}else{
							listAdapter.addListDatas(backTasks);
						}
                        listAdapter.notifyDataSetChanged();
                    }
					// A full page of 10 may mean more rows exist, so load-more stays on. A short
					// page, for example 7 rows, is treated as the last one and turns it off.
					if(backTasks.size()==10){
						mSwipeRefreshHelper.setLoadMoreEnable(true);
						mSwipeRefreshHelper.loadMoreComplete(true);
					}else{
						mSwipeRefreshHelper.setLoadMoreEnable(false);
						mSwipeRefreshHelper.loadMoreComplete(true);
					}
					break;
				case get_task_nodata:


					// Returns early, before any view is touched, if the widgets were never bound.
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
					mSwipeRefreshHelper.setLoadMoreEnable(false);
					mSwipeRefreshHelper.loadMoreComplete(true);
					break;
				case get_task_error:
					// A failed load-more gives its page back: if page 3 fails, index drops to 2
					// and the next load-more asks for page 3 again. A failure on page 1 leaves
					// index at 1.
					if (index > 1) {
						index--;
						mSwipeRefreshHelper.loadMoreComplete(true);
					}
					Toast.makeText(getActivity(), (String)msg.obj, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		};
	};
	private int pageSize=10;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and cached, so the first load starts only on the first call;
		// later calls return the same view.
		if (view == null) {
			view = inflater.inflate(R.layout.vp_layout, container, false);

			initWidget();
			setValueORListener();
			swipeRefreshView.setRefreshing(true);
			loadNetDatas();
		}
		return view;
	}

	/**
	 * Resets index to 1 only when an adapter exists. The list is not redrawn until the next result
	 * arrives.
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
	/**
	 * Empties the list and reloads page 1 with the spinner showing; the host activity calls this
	 * through notifyfragmentsRersh.
	 */
	public void notifyFragmentRersh() {
		clearAdapter();
		if(swipeRefreshView!=null){
			swipeRefreshView.setRefreshing(true);
		}
		loadNetDatas();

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
				// Load-more is switched off while page 1 reloads; handler turns it back on if that
				// page comes back full.
				mSwipeRefreshHelper.setLoadMoreEnable(false);
				index=1;
				loadNetDatas();
			}
		});
		mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				// The page is advanced before the request is queued, so the request asks for the
				// next page.
				index++;
				loadNetDatas();
			}
		});

	}

	public void setIndex(int i) {
		index = i;
	}

	@Override
	public void onItemSelect(View view, int position) {
		switch (view.getId()){
			case R.id.tv_task_status:
				// position indexes the adapter's own lists field, so it matches the rows currently
				// shown.
				SubeiTask subeiTask =  listAdapter.lists.get(position);
				String btnState = subeiTask.getBtnState();
				if (!TextUtils.isEmpty(btnState)){
					// Both this branch and add_appeal use CONSULT_RESULT, so onActivityResult
					// reloads the list after either screen returns.
					if (btnState.equals("not_pay")){//未支付
						Intent intent = new Intent(getActivity(),SubeiWaitPayActivity.class);
						intent.putExtra("taskid",""+subeiTask.getId());
						startActivityForResult(intent,CONSULT_RESULT);
					}else if (btnState.equals("add_appeal")){//付费申诉
						Intent intent = new Intent(getActivity(),InternetConsultActivity.class);
						intent.putExtra("taskid",""+subeiTask.getId());
						startActivityForResult(intent,CONSULT_RESULT);
					}else if (btnState.equals("enter_consultation")){//先进来群聊天再说
						Bundle bundle = new Bundle();
						bundle.putString("taskid",""+subeiTask.getId());
						bundle.putString("comefrom","list");
						bundle.putBoolean("isSubei",true);
						// The trailing 4 is also one of the request codes that onActivityResult
						// accepts.
						TeamMessageActivity.startWithBundle_tasklist(this, subeiTask.getTid(), bundle, SessionHelper.getsubeiCustomization(),null,null, 4);
					}else if (btnState.equals("reg_point")){//登记挂号
						Intent intent = new Intent(getActivity(),NewMedicalRecordActivity.class);
						intent.putExtra("subeiTask",subeiTask);
						startActivityForResult(intent,PUSH_RESULT);
					}
				}
			default:
				break;
		}


	}



	/**
	 * The request runs on the shared thread pool with the "process" filter, and its outcome comes
	 * back only through handler.
	 */
	public void loadNetDatas() {
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				NetTool.getInstance().getSuBeiTransferTasklists(index,pageSize,"process",handler);
			}
		});

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed screens leave the list as it is.
		if (resultCode != Activity.RESULT_OK ) {
			return;
		}

		switch (requestCode) {
			case 1:
             case 131:
			case 4:
			case CONSULT_RESULT:
			case PUSH_RESULT:
				((TaskListInternetActivity)getActivity()).notifyfragmentsRersh();
				break;

			default:
				break;
		}

	}

}
