/*
 * Collects unsorted list items for the adapter by walking the configured item types in order and
 * appending each type's results to one list; grouping and ordering happen later in the adapter.
 * Types that need search input add nothing without a non-empty keyword, and unknown types are
 * skipped. The constructors differ only in which optional inputs they set: an account to exclude,
 * remote hospital doctors, server search flags, or hospital and department ids.
 */
package com.netease.nim.uikit.contact.core.provider;

import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.db.bean.PhoneContact;
import com.gartaro.mingjiaonline_doctor.http.db.LongRangeHospitalDoctorBean;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.TeamContact;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.util.ContactHelper;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 按条目类型汇集通讯录数据：
 * 1 好友（有关键字时查服务器医生），2 / 131074 群（条目类型 2），5 手机通讯录，6 本院医生，7 全院医生搜索，
 * 10 工作室搜索，99 除去 targetAccount 的好友（条目类型 1），110 远程医院医生
 */
public class ContactDataProvider {
    /**
     * Sources are appended in this order; a type listed twice is queried twice.
     */
    private final int[] itemTypes;
    /**
     * Server search flags sent as "1" or "0"; both stay "0" unless a flag constructor sets them.
     */
    private String needself = "0", ismobile = "0";
    private String doctorId, hospitalId, pid, departmentId;
    private String targetAccount;
    private List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> longRangeDoctors;

    public ContactDataProvider(int... itemTypes) {
        this.itemTypes = itemTypes;
    }

    public ContactDataProvider(String targetAccount, int... itemTypes) {
        this(itemTypes);
        this.targetAccount = targetAccount;
    }

    public ContactDataProvider(List<LongRangeHospitalDoctorBean.DepartmentsBean.DoctorsBean> doctors, int... itemTypes) {
        this(itemTypes);
        this.longRangeDoctors = doctors;
    }

    /** needself / ismobile：服务器搜索医生时是否含自己、是否按手机号搜 */
    public ContactDataProvider(String needself, String ismobile, int... itemTypes) {
        this(itemTypes);
        this.needself = needself;
        this.ismobile = ismobile;
    }

    public ContactDataProvider(boolean needself, boolean ismobile, int... itemTypes) {
        // Maps each boolean to "1" for true and "0" for false.
        this(needself ? "1" : "0", ismobile ? "1" : "0", itemTypes);
    }

    public ContactDataProvider(boolean needself, int... itemTypes) {
        this(needself, false, itemTypes);
    }

    public ContactDataProvider(String doctorId, String hospitalId, String pid, String departmentId, int... itemTypes) {
        this(itemTypes);
        this.doctorId = doctorId;
        this.hospitalId = hospitalId;
        this.pid = pid;
        this.departmentId = departmentId;
    }

    /** phoneContacts：手机通讯录里的联系人（类型 5 使用） */
    @SuppressWarnings("unchecked")
    public List<AbsContactItem> provide(TextQuery query, List<PhoneContact>... phoneContacts) {
        List<AbsContactItem> items = new ArrayList<>();
        // A null query, null text or empty text all mean list everything; only a non-empty keyword
        // switches types 1 and 7 to server search.
        boolean search = query != null && query.text != null && !query.text.isEmpty();
        // The current account id, passed to the server searches.
        String me = MyApplication.getInstance().accountID;
        for (int type : itemTypes) {
            switch (type) {
                case 1:
                    if (search) {
                        items.addAll(SearchMemberFriendProvider.provide(needself, ismobile, "0", me, query.text));
                    } else {
                        // query may be null here; matching treats that as no filter and returns
                        // all friends.
                        addUsers(items, UserDataProvider.query(query), 1, null);
                    }
                    break;
                case 2:
                case 131074:
                    // Only teams the user belongs to whose name matches; each row gets type 2
                    // whichever of the two cases matched.
                    for (TeamContact team : TeamDataProvider.queryTeam(query, type)) {
                        items.add(new ContactItem(team, 2));
                    }
                    break;
                case 5:
                    // Varargs: every supplied phone list is read, and if none is supplied type 5
                    // adds nothing.
                    for (List<PhoneContact> list : phoneContacts) {
                        for (PhoneContact c : list) {
                            // Entries with an IM account become full user contacts; the rest
                            // become text-only contacts whose id is "5".
                            items.add(new ContactItem(c.getAccid() != null && !c.getAccid().isEmpty()
                                    ? ContactHelper.makeContactFromUserInfo(c.getAccid())
                                    : ContactHelper.makeMyFootLabContact(c.getTrueName(), 5), 5));
                        }
                    }
                    break;
                case 6:
                    items.addAll(MyHospitalFriendProvider.provide(doctorId, hospitalId, pid, departmentId));
                    break;
                case 7:
                    // Without a keyword, type 7 adds nothing.
                    if (search) {
                        items.addAll(SearchMyHospitalFriendProvider.provide(needself, ismobile, "0", me, query.text));
                    }
                    break;
                case 10:
                    items.addAll(WorkRoomDataProvider.provide(query));
                    break;
                case 99:
                    // Lists friends like type 1 but leaves out targetAccount and ignores search
                    // mode; a null targetAccount keeps every friend.
                    addUsers(items, UserDataProvider.query(query), 1, targetAccount);
                    break;
                case 110:
                    // Adds nothing unless doctors were passed to the constructor.
                    if (longRangeDoctors != null) {
                        items.addAll(LongRangeFriendProvider.provide(longRangeDoctors));
                    }
                    break;
                default:
                    break;
            }
        }
        return items;
    }

    private static void addUsers(List<AbsContactItem> items, List<UserInfo> users, int itemType, String except) {
        for (UserInfo user : users) {
            // equals(null) is false, so a null except drops no one.
            if (!user.getAccount().equals(except)) {
                items.add(new ContactItem(ContactHelper.makeContactFromUserInfo(user.getAccount()), itemType));
            }
        }
    }
}
