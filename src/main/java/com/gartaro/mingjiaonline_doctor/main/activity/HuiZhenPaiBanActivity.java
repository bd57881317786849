/*
 * Lets a doctor pick consultation shifts for one or more days and submit them. On start it loads
 * the shifts for the current moment, sent in epoch seconds, and splits the groups named 上午 and 下午
 * into two two-column grids. Tapping the period label opens a bottom dialog with six months of
 * 42-day grids. Closing that dialog gathers the checked days, shows their earliest and latest
 * date, and reloads shifts for those days as a comma-separated list of seconds. The title button
 * joins the checked shift ids and, after a confirmation dialog, submits them with the day list of
 * the last successful load. mSum is shared with the date adapter to hold the working-day count
 * shown in mTvGongZuoRi, and mI is the month loop index that the grid builder reads.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.IntegerData;
import com.gartaro.mingjiaonline_doctor.db.bean.SimpleRiQiData;
import com.gartaro.mingjiaonline_doctor.db.bean.SimpleYueData;
import com.gartaro.mingjiaonline_doctor.db.bean.YuYueData;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.adapter.PaiBanRiQiAdapter;
import com.gartaro.mingjiaonline_doctor.main.adapter.ShangXiaWuHuiZhenPaiBanAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TitleView;
import com.gartaro.mingjiaonline_doctor.tools.YueFenZhuanHuan;
import com.gartaro.mingjiaonline_doctor.tools.pinnedheader.PinnedHeaderItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 会诊排班
 */
public class HuiZhenPaiBanActivity extends BaseActivity {
    private TitleView mTitleView;
    private RecyclerView mRvShangWu;
    private RecyclerView mRvXiawu;
    private TextView mTvPaiqi;
    private TextView mTvGongZuoRi;
    private APIService mService;
    /**
     * Day list (comma-separated epoch seconds) of the last successful shift load; it is set
     * together with mData and sent back on submit.
     */
    private String mTime;

    /**
     * Loop counter of creatData kept as a field so getRvRiqiData can tell when it is building
     * month index 0, the current month, where today gets pre-checked.
     */
    private int mI;
    private ShangXiaWuHuiZhenPaiBanAdapter mShangWuAdapter;
    private ShangXiaWuHuiZhenPaiBanAdapter mXiaWuAdapter;
    /**
     * Shift groups from the last successful load; the submit handler scans their check flags.
     */
    private ArrayList<YuYueData.YUYueShangAndXia> mData;
    /**
     * The same object is handed to the date adapter through setSum, so the count initGongZuoRi
     * shows is whatever that shared object holds; it is reset to 1 in findViewById, creatData and
     * when no day is selected.
     */
    private IntegerData mSum;
    /**
     * Built once on first open and reused afterwards.
     */
    private Dialog mPaiqiDialog;
    private RecyclerView mRvRiqi;
    private PaiBanRiQiAdapter mRiQiAdapter;
    /**
     * Month list shown in the date dialog, rebuilt with fresh objects every time the dialog opens.
     */
    private ArrayList<SimpleYueData> mSimpleYueDataList;
    /**
     * Days that were checked when the date dialog last closed.
     */
    private ArrayList<SimpleRiQiData> mSimpleRiQiDataListSelect;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_huizhenpaiban);
    }

    @Override
    protected void findViewById() {
        mTitleView = findViewById(R.id.title_view);
        mRvShangWu = findViewById(R.id.rv_shangwu);
        mRvXiawu = findViewById(R.id.rv_xiawu);
        mTvPaiqi = findViewById(R.id.tv_paiqi);
        mTvGongZuoRi = findViewById(R.id.tv_gongzuori);
        initTitleView();
        initRvShangwu();
        initRvXiawu();
        // Starts at 1 to match the default single-day load of today.
        mSum = new IntegerData();
        mSum.mInt = 1;
    }

    private void initRiqi() {
        // Shows today's date on both sides of the dash, matching the single day that initShift
        // loads.
        mTvPaiqi.setText(StringUtil.getInstance().getXinLingArticleTimeStringMD(System.currentTimeMillis())
                + "-" + StringUtil.getInstance().getXinLingArticleTimeStringMD(System.currentTimeMillis()));
    }

    /**
     * Builds a two-button dialog; the confirm button dismisses it and then runs runnable, the
     * cancel button only dismisses, and a touch outside does not close it.
     */
    private void showTwoButtonDialog(String title, String content, String nogua, String go, Runnable runnable) {
        final Dialog shuamgAnNiuDialog = new Dialog(mContext, R.style.dialog);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_queding:
                        shuamgAnNiuDialog.dismiss();
                        runnable.run();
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
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Dialog width is 86.13% of the screen width, e.g. 1080 px gives 930 px after the int
        // cast.
        double v = ScreenUtil.getInStance(this).getWidth() * 0.8613;

        lp.width = (int) v; // 宽度

        TextView textView = (TextView) shuamgAnNiuDialog.findViewById(R.id.tv_title);
        textView.setText(title);
        TextView mTV = shuamgAnNiuDialog.findViewById(R.id.tv_zixun_tip_content);
        mTV.setText(content);
        TextView tv_guapian = shuamgAnNiuDialog.findViewById(R.id.tv_cancel);
        tv_guapian.setOnClickListener(onClickListener);
        tv_guapian.setText(nogua);
        TextView tv_oguapian = (TextView) shuamgAnNiuDialog.findViewById(R.id.tv_queding);
        tv_oguapian.setText(go);
        tv_oguapian.setOnClickListener(onClickListener);
        shuamgAnNiuDialog.show();
    }

    private void initTitleView() {
        mTitleView.setTvTitleName("会诊排班");
        mTitleView.setTvGongNeng("提交", 0xff00cecc, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a comma-separated id list of every checked shift, e.g. checked ids 12 and
                // 15 give "12,15"; groups with a null list are skipped.
                String s = "";
                if (mData != null) {
                    for (YuYueData.YUYueShangAndXia shangAndXia : mData) {
                        if (shangAndXia.schedulingVOList == null) {
                            continue;
                        }
                        for (int i = 0; i < shangAndXia.schedulingVOList.size(); i++) {
                            YuYueData.YuYueDataItem item = shangAndXia.schedulingVOList.get(i);
                            if (item.check) {
                                if (TextUtils.isEmpty(s)) {
                                    s += "" + item.schedulingId;
                                } else {
                                    s += "," + item.schedulingId;
                                }
                            }
                        }
                    }
                }
                // Empty when nothing is checked or no shifts have loaded yet, so the request is
                // never sent without ids.
                if (TextUtils.isEmpty(s)) {
                    ToastUtils.showText(MyApplication.getInstance(), "你未选择任何班次");
                    return;
                }
                String finalS = s;
                showTwoButtonDialog("温馨提示",
                        "排班生成后无法修改,如需修改请联系后台管理人员",
                        "取消", "确定", new Runnable() {
                            @Override
                            public void run() {
                                showWeiXinLoading();
                                // mTime holds the dates whose shifts were last loaded and shown,
                                // so the submitted shifts match the submitted days.
                                mService.addDoctorShift(MyApplication.getInstance().accountID, mTime, finalS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new Subscriber<ResponseBase>() {
                                            @Override
                                            public void onCompleted() {
                                                dissWeiXinLoading();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                dissWeiXinLoading();
                                                // Both reconnect callbacks are empty, so an error
                                                // leads only to what HttpExceptionUtil itself shows.
                                                HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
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
                                                // Code 0 means success: the caller gets RESULT_OK
                                                // and the screen closes; any other code shows the
                                                // server message and keeps the screen open.
                                                if (responseBase.getCode() == 0) {
                                                    ToastUtils.showText(MyApplication.getInstance(), "提交成功");
                                                    setResult(RESULT_OK);
                                                    finish();
                                                } else {
                                                    ToastUtils.showText(MyApplication.getInstance(), responseBase.getMsg());
                                                }
                                            }
                                        });

                            }
                        });

            }
        }, true);
    }


    private void initRvShangwu() {
        //两列网格
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRvShangWu.setLayoutManager(gridLayoutManager);
        mShangWuAdapter = new ShangXiaWuHuiZhenPaiBanAdapter();
        mRvShangWu.setAdapter(mShangWuAdapter);
    }

    private void initRvXiawu() {
        //两列网格
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRvXiawu.setLayoutManager(gridLayoutManager);
        mXiaWuAdapter = new ShangXiaWuHuiZhenPaiBanAdapter();
        mRvXiawu.setAdapter(mXiaWuAdapter);
    }

    @Override
    protected void setListener() {
        initTVPaiQi();
    }

    private void initTVPaiQi() {
        mTvPaiqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPaiqiDialog();
            }
        });
    }

    private void showPaiqiDialog() {
        // Views, the close button and the dismiss listener are attached only on the first open, so
        // listeners never pile up.
        if (mPaiqiDialog == null) {
            mPaiqiDialog = new Dialog(mContext);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_paiqi, null, false);
            mRvRiqi = view.findViewById(R.id.rv_riqi);
            ImageView iv_delete = view.findViewById(R.id.iv_delete);
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPaiqiDialog != null && mPaiqiDialog.isShowing()) {
                        mPaiqiDialog.dismiss();
                    }
                }
            });
            mPaiqiDialog.setContentView(view);

            mPaiqiDialog.getWindow().getDecorView()
                    .setBackgroundColor(Color.TRANSPARENT);// 设为透明
            mPaiqiDialog.getWindow().getDecorView()
                    .setPadding(0, 0, 0, 0);// 填满全屏
            Window dialogWindow = mPaiqiDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            // Height is the display height minus the title view height, and gravity BOTTOM keeps
            // the dialog anchored at the bottom.
            lp.height = getWindowManager().getDefaultDisplay().getHeight() - mTitleView.getHeight();

            // Any dismiss, including the close icon, runs upDataUI, so every close of the dialog
            // leads to a reload.
            mPaiqiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    upDataUI();
                }
            });

        }
        // The grid is rebuilt on every show, so earlier checks are dropped and today is
        // pre-checked again.
        initRvRiQi(mRvRiqi);
        mPaiqiDialog.show();

    }

    /**
     * Collects checked days across all months. With none it falls back to today through initShift.
     * Otherwise it shows the range and reloads shifts for exactly those days.
     */
    private void upDataUI() {
        if (mSimpleRiQiDataListSelect == null) {
            mSimpleRiQiDataListSelect = new ArrayList<>();
        }
        mSimpleRiQiDataListSelect.clear();
        for (SimpleYueData yueData : mSimpleYueDataList) {
            ArrayList<SimpleRiQiData> riqiList = yueData.riqiList;
            for (SimpleRiQiData riQiData : riqiList) {
                if (riQiData.check) {
                    mSimpleRiQiDataListSelect.add(riQiData);
                }
            }
        }
        // No selection: count back to 1 and the view returns to the single-day default.
        if (mSimpleRiQiDataListSelect.size()<1){
            mSum.mInt=1;
            initShift();
            return;
        }
        // Min starts from the first day and max from 0, then both are widened over every selected
        // day, e.g. checked days on the 3rd, 9th and 5th give a label from the 3rd to the 9th.
        long minTIme = mSimpleRiQiDataListSelect.get(0).time;
        long maxTime = 0;
        for (SimpleRiQiData s : mSimpleRiQiDataListSelect) {
            if (s.time > maxTime) {
                maxTime = s.time;
            }
            if (s.time < minTIme) {
                minTIme = s.time;
            }
        }
        mTvPaiqi.setText(StringUtil.getInstance().getXinLingArticleTimeStringMD(minTIme)
                + "-" + StringUtil.getInstance().getXinLingArticleTimeStringMD(maxTime));
        initGongZuoRi();
        //刷新rv
        String time = "";
        // Milliseconds become seconds joined by commas, e.g. 1700000000000 and 1700086400000 give
        // "1700000000,1700086400".
        for (int i = 0; i < mSimpleRiQiDataListSelect.size(); i++) {
            if (i == 0) {
                time += "" + mSimpleRiQiDataListSelect.get(i).time / 1000;
            } else {
                long s = mSimpleRiQiDataListSelect.get(i).time / 1000;
                time += "," + s;
            }
        }
        // The loading indicator is hidden by getShiftAndRefreshUI's callbacks.
        showWeiXinLoading();
        getShiftAndRefreshUI(time);
    }

    private void initGongZuoRi() {
        mTvGongZuoRi.setText(mSum.mInt + "个工作日");
    }

    private void initRvRiQi(RecyclerView rv) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rv.setLayoutManager(linearLayoutManager);
        // The RecyclerView is reused across dialog opens, so the pinned-header decoration is added
        // only once instead of stacking.
        if (rv.getItemDecorationCount() == 0) {
            rv.addItemDecoration(new PinnedHeaderItemDecoration());
        }
        ArrayList<SimpleYueData> data1 = creatData();
        mRiQiAdapter = new PaiBanRiQiAdapter();
        mRiQiAdapter.setData(data1);
        mRiQiAdapter.setSum(mSum);
        rv.setAdapter(mRiQiAdapter);
    }

    /**
     * Resets the count to 1 and builds six months starting at the current one. Calendar.MONTH is
     * 0-based, so adding mI + 1 gives 1-based months; with Calendar.MONTH 10 the months are 11,
     * 12, then 1 to 4 of the next year.
     */
    private ArrayList<SimpleYueData> creatData() {
        mSum.mInt = 1;
        if (mSimpleYueDataList != null) {
            mSimpleYueDataList.clear();
        }
        mSimpleYueDataList = new ArrayList<>();
        int yue = Calendar.getInstance().get(Calendar.MONTH);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        for (mI = 0; mI < 6; mI++) {
            SimpleYueData simpleRiqiData = new SimpleYueData();
            simpleRiqiData.month = mI + 1 + yue;
            simpleRiqiData.year = year;
            // 跨年时月份回绕到下一年
            if (simpleRiqiData.month > 12) {
                simpleRiqiData.year++;
                simpleRiqiData.month -= 12;
            }
            String s = (simpleRiqiData.year) + "年" + simpleRiqiData.month + "月";
            simpleRiqiData.yearandyue = s;
            ArrayList<SimpleRiQiData> arrayListDatas = getArrayListYueDay(simpleRiqiData);
            simpleRiqiData.riqiList = arrayListDatas;
            mSimpleYueDataList.add(simpleRiqiData);
        }
        return mSimpleYueDataList;
    }

    private ArrayList<SimpleRiQiData> getArrayListYueDay(SimpleYueData simpleYueData) {
        return getRvRiqiData(simpleYueData);
    }

    private ArrayList<SimpleRiQiData> getRvRiqiData(SimpleYueData simpleYueData) {
        ArrayList<SimpleRiQiData> arrayList = new ArrayList<>();
        long l = dealFirstTime(simpleYueData);
        // 42 cells are six Monday-based weeks, starting at the Monday on or before the 1st.
        // Leading cells fall in the previous month.
        for (int i = 0; i < 42; i++) {
            SimpleRiQiData simpleRiQiData = new SimpleRiQiData();
            // Each cell is one day later; the 1000L literal keeps the product in long arithmetic.
            simpleRiQiData.time = l + (i * 24 * 60 * 60 * 1000L);
            // Only the current month's grid gets today checked, so today is selected by default.
            if (mI == 0) {
                checkSetFirst(simpleRiQiData);
            }
            arrayList.add(simpleRiQiData);
        }
        return arrayList;
    }

    /**
     * Checks the cell when its month and day of month equal today's, in the default time zone.
     */
    private void checkSetFirst(SimpleRiQiData simpleRiQiData) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(simpleRiQiData.time);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(System.currentTimeMillis());
        int thisMonth = calendar.get(Calendar.MONTH);
        int thisDay = calendar.get(Calendar.DAY_OF_MONTH);

        // The year is not compared. Only the current month's 42-day grid reaches this, where month
        // and day alone identify today.
        if (month==thisMonth&&day==thisDay){
            simpleRiQiData.check=true;
        }
    }

    /**
     * Returns the epoch milliseconds of the Monday that starts a month's grid, built from the
     * month number passed through YueFenZhuanHuan twice and parsed as the 1st of that month at
     * midnight local time.
     */
    private long dealFirstTime(SimpleYueData simpleYueData) {
        String b = new YueFenZhuanHuan().zhuanHuanNumToZhong(simpleYueData.month);
        String s = new YueFenZhuanHuan().zhuanHuanNum(b);
        String s1 = simpleYueData.year + "-" + s + "-01";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar;
        try {
            Date parse = simpleDateFormat.parse(s1);
            calendar = Calendar.getInstance();
            calendar.setTime(parse);
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // Converts Calendar's Sunday=1 to Saturday=7 numbering into days since Monday: Monday
            // 2 gives 0, Wednesday 4 gives 2, Sunday 1 gives 6.
            int firstDayOfWeek = (dayOfWeek + 5) % 7;
            long l = calendar.getTimeInMillis();
            Log.e("timeINmillis", l + "");
            // At most 6 days of milliseconds (518,400,000) is subtracted, which fits in int.
            l -= firstDayOfWeek * 24 * 60 * 60 * 1000;
            System.out.println("示例用户 dev@mail.example" + l);
            return l;

        } catch (ParseException e) {
            // On a parse failure the method falls through and returns 0, so the grid would start
            // at epoch zero.
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    protected void processLogic() {
        // The service must exist before initShift, which sends the first request.
        mService = RetrofitManager.getInstance().getService();
        initShift();
    }

    /**
     * Resets the label to today and reloads today's shifts, with the current time given in
     * seconds.
     */
    private void initShift() {
        String time = "" + System.currentTimeMillis() / 1000;
        initRiqi();
        initGongZuoRi();
        getShiftAndRefreshUI(time);
    }

    /**
     * The request runs on the io scheduler and results arrive on the main thread, so the adapters
     * can be updated directly.
     */
    private void getShiftAndRefreshUI(final String time) {
        mService.getDoctorShift(MyApplication.getInstance().accountID, time)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBase<ArrayList<YuYueData.YUYueShangAndXia>>>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<ArrayList<YuYueData.YUYueShangAndXia>> responseBase) {
                        if (responseBase.getCode() == 0) {
                            // With null data the day list and grids stay as they were; loading is
                            // then hidden by onCompleted.
                            if (responseBase.getData()==null){
                                return;
                            }
                            mData = responseBase.getData();
                            // Day list and shift data are stored together, so a failed later load
                            // never mixes a new day list with old shifts.
                            mTime = time;
                            initShangXiaWu(responseBase.getData());
                        } else {
                            // A non-zero code leaves mData and mTime from the previous load in
                            // place.
                            ToastUtils.showText(MyApplication.getInstance(), responseBase.getMsg());
                        }
                        dissWeiXinLoading();
                    }
                });
    }

    /**
     * Routes groups to the grids by shiftName; groups with other names are ignored, and a grid
     * whose group is missing keeps its previous items.
     */
    private void initShangXiaWu(ArrayList<YuYueData.YUYueShangAndXia> data) {
        for (YuYueData.YUYueShangAndXia shangAndXia : data) {
            if (TextUtils.equals(shangAndXia.shiftName, "上午")) {
                mShangWuAdapter.setData(shangAndXia.schedulingVOList);
                mShangWuAdapter.notifyDataSetChanged();
            }
            if (TextUtils.equals(shangAndXia.shiftName, "下午")) {
                mXiaWuAdapter.setData(shangAndXia.schedulingVOList);
                mXiaWuAdapter.notifyDataSetChanged();
            }
        }
    }

}
