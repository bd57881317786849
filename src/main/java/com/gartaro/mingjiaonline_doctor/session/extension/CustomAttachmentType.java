package com.gartaro.mingjiaonline_doctor.session.extension;

/**
 * 自定义消息子类型
 */
public interface CustomAttachmentType {
    /**
     * These numbers are the "type" values on the wire and the case labels in CustomAttachParser,
     * so each must stay unique and unchanged. Two equal values would no longer compile as switch
     * cases.
     */
    int Guess = 1;                //猜拳
    int SnapChat = 2;             //阅后即焚
    int Sticker = 3;            //贴图
    int RTS = 4;                //白板
    int RedPacket = 5;            //红包
    int OpenedRedPacket = 6;    //红包状态
    int Portrait = 7;            //影像资料
    int TransferAccounts = 10;    //转账
    int RemoteUltrasound = 12;    //远程超声
    int BusinessCard = 13;       //个人名片
    int PatientInfo = 16;       //图文问诊提示
    int ServiceTip = 211;       //服务状态提示语

    int PatientInfo_tip = 101;       //患者信息下发
    int p2pPlainColorTextInfo = 102; //带下划线链接的文字消息
    int prescription = 103;     //处方单类型
    int ArticleInfo = 104;      //图文消息单条图文消息
    int TreatmentInfo = 105;      //图文消息治疗方案
    int PaySuccess = 202;      //weixinzhifu
    int FirstPay = 203;      //weixinzhifu po


    int TianXieJiuYiXiaoJie = 107; //填写就医小结提示信息
    int YinPinWenZhen = 108; //音频问诊结束提示信息
    int YinShiPinTip = 109; //视频问诊结束提示信息
    int DiaoChaWenJuan = 110; //调查问卷提示信息

    int OtherService = 6000; //其他服务提示信息
    int AddDrug = 301; //添加药品
    int UserCard = 302; //快捷用户名片
    int Authorize = 303; //申请授权或者同意授权
    int YUNYAOFANG = 304; //云药房发送处方
    int AIWENBEN = 311; //ai文本消息
    int AIREPORT = 312; //发送报告解读
    int PAYTIP = 313; //付款
    int YUYUEGUAHAO = 314; //预约挂号提示语
}
