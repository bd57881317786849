package com.gartaro.mingjiaonline_doctor.db.bean;

/** A quick input phrase. */
public class InputBean {
    private String content;
    private String listorder;
    private String title;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setListorder(String listorder) {
        this.listorder = listorder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
