/*
 * Shows the supplementary documents attached to one task as a vertical list of rows, each with its
 * author, date, text or file name and an image grid. A load runs on start, on pull-to-refresh,
 * after the add screen returns RESULT_OK and after a successful delete. Task type "35" loads
 * through the FuYou Retrofit service and converts each SupplyInfoBean into a SupplementBean; other
 * types call NetTool on a pool thread, which replies to mHandler with getdata_ok, getdata_fail or
 * getdata_null. resolveData then matches existing row views to list positions, taking new rows
 * from itemViewPool or inflating them and returning surplus rows and image views to the two pools.
 * Long-pressing a row asks to delete it, and the refresh action fetches a prompt text, then asks
 * the server for the latest documents and rebinds the list.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pools;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.gartaro.AppConstants;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DialogContentBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SupplementBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SupplementRetrofitBean;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.SupplyInfoBean;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.main.view.GridImageViews;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *补充文档
 */
public class SupplementDocumentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private View bt_back;//返回
    private TextView tv_add;//添加
    /**
     * Replaced on each load from paraseTempData or mHandler, but cleared and refilled in place by
     * requestServerLatestDoc; it is whatever list was last bound to the rows.
     */
    private List<SupplementBean> beanList;//补充医生列表返回的数据
    private String tasktype;//任务类型
    private String taskid;//任务id
    private Dialog signDialog;// 刷新确认弹框
    /**
     * The three what-codes below are the only cases mHandler handles; NetTool receives mHandler
     * and a fresh Message and fills in one of them.
     */
    public static final int getdata_ok = 10;//加载补充文档 网络请求成功
    public static final int getdata_fail = 11;//加载补充文档 网络请求失败
    public static final int getdata_null = 12;//加载补充文档 网络请求返回 记录数为null
    private SwipeRefreshLayout srl;//下拉刷新
    private String accountId;//用户的账户id
    private TextView tv_right;//刷新
    private LinearLayout noDataContainer,haveDataContainer;
    /**
     * Only the exact string "6" hides the controls; a null or empty status leaves them as the
     * other checks set them.
     */
    private String taskStatus;//任务状态，为"6"时屏蔽刷新和添加功能
    /**
     * Read from the "isMaster" extra with default false, so a caller that omits it gets no refresh
     * button.
     */
    private boolean isMaster;//判断是不是主治医生
    private String supplementUrl;//补充资料接口
    /**
     * Request code for ImproveInfoActivity2; onActivityResult reloads only when this code comes
     * back with RESULT_OK.
     */
    private final int TASK_DOC_IMPROVE_TO_IMPROVE = 0x01;//补充资料到补充资料
    /**
     * Both pools hold detached views for reuse; each holds at most 100, and a view released to a
     * full pool is simply not kept.
     */
    private Pools.Pool<View> itemViewPool;
    private Pools.Pool<ImageView> imageViewPool;

    @Override
    protected void loadViewLayout() {
        // findViewById reads isMaster, tasktype and taskStatus, so these extras must be read here
        // before the view setup uses them.
        setSystemUIVisibility();
        tasktype = getIntent().getStringExtra("tasktype");
        taskid = getIntent().getStringExtra("taskid");
        taskStatus = getIntent().getStringExtra("taskStatus");
        isMaster = getIntent().getBooleanExtra("isMaster",false);
        accountId = MyApplication.getInstance().accountID;
        // Endpoint passed to NetTool for every load that is not task type "35".
        supplementUrl = NetConstant.getSupplementData;
        setContentView(R.layout.activity_supplement_document);

        imageViewPool = new Pools.SimplePool<>(100);
        itemViewPool = new Pools.SimplePool<>(100);
    }

    /**
     * Applies the refresh-button rules in order, with later checks overriding earlier ones: shown
     * only when isMaster, hidden for type "35", and hidden with the add button when status is "6".
     * Example: a master doctor on a type "35" task sees no refresh button.
     */
    @Override
    protected void findViewById() {
        haveDataContainer = (LinearLayout) findViewById(R.id.ll_supplement_doc_container);
        bt_back = findViewById(R.id.v_back);

        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        // Pull-to-refresh calls onRefresh, which reruns processLogic.
        srl.setOnRefreshListener(this);
        srl.setColorSchemeColors(ContextCompat.getColor(this, R.color.title_blue));

        tv_right = (TextView)findViewById(R.id.tv_right);
        tv_add = (TextView) findViewById(R.id.tv_add);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.supplement_doc);
        if(isMaster) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(R.string.refresh);
        } else {
            tv_right.setVisibility(View.GONE);
        }
        if(TextUtils.equals(tasktype,"35")) {
            tv_right.setVisibility(View.GONE);
        }
        noDataContainer = (LinearLayout) findViewById(R.id.no_data_rl);

        if(!TextUtils.isEmpty(taskStatus) && taskStatus.equals("6")) {
            tv_right.setVisibility(View.GONE);
            tv_add.setVisibility(View.GONE);
        }
    }

    /**
     * All three views share mOnClickListener, which chooses the action by view id.
     */
    @Override
    protected void setListener() {
        bt_back.setOnClickListener(mOnClickListener);
        tv_right.setOnClickListener(mOnClickListener);
        tv_add.setOnClickListener(mOnClickListener);
    }

    /**
     * Only hides the list container; the existing rows stay in it and are rebound or recycled by
     * the next resolveData.
     */
    public void setEmpty() {
        haveDataContainer.setVisibility(View.GONE);
        noDataContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Single entry point for every load: first display, pull-to-refresh, after a successful add
     * and after a successful delete.
     */
    @Override
    protected void processLogic() {
        // Posted to the view's message queue, so the spinner is switched on in a later main-thread
        // pass instead of during this call.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
            }
        });
        if(TextUtils.equals(tasktype,"35")) {
            getTempData();//获取辅诱的补充文档数据
        } else {
            // NetTool runs on a pool thread, off the main thread; its result comes back to the
            // main thread only through mHandler.
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    NetTool.getInstance().getTaskTempData(taskid, accountId, supplementUrl, mHandler, Message.obtain()); //  获取补充文档中的资料数据
                }
            });
        }

    }

    /**
     * 获取辅诱的补充文档数据
     */
    private void getTempData() {
        // Each callback below calls dissWeiXinLoading, so the loading indicator shown here is
        // hidden on success, on a failure code and on error.
        showWeiXinLoading();
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("taskId", taskid);
        JSONObject jsonObject = new JSONObject(hashMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // Work runs on the io scheduler and callbacks on the main thread, so the callbacks can
        // touch views directly.
        RetrofitManagerForFuYou.getInstance().getService().getTaskDataOtherList(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<List<SupplyInfoBean>>>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the pull-to-refresh spinner is stopped here, while a successful
                        // response stops it later in paraseTempData.
                        dissWeiXinLoading();
                        srl.setRefreshing(false);
                        // Both reconnect callbacks are empty, so whichever choice the user makes
                        // nothing is retried.
                        HttpExceptionUtil.retrofitException(e, SupplementDocumentActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<List<SupplyInfoBean>> base) {
                        dissWeiXinLoading();
                        // Code 0 is success; any other code stops the spinner and shows the server message.
                        if(base.getCode() == 0) {
                            paraseTempData(base.getData());
                        } else {
                            srl.setRefreshing(false);
                            ToastUtils.showText(SupplementDocumentActivity.this,base.getMsg());
                        }
                    }
                });

    }

    /**
     * 解析临时任务的supplementdata列表数据
     * @param data
     */
    private void paraseTempData(List<SupplyInfoBean> data) {
        // Builds a new list rather than reusing beanList, then swaps it in, so rows bound earlier
        // keep their old beans until resolveData rebinds them.
        List<SupplementBean> beans = new ArrayList<>();
        SupplementBean supplementBean;
        for(SupplyInfoBean supplyInfoBean : data) {
            supplementBean = new SupplementBean();
            // The same addTimeDate value fills both add_date (shown in the row) and
            // supplementDate.
            supplementBean.setAdd_date(supplyInfoBean.getAddTimeDate());
            supplementBean.setAddtime(supplyInfoBean.getAddTime());
            supplementBean.setSupplementDate(supplyInfoBean.getAddTimeDate());
            supplementBean.setText(supplyInfoBean.getText());
            supplementBean.setDataid(String.valueOf(supplyInfoBean.getDataId()));
            supplementBean.setFileName(supplyInfoBean.getFileName());
            // The image field holds a comma-separated list. Example: "a.jpg,b.jpg" gives urls
            // [a.jpg, b.jpg] and image a.jpg. When it is empty, urls and image are left unset.
            if(!TextUtils.isEmpty(supplyInfoBean.getImage())) {
                List<String> tempPics = new ArrayList<>(Arrays.asList(supplyInfoBean.getImage().split(",")));
                supplementBean.setUrls(tempPics);
                supplementBean.setImage(tempPics.get(0));
            }
            supplementBean.setTruename(supplyInfoBean.getTrueName());
            supplementBean.setTextDes(supplyInfoBean.getText());
            // The uploader's trueName is what the row shows as its author.
            supplementBean.setSupplementDoctor(supplyInfoBean.getTrueName());
            supplementBean.setDataType(supplyInfoBean.getDataType());
            beans.add(supplementBean);
        }
        beanList = beans;
        // The spinner stops and the rows are bound 150 ms later; the destroyEd check keeps this
        // delayed work from touching views after onDestroy has run.
        srl.postDelayed(() -> {
            srl.setRefreshing(false);
            //如果activity被销毁
            if (destroyEd)
                return;
            if (beanList == null || beanList.size() == 0) {
                setEmpty();
            } else {
                resolveData(beanList);
            }
        }, 150);
    }

    /**
     * 解析获取的补充资料的数据
     *
     * @param list
     */
    public void resolveData(List<SupplementBean> list) {
        // Reuses row views by position instead of rebuilding the list. When there are no more
        // children than items, each existing child is rebound and positions past the child count
        // get null, which makes obtainItemViewAndBindData take a pooled or inflated row and append
        // it. Example: 2 rows and 5 items rebind rows 0 and 1 and append 3 new rows.
        haveDataContainer.setVisibility(View.VISIBLE);
        noDataContainer.setVisibility(View.GONE);
        int childCount = haveDataContainer.getChildCount();
        if (childCount <= list.size()) {
            for (int i = 0; i < list.size(); i++) {
                View v = null;
                if(i < childCount) {
                    v  = haveDataContainer.getChildAt(i);
                }
                obtainItemViewAndBindData(list.get(i),v, false);
            }
        } else {//childcount > list.size
            // With more children than items, the surplus is always taken from index list.size(),
            // because each removal shifts the next surplus child down into that index. Example: 5
            // rows and 2 items rebind indexes 0 and 1, then remove the child at index 2 three
            // times.
            for(int i=0;i<childCount;i++) {//回收部分view
                if(i<list.size()) {
                    obtainItemViewAndBindData(list.get(i),haveDataContainer.getChildAt(i), false);
                } else {//回收item
                    View itemV = haveDataContainer.getChildAt(list.size());
                    // The row's images are emptied before it goes to the pool, so a pooled row
                    // holds no ImageView that is also sitting in imageViewPool.
                    recyclerItemView(itemV);
                    haveDataContainer.removeViewAt(list.size());
                    itemViewPool.release(itemV);
                }
            }
        }
    }
    /**
     * Strips a row before it is pooled: it returns every image view to the image pool and clears
     * the expand listener so the row keeps no reference to its old urls.
     */
    private void recyclerItemView(View itemV) {
        View expandV = itemV.findViewById(R.id.ll_expand_container);
        GridImageViews imageViews = (GridImageViews) itemV.findViewById(R.id.rv_pic);
        if(imageViews.getChildCount() > 0) {
            // Removes from the last child down so the remaining indexes stay valid while views are
            // removed.
            for(int j = imageViews.getChildCount() - 1;j>=0;j--) {
                ImageView imgV = (ImageView) imageViews.getChildAt(j);
                imageViews.removeViewAt(j);
                recyclerImageViewToPool(imgV);
            }
        }
        expandV.setOnClickListener(null);
    }

    /**
     * Toggles a long image grid between its first four images and all of them. The expand label is
     * the only state: text equal to the expand string means the grid is collapsed.
     */
    class ExpandListener implements View.OnClickListener {
        private List<String> urls;
        private GridImageViews gridImageViews;
        private TextView expandStatusText;
        private ImageView expandStatusImage;
        public ExpandListener(List<String> urls, GridImageViews gridImageViews,TextView expandStatusText,ImageView expandStatusImage) {
            this.urls = urls;
            this.gridImageViews = gridImageViews;
            this.expandStatusText = expandStatusText;
            this.expandStatusImage = expandStatusImage;
        }
        /**
         * Expanding appends image views for urls 4 to the end after the four already shown;
         * collapsing removes children from the last down to index 4. Example: with 7 urls, expand
         * adds indexes 4, 5 and 6, and collapse removes 6, 5 and then 4. Both branches rely on the
         * grid holding exactly the first four images while collapsed.
         */
        @Override
        public void onClick(View v) {
            boolean isCollapseable = expandStatusText.getText().equals(getString(R.string.expand));
            if(isCollapseable) {//需要展开
                for(int i = 4;i<urls.size();i++) {
                    addImageViewToGrid(gridImageViews,urls,i,null);
                }
                expandStatusText.setText(R.string.collpase);
                expandStatusImage.setImageResource(R.drawable.collapsable);
            } else {//需要折叠
                for(int k = urls.size() -1 ;k>= 4;k--) {
                    ImageView imageView = (ImageView) gridImageViews.getChildAt(k);
                    gridImageViews.removeView(imageView);
                    recyclerImageViewToPool(imageView);
                }
                expandStatusText.setText(R.string.expand);
                expandStatusImage.setImageResource(R.drawable.expand);
            }
        }
    }

    /**
     * Builds a new dialog on every call. Confirm dismisses it and deletes the bean through the
     * FuYou endpoint for task type "35" or the general endpoint otherwise; cancel only dismisses
     * it.
     */
    private void showTwoButtonDialog(String title,String tipsInfo,String cancelInfo,String confirmInfo,SupplementBean bean) {
        Dialog shuamgAnNiuDialog = new Dialog(this, R.style.dialog);
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_queding:
                        shuamgAnNiuDialog.dismiss();
                        if(TextUtils.equals(tasktype, "35")) {
                            deleteFuYou(bean);
                        } else {
                            deleteZiLiao(bean);
                        }
                        break;
                    case R.id.tv_cancel:
                        shuamgAnNiuDialog.dismiss();
                        break;
                }

            }
        };
        shuamgAnNiuDialog.setContentView(R.layout.zixun_relative_dialog);
        shuamgAnNiuDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = shuamgAnNiuDialog.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Dialog width is 86.13% of the screen width; for example, 1080 px gives 930.
        int width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);
        params.width = width;

        ((TextView)shuamgAnNiuDialog.findViewById(R.id.tv_title)).setText(title);
        ((TextView) shuamgAnNiuDialog.findViewById(R.id.tv_zixun_tip_content)).setText(tipsInfo);
        TextView tv_cancel = (TextView) shuamgAnNiuDialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(mOnClickListener);
        tv_cancel.setText(cancelInfo);
        TextView tv_queding = (TextView)shuamgAnNiuDialog.findViewById(R.id.tv_queding);
        tv_queding.setText(confirmInfo);
        tv_queding.setOnClickListener(mOnClickListener);
        shuamgAnNiuDialog.show();
    }

    /**
     * 删除辅诱任务的补充数据
     * @param bean
     */
    private void deleteFuYou(SupplementBean bean) {
        // Sends dataId, taskId and dataType as a JSON body. The server message is shown whatever
        // the code, and only code 0 reloads the list through processLogic.
        showWeiXinLoading();
        HashMap hashMap = new HashMap();
        hashMap.put("dataId",bean.getDataid());
        hashMap.put("taskId",taskid);
        hashMap.put("dataType",bean.getDataType());
        JSONObject jsonObject = new JSONObject(hashMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        RetrofitManagerForFuYou.getInstance().getService().deleteTaskDataFuYou(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors here only hide the loading indicator; no message is shown.
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        dissWeiXinLoading();
                        ToastUtils.showText(SupplementDocumentActivity.this.getApplication(), responseBase.getMsg());
                        if(responseBase.getCode() == 0) {
                            processLogic();
                        }

                    }
                });
    }

    /**
     * 删除补充数据
     * @param bean
     */
    private void deleteZiLiao(SupplementBean bean) {
        // Passes the literal type "other", the same type the add button sends to
        // ImproveInfoActivity2. As with the FuYou delete, code 0 triggers a full reload.
        showWeiXinLoading();
        RetrofitManager.getInstance().getService().deleteTaskData(taskid,MyApplication.getInstance().accountID,
                bean.getDataid(), "other")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBase>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e,mContext,new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase responseBase) {
                        dissWeiXinLoading();
                        ToastUtils.showText(SupplementDocumentActivity.this.getApplication(), responseBase.getMsg());
                        if(responseBase.getCode() == 0) {
                            processLogic();
                        }
                    }
                });
    }

    /**
     * 点击事件
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        // Back closes the screen, the refresh text starts the prompt-then-refresh flow, and add
        // opens ImproveInfoActivity2 for a result so a saved item reloads the list.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v_back:
                    SupplementDocumentActivity.this.finish();
                    break;
                case R.id.tv_right:
                    obtainDialogContent();
                    break;
                case R.id.tv_add:

                    Intent intent = new Intent();
                    intent.putExtra("type", "other");
                    intent.putExtra("supplement",true);
                    intent.putExtra("taskid", taskid);
                    intent.putExtra("tasktype", tasktype);
                    intent.setClass(SupplementDocumentActivity.this, ImproveInfoActivity2.class);
                    startActivityForResult(intent,TASK_DOC_IMPROVE_TO_IMPROVE);
                    break;
            }
        }
    };
    /**
     * Kept so onDestroy can unsubscribe a prompt request that is still running.
     */
    private Subscription obtainDialogContentSubscription;//获取刷新弹窗的内容
    /**
     * Fetches the refresh prompt text and shows it in the sign dialog; HttpResultFunc unwraps the
     * response into a DialogContentBean before it reaches the subscriber.
     */
    private void obtainDialogContent() {
        showWeiXinLoading();
        obtainDialogContentSubscription = RetrofitManager.getInstance().getService().getUpdateTaskOtherInfoMsg().subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<DialogContentBean>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DialogContentBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e, SupplementDocumentActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {

                            }
                        });
                    }

                    @Override
                    public void onNext(DialogContentBean dialogContentBean) {
                        dissWeiXinLoading();
                        // A language value of 1 picks getMsg; any other value picks getEnMsg.
                        int realDisPlay = LocalManageUtil.getRealdisplayLanguageStr(SupplementDocumentActivity.this);
                        showSignDialog(realDisPlay == 1 ? dialogContentBean.getMsg() : dialogContentBean.getEnMsg());
                    }
                });
    }

    public void onDetachedFromWindow() {
        Log.e("dettach", ">>>>");
        super.onDetachedFromWindow();
    }
    /**
     * Set first thing in onDestroy and checked by the 150 ms delayed binders in paraseTempData and
     * mHandler.
     */
    private boolean destroyEd;//页面是否被销毁了
    private Subscription requestUpdateSubscription;
    /**
     * Unsubscribes the two stored subscriptions so their callbacks do not run on a destroyed
     * screen; the flag is set before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        destroyEd = true;
        if (obtainDialogContentSubscription != null && !obtainDialogContentSubscription.isUnsubscribed()) {
            obtainDialogContentSubscription.unsubscribe();
        }
        if (requestUpdateSubscription != null && !requestUpdateSubscription.isUnsubscribed()) {
            requestUpdateSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Any other request code or result falls through to super with no reload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK && requestCode == TASK_DOC_IMPROVE_TO_IMPROVE) {
            processLogic();//重新刷新资料
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Starts a full reload, and processLogic turns the spinner back on.
        processLogic();
    }
    /**
     * 显示刷新的标准文档的弹框
     */
    private void showSignDialog(String newestTime) {
        // The dialog is built once and reused. newestTime is written on every call, so the
        // dialog always shows the latest text.
        if (signDialog == null) {
            // This block runs only the first time the dialog is needed; later calls skip it and
            // only update the description text.
            LayoutInflater inflater = LayoutInflater.from(this);
            View signDialogView = inflater.inflate(R.layout.submit_dialog, null);
            TextView fetchTv = (TextView) signDialogView.findViewById(R.id.content_tv);
            TextView fetchTime = (TextView) signDialogView.findViewById(R.id.desc_tv);
            fetchTv.setText(R.string.wheather_refresh_doc_or_not);
            fetchTime.setText(newestTime);
            ImageView img = ((ImageView)signDialogView.findViewById(R.id.imgTitle));
            img.setImageResource(R.drawable.newestreporticon);
            // 刷新确认弹框
            signDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
            signDialogView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signDialog.dismiss();
                }
            });
            signDialogView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signDialog.dismiss();
                }
            });
            // Confirm dismisses the dialog and starts the server-side refresh; close and cancel
            // only dismiss it.
            signDialogView.findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signDialog.dismiss();
                    requestServerLatestDoc();//服务器刷新
                }
            });
            // The later setCanceledOnTouchOutside(true) at the end of this block is the value that
            // stays in effect.
            signDialog.setCanceledOnTouchOutside(false);
            signDialog.setContentView(signDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = signDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            Display d = getWindowManager().getDefaultDisplay();
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // The dialog sits at the top, centred horizontally and pushed down by a quarter of the
            // display height; for example, 2000 px gives an offset of 500.
            lp.y = (int) (d.getHeight() * 0.25);
            window.setAttributes(lp);
            signDialog.setCanceledOnTouchOutside(true);
        }
        ((TextView) signDialog.findViewById(R.id.desc_tv)).setText(newestTime);
        // The show check stops a second show call on a dialog that is already visible.
        if (!signDialog.isShowing()) {
            signDialog.show();
        }
    }

    /**
     * 刷新服务器最新文档
     */
    private void requestServerLatestDoc() {
        // Without a connection, only a busy toast is shown and no request is made.
        boolean isNetOk = NetworkUtil.getNetworkConnectionStatus(this);
        if (isNetOk) {
            // The refresh text stays unclickable until onNext or onError re-enables it, so only
            // one refresh request runs at a time; if the screen is destroyed first, it stays
            // disabled.
            tv_right.setClickable(false);
            // observeOn comes before map, so HttpResultFunc unwraps the response on the main
            // thread.
            requestUpdateSubscription = RetrofitManager.getInstance().getService().getTaskUpdateInfo(MyApplication.getInstance().accountID, taskid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new HttpResultFunc<List<SupplementRetrofitBean>>())
                    .subscribe(new Subscriber<List<SupplementRetrofitBean>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (isDestroyed())
                                return;
                            tv_right.setClickable(true);
                            if (e != null) {
                                String msg = e.getMessage();
                                // A timeout is replaced by the localized connect_time_out text;
                                // other errors show their own message, and an empty message shows
                                // nothing.
                                if( e instanceof SocketTimeoutException){
                                    msg = getString(R.string.connect_time_out);
                                }
                                if (!TextUtils.isEmpty(msg)) {
                                    CommonUtils.showToast(SupplementDocumentActivity.this, msg);
                                }
                            }
                        }

                        @Override
                        public void onNext(List<SupplementRetrofitBean> data) {
                            if (isDestroyed())
                                return;
                            tv_right.setClickable(true);
                            // A null or empty result leaves beanList and the rows exactly as they
                            // were.
                            if (data != null && data.size() > 0) {
                                if (beanList == null) {
                                    beanList = new ArrayList<SupplementBean>();
                                } else {
                                    beanList.clear();
                                }
                                for (SupplementRetrofitBean bean : data) {
                                    SupplementBean supplementBean = new SupplementBean();
                                    // Urls take the server image list directly and image takes its
                                    // first entry, which the row click uses for the file suffix.
                                    supplementBean.setUrls(bean.getImage());
                                    if(bean.getImage().size() > 0) {
                                        supplementBean.setImage(bean.getImage().get(0));
                                    }
                                    supplementBean.setFileName(bean.fileName);
                                    supplementBean.setDataid(bean.dataid);
                                    supplementBean.setTextDes(bean.getText());
                                    supplementBean.setText(bean.getText());
                                    supplementBean.setSupplementDoctor(bean.getTruename());
                                    supplementBean.setAdd_date(bean.getAdd_date());
                                    beanList.add(supplementBean);
                                }
                                resolveData(beanList);
                            }
                        }
                    });
        } else {
            CommonUtils.showToast(SupplementDocumentActivity.this, getString(R.string.net_is_busy));
        }
    }

    /**
     * Created with no Looper argument on the main thread, so messages NetTool sends from a pool
     * thread are handled on the main thread. Each case waits 150 ms before stopping the spinner.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case getdata_ok://获取补充资料的数据列表数据
                    // For getdata_ok, obj carries the parsed list; for getdata_fail it carries the
                    // message text.
                    beanList = (List<SupplementBean>) msg.obj;
                    srl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(false);
                            //如果activity被销毁
                            if (destroyEd)
                                return;
                            resolveData(beanList);
                        }
                    }, 150);
                    break;
                case getdata_fail:
                    String msgContent = (String)msg.obj;
                    srl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(false);
                            if(!TextUtils.isEmpty(msgContent)) {
                                CommonUtils.showToast(SupplementDocumentActivity.this,msgContent);
                            }
                        }
                    }, 150);
                    break;
                case getdata_null:
                    srl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(false);
                            // The no-data case keeps existing rows hidden rather than removing
                            // them.
                            setEmpty();
                        }
                    }, 150);
                    break;
            }
        }
    };

    /**
     * Binds one bean to a row. A null childAt means a new row is taken from itemViewPool or
     * inflated, then inserted at the top when isAddTop is true and appended otherwise; a non-null
     * childAt is rebound in place. Listeners are replaced on every bind so they always capture the
     * current bean.
     */
    private void obtainItemViewAndBindData(SupplementBean supplementBean,View childAt, boolean isAddTop) {//添加某个item
        View itemV;
        if(childAt == null) {
           itemV = itemViewPool.acquire();
            if(itemV == null) {
                 itemV = LayoutInflater.from(this).inflate(R.layout.item_supplement_doc,haveDataContainer,false);
            }
            if(isAddTop) {
                haveDataContainer.addView(itemV,0);
            } else {
                haveDataContainer.addView(itemV);
            }
        } else {
            itemV = childAt;
        }
        //设置点击事件
        itemV.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The escaped literals are the dialog title, the message and the cancel and
                // confirm labels, in that order.
                showTwoButtonDialog("\u8865\u5145\u8d44\u6599","\u662f\u5426\u5220\u9664\u8865\u5145\u8d44\u6599"
                        ,"\u53d6\u6d88","\u786e\u5b9a",supplementBean);
                // Returning true consumes the long press, so the row's click listener does not
                // also run on release.
                return true;
            }
        });
        itemV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows with a file name open a viewer. The text after the last dot of image
                // picks the reader: doc and docx use WorDWebREADER and pdf uses PDFWebREADER.
                // Example: "files/report.pdf" ends in "pdf". Any other suffix leaves url empty.
                if(!TextUtils.isEmpty(supplementBean.getFileName())) {//word或者pdf
                    String url = "";
                    String suffix = supplementBean.image;
                    String suffixArr[] = suffix.split("\\.");
                    if(TextUtils.equals("doc",suffixArr[suffixArr.length -1])) {
                        url = AppConstants.WorDWebREADER + supplementBean.image;
                    } else if(TextUtils.equals("docx",suffixArr[suffixArr.length -1])) {
                        url = AppConstants.WorDWebREADER + supplementBean.image;
                    } else if(TextUtils.equals("pdf",suffixArr[suffixArr.length -1])) {
                        url = AppConstants.PDFWebREADER + supplementBean.image;
                    }
                    Intent intent = new Intent(SupplementDocumentActivity.this, WebviewActivity.class);
                    intent.putExtra(WebviewActivity.URL_PATH, url);
                    intent.putExtra(WebviewActivity.WEB_TITLE,supplementBean.getFileName());
                    SupplementDocumentActivity.this.startActivity(intent);
                }
            }
        });
        TextView tv_supplement_doc = (TextView) itemV.findViewById(R.id.tv_supplement_doc);
        TextView tv_supplement_date = (TextView) itemV.findViewById(R.id.tv_supplement_date);

        tv_supplement_doc.setText(supplementBean.getSupplementDoctor());
        tv_supplement_date.setText(supplementBean.getAdd_date());
        //添加文本描述
        TextView tv_description = (TextView) itemV.findViewById(R.id.tv_description);
        TextView tv_filedes = (TextView) itemV.findViewById(R.id.tv_filedes);
        //添加图片描述
        View ll_container = itemV.findViewById(R.id.ll_expand_container);
        GridImageViews rv_pic = (GridImageViews) itemV.findViewById(R.id.rv_pic);
        ImageView iv_expand = (ImageView) itemV.findViewById(R.id.iv_expand);
        TextView tv_colpse_or_expand = (TextView) itemV.findViewById(R.id.tv_collase_expand);//展开或者折叠

        //图片描述的实现
        if(supplementBean.isHasImageDes() && TextUtils.isEmpty(supplementBean.getFileName())) {//有图片,文件为空
            // The grid is used only when the bean has images and no file name. When the bean needs
            // expanding, only the first four urls are placed, but addImageViewToGrid always gets
            // the full url list, so the photo viewer can page through every image.
            rv_pic.setVisibility(View.VISIBLE);
            List<String> urls = null;
            if(supplementBean.isNeedExpand()) {//需要展开
                urls = supplementBean.getUrls().subList(0,4);
            } else {//不需要展开
                urls = supplementBean.getUrls();
            }
            // Matches image views to positions as resolveData does for rows. Example: 2 existing
            // images and 6 urls needing expand place 4 images, reusing children 0 and 1 and adding
            // 2 and 3.
            int childCount = rv_pic.getChildCount();
            if(childCount <= urls.size()){//对应位置的加载
                for(int i = 0 ;i<urls.size();i++) {
                    ImageView imgV = null;
                    if(i < childCount) {
                        imgV = (ImageView) rv_pic.getChildAt(i);
                    }
                    addImageViewToGrid(rv_pic,supplementBean.getUrls(),i,imgV);
                }
            } else {//完成回收多余的imageview
                for(int j = 0;j<childCount;j++) {//让imageview完成截取图片和重新展示图片，但不能新建imageview
                    if(j<urls.size()) {//对应位置处理
                        ImageView imgV = (ImageView) rv_pic.getChildAt(j);
                        addImageViewToGrid(rv_pic,supplementBean.getUrls(),j,imgV);
                    } else {//回收
                        // Each surplus image is taken from index urls.size(), because each removal
                        // shifts the next one into that index.
                        ImageView imageView = (ImageView) rv_pic.getChildAt(urls.size());
                        rv_pic.removeViewAt(urls.size());
                        recyclerImageViewToPool(imageView);
                    }
                }
            }


            // The label and icon are reset to the expand state on every bind, matching the
            // four-image grid just built, because ExpandListener reads its state from this label.
            if(supplementBean.isNeedExpand()) {
                ll_container.setVisibility(View.VISIBLE);
                tv_colpse_or_expand.setText(R.string.expand);
                iv_expand.setImageResource(R.drawable.expand);
                ll_container.setOnClickListener(new ExpandListener(supplementBean.getUrls(),rv_pic,tv_colpse_or_expand,iv_expand));
            } else {
                ll_container.setVisibility(View.GONE);
                ll_container.setOnClickListener(null);
            }
        } else {
            // Without images, every image view is returned to the pool so a reused row shows none
            // of its previous images.
            rv_pic.setVisibility(View.GONE);
            if(rv_pic.getChildCount() != 0) {
                for(int i=rv_pic.getChildCount() - 1;i>=0;i--) {
                    ImageView imageView = (ImageView) rv_pic.getChildAt(i);
                    rv_pic.removeViewAt(i);
                    recyclerImageViewToPool(imageView);
                }
            }
            ll_container.setVisibility(View.GONE);
            ll_container.setOnClickListener(null);
        }
        //文件描述的实现
        if(TextUtils.isEmpty(supplementBean.getFileName())) {
            // Single-line mode is reset here because a reused row may have been bound to a file
            // before. Text-only rows show the full description; file rows show the file name
            // middle-ellipsized on one line and any text underneath in tv_filedes.
            tv_description.setSingleLine(false);
            tv_filedes.setVisibility(View.GONE);
            if(supplementBean.isHasTextDes()) {
                tv_description.setVisibility(View.VISIBLE);
                tv_description.setText(supplementBean.getTextDes());
            } else {
                tv_description.setVisibility(View.GONE);
            }
        } else {
            tv_description.setSingleLine(true);
            tv_description.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            tv_description.setVisibility(View.VISIBLE);
            tv_description.setText(supplementBean.getFileName());
            if(!TextUtils.isEmpty(supplementBean.getText())) {
                tv_filedes.setVisibility(View.VISIBLE);
                tv_filedes.setText(supplementBean.getText());
            } else {
                tv_filedes.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Clearing the click listener drops the pooled view's reference to its old url list.
     */
    private void recyclerImageViewToPool(ImageView view) {
        view.setOnClickListener(null);
        imageViewPool.release(view);
    }
    /**
     * A null img means a pooled or new center-cropped ImageView is appended to the end of the
     * grid, so callers must pass indexes in ascending child order for index i to match its child
     * position. The listener is replaced and Glide loads urls.get(i) into the view.
     */
    private void addImageViewToGrid(GridImageViews rv_pic, List<String> urls, int i, ImageView img) { //添加imageview//获取复用池里面的item
        if(img == null) {
            img = imageViewPool.acquire();
            if(img == null) {
                img = new ImageView(this);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            rv_pic.addView(img);
        }
        img.setOnClickListener(new ImageItemListener(i,urls));
        Glide.with(this).load(urls.get(i)).into(img);
    }
    /**
     * Opens PhotoViewAcitiviy with the row's whole url list and the tapped index; the cast
     * requires the list to be an ArrayList instance.
     */
    class ImageItemListener implements View.OnClickListener{
        List<String> urls;
        private int index;
        public ImageItemListener(int i,List<String> urls) {
            this.urls = urls;
            this.index = i;
        }
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("from", "net");
            intent.putStringArrayListExtra("image_urls", (ArrayList<String>) urls);
            intent.putExtra("image_index", index);
            intent.setClass(SupplementDocumentActivity.this, PhotoViewAcitiviy.class);
            SupplementDocumentActivity.this.startActivity(intent);
        }
    }
}
