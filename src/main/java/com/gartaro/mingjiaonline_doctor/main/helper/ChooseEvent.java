/*
 * Carries one chosen FamilyPatientBean.Data to whoever receives the event; subscribers read it
 * back through getBean.
 */
package com.gartaro.mingjiaonline_doctor.main.helper;

import com.gartaro.mingjiaonline_doctor.main.bean.FamilyPatientBean;

/**
 * 选择患者后发送的事件（EventBus）
 */
public class ChooseEvent {
    /**
     * Final, so one event always refers to the same patient object.
     */
    private final FamilyPatientBean.Data bean;
    private String name;
    private int age;
    private String sex;
    private String mobile;
    private String carNo;

    public ChooseEvent(FamilyPatientBean.Data bean) {
        this.bean = bean;
    }

    public FamilyPatientBean.Data getBean() {
        return bean;
    }

    public String getName() {
        return name;
    }

    public int getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCarNo() {
        return carNo;
    }
}
