package com.gartaro.mingjiaonline_doctor.db.bean;

/** A check item with its number of matches in a search. */
public class SearhResultBean implements Comparable<SearhResultBean> {
    private int count;
    private String id;
    private String content;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** More matches sort first. */
    @Override
    public int compareTo(SearhResultBean o) {
        return o.count - count;
    }
}
