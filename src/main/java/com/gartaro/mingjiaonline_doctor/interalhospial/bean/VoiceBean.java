package com.gartaro.mingjiaonline_doctor.interalhospial.bean;

public class VoiceBean {
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
