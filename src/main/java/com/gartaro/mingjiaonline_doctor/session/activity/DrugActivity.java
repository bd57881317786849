/*
 * Shows a drug order screen in one of two modes, chosen by the launching intent. With an order id
 * it fetches the order from the server and lists its drugs. Otherwise it renders patient, store
 * and drug details from a WenZhenAttachment passed in the intent. onCreate reads both extras and
 * wires the views and DrugAdapter, onResume picks the mode each time the screen comes forward, and
 * onPause cancels a pending order request so the next onResume can start a fresh one.
 * loadOrderData signs the request with a timestamp, a nonce and a checksum before calling the
 * service.
 */
package com.gartaro.mingjiaonline_doctor.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ca_sign.CustomRetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.HMACSHA1;
import com.gartaro.mingjiaonline_doctor.session.DrugAdapter;
import com.gartaro.mingjiaonline_doctor.session.OrderDrugBean;
import com.gartaro.mingjiaonline_doctor.session.extension.WenZhenAttachment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DrugActivity extends AppCompatActivity {

    /**
     * Order id extra. When it is non-empty it selects the server mode in onResume and is passed to
     * getByOrderId.
     */
    private String id;
    /**
     * Read only when id is empty, with no null check, so a launch without an id must carry this
     * extra.
     */
    private WenZhenAttachment drugAttachment;
    private DrugAdapter drugAdapter;
    private TextView tvBaseInfo;
    private ConstraintLayout clOrderInfo;
    private TextView tvStoreName;
    private TextView tvOrderStyle;
    private ConstraintLayout clDrugList;
    private RecyclerView rvDrug;
    private TextView tvTitle;
    private ConstraintLayout clUser;
    private TextView tvDesc;
    /**
     * Kept so onPause can cancel the in-flight order request.
     */
    private Subscription orderSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drug);
        ImmersionBar.with(this).statusBarColor(R.color.white).fitsSystemWindows(true).init();

        // Each goIntent overload puts only one of these extras, so a launch through them sets
        // either id or drugAttachment, not both.
        id = getIntent().getStringExtra("id");
        drugAttachment = (WenZhenAttachment) getIntent().getSerializableExtra("drugAttachment");
        drugAdapter = new DrugAdapter();
        tvBaseInfo = findViewById(R.id.tvBaseInfo);
        clOrderInfo = findViewById(R.id.clOrderInfo);
        tvStoreName = findViewById(R.id.tvStoreName);
        tvDesc = findViewById(R.id.tvDesc);
        clUser = findViewById(R.id.clUser);
        tvOrderStyle = findViewById(R.id.tvOrderStyle);
        clDrugList = findViewById(R.id.clDrugList);
        rvDrug = findViewById(R.id.rvDrug);
        tvTitle = findViewById(R.id.tvTitle);
        rvDrug.setLayoutManager(new LinearLayoutManager(this));
        rvDrug.setAdapter(drugAdapter);


        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Opens the server-backed mode; onResume will fetch this order.
     */
    public static void goIntent(Context context, String id) {
        Intent intent = new Intent(context, DrugActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Opens the local mode. The attachment travels as a Serializable extra, so WenZhenAttachment
     * and its drug list must be serializable.
     */
    public static void goIntent(Context context, WenZhenAttachment  drugAttachment) {
        Intent intent = new Intent(context, DrugActivity.class);
        intent.putExtra("drugAttachment", drugAttachment);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so both branches rebuild their part of the view
        // instead of relying on state from onCreate.
        if (!TextUtils.isEmpty(id)) {
            // Clearing first matters because onNext appends with addData. Without it, every resume
            // would add the same drugs again.
            drugAdapter.getData().clear();
            drugAdapter.notifyDataSetChanged();
            loadOrderData();
        } else {
            // An absent or empty drug list hides the whole drug section instead of showing an
            // empty list.
            if (drugAttachment.getDrugList() == null || drugAttachment.getDrugList().size() == 0) {
                clDrugList.setVisibility(View.GONE);
            } else {
                clDrugList.setVisibility(View.VISIBLE);
                drugAdapter.setNewData(drugAttachment.getDrugList());
            }

            // The patient block is hidden only when both name and appeal are empty. Otherwise each
            // of its two rows is shown or hidden on its own.
            if (TextUtils.isEmpty(drugAttachment.getAppeal()) && TextUtils.isEmpty(drugAttachment.getPatientName())) {
                clUser.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(drugAttachment.getPatientName())) {
                    findViewById(R.id.llBaseInfo).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.llBaseInfo).setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(drugAttachment.getAppeal())) {
                    findViewById(R.id.llDesc).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.llDesc).setVisibility(View.VISIBLE);
                }

                clUser.setVisibility(View.VISIBLE);
                // Joins name, sex and age with single spaces. A missing sex leaves both spaces, so
                // name N with empty sex and age 30 gives "N  30岁".
                tvBaseInfo.setText(drugAttachment.getPatientName()+ " " + (TextUtils.isEmpty(drugAttachment.getPatientSex()) ? "" : drugAttachment.getPatientSex()) + " " +(!TextUtils.isEmpty(drugAttachment.getPatientAge()) ? drugAttachment.getPatientAge() + "岁" : ""));
                tvDesc.setText(drugAttachment.getAppeal());
            }

            if (TextUtils.isEmpty(drugAttachment.getStoreName())) {
                clOrderInfo.setVisibility(View.GONE);
            } else {
                clOrderInfo.setVisibility(View.VISIBLE);
                tvStoreName.setText(drugAttachment.getStoreName());
                // Scene values outside 0 to 3 match no case and leave tvOrderStyle with whatever
                // text it already had.
                switch (drugAttachment.getScene()) {
                    case 0:
                        // 0.线上咨询
                        tvOrderStyle.setText("线上咨询");
                        break;
                    case 1:
                        // 1.线下扫码
                        tvOrderStyle.setText("线下扫码");
                        break;
                    case 2:
                        // 2.云药商城
                        tvOrderStyle.setText("云药商城");
                        break;
                    case 3:
                        // 3.院内开方
                        tvOrderStyle.setText("院内开方");
                        break;
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume loads the order again, so a pending request is dropped here.
        if (orderSubscription != null && !orderSubscription.isUnsubscribed()) {
            orderSubscription.unsubscribe();
        }
    }

    private void loadOrderData() {
        // Math.random() lies in [0,1), so the expression lies in [3,30) and the cast gives a nonce
        // from 3 to 29.
        int nonce = (int) (3 * (Math.random() * 9 + 1));
        // Request time in whole seconds since the epoch.
        long curTime = System.currentTimeMillis() / 1000;
        List<String> list = new ArrayList<>();
        list.add("YOUR_APP_KEY");
        list.add(String.valueOf(nonce));
        list.add(String.valueOf(curTime));
        list.add(String.valueOf(id));
        // The four values are sorted as strings, not numbers, and joined without separators, so
        // "12" sorts before "9". The signed text depends on this order.
        Collections.sort(list);
        String toMD5Str = "";
        for (String s : list) {
            toMD5Str = toMD5Str + s;
        }
        // The joined text is signed with the app secret through HMACSHA1.ToHMacsha1. The result
        // goes as CheckSum in the map passed to getByOrderId, next to the plain key, nonce and
        // time.
        String checkSum = HMACSHA1.ToHMacsha1(toMD5Str, "YOUR_APP_SECRET");
        Map<String, String> map = new HashMap<>();
        map.put("AppKey", "YOUR_APP_KEY");
        map.put("Nonce", String.valueOf(nonce));
        map.put("CurTime", String.valueOf(curTime));
        map.put("CheckSum", checkSum);


        // The request runs on an io thread and callbacks run on the main thread, which the view
        // updates in onNext need. The Subscription is kept so onPause can cancel it.
        orderSubscription = CustomRetrofitManager.getInstance()
                .getService()
                .getByOrderId(map, String.valueOf(id))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBase<OrderDrugBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Errors go to HttpExceptionUtil with empty sure and cancel callbacks, so
                        // nothing further happens on this screen after either choice.
                        HttpExceptionUtil.retrofitException(e, DrugActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBase<OrderDrugBean> orderDrugBeanResponseBase) {
                        try {
                            clDrugList.setVisibility(View.VISIBLE);
                            // Appends instead of replacing, relying on onResume having cleared the
                            // list. A response with null data throws here and is only printed,
                            // which leaves the section visible with an unchanged title.
                            drugAdapter.addData(orderDrugBeanResponseBase.getData().getDrugList());
                            if (drugAdapter.getData() == null || drugAdapter.getData().size() == 0) {
                                tvTitle.setText("药品信息");
                            } else {
                                // The title carries the count; for example, three drugs give
                                // 药品信息(3种).
                                tvTitle.setText("药品信息(" + drugAdapter.getData().size() + "种)");
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }
}
