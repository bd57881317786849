/*
 * A contact list adapter that remembers selected contacts by contact id in an insertion-ordered
 * set, so picks keep their order and stay valid when rows move or are filtered out. Position-based
 * calls map a row to its id through idAt, while account-based calls edit the set directly. The
 * item filter hides rows, and the disable filter turns them off through isEnabled.
 */
package com.netease.nim.uikit.contact_selector.adapter;

import android.content.Context;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItemFilter;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.ContactGroupStrategy;
import com.netease.nim.uikit.contact.core.provider.ContactDataProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 可选择联系人的通讯录适配器，按联系人 id 记录选中项
 */
public class ContactSelectAdapter extends ContactDataAdapter {
    /**
     * Duplicate ids are ignored, and getSelectedAccounts returns ids in first-pick order.
     */
    private final Set<String> selects = new LinkedHashSet<>();
    private ContactItemFilter filter;
    private ContactItemFilter disableFilter;
    /** 来源页面标记 */
    public String mComefrom;

    public ContactSelectAdapter(Context context, ContactGroupStrategy groupStrategy, ContactDataProvider dataProvider) {
        super(context, groupStrategy, dataProvider, false);
    }

    public void setComefrom(String comefrom) {
        mComefrom = comefrom;
    }

    public void setFilter(ContactItemFilter filter) {
        this.filter = filter;
    }

    public void setDisableFilter(ContactItemFilter disableFilter) {
        this.disableFilter = disableFilter;
    }

    /**
     * Adds to the current selection without clearing it or redrawing; null is ignored.
     */
    public void setAlreadySelectedAccounts(List<String> accounts) {
        if (accounts != null) {
            selects.addAll(accounts);
        }
    }

    @Override
    protected boolean isFiltered(AbsContactItem item) {
        return filter != null && filter.filter(item);
    }

    @Override
    public boolean isEnabled(int position) {
        AbsContactItem item = (AbsContactItem) getItem(position);
        return super.isEnabled(position) && (disableFilter == null || !disableFilter.filter(item));
    }

    /**
     * Null for rows that aren't ContactItem, such as group headers, so select calls on them do
     * nothing.
     */
    private String idAt(int position) {
        Object item = getItem(position);
        return item instanceof ContactItem ? ((ContactItem) item).getContact().getContactId() : null;
    }

    public boolean isSelected(int position) {
        String id = idAt(position);
        return id != null && selects.contains(id);
    }

    public void selectItem(int position) {
        String id = idAt(position);
        if (id != null) {
            selects.add(id);
            notifyDataSetChanged();
        }
    }

    /** 单选：只选中这一项 */
    public void selectOneItem(int position) {
        // Clearing first makes this single-choice; on a header row it leaves nothing selected.
        selects.clear();
        selectItem(position);
    }

    public void cancelItem(int position) {
        // A header row gives a null id, which removes nothing, yet the list still redraws.
        selects.remove(idAt(position));
        notifyDataSetChanged();
    }

    public void cancelItem(String account) {
        selects.remove(account);
        notifyDataSetChanged();
    }

    public void selectContentItem(UserInfo user) {
        // Selects by account even when that contact has no row in the list.
        selects.add(user.getAccount());
        notifyDataSetChanged();
    }

    public void cancelContentItem(UserInfo user) {
        cancelItem(user.getAccount());
    }

    public void clearAll() {
        selects.clear();
        notifyDataSetChanged();
    }

    /** 当前列表里选中的联系人 */
    public List<ContactItem> getSelectedItem() {
        // Counts only rows in the current list, so accounts picked without a row are left out here
        // but still appear in getSelectedAccounts.
        List<ContactItem> list = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            if (isSelected(i)) {
                list.add((ContactItem) getItem(i));
            }
        }
        return list;
    }

    public List<String> getSelectedAccounts() {
        // A copy, so changing it leaves the selection untouched.
        return new ArrayList<>(selects);
    }
}
