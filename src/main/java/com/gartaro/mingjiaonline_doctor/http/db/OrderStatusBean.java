package com.gartaro.mingjiaonline_doctor.http.db;

/** State of an order as the chat shows it. */
public class OrderStatusBean {
    private String promptMessage;

    public String getPromptMessage() {
        return promptMessage;
    }
}
