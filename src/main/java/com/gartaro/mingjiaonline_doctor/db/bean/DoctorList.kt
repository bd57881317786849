package com.gartaro.mingjiaonline_doctor.db.bean

import java.io.Serializable

/**
 * Serializable with no declared serialVersionUID, so adding, removing or retyping a property
 * changes the computed ID and older serialized copies fail to deserialize. equals and hashCode
 * cover every property, including the mutable select flag, so toggling it changes equality.
 */
data class DoctorList(
    var doctorid: String,
    var areaId: Int,//城区ID
    var inquiry: Int,//最小的收费用
    var secondaryDeptId: Int,//二级科室id
    var gender: Int,//性别 0 男 1 女
    var inquiryStatus: Int,//聊天框状态
    var time: Int,//支付超时时间 秒
    var businessTypeId: Int,//业务类型
    var inquiryPrice: Float,//图车，电话收费用
    var firstDeptId: Int,//一级科室id
    var hospitalId: Int,//医院ID
    var doctorName: String,//医生名字
    var name: String,//医生名字
    var headImg: String,//头像
    var orderNo: String,//图车，电话才有序号
    var cityName: String,//城区
    var secondaryDeptName: String,//二级科室名字
    var doctorAccId: String,//患者问诊医生的环信号
    var firstDeptName: String,//一级科室名字
    var pyName: String,//首字母
    var doctorId: String,//患者医生聊天  医生ID
    var patientAccId: String,//患者环信账号
    var introduce: String,
    var officer: String,//二级科室
    var select: Boolean,//这里是判断是否选中的值，自定义的，true为选中、false为没有选中
    var areaName: String,//省
    var checkoutUrl: String,//Checkout接口地址
    var departmentId: Int,//一级科室ID
    var isexpert: Int,//是否为专家 1:专家； 0：普通
    var isExpert: Int,//医生类型（0专家；1主任医生；2副主任医师）
    var departmentName: String,//一级科室
    var hospitalName: String,//医院
    var iconUrl: String,//大头像
    var price: Float,//新的图车，电话收费用
    var scene: Int,//场景ID：1 图片， 2语音、 3心电、 4视频、5图文
    var specialty: String//出诊特长
) : Serializable
