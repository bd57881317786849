/*
 * Converts a list of long-range hospital doctor beans into contact items synchronously. Each bean
 * becomes a contact through ContactHelper and is wrapped in a ContactItem with item type 110,
 * keeping the input order.
 */
package com.netease.nim.uikit.contact.core.provider;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.util.ContactHelper;
import com.gartaro.mingjiaonline_doctor.http.db.LongRangeHospitalDoctorBean;

import java.util.ArrayList;
import java.util.List;

public class LongRangeFriendProvider {

    public static final List<AbsContactItem> provide(List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> data) {
        List<AbsContactItem> items = new ArrayList<>();
        initData(data, items);
        LogUtil.i("CONTACT", "contact provide data size =" + items.size());
        return items;
    }

    private static void initData(List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> data, List<AbsContactItem> items) {
        // data must be non-null; an empty list yields an empty result.
        for (int i = 0; i < data.size(); i++) {
            items.add(new ContactItem(ContactHelper.makeLongRangeHospitalContact(data.get(i)), 110));
        }
    }
}
