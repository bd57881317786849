package com.gartaro.mingjiaonline_doctor.http.db;

public class ADBean {
    private Object extras;
    private String pic;

    public Object getExtras() {
        return extras;
    }

    public String getPic() {
        return pic;
    }
}
