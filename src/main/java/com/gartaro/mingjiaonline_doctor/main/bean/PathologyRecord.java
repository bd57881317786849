package com.gartaro.mingjiaonline_doctor.main.bean;

public class PathologyRecord {
    private boolean hasNextPage;

    public boolean getHasNextPage() {
        return hasNextPage;
    }
}
