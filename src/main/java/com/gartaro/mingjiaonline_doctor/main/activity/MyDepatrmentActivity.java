/*
 * Lists the sub-departments of one hospital under a department picked on the previous screen,
 * fetched from the server for the signed-in doctor, and lets the doctor open one of them. onCreate
 * runs initView first, which reads the intent extras, sets the labels through changeUI and gets
 * the API service, then initData, which sends the request with those fields. Results go into the
 * shared beanList, which the adapter and the row click handler both read. Tapping a row opens
 * MyHospitalContactActivity for a result, and an OK result closes this screen as well, passing OK
 * upward when the extra "top" is "0".
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyDepatrmentActivity extends Activity implements View.OnClickListener {
    /**
     * Parent department id taken from the "pid" extra and sent as the pid filter of the request.
     */
    public String pid = "";
    private String doctorid = "";
    /**
     * Never assigned in this class, so the request always sends it as an empty string.
     */
    public String departmentid = "";
    public String hospitalid = "";
    private MyHospitalAdapter adapter;
    private ListView classify_list;
    private TextView item_name_tv;
    private LinearLayout search_linear;
    private TextView title_tv;
    private TextView my_contact_tv;
    private TextView my_hospital_tv;
    private APIService service;
    public List<MyHpspitalBean> beanList;
    /**
     * Request code 7 for the child screen, checked again in onActivityResult.
     */
    private int BACK_RESULT = 7;
    public String name;
    public String from;
    private String hospitalName;
    public String type;
    private HorizontalScrollView middle_hz;
    /**
     * Language code from LocalManageUtil: 1 selects getName for row labels, and any other value
     * prefers getName_en.
     */
    private int setLanguageLocaleStr;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydepatrmentl);
        CommonUtils.setLightStatusIcon(this);
        initView();
        // Must follow initView, which fills doctorid, hospitalid and pid and creates service.
        initData(doctorid, hospitalid, pid, departmentid);
    }

    public static final void start(Context mcontext) {
        Intent intent = new Intent();
        intent.setClass(mcontext, MyHopitalActivity.class);
        mcontext.startActivity(intent);
    }
    /*
    获取数据
     */

    private void initData(String doctorId, String hospitalid, String pid, String departmentId) {
        // The request runs on the io scheduler, HttpResultFunc turns the wrapped response into the
        // list, and results are delivered on the main thread so onNext can update the adapter and
        // views.
        service.getDoctorHospital(doctorId, hospitalid, pid, departmentId)
                .map(new HttpResultFunc<List<MyHpspitalBean>>())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<List<MyHpspitalBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // Failures go to HttpExceptionUtil with a reconnect callback; sure does
                        // nothing here, and cancel shows the exception message as a toast only
                        // when it is not empty.
                        HttpExceptionUtil.retrofitException(e, MyDepatrmentActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                String msg = e.getMessage();
                                if (!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(MyDepatrmentActivity.this, msg, Toast.LENGTH_SHORT).show();
                                }
                            }

                        });
                    }

                    @Override
                    public void onNext(List<MyHpspitalBean> beans) {
                        // An empty result leaves beanList and the adapter unchanged, so the list
                        // keeps whatever it held before.
                        if (beans.size() > 0) {
                            // The field is replaced by reference, so the item click handler reads
                            // the same list the adapter shows.
                            beanList = beans;
                            adapter.refreshData(beanList);
                            loadView();
                        }
                    }

                    @Override
                    public void onStart() {

                    }
                });

    }

    /**
     * Shows the list when beanList has items and hides it otherwise; here it is only called after
     * a non-empty result, so it always shows it.
     */
    public void loadView() {
        if (beanList.size() > 0) {
            classify_list.setVisibility(View.VISIBLE);
        } else {
            classify_list.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // Kept in a field because changeUI reads "type" and "hospitalName" from it later.
        intent = getIntent();
        middle_hz = (HorizontalScrollView) findViewById(R.id.middle_hz);
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(MyDepatrmentActivity.this);
        from = intent.getStringExtra("from");
        pid = intent.getStringExtra("pid");
        name = intent.getStringExtra("name");
        hospitalid = intent.getStringExtra("hospitalid");
        item_name_tv = (TextView) findViewById(R.id.item_name_tv);
        search_linear = findViewById(R.id.search_linear);
        title_tv = findViewById(R.id.title_tv);
        my_contact_tv = findViewById(R.id.my_contact_tv);
        my_hospital_tv = findViewById(R.id.my_hospital_tv);
        classify_list = findViewById(R.id.classify_list);
        doctorid = MyApplication.getInstance().accountID;
        // Runs after "from" and the label views are set, since it reads the first and writes the
        // second.
        changeUI();
        service = RetrofitManager.getInstance().getService();
        title_tv.setText(name);
        item_name_tv.setText(name);
        my_contact_tv.setOnClickListener(this);
        search_linear.setOnClickListener(this);
        my_hospital_tv.setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
        // An empty list gives the adapter valid data before the request returns.
        beanList = new ArrayList<>();
        adapter = new MyHospitalAdapter(this, beanList);
        classify_list.setAdapter(adapter);
        classify_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("pid", "pid=" + beanList.get(position).getPid() + " \ndepartmentid=" + beanList.get(position).getDepartmentid());
                Intent intent = new Intent(MyDepatrmentActivity.this, MyHospitalContactActivity.class);
                // The row's own pid and departmentid go to the next screen, together with this
                // screen's name as firstName and the row's name as secondName.
                intent.putExtra("pid", beanList.get(position).getPid());
                intent.putExtra("departmentid", beanList.get(position).getDepartmentid());
                intent.putExtra("hospitalid", hospitalid);
                intent.putExtra("firstName", name);
                intent.putExtra("from", from);

                // Label choice: with code 1 the Chinese-side getName is used; otherwise
                // getName_en, falling back to getName when it is empty, e.g. name_en "" and name
                // "A" gives "A".
                String secondstring = "";
                if (setLanguageLocaleStr == 1) {
                    secondstring = beanList.get(position).getName();
                } else {
                    secondstring = beanList.get(position).getName_en();
                    if (TextUtils.isEmpty(secondstring)) {
                        secondstring = beanList.get(position).getName();
                    }
                }

                intent.putExtra("secondName", secondstring);
                // hospitalName and type are passed on only for from "1", the only case in which
                // changeUI reads them.
                if (from.equals("1")) {
                    intent.putExtra("hospitalName", hospitalName);
                    intent.putExtra("type", type);
                }
                startActivityForResult(intent, BACK_RESULT);
            }
        });
        // Posting defers the scroll until after layout, when the scroll view knows its width, so
        // the right end of the bar is in view.
        middle_hz.post(new Runnable() {
            @Override
            public void run() {
                middle_hz.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }

    /**
     * From "0" uses fixed strings; from "1" labels my_contact_tv by type ("0" primary, "1"
     * superior, any other value keeps the layout text) and shows the hospital name; an empty or
     * unknown from keeps the layout text.
     */
    public void changeUI() {
        if (!TextUtils.isEmpty(from)) {
            if (from.equals("0")) {
                my_hospital_tv.setText(R.string.my_hospital);
                my_contact_tv.setText(R.string.contacts);
            } else if (from.equals("1")) {
                type = intent.getStringExtra("type");
                if (type.equals("0")) {
                    my_contact_tv.setText(R.string.primary_hospital);
                } else if (type.equals("1")) {
                    my_contact_tv.setText(R.string.superior_hospital);
                }
                hospitalName = intent.getStringExtra("hospitalName");
                my_hospital_tv.setText(hospitalName);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child, for example one closed with back, leaves this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == BACK_RESULT) {
            // With "top" equal to "0" this screen also reports OK, so a caller that finishes on OK
            // closes too; otherwise only this screen finishes.
            if (data.getStringExtra("top").equals("0")) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_linear:
                // Search mode 5 for from "1" and 4 for from "0"; any other value does nothing.
                if (from.equals("1")) {
                    SearchAllActivity.start(this, 5);
                } else if (from.equals("0")) {
                    SearchAllActivity.start(this, 4);
                }
                break;
            case R.id.my_contact_tv:
                // OK is set before going back, so a caller such as MyHopitalActivity, which
                // finishes on an OK result, closes as well.
                setResult(RESULT_OK);
                onBackPressed();
                break;
            case R.id.back_img:
                onBackPressed();
                break;
            // Goes back without a result, returning only one level.
            case R.id.my_hospital_tv:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        // The base context gets the language from LocalManageUtil and is then wrapped by ViewPump,
        // so both resources and inflated views use that setting.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocalManageUtil.setLocal(context)));
    }
}
