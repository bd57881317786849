/*
 * Shows the signed-in account's inspection application records as a paged list, with
 * pull-to-refresh, load-more and a popup filter for all, check or test applications. First load,
 * refresh, a filter choice and a CheckFinish event all go through initNet, which resets the offset
 * mNum and bumps mRequestSeq before getSignCount sends a signed request. Load-more calls
 * getSignCount directly, so the offset carries over. Each response callback compares the sequence
 * it captured with mRequestSeq and drops replies from an older load. The EventBus registration
 * made in findViewById is undone in onDestroy.
 */
package com.gartaro.mingjiaonline_doctor.check;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.CheckListBean;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.main.util.HMACSHA1;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

import rx.Subscriber;

/**
 * 检查检验页面
 */

public class CheckListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView rebuild;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView rvCheck;
    private CheckAdapter checkAdapter;
    private List<CheckListBean.DataDTO.InspectionListDTO> dataList;//信息
    private View emptyView;//无数据展示
    /**
     * Sent to the server as the inspection type string "0", "1" or "2"; it is also read when the
     * popup opens to place the checkmark.
     */
    private int flag = 0;//0 全部;1 检查申请单;2 检验申请单
    private RelativeLayout rltitle;
    private TextView tvDrop;
    private ChoosePopWindow popWindow;
    private TextView tvAll;
    private TextView tvOne;
    private TextView tvTwo;
    private ImageView imgAll;
    private ImageView imgOne;
    private ImageView imgTwo;
    private ImageView imgarrow;//下拉按钮

    /**
     * Offset of the next page: the number of items already shown. 0 means the next successful
     * reply replaces the list instead of appending to it.
     */
    private int mNum;
    /**
     * Each request captures this value when it is sent. For example, request 3 is in flight and
     * the user picks a filter, which makes this 4; the reply to request 3 then returns early in
     * every callback.
     */
    private int mRequestSeq;//每次重新加载递增

    /**
     * One static generator shared by all instances supplies the per-request nonce.
     */
    private static final SecureRandom NONCE_RANDOM = new SecureRandom();

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_check_list);
    }

    @Override
    protected void findViewById() {
        // Registered before any request starts so a CheckFinish event can trigger a reload;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        rebuild = (TextView) findViewById(R.id.tvRebuild);
        back = (ImageView) findViewById(R.id.iv_back);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        rvCheck = findViewById(R.id.rvCheck);
        rltitle = findViewById(R.id.rltitle);
        tvDrop = findViewById(R.id.tvDrop);
        imgarrow = findViewById(R.id.imgarrow);

        // Inflated once and reused. It is attached only in onCompleted or after a failed first
        // page, so the list does not show the empty message before the first reply.
        emptyView = LayoutInflater.from(CheckListActivity.this).inflate(R.layout.zanwuhuanzhe_item2, null);
        TextView zanwudata = emptyView.findViewById(R.id.zanwuwhat);
        zanwudata.setText("暂无数据");

        //列表
        rvCheck.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; the first successful reply fills it through setNewData.
        checkAdapter = new CheckAdapter(R.layout.item_check, null);
        rvCheck.setAdapter(checkAdapter);

        initRefreshlayout();
    }

    /**
     * 初始化Refreshlayout
     */
    private void initRefreshlayout() {
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh starts again from offset 0 and invalidates any load still in flight.
                initNet();

            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Keeps mNum and the sequence, so the request asks for the 10 items after those
                // shown, and its reply still counts unless a reload starts first.
                getSignCount((String.valueOf(flag)));
            }
        });
    }

    /**
     * 初始化网络
     */
    private void initNet() {
        // Must run before getSignCount, which reads mNum both for the request offset and to decide
        // whether the reply replaces or appends.
        mNum = 0;
        mRequestSeq++;
        getSignCount(String.valueOf(flag));
    }

    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        rebuild.setOnClickListener(this);
        tvDrop.setOnClickListener(this);
        checkAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // Only the detail button in a row is handled; other child clicks are ignored.
                if (id == R.id.tvDetail) {
                    CheckListBean.DataDTO.InspectionListDTO bean = (CheckListBean.DataDTO.InspectionListDTO) adapter.getData().get(position);

                    // The detail page is addressed by the current account id and the row's
                    // inspection id, and WebviewActivity opens it with its navigation bar hidden.
                    String url = "https://h5.example/?fromPage=applyOrder&doctorid=" + MyApplication.getInstance().accountID + "&inspectionId=" + bean.getInspectionId();
                    Intent	mintent = new Intent();
                    mintent.setClass(CheckListActivity.this, WebviewActivity.class);
                    mintent.putExtra("hidenav", true);
                    mintent.putExtra(WebviewActivity.URL_PATH, url);
                    startActivity(mintent);
                }
            }
        });
    }

    @Override
    protected void processLogic() {
        initNet();
    }

    /**
     * 界面跳转
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvDrop:
                showChooseDialog();
                break;
            case R.id.tvRebuild:
                // Opens the screen for a new application; the list itself is not reloaded here.
                startActivity(new Intent(CheckListActivity.this, CheckListStartActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 显示选择弹窗
     */
    private void showChooseDialog() {
        // The arrow stays flipped while the popup is open; each option handler and the dismiss
        // listener set it back to 0.
        imgarrow.setRotation(180);//箭头旋转

        // Created once and reused; its size, gravity, views and listeners are set again on every
        // show.
        if (popWindow == null) {
            popWindow = new ChoosePopWindow(CheckListActivity.this);
        }
        popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置PopupWindow高度
        popWindow.setHeight(0);
        //设置PopupWindow的透明度遮盖状态栏和导航栏
        popWindow.setOverlayStatusbar(true);
        popWindow.setOverlayNavigationBar(true);
        //设置PopupWindow的背景
        popWindow.setBackgroundColor(0x00000000);
        //弹窗位置
        popWindow.setPopupGravity(Gravity.BOTTOM);
        // Anchored to the title bar so the options drop down below it.
        popWindow.showPopupWindow(rltitle);

        tvAll = popWindow.getContentView().findViewById(R.id.tvAll);
        tvOne = popWindow.getContentView().findViewById(R.id.tvOne);
        tvTwo = popWindow.getContentView().findViewById(R.id.tvTwo);

        imgAll = popWindow.getContentView().findViewById(R.id.imgAll);
        imgOne = popWindow.getContentView().findViewById(R.id.imgOne);
        imgTwo = popWindow.getContentView().findViewById(R.id.imgTwo);

        // The checkmarks follow the current flag, so reopening the popup shows the last choice.
        imgAll.setVisibility(flag == 0 ? View.VISIBLE : View.INVISIBLE);
        imgOne.setVisibility(flag == 1 ? View.VISIBLE : View.INVISIBLE);
        imgTwo.setVisibility(flag == 2 ? View.VISIBLE : View.INVISIBLE);

        //全部
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before initNet, because getSignCount reads flag only through the type string
                // passed in here.
                flag = 0;
                imgAll.setVisibility(View.VISIBLE);
                imgOne.setVisibility(View.INVISIBLE);
                imgTwo.setVisibility(View.INVISIBLE);
                tvDrop.setText("检查检验");
                initNet();
                if (popWindow != null) {
                    popWindow.dismiss();
                }
                imgarrow.setRotation(0);//箭头旋转;
            }
        });
        //检查
        tvOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 1;
                imgAll.setVisibility(View.INVISIBLE);
                imgOne.setVisibility(View.VISIBLE);
                imgTwo.setVisibility(View.INVISIBLE);
                tvDrop.setText("检查申请单");
                initNet();
                if (popWindow != null) {
                    popWindow.dismiss();
                }
                imgarrow.setRotation(0);//箭头旋转;
            }
        });
        //检验
        tvTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = 2;
                imgAll.setVisibility(View.INVISIBLE);
                imgOne.setVisibility(View.INVISIBLE);
                imgTwo.setVisibility(View.VISIBLE);
                tvDrop.setText("检验申请单");
                initNet();
                if (popWindow != null) {
                    popWindow.dismiss();
                }
                imgarrow.setRotation(0);//箭头旋转

            }
        });
        popWindow.setOnDismissListener(new BasePopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgarrow.setRotation(0);//箭头旋转
            }
        });
    }

    /**
     * 获取列表信息
     *
     * @param inspectiontype
     */
    private void getSignCount(String inspectiontype) {
        // The nonce lies in 0 to Integer.MAX_VALUE minus 1, and the time is in whole seconds.
        int nonce = NONCE_RANDOM.nextInt(Integer.MAX_VALUE);//随机数
        long curTime = System.currentTimeMillis() / 1000;//当前秒数
        List<String> list = new ArrayList<>();
        list.add("YOUR_APP_KEY");
        list.add(String.valueOf(nonce));
        list.add(String.valueOf(curTime));
        list.add(MyApplication.getInstance().accountID);
        list.add(inspectiontype);
        list.add(String.valueOf(mNum));
        list.add("10");
        // The values are sorted as strings and then joined. For type "1", offset "20" and size
        // "10", the sorted order is "1", "10", "20", so "10" sorts before "20" and "1" before
        // both. The server can rebuild the same string from the header values and the call
        // arguments.
        Collections.sort(list);
        String total = "";
        for (String str : list) {
            total = total + str;
        }
        // The checksum uses the joined string and the secret. Only AppKey, Nonce, CurTime and
        // CheckSum go in the header map; the account, type, offset and size go as call arguments.
        String checkSum = HMACSHA1.ToHMacsha1(total, "YOUR_APP_SECRET");
        Map<String, String> map = new HashMap<>();
        map.put("AppKey", "YOUR_APP_KEY");
        map.put("Nonce", String.valueOf(nonce));
        map.put("CurTime", String.valueOf(curTime));
        map.put("CheckSum", checkSum);
        // Captured at send time. Later changes to mRequestSeq or mNum by another load do not
        // change how this reply is judged.
        final int seq = mRequestSeq;
        final boolean firstPage = mNum == 0;
        RetrofitManager.getInstance().getService()
                .getInspectionListApp(map, MyApplication.getInstance().accountID, inspectiontype, String.valueOf(mNum), "10")
                .compose(RxSchedulersHelper.applySchedulersImmediately())
                .subscribe(new Subscriber<CheckListBean>() {
                    @Override
                    public void onCompleted() {
                        // Attaches the empty view and stops both indicators. This is where a
                        // first-page refresh ends, because onNext does not stop it on that path.
                        if (seq != mRequestSeq) return;
                        //无数据时展示
                        checkAdapter.setEmptyView(emptyView);
                        finidshRefreshlayout(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (seq != mRequestSeq) return;
                        // A failed load-more keeps the list and the offset, so a retry resumes
                        // from the same place. A failed first page clears the list.
                        finidshRefreshlayout(0);
                        ToastUtils.showText(CheckListActivity.this, "加载数据失败!");
                        // firstPage was captured when the request was sent. A failed first page
                        // empties the list, while a failed load-more keeps the items and the
                        // offset.
                        if (firstPage) {
                            checkAdapter.setNewData(null);
                            checkAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onNext(CheckListBean bean) {
                        if (seq != mRequestSeq) return;
                        dissWeiXinLoading();
                        if (bean.getCode() == 0) {
                            dataList = bean.getData().getInspectionList();
                            // The first page replaces the list and sets the offset to its size.
                            // For example, 10 items make the next load-more ask for offset 10.
                            if (mNum == 0) {
                                if (dataList != null) {
                                    checkAdapter.setNewData(dataList);
                                    mNum += dataList.size();
                                } else {
                                    ToastUtils.showText(CheckListActivity.this, "加载数据失败!");
                                }
                            } else {//上拉加载
                                // The load-more path stops only the load indicator here;
                                // onCompleted then stops the rest.
                                finidshRefreshlayout(2);
                                // An empty page adds nothing and keeps mNum, so another load-more
                                // asks for the same offset.
                                if (dataList != null && dataList.size() > 0) {
                                    checkAdapter.addData(dataList);
                                    mNum += dataList.size();
                                }
                            }

                        } else {
                            // A nonzero code keeps the list and the offset unchanged.
                            finidshRefreshlayout(0);
                            ToastUtils.showText(CheckListActivity.this, "加载数据失败!");
                        }
                    }
                });
    }

    /**
     * pos 1 stops the refresh, pos 2 stops the load-more and any other value stops both. The
     * checks after the switch stop both indicators whatever pos is, then the adapter's load-more
     * state is marked complete.
     */
    private void finidshRefreshlayout(int pos) {
        switch (pos) {
            case 1:
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.finishRefresh();
                }
                break;
            case 2:
                if (mRefreshLayout.isLoading()) {
                    mRefreshLayout.finishLoadMore();
                }
                break;
            default:
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.finishRefresh();
                }
                if (mRefreshLayout.isLoading()) {
                    mRefreshLayout.finishLoadMore();
                }
                break;
        }

        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
        if (mRefreshLayout.isLoading()) {
            mRefreshLayout.finishLoadMore();
        }
        checkAdapter.loadMoreComplete();//结束加载更多
    }

    /**
     * 刷新主界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CheckFinish bean) {
        // Delivered on the main thread. Any CheckFinish post reloads from the first page with the
        // current filter.
        initNet();
    }
}
