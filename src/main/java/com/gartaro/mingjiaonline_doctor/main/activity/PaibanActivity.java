/*
 * Shows a schedule screen with three parts filled from one response: a column of time slots, a
 * list of dates and a grid of schedule rows. initData fetches the data through mService, keeps it
 * in mData and passes it to upData, which fills all three views. The date list ignores touches and
 * is only moved from the grid's scroll listener, and each of its scrolls refreshes the month label
 * through initTvYue. The title-bar button asks for confirmation, checks storage permissions and
 * then saves the full schedule as an .xlsx file. setListener must run before processLogic, because
 * it assigns mService.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.PaiBanData;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.adapter.PaiBanDateAdapter;
import com.gartaro.mingjiaonline_doctor.main.adapter.PaibanAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TitleView;
import com.gartaro.mingjiaonline_doctor.tools.YueFenZhuanHuan;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaibanActivity extends BaseActivity {
    private TitleView mTitleView;
    private LinearLayout mLLpaiban;
    private RecyclerView mRvPaiban;
    private LinearLayout mLLTime;
    private RecyclerView mRvTime;
    private RecyclerView mRvDate;
    private LinearLayoutManager mLinearLayoutManager;
    private PaiBanDateAdapter mPaiBanDateAdapter;
    private TextView mTvYue;
    private APIService mService;
    /**
     * Last successfully loaded data; initTvYue reads dateList from it to find the month of the
     * first visible date row.
     */
    private PaiBanData mData;
    private PaibanAdapter mPaibanAdapter;

    @Override
    protected void loadViewLayout() {
        // Every view looked up in findViewById must exist in this layout, or the later setup calls
        // fail on null.
        setContentView(R.layout.activity_paiban2);
    }

    @Override
    protected void findViewById() {

        mTitleView = findViewById(R.id.title_view);
        mLLpaiban = findViewById(R.id.ll_paiban);
        mLLTime = findViewById(R.id.ll_time);
        mRvPaiban = findViewById(R.id.rv_paiban);
        mTvYue = findViewById(R.id.tv_yue);

        // initView also looks up rv_date inside initRvDate, so mRvDate only becomes non-null once
        // this sequence has run.
        initTitleView();
        initZiZhuPaiBan();
        initView();
    }

    private void initView() {
        initRvDate();
        initTimePaiban();
        initRVScroll();
    }

    private void initRVScroll() {
        // View.setOnScrollChangeListener needs API 23, so on older devices the date list never
        // follows the grid.
        if (Build.VERSION.SDK_INT >= 23){
            mRvPaiban . setOnScrollChangeListener (new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The date list consumes its own touches (see initRvDate), so this call is the
                    // only thing that moves it; its scroll in turn triggers the onScrolled
                    // listener added in setListener.
                    mRvDate.scrollBy(0,-oldScrollY);
                }
            });
        }
    }

    private void initTimePaiban() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvPaiban.setLayoutManager(linearLayoutManager);
        mPaibanAdapter = new PaibanAdapter();
        mRvPaiban.setAdapter(mPaibanAdapter);
    }

    private void initRvDate() {
        mRvDate = findViewById(R.id.rv_date);
        // Kept in a field because initTvYue asks it for the first completely visible position.
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvDate.setLayoutManager(mLinearLayoutManager);
        mPaiBanDateAdapter = new PaiBanDateAdapter();
        mRvDate.setAdapter(mPaiBanDateAdapter);

        // Returning true consumes every touch event, so the user cannot scroll the date list
        // directly and it stays aligned with the grid.
        mRvDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * 会诊排班
     */
    private void initZiZhuPaiBan() {
        mLLpaiban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, HuiZhenPaiBanActivity2.class);
                // Any result of RESULT_OK reloads the schedule in onActivityResult; the request
                // code 10 is not checked there.
                startActivityForResult(intent,10);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the editing screen re-runs processLogic, which fetches the data
        // again and rebuilds all three views.
        if(resultCode==RESULT_OK){
            processLogic();
        }
    }

    private void requestPromisson() {
        // Both storage permissions must already be granted to skip the request; if either one is
        // missing, both are requested together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            xiazaiPaiBan();
        } else {
            new RxPermissions(this)
                    .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Observer<Permission>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Permission permission) {
                            // requestEachCombined emits a single Permission covering both storage
                            // permissions, so granted means both were allowed.
                            if (permission.granted) {
                                xiazaiPaiBan();
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                Toast.makeText(mContext, "需要授权才能使用", Toast.LENGTH_SHORT).show();
                            } else {

                                // Otherwise the denial is permanent and the dialog's positive
                                // button opens this app's system settings page, built from a
                                // package URI.
                                UIAlertDialog.DividerIOSBuilder setTitle = new UIAlertDialog.DividerIOSBuilder(mContext)
                                        .setMinHeight(ScreenUtil.dip2px(150))
                                        .setMessage("您已禁用权限~请手动设置授权")
                                        .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                                mContext.startActivity(intent);
                                            }
                                        })
                                        .setPositiveButtonTextColorResource(R.color.blue_redpacket)
                                        .setCanceledOnTouchOutside(false);

                                UIAlertDialog dialog2 = setTitle.create();
                                UIAlertDialog uiAlertDialog = dialog2.setDimAmount(0.6f);

                                uiAlertDialog.show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    private void initTitleView() {
        mTitleView.setTvTitleName("会诊排班");
        // The download button does not start at once: it first shows the confirm dialog, and only
        // its confirm button calls requestPromisson.
        mTitleView.setTvGongNeng("下载", 0xff00cecc, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTwoButtonDialog("温馨提示", "是否下载全部排班?", "取消", "确定", new Runnable() {
                    @Override
                    public void run() {
                        requestPromisson();
                    }
                });
            }
        }, true);
    }

    private void xiazaiPaiBan() {
        showWeiXinLoading();
        // observeOn puts onNext on the main thread, so the response body is written to disk on a
        // separate thread to keep file I/O off the UI thread.
        mService.xiaZaiPaiban(MyApplication.getInstance().accountID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure of the request itself only hides the loading indicator and hands
                        // the error to HttpExceptionUtil, whose reconnect callbacks do nothing
                        // here.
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
                    public void onNext(ResponseBody responseBody) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                        // The name joins the external storage root, a fixed prefix, the current
                        // time formatted by StringUtil and ".xlsx", so each download gets a new
                        // file named by the time.
                        String filePath = Environment.getExternalStorageDirectory()
                                + File.separator
                                + "医生排班列表"
                                + StringUtil.getInstance().getListTimeStringByMyfromat(System.currentTimeMillis())
                                + ".xlsx";

                        InputStream inputStream = responseBody.byteStream();
                        File file = new File(filePath);
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        FileOutputStream fileOutputStream = null;
                        try {
                            fileOutputStream = new FileOutputStream(file);
                            // The body is copied in chunks of up to 1024 bytes; read returns -1 at
                            // end of stream, which ends the loop.
                            byte buff[] = new byte[1024];

                            int len;
                            while ((len = inputStream.read(buff)) != -1) {
                                fileOutputStream.write(buff, 0, len);
                            }
                            inputStream.close();
                            fileOutputStream.close();
                            // Toasts and the loading indicator must be touched on the UI thread,
                            // so the success message is posted back from the worker thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dissWeiXinLoading();
                                    ToastUtils.showText(MyApplication.getInstance(), "文件存放于根目录下" + "\n" + file.getName());
                                }
                            });
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // A failed write deletes the partly written file and reports failure
                            // through showXiaZaiShiBai.
                            showXiaZaiShiBai(file);
                        } catch (IOException e) {
                            e.printStackTrace();
                            showXiaZaiShiBai(file);
                        } finally {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // fileOutputStream stays null if opening the file failed, so it is
                            // only closed when it was created.
                            if (fileOutputStream != null) {
                                try {
                                    fileOutputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                            }
                        }).start();

                    }
                });
    }

    /**
     * Runs on the download worker thread; the file is deleted there and only the UI work is posted
     * to the main thread.
     */
    private void showXiaZaiShiBai(final File file) {
        file.delete();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dissWeiXinLoading();
                ToastUtils.showText(MyApplication.getInstance(), "文件下载失败");
            }
        });
    }

    /**
     * Queries the activities that match the intent under MATCH_DEFAULT_ONLY and grants each of
     * their packages both read and write access to the URI.
     */
    private void grantUriPermission(Context ctx, Uri uri, Intent intent) {
        PackageManager packageManager = ctx.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resolveInfo) {
            String packName = info.activityInfo.packageName;
            ctx.grantUriPermission(packName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /**
     * Builds a two-button dialog; the left button only closes it, while the right button closes it
     * and then runs the given callback.
     */
    private void showTwoButtonDialog(String title, String content, String left, String right, final Runnable runnable) {
        final Dialog shuamgAnNiuDialog = new Dialog(mContext, R.style.dialog);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog before running the callback means a callback that opens
                // another dialog or a permission prompt does not appear beneath this one.
                switch (v.getId()) {
                    case R.id.tv_cancel:
                        shuamgAnNiuDialog.dismiss();
                        break;
                    case R.id.tv_queding:
                        shuamgAnNiuDialog.dismiss();
                        runnable.run();
                        break;
                }
            }
        };

        shuamgAnNiuDialog.setContentView(R.layout.zixun_relative_dialog);
        shuamgAnNiuDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = shuamgAnNiuDialog.getWindow();
        ViewGroup.LayoutParams lp = dialogWindow.getAttributes();
        int width = com.gartaro.mingjiaonline_doctor.ScreenUtil.getInStance(this).getWidth();
        // The dialog width is set to a fixed fraction of the screen width reported by ScreenUtil.
        lp.width = (int) (width * 0.8613);
        TextView tv_title = shuamgAnNiuDialog.findViewById(R.id.tv_title);
        tv_title.setText(title);
        TextView tv_zixun_tip_content = shuamgAnNiuDialog.findViewById(R.id.tv_zixun_tip_content);
        tv_zixun_tip_content.setText(content);
        TextView tv_cancel = shuamgAnNiuDialog.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(onClickListener);
        tv_cancel.setText(left);
        TextView tv_queding = shuamgAnNiuDialog.findViewById(R.id.tv_queding);
        tv_queding.setText(right);
        tv_queding.setOnClickListener(onClickListener);
        shuamgAnNiuDialog.show();
    }

    @Override
    protected void setListener() {
        // The service is created here, and initData and xiazaiPaiBan both use it, so this must run
        // before processLogic or any download.
        mService = RetrofitManager.getInstance().getService();
        mRvDate.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll of the date list, including the scrollBy calls from the grid,
                // refreshes the month label.
                initTvYue();
            }
        });
    }

    @Override
    protected void processLogic() {

        // initTvYue runs here before the request has returned, so on first load it returns early
        // because mData is still null; the label is then set by the next scroll.
        initData();
        initTvYue();
    }

    private void initTvYue() {
        // Only a row that is fully on screen counts; this gives -1 when no row is fully visible,
        // for example when the list is empty.
        int firstItemPosition = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (mData == null) {
            return;
        }
        if (mData.dateList == null) {
            return;
        }
        // no item fully visible (e.g. empty list)
        if (firstItemPosition < 0) {
            return;
        }
        String yearMonth = mData.dateList.get(firstItemPosition).dateTime;
        // dateTime is split on hyphens and the second part is taken as the month; a value with no
        // hyphen gives one part, and the label is left unchanged.
        String[] yue = yearMonth.split("-");
        if (yue.length > 1) {
            mTvYue.setText(new YueFenZhuanHuan().zhuanHuanZhong(yue[1]));
        }
    }

    private void initData() {
        mService.getPaiBanData(MyApplication.getInstance().accountID)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<PaiBanData>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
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
                    public void onNext(ResponseBase<PaiBanData> paiBanData) {
                        // Only code 0 with non-null data is used; any other code, or null data, is
                        // ignored silently and the screen keeps its previous content.
                        if (paiBanData.getCode() == 0) {
                            if (paiBanData.getData() == null) {
                                return;
                            }
                            // mData is stored before the views are refilled so that initTvYue can
                            // read the new date list on the next scroll.
                            mData = paiBanData.getData();
                            upData(paiBanData.getData());
                        }
                    }
                });
    }

    private void upData(PaiBanData data) {
        // The date list and the grid are both filled from the same dateList, so their rows line up
        // one for one.
        upTime(data);
        upDate(data);
        upTimeDate(data);
    }

    private void upTimeDate(PaiBanData data) {
        if (data.dateList == null) {
            return;
        }
        mPaibanAdapter.setData(data.dateList);
        mPaibanAdapter.notifyDataSetChanged();
    }

    private void upDate(PaiBanData data) {
        if (data.dateList == null) {
            return;
        }
        mPaiBanDateAdapter.setData(data.dateList);
        mPaiBanDateAdapter.notifyDataSetChanged();
    }

    private void upTime(PaiBanData data) {
        if (data.schedulingVOList == null) {
            return;
        }
        // Removing the old views first keeps a reload, for example after onActivityResult, from
        // adding a second set of time slots.
        if (mLLTime.getChildCount() > 0) {
            mLLTime.removeAllViews();
        }
        for (int i = 0; i < data.schedulingVOList.size(); i++) {
            // Inflating with attachToRoot false applies the parent's layout parameters, and the
            // view is then added once by addView below.
            View viewById = LayoutInflater.from(this).inflate(R.layout.tv_time, mLLTime, false);
            if (viewById instanceof TextView) {
                TextView textView = (TextView) viewById;
                // Each slot is shown on three lines: its start time, a hyphen, and its end time.
                textView.setText(data.schedulingVOList.get(i).startTime
                        + "\n"
                        + "-"
                        + "\n"
                        + data.schedulingVOList.get(i).endTime);
            }
            mLLTime.addView(viewById);
        }
    }

}
