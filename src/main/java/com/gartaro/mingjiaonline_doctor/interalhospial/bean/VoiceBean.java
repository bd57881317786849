package com.gartaro.mingjiaonline_doctor.interalhospial.bean;

/** Text of a speech recognition. */
public class VoiceBean {
    private String text;

    public void setText(String text) {
        this.text = text;
    }
}
