/*
 * Runs the same keyword doctor search without removing friends and builds a sectioned preview.
 * Help-hospital doctors (type 9), own-hospital doctors (type 7) and work rooms are each capped at
 * three entries. A group with more than three entries gets a "see more" footer from
 * makeMyFootLabContact, with item types 55, 54 and 52 for the three groups. Items reach the
 * returned list from onNext, so they are present on return only if the request emits during
 * subscribe.
 */
package com.netease.nim.uikit.contact.core.provider;

import android.util.Log;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.util.ContactHelper;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.SearchDoctorForMyOrHelpBean;
import com.gartaro.mingjiaonline_doctor.http.db.SearchDotoctorBean;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class SearchMyHospitalFriendProvider {
    /**
     * Static and reassigned on every provide call before initData reads it.
     */
    private static APIService service;

    public static final List<AbsContactItem> provide(String token, String currentpage, String tid, String pagecount, String keyCode) {
        List<AbsContactItem> items = new ArrayList<>();
        service = RetrofitManager.getInstance().getService();
        initData(token, currentpage, tid, pagecount, keyCode, items);
        LogUtil.i("CONTACT", "contact provide data size =" + items.size());
        return items;
    }

    private static void initData(String token, String currentpage, String tid, String pagecount, String keyCode, final List<AbsContactItem> items) {
        service.getCommonSearchDoctor(token, currentpage, tid, pagecount, keyCode).map(new HttpResultFunc<SearchDotoctorBean>()).subscribe(new Subscriber<SearchDotoctorBean>() {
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
            public void onNext(SearchDotoctorBean myHpspitalBeans) {
                Log.e("myHpspitalBeans", "11111" + "----" + "myHpspitalBeans=" + (myHpspitalBeans.getHelpHospital() == null ? 0 : myHpspitalBeans.getHelpHospital().size()));
                List<SearchDoctorForMyOrHelpBean> HelpHospital = myHpspitalBeans.getHelpHospital();
                List<SearchDoctorForMyOrHelpBean> MyHospital = myHpspitalBeans.getMyHospital();
                // A raw list; its elements are cast to AbsContactItem when added, so any other
                // element type throws ClassCastException.
                List workRoom = myHpspitalBeans.getWorkRoom();
                // 每组最多显示 3 条，超出时追加“查看更多”项
                if (HelpHospital != null && HelpHospital.size() > 0) {
                    // With five doctors the group shows the first three plus the footer; with
                    // exactly three it shows all three and no footer.
                    if (HelpHospital.size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            items.add(new ContactItem(ContactHelper.makeAllHospitalContact(HelpHospital.get(i)), 9));
                        }
                        // Reads the label through DemoCache's context, which must already be set
                        // when the response arrives.
                        String stringDoctor = DemoCache.getContext().getResources().getString(R.string.see_more_doctors);
                        items.add(new ContactItem(ContactHelper.makeMyFootLabContact(stringDoctor, 1), 55));

                    } else {
                        for (int i = 0; i < HelpHospital.size(); i++) {
                            items.add(new ContactItem(ContactHelper.makeAllHospitalContact(HelpHospital.get(i)), 9));
                        }
                    }
                }
                if (MyHospital != null && MyHospital.size() > 0) {
                    // Same cap for own-hospital doctors, with footer type 54 in place of 55.
                    if (MyHospital.size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            items.add(new ContactItem(ContactHelper.makeAllHospitalContact(MyHospital.get(i)), 7));
                        }
                        String stringDoctor = DemoCache.getContext().getResources().getString(R.string.see_more_doctors);
                        items.add(new ContactItem(ContactHelper.makeMyFootLabContact(stringDoctor, 1), 54));
                    } else {
                        for (int i = 0; i < MyHospital.size(); i++) {
                            items.add(new ContactItem(ContactHelper.makeAllHospitalContact(MyHospital.get(i)), 7));
                        }
                    }
                }


                if (workRoom != null && workRoom.size() > 0) {
                    // Work rooms reuse the cap, but their entries are added as they are, and the
                    // footer uses the expert-group label with type 52.
                    if (workRoom.size() > 3) {
                        for (int i = 0; i < 3; i++) {
                            items.add((AbsContactItem) workRoom.get(i));
                        }
                        String stringDoctor = DemoCache.getContext().getResources().getString(R.string.see_more_expert_group);
                        items.add(new ContactItem(ContactHelper.makeMyFootLabContact(stringDoctor, 1), 52));
                    } else {
                        for (int i = 0; i < workRoom.size(); i++) {
                            items.add((AbsContactItem) workRoom.get(i));
                        }
                    }
                }

            }
        });
    }
}
