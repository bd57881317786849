/*
 * Holds one page of PathologyRecordInnerBean entries and a hasNextPage flag that tells the caller
 * whether another page exists.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

import java.util.List;

/** A page of pathology records. */
public class PathologyRecord {
    private boolean hasNextPage;
    private List<PathologyRecordInnerBean> list;

    public boolean getHasNextPage() {
        return hasNextPage;
    }

    public List<PathologyRecordInnerBean> getList() {
        return list;
    }
}
