/*
 * Paged result with public fields: data holds one page of items and the four ints describe the
 * paging.
 */
package com.gartaro.mingjiaonline_doctor.db.bean;

import java.util.ArrayList;

public class YiWenZhenHuanZheBean {
    public ArrayList<YiWenZhenHuanZheItem> data;
    public int pageSize;
    public int pageNum;
    public int total;
    public int pages;
    /**
     * Non-static inner class, so each item needs an enclosing bean instance; creation time is kept
     * both as a string and as a long.
     */
    public class YiWenZhenHuanZheItem{
            public int age;
            public String accId;
            public String comment;
            public String name;
            public String sex;
            public String lastOrderId;
            public String lastOrderCreateTime;
            public long lastOrderCreateTimeStamp;
            public String userNo;
            public String avatar;
    }
}
