/*
 * One page of MedicalTransferItem entries plus a flag telling whether another page follows; both
 * are read-only.
 */
package com.gartaro.mingjiaonline_doctor.http;

import java.util.List;

/** A page of FuYou transfers. */
public class FuYouZhuanZhenListBean {
    private boolean hasNextPage;
    private List<MedicalTransferItem> list;

    public boolean getHasNextPage() {
        return hasNextPage;
    }

    public List<MedicalTransferItem> getList() {
        return list;
    }
}
