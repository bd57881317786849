package com.gartaro.mingjiaonline_doctor.main.bean;

public class PathologyRecord {
    private boolean hasNextPage;
    private Collection<? extends PathologyRecordInnerBean> list;

    public boolean getHasNextPage() {
        return hasNextPage;
    }

    public Collection<? extends PathologyRecordInnerBean> getList() {
        return list;
    }
}
