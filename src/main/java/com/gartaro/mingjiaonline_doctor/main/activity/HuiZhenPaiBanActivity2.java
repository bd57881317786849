/*
 * Lets a doctor choose consultation shifts and submit them. On start it loads the shifts for the
 * current moment. Tapping the period label opens a bottom dialog holding six month grids, and
 * closing that dialog reloads shifts for the checked dates. The submit button sends the ids of the
 * checked shifts after a confirmation dialog. mSum is a counter shown as the number of working
 * days. mData and mTime keep the last loaded shifts and the timestamps they were fetched for, and
 * submission reuses both. processLogic must create mService before any request, since both network
 * calls go through it.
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
import com.gartaro.mingjiaonline_doctor.main.adapter.HuiZhenPaiBanAdapter;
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

public class HuiZhenPaiBanActivity2 extends BaseActivity {
    private TitleView mTitleView;
    private RecyclerView mRv;
    private TextView mTvPaiqi;
    private TextView mTvGongZuoRi;
    private RecyclerView mRvRiqi;
    /**
     * Comma-separated Unix seconds from the last successful shift load. It is sent back with the
     * submission so the chosen ids match the dates they were loaded for.
     */
    private String mTime;
    /**
     * Mutable int holder whose reference is passed to PaiBanRiQiAdapter through setSum, so changes
     * made there show up in the working-day label. It is reset to 1 whenever the calendar is
     * rebuilt or nothing is selected.
     */
    private IntegerData mSum;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_huizhenpaiban2);
    }

    @Override
    protected void findViewById() {
        mTitleView = findViewById(R.id.title_view);
        mRv = findViewById(R.id.rv);
        mTvPaiqi = findViewById(R.id.tv_paiqi);
        mTvGongZuoRi = findViewById(R.id.tv_gongzuori);

        initTitleView();
        initRv();
        // Must exist before processLogic runs initShift, because initGongZuoRi reads mInt.
        mSum = new IntegerData();
        mSum.mInt = 1;

    }

    /**
     * This is the only place mHuiZhenPaiBanAdapter is assigned, so initShangXiaWu depends on it
     * having run.
     */
    private void initRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(linearLayoutManager);
        mHuiZhenPaiBanAdapter = new HuiZhenPaiBanAdapter();
        mRv.setAdapter(mHuiZhenPaiBanAdapter);
    }

    /**
     * The default period label before any selection is today's date written twice as a start-end
     * range.
     */
    private void initRiqi() {

        mTvPaiqi.setText(StringUtil.getInstance().getXinLingArticleTimeStringMD(System.currentTimeMillis()) + "-" + StringUtil.getInstance().getXinLingArticleTimeStringMD(System.currentTimeMillis()));
    }

    /**
     * Shows a confirm dialog with custom texts. The cancel button only dismisses it. The confirm
     * button dismisses it first and then runs runnable, so the action never runs on cancel.
     */
    private void showTwoButtonDialog(final String title, final String content,
                                     final String textLe, final String queding, final Runnable runnable) {
        final Dialog shuamgAnNiuDialog = new Dialog(mContext, R.style.dialog);

        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_cancel:
                        shuamgAnNiuDialog.dismiss();
                        break;
                    case R.id.tv_queding:
                        shuamgAnNiuDialog.dismiss();
                        runnable.run();
                        break;
                    default:
                        break;
                }
            }
        };

        shuamgAnNiuDialog.setContentView(R.layout.zixun_relative_dialog);
        // Touching outside does not close it, so one of the two buttons has to be used.
        shuamgAnNiuDialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams layoutParams = shuamgAnNiuDialog.getWindow().getAttributes();
        // Dialog width is a fixed fraction of the screen width from ScreenUtil.
        layoutParams.width = (int) (ScreenUtil.getInStance(this).getWidth() * 0.8613);

        ((TextView) shuamgAnNiuDialog.findViewById(R.id.tv_title)).setText(title);
        ((TextView) shuamgAnNiuDialog.findViewById(R.id.tv_zixun_tip_content)).setText(content);
        TextView tv_cancel = ((TextView) shuamgAnNiuDialog.findViewById(R.id.tv_cancel));
        tv_cancel.setOnClickListener(mOnClickListener);
        tv_cancel.setText(textLe);
        TextView tv_queding = ((TextView) shuamgAnNiuDialog.findViewById(R.id.tv_queding));
        tv_queding.setText(queding);
        tv_queding.setOnClickListener(mOnClickListener);
        shuamgAnNiuDialog.show();

    }

    private void initTitleView(){
        mTitleView.setTvTitleName("会诊排班");
        // On submit, the schedulingId of every checked item in every group of mData is joined into
        // one comma-separated string. For example, checked ids 12 and 15 give "12,15". With
        // nothing checked, or before any load, it shows a toast and sends nothing.
        mTitleView.setTvGongNeng("提交", -16724276, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String submit = "";
                if (mData != null) {
                    for (YuYueData.YUYueShangAndXia yuYueShangAndXia : mData) {
                        if (yuYueShangAndXia.schedulingVOList != null) {
                            for (int i = 0; i < yuYueShangAndXia.schedulingVOList.size(); i++) {
                                YuYueData.YuYueDataItem yuYueDataItem = yuYueShangAndXia.schedulingVOList.get(i);
                                if (yuYueDataItem.check) {
                                    // The first id goes in without a leading comma; every later
                                    // one is prefixed with ",".
                                    if (TextUtils.isEmpty(submit)) {
                                        submit = submit + yuYueDataItem.schedulingId;
                                    } else {
                                        submit = submit + "," + yuYueDataItem.schedulingId;
                                    }
                                }
                            }
                        }
                    }
                }

                if(TextUtils.isEmpty(submit)){
                    ToastUtils.showText(MyApplication.getInstance(), "你未选择任何班次");
                    return;
                }

                // Copied into a final local so the anonymous Runnable can capture it.
                final String finalSubmit = submit;
                showTwoButtonDialog("温馨提示", "排班生成后无法修改,如需修改请联系后台管理人员", "取消", "确定",new Runnable() {
                    @Override
                    public void run() {
                        showWeiXinLoading();
                        // Sends the account id, the timestamps of the displayed shifts (mTime) and
                        // the joined ids. The request runs on the io scheduler and its results
                        // arrive on the main thread.
                        mService.addDoctorShift(MyApplication.getInstance().accountID, mTime,
                                finalSubmit).
                                observeOn(AndroidSchedulers.mainThread()).
                                subscribeOn(Schedulers.io()).
                                subscribe(new Subscriber<ResponseBase>() {
                                    @Override
                                    public void onCompleted() {
                                        dissWeiXinLoading();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        dissWeiXinLoading();
                                        // HttpExceptionUtil reports the failure. Both reconnect
                                        // callbacks are empty, so nothing is retried here.
                                        HttpExceptionUtil.retrofitException(e, mContext, new HttpExceptionUtil.IReconnect() {
                                            @Override
                                            public void cancel() {

                                            }

                                            @Override
                                            public void sure() {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onNext(ResponseBase responseBase) {
                                        dissWeiXinLoading();
                                        // A code of 0 means success: it shows a toast, returns
                                        // RESULT_OK to the caller and closes the activity. Any
                                        // other code only shows the server message, and the user
                                        // stays on the screen.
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

    @Override
    protected void setListener() {
        initTVPaiQi();
    }

    private void initTVPaiQi() {
        mTvPaiqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaiqiDialog();
            }
        });
    }

    /**
     * Built on the first showPaiqiDialog call and reused afterwards; mRvRiqi comes from its view.
     */
    private Dialog mPaiqiDialog;
    private PaiBanRiQiAdapter mRiQiAdapter;

    /**
     * Each call rebuilds the calendar through initRvRiQi, including on reuse. That discards
     * earlier date picks, puts the default check back on today and resets mSum to 1.
     */
    private void showPaiqiDialog() {
        if (mPaiqiDialog == null) {
            mPaiqiDialog = new Dialog(mContext);
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_paiqi, null, false);
            mRvRiqi = dialogView.findViewById(R.id.rv_riqi);
            ImageView ivDelete = dialogView.findViewById(R.id.iv_delete);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPaiqiDialog != null && mPaiqiDialog.isShowing()) {
                        mPaiqiDialog.dismiss();
                    }
                }
            });
            mPaiqiDialog.setContentView(dialogView);
            mPaiqiDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
            mPaiqiDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            Window window = mPaiqiDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Height is the display height minus the title bar height. With bottom gravity the
            // sheet fills the screen below the title.
            layoutParams.height = getWindowManager().getDefaultDisplay().getHeight() - mTitleView.getHeight();
            // Every dismissal, whether from the close icon or the back key, runs upDataUI, which
            // applies the picked dates.
            mPaiqiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    upDataUI();
                }
            });
        }
        initRvRiQi(mRvRiqi);
        mPaiqiDialog.show();
    }

    /**
     * Collects checked cells month by month in grid order, then either falls back to today or
     * reloads shifts for exactly those dates.
     */
    private void upDataUI() {
        if (mSimpleRiQiDataListSelect == null) {
            mSimpleRiQiDataListSelect = new ArrayList<>();
        } else {
            mSimpleRiQiDataListSelect.clear();
        }
        for (SimpleYueData simpleYueData : mSimpleYueDataList) {
            for (SimpleRiQiData data : simpleYueData.riqiList) {
                if (data.check) {
                    mSimpleRiQiDataListSelect.add(data);
                }
            }
        }
        // With no date picked, the counter goes back to 1 and the screen reloads the
        // current-moment shifts, just as at startup.
        if (mSimpleRiQiDataListSelect.size() < 1) {
            mSum.mInt = 1;
            initShift();
            return;
        }

        // A linear scan finds the earliest and latest picked times for the period label. For
        // example, picks on the 10th, 3rd and 5th give "3rd-10th". max starts at 0 because cell
        // times are positive epoch milliseconds.
        long min = mSimpleRiQiDataListSelect.get(0).time;
        long max = 0;
        for (SimpleRiQiData data : mSimpleRiQiDataListSelect) {
            if (data.time > max) {
                max = data.time;
            }

            if (data.time < min) {
                min = data.time;
            }
        }
        mTvPaiqi.setText(StringUtil.getInstance().getXinLingArticleTimeStringMD(min) + "-" + StringUtil.getInstance().getXinLingArticleTimeStringMD(max));
        // Shows whatever count the date adapter left in mSum.
        initGongZuoRi();

        String time = "";
        // Millisecond times become seconds and are joined in selection order. For example,
        // 86400000 and 172800000 become "86400,172800".
        for (int i = 0; i < mSimpleRiQiDataListSelect.size(); i++) {
            if (i == 0) {
                time = time + mSimpleRiQiDataListSelect.get(i).time / 1000;
            } else {
                time = time + "," + mSimpleRiQiDataListSelect.get(i).time / 1000;
            }
        }
        // The loading indicator shown here is hidden by the callbacks in getShiftAndRefreshUI.
        showWeiXinLoading();
        getShiftAndRefreshUI(time);
    }

    private void initGongZuoRi() {
        mTvGongZuoRi.setText(mSum.mInt + "个工作日");
    }

    /**
     * A new adapter and fresh month data are created on every call, and mSum is shared with the
     * adapter by reference.
     */
    private void initRvRiQi(RecyclerView rvRiqi) {
        rvRiqi.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvRiqi.addItemDecoration(new PinnedHeaderItemDecoration());
        ArrayList<SimpleYueData> mapDatas = creatData();
        mRiQiAdapter = new PaiBanRiQiAdapter();
        mRiQiAdapter.setData(mapDatas);
        mRiQiAdapter.setSum(mSum);
        rvRiqi.setAdapter(mRiQiAdapter);

    }

    private ArrayList<SimpleYueData> mSimpleYueDataList;
    private ArrayList<SimpleRiQiData> mSimpleRiQiDataListSelect;

    /**
     * Builds six months starting with the current one, each holding a 42-cell day list.
     */
    private ArrayList<SimpleYueData> creatData() {
        // A rebuilt calendar starts again from a count of 1.
        mSum.mInt = 1;
        if (mSimpleYueDataList != null)
            mSimpleYueDataList.clear();
        mSimpleYueDataList = new ArrayList<>();
        // Calendar.MONTH is zero-based, which is why 1 is added below.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The loop index is the field mI so that getRvRiqiData can tell the first month (mI == 0)
        // from the others.
        for (mI = 0; mI < 6; mI++) {
            SimpleYueData simpleYueData = new SimpleYueData();
            simpleYueData.month = month + 1 + mI;
            simpleYueData.year = year;
            // Handles the year rollover. For example, in November (MONTH 10) the loop gives months
            // 11, 12, 13, 14, 15, 16, and 13 to 16 become 1 to 4 of the next year.
            if (simpleYueData.month > 12) {
                simpleYueData.year = simpleYueData.year + 1;
                simpleYueData.month = simpleYueData.month - 12;
            }
            simpleYueData.yearandyue = simpleYueData.year + "年" + simpleYueData.month + "月";
            simpleYueData.riqiList = getArrayListYueDay(simpleYueData);
            mSimpleYueDataList.add(simpleYueData);
        }
        return mSimpleYueDataList;
    }

    /**
     * Index of the month creatData is currently building; it only has meaning during that loop.
     */
    private int mI;

    private ArrayList<SimpleRiQiData> getArrayListYueDay(SimpleYueData simpleYueData) {
        return getRvRiqiData(simpleYueData);
    }

    private ArrayList<SimpleRiQiData> getRvRiqiData(SimpleYueData simpleYueData) {
        ArrayList<SimpleRiQiData> someData = new ArrayList<>();
        long firstTime = dealFirstTime(simpleYueData);
        // Each month shows a fixed 42-cell grid (six weeks) starting on a Monday. Cells before
        // the 1st and after the month's last day belong to the neighbouring months.
        for (int i = 0; i < 42; i++) {
            SimpleRiQiData data = new SimpleRiQiData();
            // Each cell is the grid start plus i whole days of 86,400,000 ms. The L suffix makes
            // the last multiplication a long.
            data.time = firstTime + i * 24 * 60 * 60 * 1000L;
            // Only the current month's grid pre-checks a cell, and that cell is today's.
            if (mI == 0) {
                checkSetFirst(data);
            }
            someData.add(data);
        }
        return someData;
    }

    /**
     * Checks a cell when its month and day of month equal today's. The year is not compared, which
     * is enough because a 42-day grid cannot contain the same month and day twice.
     */
    private void checkSetFirst(SimpleRiQiData data) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(data.time);
        int month1 = calendar.get(Calendar.MONTH);
        int day1 = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(System.currentTimeMillis());
        int month2 = calendar.get(Calendar.MONTH);
        int day2 = calendar.get(Calendar.DAY_OF_MONTH);
        if (month1 == month2 && day1 == day2) {
            data.check = true;
        }
    }

    // Start of the 42-day grid: the Monday on or before the first day of the month
    private long dealFirstTime(SimpleYueData simpleYueData) {
        long result = 0;
        // The month number passes through YueFenZhuanHuan twice to build the month part of a
        // "yyyy-MM-dd" string for the first of the month.
        String yue = new YueFenZhuanHuan().zhuanHuanNumToZhong(simpleYueData.month);
        String zhuanhuan = new YueFenZhuanHuan().zhuanHuanNum(yue);
        String source = simpleYueData.year + "-" + zhuanhuan + "-01";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date string2date = format.parse(source);
            Calendar calendarOK = Calendar.getInstance();
            calendarOK.setTime(string2date);
            // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d + 5) % 7 counts the days
            // since Monday. Monday (2) gives 0, Wednesday (4) gives 2, and Sunday (1) gives 6.
            int temp = (calendarOK.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            long timeINmillis = calendarOK.getTimeInMillis();
            Log.e("timeINmillis", "" + timeINmillis);
            // Steps back that many whole days from the first of the month. If parsing fails,
            // result stays 0.
            result = timeINmillis - temp * 24 * 60 * 60 * 1000L;
            System.out.println("Li Ming dev@mail.example" + result);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * mService is created here, before the first request, because initShift and the submit handler
     * both use it.
     */
    @Override
    protected void processLogic() {
        mService = RetrofitManager.getInstance().getService();
        initShift();
    }

    /**
     * Loads shifts for the current moment as a single seconds timestamp and resets both labels.
     * Unlike upDataUI, it does not show the loading indicator first.
     */
    private void initShift() {
        String time = System.currentTimeMillis() / 1000 + "";
        initRiqi();
        initGongZuoRi();
        getShiftAndRefreshUI(time);
    }

    /**
     * s is the comma-separated list of Unix seconds to fetch shifts for. A successful load
     * replaces mData, records s as mTime and refreshes the list.
     */
    private void getShiftAndRefreshUI(final String s) {
        mService.getDoctorShift(MyApplication.getInstance().accountID, s).subscribeOn(Schedulers.io())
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
                            public void cancel() {

                            }

                            @Override
                            public void sure() {

                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<ArrayList<YuYueData.YUYueShangAndXia>> responseBase) {
                        if (responseBase.getCode() == 0) {
                            // A null payload returns early and skips the dismiss call below;
                            // onCompleted also hides the indicator.
                            if (responseBase.getData() == null) {
                                return;
                            }
                            mData = responseBase.getData();
                            // mTime changes only on a successful load, so it always matches the
                            // shifts on display.
                            mTime = s;
                            initShangXiaWu(responseBase.getData());
                        } else {
                            ToastUtils.showText(MyApplication.getInstance(), responseBase.getMsg());
                        }
                        dissWeiXinLoading();
                    }
                });
    }

    /**
     * Hands the new groups to the adapter and redraws the whole list.
     */
    private void initShangXiaWu(ArrayList<YuYueData.YUYueShangAndXia> data) {
        mHuiZhenPaiBanAdapter.setData(data);
        mHuiZhenPaiBanAdapter.notifyDataSetChanged();
    }

    private APIService mService;
    private HuiZhenPaiBanAdapter mHuiZhenPaiBanAdapter;
    private ShangXiaWuHuiZhenPaiBanAdapter mXiaWuAdapter;
    private ShangXiaWuHuiZhenPaiBanAdapter mShangWuAdapter;
    /**
     * The last loaded shift groups. The submit handler reads the check flag of each item in them.
     */
    private ArrayList<YuYueData.YUYueShangAndXia> mData;
}
