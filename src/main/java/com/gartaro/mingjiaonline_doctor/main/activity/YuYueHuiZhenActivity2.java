/*
 * Shows a two-month booking calendar for one doctor, lets the user pick a date and a shift, then
 * submits a consultation task. The doctor bean and the "appel" string come from the launching
 * intent, and processLogic fetches the doctor's bookable schedule and hands it to the date
 * adapter. The layout-wide click area switches the date grid between two cached 42-day lists, one
 * for the current month and one for the next. upDataShangWuXiaWu loads the shifts for whichever
 * date the date adapter reports, and choostBanCi records a shift and enables the submit button. A
 * successful submit opens the team chat screen for the new task and closes this one.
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
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.gartaro.mingjiaonline_doctor.main.adapter.BanChiAdapter;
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

public class YuYueHuiZhenActivity2 extends BaseActivity {
    private APIService mService;
    private DoctorInfo mBean;
    /**
     * Passed unchanged from the intent to the submit request.
     */
    private String mAppel;
    private TitleView mTitleView;
    private RecyclerView mRvRiqi;
    private RecyclerView mRvBanCi;
    private RecyclerView mRvShangWu;
    private RecyclerView mRvXiawu;
    private RiqiAdapter mRiqiAdapter;
    private BanChiAdapter mBanChiAdapter;
    private ShangXiaWuAdapter mShangWuAdapter;
    private ShangXiaWuAdapter mXiaWuAdapter;
    private CheckBox mCkYue0;
    private CheckBox mCkYue1;
    /**
     * Cell lists for the current and next month. Each is built on its first request and then
     * reused on every later toggle, so it is never rebuilt while the activity lives.
     */
    private ArrayList<SimpleRiQiData> mSimpleRiQiDataArray;
    private ArrayList<SimpleRiQiData> mSimpleRiQiDataArrayNext;
    private LinearLayout mLLYue;
    private TextView mTvNext;
    /**
     * Schedule from the last non-empty server reply. It stays null until such a reply arrives.
     */
    private ArrayList<YuYueData> mData;
    private long mLong;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_yuyue2);
    }

    @Override
    protected void findViewById() {
        mTvNext = findViewById(R.id.tv_next);
        mCkYue0 = findViewById(R.id.ck_yue0);
        mCkYue1 = findViewById(R.id.ck_yue1);
        mLLYue = findViewById(R.id.ll_check_yue);
        mTitleView = findViewById(R.id.title_view);
        mRvRiqi = findViewById(R.id.rv_riqi);
        mRvBanCi = findViewById(R.id.rv_banci);
        initTitleView();
        // Must run before initRvRiqi, because getRvRiqiData reaches dealFirstTime, which reads the
        // month text that dealMonth writes into mCkYue0.
        dealMonth();
        initRvRiqi();
        initRvBanci();
    }

    private void initRvBanci() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRvBanCi.setLayoutManager(linearLayoutManager);
        mBanChiAdapter = new BanChiAdapter();
        mRvBanCi.setAdapter(mBanChiAdapter);
    }

    private void initTitleView() {
        mTitleView.setTvTitleName("预约会诊");
    }

    private void initRvRiqi() {
        // Seven columns, one per weekday, with Monday in the first column to match the start day
        // chosen in dealFirstTime.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 7);
        mRvRiqi.setLayoutManager(gridLayoutManager);
        mRiqiAdapter = new RiqiAdapter();
        mRiqiAdapter.setData(getRvRiqiData());
        mRvRiqi.setAdapter(mRiqiAdapter);
    }

    private ArrayList<SimpleRiQiData> getRvRiqiData() {
        // Built only once, so the month label in mCkYue0 is read only on the first call.
        if (mSimpleRiQiDataArray == null) {
            long time = dealFirstTime();
            mSimpleRiQiDataArray = new ArrayList<>();
            long mDays = 24 * 60 * 60 * 1000L;
            // 42 cells fill six rows of the 7-column grid, one day apart starting from the Monday
            // of the first week.
            for (int a = 0; a < 42; a++) {
                SimpleRiQiData mTempBean = new SimpleRiQiData();
                mTempBean.time = time + mDays * a;
                mSimpleRiQiDataArray.add(mTempBean);
            }
        }
        return mSimpleRiQiDataArray;
    }

    /**
     * Builds "yyyy-MM-dd" for the first day of the month shown in mCkYue0, in the current year. It
     * parses that to local midnight and steps back to the Monday on or before it, which becomes
     * the grid's first cell.
     */
    private long dealFirstTime() {
        //首先获取要查询的年和月
        String checkYue = mCkYue0.getText().toString();
        String strYue = new YueFenZhuanHuan().zhuanHuanNum(checkYue);
        String year = Calendar.getInstance().get(Calendar.YEAR) + "";
        String strStart = year + "-" + strYue + "-" + "01";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date parse = format.parse(strStart);
            Calendar instance = Calendar.getInstance();
            instance.setTime(parse);
            int week = instance.get(Calendar.DAY_OF_WEEK);//第一天是星期天
            // Maps Calendar's Sunday=1 to Saturday=7 onto days since Monday. Monday 2 gives 0,
            // Wednesday 4 gives 2, and Sunday 1 gives 6. So if the 1st is a Wednesday, the grid
            // starts two days earlier.
            week = (week + 5) % 7;
            long timeInMillis = instance.getTimeInMillis();
            Log.e("timeINmillis", timeInMillis + "");
            // week is 0 to 6, so this int product peaks at 518,400,000 ms and stays in range.
            int time = 24 * 60 * 60 * 1000 * week;
            long realLong = timeInMillis - time;
            System.out.println("Test User user@mail.example" + realLong);
            return realLong;
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure returns 0, so the grid would then start at epoch time 0.
            return 0;
        }
    }

    /**
     * Same Monday-aligned start as dealFirstTime, but for the month shown in mCkYue1.
     */
    private long dealNextFirstTime() {
        //首先获取要查询的年和月
        String checkYue = mCkYue1.getText().toString();
        String strYue = new YueFenZhuanHuan().zhuanHuanNum(checkYue);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String strStart;
        // Next month is January only when the current month is December, so the year is
        // incremented. Other months stay in the current year.
        if (TextUtils.equals("01", strYue)) {
            strStart = year + 1 + "-" + strYue + "-" + "01";

        } else {
            strStart = year + "-" + strYue + "-" + "01";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date parse = format.parse(strStart);
            Calendar instance = Calendar.getInstance();
            instance.setTime(parse);
            int week = instance.get(Calendar.DAY_OF_WEEK);
            week = (week + 5) % 7;
            long timeInMillis = instance.getTimeInMillis();
            Log.e("timeINmillis", timeInMillis + "");
            int time = 24 * 60 * 60 * 1000 * week;
            long realLong = timeInMillis - time;
            System.out.println("Test User user@mail.example" + realLong);
            return realLong;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    protected void setListener() {
        initLLYue();
        initNext();
    }

    /**
     * The button starts out not clickable. updataFaQiWenZhen enables it only once a nonzero shift
     * id is chosen.
     */
    private void initNext() {
        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                faburenwu();
            }
        });
        mTvNext.setClickable(false);

    }

    /**
     * Sends the account id, the doctor id, mAppel and the shift selected in mBanChiAdapter. It is
     * reached only through mTvNext, which is clickable only after a nonzero shift is chosen.
     */
    private void faburenwu() {
        showWeiXinLoading();
        mService.fabuRenWu(MyApplication.getInstance().accountID, mBean.getDoctorid(), mAppel,mBanChiAdapter.getShiftId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBase<QunLiaoHuiZhenBean>>() {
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
                    public void onNext(ResponseBase<QunLiaoHuiZhenBean> base) {
                        dissWeiXinLoading();
                        // On code 0, the task id and type travel in a bundle to the team chat
                        // opened by the returned tid. finish() then removes this screen from the
                        // back stack. Any other code shows the server message.
                        if (base.getCode() == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putString("taskid", String.valueOf(base.getData().taskid));
                            bundle.putString("tasktype", String.valueOf(base.getData().tasktype));
                            TeamMessageActivity.startWithBundle3(YuYueHuiZhenActivity2.this, base.getData().tid, bundle, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null, 4);
                            finish();

                        } else {
                            ToastUtils.showText(MyApplication.getInstance(), base.getMsg());
                        }
                    }
                });

    }

    private void initLLYue() {
        mLLYue.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {

                                          boolean checked = mCkYue0.isChecked();
                                          // A checked mCkYue0 means the current month is on
                                          // screen, so the grid switches to next month. Otherwise
                                          // it switches back. Exactly one box stays checked after
                                          // each click.
                                          if (checked) {
                                              mCkYue0.setChecked(false);
                                              mCkYue1.setChecked(true);
                                              refreshNextRVRiQi();
                                          } else {
                                              mCkYue0.setChecked(true);
                                              mCkYue1.setChecked(false);
                                              refreshRVRiQi();
                                          }
                                      }
                                  }

        );
    }

    /**
     * Swaps the adapter's list back to the cached current-month cells and redraws.
     */
    private void refreshRVRiQi() {
        mRiqiAdapter.setData(getRvRiqiData());
        mRiqiAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps the adapter's list to the cached next-month cells and redraws. The bookable data
     * already set on the adapter is left as it is.
     */
    private void refreshNextRVRiQi() {
        mRiqiAdapter.setData(getRvNestRiqiData());
        mRiqiAdapter.notifyDataSetChanged();
    }

    /**
     * Lazily builds the next-month 42 cells from dealNextFirstTime, using the same one-day step as
     * getRvRiqiData.
     */
    private ArrayList<SimpleRiQiData> getRvNestRiqiData() {
        if (mSimpleRiQiDataArrayNext == null) {
            long time = dealNextFirstTime();
            mSimpleRiQiDataArrayNext = new ArrayList<>();
            long mDays = 24 * 60 * 60 * 1000L;
            for (int a = 0; a < 42; a++) {
                SimpleRiQiData mTempBean = new SimpleRiQiData();
                mTempBean.time = time + mDays * a;
                mSimpleRiQiDataArrayNext.add(mTempBean);
            }
        }
        return mSimpleRiQiDataArrayNext;
    }

    @Override
    protected void processLogic() {
        //获取网络对象
        initNet();
        initIntent();
        // Without a "bean" extra no schedule request is made and no loading indicator is shown.
        if (mBean == null) {
            return;
        }
        showWeiXinLoading();
        mService.getDoctorKeYuYueShiJian(mBean.getDoctorid())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<ArrayList<YuYueData>>>() {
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
                    public void onNext(ResponseBase<ArrayList<YuYueData>> base) {
                        dissWeiXinLoading();
                        if (base.getCode() == 0) {
                            ArrayList<YuYueData> data = base.getData();
                            dealData(data);
                        } else {
                            ToastUtils.showText(getApplication(), base.getMsg());
                        }
                    }
                });

    }

    /**
     * 处理数据
     *
     * @param data
     */
    private void dealData(ArrayList<YuYueData> data) {
        // A null or empty schedule is ignored, so mData and the date adapter keep their previous
        // state.
        if (data == null || data.size() == 0) {
            return;
        }
        mData = data;
        mRiqiAdapter.setKeXuanData(data);
        mRiqiAdapter.notifyDataSetChanged();

    }

    /**
     * Linear search by exact string match on schedulingTime. It returns the first match, or null
     * when no entry matches.
     */
    private YuYueData getShangWuXiaWuData(String time) {
        for (YuYueData da : mData) {
            if (TextUtils.equals(da.schedulingTime, time)) {
                return da;
            }
        }
        return null;
    }

    private void dealMonth() {
        // Calendar.MONTH is zero-based, so month + 1 is the current month (1 to 12) and month + 2
        // is the next. December (11) wraps to 1.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        mCkYue0.setText(new YueFenZhuanHuan().zhuanHuanNumToZhong(month + 1));
        if (month == 11) {
            mCkYue1.setText(new YueFenZhuanHuan().zhuanHuanNumToZhong(1));
        } else {
            mCkYue1.setText(new YueFenZhuanHuan().zhuanHuanNumToZhong(month + 2));
        }
    }


    /**
     * mBean is null when the intent has no "bean" parcelable, which processLogic checks before any
     * network call.
     */
    private void initIntent() {
        Intent intent = getIntent();
        mBean = intent.getParcelableExtra("bean");
        mAppel = intent.getStringExtra("appel");
    }

    private void initNet() {
        mService = RetrofitManager.getInstance().getService();
    }

    /**
     * Public entry for setting the chosen shift. It stores the id, redraws the shift list so the
     * selection shows, then updates the submit button.
     */
    public void choostBanCi(int id) {
        mBanChiAdapter.setShiftId(id);
        mBanChiAdapter.notifyDataSetChanged();
        updataFaQiWenZhen(id);
    }

    /**
     * An id of 0 means no shift is chosen. It makes the button grey and not clickable, while any
     * other id makes it blue and clickable.
     */
    private void updataFaQiWenZhen(int id) {
        if (id == 0) {
            mTvNext.setClickable(false);
            mTvNext.setBackground(mContext.getResources().getDrawable(R.drawable.bg_hui_yuan22));
        } else {
            mTvNext.setClickable(true);
            mTvNext.setBackground(mContext.getResources().getDrawable(R.drawable.bg_lan_yuan22));
        }
    }

    /**
     * Clears the shift choice and disables submit before the lookup. When no schedule matches the
     * adapter's date, it returns early, and the previously shown shift list stays with nothing
     * selected.
     */
    public void upDataShangWuXiaWu() {
        mBanChiAdapter.setShiftId(0);
        updataFaQiWenZhen(0);
        YuYueData data = getShangWuXiaWuData(mRiqiAdapter.getStrTime());
        if (data == null) {
            return;
        }
        // The shifts for the matched date replace the list. The selection was already reset to 0
        // above.
        mBanChiAdapter.setData(data.hospitalSchedulingVOList);
        mBanChiAdapter.notifyDataSetChanged();
    }

}
