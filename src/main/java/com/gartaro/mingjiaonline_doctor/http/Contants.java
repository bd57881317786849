/*
 * Relative endpoint paths for doctor consultation requests. Every public path except
 * base_Suzhou_URL ends in "data=", so callers append the encoded payload directly. base_Suzhou_URL
 * ends at "?" and needs its own parameters.
 */
package com.gartaro.mingjiaonline_doctor.http;

public class Contants {

    private static final String URL_BASE = "";

    public static final String base_Suzhou_URL = "/doctor/Index/complete_order?";

    //接诊相关
    public static final String URL_CONSULT_LIST = "/doctor/Index/index?data=";// 获取接诊列表


    public static final String URL_START_RECEIVE_ORDER = "/doctor/Index/start_order?data=";//开始接诊
    public static final String URL_CLOSE_RECEIVE_ORDER = "/doctor/Index/end_order?data=";//结束接诊

    public static final String URL_QUERY_HISTORY_RECORD ="/doctor/Index/get_order?data=";//查询历史医疗记录
    public static final String URL_QUERY_HISTORY_RECORD_new ="/doctor/Index/getHistoryOrderInfo?data=";//查询历史医疗记录
}
