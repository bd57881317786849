/*
 * A contacts-list row wrapping an IContact. Its group is the leading letter of the display name,
 * and rows sort by that name's pinyin. Profile getters pass straight to the contact, while
 * needAdd, canInvite and deleting are row-only flags that start false.
 */
package com.netease.nim.uikit.contact.core.item;

import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.query.PinYin;

/**
 * 联系人条目，资料取自 IContact
 */
public class ContactItem extends AbsContactItem implements Comparable<ContactItem> {
    private final IContact contact;
    /**
     * Returned as the item type, so it must match a type registered for view holders;
     * ContactsFragment registers ContactHolder for 1.
     */
    private final int dataItemType;
    private boolean needAdd;
    private boolean canInvite;
    private boolean deleting;

    public ContactItem(IContact contact, int dataItemType) {
        this.contact = contact;
        this.dataItemType = dataItemType;
    }

    public IContact getContact() {
        return contact;
    }

    @Override
    public int getItemType() {
        return dataItemType;
    }

    @Override
    public String belongsGroup() {
        String letter = PinYin.getLeadingLetter(contact.getDisplayName());
        // Names for which PinYin gives no leading letter fall into "#", the symbol LetterIndexView
        // lists last by default.
        return letter != null ? letter : "#";
    }

    @Override
    public int compareTo(ContactItem item) {
        // Compares the two names' pinyin with String.compareTo, which is case-sensitive: uppercase
        // sorts before lowercase.
        return PinYin.getPinYin(contact.getDisplayName()).compareTo(PinYin.getPinYin(item.contact.getDisplayName()));
    }

    /**
     * The display name, the same value that grouping and sorting use.
     */
    public String getTrueName() {
        return contact.getDisplayName();
    }

    public String getDepartment() {
        return contact.getDepartment();
    }

    public String getDepartment_en() {
        return contact.getDepartment_en();
    }

    public String getHospital() {
        return contact.getHospital();
    }

    public String getHospital_en() {
        return contact.getHospital_en();
    }

    public String getOfficer() {
        return contact.getOfficer();
    }

    public String getOfficer_en() {
        return contact.getOfficer_en();
    }

    public String getAvatar() {
        return contact.getAvatar();
    }

    public String getDoctorId() {
        return contact.getDoctorId();
    }

    /**
     * Maps to getPhoneNumber on the contact. The member getters below map to getWorkMembercount
     * and getWorkMemberName.
     */
    public String getPhoneNumb() {
        return contact.getPhoneNumber();
    }

    public String getMemberCount() {
        return contact.getWorkMembercount();
    }

    public String getMemberName() {
        return contact.getWorkMemberName();
    }

    /**
     * This class only stores these flags and never reads them itself.
     */
    public boolean isNeedAdd() {
        return needAdd;
    }

    public void setNeedAdd(boolean needAdd) {
        this.needAdd = needAdd;
    }

    public boolean isCanInvite() {
        return canInvite;
    }

    public void setCanInvite(boolean canInvite) {
        this.canInvite = canInvite;
    }

    public boolean isDeleting() {
        return deleting;
    }

    public void setDeleting(boolean deleting) {
        this.deleting = deleting;
    }
}
