/*
 * Builds the full address of each server endpoint the doctor client calls, as public string
 * constants computed once when the class is initialized. Every address starts from one of four
 * root values passed through host(). host() can point all of them at one server named by the
 * app.server system property or the APP_SERVER environment variable. Middle prefixes such as
 * base_URL, DOCTOR_BASE_URL and COMMON_BASE_URL are built from those roots, and each endpoint
 * appends its own path to one of them. The roots come from a method call, so nothing here is a
 * compile-time constant, and the property must be set before the class is first used.
 */
package com.gartaro.mingjiaonline_doctor;

/**
 * Every member is static and fields initialize top to bottom, so a field used to build another
 * must be declared above it, as the roots and prefixes are.
 */
public class NetConstant {

    /**
     * The setting app.server (system property, else the environment variable APP_SERVER) points every
     * host at one server, e.g. the local stand-in server; without it the url stays as it is.
     */
    public static String host(String url) {
        // The default argument of getProperty is evaluated first, so the environment is read on
        // every call. A property set to an empty string still wins over the environment variable,
        // and host() then returns the url unchanged.
        String server = System.getProperty("app.server", System.getenv("APP_SERVER"));
        return server == null || server.isEmpty() ? url : server.replaceAll("/+$", "") + url.replaceFirst("^https?://[^/]*", "");
    }

    /**
     * Root of the file server. Its trailing slash is part of the kept path, so it survives host(),
     * and base_file_URL relies on it.
     */
    public static String base_file_root_url = host("https://file.medapp.example/");//base file root

    public static String base_root_url = host("https://api.medapp.example/");
    /**
     * Unlike the other roots this one has no trailing slash, so every path joined to it below
     * begins with "/". With app.server set it becomes only the server origin.
     */
    public static String subei_base_root_url = host("https://ehospital.medapp.example");
    public static String video_introduce_base_url = host("https://webapp.medapp.example/mobile/help_controller/video");
    /**
     * Because base_root_url is set by a method call, this final field is not inlined into other
     * classes. It takes whatever base_root_url holds at this point of static initialization. Later
     * assignments to the non-final roots reach neither it nor anything built from it.
     */
    public static final String base_URL = base_root_url + "api";

    /**
     * Prefix for endoscopy endpoints. It ends in a slash so action names append directly, e.g.
     * .../api/endoscopy/getEndoscopyTaskList?.
     */
    public static final String base_url_endoscopy = base_URL + "/endoscopy/";

    /**
     * Prefix for regional ECG endpoints, .../api/regionalecg/, used by the ECG task list, detail,
     * temp-data and diagnosis entries below.
     */
    public static final String base_url_regionalECG = base_URL + "/regionalecg/";

    /**
     * Everything appended becomes the value of the a query parameter, so UPLOAD_IMG_URL resolves
     * to .../index.php?a=upload.
     */
    public static final String base_file_URL = base_file_root_url + "index.php?a=";

    /**
     * Prefix .../api/yunxin/ for the sendCustomMsg, sendRedPackage and getChatLogList entries
     * below.
     */
    public static final String YUNXIN_BASE_URL = base_URL + "/yunxin/";//云信

    /**
     * Resolves to .../api/common/, the same string as web_base_URL.
     */
    public static final String COMMON_BASE_URL = base_URL + "/common/";//通用
    public static final String hospitalAPI_BASE_URL = base_root_url + "/service/transfer/";//常用
    /**
     * Prefix .../api/doctor/. Most endpoint constants below are built on it.
     */
    public static final String DOCTOR_BASE_URL = base_URL + "/doctor/";//常用

    /**
     * Prefix .../api/transfer_controller/, used only by EDITTASKDOCUMENTFROMWEB. It is not the
     * service/transfer path that hospitalAPI_BASE_URL and the other transfer entries use.
     */
    public static final String TRANSFER_BASE_URL = base_URL + "/transfer_controller/";//转诊

    /**
     * Built straight from base_root_url with "api/common/", giving the same address as
     * COMMON_BASE_URL. law_url, help_URL and feedBack_URL use this name.
     */
    public static final String web_base_URL = base_root_url + "api/common/";//常用

    /**
     * Prefix under api/web_controller. REVOKE_ChARGEBACK and CHARGE_BACK are built on it.
     */
    public static final String WEB_URL = base_root_url + "/api/web_controller/";//web获取liyou
    /**
     * Prefix under mobile/doctor_controller, outside the api path that DOCTOR_BASE_URL uses.
     */
    public static final String web_DOCTOR_base_URL = base_root_url + "/mobile/doctor_controller/";//医生url

    //获取任务支付信息接口
    public static final String GET_TASK_PAYINFO_URL = COMMON_BASE_URL + "getTaskPayInfo?";

    //验证码接口
    public static final String getValidateCode_URL = COMMON_BASE_URL + "getValidateCode?";

    /**
     * Check endpoint paired with getValidateCode_URL on the same common prefix. A trailing ? means
     * whatever the caller appends becomes the query string.
     */
    public static final String ValidateCode_URL = COMMON_BASE_URL + "checkValidateCode?";

    //快速接单
    public static final String FAST_QUICKINPUT_URL = DOCTOR_BASE_URL + "quickInput?";

    //快速接单接口 南京接口
    public static final String FAST_QUICKINPUT_URL_nanjing = base_root_url + "/service/information/quickInput?";

    //南京医院验证码发送接口
    public static final String NanJing_SMS_CODE = base_root_url + "/service/information/sendValidation?";

    //南京验证码验证接口
    public static final String NanJing_SMS_CHECK_CODE = base_root_url + "/service/information/verificationCode?";
    //工作室列表接口
    public static final String GetHospitalWorkRoom_URL = DOCTOR_BASE_URL + "getHospitalWorkroom?";


    //会诊医生推荐医生接口
    public static final String RecommendDoctor_URL = DOCTOR_BASE_URL + "recommendHelpDoctor?";

    //会诊医生推荐医生接口
    public static final String Nanjing_RecommendDoctor_URL = base_root_url + "/service/information/recommendHelpDoctor?";

    //帮帮团首页数据整合接口
    public static final String ObtainHome_URL = DOCTOR_BASE_URL + "index?";

    //专家推荐接口
    public static final String RecommendExpert_URL = DOCTOR_BASE_URL + "recommendExpertDoctor?";

    //医生端订单详情接口
    public static final String getOrderDetailToDoctorSide_URL = base_root_url + "/service/famous/getOrderDetailToDoctorSide";
    /**
     * Unlike most entries it has no trailing ?, so any query string needs its own separator.
     */
    public static final String reset_password_URL = COMMON_BASE_URL + "resetPassWord";
    //登录接口
    public static final String LOGIN_URL = DOCTOR_BASE_URL + "login?";

    /**
     * Sits beside LOGIN_URL on the same doctor prefix and differs only in the hidelogin path.
     */
    public static final String hiden_LOGIN_URL = DOCTOR_BASE_URL + "hidelogin?";

    //Device接口
    public static final String addDevice_URL = COMMON_BASE_URL + "addDeviceToken?";
    //删除Device接口
    public static final String deleteDevice_URL = COMMON_BASE_URL + "removeDeviceToken?";

    //获取静态数据接口
    public static final String UPDATE_STATIC_DATA_URL = base_URL + "/staticdata_controller/updateData?";

    // 修改工作室名称或介绍接口
    public static final String MODIFY_GROUP_NAME_OR_DESC = DOCTOR_BASE_URL + "editWorkroomInfo?";

    //搜索转诊医生
    public static final String SEARCH_TRANSFER_DOCTOR = base_root_url + "service/transfer/searchTransferDoctor?";

    //工作室成员增删接口
    public static final String ADD_OR_DELETE_GROUP_MEMBER = DOCTOR_BASE_URL + "editWorkroomMember?";


    //创建工作室接口
    public static final String CREATE_GROUP_JOB = DOCTOR_BASE_URL + "createWorkroom?";

    //解散工作室接口
    public static final String DISMISS_GROUP_JOB = DOCTOR_BASE_URL + "dismissWorkroom?";

    //注销工作室接口
    public static final String CANCEL_GROUP_JOB = DOCTOR_BASE_URL + "destroyWorkroom?";

    //医生工作室接口
    public static final String OBTAIN_DOCTOR_GROUP_JOB = DOCTOR_BASE_URL + "getDoctorWorkroom?";


    //获取支付红包信息接口
    public static final String getPayRedPacketInfo_URL = COMMON_BASE_URL + "getPayInfoForRedPackage?";

    //获取支付信息接口
    public static final String getPayInfo_URL = COMMON_BASE_URL + "getPayInfo?";

    //修改医生接口
    public static final String edit_DoctorInfo = DOCTOR_BASE_URL + "editInfo";

    //转诊修改价格接口
    public static final String setProfitPrice = DOCTOR_BASE_URL + "setProfitPrice";

    //上传图片接口
    public static final String UPLOAD_IMG_URL = base_file_URL + "upload";

    //获取城市医院接口
    public static final String Hospital_data_URL = COMMON_BASE_URL + "getCityHospital";

    //撤销退款接口
    public static final String REVOKE_ChARGEBACK = WEB_URL + "revokeChargeback?";
    //南京撤销退款接口
    public static final String REVOKE_NanJing_ChARGEBACK = base_root_url + "/service/information/revokeChargeback?";

    //退款接口
    public static final String CHARGE_BACK = WEB_URL + "chargeback?";
    //南京退款接口
    public static final String CHARGE_NANJING_BACK = base_root_url + "/service/information/chargeback?";

    //获取医生任务接口
    public static final String GET_MY_TASK_URL = DOCTOR_BASE_URL + "getDoctorTaskList?";

    /**
     * Second doctor task list, same doctor prefix with the getDoctorTaskList2 path.
     */
    public static final String GET_MY_TASK_URL2 = DOCTOR_BASE_URL + "getDoctorTaskList2?";

    /**
     * Endoscopy task list, resolving to .../api/endoscopy/getEndoscopyTaskList?.
     */
    public static final String GET_MY_TASK_URL3 = base_url_endoscopy + "getEndoscopyTaskList?";

    /**
     * Regional ECG task list, .../api/regionalecg/getRegionalECGTaskList?. The numbered
     * GET_MY_TASK_URL fields differ only in prefix and action name.
     */
    public static final String GET_MY_TASK_URL4 = base_url_regionalECG + "getRegionalECGTaskList?";

    //获取医生任务接口//南京
    public static final String GET_MY_TASK_URL_nanjing = base_root_url + "service/information/getDoctorTaskList?";

    //getDoctorTaskList
    public static final String GET_MY_TASK_URL_remoteClinic = base_root_url + "api/remoteClinic/getDoctorTaskList?";


    //添加区域心电任务接口
    public static final String addRegionalECG_URL = base_url_regionalECG + "addRegionalECG?";

    //获取聊天室
    public static final String getRoomInfo_URL = base_root_url + "service/chatroom/getRoomInfo?";

    //医生聊天室列表
    public static final String DOCTOR_CHATROOM_LIST_URL = base_root_url + "service/chatroom/getDoctorChatRoomList?";

    //添加远程会诊聊天室
    public static final String ADD_REMOTE_TEACHING_URL = base_root_url + "service/chatroom/addRemoteTeaching?";

    //修改远程会诊聊天室成员接口
    public static final String EDIT_REMOTE_MEMBER = base_root_url + "service/chatroom/editRemoteTeachingMember?";
    //修改聊天室信息
    public static final String EDIT_REMOTE_INFO = base_root_url + "service/chatroom/editRemoteTeachingInfo?";
    //删除远程
    public static final String DISSMISS_CHAT_ROOM = base_root_url + "service/chatroom/dismissChatRoom?";


    //获取转诊任务接口
    public static final String GET_DOCTORTASK_LIST = hospitalAPI_BASE_URL + "getDoctorTaskList?";

    //getDoctorTaskInfo
    public static final String getDoctorTaskInfo_URL = DOCTOR_BASE_URL + "getDoctorTaskInfo?";


    //获取钱包信息接口
    public static final String getBalance_URL = DOCTOR_BASE_URL + "getDoctorAccount?";

    //收入明细列口 提现明细
    public static final String getPaylog_URL = DOCTOR_BASE_URL + "getCashLog?";

    //医生接单接口
    public static final String START_ORDER = DOCTOR_BASE_URL + "start_order?";

    //获取医生账号
    public static final String getPayAccountInfo_URL = DOCTOR_BASE_URL + "getPayAccount?";

    //获取医生好友列表
    public static final String GET_DOCTOR_FRIEND_LIST_URL = DOCTOR_BASE_URL + "getDoctorFriend?";

    //远程会诊帮诊医院信息
    public static final String GET_HELP_HOSPITAL_URL = DOCTOR_BASE_URL + "getHelpHospital";
    //南京会诊帮诊医院信息
    public static final String GET_NANJING_HELP_HOSPITAL_URL = base_root_url + "/service/information/getHelpHospital";



    //转诊会诊首页帮诊获取医院信息
    public static final String GET_getCoordinationHospital = base_root_url + "service/task/getCoordinationHospital";
    //南京转诊会诊URL
    public static final String GET_getCoordinationHospital_nanjing = base_root_url + "service/information/getCoordinationHospital";

    //添加收款账户
    public static final String ADDPAYACCOUNT_URL = DOCTOR_BASE_URL + "addPayAccount?";

    //删除收款账户接口
    public static final String deletePay_URL = DOCTOR_BASE_URL + "deletePayAccount?";

    //提现接口
    public static final String cashApply_URL = DOCTOR_BASE_URL + "cashApply?";

    //获取医生信息接口
    public static final String GETDOCTORINFOURL = DOCTOR_BASE_URL + "getDoctorInfo?";

    //是否拒绝接收推送接口
    public static final String allowMsg_URL = DOCTOR_BASE_URL + "issms?";

    //获取Accid通过doctorId接口
    public static final String getAccid_URL = DOCTOR_BASE_URL + "getAccIdByDoctorid?";

    //是否拒绝400电话接口
    public static final String is400Call = DOCTOR_BASE_URL + "is400Call?";

    //修改密码接口
    public static final String editPassWord_URL = COMMON_BASE_URL + "editPassWord";

    //获取订单接口
    public static final String get_order_URL = DOCTOR_BASE_URL + "getDoctorFaceLog?";

    //获取法律地址URL
    public static final String law_url = web_base_URL + "webPages?client=doctor&sourceid=";

    //获取帮助链接URL
    public static final String help_URL = web_base_URL + "help?client=doctor&sourceid=";

    /**
     * Like law_url and help_URL it ends with sourceid=, so the caller appends the id value
     * directly, and client=doctor is fixed.
     */
    public static final String feedBack_URL = web_base_URL + "feedBack?client=doctor&sourceid=";

    //任务发布界面 spinner选择专家接口
    public static final String SEARCHDOCTOR_URL = DOCTOR_BASE_URL + "taskBeforeSearchDoctor?";

    /**
     * base_root_url + "api/..." gives the same prefix as base_URL + "/...", so this resolves to
     * .../api/remoteConsultation/taskSearchDoctor?.
     */
    public static final String SEARCHDOCTOR_URL28 = base_root_url + "api/remoteConsultation/taskSearchDoctor?";

    //南京搜索专家
    public static final String NanJing_SEARCHDOCTOR_URL = base_root_url + "/service/information/taskBeforeSearchDoctor?";

    //拉人
    public static final String SEARCHDOCTOR_URL_2 = DOCTOR_BASE_URL + "taskProgressSearchDoctor?";

    /**
     * Holds the same string as SEARCHDOCTOR_URL_2, on DOCTOR_BASE_URL. The service/information
     * path is in Nanjing_SEARCHDOCTOR_URL_2.
     */
    public static final String SEARCHDOCTOR_URL_2_nanjing = DOCTOR_BASE_URL + "taskProgressSearchDoctor?";

    //南京拉人
    public static final String Nanjing_SEARCHDOCTOR_URL_2 = base_root_url + "/service/information/taskProgressSearchDoctor?";

    //获取好友信息
    public static final String SEARCH_FRIEND_URL = DOCTOR_BASE_URL + "searchFriend?";

    //接受好友添加申请
    public static final String ACCEPT_FRIEND_ADD = DOCTOR_BASE_URL + "?";

    //根据手机号码或者用户ID获取好友
    public static final String OBTAIN_DOCTOR_INFO_BY_PHONE_NUMBER = DOCTOR_BASE_URL + "getDoctorInfo?";

    //添加通讯录名字和备注接口
    public static final String EDIT_CONTACT_URL = DOCTOR_BASE_URL + "editDoctorFriend?";

    //转诊病人信息接口
    public static final String ADD_PATIENT_INFO_FOR_TRANSFER = base_root_url + "service/transfer/addPatientInfo?";

    public static final String OBTAIN_FRIEND_APPLY_LIST = DOCTOR_BASE_URL + "getDoctorApplyFriend?";

    /**
     * Publish endpoint under service/information, beside PUBLISHTASK_URL on the doctor prefix.
     * Neither ends with ?.
     */
    public static final String NanJing_PUBLISHTASK_URL = base_root_url + "/service/information/publishTask";

    public static final String PUBLISHTASK_URL = DOCTOR_BASE_URL + "publishTask";//发布任务接口

    public static final String ADDTASKAPPEAL_URL = DOCTOR_BASE_URL + "addTaskAppeal";//取消任务接口

    /**
     * The service/transfer path has no leading slash because base_root_url already ends with one.
     */
    public static final String createTransferTask_URL = base_root_url + "service/transfer/newCreateTransferTask?";//创建转诊任务接口

    public static final String deleteTaskData_URL = base_root_url + "service/task/deleteTaskData?";//删除任务接口

    public static final String hospitalTaskTempData_URL = base_root_url + "service/task/getHospitalTaskTempData?";//获取医院任务临时数据接口

    public static final String getTaskStatus_URL = base_root_url + "service/task/getTaskStatus?";//获取任务状态接口


    public static final String addRegionalImage_URL = base_root_url + "service/task/addRegionalImage?";//添加区域影像放射信息

    public static final String addPatientInfo_URL = DOCTOR_BASE_URL + "addPatientInfo";//生成病人信息

    public static final String addRegionalImageDetail_URL = base_root_url + "service/task/addRegionalImageDetail?";//添加任务Detail

    /**
     * Same detail-adding action as addRegionalImageDetail_URL, but on the regional ECG prefix.
     */
    public static final String addRegionalECGDetail_URL = base_url_regionalECG + "addRegionalECGDetail?";//添加任务Detail


    public static final String saveConclusion_URL = base_root_url + "service/task/addDraft?";//存储结论

    public static final String getDraft_URL = base_root_url + "service/task/getDraft?";//得到结论

    public static final String getDicomAndDiagnosis_URL = base_root_url + "service/task/getDicomAndDiagnosis?";//获取影像信息和诊断结果


    /**
     * Resolves to the regional ECG getEcgAndDiagnosis path, not to service/task like
     * getDicomAndDiagnosis_URL.
     */
    public static final String getRegionalImageDiom_URL = base_url_regionalECG + "getEcgAndDiagnosis?";//获取心电图信息和诊断结果

    public static final String ADD_DOCTOR_FRIEND_REQUEST = DOCTOR_BASE_URL + "addDoctorFriend?";//添加医生好友

    public static final String getPublishTaskInfo_URL = DOCTOR_BASE_URL + "getPublishTaskInfo?";//getPublishTaskInfo

    public static final String getDataProgrees_URL = DOCTOR_BASE_URL + "getDataProgrees?";//上传进度

    public static final String clodeOrder = DOCTOR_BASE_URL + "end_order?";//关闭订单  结束任务的接口

    public static final String getReceiptTransfer_URL = COMMON_BASE_URL + "receiptTransfer?";//转诊接单

    public static final String getTransferStatus_URL = COMMON_BASE_URL + "getTransferInfo?";//获取转诊结束状态

    public static final String getPrePayInfoForTransfer_URL = COMMON_BASE_URL + "getPrePayInfoForTransfer?";//获取预定会诊时间 计算得到钱

    public static final String getPrePayInfo_URL = COMMON_BASE_URL + "getPrePayInfo?";//获取预定时间 计算得到钱

    public static final String getPrePayInfoForTransferInfo_URL = COMMON_BASE_URL + "getPayInfoForTransfer?";//获取大病转诊支付

    public static final String getRedPacketPrePayInfo_URL = COMMON_BASE_URL + "getPrePayForRedPackage?";

    public static final String sendTestInfo_URL = YUNXIN_BASE_URL + "sendCustomMsg?";//发送测试角标消息接口

    public static final String sendRedPacketInfo_URL = YUNXIN_BASE_URL + "sendRedPackage?";


    public static final String getChatLogList_URL = YUNXIN_BASE_URL + "getChatLogList?";//获取聊天记录

    public static final String getChatLogList_URL_subei = subei_base_root_url + "/api/chatlog/list?";//获取聊天记录

    //notifyDoctor
    public static final String NOTIFYDOCTORIMPROVEDOC = DOCTOR_BASE_URL + "notifyDoctor?";//通知医生补充资料

    public static final String INVITESOMEONE = DOCTOR_BASE_URL + "sendInviteDoctorSMS?";//通知邀请医生

    public static final String NANJING_DOCTOR_ADD_DETAIL_TO_TASK = base_root_url + "/service/information/addTaskDetail?";//南京添加会诊或检查信息

    public static final String DOCTOR_ADD_DETAIL_TO_TASK = DOCTOR_BASE_URL + "addTaskDetail";//添加会诊或检查信息

    public static final String DOCTOR_ADD_IN_HOSPITAL = base_root_url + "service/task/addHospitalTaskDetail?";//添加会诊或检查信息

    public static final String DOCTOR_ADD_TRANSFER_DATA = base_root_url + "service/transfer/addTransferTaskData?";//添加转诊资料信息

    public static final String addRemoteUltrasoundDetail_url = base_root_url + "service/task/addRemoteUltrasoundDetail?";//添加远程超声 报告Detail

    public static final String addRemoteEndoscope_url = base_url_endoscopy + "addRemoteEndoscopyDetail?";//远程内镜Detail

    /**
     * Same addTransferTaskData action as DOCTOR_ADD_TRANSFER_DATA, but under
     * api/transfer_controller instead of service/transfer.
     */
    public static final String EDITTASKDOCUMENTFROMWEB = TRANSFER_BASE_URL + "addTransferTaskData?";

    public static final String getTaskTempData_url = DOCTOR_BASE_URL + "getTaskTempData?";//获取任务临时数据

    /**
     * base_URL plus a slash-led path, giving
     * .../api/remoteConsultation/getRemoteConsultationTempData?.
     */
    public static final String getTaskTempData_url28 = base_URL + "/remoteConsultation/getRemoteConsultationTempData?";//获取远程会诊临时数据


    /**
     * Temp-data path under api/basicRemote. The getTaskTempData_url fields are told apart by the
     * prefix their path is joined to.
     */
    public static final String getTaskTempData_url29 = base_URL + "/basicRemote/getTaskTempData?";//获取任务临时数据


    /**
     * The endoscopy entry and the regional ECG entry on the next line share the getTaskTempData?
     * action and differ only in prefix.
     */
    public static final String getTaskTempData_url2 = base_url_endoscopy + "getTaskTempData?";//获取内镜任务临时数据
    public static final String getTaskTempData_url3 = base_url_regionalECG + "getTaskTempData?";//获取心电任务临时数据

    /**
     * Subei task data uses api/task and api/hospital paths on the slashless subei root.
     */
    public static final String get_subei_TaskTempData_url = subei_base_root_url + "/api/task/getTaskData?";//获取任务数据
    public static final String get_subei_getTaskCurrentState_url = subei_base_root_url + "/api/task/getTaskCurrentState?";//获取任务当前状态
    public static final String get_subei_doc_url = subei_base_root_url + "/api/hospital/doctor/detail?";//获取医生详情

    public static final String getTaskTempData_url_nanjing = base_root_url + "/service/information/getTaskTempData?";//南京获取任务临时数据

    public static final String getTaskTempData_url_remote = base_root_url + "/api/remoteClinic/getTaskTempData?";//远程门诊获取任务临时数据


    public static final String getSupplementData = DOCTOR_BASE_URL + "getPatientOtherInfo?";//查阅会诊补充材料接口

    /**
     * Same address as get_order_URL: DOCTOR_BASE_URL + getDoctorFaceLog?.
     */
    public static final String GET_ORDER_URL = DOCTOR_BASE_URL + "getDoctorFaceLog?";//获取订单信息接口

    public static final String ADDDICOMCHECKNO_URL = DOCTOR_BASE_URL + "addDicomCheckNo?";//添加检查号和 检查密码

    public static final String GETDICOMHELPINFO_URL = DOCTOR_BASE_URL + "getDicomHelpInfo?";//获取检查信息

    public static final String DELETEDICOMCHECKNO_URL = DOCTOR_BASE_URL + "deleteDicomCheckNo?";//删除检查号和 检查密码


    //diagnose
    public static final String diagnose_task_url = DOCTOR_BASE_URL + "diagnose?";//判定  案例有用或者无用  true 有用 false 无用

    /**
     * Doctor-prefix chargeback. It is separate from CHARGE_BACK under WEB_URL and from
     * CHARGE_NANJING_BACK under service/information.
     */
    public static final String chargeback_task_url = DOCTOR_BASE_URL + "chargeback?";//医生退单接口

    public static final String addDoctorToTask_url = DOCTOR_BASE_URL + "newAddDoctorToTask?";//案例修改专家接口

    public static final String addDoctorToTask_nanjing_url = base_root_url + "/service/information/addDoctorToTask?";//案例修改专家接口 南京

    public static final String removeDoctorFromTask_url = DOCTOR_BASE_URL + "removeDoctorFromTask?";//移除帮诊专家接口

    public static final String removeDoctorFromTask_nanjing_url = base_root_url + "/service/information/removeDoctorFromTask?";//移除帮诊专家接口 南京

    public static final String changeTaskExpert_url = DOCTOR_BASE_URL + "changeTaskExpert?";//任务修改专家接口

    public static final String changeTaskExpert_nanjing_url = base_root_url + "/service/information/changeTaskExpert?";//任务修改专家接口  南京


    public static final String changeEndoscopyTaskExpert_url = base_url_endoscopy + "changeTaskExpert?";//internet 内镜任务修改专家接口

    public static final String getPatientMedicalInfo_url = DOCTOR_BASE_URL + "getPatientMedicalInfo?";//承接 查阅任务补充资料接口

    public static final String GETTASKDICOMURL_URL = DOCTOR_BASE_URL + "getTaskDicomUrl?";//三甲版专用播放地址

    public static final String GETTASKDICOMURLMD5_URL = DOCTOR_BASE_URL + "getTaskDicomUrlMd5?";//三甲版专用播放地址 MD5

    public static final String getMessage_url = COMMON_BASE_URL + "getMessage?";//获取系统消息接口

    public static final String NEW_VERSION_CHECK_URI = COMMON_BASE_URL + "checkVersion?";//版本更新

    /**
     * The createCall, addChannelIdToCall, setCallStatus and getCallInfo entries have no trailing
     * ?.
     */
    public static final String createCall_URL = DOCTOR_BASE_URL + "createCall";//400 createCall

    public static final String addChannelIdToCall_URL = DOCTOR_BASE_URL + "addChannelIdToCall";//400 存储createCall信息到服务器   仅三甲版

    public static final String setCallStatus_URL = DOCTOR_BASE_URL + "setCallStatus";//400 设置通话状态   仅三甲版：

    public static final String getcallinfo_url = DOCTOR_BASE_URL + "getCallInfo";//400 获取通话信息   仅三甲版：


    /**
     * The subei task entries from here to the room check entries have no trailing ? and start with
     * / after the slashless root.
     */
    public static final String GET_SUBEI_TASKLIST = subei_base_root_url + "/api/task/getTaskList";//java端获取任务列表接口

    public static final String ADD_SUBEI_APPEAL = subei_base_root_url + "/api/task/addTaskAppeal";//添加申诉接口

    public static final String ADD_SUBEI_TASK_DETAIL = subei_base_root_url + "/api/task/addTaskDetail";//添加detail接口

    public static final String getSuBeiPatientMedicalInfo_url = subei_base_root_url + "/api/task/getPatientInfo";//承接 查阅任务病人信息接口

    public static final String addSuBeiPatientInfo_URL = subei_base_root_url + "/api/task/addPatientInfo";//承接 创建病人信息接口

    public static final String createSuBeiPatientRoundsInfo_URL = subei_base_root_url + "/api/room/check/create";//创建查房信息接口


    public static final String REMOVE_TASK_DETAIL_FOR_SUBEI = subei_base_root_url + "/api/task/removeTaskDetail";//会诊医生删除接口 removeTaskDetail

    public static final String ADD_SUBEI_TASK_DETAIL_FOR_YUYUE = subei_base_root_url + "/api/room/check/patient/addDetail";//会诊预约的信息接口

    /**
     * Spans two lines but holds the same string as NANJING_DOCTOR_ADD_DETAIL_TO_TASK.
     */
    public static final String DOCTOR_ADD_DETAIL_TO_TASK_FOR_NANJING = base_root_url +
            "/service/information/addTaskDetail?";//南京添加会诊或检查信息

    public static final String getSupplementDataFORNANJING = base_root_url + "/service/information/getPatientOtherInfo?";//南京网络会诊查阅会诊补充材料接口

    public static final String deleteTaskData_URLFORNANJING = base_root_url + "/service/information/deleteTaskData?";//南京删除任务接口

    public static final String NOTIFYDOCTORIMPROVEDOCFORNANJING = base_root_url + "/service/information/notifyDoctor?";//通知补充资料 南京

    /**
     * Most entries below sit on base_URL + /remoteClinic/, i.e. .../api/remoteClinic/.
     * INPUT_REMOTE_URL uses api/basicRemote instead.
     */
    public static final String GET_OUTPATIENT_HOSPITAL = base_URL + "/remoteClinic/getHelpHospital?";//远程门诊获取帮诊医院

    public static final String GET_SCHEDULING_DOCTOR = base_URL + "/remoteClinic/getSchedulingDoctor?";//获取排班医生

    public static final String PUBLISHTASK_OUTPATIENT_URL = base_URL + "/remoteClinic/publishRemoteClinicTask";//远程门诊发布任务

    public static final String INPUT_OUTPATIENT_URL = base_URL + "/remoteClinic/addTaskDetail";//远程门诊开单接口

    public static final String INPUT_REMOTE_URL = base_URL + "/basicRemote/addTaskDetailOpinion";//远程急诊开单接口

    /**
     * Identical to INPUT_OUTPATIENT_URL: base_URL + /remoteClinic/addTaskDetail, with no trailing
     * ?.
     */
    public static final String DOCTOR_ADD_DETAIL_TO_TASK_FOR_YUANCHENGMENZHEN = base_URL + "/remoteClinic/addTaskDetail";//远程门诊

    /**
     * Remote clinic form of getSupplementData, on .../api/remoteClinic/ instead of the doctor
     * prefix.
     */
    public static final String getSupplementDataFORYuanChengMenZhen = base_URL + "/remoteClinic/getPatientOtherInfo?";//远程门诊查阅补充材料接口

}
