/*
 * Fetches the current doctor's account balance, stores it as a string in MyApplication.balance,
 * and broadcasts "refresh_balance_info". The service, instance and Application are static.
 * getInstance must be called before updateMoney, since only getInstance creates the service that
 * getuserBalance uses.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;

import java.util.Map;

import rx.Subscriber;

/**
 * Description: 从网络更新医生余额
 */

public class UpDateMoney {
    private static UpDateMoney upDateMoney;
    private static APIService service;
    private static Application app;

    private UpDateMoney() {
    }

    /**
     * 刷新医生余额
     */
    public static void updateMoney(Application application) {
        // Stored statically so the response callback can send the broadcast and show toasts
        // through this Application.
        app = application;
        getuserBalance();

    }

    public static UpDateMoney getInstance() {
        if (upDateMoney == null) {
            upDateMoney = new UpDateMoney();
            // Runs only on the first call, so the service is created once and then reused.
            service = RetrofitManager.getInstance().getService();
        }
        return upDateMoney;
    }

    private static void getuserBalance() {
        // Failures are swallowed, so the previous balance string remains in MyApplication.
        service.getDoctorAccount(MyApplication.getInstance().accountID).compose(RxSchedulersHelper.<ResponseBase>applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(ResponseBase responseBase) {
                if (responseBase != null) {
                    try {
                        // This endpoint treats code 0 as success, unlike the like-count request,
                        // which expects 200.
                        if (responseBase.getCode() == 0) {
                            Object data = responseBase.getData();
                            Map map = (Map) data;
                            // The data must be a map whose "balance" value is a Double. A missing
                            // key or another type throws, and the catch below absorbs it.
                            // String.valueOf keeps the decimal form, so 100 becomes "100.0".
                            double balance = (double) map.get("balance");
                            MyApplication.getInstance().balance = String.valueOf(balance);
                            Intent intent = new Intent("refresh_balance_info");
                            app.sendBroadcast(intent);
                        } else {
                            String errorMsg = responseBase.getMsg();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                if (app != null) {
                                    // The server message is toasted as is, without a prefix, and
                                    // only when it is non-empty.
                                    CommonUtils.showToast(app, errorMsg);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions are only printed, so nothing is broadcast and the old balance
                        // stays.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
