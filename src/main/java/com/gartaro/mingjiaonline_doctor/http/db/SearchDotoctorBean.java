/*
 * Groups search hits into three lists: two of the same hit type, for my hospital and for helping
 * hospitals, and one of work-room contacts from the UI kit. Each list is null on its own when
 * absent.
 */
package com.gartaro.mingjiaonline_doctor.http.db;

import com.netease.nim.uikit.contact.core.model.WorkRoomContactItem;

import java.util.List;

/** Doctors found in my hospital, helping hospitals and work rooms. */
public class SearchDotoctorBean {
    private List<SearchDoctorForMyOrHelpBean> helpHospital;
    private List<SearchDoctorForMyOrHelpBean> myHospital;
    private List<WorkRoomContactItem> workRoom;

    public List<SearchDoctorForMyOrHelpBean> getHelpHospital() {
        return helpHospital;
    }

    public List<SearchDoctorForMyOrHelpBean> getMyHospital() {
        return myHospital;
    }

    public List<WorkRoomContactItem> getWorkRoom() {
        return workRoom;
    }
}
