/*
 * Shows the user's transaction log in pages of 20, filtered by a type picked from a popup list:
 * all, income or payment. Each request runs NetTool.getPaylog on the thread pool with the current
 * offset index and type, and the reply reaches handler as get_log_ok, get_log_null or
 * get_log_error. Pull-to-refresh and a filter change both reset index to 0 and disable load-more.
 * Load-more advances index by 20. The reply handler turns load-more back on only when a full page
 * arrives.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.PayLog;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.loadmore.OnLoadMoreListener;
import com.gartaro.mingjiaonline_doctor.loadmore.SwipeRefreshHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录列表
 */
public class MyTradeLogActivity extends BaseActivity {
    private Context mContext;
    private ListView cardlist_listview, splistView;
    private RelativeLayout rl_choce_task;
    private RelativeLayout rl_no_data;
    /**
     * Offset of the page to request. It is 0 for the first page and grows by 20 with each
     * load-more.
     */
    private int index;

    private TextView tv_package_name;
    private ImageView spinner;
    private SpinnerList_Company_Adapter mSpinnerListAdapter;
    private PopupWindow popupWindow;
    private List<String> allStrs;
    private RelativeLayout companymsg_title;
    private PayLog_Adapter adapter;
    private List<PayLog> mAddTaskLists;  //本次加载的列表
    private SwipeRefreshHelper mSwipeRefreshHelper;
    private SwipeRefreshLayout swipeRefreshView;
    /**
     * Equals the tapped position in allStrs, so the order of that list decides the value sent to
     * the server.
     */
    private int type = 0;  // 0 all 1:take  :2:pay
    /**
     * Collects rows across replies, and the first adapter is built on this list. Later pages go to
     * the adapter through setUserinfos or addData.
     */
    private List<PayLog> mTaskLists = new ArrayList<>();
    public static final int TIME_OUT = 6;
    public static final int get_log_ok = 7;
    public static final int get_log_null = 9;
    public static final int get_log_error = 10;

    @Override
    protected void loadViewLayout() {
        mContext = this;
        setSystemUIVisibility();
        setContentView(R.layout.activity_my_trade_log_list);
    }

    @Override
    protected void findViewById() {
        cardlist_listview = (ListView) findViewById(R.id.cardlist_listview);
        rl_choce_task = (RelativeLayout) findViewById(R.id.rl_choce_task);
        tv_package_name = (TextView) findViewById(R.id.tv_username);
        spinner = (ImageView) findViewById(R.id.more_user);
        companymsg_title = (RelativeLayout) findViewById(R.id.rl_top);

        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.srl);
        swipeRefreshView.setColorSchemeResources(R.color.title_blue);
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeRefreshView);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        tv_package_name.setText(R.string.all);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(mOnClickListener);
        rl_choce_task.setOnClickListener(mOnClickListener);
        // The order of these entries must stay all, income, payment, because the tapped position
        // becomes type.
        allStrs = new ArrayList<>();
        allStrs.add(getString(R.string.all));
        allStrs.add(getString(R.string.income));
        allStrs.add(getString(R.string.defray));

        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                swipeRefreshView.setRefreshing(true);
                // Load-more stays off during a refresh. The reply decides whether another page
                // exists.
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                index = 0;
                getDatasFromNet();
            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Each load more moves the offset by one page of 20, e.g. 0, 20, 40.
                index += 20;
                getDatasFromNet();
            }
        });
    }

    @Override
    protected void processLogic() {
        swipeRefreshView.setRefreshing(true);
        getDatasFromNet();
    }

    private class itemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            popupWindow.dismiss();
            String str = (String) parent.getAdapter().getItem(position);
            tv_package_name.setText(str);
            type = position;
            // Clears the rows on screen before requesting, so rows from the old filter are not
            // shown under the new label.
            if (adapter != null && adapter.lists.size() > 0) {
                adapter.clearDatas();
            }
            index = 0;
            mSwipeRefreshHelper.setLoadMoreEnable(false);
            swipeRefreshView.setRefreshing(true);
            getDatasFromNet();
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v_back:
                    finish();
                    break;
                case R.id.rl_choce_task:
                    spinner.setBackgroundResource(R.drawable.jiantou2_up);
                    // The popup is built on the first open, with its width set to the title bar's
                    // width, and then reused. Its dismiss listener turns the arrow back down.
                    if (popupWindow == null) {
                        LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        splistView = (ListView) mLayoutInflater.inflate(R.layout.popupwindow, null);
                        splistView.setOnItemClickListener(new itemListener());
                        popupWindow = new PopupWindow(splistView, companymsg_title.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setAnimationStyle(R.style.spinnerAnimation);
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                spinner.setBackgroundResource(R.drawable.jiantou2_down);
                            }
                        });
                    }
                    // The current label is passed to the spinner adapter each time the popup
                    // opens, keeping the adapter in step with the last choice.
                    String str = tv_package_name.getText().toString();
                    if (mSpinnerListAdapter == null) {
                        mSpinnerListAdapter = new SpinnerList_Company_Adapter(mContext, allStrs, str);
                        splistView.setAdapter(mSpinnerListAdapter);
                    } else {
                        mSpinnerListAdapter.setStrs(str);
                        mSpinnerListAdapter.notifyDataSetChanged();
                    }

                    // Anchored directly under the title bar with no offset.
                    popupWindow.showAsDropDown(companymsg_title, 0, 0);
                    break;

            }
        }
    };

    public void getDatasFromNet() {
        // index and type are read on the worker thread when the task runs, so the request uses
        // whatever values they hold at that moment.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            public void run() {
                try {
                    NetTool.getInstance().getPaylog(MyTradeLogActivity.this, MyApplication.getInstance().accountID, index, type, handler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any reply other than TIME_OUT cancels a pending timeout. The refresh indicator stops
            // for every message.
            if (msg.what != TIME_OUT) {
                handler.removeMessages(TIME_OUT);
            }
            swipeRefreshView.setRefreshing(false);
            switch (msg.what) {
                case TIME_OUT:
                    Toast.makeText(mContext, R.string.net_is_busy, Toast.LENGTH_SHORT).show();
                    break;
                case get_log_ok:
                    mAddTaskLists = (List<PayLog>) msg.obj;
                    rl_no_data.setVisibility(View.GONE);
                    mTaskLists.addAll(mAddTaskLists);
                    if (adapter == null) {
                        adapter = new PayLog_Adapter(mContext, mTaskLists);
                        cardlist_listview.setAdapter(adapter);
                    } else {
                        // A reply for offset 0 replaces the adapter's rows with the new page. Any
                        // other offset appends the page after the rows already shown.
                        if (index == 0) {
                            adapter.setUserinfos(mAddTaskLists);
                            adapter.notifyDataSetChanged();
                        }else {
                            adapter.addData(mAddTaskLists);
                        }
                    }
                    // A full page of 20 rows means more may exist. For example, 20 rows keeps
                    // load-more on, while 13 rows turns it off. loadMoreComplete(true) runs in
                    // both branches.
                    if (mAddTaskLists.size() == 20) {
                        mSwipeRefreshHelper.setLoadMoreEnable(true);
                        mSwipeRefreshHelper.loadMoreComplete(true);
                    } else {
                        mSwipeRefreshHelper.setLoadMoreEnable(false);
                        mSwipeRefreshHelper.loadMoreComplete(true);
                    }
                    break;
                case get_log_null:
                    // Shows the empty-state view. Rows already shown are not cleared here.
                    rl_no_data.setVisibility(View.VISIBLE);
                    break;
                case get_log_error:
                    String em = (String) msg.obj;
                    // A null or empty error text shows no toast.
                    if (!TextUtils.isEmpty(em)) {
                        Toast.makeText(mContext, em, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
}
