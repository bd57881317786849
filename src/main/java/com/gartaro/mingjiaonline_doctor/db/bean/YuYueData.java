/*
 * Nests schedule data three levels deep: the outer object has schedulingTime and a list of
 * YUYueShangAndXia groups, each with a shiftName and a list of YuYueDataItem.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.ArrayList;

public class YuYueData  {

    /**
     * Both nested classes are non-static inner classes, so their instances belong to a YuYueData.
     */
    public class YUYueShangAndXia{
        public ArrayList<YuYueDataItem> schedulingVOList;
        public String shiftName;
    }
    public class YuYueDataItem{
        public String endTime;
        public boolean check;
        public String reducible;
        public int shiftId;//班次id
        public int isAdd;
        public int isReducible;
        public String startTime;
        public String shiftName;//班次名称
        public int  schedulingId;//排班id
    }
    public ArrayList<YUYueShangAndXia> hospitalSchedulingVOList;
    public String schedulingTime;

}
