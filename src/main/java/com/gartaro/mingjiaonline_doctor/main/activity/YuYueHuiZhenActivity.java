/*
 * Books a consultation with the doctor passed in the "bean" extra. It shows a 42-cell calendar,
 * six rows of seven days, for either the current or the next month; tapping the month row switches
 * between the two. It then loads the doctor's bookable dates into the date adapter.
 * upDataShangWuXiaWu fills the morning and afternoon shift grids for the date the date adapter
 * reports. choostBanCi stores the chosen shift in both grids and enables the next button only for
 * a nonzero id. The next button posts the task, opens the team chat and finishes.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.QunLiaoHuiZhenBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SimpleRiQiData;
import com.gartaro.mingjiaonline_doctor.db.bean.YuYueData;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.adapter.RiqiAdapter;
import com.gartaro.mingjiaonline_doctor.main.adapter.ShangXiaWuAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TitleView;
import com.gartaro.mingjiaonline_doctor.releasetask.ParticipateDoctorActivity;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.gartaro.mingjiaonline_doctor.tools.YueFenZhuanHuan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YuYueHuiZhenActivity extends BaseActivity {

    private RecyclerView mRvRiqi;
    private RecyclerView mRvShangWu;
    private RecyclerView mRvXiawu;
    private ShangXiaWuAdapter mShangWuAdapter;
    private ShangXiaWuAdapter mXiaWuAdapter;
    private CheckBox mCkYue0;
    private CheckBox mCkYue1;
    private LinearLayout mLLYue;
    private TitleView mTitleView;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_yuyue);
    }

    @Override
    protected void findViewById() {
        mTvNext = findViewById(R.id.tv_next);
        mCkYue0 = findViewById(R.id.ck_yue0);
        mCkYue1 = findViewById(R.id.ck_yue1);
        mLLYue = findViewById(R.id.ll_check_yue);
        mTitleView = findViewById(R.id.title_view);
        mRvRiqi = findViewById(R.id.rv_riqi);
        mRvShangWu = findViewById(R.id.rv_shangwu);
        mRvXiawu = findViewById(R.id.rv_xiawu);
        // dealMonth must run before initRvRiqi, because building the first grid calls
        // dealFirstTime, which parses the month label dealMonth writes into mCkYue0.
        initTitleView();
        dealMonth();
        initRvRiqi();
        initRvShangwu();
        initRvXiawu();
    }

    private void initTitleView() {
        mTitleView.setTvTitleName("预约会诊");
    }

    private void initRvShangwu() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRvShangWu.setLayoutManager(gridLayoutManager);
        mShangWuAdapter = new ShangXiaWuAdapter();
        mRvShangWu.setAdapter(mShangWuAdapter);
    }

    private void initRvXiawu() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRvXiawu.setLayoutManager(gridLayoutManager);
        mXiaWuAdapter = new ShangXiaWuAdapter();
        mRvXiawu.setAdapter(mXiaWuAdapter);
    }

    private void initRvRiqi() {
        // Seven columns give one column per weekday. Each grid starts on a Monday, so the 42 cells
        // form six Monday-to-Sunday rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 7);
        mRvRiqi.setLayoutManager(gridLayoutManager);
        mRiqiAdapter = new RiqiAdapter();
        mRiqiAdapter.setData(getRvRiqiData());
        mRvRiqi.setAdapter(mRiqiAdapter);
    }

    /**
     * The grid is computed once and cached. Switching back to this month reuses the same list, so
     * the dates stay at the month found on first build. Cell i holds the start time plus i whole
     * days.
     */
    private ArrayList<SimpleRiQiData> getRvRiqiData() {
        if (mSimpleRiQiDataArray == null) {
            long timeMillis = dealFirstTime();
            mSimpleRiQiDataArray = new ArrayList<>();
            for (int i = 0; i < 42; i++) {
                SimpleRiQiData simpleRiQiData = new SimpleRiQiData();
                // The day offset is int arithmetic before the 1000L widens it, and 41 * 86,400
                // still fits in an int. For example, i = 3 adds 259,200,000 ms.
                simpleRiQiData.time = timeMillis + i * 24 * 60 * 60 * 1000L;
                mSimpleRiQiDataArray.add(simpleRiQiData);
            }
        }
        return mSimpleRiQiDataArray;
    }

    /**
     * Returns the epoch millis of the Monday on or before the first of mCkYue0's month, in the
     * current calendar year at local midnight. It converts the label back to a month string,
     * parses "year-month-01", and then steps back by the weekday offset. A ParseException is only
     * printed, and 0 is returned.
     */
    private long dealFirstTime() {
        String text = mCkYue0.getText().toString();
        String strMon = new YueFenZhuanHuan().zhuanHuanNum(text);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        String str = year + "-" + strMon + "-" + "01";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        long timeMillis = 0;
        try {
            d = formatter.parse(str);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            int day = c.get(Calendar.DAY_OF_WEEK);
            // days since the Monday before (or on) the first of the month
            day = (day + 5) % 7;
            timeMillis = c.getTimeInMillis();
            Log.e("timeINmillis",""+timeMillis);
            // Worked case: if the first falls on a Wednesday, DAY_OF_WEEK is 4, the offset is (4 +
            // 5) % 7 = 2, and 172,800,000 ms are subtracted. A Sunday gives 6, so the grid starts
            // six days earlier.
            timeMillis = timeMillis - day * 24 * 60 * 60 * 1000L;
            System.out.println("测试员 tester@mail.example"+timeMillis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    /**
     * Same computation as dealFirstTime, but for the month in mCkYue1. It feeds the cached
     * next-month grid.
     */
    private long dealNextFirstTime() {
        String text = mCkYue1.getText().toString();
        String strMon = new YueFenZhuanHuan().zhuanHuanNum(text);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        String str;
        // When the next month is January, it belongs to the following year. year + 1 is evaluated
        // as an int before the string concatenation, so the year is incremented rather than having
        // "1" appended.
        if (TextUtils.equals("01", strMon)) {
            str = year + 1 + "-" + strMon + "-" + "01";
        } else {
            str = year + "-" + strMon + "-" + "01";
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        long timeMillis = 0;
        try {
            d = formatter.parse(str);
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            int day = c.get(Calendar.DAY_OF_WEEK);
            // days since the Monday before (or on) the first of the month
            day = (day + 5) % 7;
            timeMillis = c.getTimeInMillis();
            Log.e("timeINmillis",""+timeMillis);
            timeMillis = timeMillis - day * 24 * 60 * 60 * 1000L;
            System.out.println("测试员 tester@mail.example"+timeMillis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeMillis;
    }

    @Override
    protected void setListener() {
        initLLYue();
        initNext();
    }

    private void initNext() {
        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faburenwu();

            }
        });
        // setOnClickListener makes a view clickable, so this must come after it to keep the button
        // disabled until updataFaQiWenZhen enables it.
        mTvNext.setClickable(false);
    }

    /**
     * Posts the booking with the account id, doctor id, mAppel and the morning adapter's shift id.
     * choostBanCi gives both adapters the same id, so that value also reflects a pick made in the
     * afternoon grid. The request runs on the IO scheduler, and the callbacks run on the main
     * thread.
     */
    private void faburenwu() {
        showWeiXinLoading();
        mService.fabuRenWu(MyApplication.getInstance().accountID, mBean.getDoctorid(), mAppel, mShangWuAdapter.getShiftId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBase<QunLiaoHuiZhenBean>>() {
            @Override
            public void onCompleted() {
                dissWeiXinLoading();
            }

            @Override
            public void onError(Throwable e) {
                dissWeiXinLoading();
                // The reconnect callbacks do nothing, so an error only dismisses the loading view
                // and leaves the error handling to HttpExceptionUtil.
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
            public void onNext(ResponseBase<QunLiaoHuiZhenBean> baseBean) {
                dissWeiXinLoading();
                // Code 0 is success: the new task's id and type go into the chat extras as
                // strings, the team chat opens with the returned tid, and this screen finishes.
                // Any other code shows the server message and stays open.
                if (baseBean.getCode() == 0) {
                    Bundle extras = new Bundle();
                    extras.putString("taskid", String.valueOf(baseBean.getData().taskid));
                    extras.putString("tasktype", String.valueOf(baseBean.getData().tasktype));
                    TeamMessageActivity.startWithBundle3(YuYueHuiZhenActivity.this, baseBean.getData().tid, extras, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null, 4);
                    finish();
                } else {
                    ToastUtils.showText(MyApplication.getInstance(), baseBean.getMsg());
                }
            }
        });
    }

    /**
     * A tap flips which month box is checked. If mCkYue0 was checked, the next-month grid is
     * shown; otherwise the current-month grid is shown. Each grid is built lazily on its first
     * use.
     */
    private void initLLYue() {
        mLLYue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCkYue0.isChecked()) {
                    mCkYue0.setChecked(false);
                    mCkYue1.setChecked(true);
                    refreshNextRVRiQi();
                } else {
                    mCkYue0.setChecked(true);
                    mCkYue1.setChecked(false);
                    refreshRVRiQi();
                }
            }
        });
    }

    /**
     * Reuses the cached current-month list. notifyDataSetChanged is needed because setData alone
     * does not redraw the grid.
     */
    private void refreshRVRiQi() {
        mRiqiAdapter.setData(getRvRiqiData());
        mRiqiAdapter.notifyDataSetChanged();
    }

    /**
     * Cache for the next-month grid, built on the first switch to that month and kept afterward.
     */
    private ArrayList<SimpleRiQiData> mSimpleRiQiDataArrayNext;

    private void refreshNextRVRiQi() {
        mRiqiAdapter.setData(getRvNestRiqiData());
        mRiqiAdapter.notifyDataSetChanged();
    }

    private ArrayList<SimpleRiQiData> getRvNestRiqiData() {
        if (mSimpleRiQiDataArrayNext == null) {
            long timeMillis = dealNextFirstTime();
            mSimpleRiQiDataArrayNext = new ArrayList<>();
            for (int i = 0; i < 42; i++) {
                SimpleRiQiData simpleRiQiData = new SimpleRiQiData();
                simpleRiQiData.time = timeMillis + i * 24 * 60 * 60 * 1000L;
                mSimpleRiQiDataArrayNext.add(simpleRiQiData);
            }
        }
        return mSimpleRiQiDataArrayNext;
    }

    /**
     * The service and intent extras must be loaded before the request. Without a "bean" extra,
     * nothing is requested, and the calendar shows no bookable dates.
     */
    @Override
    protected void processLogic() {
        initNet();
        initIntent();
        if (mBean == null) {
            return;
        }

        showWeiXinLoading();
        // subscribeOn moves the request to the IO scheduler wherever it sits in the chain, and
        // observeOn delivers the result on the main thread, so dealData can touch the adapter.
        mService.getDoctorKeYuYueShiJian(mBean.getDoctorid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBase<ArrayList<YuYueData>>>() {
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
            public void onNext(ResponseBase<ArrayList<YuYueData>> yuYueDataResponseBase) {
                dissWeiXinLoading();
                // As with the booking call, only code 0 passes the dates to dealData. Any other
                // code shows the server message and leaves the calendar without bookable days.
                if (yuYueDataResponseBase.getCode() == 0) {
                    dealData(yuYueDataResponseBase.getData());
                } else {
                    ToastUtils.showText(getApplication(), yuYueDataResponseBase.getMsg());
                }
            }
        });
    }

    private APIService mService;
    private DoctorInfo mBean;
    private RiqiAdapter mRiqiAdapter;
    private String mAppel;
    private TextView mTvNext;

    private void initIntent() {
        Intent intent = getIntent();
        mBean = intent.getParcelableExtra("bean");
        mAppel = intent.getStringExtra("appel");
    }

    private void initNet() {
        mService = RetrofitManager.getInstance().getService();
    }

    /**
     * Bookable dates from the last non-empty response. getShangWuXiaWuData searches this list.
     */
    private ArrayList<YuYueData> mData;
    private ArrayList<SimpleRiQiData> mSimpleRiQiDataArray;

    /**
     * A null or empty response is ignored, so any earlier data and adapter state stay as they
     * were.
     */
    private void dealData(ArrayList<YuYueData> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        mData = data;
        mRiqiAdapter.setKeXuanData(mData);
        mRiqiAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search that returns the first entry whose schedulingTime string exactly equals time,
     * or null when none matches.
     */
    private YuYueData getShangWuXiaWuData(String time) {
        for (YuYueData yuYueData : mData) {
            if (TextUtils.equals(yuYueData.schedulingTime, time)) {
                return yuYueData;
            }
        }
        return null;
    }

    /**
     * Calendar.MONTH is zero-based, so month + 1 is the current month from 1 to 12. For a month
     * value of 4, the labels become months 5 and 6. December (11) wraps the second label to month
     * 1.
     */
    private void dealMonth() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        mCkYue0.setText(new YueFenZhuanHuan().zhuanHuanNumToZhong(month + 1));
        if (month == 11) {
            mCkYue1.setText(new YueFenZhuanHuan().zhuanHuanNumToZhong(1));
        } else {
            mCkYue1.setText(new YueFenZhuanHuan().zhuanHuanNumToZhong(month + 2));
        }
    }

    /**
     * Both grids receive the same position, so each one redraws its selection from a single shared
     * choice. The next button's state then follows from that position.
     */
    public void choostBanCi(int positon) {
        mShangWuAdapter.setShiftId(positon);
        mShangWuAdapter.notifyDataSetChanged();
        mXiaWuAdapter.setShiftId(positon);
        mXiaWuAdapter.notifyDataSetChanged();
        updataFaQiWenZhen(positon);
    }

    /**
     * Position 0 means no shift is chosen: the button becomes unclickable with one background. Any
     * other value makes it clickable with the other background.
     */
    private void updataFaQiWenZhen(int positon) {
        if (positon == 0) {
            mTvNext.setClickable(false);
            mTvNext.setBackground(mContext.getResources().getDrawable(R.drawable.bg_hui_yuan22));
        } else {
            mTvNext.setClickable(true);
            mTvNext.setBackground(mContext.getResources().getDrawable(R.drawable.bg_lan_yuan22));
        }
    }

    /**
     * Clears both grids and their selection, then refills them for the date the date adapter
     * reports. A shift entry goes to the morning or afternoon grid only when its shiftName matches
     * that grid's label exactly. Other names are ignored, and a later entry with the same name
     * replaces an earlier one.
     */
    public void upDataShangWuXiaWu() {
        mShangWuAdapter.setShiftId(0);
        mXiaWuAdapter.setShiftId(0);
        mShangWuAdapter.setData(new ArrayList<>());
        mShangWuAdapter.notifyDataSetChanged();
        mXiaWuAdapter.setData(new ArrayList<>());
        mXiaWuAdapter.notifyDataSetChanged();
        YuYueData shangWuXiaWuData = getShangWuXiaWuData(mRiqiAdapter.getStrTime());
        if (shangWuXiaWuData.hospitalSchedulingVOList != null) {
            for (YuYueData.YUYueShangAndXia yuYueData : shangWuXiaWuData.hospitalSchedulingVOList) {
                if (TextUtils.equals(yuYueData.shiftName, "上午")) {
                    mShangWuAdapter.setData(yuYueData.schedulingVOList);
                    mShangWuAdapter.notifyDataSetChanged();
                }
                if (TextUtils.equals(yuYueData.shiftName, "下午")) {
                    mXiaWuAdapter.setData(yuYueData.schedulingVOList);
                    mXiaWuAdapter.notifyDataSetChanged();
                }
            }
        }
        // The shift id was just reset to 0, so this normally disables the next button until a new
        // shift is chosen for the new date.
        updataFaQiWenZhen(mShangWuAdapter.getShiftId());
    }
}
