package com.gartaro.mingjiaonline_doctor.http.db;

public class OrderStatusBean {
    private String promptMessage;

    public String getPromptMessage() {
        return promptMessage;
    }
}
