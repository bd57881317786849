package com.gartaro.mingjiaonline_doctor.main.bean;

import java.io.Serializable;

/** A family of a subscription. */
public class FamilyBeanItem implements Serializable {
}
