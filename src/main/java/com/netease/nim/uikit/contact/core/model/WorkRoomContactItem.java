/*
 * Search result row for a work room (type 10), holding room details and its member doctors as
 * read-only fields. Its fixed group key means it appears only when the grouping strategy registers
 * "zhuanjiagongzuozu".
 */
package com.netease.nim.uikit.contact.core.model;

import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;

import java.util.List;

/**
 * 工作室（专家组）搜索结果，由服务器数据解析
 */
public class WorkRoomContactItem extends AbsContactItem {
    private String roomid;
    private String name;
    private String desc;
    private String creator;
    private String headimg;
    private String status;
    /**
     * The member count is kept as a string, not a number.
     */
    private String membercount;
    private String membername;
    private String membername_en;
    private List<DoctorInfo> members;

    public String getRoomid() {
        return roomid;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getCreator() {
        return creator;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getStatus() {
        return status;
    }

    public String getMembercount() {
        return membercount;
    }

    public String getMembername() {
        return membername;
    }

    public String getMembername_en() {
        return membername_en;
    }

    public List<DoctorInfo> getMembers() {
        return members;
    }

    @Override
    public int getItemType() {
        // Type 10 matches the provider case that adds work room search results.
        return 10;
    }

    @Override
    public String belongsGroup() {
        return "zhuanjiagongzuozu";
    }
}
