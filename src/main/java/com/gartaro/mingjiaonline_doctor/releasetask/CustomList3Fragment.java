/*
 * A fragment that shows a paged, pull-to-refresh list of tasks. Network fetches run on a thread
 * pool through NetTool and report back to a Handler as message codes, and the Handler fills,
 * appends to or patches the adapter and shows the empty-state panel. A non-exported broadcast
 * receiver reacts to task events by fetching one task again, removing it or flagging it as paid.
 * The fields index, statusid, tasktype and TransferDirection are shared between the UI thread and
 * the pooled fetch, so they must be set before loadNetDatas is called.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.MyReceiver;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.loadmore.OnLoadMoreListener;
import com.gartaro.mingjiaonline_doctor.loadmore.SwipeRefreshHelper;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.MyTaskListAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class CustomList3Fragment extends BaseFragment implements MyTaskListAdapter.OnItemSelectListener {
	
	private View view;
	private RelativeLayout rl_no_data;
	private TextView tv_defail_show;
	private ListView mListView;
	private SwipeRefreshLayout swipeRefreshView;
	private MyTaskListAdapter listAdapter;
	private MyBroadcastReciver myBroadcastReciver;
	private SwipeRefreshHelper mSwipeRefreshHelper;
	
	private int statusid;
	private int tasktype;
	private int TransferDirection;

	/**
	 * Offset of the next page to request. It is 0 for a refresh and grows by 10 per load-more, so
	 * the third page is requested with index 20.
	 */
	private int index = 0;
	/**
	 * Message codes that the handler switches on. TIME_OUT is only used to cancel a pending
	 * timeout message.
	 */
	public static final int get_task_ok = 10;
	public static final int get_task_nodata = 11;
	public static final int TIME_OUT = 99;
	public static final int get_task_ok_refreshData = 20;
	public static final int get_task_nodata_refreshData = 21;
	public static final int refresh_one_task_data = 22;
	
	private Bundle dataBundle;
	/**
	 * Tasks from the latest reply, or the single-task list built when no adapter rows exist yet.
	 */
	private ArrayList<Task> backTasks;
 
 	/**
 	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
 	 * every list change below runs there.
 	 */
 	private Handler handler = new Handler(){
 		@Override
 		public void handleMessage(Message msg) {
 			// Any real reply means the request finished, so a pending TIME_OUT message is dropped
 			// before it can fire.
 			if(msg.what != TIME_OUT){
 				handler.removeMessages(TIME_OUT);
 			}
 			// The spinner is stopped for every code, including a timeout, so it never stays stuck
 			// on.
 			if(swipeRefreshView != null){
 				swipeRefreshView.setRefreshing(false);
 			}
 			switch(msg.what){
 			case get_task_nodata_refreshData:
 				mSwipeRefreshHelper.setLoadMoreEnable(false);
 				mSwipeRefreshHelper.loadMoreComplete(true);
 				break;
 			case refresh_one_task_data:
 				if(rl_no_data.getVisibility() == View.VISIBLE){
					rl_no_data.setVisibility(View.GONE);
				}
 				boolean isTaskupdate = false;
 				Task task = (Task)msg.obj;
 				// A tasktype of 0 accepts every task. Otherwise a task of another type is ignored,
 				// so a broadcast for a task in a different tab does not leak into this list.
 				if(task != null && (tasktype == 0 || task.getTasktype() == tasktype)){
 				    if(listAdapter != null && listAdapter.lists.size() > 0){
 				    	for(int i=0; i<listAdapter.lists.size(); i++){
 				    		// Replaces the row with the same task id in place, which keeps its
 				    		// position in the list.
 				    		if(listAdapter.lists.get(i).getTaskid().equals(task.getTaskid())){
 				    			listAdapter.lists.set(i, task);
 				    			isTaskupdate = true;
 				    			break;
 				    		}
 				    	}
 				    	if(!isTaskupdate){//表示是新增任务，则刷新界面数据
 				    		listAdapter.lists.add(0, task);
 				    	}
						listAdapter.notifyDataSetChanged();
 				    }else{
 				    	// With no rows to patch, the list is rebuilt from this one task, and
 				    	// load-more is turned off because there is no page offset to continue
 				    	// from.
 				    	mSwipeRefreshHelper.setLoadMoreEnable(false);
 				    	backTasks = new ArrayList<Task>();
 				    	backTasks.add(task);
 				    	listAdapter = new MyTaskListAdapter(backTasks, CustomList3Fragment.this, mContext);
 				    	listAdapter.setOnItemSelectListener(CustomList3Fragment.this);
 				    	mListView.setAdapter(listAdapter);
 				    }
 				}
 				break;
 			case get_task_ok:
 				if(rl_no_data.getVisibility() == View.VISIBLE){
 					rl_no_data.setVisibility(View.GONE);
 				}
 				dataBundle = msg.getData();
				// The page arrives as a parcelable list under the key "tasks" in the message data.
				backTasks = dataBundle.getParcelableArrayList("tasks");
				
				if(listAdapter == null){
					listAdapter = new MyTaskListAdapter(backTasks, CustomList3Fragment.this, mContext);
					listAdapter.setOnItemSelectListener(CustomList3Fragment.this);
					mListView.setAdapter(listAdapter);
				}else{
					if(index == 0){//表示刷新
						listAdapter.setContactList(backTasks);
					}else{
						listAdapter.addListDatas(backTasks);
					}
					listAdapter.notifyDataSetChanged();
				}
				// Pages hold 10 tasks. A full page means more may follow, so load-more stays
				// enabled. A reply of 7 tasks is treated as the last page and turns it off.
				if(backTasks.size() == 10){
					mSwipeRefreshHelper.setLoadMoreEnable(true);
	 				mSwipeRefreshHelper.loadMoreComplete(true);
				}else{
					mSwipeRefreshHelper.setLoadMoreEnable(false);
	 				mSwipeRefreshHelper.loadMoreComplete(true);
				}
 				break;
 			case get_task_nodata:
 				// Returns early when the views were never inflated, which leaves the empty panel
 				// hidden.
 				if(tv_defail_show == null)return;
 				// Picks the empty-state text by tasktype. A type not listed here keeps whatever
 				// text the layout or an earlier reply set, and type 28 reuses the text of type 1.
 				if(tasktype == 0){
 					tv_defail_show.setText(R.string.no_task0);
 				}else if(tasktype == 1){
 					tv_defail_show.setText(R.string.no_task1);
 				}else if(tasktype == 2){
 					tv_defail_show.setText(R.string.no_task2);
 				}else if(tasktype == 3){
 					tv_defail_show.setText(R.string.no_task3);
 				}else if(tasktype == 4){
 					tv_defail_show.setText(R.string.no_task4);
 				}else if(tasktype == 5){
 					tv_defail_show.setText(R.string.no_task5);
 				}else if(tasktype == 6){
 					tv_defail_show.setText(R.string.no_task6);
 				}else if(tasktype == 7){
 					tv_defail_show.setText(R.string.no_task7);
 				}else if(tasktype == 8){
 					tv_defail_show.setText(R.string.no_task8);
 				}else if(tasktype == 9){
 					tv_defail_show.setText(R.string.no_task9);
 				}else if(tasktype == 12){
 					tv_defail_show.setText("暂无数据");
 				}else if(tasktype == 14){
 					tv_defail_show.setText(R.string.no_task14);
 				}else if (tasktype == 28) {
 					tv_defail_show.setText(R.string.no_task1);
				}
				rl_no_data.setVisibility(View.VISIBLE);
 				break;
 			}
 		}
 	};



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls, so setup, receiver registration and the first
		// load happen once per fragment instance and not on every view re-creation.
		if(view == null){
			view = inflater.inflate(R.layout.vp_layout, container, false);
			initWidget();
			setValueORListener();
			registerObserverAndBroadcast();
		}
		return view;
	}
	
	private void initWidget() {
		// Defaults used by the first query. notifyFragmentRreshSortByTransfer and setStatusid can
		// change them before later loads.
		statusid = 2;
		TransferDirection = 2;
		// The tab's task type comes from the host activity's "position" extra, and 0 (all types)
		// is used when the extra is absent.
		tasktype =getActivity().getIntent().getIntExtra("position", 0);
		mContext = getActivity();
		rl_no_data = (RelativeLayout) view.findViewById(R.id.rl_no_data);
		tv_defail_show = (TextView) view.findViewById(R.id.tv_defail_show);
		mListView = (ListView) view.findViewById(R.id.mytask_listview);
		swipeRefreshView = (SwipeRefreshLayout) view.findViewById(R.id.srl);
		swipeRefreshView.setColorSchemeResources(R.color.title_blue);
		mSwipeRefreshHelper = new SwipeRefreshHelper(swipeRefreshView);
		// Load-more starts enabled and is switched off or on again by each reply according to the
		// page size.
		mSwipeRefreshHelper.setLoadMoreEnable(true);
        
	}

	private void setValueORListener() {
		mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
            	swipeRefreshView.setRefreshing(true);
				// Load-more is disabled during a refresh so an overlapping load-more cannot
				// advance index while it is being reset. The reply enables it again.
				mSwipeRefreshHelper.setLoadMoreEnable(false);
            	index = 0;
				loadNetDatas();
            }
        });
		
		mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
            	// The step of 10 matches the page-size check in the handler. Changing one without
            	// the other would skip or repeat rows.
            	index += 10;
				loadNetDatas();
            }
        });
	}

	private void registerObserverAndBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(MyReceiver.task_change_status);
		intentFilter.addAction(MyReceiver.CHANGE_EXPERT);
		intentFilter.addAction(MyReceiver.REMOVE_FROM_TASK);
		intentFilter.addAction(MyReceiver.ACTION_BACK);
		intentFilter.addAction(MyReceiver.HELP_TASK);
		intentFilter.addAction(MyReceiver.TASK_FACE);
		intentFilter.addAction("transfer");
		intentFilter.addAction("transfer_appointment_editable");
		intentFilter.addAction("transfer_appointment");
		
		myBroadcastReciver = new MyBroadcastReciver();
		// Registered on the activity context as not exported, so only broadcasts sent from inside
		// the app arrive. onDestroy unregisters it on the same context.
		ContextCompat.registerReceiver(mContext, myBroadcastReciver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		// The first load starts after the receiver is registered, so task events sent during that
		// load are not missed.
		swipeRefreshView.setRefreshing(true);
		loadNetDatas();
	}

	private class MyBroadcastReciver extends BroadcastReceiver{

		private String taskId;

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				String action = intent.getAction();
				if(action.equals(MyReceiver.task_change_status)){
					if(listAdapter != null){
						listAdapter.dissmessMydialog();
					}
					// Re-fetches this one task. The reply is expected back as
					// refresh_one_task_data, which patches or inserts the row.
					final String changedTaskId = intent.getStringExtra("taskid");
					ThreadPoolManager.getInstance().addTask(new Runnable() {
						@Override
						public void run() {
							NetTool.getInstance().getDoctorTaskInfo(changedTaskId, MyApplication.getInstance().accountID, handler);
						}
					});
				}
				if(action.equals(MyReceiver.CHANGE_EXPERT)){
					taskId = intent.getStringExtra("taskid");
					// The shared taskId field is overwritten by each broadcast, so a final local
					// copy is captured for the pooled runnable.
					final String changedTaskId = taskId;
					ThreadPoolManager.getInstance().addTask(new Runnable() {
						@Override
						public void run() {
							NetTool.getInstance().getDoctorTaskInfo(changedTaskId, MyApplication.getInstance().accountID, handler);
						}
					});
				}
				if(action.equals(MyReceiver.REMOVE_FROM_TASK)){
					// tid stays empty when no row matches, and in that case no chat history is
					// cleared.
					String tid = "";
					taskId = intent.getStringExtra("taskid");
					if(listAdapter != null && listAdapter.lists.size() > 0){
						// Removal goes through the iterator so the list can change during the walk
						// without a ConcurrentModificationException. Only the first matching row
						// is removed.
						Iterator<Task> iterator = listAdapter.lists.iterator();
						while (iterator.hasNext()) {
							Task next = iterator.next();
							String taskid = next.getTaskid();
							if (taskid.equals(taskId)) {
								tid = next.getTid();
								iterator.remove();
								break;
							}
						}
						listAdapter.notifyDataSetChanged();
					}
					if (!TextUtils.isEmpty(tid)) {
						// Clears the local message history of the task's team chat session in the
						// NIM SDK.
						NIMClient.getService(MsgService.class).clearChattingHistory(tid, SessionTypeEnum.Team);
					}
				}
				// Same removal as REMOVE_FROM_TASK, but the chat history is kept.
				if(action.equals(MyReceiver.ACTION_BACK)){
					taskId = intent.getStringExtra("taskid");
					if(listAdapter != null && listAdapter.lists.size() > 0){
						Iterator<Task> iterator = listAdapter.lists.iterator();
						while (iterator.hasNext()) {
							Task next = iterator.next();
							String taskid = next.getTaskid();
							if (taskid.equals(taskId)) {
								iterator.remove();
								break;
							}
						}
						listAdapter.notifyDataSetChanged();
					}
				}
				if(action.equals(MyReceiver.HELP_TASK)){
					if(listAdapter != null){
						listAdapter.dissmessMydialog();
					}
					taskId = intent.getStringExtra("taskid");
					if(listAdapter != null && listAdapter.lists.size() > 0){
						for(int i=0; i<listAdapter.lists.size(); i++){
							if(listAdapter.lists.get(i).getTaskid().equals(taskId)){
								// Marks the matching task as paid in place, without a network
								// round trip.
								listAdapter.lists.get(i).setIspay(1);
								break;
							}
						}
						listAdapter.notifyDataSetChanged();
					}
				}
				if(action.equals(MyReceiver.TASK_FACE)){
					if(listAdapter != null){
						listAdapter.dissmessMydialog();
					}
					taskId = intent.getStringExtra("taskid");
					if(listAdapter != null && listAdapter.lists.size() > 0){
						for(int i=0; i<listAdapter.lists.size(); i++){
							if(listAdapter.lists.get(i).getTaskid().equals(taskId)){
								// Same in-place update as HELP_TASK, but for the appointment
								// payment flag.
								listAdapter.lists.get(i).setAppointmentIspay(1);
								break;
							}
						}
						listAdapter.notifyDataSetChanged();
					}
				}
				if (action.equals("transfer")) {
					// These transfer actions read the extra "taskId" with a capital I, while the
					// other actions use "taskid".
					taskId = intent.getStringExtra("taskId");
					final String changedTaskId = taskId;
					ThreadPoolManager.getInstance().addTask(new Runnable() {
						@Override
						public void run() {
							NetTool.getInstance().getDoctorTaskInfo(changedTaskId, MyApplication.getInstance().accountID, handler);
						}
					});
				}
				if (action.equals("transfer_appointment_editable") || action.equals("transfer_appointment")) {
					taskId = intent.getStringExtra("taskId");
					final String changedTaskId = taskId;
					ThreadPoolManager.getInstance().addTask(new Runnable() {
						@Override
						public void run() {
							NetTool.getInstance().getDoctorTaskInfo(changedTaskId, MyApplication.getInstance().accountID, handler);
						}
					});
				}
			}
		}
		
	}
	
	@Override
	public void onDestroy() {
		if(myBroadcastReciver != null){
			mContext.unregisterReceiver(myBroadcastReciver);
		}
		super.onDestroy();
	}



	/**
	 * Resets the list and reloads. clearAdapter resets index only when an adapter exists, so
	 * before the first reply the load uses whatever index already holds.
	 */
	public void notifyFragmentRersh(){
		clearAdapter();
	    if(listAdapter != null){
	    	listAdapter.dissmessMydialog();
	    }
	    if(swipeRefreshView != null){
	    	swipeRefreshView.setRefreshing(true);
	    }
		loadNetDatas();
	}



	public void notifyFragmentRreshSortByTransfer(int orientation) {
		clearAdapter();
	    if(listAdapter != null){
	    	listAdapter.dissmessMydialog();
	    }
	    if(swipeRefreshView != null){
	    	swipeRefreshView.setRefreshing(true);
	    }
	    // The direction is stored before the load because the pooled fetch reads the field when it
	    // runs.
	    TransferDirection = orientation;
		loadNetDatas();
	}

	public void setStatusid(int statusid) {
		this.statusid = statusid;
	}
	
	public void setTasktype(int tasktype) {
		this.tasktype = tasktype;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * Load-more is disabled first so that a scroll to the bottom of the now empty list does not
	 * request a next page.
	 */
	public void clearAdapter() {
		if(mSwipeRefreshHelper != null && mSwipeRefreshHelper.isLoadMoreEnable()){
			mSwipeRefreshHelper.setLoadMoreEnable(false);
		}
		if(listAdapter !=null){
			setIndex(0);
			listAdapter.clearDatas();
		}
	}
	
	@Override
	public void onItemSelect(int position, int subposition, int caoZuoFangshi) {
		// Opens the transfer-creation screen for the chosen task. Its result comes back under
		// request code 999.
		if (caoZuoFangshi == 6) {// 选择再次转诊
			Task task2 = listAdapter.getLists().get(position);
			Intent intent3 = new Intent();
			intent3.setClass(mContext, CreateTransferTaskActivity.class);
			// Tasks from the transfer tab (type 5) are sent with origin 3, and every other tab
			// sends origin 2.
			if (tasktype==5) {
				intent3.putExtra("origin", 3);
			} else {
				intent3.putExtra("origin", 2);
			}
			intent3.putExtra("taskid", task2.getTaskid());
			startActivityForResult(intent3, 999);
		}
	}
	
	public void loadNetDatas() {
		// Runs on the thread pool and reads tasktype, statusid, index and TransferDirection at
		// execution time, not at the time of the call. The handler is passed so that the reply can
		// arrive as one of the message codes above.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				if(tasktype == 5){//转诊任务
					NetTool.getInstance().getTransferTasklists(TransferDirection, statusid, index, handler);
				}else if(tasktype == 1){
					NetTool.getInstance().getTasksByDoctorId2(MyApplication.getInstance().accountID, tasktype, statusid, index, handler);
				}else if(tasktype == 8){
					NetTool.getInstance().getTasksByDoctorId3(MyApplication.getInstance().accountID, tasktype, statusid, index, handler);
				}else if(tasktype == 9){
					NetTool.getInstance().getTasksByDoctorId4(MyApplication.getInstance().accountID, tasktype, statusid, index, handler);
				}else if(tasktype == 12){
					NetTool.getInstance().getTasksByDoctorId_nanjing(MyApplication.getInstance().accountID, tasktype, statusid, index, handler);
				}else if(tasktype == 14){//远程门诊
					NetTool.getInstance().getTasksByRemoteClinic(MyApplication.getInstance().accountID, tasktype, statusid, index, handler);
				}else if(tasktype == 14){
					NetTool.getInstance().getTasksByDoctorId2(MyApplication.getInstance().accountID, tasktype, statusid, index, handler);
				}else{
					// The fallback query passes -1 in place of statusid.
					NetTool.getInstance().getTasksByDoctorId(MyApplication.getInstance().accountID, tasktype, -1, index, handler);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. An OK result from request 4 or 999 asks the host to
		// refresh all of its fragments, and the cast requires the host to be a TaskListActivity.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 4:
				((TaskListActivity)getActivity()).notifyfragmentsRersh();
				break;
			case 999:// 再次转诊
				((TaskListActivity)getActivity()).notifyfragmentsRersh();
				break;
			default:
				break;
			}
		}
	}
}
