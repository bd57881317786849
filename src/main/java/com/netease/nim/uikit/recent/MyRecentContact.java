/*
 * A row for a sectioned list that is either a header (icon, title, "more" flag) or a wrapper
 * around a RecentContact. Content rows forward every RecentContact getter, and setTag, to the
 * wrapped contact. getClinicType unwraps it only when it is a CusRecentContact. Header rows built
 * with the first constructor hold no contact, so the RecentContact methods may be called on them
 * only after setRecentContact.
 */
package com.netease.nim.uikit.recent;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.Map;

public class MyRecentContact extends SectionEntity implements RecentContact {
    private RecentContact mRecentContact;
    /**
     * Drawable id for header rows; stays 0 for content rows, whose constructor never sets it.
     */
    private int mIconResId;
    /**
     * Kept apart from getUnreadCount, which reads the wrapped contact; only callers set this
     * total.
     */
    private int totalunReadCout;
    private boolean isMore;
    /**
     * Set true only by the content constructor when it wraps a CusRecentContact; setRecentContact
     * does not recompute it.
     */
    private boolean insideIsCusRecentContact;
    /**
     * Returns null for header rows and for wrapped contacts of any other type.
     */
    public String getClinicType(){
        if (mRecentContact instanceof CusRecentContact){
            return  ((CusRecentContact)mRecentContact).getClinicType();
        }
        return  null;
    }

    public boolean isMore() {
        return isMore;
    }

    public void setMore(boolean more) {
        isMore = more;
    }

    public void setRecentContact(RecentContact recentContact) {
        mRecentContact = recentContact;
    }

    public RecentContact getmRecentContact() {
        return mRecentContact;
    }

    public int getTotalunReadCout() {
        return totalunReadCout;
    }

    public void setTotalunReadCout(int totalunReadCout) {
        this.totalunReadCout = totalunReadCout;
    }

    public int getmIconResId() {
        return mIconResId;
    }

    public MyRecentContact(int iconResId, boolean isHeader, String header, boolean isMore) {
        super(isHeader, header);
        this.isMore = isMore;
        this.mIconResId = iconResId;
    }

    public MyRecentContact(RecentContact recentContact) {
        // Hands the contact to SectionEntity as the row's item, while headers use the header-title
        // constructor.
        super(recentContact);
        this.mRecentContact = recentContact;
        if (mRecentContact instanceof CusRecentContact){
            insideIsCusRecentContact=true;
        }
    }




    @Override
    public String getContactId() {
        return mRecentContact.getContactId();
    }

    @Override
    public String getFromAccount() {
        return mRecentContact.getFromAccount();
    }

    @Override
    public String getFromNick() {
        return mRecentContact.getFromNick();
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return mRecentContact.getSessionType();
    }

    @Override
    public String getRecentMessageId() {
        return mRecentContact.getRecentMessageId();
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return mRecentContact.getMsgType();
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return mRecentContact.getMsgStatus();
    }

    @Override
    public int getUnreadCount() {
        // For a wrapped CusRecentContact this is its unreadCount field.
        return mRecentContact.getUnreadCount();
    }

    @Override
    public String getContent() {
        return mRecentContact.getContent();
    }

    @Override
    public long getTime() {
        return mRecentContact.getTime();
    }

    @Override
    public MsgAttachment getAttachment() {
        return mRecentContact.getAttachment();
    }

    @Override
    public void setTag(long tag) {
        mRecentContact.setTag(tag);
    }

    @Override
    public long getTag() {
        return mRecentContact.getTag();
    }

    @Override
    public Map<String, Object> getExtension() {
        return mRecentContact.getExtension();
    }

    /**
     * Not forwarded to the wrapped contact, unlike setTag.
     */
    @Override
    public void setExtension(Map<String, Object> extension) {

    }

    @Override
    public void setMsgStatus(MsgStatusEnum msgStatus) {

    }
}
