/*
 * Wraps one package-private list of imported WorkRoomContactItem entries behind a getter and
 * setter; the list starts null.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import com.netease.nim.uikit.contact.core.model.WorkRoomContactItem;

import java.util.List;

public class WorkRoom {
    List<WorkRoomContactItem> workroom;

    public List<WorkRoomContactItem> getWorkroom() {
        return workroom;
    }

    public void setWorkroom(List<WorkRoomContactItem> workroom) {
        this.workroom = workroom;
    }
}
