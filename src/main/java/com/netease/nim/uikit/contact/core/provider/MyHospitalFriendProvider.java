/*
 * Requests one page of hospital doctors through the Retrofit service and wraps each one as a
 * ContactItem of type 1. provide returns the list it handed to the subscriber, and onNext appends
 * to that list. The list therefore already holds results when provide returns only if the
 * observable emits during subscribe. A failed request is only logged, so the list stays empty.
 */
package com.netease.nim.uikit.contact.core.provider;

import android.util.Log;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.util.ContactHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.MyHpspitalDoctorBean;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class MyHospitalFriendProvider {
    /**
     * Static and reassigned on every provide call before initData reads it, so all callers share
     * it.
     */
    private static APIService service;

    public static final List<AbsContactItem> provide(String token, String currentpage, String tid, String pagecount) {
        List<AbsContactItem> items = new ArrayList<>();
        service = RetrofitManager.getInstance().getService();
        initData(token, currentpage, tid, pagecount, items);
        // The logged size counts only items added before subscribe returned.
        LogUtil.i("CONTACT", "contact provide data size =" + items.size());
        return items;
    }

    private static void initData(String token, String currentpage, String tid, String pagecount, final List<AbsContactItem> items) {
        service.getDoctorHospitalList(token, currentpage, tid, pagecount).map(new HttpResultFunc<List<MyHpspitalDoctorBean>>()).subscribe(new Subscriber<List<MyHpspitalDoctorBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("myHpspitalBeans", "error" + e.getMessage());
            }

            @Override
            public void onNext(List<MyHpspitalDoctorBean> myHpspitalBeans) {
                Log.e("myHpspitalBeans", "11111" + "----" + "myHpspitalBeans=" + myHpspitalBeans.size());

                for (int i = 0; i < myHpspitalBeans.size(); i++) {
                    // Each doctor keeps its response order and gets item type 1.
                    items.add(new ContactItem(ContactHelper.makeMyHospitalContact(myHpspitalBeans.get(i)), 1));
                }
            }
        });
    }
}
