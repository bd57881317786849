/*
 * Shows a task's supplement entries (doctor, date, optional text and an image grid) in a
 * pull-to-refresh list. loadViewLayout reads the intent extras and creates two view pools.
 * findViewById relies on the isMaster and taskStatus values that loadViewLayout set. processLogic
 * starts the spinner and runs the NetTool fetch on a worker thread; NetTool answers through
 * mHandler with one of the getdata_ codes. resolveData then matches the container's rows to the
 * list, reusing rows and image views from the pools. The title-bar refresh asks for confirmation
 * and then reloads through RetrofitManager's service, while the add button inserts one returned
 * entry at the top.
 */
package com.netease.nim.uikit.session;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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
import com.netease.nim.uikit.session.activity.ImproveInfoForNanJingActivity;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.SupplementBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SupplementRetrofitBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.view.GridImageViews;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SupplementDocumentForNanJingActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Value of msg.what that mHandler treats as success; msg.obj must then hold a
     * List<SupplementBean>.
     */
    public final static int getdata_ok = 10;

    /**
     * Value of msg.what for failure; msg.obj is read as a String error text and may be null or
     * empty.
     */
    public final static int getdata_fail = 11;

    /**
     * Value of msg.what for an empty result; msg.obj is not read in this case.
     */
    public final static int getdata_null = 12;

    /**
     * Request code for the add-entry screen; onActivityResult only handles results that carry this
     * code.
     */
    private final int TASK_DOC_IMPROVE_TO_IMPROVE = 1;

    /**
     * Holds one inflated item_supplement_doc row per entry in list order, except that rows added
     * from onActivityResult go in at index 0.
     */
    private LinearLayout haveDataContainer;

    private View bt_back;

    private String taskid;

    private SwipeRefreshLayout srl;

    /**
     * The list last rendered: mHandler replaces it with the fetched list, and
     * requestServerLatestDoc clears and refills it in place.
     */
    private List<SupplementBean> beanList;

    private String supplementUrl;

    /**
     * Detached grid ImageViews kept for reuse; when the pool already holds 100, release returns
     * false and the view is simply dropped.
     */
    private Pools.Pool<ImageView> imageViewPool;

    /**
     * Detached item rows kept for reuse; their image grids are emptied before release, so rows
     * taken from the pool start with no images.
     */
    private Pools.Pool<View> itemViewPool;

    private TextView tv_right, tv_add;

    private LinearLayout noDataContainer;

    private String taskStatus;

    private boolean isMaster;

    private String accountId;

    private Dialog signDialog;

    /**
     * Set in onDestroy so that a delayed success callback does not render into a destroyed screen.
     */
    private boolean destroyEd;

    private APIService apiService;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        Intent intent = getIntent();
        // taskid is sent both to the fetch and to the add screen; a missing extra leaves it null.
        taskid = intent.getStringExtra("taskid");
        taskStatus = intent.getStringExtra("taskStatus");
        // Defaults to false, which hides the refresh button in findViewById.
        isMaster = intent.getBooleanExtra("isMaster", false);
        accountId = MyApplication.getInstance().accountID;
        // URL handed to NetTool for the initial fetch and for every pull-to-refresh.
        supplementUrl = NetConstant.getSupplementDataFORNANJING;
        setContentView(R.layout.activity_supplement_document);
        // Each pool keeps at most 100 views; anything beyond that is left for garbage collection.
        imageViewPool = new Pools.SimplePool<>(100);
        itemViewPool = new Pools.SimplePool<>(100);
    }

    @Override
    protected void findViewById() {
        haveDataContainer = (LinearLayout) findViewById(R.id.ll_supplement_doc_container);
        bt_back = findViewById(R.id.v_back);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setOnRefreshListener(this);
        srl.setColorSchemeColors(ContextCompat.getColor(this, R.color.title_blue));
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_add = (TextView) findViewById(R.id.tv_add);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.supplement_doc);
        // Only the master sees the refresh action; everyone else gets a hidden tv_right.
        if (isMaster) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText(R.string.refresh);
        } else {
            tv_right.setVisibility(View.GONE);
        }

        noDataContainer = (LinearLayout) findViewById(R.id.no_data_rl);

        // A status of "6" hides both actions even for the master; the isEmpty check keeps equals
        // from being called on a null extra.
        if (!TextUtils.isEmpty(taskStatus) && taskStatus.equals("6")) {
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
     * Only hides the list, so existing rows stay in the container and are not returned to the
     * pool.
     */
    public void setEmpty() {
        haveDataContainer.setVisibility(View.GONE);
        noDataContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void processLogic() {
        // requestServerLatestDoc uses this field, so processLogic must have run before the refresh
        // button can work.
        apiService = RetrofitManager.getInstance().getService();
        // Posting delays the spinner until the view's message queue runs, after the layout has
        // been attached.
        srl.post(new Runnable() {
            @Override
            public void run() {
                srl.setRefreshing(true);
            }
        });

        // The network call runs on the shared thread pool, and NetTool reports back by sending a
        // fresh Message to mHandler.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().getTaskTempDataForNanJing(SupplementDocumentForNanJingActivity.this, taskid, accountId, supplementUrl, mHandler, Message.obtain());
            }
        });
    }

    /**
     * Created without a Looper, so it is bound to the thread that builds the activity, the main
     * thread. It overrides dispatchMessage, so every message goes straight to the switch. Each
     * branch waits 150 ms before stopping the spinner.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                case getdata_ok:
                    // beanList is assigned at once, but rendering waits for the delayed runnable.
                    beanList = (List<SupplementBean>) msg.obj;
                    srl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(false);
                            // Only this branch checks destroyEd, because only resolveData here
                            // touches the rows and the pools.
                            if (!destroyEd)
                                resolveData(beanList);
                        }
                    }, 150);

                    break;
                case getdata_null:
                    srl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(false);
                            setEmpty();
                        }
                    }, 150);

                    break;
                case getdata_fail:
                    // Declared final so the delayed runnable can capture it; a null or empty text
                    // shows no toast.
                    final String errMsg = (String) msg.obj;
                    srl.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(false);
                            if (!TextUtils.isEmpty(errMsg))
                                CommonUtils.showToast(SupplementDocumentForNanJingActivity.this, errMsg);
                        }
                    }, 150);
                    break;
            }

        }
    };


    /**
     * Reconciles rows with the list. Example: 3 rows and 5 beans rebinds rows 0–2 and adds rows
     * 3–4 from the pool or by inflating. With 5 rows and 2 beans it rebinds rows 0–1, then each of
     * the three remaining passes recycles and removes the row at index 2. Equal counts take the
     * first branch and only rebind.
     */
    public void resolveData(List<SupplementBean> beans) {
        haveDataContainer.setVisibility(View.VISIBLE);
        noDataContainer.setVisibility(View.GONE);

        int containerChildCount = haveDataContainer.getChildCount();
        if (containerChildCount <= beans.size()) {
            for (int i = 0; i < beans.size(); i++) {
                SupplementBean bean = beans.get(i);
                View view = null;
                if (i < containerChildCount) {
                    view = haveDataContainer.getChildAt(i);
                }
                obtainItemViewAndBindData(bean, view, false);
            }
        } else {
            // surplus item views are recycled into the pool
            for (int i = 0; i < containerChildCount; i++) {
                if (i < beans.size()) {
                    SupplementBean bean = beans.get(i);
                    View view = haveDataContainer.getChildAt(i);
                    obtainItemViewAndBindData(bean, view, false);
                } else {
                    // Removing a child shifts the later ones down, so the first surplus row is
                    // always at index beans.size().
                    View view = haveDataContainer.getChildAt(beans.size());
                    // The row's images go back to the image pool before the row itself is pooled.
                    recyclerItemView(view);
                    haveDataContainer.removeViewAt(beans.size());
                    itemViewPool.release(view);
                }
            }
        }
    }

    /**
     * Empties the grid from the front, returning each image to the pool. It also drops the expand
     * listener so a pooled row keeps no reference to the old entry's URLs or views.
     */
    private void recyclerItemView(View view) {
        View expanView = view.findViewById(R.id.ll_expand_container);
        GridImageViews imageGrid = (GridImageViews) view.findViewById(R.id.rv_pic);
        if (imageGrid.getChildCount() > 0) {
            while (imageGrid.getChildCount() > 0) {
                ImageView imageView = (ImageView) imageGrid.getChildAt(0);
                imageGrid.removeViewAt(0);
                recyclerImageViewToPool(imageView);
            }
        }
        expanView.setOnClickListener(null);
    }

    /**
     * With a null view, it takes a row from the pool or inflates one and attaches it, at index 0
     * when isFirstAdd is true and at the end otherwise. It then binds every field, so a reused row
     * shows nothing from its earlier entry.
     */
    private void obtainItemViewAndBindData(final SupplementBean bean, View view, boolean isFirstAdd) {
        if (view == null) {
            view = itemViewPool.acquire();
            if (view == null) {
                view = LayoutInflater.from(this).inflate(R.layout.item_supplement_doc, haveDataContainer, false);
            }
            // The listener does nothing, but setting it makes the row clickable, so taps are
            // consumed by the row.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            if (isFirstAdd) {
                haveDataContainer.addView(view, 0);
            } else
                haveDataContainer.addView(view);
        }
        TextView tv_doc = (TextView) view.findViewById(R.id.tv_supplement_doc);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_supplement_date);
        tv_doc.setText(bean.getSupplementDoctor());
        tv_time.setText(bean.getAdd_date());
        TextView tv_description = (TextView) view.findViewById(R.id.tv_description);
        View expanView = view.findViewById(R.id.ll_expand_container);
        GridImageViews imageGrid = (GridImageViews) view.findViewById(R.id.rv_pic);
        ImageView expandIcon = (ImageView) view.findViewById(R.id.iv_expand);
        TextView expandStatus = (TextView) view.findViewById(R.id.tv_collase_expand);
        if (bean.isHasImageDes()) {
            imageGrid.setVisibility(View.VISIBLE);

            List<String> subList = null;
            // A collapsed entry first shows only the first four URLs; subList(0, 4) requires
            // getUrls() to hold at least four entries.
            if (bean.isNeedExpand()) {
                subList = bean.getUrls().subList(0, 4);
            } else
                subList = bean.getUrls();
            // Same reconcile pattern as resolveData. Example: a grid left expanded with 6 images,
            // rebound to a 4-image subList, rebinds indices 0–3 and then removes index 4 twice.
            int gridChildCount = imageGrid.getChildCount();
            if (gridChildCount <= subList.size()) {
                for (int j = 0; j < subList.size(); j++) {
                    ImageView imageView = null;
                    if (j < gridChildCount) {
                        imageView = (ImageView) imageGrid.getChildAt(j);
                    }
                    // The full URL list is passed, so the viewer opened by a tap can page through
                    // every image, not just the visible four.
                    addImageViewToGrid(imageGrid, bean.getUrls(), j, imageView);
                }
            } else {
                for (int j = 0; j < gridChildCount; j++) {
                    if (j < subList.size()) {
                        ImageView imageView = (ImageView) imageGrid.getChildAt(j);
                        addImageViewToGrid(imageGrid, bean.getUrls(), j, imageView);
                    } else {
                        ImageView imageView = (ImageView) imageGrid.getChildAt(subList.size());
                        imageGrid.removeViewAt(subList.size());
                        recyclerImageViewToPool(imageView);
                    }
                }
            }
            // Each bind resets the control to the collapsed "expand" state, with a new
            // ExpandListener tied to this entry's URLs and views.
            if (bean.isNeedExpand()) {
                expanView.setVisibility(View.VISIBLE);
                expandStatus.setText(R.string.expand);
                expandIcon.setImageResource(R.drawable.expand);
                expanView.setOnClickListener(new ExpandListener(bean.getUrls(), imageGrid, expandStatus, expandIcon));
            } else {
                expanView.setVisibility(View.GONE);
                expanView.setOnClickListener(null);
            }
        } else {
            // With no images, any leftover grid children from a reused row go back to the pool.
            imageGrid.setVisibility(View.GONE);
            if (imageGrid.getChildCount() != 0) {
                while (imageGrid.getChildCount() > 0) {
                    ImageView imageView = (ImageView) imageGrid.getChildAt(0);
                    imageGrid.removeViewAt(0);
                    recyclerImageViewToPool(imageView);
                }
            }
            expanView.setVisibility(View.GONE);
            expanView.setOnClickListener(null);
        }
        if (bean.isHasTextDes()) {
            tv_description.setVisibility(View.VISIBLE);
            tv_description.setText(bean.getTextDes());
        } else {
            tv_description.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the photo viewer on the tapped image, passing the whole URL list and its index.
     */
    class ImageItemListener implements View.OnClickListener {
        List<String> urls;
        private int index;

        public ImageItemListener(int index, List<String> urls) {
            this.index = index;
            this.urls = urls;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("from", "net");
            // The cast requires getUrls() to return an ArrayList at runtime, or a
            // ClassCastException is thrown.
            intent.putStringArrayListExtra("image_urls", (ArrayList<String>) urls);
            intent.putExtra("image_index", index);
            intent.setClass(SupplementDocumentForNanJingActivity.this, PhotoViewAcitiviy.class);
            startActivity(intent);
        }
    }

    /**
     * Toggles the grid between its first four images and all of them. The current label text is
     * the only record of the state.
     */
    class ExpandListener implements View.OnClickListener {

        private TextView expandStatusText;

        private ImageView expandStatusImage;

        private List<String> urls;

        public ExpandListener(List<String> urls, GridImageViews imageGrid, TextView expandStatus, ImageView expandStatusImage) {
            this.urls = urls;
            this.gridImageViews = imageGrid;
            this.expandStatusText = expandStatus;
            this.expandStatusImage = expandStatusImage;
        }

        private GridImageViews gridImageViews;

        @Override
        public void onClick(View view) {

            // Expanding appends views for indices 4 and up. Example: 7 URLs adds indices 4, 5 and
            // 6.
            if (expandStatusText.getText().equals(getString(R.string.expand))) {
                for (int i = 4; i < urls.size(); i++) {
                    addImageViewToGrid(gridImageViews, urls, i, null);
                }
                expandStatusText.setText(R.string.collpase);
                expandStatusImage.setImageResource(R.drawable.collapsable);
            } else {
                // Collapsing walks from the last index down to 4, so each getChildAt(i) still
                // points at the right view while later ones are removed; with 7 URLs it removes 6,
                // 5, then 4.
                for (int i = urls.size() - 1; i >= 4; i--) {
                    ImageView imageView = (ImageView) gridImageViews.getChildAt(i);
                    gridImageViews.removeView(imageView);
                    recyclerImageViewToPool(imageView);
                }
                expandStatusText.setText(R.string.expand);
                expandStatusImage.setImageResource(R.drawable.expand);
            }
        }

    }

    /**
     * With a null imageView it takes one from the pool or creates one, then appends it to the
     * grid. Callers therefore pass j in rising order, starting at the grid's current child count.
     * Glide then loads urls.get(j) into the view, reused or not.
     */
    private void addImageViewToGrid(GridImageViews view, List<String> urls, int j, ImageView imageView) {
        if (imageView == null) {
            imageView = imageViewPool.acquire();
            if (imageView == null) {
                imageView = new ImageView(this);
                // Scale type is set only on new views; pooled ones were created here and already
                // have it.
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            view.addView(imageView);
        }
        // A new listener on every bind keeps the tap index and list matched to the current entry.
        imageView.setOnClickListener(new ImageItemListener(j, urls));
        Glide.with(this).load(urls.get(j)).into(imageView);
    }

    private void recyclerImageViewToPool(ImageView imageView) {
        // Clearing the listener keeps a pooled view from holding the old URL list.
        imageView.setOnClickListener(null);
        imageViewPool.release(imageView);
    }


    /**
     * Back closes the screen, refresh opens the confirmation dialog, and add opens the entry
     * editor and waits for its result.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v_back:
                    finish();
                    break;
                case R.id.tv_right:
                    showSignDialog();
                    break;
                case R.id.tv_add:
                    Intent intent = new Intent();
                    // Extras telling the editor this is a supplement for this task; the result
                    // comes back under TASK_DOC_IMPROVE_TO_IMPROVE.
                    intent.putExtra("type", "other");
                    intent.putExtra("supplement", true);
                    intent.putExtra("taskid", taskid);
                    intent.setClass(SupplementDocumentForNanJingActivity.this, ImproveInfoForNanJingActivity.class);
                    startActivityForResult(intent, TASK_DOC_IMPROVE_TO_IMPROVE);
                    break;
            }
        }
    };


    @Override
    public void onDetachedFromWindow() {
        Log.e("dettach", ">>>>");
        super.onDetachedFromWindow();
    }


    @Override
    protected void onDestroy() {
        Log.e("destroy", ">>>>>");
        // Read by the delayed success runnable in mHandler.
        destroyEd = true;
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // On RESULT_OK, data must be non-null, since getParcelableExtra is called on it directly.
        if (resultCode == RESULT_OK) {
            if (requestCode == TASK_DOC_IMPROVE_TO_IMPROVE) {
                SupplementBean addBean = data.getParcelableExtra("addbean");
                if (addBean != null) {
                    haveDataContainer.setVisibility(View.VISIBLE);
                    noDataContainer.setVisibility(View.GONE);
                    // The new entry is shown at the top without a refetch; beanList is not updated
                    // with it.
                    obtainItemViewAndBindData(addBean, null, true);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The pull gesture reruns the whole initial load: apiService is fetched again, the spinner
     * starts and the NetTool request is sent.
     */
    @Override
    public void onRefresh() {

        processLogic();
    }


    /**
     * 显示签名dialog
     */
    private void showSignDialog() {
        // The dialog is built once and reused. Confirming closes it and starts
        // requestServerLatestDoc, while close and cancel only dismiss it.
        if (signDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.submit_dialog, null);
            TextView content_tv = (TextView) view.findViewById(R.id.content_tv);
            TextView desc_tv = (TextView) view.findViewById(R.id.desc_tv);
            content_tv.setText(R.string.wheather_refresh_doc_or_not);
            desc_tv.setText(R.string.refresh_doctor_24_hour_limit);
            ImageView iv_title = (ImageView) view.findViewById(R.id.imgTitle);
            iv_title.setImageResource(R.drawable.newestreporticon);
            signDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
            view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signDialog.dismiss();
                }
            });
            view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signDialog.dismiss();
                }
            });
            view.findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signDialog.dismiss();
                    requestServerLatestDoc();

                }
            });
            signDialog.setCanceledOnTouchOutside(false);
            signDialog.setContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window dialogWindow = signDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            // The dialog sits at the top, centred, offset by a quarter of the screen height; on a
            // 1920 px display lp.y is 480.
            lp.y = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);
            dialogWindow.setAttributes(lp);
            // This later call wins, so touching outside does close the dialog.
            signDialog.setCanceledOnTouchOutside(true);
        }

        if (!signDialog.isShowing())
            signDialog.show();
    }

    /**
     * Without a network it shows only a toast. Otherwise it disables tv_right until onNext or
     * onError turns it back on, which blocks repeat requests. The request runs on the io scheduler
     * and its results are handled on the main thread. This path never shows the refresh spinner.
     */
    private void requestServerLatestDoc() {

        if (NetworkUtil.getNetworkConnectionStatus(this)) {
            tv_right.setClickable(false);

            apiService.getTaskUpdateInfo(MyApplication.getInstance().accountID, taskid).subscribeOn(Schedulers.io())//网络请求放在io线程
                    .observeOn(AndroidSchedulers.mainThread())//线程切换到主线程中
                    .map(new HttpResultFunc<List<SupplementRetrofitBean>>())

                    .subscribe(new Subscriber<List<SupplementRetrofitBean>>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Both callbacks check isDestroyed before touching views.
                            if (!isDestroyed()) {
                                tv_right.setClickable(true);
                                if (e != null) {
                                    String errMsg = e.getMessage();
                                    // A timeout gets a localized message in place of the exception
                                    // text; an empty message shows no toast.
                                    if (e instanceof SocketTimeoutException)//链接超时特殊处理
                                        errMsg = getString(R.string.connect_time_out);
                                    if (!TextUtils.isEmpty(errMsg))
                                        CommonUtils.showToast(SupplementDocumentForNanJingActivity.this, errMsg);

                                }

                            }
                        }

                        @Override
                        public void onNext(List<SupplementRetrofitBean> testBeen) {

                            if (!isDestroyed()) {
                                tv_right.setClickable(true);
                                // A null or empty result leaves the current rows untouched.
                                if (testBeen != null && testBeen.size() > 0) {
                                    if (beanList == null)
                                        beanList = new ArrayList<>();
                                    else
                                        beanList.clear();
                                    // Each server item becomes a SupplementBean carrying its
                                    // images, text, doctor name and date, and resolveData then
                                    // reuses the existing rows for the rebuilt list.
                                    for (SupplementRetrofitBean bean : testBeen) {
                                        SupplementBean supplementBean = new SupplementBean();
                                        supplementBean.setUrls(bean.getImage());
                                        supplementBean.setTextDes(bean.getText());
                                        supplementBean.setSupplementDoctor(bean.getTruename());
                                        supplementBean.setAdd_date(bean.getAdd_date());
                                        beanList.add(supplementBean);
                                    }
                                    resolveData(beanList);

                                }

                            }

                        }
                    });
        } else//无网络

            CommonUtils.showToast(this, getString(R.string.net_is_busy));
    }

}
