/*
 * Holds three integer visibility flags, each read and written through a plain getter and setter
 * with no checks; any flag left unset stays 0, which its field comment reads as hidden.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.bean;

/**
 * 按钮显示、隐藏标记
 */

public class ButtonBean {
    private int aiFlag;//0隐藏1显示
    private int registrationFlag;//0隐藏1显示
    private int whetherAI;//0隐藏1显示

    public int getAiFlag() {
        return aiFlag;
    }

    public void setAiFlag(int aiFlag) {
        this.aiFlag = aiFlag;
    }

    public int getRegistrationFlag() {
        return registrationFlag;
    }

    public void setRegistrationFlag(int registrationFlag) {
        this.registrationFlag = registrationFlag;
    }

    public int getWhetherAI() {
        return whetherAI;
    }

    public void setWhetherAI(int whetherAI) {
        this.whetherAI = whetherAI;
    }

}
