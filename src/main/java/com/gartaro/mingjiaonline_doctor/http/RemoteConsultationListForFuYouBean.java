package com.gartaro.mingjiaonline_doctor.http;

import java.util.List;

public class RemoteConsultationListForFuYouBean {
    private List<MedicalTask> hasNextPage;
    private String list;

    public List<MedicalTask> isHasNextPage() {
        return hasNextPage;
    }

    public String getList() {
        return list;
    }
}
