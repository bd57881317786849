package com.gartaro.mingjiaonline_doctor.session;

public class OrderDrugBean {
}
