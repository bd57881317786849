package com.gartaro.mingjiaonline_doctor.main.bean;

public class FamilyBeanItem {
}
