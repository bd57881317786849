/*
 * Fetches the current doctor's like count, stores it as a string in MyApplication.dianZan, and
 * broadcasts "refresh_dianzan_info" so listeners can redraw. State is held in static fields.
 * getInstance must run before updateDianZan, because the service is only created there and
 * getuserDianZan uses it.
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

import rx.Subscriber;

/**
 * Description: 从网络更新医生赞数
 */

public class UpDataDianZan {
    private static UpDataDianZan upDateDianZan;
    private static APIService service;
    /**
     * Set on each updateDianZan call and used later, from the response callback, for the broadcast
     * and toasts.
     */
    private static Application app;

    private UpDataDianZan() {
    }

    /**
     * 刷新医生赞数
     */
    public static void updateDianZan(Application application) {
        app = application;
        getuserDianZan();

    }

    /**
     * The instance and service are created on the first call only; later calls return the same
     * instance without touching the service.
     */
    public static UpDataDianZan getInstance() {
        if (upDateDianZan == null) {
            upDateDianZan = new UpDataDianZan();
            service = RetrofitManager.getInstance().getService();
        }
        return upDateDianZan;
    }

    private static void getuserDianZan() {
        // Network errors are ignored silently, so the stored count keeps its previous value.
        service.getDoctorDianZan(MyApplication.getInstance().accountID).compose(RxSchedulersHelper.<ResponseBase>applySchedulersImmediately()).subscribe(new Subscriber<ResponseBase>() {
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
                        // This endpoint treats code 200 as success.
                        if (responseBase.getCode() == 200) {
                            // The data must be a Double; the fraction is dropped, so 12.0 is
                            // stored as "12". Any other type throws, and the catch below handles
                            // it.
                            int dianZan = (int) (double) responseBase.getData();
                            MyApplication.getInstance().dianZan = String.valueOf(dianZan);
                            Intent intent = new Intent("refresh_dianzan_info");
                            app.sendBroadcast(intent);
                        } else {
                            String errorMsg = responseBase.getMsg();
                            if (!TextUtils.isEmpty(errorMsg)) {
                                if (app != null) {
                                    // Non-empty server messages are shown with a "网络异常" prefix; an
                                    // empty message shows nothing.
                                    CommonUtils.showToast(app, "网络异常" + errorMsg);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions from parsing the response are only printed, so no broadcast
                        // is sent and the old count stays.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
