/*
 * One page of MedicalTask entries and a flag saying whether more pages follow; the list is null if
 * never filled.
 */
package com.gartaro.mingjiaonline_doctor.http;

import java.util.List;

/** A page of FuYou consultation tasks. */
public class RemoteConsultationListForFuYouBean {
    private boolean hasNextPage;
    private List<MedicalTask> list;

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public List<MedicalTask> getList() {
        return list;
    }
}
