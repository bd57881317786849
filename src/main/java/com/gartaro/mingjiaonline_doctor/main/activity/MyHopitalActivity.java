/*
 * Lists the departments of one hospital and opens the next level when one is tapped. For from "0"
 * the hospital id comes from application state, and for from "1" the hospital id, name and type
 * come from the intent extras that start() puts in. initView reads those values, sets the labels
 * and gets the API service, and initData then loads the list into the shared beanList used by the
 * adapter and the click handler. A tapped department opens MyDepatrmentActivity for a result, and
 * an OK result closes this screen too. The request's Subscription is kept so onDestroy can release
 * it.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.MyHpspitalBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.MyHospitalAdapter;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyHopitalActivity extends Activity implements View.OnClickListener {

    /**
     * pid and departmentid are never changed here, so the request sends them as empty strings.
     */
    private String doctorid, pid = "", departmentid = "";
    public String from;
    private String hospitalName;
    private APIService service;
    private HorizontalScrollView middle_hz;
    private MyHospitalAdapter adapter;
    public ListView classify_list;
    private LinearLayout search_linear;
    private TextView title_tv;
    private TextView my_hospital_tv;
    private TextView my_contact_tv;
    private Intent intent;
    /**
     * Request code 7 for MyDepatrmentActivity, checked again in onActivityResult.
     */
    private int BACK_RESULT = 7;
    public String type;

    /**
     * Set by changeUI depending on from; stays "" when from is empty or unknown.
     */
    private String hospitalid = "";
    private List<MyHpspitalBean> beanList;
    private int setLanguageLocaleStr;
    /**
     * Held so onDestroy can cancel the request if it is still running.
     */
    private Subscription subscription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhospital);
        CommonUtils.setLightStatusIcon(this);
        initView();
        // Must follow initView, which fills doctorid and hospitalid and creates service.
        initData(doctorid, hospitalid, pid, departmentid);

    }

    public static final void start(Context mcontext, String from, String type, String hospitalid, String hospitalName) {
        Intent intent = new Intent();
        intent.setClass(mcontext, MyHopitalActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("hospitalName", hospitalName);
        intent.putExtra("hospitalid", hospitalid);
        intent.putExtra("type", type);
        mcontext.startActivity(intent);
    }
    /*
    获取数据
     */

    private void initData(
            String doctorId,
            String hospitalId,
            String pid, String departmentId) {
        // Runs on the io scheduler, unwraps the response with HttpResultFunc and delivers on the
        // main thread so the adapter can be updated.
        subscription = service.getDoctorHospital(doctorId, hospitalId, pid, departmentId).map(new HttpResultFunc<List<MyHpspitalBean>>())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<List<MyHpspitalBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // The sure callback does nothing; cancel shows the exception message as a
                        // toast only when it is not empty.
                        HttpExceptionUtil.retrofitException(e, MyHopitalActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                String msg = e.getMessage();
                                if (!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(MyHopitalActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            }

                        });
                    }

                    @Override
                    public void onNext(List<MyHpspitalBean> beans) {
                        // An empty result leaves the previous list in place; a non-empty one
                        // replaces beanList and refreshes the adapter with it.
                        if (beans.size() > 0) {
                            beanList = beans;
                            adapter.refreshData(beanList);
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });

    }


    public void changeUI() {
        if (!TextUtils.isEmpty(from)) {
            if (from.equals("0")) {
                my_contact_tv.setText(R.string.contacts);
                title_tv.setText(R.string.my_hospital);
                my_hospital_tv.setText(R.string.my_hospital);
                // For the doctor's own hospital the id comes from application state, not from the
                // intent.
                hospitalid = MyApplication.getInstance().hospitalId;
            } else if (from.equals("1")) {
                // type is read only for from "0" or "1" paths; here "0" labels the primary
                // hospital and "1" the superior one, and any other value keeps the layout text.
                type = intent.getStringExtra("type");
                if (type.equals("0")) {
                    my_contact_tv.setText(R.string.primary_hospital);
                } else if (type.equals("1")) {
                    my_contact_tv.setText(R.string.superior_hospital);
                }
                hospitalName = intent.getStringExtra("hospitalName");
                hospitalid = intent.getStringExtra("hospitalid");
                title_tv.setText(hospitalName);
                my_hospital_tv.setText(hospitalName);
            }
        }
    }

    private void initView() {
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(MyHopitalActivity.this);
        intent = getIntent();
        middle_hz = (HorizontalScrollView) findViewById(R.id.middle_hz);
        from = intent.getStringExtra("from");
        title_tv = findViewById(R.id.title_tv);
        my_hospital_tv = findViewById(R.id.my_hospital_tv);
        my_contact_tv = findViewById(R.id.my_contact_tv);
        search_linear = findViewById(R.id.search_linear);
        classify_list = findViewById(R.id.classify_list);
        doctorid = MyApplication.getInstance().accountID;
        changeUI();
        service = RetrofitManager.getInstance().getService();
        findViewById(R.id.back_img).setOnClickListener(this);
        search_linear.setOnClickListener(this);
        my_contact_tv.setOnClickListener(this);
        beanList = new ArrayList<>();
        adapter = new MyHospitalAdapter(this, beanList);
        classify_list.setAdapter(adapter);
        classify_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyHopitalActivity.this, MyDepatrmentActivity.class);
                // The tapped department's departmentid becomes the pid of the next screen, which
                // uses it as the parent filter of its own request.
                intent.putExtra("pid", beanList.get(position).getDepartmentid());


                // With code 1 getName is used; otherwise getName_en, falling back to getName when
                // it is empty, e.g. name_en "" and name "B" gives "B".
                String secondstring = "";
                if (setLanguageLocaleStr == 1) {
                    secondstring = beanList.get(position).getName();
                } else {
                    secondstring = beanList.get(position).getName_en();
                    if (TextUtils.isEmpty(secondstring)) {
                        secondstring = beanList.get(position).getName();
                    }
                }
                    intent.putExtra("name",secondstring);
                intent.putExtra("hospitalid", hospitalid);
                intent.putExtra("from", from);
                // hospitalName and type go along only for from "1", matching what the next
                // screen's changeUI reads.
                if (from.equals("1")) {
                    intent.putExtra("hospitalName", hospitalName);
                    intent.putExtra("type", type);
                }
                startActivityForResult(intent, BACK_RESULT);
            }
        });
        // Deferred until after layout so fullScroll sees the measured width and the right end of
        // the bar is shown.
        middle_hz.post(new Runnable() {
            @Override
            public void run() {
                middle_hz.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child leaves this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == BACK_RESULT) {
            // Any OK from the child finishes this screen as well, so one OK from a deeper screen
            // closes the whole chain back to the screen before this one.
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Search mode 5 for from "1" and 4 for from "0"; any other value does nothing.
            case R.id.search_linear:
                if (from.equals("1")) {
                    SearchAllActivity.start(this, 5);
                } else if (from.equals("0")) {
                    SearchAllActivity.start(this, 4);
                }
                break;
            // Back and the contact label both go back without a result.
            case R.id.back_img:
            case R.id.my_contact_tv:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the request only if it is still active, so a late response is not delivered
        // after the screen is gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Applies the language from LocalManageUtil, then wraps the context with ViewPump for view
        // inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocalManageUtil.setLocal(context)));
    }
}
