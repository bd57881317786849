/*
 * Runs a keyword doctor search, removes doctors who are already the user's friends, and returns
 * contact items for help-hospital doctors (type 9) followed by own-hospital doctors (type 7). As
 * with the other providers, results are appended to the returned list from onNext. That list is
 * complete on return only if the request emits during subscribe, and errors are only logged.
 */
package com.netease.nim.uikit.contact.core.provider;

import android.util.Log;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.util.ContactHelper;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.SearchDoctorForMyOrHelpBean;
import com.gartaro.mingjiaonline_doctor.http.db.SearchDotoctorBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;

public class SearchMemberFriendProvider {
    /**
     * Static and replaced on every provide call before initData uses it.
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
                // Only the help-hospital count is logged; the own-hospital list is not counted
                // here.
                Log.e("myHpspitalBeans", "11111" + "----" + "myHpspitalBeans=" + (myHpspitalBeans.getHelpHospital() == null ? 0 : myHpspitalBeans.getHelpHospital().size()));
                List<SearchDoctorForMyOrHelpBean> HelpHospital = myHpspitalBeans.getHelpHospital();
                List<SearchDoctorForMyOrHelpBean> MyHospital = myHpspitalBeans.getMyHospital();
                // The friend list must be non-null; its accounts drive the removal passes below.
                List<UserInfo> userInfoOfMyFriends = NimUIKit.getContactProvider().getUserInfoOfMyFriends();

                // 去掉已经是好友的医生
                for (int i = 0; HelpHospital != null && i < userInfoOfMyFriends.size(); i++) {
                    String account = userInfoOfMyFriends.get(i).getAccount();
                    Iterator<SearchDoctorForMyOrHelpBean> iterator = HelpHospital.iterator();
                    while (iterator.hasNext()) {
                        SearchDoctorForMyOrHelpBean next = iterator.next();
                        if (account != null && account.equals(next.getAccid())) {
                            iterator.remove();
                        }
                    }
                }

                // The same friend filter applied to the own-hospital list.
                for (int i = 0; MyHospital != null && i < userInfoOfMyFriends.size(); i++) {
                    String account = userInfoOfMyFriends.get(i).getAccount();
                    Iterator<SearchDoctorForMyOrHelpBean> iterator = MyHospital.iterator();
                    while (iterator.hasNext()) {
                        SearchDoctorForMyOrHelpBean next = iterator.next();
                        if (account != null && account.equals(next.getAccid())) {
                            iterator.remove();
                        }
                    }
                }
                // Help-hospital entries are added before own-hospital ones, so that order sets the
                // display order.
                if (HelpHospital != null && HelpHospital.size() > 0) {
                    for (int i = 0; i < HelpHospital.size(); i++) {
                        items.add(new ContactItem(ContactHelper.makeAllHospitalContact(HelpHospital.get(i)), 9));
                    }
                }
                if (MyHospital != null && MyHospital.size() > 0) {
                    for (int i = 0; i < MyHospital.size(); i++) {
                        items.add(new ContactItem(ContactHelper.makeAllHospitalContact(MyHospital.get(i)), 7));
                    }
                }
            }
        });
    }

}
