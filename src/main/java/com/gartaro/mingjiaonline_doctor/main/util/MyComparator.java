/*
 * Orders InfoDataBean items by ascending list order, then by item name, with a null name sorting
 * as an empty string.
 */
package com.gartaro.mingjiaonline_doctor.main.util;

import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;

import java.util.Comparator;

/**
 * 医院列表排序：按排序号，再按名称
 */
public class MyComparator implements Comparator<InfoDataBean> {

    @Override
    public int compare(InfoDataBean o1, InfoDataBean o2) {
        // The difference gives the order; e.g. list orders 2 and 5 return -3, so the first item
        // comes earlier.
        if (o1.getListorder() != o2.getListorder()) return o1.getListorder() - o2.getListorder();
        String n1 = o1.getItemName() == null ? "" : o1.getItemName();
        String n2 = o2.getItemName() == null ? "" : o2.getItemName();
        return n1.compareTo(n2);
    }
}
