package com.gartaro.mingjiaonline_doctor.main.activity;

/**
 * 远程会诊列表
 */
public class RemoteConsultationListActivity {
}
