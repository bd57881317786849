/*
 * Lets the user pick a hospital from a server list and passes the choice back through a static
 * field on NewConsultationActivityForFuYou. findViewById runs first: it loads the current account
 * from the local database and wires up the list, adapter and empty-state view. processLogic then
 * calls getHospital, whose request uses that account's hospital id. Tapping a row stores the bean
 * and closes the screen, so the caller reads the selection once it is back in the foreground. A
 * null or empty response shows the placeholder view instead of rows.
 */
package com.gartaro.mingjiaonline_doctor.remoteconsultation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aries.ui.view.title.TitleBarView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.UpAndDownHospitalBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FuYouHospitalActivity extends BaseActivity {

    private RecyclerView hospital_list;
    private FuYouHospitalAdapter adapter;
    private TitleBarView titleBar;
    private View emptyView;
    private AccountInfo user;
    private int selectHospitalId;

    /**
     * Starts the screen with no extras. The picked hospital comes back through the static
     * selection field, not through an activity result.
     */
    public static void goTo(Context mContext) {
        Intent intent = new Intent(mContext, FuYouHospitalActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_fu_you_hospital);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findViewById() {
        // The account is looked up by the application's userName. getHospital later reads
        // user.getHospitalid(), so this lookup must succeed before processLogic runs.
        String accountId = MyApplication.getInstance().userName;
        user = AccountInfoDbHelper.getInstance().getAccountInfo(accountId, mContext);
        setTitleBar();
        hospital_list = (RecyclerView) findViewById(R.id.hospital_list);
        hospital_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FuYouHospitalAdapter();
        hospital_list.setAdapter(adapter);
        // Inflated once with no parent. It is attached to the adapter only when the response has
        // no hospitals.
        emptyView = LayoutInflater.from(mContext).inflate(R.layout.zanwuhuanzhe_item, null);
        // The placeholder text is set here, not taken from the shared layout, so this screen shows
        // its own message.
        TextView zanwuwhat=emptyView.findViewById(R.id.zanwuwhat);
        zanwuwhat.setText("暂无数据");
        // The listener's adapter parameter hides the field of the same name. The tapped item is
        // cast to the bean and written to a static field that the consultation screen reads after
        // this screen finishes.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 设置选中的医院
                NewConsultationActivityForFuYou.selectHospitalId = (UpAndDownHospitalBean) adapter.getData()
                        .get(position);
                finish();
            }
        });
    }

    protected void setTitleBar() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        if (titleBar == null) {
            return;
        }
        // The fixed text set at the end of this method is applied last, so that is the title the
        // bar shows.
        titleBar.setTitleMainText(this.getTitle());
        // The left text calls onBackPressed, so it behaves the same as the system back key.
        titleBar.setOnLeftTextClickListener(view -> onBackPressed());
        titleBar.setDividerVisible(true);
        titleBar.setTitleMainText("选择医院");
    }

    @Override
    protected void processLogic() {
        getHospital();
    }


    /**
     * The request runs on the io scheduler. HttpResultFunc unwraps the response into the hospital
     * list, and all callbacks run on the main thread so they can touch the adapter.
     */
    private void getHospital() {
        showWeiXinLoading();
        RetrofitManager.getInstance().getService()
                .getUpAndDownHospital(MyApplication.getInstance().accountID,user.getHospitalid())
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<List<UpAndDownHospitalBean>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<UpAndDownHospitalBean>>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        // Only a non-empty error message becomes a toast. An error with no message
                        // just closes the loading view.
                        String msg = e.getMessage();
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(List<UpAndDownHospitalBean> upAndDownHospitalBeans) {
                        // The loading view is dismissed here as well as in onCompleted, so it
                        // disappears as soon as data arrives.
                        dissWeiXinLoading();
                        if (upAndDownHospitalBeans == null || upAndDownHospitalBeans.size() <= 0) {
                            adapter.setEmptyView(emptyView);
                        } else {
                            if (upAndDownHospitalBeans == null || upAndDownHospitalBeans.size() <= 0) {
                                adapter.setEmptyView(emptyView);
                            } else {
                                adapter.setNewData(upAndDownHospitalBeans);
                            }
                        }
                    }
                });
    }
}
