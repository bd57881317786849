/*
 * Shows the check reports of one task in a list that can be filtered by sub-type, and lets the
 * user add or delete reports while the task is still editable. Every load goes through checkToken:
 * it fetches and stores a token, then loadDataFromNet requests the task on an io thread and hands
 * the result to loadDataToView on the main thread. loadDataToView fills the shared lists check
 * (shown by the adapter) and allCheck (the unfiltered copy) and builds the filter entries in
 * popWindowList. A delete goes from long press to the confirm dialog, then CancleBack and
 * deleteItem, which runs on a thread pool and answers through handler; success reloads, and
 * failure goes to solveDeleteError. Callbacks check isDestroyed so they do nothing once onDestroy
 * has run.
 */
package com.netease.nim.uikit.session.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.netease.nim.uikit.session.adapter.ReportAdapterForSubei;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiTaskData;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.view.ReportPopupWindow;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.CheckAdapterForSubei;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for the title bar buttons, the item and touch listener of the
 * filter popup, and the refresh listener of both swipe layouts.
 */
public class NewViewSummaryInspectionActivityForSubei extends BaseActivity implements View .OnClickListener ,ReportPopupWindow.OnItemClickListener, ReportPopupWindow.OnToucherListener ,SwipeRefreshLayout.OnRefreshListener , ReportAdapterForSubei.OnItemLongClick{

    /**
     * Sent as the data type with every detail request, so only check data is asked for.
     */
    private static final String TASKDATATYPE = "check";
    private ReportPopupWindow mPop;
    private TextView tv_title,tvPrimary,tvRight;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshLayout srlNoData;
    private View bt_back,oprationContainer ;
    private RecyclerView svHaveData;
    private ImageView top_img;
    private LinearLayout top_linear;
    private RelativeLayout rl_title;
    private CheckAdapterForSubei adapter;
    /**
     * Backs the adapter, so it is changed in place with clear and addAll and the adapter is
     * notified after each change; it holds either all checks or the current filter result.
     */
    private List<SubeiTaskData.TaskData.Check> check;
    /**
     * Each entry maps subname, subtype and isSelected; after a load the first entry is always the
     * "all" item whose subtype is alltype.
     */
    private List<Map<String, Object>> popWindowList;
    /**
     * Unfiltered checks from the last load; pitchData always filters from this list, never from
     * check.
     */
    private List<SubeiTaskData.TaskData.Check> allCheck = new ArrayList<>();
    /**
     * Parallel lists: index i of subnameList and of subtypeList come from the same CheckType.
     */
    List<String> subnameList;
    List<String> subtypeList;
    /**
     * Tracks whether the title arrow points up; reset to false when a popup item is picked or the
     * popup is touched away.
     */
    private boolean isShow = false;
    private APIService service;
    /**
     * Latest server response; null until the first load succeeds, and editable then returns false.
     */
    private SubeiTaskData mTaskdata;
    private String alltype = "999"; //点击筛选列表中全部子类型
    private String taskId;
    /**
     * Request code for the editor; onActivityResult reloads only for this code with RESULT_OK.
     */
    private final int TO_CHECK_NEW_ACTIVITY = 0x10;

    /**
     * Message codes read by handler; the delete request started in deleteItem is given handler so
     * its outcome can come back here.
     */
    public static final int DELETE_TASK_DETAIL_FOR_SUBEI_SUCCESS = 1;
    public static final int DELETE_TASK_DETAIL_FOR_SUBEI_FAIL = 2;
    public static final int TIME_OUT = 99;

    private ConfirmCancelAlertDialog mConfirmDialog;
    /**
     * Set on each long press and read later by deleteItem, so a newer long press replaces the id
     * before confirmation.
     */
    private String deleteDataid;

    /**
     * Set in onDestroy; async callbacks return early when it is true so they do not touch views of
     * a finished screen.
     */
    private boolean isDestroyed;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and the pool thread can reach views only through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Any message other than TIME_OUT cancels a pending TIME_OUT message.
            if(msg.what != TIME_OUT)
                handler.removeMessages(TIME_OUT);
            switch (msg.what) {
                case DELETE_TASK_DETAIL_FOR_SUBEI_SUCCESS:
                    if(isDestroyed)return;
                    // Starts the spinner on whichever layout is showing, then reloads the list
                    // after a successful delete.
                    if(swipeRefreshLayout.getVisibility() == View.VISIBLE)
                        swipeRefreshLayout.setRefreshing(true);
                    else
                        srlNoData.setRefreshing(true);
                    checkToken();
                    break;
                case DELETE_TASK_DETAIL_FOR_SUBEI_FAIL:
                    String detailsmsg = (String) msg.obj;
                    solveDeleteError(detailsmsg);
                    break;
                case 65536:
                    // data parsing failed
                    CommonUtils.showToast(NewViewSummaryInspectionActivityForSubei.this, getString(R.string.data_parsing_exception));
                    // Lets the add button be pressed again after this failure.
                    tvPrimary.setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Scratch list for the filter result; rebuilt on every pick and then copied into check.
     */
    private List<SubeiTaskData.TaskData.Check> selectCheck = new ArrayList<>();

    /**
     * Has two branches: with at least one check it shows the list, the add button and the filter;
     * otherwise it shows the empty layout. Editability is applied last in both cases.
     */
    private void loadDataToView(){
        if(mTaskdata.getTaskData() != null && mTaskdata.getTaskData().getCheck() != null && mTaskdata.getTaskData().getCheck().size()>0){
            tv_title.setText(getResources().getString(R.string.check_report) + "—" + getResources().getString(R.string.all));
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            svHaveData.setVisibility(View.VISIBLE);
            top_img.setVisibility(View.VISIBLE);
            srlNoData.setVisibility(View.GONE);
            tvRight.setText(R.string.add);
            tvRight.setVisibility(View.VISIBLE);
            // A new popup is made on each load around the same popWindowList instance, which is
            // refilled below.
            mPop = new ReportPopupWindow(NewViewSummaryInspectionActivityForSubei.this, popWindowList);
            if (mTaskdata.getTaskData().getCheckType() != null && mTaskdata.getTaskData().getCheckType().size() > 0) {
                subnameList = new ArrayList<>();
                subtypeList = new ArrayList<>();
                for (SubeiTaskData.TaskData.CheckType subinfo : mTaskdata.getTaskData().getCheckType()) {
                    subnameList.add(subinfo.getName());
                    subtypeList.add(subinfo.getId());
                }
                if (subnameList != null && subtypeList != null && subnameList.size() > 0 && subtypeList.size() > 0) {
                    // Cleared before rebuilding so repeated refreshes do not append duplicate
                    // filter entries.
                    if (popWindowList.size() > 0) {
                        popWindowList.clear();
                    }
                    // The "all" entry goes first and starts selected, so popup position 0 always
                    // means no filter.
                    Map<String, Object> m = new HashMap<>();
                    m.put("subname", getResources().getString(R.string.all));
                    m.put("subtype", alltype);
                    m.put("isSelected", true);
                    popWindowList.add(m);

                    for (int i = 0; i < subnameList.size(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("subname", subnameList.get(i));
                        map.put("subtype", subtypeList.get(i));
                        map.put("isSelected", false);
                        popWindowList.add(map);
                    }
                    // The title only becomes clickable once filter entries exist; findViewById
                    // starts it as not clickable.
                    top_linear.setClickable(true);
                    mPop.setOnItemClickListener(this);
                    mPop.setOnTouchListener(this);
                }
            }
            // A reload always resets to the unfiltered list, matching the "all" title set above,
            // even if a filter was active before.
            check.clear();
            check.addAll(mTaskdata.getTaskData().getCheck());
            allCheck.clear();
            allCheck.addAll(check);
            adapter.notifyDataSetChanged();
        }else{
            // Empty state: the add controls in oprationContainer are shown so a first report can
            // be added.
            tv_title.setText(R.string.check_report);
            swipeRefreshLayout.setVisibility(View.GONE);
            srlNoData.setVisibility(View.VISIBLE);
            top_img.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
            oprationContainer.setVisibility(View.VISIBLE);
        }
        // Runs after both branches, so a task whose state is "finish" or "back" never shows the
        // add controls.
        if(!editable()){
            oprationContainer.setVisibility(View.GONE);
            tvRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
       int  id = view.getId();

        // The arrow is toggled on every click, and the popup is shown in both cases.
        if (id == R.id.top_linear) {
            if (popWindowList != null && popWindowList.size() > 0) {
                if (isShow) {
                    isShow = false;
                    top_img.setImageResource(R.drawable.down_arrow_icon);
                } else {
                    isShow = true;
                    top_img.setImageResource(R.drawable.up_arrow_icon);
                }
                mPop.showAtLocation(rl_title, Gravity.TOP, 0, 0);
            }

        } else if (id == R.id.bt_back) {
            onBackPressed();

        } else if (id == R.id.tv_primary) {
            editData();

        } else if (id == R.id.tv_right) {
            editData();

        }
    }

    /**
     * Opens the editor for a new check with taskid (lowercase key), type "check" and isSummaryEdit
     * false; a RESULT_OK return reloads the list in onActivityResult.
     */
    private void editData() {
        Intent intent = new Intent();
        intent.putExtra("taskid",taskId);
        intent.putExtra("type","check");
        intent.setClass(this , CheckNewActivityForSubei.class);
        intent.putExtra("isSummaryEdit",false);
        startActivityForResult(intent,TO_CHECK_NEW_ACTIVITY);
    }

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activit_view_summary_inspection_new_for_subei);
        // Read under the key "taskId"; it is used unchanged for loads, deletes and the editor.
        taskId = getIntent().getStringExtra("taskId");

    }

    @Override
    protected void findViewById() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.title_blue));
        swipeRefreshLayout.setOnRefreshListener(this);
        srlNoData = (SwipeRefreshLayout) findViewById(R.id.srl_nodata);
        srlNoData.setColorSchemeColors(ContextCompat.getColor(this, R.color.title_blue));
        srlNoData.setOnRefreshListener(this);
        oprationContainer = findViewById(R.id.ll_operation_container);
        tvPrimary = (TextView) findViewById(R.id.tv_primary);
        tvRight = (TextView) findViewById(R.id.tv_right);
        // Hidden until a load finds data, so the add button does not show before editability is
        // known.
        tvRight.setVisibility(View.INVISIBLE);
        bt_back = findViewById(R.id.bt_back);
        top_img = (ImageView) findViewById(R.id.top_img);
        top_img.setImageResource(R.drawable.down_arrow_icon);
        rl_title = (RelativeLayout) findViewById(R.id.rl_top);
        top_linear = (LinearLayout) findViewById(R.id.top_linear);
        top_linear.setClickable(false);
        svHaveData = (RecyclerView) findViewById(R.id.report_list);
        svHaveData.setLayoutManager(new LinearLayoutManager(this));
        popWindowList = new ArrayList<>();
        check = new ArrayList<>();
        adapter = new CheckAdapterForSubei(R.layout.item_report_for_subei,check);
        svHaveData.setAdapter(adapter);
        // A long press works only while the task is editable; it records the item's id and asks
        // for confirmation before anything is deleted.
        svHaveData.addOnItemTouchListener(new OnItemLongClickListener() {
            @Override
            public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if(editable()) {
                    SubeiTaskData.TaskData.Check summary = (SubeiTaskData.TaskData.Check) adapter.getItem(position);
                    deleteDataid = summary.getId();
                    showDialog();
                }
            }
        });
    }


    @Override
    protected void setListener() {
        top_linear.setOnClickListener(this);
        bt_back.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        tvPrimary.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

        // Must be set before checkToken, because loadDataFromNet calls it once a token arrives.
        service = RetrofitManager.getInstance().getService();

        // Posted so the spinner is started on a later main-loop pass, after the view is set up.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        checkToken();
    }

    /**
     * The fixed token error message fetches the token again and retries the delete. Any other
     * non-empty message is shown as a toast.
     */
    private void solveDeleteError(String errMsg) {
        if(isDestroyed) return;
        if(!TextUtils.isEmpty(errMsg)){
            // Retries the same delete with the fresh token; an empty message shows nothing.
            if (errMsg.equals("token\u5df2\u8fc7\u671f")) {
                CommonUtils.getToken(new CommonUtils.TokenValidate() {

                    @Override
                    public void onTokenSuccess(String token) {
                        if(isDestroyed) return;
                        DemoCache.setToken(token);
                        deleteItem();
                    }

                    @Override
                    public void onTokenFail(String errmsg) {
                        if(isDestroyed) return;
                        if(!TextUtils.isEmpty(errmsg))
                            CommonUtils.showToast(NewViewSummaryInspectionActivityForSubei.this, errmsg);
                    }
                }, false, true, NewViewSummaryInspectionActivityForSubei.this,MyApplication.getInstance().accountID,"4.0.30");
            } else {
                CommonUtils.showToast(NewViewSummaryInspectionActivityForSubei.this, errMsg);
            }
        }
    }

    /**
     * Single entry point for every load: first start, pull to refresh, delete success and editor
     * return. On token failure it stops both spinners, because no request will run.
     */
    private void checkToken() {

        CommonUtils.getToken(new CommonUtils.TokenValidate() {

            @Override
            public void onTokenSuccess(String token) {
                if(isDestroyed)return;
                DemoCache.setToken(token);
                loadDataFromNet();
            }

            @Override
            public void onTokenFail(String errMsg) {
                if(isDestroyed)return;
                swipeRefreshLayout.setRefreshing(false);
                srlNoData.setRefreshing(false);
                if(!TextUtils.isEmpty(errMsg))
                    CommonUtils.showToast(NewViewSummaryInspectionActivityForSubei.this, errMsg);

            }
        }, false, false, NewViewSummaryInspectionActivityForSubei.this,MyApplication.getInstance().accountID,"4.0.30");
    }

    /**
     * HttpResultFunc maps the raw result to SubeiTaskData; the request runs on an io thread and
     * the result is delivered on the main thread, where views may be touched.
     */
    private void loadDataFromNet(){
        service.getPatientMedicalInfoDetailForSubei(taskId, TASKDATATYPE).map(new HttpResultFunc<SubeiTaskData>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SubeiTaskData>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(isDestroyed) return;
                        // Every request error goes through soleveErr, which decides whether to
                        // retry or only report.
                        soleveErr(e);
                    }

                    @Override
                    public void onNext(SubeiTaskData subeiTaskData) {
                       // Both spinners are stopped, since either layout may have started one.
                       swipeRefreshLayout.setRefreshing(false);
                        srlNoData.setRefreshing(false);
                        mTaskdata = subeiTaskData;
                        if(mTaskdata.getTaskData() != null && mTaskdata.getTaskData().getCheck() != null && mTaskdata.getTaskData().getCheck().size()>0){
                            for (SubeiTaskData.TaskData.Check check:mTaskdata.getTaskData().getCheck()) {
                                check.setImage(check.getImage());
                            }

                        }
                        loadDataToView();
                    }

                    @Override
                    public void onStart() {
                    }
                });

    }

    /**
     * Handles four cases. The fixed token error message fetches a token and retries the load, and
     * the spinner keeps running until that ends. Any other message stops the spinners and shows
     * the message. An empty message with a SocketTimeoutException shows the timeout text. Any
     * other error only stops the spinners.
     */
    private void soleveErr(Throwable e) {
        if(isDestroyed) return;
        String  errmsg = e.getMessage();
        if(!TextUtils.isEmpty(errmsg)){
            if (errmsg.equals("token\u5df2\u8fc7\u671f")) {
                CommonUtils.getToken(new CommonUtils.TokenValidate() {

                    @Override
                    public void onTokenSuccess(String token) {
                        if(isDestroyed) return;
                        DemoCache.setToken(token);
                        loadDataFromNet();
                    }

                    @Override
                    public void onTokenFail(String errMsg) {
                        if(isDestroyed) return;
                        swipeRefreshLayout.setRefreshing(false);
                        srlNoData.setRefreshing(false);
                        if(!TextUtils.isEmpty(errMsg)){
                            CommonUtils.showToast(NewViewSummaryInspectionActivityForSubei.this, errMsg);
                        }
                    }
                }, false, true, NewViewSummaryInspectionActivityForSubei.this,MyApplication.getInstance().accountID,"4.0.30");
            }else {
                swipeRefreshLayout.setRefreshing(false);
                srlNoData.setRefreshing(false);
                Toast.makeText(this, errmsg, Toast.LENGTH_SHORT).show();
            }
        }else{
            if (e instanceof SocketTimeoutException) {
                swipeRefreshLayout.setRefreshing(false);
                srlNoData.setRefreshing(false);
                Toast.makeText(mContext, getString(R.string.request_timeout), Toast.LENGTH_SHORT).show();
            }else{
                swipeRefreshLayout.setRefreshing(false);
                srlNoData.setRefreshing(false);
            }
        }
    }

    /**
     * Position indexes popWindowList, where 0 is "all". For example, with sub-types A and B,
     * position 2 is B, so the title becomes the report title followed by B.
     */
    @Override
    public void setOnItemClick(View view, int position, String subtype) {
        isShow = false;
        view.findViewById(R.id.item_type).setBackgroundResource(R.drawable.selected_icon);
        top_img.setImageResource(R.drawable.down_arrow_icon);
        tv_title.setText(getString(R.string.check_report) + "—" +popWindowList.get(position).get("subname"));
        pitchData(subtype);

    }

    /**
     * Rebuilds selectCheck from allCheck. For example, with three checks whose subTypeId is "1",
     * "2" and "1", subtype "1" shows two of them and alltype shows all three.
     */
    private void pitchData(String subtype) {
        if (selectCheck.size() > 0) {
            selectCheck.clear();
        }
        if (subtype.equals(alltype)) {
            selectCheck.addAll(allCheck);
        } else {
            if(check != null && allCheck.size() > 0){
                for (int i = 0; i < allCheck.size(); i++) {
                    if (subtype.equals(allCheck.get(i).getSubTypeId())) {
                        selectCheck.add(allCheck.get(i));
                    }
                }
            }
        }
        if(adapter == null){
            return;
        }
        // Replaces the shown items with the selection; allCheck is unchanged, so choosing another
        // sub-type still filters from the full list.
        check.clear();
        check.addAll(selectCheck);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setOnTouch() {
        isShow = false;
        top_img.setImageResource(R.drawable.down_arrow_icon);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the editor triggers a reload; other results leave the list
        // as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TO_CHECK_NEW_ACTIVITY:
                    if(swipeRefreshLayout.getVisibility() == View.VISIBLE)
                        swipeRefreshLayout.setRefreshing(true);
                    else
                        srlNoData.setRefreshing(true);
                    checkToken();
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        checkToken();
    }

    /**
     * True only when the task state is non-empty and is neither "finish" nor "back"; false while
     * mTaskdata is null.
     */
    private boolean editable(){
        if(mTaskdata != null && mTaskdata.getTaskInfo() != null && !TextUtils.isEmpty(mTaskdata.getTaskInfo().getTaskState())
                && !mTaskdata.getTaskInfo().getTaskState().equals("finish") && !mTaskdata.getTaskInfo().getTaskState().equals("back")){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onItemLongClick(final int deleteId) {
    }

    /**
     * Called when the delete is confirmed; it gets a token first, then deletes. A failure only
     * shows a toast, because no spinner was started.
     */
    private void CancleBack() {
        CommonUtils.getToken(new CommonUtils.TokenValidate() {

            @Override
            public void onTokenSuccess(String token) {
                if(isDestroyed) return;
                DemoCache.setToken(token);
                deleteItem();
            }

            @Override
            public void onTokenFail(String errmsg) {
                if(isDestroyed) return;
                if(!TextUtils.isEmpty(errmsg))
                    CommonUtils.showToast(NewViewSummaryInspectionActivityForSubei.this, errmsg);
            }
        }, false, false, NewViewSummaryInspectionActivityForSubei.this,MyApplication.getInstance().accountID,"4.0.30");
    }

    /**
     * The request runs on a pool thread with the activity, taskId, deleteDataid and handler, so
     * its outcome comes back to handleMessage on the main thread.
     */
    private void deleteItem(){
        ThreadPoolManager.getInstance().addTask(new Runnable() {

            @Override
            public void run() {
                NetTool.getInstance().removeTaskDetailForSubei(  NewViewSummaryInspectionActivityForSubei.this,taskId, deleteDataid, handler);
            }
        });
    }

    /**
     * The dialog is created once and reused; its texts are set again after each show.
     */
    private void showDialog(){
        if (mConfirmDialog == null) {
            mConfirmDialog = new ConfirmCancelAlertDialog(this) {

                @Override
                public void clickCallBack() {
                    CancleBack();
                }

            };
        }
        mConfirmDialog.show();
        mConfirmDialog.setSureText(getString(R.string.queding_ok));
        mConfirmDialog.setCancelText(getString(com.aries.ui.widget.R.string.cancel));
        mConfirmDialog.setInfoText(R.string.wheather_delete_doc_or_not);
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so any callback that arrives afterwards sees it and returns.
        isDestroyed = true;
        super.onDestroy();
    }
}
