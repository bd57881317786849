/*
 * Carries scheduling data as two public lists, one of shift time slots and one of dates, each null
 * until assigned.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.ArrayList;

public class PaiBanData {

    /**
     * 排班信息
     */
    public ArrayList<PaibanTime> schedulingVOList;
    /**
     * 日期信息
     */

    public ArrayList<PaibanDate> dateList;

    /**
     * An inner, not static, class, so a PaibanTime or PaibanDate can only be built with an
     * enclosing PaiBanData instance.
     */
    public class PaibanTime {
        public String shiftName;
        public int schedulingId;
        public String startTime;
        public String endTime;
    }

    public class PaibanDate {
        public long time;
        public String dateTime;
        public String shifts;
    }


}
