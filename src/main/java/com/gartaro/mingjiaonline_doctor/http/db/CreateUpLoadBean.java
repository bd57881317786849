package com.gartaro.mingjiaonline_doctor.http.db;

import java.util.List;

/**
 * All fields are private and there are no accessors, so values can only be set by reflection-based
 * code.
 */
public class CreateUpLoadBean {

    private String name; //患者姓名
    private String age; //患者年龄
    private String sex; //患者性别
    private List<Bean> testInfoList;//检测信息列表
    private String clinicalDiagnosis; //临床诊断
    private String appDocName; //申请医生
    private String appDptName; //申请医生科室
    private String opEmNo; //电子开单单号
    private String opEmMark; //开单医生电子签章

    /**
     * Bean is a non-static inner class, so each instance holds a reference to an enclosing
     * CreateUpLoadBean and cannot be created without one.
     */
    public class Bean{

         private String rptCatCode ; //报告信息编码
         private String rptCatName ; //报告信息名称
         private String appearance ; //样本类型
         private String sampClass ; //标本类别
         private String sampCname ; //标本名称
         private String testOrganId ; //业务对象（流水编号）
         private String testOrganCode ; //机构编码
         private String testOrganName ; //机构名称
         private String sampBarcode ; //标本编码
         /**
          * The sample count is stored as a String.
          */
         private String sampCount ; //标本数
         private String waybillNumber ; //物流单号
         private String logisticsCompany ; //物流公司
         private String submissionDt ; //患者交表时间
         private String sampDt ; //采样日期
    }
}
