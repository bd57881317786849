/*
 * Shows a task's supplementary documents as a vertical list of cards, each with doctor, date,
 * optional text and an image grid. The first load runs `NetTool.getTaskTempData` on a thread pool,
 * and `mHandler` picks up the reply by its `what` code; swipe-to-refresh repeats that load.
 * `resolveData` and `obtainItemViewAndBindData` rebind existing child views and trim or extend
 * them, parking spare cards and images in two pools for reuse. A master user's refresh button
 * first fetches the dialog text, then on confirm pulls the latest list through `getTaskUpdateInfo`
 * and rebinds it. A supplement added in `ImproveInfoActivityForYuanChengMenZhen` comes back
 * through `onActivityResult` and is inserted at the top.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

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
import com.netease.nim.uikit.session.activity.ImproveInfoActivityForYuanChengMenZhen;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DialogContentBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SupplementBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SupplementRetrofitBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.view.GridImageViews;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 查看补充资料页面
 */

public class SupplementDocumentActivityForYuanChengMenZhen extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Toggled as a pair with `haveDataContainer`: `setEmpty` shows this one, while `resolveData`
     * and `onActivityResult` show the other.
     */
    private LinearLayout noDataContainer;
    private LinearLayout haveDataContainer;

    private View bt_back;
    private TextView tv_right,tv_add;
    /**
     * Read from the intent in `loadViewLayout`; only when true does `findViewById` show the
     * refresh button.
     */
    private boolean isMaster;
    private String supplementUrl;
    private String taskid;
    private SwipeRefreshLayout srl;
    private String accountId;
    /**
     * `mHandler` switches on these three `what` codes, and any other code is ignored.
     */
    public static final int getdata_ok=10;
    public static final int getdata_fail=11;
    public static final int getdata_null=12;
    /**
     * Holds the list last bound; `requestServerLatestDoc` clears and refills this same instance
     * instead of replacing it.
     */
    private List<SupplementBean> beanList;
    private String taskStatus;
    private APIService apiService;
    private Subscription obtainDialogContentSubscription;
    private Subscription requestUpdateSubscription;
    /**
     * Each pool is created in `loadViewLayout` with room for 100 detached views; a view released
     * while already in its pool makes `SimplePool` throw `IllegalStateException`.
     */
    private Pools.Pool<ImageView> imageViewPool;
    private Pools.Pool<View> itemViewPool;

    /**
     * Request code matched in `onActivityResult` to tell the add-supplement result from any other.
     */
    private final int TASK_DOC_IMPROVE_TO_IMPROVE=1;//转完善页面用
    private Dialog signDialog;
    private View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v_back:
                    finish();
                    break;
                case R.id.tv_right:
                    obtainDialogContent();
                    break;
                // Opens the improve screen in supplement mode for this task, and the new bean it
                // returns is inserted by `onActivityResult`.
                case R.id.tv_add:
                    Intent intent=new Intent();
                    intent.putExtra("type","other");
                    intent.putExtra("supplement",true);
                    intent.putExtra("taskid",taskid);
                    intent.setClass(SupplementDocumentActivityForYuanChengMenZhen.this, ImproveInfoActivityForYuanChengMenZhen.class);
                    startActivityForResult(intent,TASK_DOC_IMPROVE_TO_IMPROVE);
                    break;
            }
        }
    };
    /**
     * Set in `onDestroy` and checked by the delayed success runnable, so a reply arriving after
     * destruction binds no views.
     */
    private boolean destroyEd;
    /**
     * Fetches the confirmation text before the refresh dialog opens, and the loading indicator is
     * dismissed on both success and error.
     */
    private void obtainDialogContent(){
        showWeiXinLoading();
        obtainDialogContentSubscription = apiService.getUpdateTaskOtherInfoMsg()
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<DialogContentBean>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DialogContentBean>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        // Both reconnect callbacks are empty, so a failed fetch shows only what
                        // `HttpExceptionUtil` shows and is never retried.
                        HttpExceptionUtil.retrofitException(e,SupplementDocumentActivityForYuanChengMenZhen.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }

                    @Override
                    public void onNext(DialogContentBean subscribeRetun) {
                        dissWeiXinLoading();
                        // A language value of 1 selects `getMsg`; any other value selects
                        // `getEnMsg`.
                        final int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(SupplementDocumentActivityForYuanChengMenZhen.this);
                        String contentStr=realdisplayLanguageStr==1?subscribeRetun.getMsg():subscribeRetun.getEnMsg();
                        showSignDialog(contentStr);
                    }
                });
    }
    private void showSignDialog(String descContent){
        // The dialog is built once and cached; descContent is applied on every call.
        if(signDialog==null){
            View v = LayoutInflater.from(this).inflate(R.layout.submit_dialog, null);
            TextView tv_title = (TextView) v.findViewById(R.id.content_tv);
            TextView tv_desc = (TextView) v.findViewById(R.id.desc_tv);
            tv_title.setText(R.string.wheather_refresh_doc_or_not);
            tv_desc.setText(descContent);
            ImageView iv=(ImageView)v.findViewById(R.id.imgTitle);
            iv.setImageResource(R.drawable.newestreporticon);
            signDialog =new Dialog(this, R.style.transparentFrameWindowStyle);
            v.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signDialog.dismiss();
                }
            });
            v.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signDialog.dismiss();
                }
            });
            // Confirming is the only path into `requestServerLatestDoc`; the dialog is dismissed
            // first so it is closed while the request runs.
            v.findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signDialog.dismiss();
                    requestServerLatestDoc();
                }
            });
            signDialog.setCanceledOnTouchOutside(false);
            signDialog.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window dialogWindow = signDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.TOP|Gravity.CENTER);
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            // The top-gravity dialog is pushed down by a quarter of the display height, e.g. a
            // 1920-pixel-high display gives y = 480.
            lp.y = (int) (display.getHeight()*0.25);
            dialogWindow.setAttributes(lp);
            // This later call overrides the false set above, so a touch outside does dismiss the
            // cached dialog.
            signDialog.setCanceledOnTouchOutside(true);
        }
        ((TextView) signDialog.findViewById(R.id.desc_tv)).setText(descContent);
        if(!signDialog.isShowing()) {
            signDialog.show();
        }
    }
    /**
     * Intent extras and the pools are set here, and `findViewById` reads `isMaster` and
     * `taskStatus`, so it relies on this having run first.
     */
    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        taskid=getIntent().getStringExtra("taskid");
        taskStatus=getIntent().getStringExtra("taskStatus");
        isMaster=getIntent().getBooleanExtra("isMaster",false);
        accountId= MyApplication.getInstance().accountID;
        supplementUrl= NetConstant.getSupplementData;
        setContentView(R.layout.activity_supplement_document);
        imageViewPool=new Pools.SimplePool<>(100);
        itemViewPool=new Pools.SimplePool<>(100);
    }

    @Override
    protected void findViewById() {
        haveDataContainer = (LinearLayout) findViewById(R.id.ll_supplement_doc_container);
        bt_back = findViewById(R.id.v_back);
        srl= (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setOnRefreshListener(this);
        srl.setColorSchemeColors(ContextCompat.getColor(this,R.color.title_blue));
        tv_right= (TextView) findViewById(R.id.tv_right);
        tv_add= (TextView) findViewById(R.id.tv_add);
       ((TextView)findViewById(R.id.tv_title)).setText(R.string.supplement_doc);
        // Non-master users never see the refresh button, so for them `obtainDialogContent` cannot
        // be reached.
        if(isMaster) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(R.string.refresh);
        }else{
            tv_right.setVisibility(View.GONE);
        }
        noDataContainer= (LinearLayout) findViewById(R.id.no_data_rl);
        // A status string of exactly "6" hides both the refresh and add buttons whatever
        // `isMaster` says; an empty or null status leaves them as set above.
        if(!TextUtils.isEmpty(taskStatus)&&taskStatus.equals("6")){
            tv_right.setVisibility(View.GONE);
            tv_add.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        bt_back.setOnClickListener(mOnClickListener);
        tv_right.setOnClickListener(mOnClickListener);
        tv_add.setOnClickListener(mOnClickListener);
    }
    /**
     * Shown when the load reports no data; existing cards stay attached, just hidden.
     */
    public void setEmpty(){
        haveDataContainer.setVisibility(View.GONE);
        noDataContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Also run by `onRefresh`; `obtainDialogContent` and `requestServerLatestDoc` use the
     * `apiService` assigned here.
     */
    @Override
    protected void processLogic() {
        apiService=RetrofitManager.getInstance().getService();
        // Posted so the spinner starts once the layout has been processed, rather than being set
        // during view setup.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
            }
        });
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // The load runs off the main thread and reports back only through `mHandler`, with
                // a fresh `Message` for it to fill.
                NetTool.getInstance().getTaskTempData(taskid,accountId,supplementUrl,mHandler, Message.obtain());
            }
        });
    }
    /**
     * Built without a looper argument during field initialization, so it dispatches on the thread
     * that created the activity.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what){
                // Each branch waits 150 ms before stopping the spinner, and only the success
                // branch checks `destroyEd` before touching views.
                case getdata_ok:
                    // Kept in the field so `requestServerLatestDoc` can later refill the same
                    // list.
                    beanList = (List<SupplementBean>) msg.obj;
                    srl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(false);
                            if(!destroyEd) {
                                resolveData(beanList);
                            }
                        }
                    },150);
                    break;
                case getdata_fail:
                    final String errMsg = (String) msg.obj;
                    srl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(false);
                            // A null or empty error text gives no toast, only the spinner
                            // stopping.
                            if(!TextUtils.isEmpty(errMsg)) {
                                CommonUtils.showToast(SupplementDocumentActivityForYuanChengMenZhen.this, errMsg);
                            }
                        }
                    },150);
                    break;
                case getdata_null:
                    srl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(false);
                            setEmpty();
                        }
                    },150);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reuses child cards by position instead of rebuilding the list. With 3 children and 5 beans,
     * children 0 to 2 are rebound and 2 cards are taken from the pool or inflated and appended.
     * With 5 children and 2 beans, children 0 and 1 are rebound and the rest are removed.
     */
    public void resolveData(List<SupplementBean> beanList){
            haveDataContainer.setVisibility(View.VISIBLE);
            noDataContainer.setVisibility(View.GONE);
        int childCount=haveDataContainer.getChildCount();
        if(childCount<=beanList.size()) {
            for (int i = 0; i < beanList.size(); i++) {
                    obtainItemViewAndBindData(beanList.get(i),i<childCount?haveDataContainer.getChildAt(i):null,false);
            }
        }else{
            for (int i=0;i<childCount;i++){
                if(i<beanList.size()){
                    obtainItemViewAndBindData(beanList.get(i),haveDataContainer.getChildAt(i),false);
                }else{
                    // Removing always at index `beanList.size()` works because each removal shifts
                    // the next surplus card into that slot. With 5 children and 2 beans, index 2
                    // is removed three times.
                    View removed=haveDataContainer.getChildAt(beanList.size());
                    // The card's images go back to `imageViewPool` before the card itself is
                    // pooled, so a pooled card carries no image views or expand listener.
                    recyclerItemView(removed);
                    haveDataContainer.removeViewAt(beanList.size());
                    itemViewPool.release(removed);
                }
            }
        }
    }
    /**
     * Empties the grid from the front until no child is left, returning each `ImageView` to its
     * pool.
     */
    private void recyclerItemView(View itemView){
        View expandContainer=itemView.findViewById(R.id.ll_expand_container);
        GridImageViews gridImageViews=(GridImageViews)itemView.findViewById(R.id.rv_pic);
        while(gridImageViews.getChildCount()>0){
            ImageView removeIv=(ImageView) gridImageViews.getChildAt(0);
            gridImageViews.removeViewAt(0);
            recyclerImageViewToPool(removeIv);
        }
        expandContainer.setOnClickListener(null);
    }
    /**
     * A null `itemView` means a new card is needed: it is taken from the pool or inflated, then
     * added at the top when `isAddFirst` is true, otherwise at the end. Every field is then
     * rebound, so leftovers from an earlier bean are overwritten or hidden.
     */
    private void obtainItemViewAndBindData(SupplementBean bean,View itemView,boolean isAddFirst){
        if(itemView==null){
            itemView=itemViewPool.acquire();
            if(itemView==null){
                itemView= LayoutInflater.from(this).inflate(R.layout.item_supplement_doc,haveDataContainer,false);
            }
            if(isAddFirst){
                haveDataContainer.addView(itemView,0);
            }else{
                haveDataContainer.addView(itemView);
            }
        }
            TextView tv_doctor = (TextView) itemView.findViewById(R.id.tv_supplement_doc);
            TextView tv_time = (TextView) itemView.findViewById(R.id.tv_supplement_date);
            tv_doctor.setText(bean.getSupplementDoctor());
            tv_time.setText(bean.getAdd_date());
            TextView tv_des = (TextView) itemView.findViewById(R.id.tv_description);
            View vsContainer=itemView.findViewById(R.id.ll_expand_container);
            GridImageViews gridImageViews=(GridImageViews) itemView.findViewById(R.id.rv_pic);
            ImageView ivStatus=(ImageView) itemView.findViewById(R.id.iv_expand);
            TextView tvStatus=(TextView)itemView.findViewById(R.id.tv_collase_expand);

            if(bean.isHasImageDes()){
                gridImageViews.setVisibility(View.VISIBLE);
                List<String> urls;
                if(bean.isNeedExpand()){
                    // A collapsed card shows only the first four URLs, so `isNeedExpand` requires
                    // at least four URLs for this `subList` call.
                    urls=bean.getUrls().subList(0,4);
                }else{
                    urls=bean.getUrls();
                }
                // Same reuse as `resolveData`, applied to images. With 2 existing image views and
                // 4 URLs, views 0 and 1 get new URLs and 2 are added. With 6 views and 4 URLs, the
                // views from index 4 on are removed and pooled.
                int childCount=gridImageViews.getChildCount();
                if(childCount<=urls.size()) {
                    for (int i = 0; i < urls.size(); i++) {
                        ImageView iv = i<childCount?(ImageView) gridImageViews.getChildAt(i):null;
                        // The full URL list is passed, not the shown sublist, so the viewer can
                        // page through every image from the tapped index.
                        addImageViewToGrid(gridImageViews,bean.getUrls(),i,iv);
                    }
                }else{
                    for (int i=0;i<childCount;i++){
                        if(i<urls.size()){
                            ImageView iv=(ImageView) gridImageViews.getChildAt(i);
                            addImageViewToGrid(gridImageViews,bean.getUrls(),i,iv);
                        }else{
                            ImageView removedIv=(ImageView) gridImageViews.getChildAt(urls.size());
                            gridImageViews.removeViewAt(urls.size());
                            recyclerImageViewToPool(removedIv);
                        }
                    }
                }
                if(bean.isNeedExpand()){
                    vsContainer.setVisibility(View.VISIBLE);
                    tvStatus.setText(R.string.expand);
                    ivStatus.setImageResource(R.drawable.expand);
                    // A fresh listener replaces any earlier one, and the label is reset to
                    // "expand" so the listener starts in the collapsed state.
                    vsContainer.setOnClickListener(new ExpandListener(bean.getUrls(),gridImageViews,tvStatus,ivStatus));
                }else{
                    vsContainer.setVisibility(View.GONE);
                    vsContainer.setOnClickListener(null);
                }
            }else{
                gridImageViews.setVisibility(View.GONE);
                // Clears image views left by a previous bean so a text-only card holds none.
                if(gridImageViews.getChildCount()!=0) {
                    while (gridImageViews.getChildCount()>0){
                        ImageView removeIv=(ImageView)gridImageViews.getChildAt(0);
                        gridImageViews.removeViewAt(0);
                        recyclerImageViewToPool(removeIv);
                    }
                }
                vsContainer.setVisibility(View.GONE);
                vsContainer.setOnClickListener(null);
            }
            if(bean.isHasTextDes()){
                tv_des.setVisibility(View.VISIBLE);
                tv_des.setText(bean.getTextDes());
            }else{
                tv_des.setVisibility(View.GONE);
            }
    }
    /**
     * The click listener is cleared so a pooled view keeps no reference to an old URL list.
     */
    private void recyclerImageViewToPool(ImageView iv){
        iv.setOnClickListener(null);
        imageViewPool.release(iv);
    }

    /**
     * A null `iv` means a new grid cell is appended, so `index` must equal the grid's current
     * child count for cell order to match URL order. Only a freshly created view gets
     * `CENTER_CROP`; pooled views already had it set when they were created here.
     */
    private void addImageViewToGrid(GridImageViews gridImageViews,List<String> urls,int index,ImageView iv){
        if(iv==null){
            iv=imageViewPool.acquire();
            if(iv==null){
                iv=new ImageView(this);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            gridImageViews.addView(iv);
        }
        // The listener is replaced on every bind, so a reused view opens the right URL.
        iv.setOnClickListener(new ImageItemListener(index,urls));
        Glide.with(SupplementDocumentActivityForYuanChengMenZhen.this).load(urls.get(index)).into(iv);
    }
    @Override
    public void onDetachedFromWindow() {
        Log.e("dettach", ">>>>");
        super.onDetachedFromWindow();
    }

    /**
     * Opens the photo viewer on the tapped image with the whole list, and the cast requires `urls`
     * to be an `ArrayList`.
     */
    class ImageItemListener implements View.OnClickListener{
        private int index;
        List<String> urls;
        public ImageItemListener(int index,List<String> urls){
            this.index=index;
            this.urls=urls;
        }

        @Override
        public void onClick(View view) {
            Intent intent=new Intent();
            intent.putExtra("from","net");
            intent.putStringArrayListExtra("image_urls",(ArrayList<String>) urls);
            intent.putExtra("image_index",index);
            intent.setClass(SupplementDocumentActivityForYuanChengMenZhen.this, PhotoViewAcitiviy.class);
            startActivity(intent);
        }
    }
    /**
     * Keeps no flag of its own: the label text decides whether the tap expands or collapses. The
     * grid is assumed to hold exactly four images when collapsed.
     */
    class ExpandListener implements View.OnClickListener{
        private List<String> urls;
        private GridImageViews gridImageViews;
        private TextView expandStatusText;
        private ImageView expandStatusImage;
        public ExpandListener(List<String> urls,GridImageViews iv,TextView status,ImageView ivStatus){
            this.urls=urls;
            this.gridImageViews=iv;
            this.expandStatusText=status;
            this.expandStatusImage=ivStatus;
        }

        @Override
        public void onClick(View view) {
            boolean needExpand=expandStatusText.getText().equals(getString(R.string.expand));
            if(needExpand){
                //展开
                for(int i=4;i<urls.size();i++){
                    addImageViewToGrid(gridImageViews,urls,i,null);
                }
                expandStatusText.setText(R.string.collpase);
                expandStatusImage.setImageResource(R.drawable.collapsable);
            }else{
                //收起
                for(int i=urls.size()-1;i>=4;i--){
                    ImageView iv=(ImageView)gridImageViews.getChildAt(i);
                    gridImageViews.removeView(iv);
                    recyclerImageViewToPool(iv);
                }
                expandStatusText.setText(R.string.expand);
                expandStatusImage.setImageResource(R.drawable.expand);
            }
        }
    }
    /**
     * The flag is set before unsubscribing, so a 150 ms runnable still queued skips binding.
     */
    @Override
    protected void onDestroy() {
        destroyEd=true;
        if(obtainDialogContentSubscription!=null&&!obtainDialogContentSubscription.isUnsubscribed()){
            obtainDialogContentSubscription.unsubscribe();
        }
        if(requestUpdateSubscription!=null&&!requestUpdateSubscription.isUnsubscribed()){
            requestUpdateSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Inserts only the returned bean at the top, with no reload; a missing bean leaves the
        // list untouched.
        if(resultCode==RESULT_OK&&requestCode==TASK_DOC_IMPROVE_TO_IMPROVE){
            SupplementBean addBean=data.getParcelableExtra("addbean");
            if(addBean!=null){
                haveDataContainer.setVisibility(View.VISIBLE);
                noDataContainer.setVisibility(View.GONE);
                obtainItemViewAndBindData(addBean,null,true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Swipe-to-refresh repeats the full initial load, not the server update call.
     */
    @Override
    public void onRefresh() {
        processLogic();
    }
    /**
     * 向远程服务器请求最新的会诊资料
     */
    private void requestServerLatestDoc(){
        if(NetworkUtil.getNetworkConnectionStatus(this)) {
            tv_right.setClickable(false);
            requestUpdateSubscription = apiService.getTaskUpdateInfo(MyApplication.getInstance().accountID,taskid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new HttpResultFunc<List<SupplementRetrofitBean>>())
                    .subscribe(new Subscriber<List<SupplementRetrofitBean>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if(isDestroyed()){
                                return;
                            }
                            tv_right.setClickable(true);
                            if(e!=null){
                                String msg=e.getMessage();
                                // A timeout's own message is replaced by a localized
                                // connect-timeout text.
                                if(e instanceof SocketTimeoutException){
                                    msg=getString(R.string.connect_time_out);
                                }
                                if(!TextUtils.isEmpty(msg)){
                                    CommonUtils.showToast(SupplementDocumentActivityForYuanChengMenZhen.this,msg);
                                }
                            }
                        }

                        @Override
                        public void onNext(List<SupplementRetrofitBean> supplementRetrofitBeen) {
                            if(isDestroyed()){
                                return;
                            }
                            tv_right.setClickable(true);
                            // A null or empty reply leaves the current cards as they are.
                            if(supplementRetrofitBeen!=null&&supplementRetrofitBeen.size()>0){
                                if(beanList==null){
                                    beanList=new ArrayList<>();
                                }else{
                                    beanList.clear();
                                }
                                // Each server item is copied field by field: image becomes urls,
                                // text becomes the description, truename becomes the doctor, and
                                // `add_date` carries over.
                                for (SupplementRetrofitBean bean:supplementRetrofitBeen){
                                    SupplementBean addBean=new SupplementBean();
                                    addBean.setUrls(bean.getImage());
                                    addBean.setTextDes(bean.getText());
                                    addBean.setSupplementDoctor(bean.getTruename());
                                    addBean.setAdd_date(bean.getAdd_date());
                                    beanList.add(addBean);
                                }
                                resolveData(beanList);
                            }
                        }
                    });
        }else{
            CommonUtils.showToast(this,getString(R.string.net_is_busy));
        }
    }
}
