/*
 * Holds one inspection item as a code and a name, plus a list of ItemsResultBean results, all
 * exposed read-only through getters.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

import java.util.List;

/** An inspection item with its results. */
public class InspectionItemsBean {
    private String code;
    private String name;
    private List<ItemsResultBean> itemsResultList;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<ItemsResultBean> getItemsResultList() {
        return itemsResultList;
    }
}
