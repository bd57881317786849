package com.gartaro.mingjiaonline_doctor.http;

import java.util.List;

public class FuYouZhuanZhenListBean {
    private String hasNextPage;
    private List<MedicalTransferItem> list;

    public String getHasNextPage() {
        return hasNextPage;
    }

    public List<MedicalTransferItem> getList() {
        return list;
    }
}
