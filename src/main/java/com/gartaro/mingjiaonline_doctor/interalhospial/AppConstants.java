/*
 * Shares chosen doctors across screens through one static mutable map; entries stay for the life
 * of the process until some code removes them.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial;

import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 会诊选医生时的已选结果：key为"医院位置_科室位置"，value为该科室选中的医生
 */
public class AppConstants {

    public static Map<String, ArrayList<DoctorInfo>> consDoctorItemDtoMap = new HashMap<>();
}
