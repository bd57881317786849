/*
 * Searches work rooms that match the query text for the current account and returns them as
 * contact items. Empty query text skips the request. Page, page size and type are sent as fixed
 * values. Results are appended in onNext, so they are in the returned list only if the request
 * emits during subscribe, and errors are ignored.
 */
package com.netease.nim.uikit.contact.core.provider;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.model.WorkRoomContactItem;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class WorkRoomDataProvider {


    public static final List<AbsContactItem> provide(TextQuery query) {
        final ArrayList<AbsContactItem> absContactItems = new ArrayList<>();

        // TextUtils.isEmpty is true for both null and "", and either case returns the empty list
        // without a request.
        if (TextUtils.isEmpty(query.text)) {
            return absContactItems;
        }
        // Page and page size are sent as the string "0", with the search type fixed at 3.
        int page = 0;
        int pageSize = 0;
        int type = 3;
        RetrofitManager.getInstance().getService().searchWorkRoom(page + "", pageSize + "", type, MyApplication.getInstance().accountID, query.text).map(new HttpResultFunc<List<WorkRoomContactItem>>()).subscribe(new Subscriber<List<WorkRoomContactItem>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("", "");
            }

            @Override
            public void onNext(List<WorkRoomContactItem> workRoomContactItemList) {
                // A null or empty response leaves the list unchanged.
                if (workRoomContactItemList == null || workRoomContactItemList.size() <= 0) {
                    return;
                }
                absContactItems.addAll(workRoomContactItemList);
            }
        });
        return absContactItems;
    }
}
