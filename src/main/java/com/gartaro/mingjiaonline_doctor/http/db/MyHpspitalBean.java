package com.gartaro.mingjiaonline_doctor.http.db;

import com.gartaro.mingjiaonline_doctor.db.bean.DepartmentBeanRetrofit;

/** A hospital of my hospital list: the same record as DepartmentBeanRetrofit. */
public class MyHpspitalBean extends DepartmentBeanRetrofit {
}
