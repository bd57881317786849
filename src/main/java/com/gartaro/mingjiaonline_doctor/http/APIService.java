/*
 * Declares, as one Retrofit interface, the HTTP calls the app makes. Each abstract method pairs an
 * HTTP verb and path with annotated parameters, and Retrofit builds an implementation that turns
 * the arguments into query strings, form bodies, multipart parts, headers or caller-built request
 * bodies. Most methods return an rx Observable, which is cold: no request goes out until a
 * subscriber arrives, and each subscription sends a fresh request. A few return a Call instead,
 * which the caller must execute or enqueue. Most calls also carry a fixed Domain-Name header set
 * to baseurl, subei or fuyou, while the rest take a full address through @Url or carry no such
 * header. Several methods repeat a path with a different response type or parameter set, so the
 * method chosen decides how the same reply is read.
 */
package com.gartaro.mingjiaonline_doctor.http;

import com.google.gson.internal.LinkedTreeMap;
import com.netease.nim.uikit.contact.core.model.WorkRoomContactItem;
import com.netease.nim.uikit.model.DoctorArticleBean;
import com.netease.nim.uikit.model.XinLinHuiCuiWenZhangBean;
import com.gartaro.mingjiaonline_doctor.PinYinSort.SortModel;
import com.gartaro.mingjiaonline_doctor.ca_sign.bean.PrescriIdBean;
import com.gartaro.mingjiaonline_doctor.ca_sign.bean.SignListBean;
import com.gartaro.mingjiaonline_doctor.db.CheckListBean;
import com.gartaro.mingjiaonline_doctor.db.bean.ClinicHisotryBean;
import com.gartaro.mingjiaonline_doctor.db.bean.DataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.DepartmentBeanRetrofit;
import com.gartaro.mingjiaonline_doctor.db.bean.DialogContentBean;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorPageData;
import com.gartaro.mingjiaonline_doctor.db.bean.DownPdfBean;
import com.gartaro.mingjiaonline_doctor.db.bean.EditGroupBean;
import com.gartaro.mingjiaonline_doctor.db.bean.FamousPriceBean;
import com.gartaro.mingjiaonline_doctor.db.bean.FilterAppBean;
import com.gartaro.mingjiaonline_doctor.db.bean.FuYouDoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.GroupPatientBean;
import com.gartaro.mingjiaonline_doctor.db.bean.ImageData;
import com.gartaro.mingjiaonline_doctor.db.bean.InspectionData;
import com.gartaro.mingjiaonline_doctor.db.bean.NanJingDoctorInfoBean;
import com.gartaro.mingjiaonline_doctor.db.bean.PaiBanData;
import com.gartaro.mingjiaonline_doctor.db.bean.PatientBeanInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.PatientPriceBean;
import com.gartaro.mingjiaonline_doctor.db.bean.QunLiaoHuiZhenBean;
import com.gartaro.mingjiaonline_doctor.db.bean.RemoteRoundsDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.ReportDetailBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SendHospitalBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SingleRemoteRoundsBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SuBeiDoctorInfoBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiDeparmentBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiPublishTaskBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SubeiTaskData;
import com.gartaro.mingjiaonline_doctor.db.bean.SummaryData;
import com.gartaro.mingjiaonline_doctor.db.bean.SupplementBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SupplementRetrofitBean;
import com.gartaro.mingjiaonline_doctor.db.bean.TaskProgressBean;
import com.gartaro.mingjiaonline_doctor.db.bean.UpAndDownHospitalBean;
import com.gartaro.mingjiaonline_doctor.db.bean.VideoListBean;
import com.gartaro.mingjiaonline_doctor.db.bean.WenZhenDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.XinDianData;
import com.gartaro.mingjiaonline_doctor.db.bean.YiWenZhenHuanZheBean;
import com.gartaro.mingjiaonline_doctor.db.bean.YuYueData;
import com.gartaro.mingjiaonline_doctor.http.db.ADBean;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.AddQuickReplyBean;
import com.gartaro.mingjiaonline_doctor.http.db.AppInfoFilterBean;
import com.gartaro.mingjiaonline_doctor.http.db.AppInfoOutSide;
import com.gartaro.mingjiaonline_doctor.http.db.ApplicationSection;
import com.gartaro.mingjiaonline_doctor.http.db.ArticleTagBean;
import com.gartaro.mingjiaonline_doctor.http.db.AskBean;
import com.gartaro.mingjiaonline_doctor.http.db.BiggetCatogory;
import com.gartaro.mingjiaonline_doctor.http.db.CheckDataItem;
import com.gartaro.mingjiaonline_doctor.http.db.CheckNoBean;
import com.gartaro.mingjiaonline_doctor.http.db.CheckPatientData;
import com.gartaro.mingjiaonline_doctor.http.db.CheckShenQingDan;
import com.gartaro.mingjiaonline_doctor.http.db.ChuFangVisibleObject;
import com.gartaro.mingjiaonline_doctor.http.db.DeviceInfoDean;
import com.gartaro.mingjiaonline_doctor.http.db.DoctorInfoBean;
import com.gartaro.mingjiaonline_doctor.http.db.DraftInfoBean;
import com.gartaro.mingjiaonline_doctor.http.db.GraphAndHospitalSealBean;
import com.gartaro.mingjiaonline_doctor.http.db.HospitalAdv;
import com.gartaro.mingjiaonline_doctor.http.db.LicenceBean;
import com.gartaro.mingjiaonline_doctor.http.db.LongRangeHospitalDoctorBean;
import com.gartaro.mingjiaonline_doctor.http.db.MdtGroupBean;
import com.gartaro.mingjiaonline_doctor.http.db.MergeUrl;
import com.gartaro.mingjiaonline_doctor.http.db.MyHpspitalBean;
import com.gartaro.mingjiaonline_doctor.http.db.MyHpspitalDoctorBean;
import com.gartaro.mingjiaonline_doctor.http.db.MypatientOrderDetail;
import com.gartaro.mingjiaonline_doctor.http.db.NewAuth;
import com.gartaro.mingjiaonline_doctor.http.db.OpenArchiveDetailVoResp;
import com.gartaro.mingjiaonline_doctor.http.db.OpenHealthArchiveVoResp;
import com.gartaro.mingjiaonline_doctor.http.db.OpenReportDetailVoResp;
import com.gartaro.mingjiaonline_doctor.http.db.OrderBean;
import com.gartaro.mingjiaonline_doctor.http.db.OrderBean2;
import com.gartaro.mingjiaonline_doctor.http.db.OrderStatusBean;
import com.gartaro.mingjiaonline_doctor.http.db.OssBean;
import com.gartaro.mingjiaonline_doctor.http.db.QuickReolyBean;
import com.gartaro.mingjiaonline_doctor.http.db.RangeChatRoomInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ReportBean;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.RoomInfoBean;
import com.gartaro.mingjiaonline_doctor.http.db.SearchDoctorForMyOrHelpBean;
import com.gartaro.mingjiaonline_doctor.http.db.SearchDotoctorBean;
import com.gartaro.mingjiaonline_doctor.http.db.SendArticleInfoBean;
import com.gartaro.mingjiaonline_doctor.http.db.ShareInfo;
import com.gartaro.mingjiaonline_doctor.http.db.SignInfo;
import com.gartaro.mingjiaonline_doctor.http.db.SubeiChaKanXiangQingBean;
import com.gartaro.mingjiaonline_doctor.http.db.SubeiTaskRetrofitBean;
import com.gartaro.mingjiaonline_doctor.http.db.SubeiVideoBean;
import com.gartaro.mingjiaonline_doctor.http.db.SubmitTransferDataBean;
import com.gartaro.mingjiaonline_doctor.http.db.SummaryInfoBean;
import com.gartaro.mingjiaonline_doctor.http.db.TakeWithBean;
import com.gartaro.mingjiaonline_doctor.http.db.TokenBean;
import com.gartaro.mingjiaonline_doctor.http.db.UploadImage;
import com.gartaro.mingjiaonline_doctor.http.db.VersionBean;
import com.gartaro.mingjiaonline_doctor.http.db.logBean;
import com.gartaro.mingjiaonline_doctor.interalhospial.bean.ButtonBean;
import com.gartaro.mingjiaonline_doctor.interalhospial.bean.NewMyPatientOrderBean;
import com.gartaro.mingjiaonline_doctor.interalhospial.bean.PatientListBean;
import com.gartaro.mingjiaonline_doctor.interalhospial.bean.RemoteConsultationListBean;
import com.gartaro.mingjiaonline_doctor.main.JoinChatRoomBean;
import com.gartaro.mingjiaonline_doctor.main.MeetingNumber;
import com.gartaro.mingjiaonline_doctor.main.bean.ConsultOnlineListBean;
import com.gartaro.mingjiaonline_doctor.main.bean.ConsultOrderBean;
import com.gartaro.mingjiaonline_doctor.main.bean.CreateTaskBean;
import com.gartaro.mingjiaonline_doctor.main.bean.EvaluationBean;
import com.gartaro.mingjiaonline_doctor.main.bean.ExpertWorkGroupBean;
import com.gartaro.mingjiaonline_doctor.main.bean.FamilyDoctorBean;
import com.gartaro.mingjiaonline_doctor.main.bean.FamilyPatientBean;
import com.gartaro.mingjiaonline_doctor.main.bean.FamilyTaskBean;
import com.gartaro.mingjiaonline_doctor.main.bean.InspectionHospitalBean;
import com.gartaro.mingjiaonline_doctor.main.bean.InspectionItemsBean;
import com.gartaro.mingjiaonline_doctor.main.bean.PathologyRecord;
import com.gartaro.mingjiaonline_doctor.main.bean.PatientBean;
import com.gartaro.mingjiaonline_doctor.main.bean.PerformanceOutBean;
import com.gartaro.mingjiaonline_doctor.main.bean.SignDetailBean;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.CodeFamousBean;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.DianPingBean;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.NewPatientBean;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.NewPatientListBean;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.AreaCheckBean;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.AreaCheckDetailBean;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.DocumentBean;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.HospitalSetBean;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.JianchaJianYanBean;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.LoginClientBean;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.PatientBean2;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.PatientBean3;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.TaskIdBean;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.TaskResponse;
import com.gartaro.mingjiaonline_doctor.session.OrderDrugBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface APIService {

    /**
     * GET with four query values and a raw ResponseBase reply, so its payload has no declared
     * type. Any null String among the four is dropped from the query string rather than sent
     * empty.
     */
    @GET("api/doctor/checkValidateCode")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> ValidateCode(@Query("mobile") String mobile,
                                          @Query("code") String code,
                                          @Query("type") String type,
                                          @Query("client") String client);

    /**
     * 登录
     *
     * @param username
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("api/doctor/login")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<AccountInfo>> login(@Field("username") String username, @Field("password") String password);


    /**
     * 获取短信验证码
     *
     * @param phoneNumber
     * @return
     */

    @GET("api/doctor/getValidateCode")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> getValidateCode(@Query("mobile") String phoneNumber, @Query("type") String type, @Query("client") String client);


    /**
     * 检查版本更新
     *
     * @return
     */
    @GET("api/common/checkVersion")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<VersionBean>> checkVersion(@Query("client") String client, @Query("type") String type, @Query("version") String version, @Query("ajiaFlag") String ajiaFlag);


    /**
     * 注册
     *
     * @param mobile
     * @param pwd
     * @param code
     * @return
     */
    @GET("api/doctor/register")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> registerAccount(@Query("mobile") String mobile, @Query("password") String pwd, @Query("code") String code);


    /**
     * 重置密码
     *
     * @param mobile
     * @param pwd
     * @param code
     * @return
     */
    @GET("api/common/resetPassWord")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> reSetAccountPassword(@Query("mobile") String mobile, @Query("client") String client, @Query("password") String pwd, @Query("code") String code);


    /**
     * 获取im服务器登陆的account和密码
     *
     * @param doctorId
     * @return
     */

    @GET("api/doctor/getPuk")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> getPuk(@Query("accId") String accId, @Query("doctorid") String doctorId);

    /**
     * The int hospitalid is always sent, so the caller must pass a concrete number; the reply is a
     * list of HospitalAdv.
     */
    @GET("api/common/getAdv")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<List<HospitalAdv>>> getAdv(@Query("hospitalid") int hospitalId);


    /**
     * 获取启动画面广告图
     *
     * @return
     */
    @GET("api/common/getAD")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<ADBean>> getAD(@Query("client") String client, @Query("ostype") String ostype);

    /**
     * 获取账户信息
     *
     * @param doctorId
     * @return
     */

    @GET("api/doctor/getDoctorAccount")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> getDoctorAccount(@Query("doctorid") String doctorId);

    /**
     * 获取签名和印章
     *
     * @return
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/doctor/getDoctorAutographAndHospitalSeal")
    Observable<ResponseBase<GraphAndHospitalSealBean>> getDoctorAutographAndHospitalSeal(@Query("doctorid") String doctorId, @Query("hospitalId") String hospitalId);

    /**
     * Single-parameter GET whose reply is decoded into DeviceInfoDean; a null doctorId leaves the
     * query string empty.
     */
    @GET("api/doctor/getDoctorDeviceInfo")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<DeviceInfoDean>> getDoctorDeviceInfo(@Query("doctorid") String doctorId);

    /**
     * 获取所在医院科室
     *
     * @param doctorId
     * @return
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/doctor/getDoctorHospital")
    Observable<ResponseBase<List<MyHpspitalBean>>> getDoctorHospital(@Query("doctorid") String doctorId, @Query("hospitalid") String hospitalid, @Query("pid") String pid, @Query("departmentid") String departmentId);

    /**
     * 获取所在医院医生列表
     *
     * @param doctorId
     * @return
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/doctor/getDoctorHospital")
    Observable<ResponseBase<List<MyHpspitalDoctorBean>>> getDoctorHospitalList(@Query("doctorid") String doctorId, @Query("hospitalid") String hospitalid, @Query("pid") String pid, @Query("departmentid") String departmentId);

    /**
     * 修改医生信息
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/updateDoctorInfo")
    Observable<ResponseBase> xiugaidianzi(@Field("doctorid") String doctorid, @Field("certificates") String certificates, @Field("practice") String practice, @Field("specialty") String specialty);


    /**
     * 保存医生签名
     *
     * @param doctorId
     * @param signatureUrl
     * @return
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/doctor/saveSignature")
    Observable<ResponseBase<Object>> saveSignature(@Query("doctorid") String doctorId, @Query("signature") String signatureUrl);

    /**
     * ossconfig
     *
     * @param url
     * @param appkey
     * @param nonce
     * @param curTime
     * @param checkSum
     * @return
     */
    @POST
    Observable<ResponseBase<OssBean>> getossconfig(@Url String url, @Header("ossKey") String appkey, @Header("Nonce") String nonce, @Header("CurTime") String curTime, @Header("CheckSum") String checkSum);

    /**
     * 获取远程任务列表
     *
     * @param doctorId
     * @param taskType
     * @return
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("api/basicRemote/getDoctorTaskList")
    Observable<ResponseBase<RemoteConsultationListBean>> getDoctorTaskList(@Field("doctorid") String doctorId,
                                                                           @Field("taskType") int taskType,
                                                                           @Field("status") String status,
                                                                           @Field("start") int start,
                                                                           @Field("pageSize") int pageSize);

    /**
     * POST with no body: all three values go in the query string, and the reply is read as a list
     * of LongRangeHospitalDoctorBean.
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/doctor/getHospitalDoctor")
    Observable<ResponseBase<List<LongRangeHospitalDoctorBean>>> getLongRangeHospitalDoctor(@Query("needself") String needself, @Query("doctorid") String doctorid, @Query("hospitalid") String hospitalid);


    /**
     * Takes the same three query values as finishConsultationRecord and differs from it only in
     * path; the reply is a raw ResponseBase.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/addConsultationRecord")
    Observable<ResponseBase> addConsultationRecord(@Query("doctorid") String doctorId, @Query("accId") String accId, @Query("patientAccId") String patientAccId);


    /**
     * Same doctorid, accId and patientAccId query keys as addConsultationRecord, on the finish
     * path.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/finishConsultationRecord")
    Observable<ResponseBase> finishConsultationRecord(@Query("doctorid") String doctorId, @Query("accId") String accId, @Query("patientAccId") String patientAccId);


    /**
     * Bodyless POST with two query values; the reply is a raw ResponseBase with no declared data
     * type.
     */
    @POST("/api/order/prescriptionTips")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> prescriptionTips(@Query("doctorAccId") String doctorAccId, @Query("patientAccId") String patientAccId);

    /**
     * onFlag is sent exactly as given in the query string. The reply data is typed as Object, so
     * its shape is left to the converter's default mapping.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/consultation/pushFamousDoctor")
    Observable<ResponseBase<Object>> pushFamousDoctor(@Query("onFlag") String onFlag, @Query("doctorid") String doctorId);

    /**
     * Multipart POST to the address passed as url, which replaces the path and, if absolute, the
     * host too; url must not be null. A null file part is skipped, and a request left with no
     * parts fails when OkHttp builds the multipart body.
     */
    @Multipart
    @POST
    Observable<ResponseBase<UploadImage>> uploadFile(@Url String url, @Part MultipartBody.Part file);

    /**
     * Each element of files becomes one part, in list order. An empty list leaves the multipart
     * body with no parts, which OkHttp rejects when building the request. The reply data is read
     * as a Gson LinkedTreeMap of string keys to string values.
     */
    @Multipart
    @POST
    Observable<ResponseBase<LinkedTreeMap<String, String>>> uploadImages(@Url String url, @Part List<MultipartBody.Part> files);


    /**
     * 好友搜索
     *
     * @param mobile
     * @return
     */

    @Headers("Domain-Name: baseurl")
    @POST("api/doctor/newSearchFriend")
    Observable<ResponseBase<List<DoctorInfoBean>>> searchFriends(@Query("mobile") String mobile);

    /**
     * Takes no arguments, so the request is just the fixed path and header; the reply is decoded
     * into ShareInfo.
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/common/getShareContent")
    Observable<ResponseBase<ShareInfo>> getShareInfo();


    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("api/basicRemote/getHospitalSet")
    Observable<ResponseBase<HospitalSetBean>> getHospitalSet(@Field("doctorid") String doctorId);


    /**
     * GET carrying both values in the query string; the reply is a raw ResponseBase.
     */
    @GET("api/doctor/sendInviteDoctorSMS")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> sendInviteDoctor(@Query("doctorid") String doctorId, @Query("mobile") String phoneNumber);


    /**
     * Bodyless POST whose two ids travel in the query string; the reply is a list of
     * UpAndDownHospitalBean.
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/common/getUpAndDownHospital")
    Observable<ResponseBase<List<UpAndDownHospitalBean>>> getUpAndDownHospital(@Query("doctorid") String doctorId, @Query("hospitalid") String hospitalid);

    /**
     * GET under the service/task prefix with taskid and doctorid in the query; the reply is a raw
     * ResponseBase.
     */
    @GET("service/task/determineOpinion")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> determineOpinion(@Query("taskid") String taskId, @Query("doctorid") String doctorId);


    /**
     * 搜索医生列表
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/doctorAggregationSearch")
    Observable<ResponseBase<ArrayList<DoctorInfo>>> doctorAggregationSearch(
            @Field("doctorid") String doctorid,
            @Field("areaid") String areaid,
            @Field("hospitalid") String hospitalid,
            @Field("departmentid") String departmentid,
            @Field("keyword") String keyword,
            @Field("start") String start);

    /**
     * 远程会诊获取医院科室
     *
     * @param hospitalid
     * @param doctorId
     * @return
     */
    @GET("service/task/getHospitalDepartment")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<List<DepartmentBeanRetrofit>>> getHospitalDepartment(@Query("hospitalid") String hospitalid, @Query("doctorid") String doctorId);


    /**
     * Returns FamilyPatientBean directly, with no ResponseBase wrapper, so the whole reply body
     * maps onto that class and a non-2xx status arrives as an Observable error. pageNum and
     * pageSize are ints and always sent.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/family/doctorSignResidentPage")
    Observable<FamilyPatientBean> doctorSignResidentPage(@Query("keyword") String keyword,
                                                         @Query("doctorId") String doctorId,
                                                         @Query("doctorIdCard") String doctorIdCard,
                                                         @Query("pageNum") int pageNum,
                                                         @Query("pageSize") int pageSize);


    /**
     * 签约居民查看
     *
     * @param doctorId
     * @param resCardNo
     * @param resCardType
     * @param resId
     * @return
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/family/signDetail")
    Observable<ResponseBase<SignDetailBean>> signDetail(@Query("doctorId") String doctorId,
                                                        @Query("resCardNo") String resCardNo,
                                                        @Query("resCardTp") String resCardType,
                                                        @Query("resId") String resId);


    /**
     * Uses the same paging pair as doctorSignResidentPage plus three resident identifiers, and the
     * Java resCardType is sent under the key resCardTp. The reply maps straight onto
     * PerformanceOutBean with no ResponseBase wrapper.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/family/signDetailPromise")
    Observable<PerformanceOutBean> signDetailPromise(@Query("doctorId") String doctorId,
                                                     @Query("pageNum") int pageNum,
                                                     @Query("pageSize") int pageSize,
                                                     @Query("resCardNo") String resCardNo,
                                                     @Query("resCardTp") String resCardType,
                                                     @Query("resId") String resId);

    /**
     * 居民签约列表接口
     *
     * @param doctorId
     * @param resCardNo
     * @param pageNum
     * @param pageSize
     * @param resCardType
     * @return
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/family/signPage")
    Observable<FamilyDoctorBean> signPage(@Query("doctorId") String doctorId,
                                          @Query("resCardNo") String resCardNo,
                                          @Query("pageNum") int pageNum,
                                          @Query("pageSize") int pageSize,
                                          @Query("resCardTp") String resCardType);

    /**
     * Takes the same values as signPage in a different order. signPage, signPackPage and
     * signTeamPage all decode into FamilyDoctorBean, so their replies share one model. resCardType
     * is sent as resCardTp.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/family/signPackPage")
    Observable<FamilyDoctorBean> signPackPage(@Query("doctorId") String doctorId,
                                              @Query("pageNum") int pageNum,
                                              @Query("pageSize") int pageSize,
                                              @Query("resCardNo") String resCardNo,
                                              @Query("resCardTp") String resCardType);

    /**
     * Identical in parameters and reply type to signPackPage, differing only in path.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/family/signTeamPage")
    Observable<FamilyDoctorBean> signTeamPage(@Query("doctorId") String doctorId,
                                              @Query("pageNum") int pageNum,
                                              @Query("pageSize") int pageSize,
                                              @Query("resCardNo") String resCardNo,
                                              @Query("resCardTp") String resCardType);


    /**
     * One of three GETs that read InspectionData with the same doctorid and taskid pair. This one
     * uses the service/task path; getCheckDataForNanJIng and getCheckDataForYuanChengMenZhen use
     * other prefixes.
     */
    @GET("service/task/getCheckData")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<InspectionData>> getCheckData(@Query("doctorid") String doctorId, @Query("taskid") String taskid);

    /**
     * 获取患者信息
     *
     * @param doctorId
     * @param taskid
     * @return
     */
    @GET("api/doctor/getPatientMedicalInfoDetail")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<SummaryData>> getPatientMedicalInfoDetail(@Query("doctorid") String doctorId, @Query("taskid") String taskid);


    /**
     * POST with query parameters only. The reply is the same ReportBean list type the other report
     * calls return, so their results can be handled as one type.
     */
    @POST("service/task/getRegionalImageReport")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<List<ReportBean>>> getRegionalImageReport(@Query("taskid") String taskId, @Query("doctorid") String doctorId);


    /**
     * Reads ImageData from api/doctor/getDicomData, taking doctorId first and taskId second; the
     * service/information and api/remoteClinic variants take the same pair.
     */
    @GET("api/doctor/getDicomData")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<ImageData>> getPatientDicomsInfoDetail(@Query("doctorid") String doctorId, @Query("taskid") String taskId);


    /**
     * 获取临时数据
     *
     * @param taskId
     * @param doctorId
     * @return
     */

    @GET("/api/basicRemote/getTaskTempData")
    @Headers("Domain-Name: baseurl")

    Observable<ResponseBase> getRemoteTempData(@Query("taskid") String taskId, @Query("doctorid") String doctorId);


    /**
     * Form POST with four string fields; a null dataId or type is omitted from the body rather
     * than sent as an empty value.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("service/task/deleteTaskData")
    Observable<ResponseBase> deleteTaskData(@Field("taskid") String taskId, @Field("doctorid") String doctorId, @Field("dataid") String dataId, @Field("type") String type);


    /**
     * The Java parameter doctorId is sent under the form key currentId, and the reply data is a
     * DataBean.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("service/task/geConsultationDataUrl")
    Observable<ResponseBase<DataBean>> geConsultationDataUrl(@Field("taskId") String taskId, @Field("currentId") String doctorId);


    /**
     * 添加远程任务
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("api/basicRemote/addRemoteTask")
    Observable<ResponseBase<TaskIdBean>> requestNewConsultationOrder(
            @Field("appointmentTime") String appointmentTime,
            @Field("doctorid") String doctorId,
            @Field("taskType") int taskType,
            @Field("medicalNo") String medicalNo,
            @Field("name") String name,
            @Field("appeal") String appeal,
            @Field("hospitalSet") int hospitalSet,
            @Field("doctors") String doctors,
            @Field("consultationType") int consultationType);


    /**
     * GET tagged subei that uses the camelCase keys taskId and checkNo, unlike the lowercase
     * taskid and checkno keys of the baseurl calls.
     */
    @GET("/api/task/removeDicomInfo")
    @Headers("Domain-Name: subei")
    Observable<ResponseBase<Object>> removeDicomInfoForSubei(@Query("taskId") String taskId, @Query("checkNo") String checkNo, @Query("dicomId") String dicomId);

    /**
     * The whole task goes in the single form field param as one string, and the reply is a
     * SubeiPublishTaskBean.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: subei")
    @POST("api/task/publish")
    Observable<ResponseBase<SubeiPublishTaskBean>> publishSubeiTask(@Field("param") String str);

    /**
     * The Java parameter id is sent under the query key trid, alongside doctorid.
     */
    @GET("service/transfer/submitTransfer")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<SubmitTransferDataBean>> submmitTransfer(@Query("trid") String id, @Query("doctorid") String doctorId);


    /**
     * Both values go in the query string of a bodyless POST, with text sent under the key userNo.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/DoctorPatient/bindDoctorRelationShip")
    Observable<ResponseBase> bindRelationShip(@Query("doctorId") String id, @Query("userNo") String text);


    /**
     * Has no Domain-Name header and takes a caller-built RequestBody, which Retrofit sends
     * unchanged with that body's own content type. A null body throws while the request is built.
     */
    @POST("/ijia-regional/inspection/getInspectionOrgByHospitalId")
    Observable<ResponseBase<ArrayList<InspectionHospitalBean.InspectionOrg>>> getHospital(@Body RequestBody route);

    /**
     * Sends the same path, query keys and reply type as getNanJingHospitalDepartment, so the two
     * methods produce identical requests.
     */
    @GET("service/information/getHospitalDepartment")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<List<DepartmentBeanRetrofit>>> getHospitalDepartmentFornanjing(@Query("hospitalid") String hospitalid, @Query("doctorid") String doctorId);


    /**
     * 获取体检项目
     */
    @POST("/ijia-regional/testInspectionType/listAll")
    Observable<ResponseBase<ArrayList<InspectionItemsBean>>> getHospitalInspectionPackage(@Body RequestBody route);

    /**
     * No Domain-Name header; the caller's body is sent as is, and the reply is decoded into
     * PathologyDetailBean.
     */
    @POST("/ijia-regional/pathologyDocumentRecord/getPathologyDocumentRecordInfo")
    Observable<ResponseBase<PathologyDetailBean>> getPathologyDocumentRecordInfo(@Body RequestBody route);

    /**
     * Same body-only shape as getPathologyDocumentRecordInfo, on the test-document path, decoding
     * into AreaCheckDetailBean.
     */
    @POST("/ijia-regional/testDocumentRecord/getTestDocumentRecordInfo")
    Observable<ResponseBase<AreaCheckDetailBean>> getTestDocumentRecordInfo(@Body RequestBody route);

    /**
     * 体检签收
     */
    @POST("/ijia-regional/testDocumentRecord/signForSample")
    Observable<ResponseBase> signForSample(@Body RequestBody route);

    /**
     * 体检样本上传
     */
    @POST("/ijia-regional/testDocumentRecord/uploadSampleReport")
    Observable<ResponseBase> uploadSampleReport(@Body RequestBody route);

    /**
     * Sends all four query values, and scene and businessTypeId are ints that are always present.
     * getNYButtonStat3 calls the same path with hospitalid alone, and both decode into
     * ChuFangVisibleObject.
     */
    @GET("api/doctor/getNYButtonState")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<ChuFangVisibleObject>> getNYButtonStat(@Query("hospitalid") String hospitalId, @Query("scene") int scene, @Query("patientAccId") String patientId, @Query("businessTypeId") int businessTypeId);

    /**
     * Only hospitalid is sent, so the scene, patientAccId and businessTypeId keys that
     * getNYButtonStat adds are absent from this request.
     */
    @GET("api/doctor/getNYButtonState")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<ChuFangVisibleObject>> getNYButtonStat3(@Query("hospitalid") String hospitalId);

    /**
     * 获取处方按钮权限
     *
     */
    @GET("api/doctor/getPrescriptionButtonState")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<ChuFangVisibleObject>> getNYButtonStat2(@Query("hospitalid") String hospitalId, @Query("type") String type);


    /**
     * The Java parameter docId is sent under the form key doctorid. All three fields are strings,
     * so any null one is dropped from the body.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/getTakeWith")
    Observable<ResponseBase<TakeWithBean>> getTakeWith(@Field("doctorid") String docId, @Field("patientAccId") String patientAccId, @Field("goodsCode") String goodsCode);

    /**
     * 获取我的检查申请单
     *
     */
    @POST("/api/inspect/getInspectionListApp")
    @Headers("Domain-Name: baseurl")
    Observable<CheckListBean> getInspectionListApp(@HeaderMap Map<String, String> headers, @Query("doctorid") String docId, @Query("businessType") String businessType, @Query("start") String start, @Query("size") String size);


    /**
     * Form POST reading JianchaJianYanBean; type is passed through as a string.
     */
    @FormUrlEncoded
    @POST("/api/doctor/getInspectionButton")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<JianchaJianYanBean>> requestjianchajianyan(@Field("hospitalid") String hospitalId, @Field("type") String type);

    /**
     * Sends five string form fields. The reply type CheckPatientData is shared with
     * getPaitentInfo, so both lookups yield the same model.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("api/inspect/idCardCheck")
    Observable<ResponseBase<CheckPatientData>> checkId(@Field("doctorid") String doctorId, @Field("visitNo") String visitNo, @Field("cardNumber") String cardNumber, @Field("name") String name, @Field("patientMobile") String patientMobile);

    /**
     * 获取病人信息
     *
     * @param doctorId
     * @param resCardNo
     * @return
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("api/inspect/getPatientInfo")
    Observable<ResponseBase<CheckPatientData>> getPaitentInfo(@Field("doctorid") String doctorId, @Field("visitNo") String resCardNo);

    /**
     * 获取检查项目
     *
     * @param businessType
     * @return
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("api/inspect/getHospitalInspectionPage")
    Observable<ResponseBase<ArrayList<CheckDataItem>>> checkItemData(@Field("doctorid") String doctorId, @Field("businessType") int businessType, @Field("keyword") String keyword, @Field("start") int start, @Field("size") int size);

    /**
     * 申请检查检验单
     *
     * @param businessType
     * @return
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("api/inspect/addForm")
    Observable<ResponseBase<CheckShenQingDan>> requestJiuZhenHao(@Field("doctorid") String doctorId, @Field("businessType") int businessType, @Field("patientInfo") String physicalPatient, @Field("projects") String items,
                                                                 @Field("purpose") String purpose, @Field("note") String remark);

    /**
     * 查询身份证
     *
     * @param idCard
     * @param patientName
     * @return
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/checkPatientInfo")
    Observable<ResponseBase> chaxunshengfenzheng(@Field("idCard") String idCard, @Field("patientName") String patientName);

    /**
     * pageNum and pageSize are int form fields and always sent; the reply decodes into
     * YiWenZhenHuanZheBean.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/internet/order/myConsultedPatients")
    Observable<ResponseBase<YiWenZhenHuanZheBean>> getWenZhenHuanZhe(@Field("pageNum") int pageNum, @Field("pageSize") int pageSize, @Field("doctorId") String doctorId, @Field("goodsCode") String goodsCode);

    /**
     * Sends three string form fields, with the Java doctorid sent under the key doctorId; the
     * reply is a WenZhenDataBean.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST(" /service/CTerminal/internet/order/statistic")
    Observable<ResponseBase<WenZhenDataBean>> getWenZhenLowTitleData(@Field("doctorId") String doctorid, @Field("goodsCode") String goodsCode, @Field("goodsType") String goodsType);

    /**
     * start is a boxed Integer, so passing null drops it from the query, unlike the int start of
     * most paged calls here. The reply is a list of logBean.
     */
    @GET("/api/doctor_controller/getCashLog")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<List<logBean>>> getCashLog(@Query("doctorid") String doctorid, @Query("start") Integer start, @Query("type") String type);

    /**
     * One of three methods on api/common/search, alongside getSearchDoctorForMyOrHelp and
     * searchWorkRoom. This one decodes into SearchDotoctorBean and sends the Java accId under the
     * key doctorid.
     */
    @POST("api/common/search")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<SearchDotoctorBean>> getCommonSearchDoctor(@Query("needself") String needself, @Query("ismobile") String ismobile,
                                                                       @Query("searchtype") String searchtype, @Query("doctorid") String accId,
                                                                       @Query("keyword") String keyword);

    /**
     * 搜索医生接口
     */

    @POST("api/doctor/searchDoctor")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<List<MyHpspitalDoctorBean>>> getSearchDoctor(@Query("needself") String needself, @Query("doctorid") String accId, @Query("hospitalid") String hospitalid,
                                                                         @Query("departmentid") String departmentid, @Query("keyword") String keyword, @Query("start") String start);

    /**
     * Returns a plain Call of raw ResponseBody, so nothing is sent until execute or enqueue runs.
     * The caller must close the body, directly or by reading it fully. Eleven string fields are
     * sent, and null ones are left out.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("api/static/updateData")
    Call<ResponseBody> getStaticDatainfo(@Field("area") String area, @Field("department") String department, @Field("jobtitle") String jobtitle,
                                         @Field("checktype") String checktype, @Field("portraittype") String portraittype, @Field("doctorgroup") String doctorgroup,
                                         @Field("doctorintent") String doctorintent, @Field("datatype") String datatype, @Field("hotline") String hotline,
                                         @Field("dicomcheckinfo") String dicomcheckinfo, @Field("ecgdatainfo") String ecgdatainfo);

    /**
     * start and size are ints and always sent; the five string values, including keyword and
     * officer, are dropped when null. needSelf is sent in camelCase, unlike the needself key of
     * other calls.
     */
    @GET("service/information/informationSearchDoctor")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<NanJingDoctorInfoBean>> getNanJingDoctorInfo(@Query("doctorid") String doctorId, @Query("needSelf") String needSelf, @Query("keyword") String keyword, @Query("officer") String officer
            , @Query("departmentid") String departmentId, @Query("start") int start, @Query("size") int size);

    /**
     * Sends the same request as getHospitalDepartmentFornanjing.
     */
    @GET("service/information/getHospitalDepartment")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<List<DepartmentBeanRetrofit>>> getNanJingHospitalDepartment(@Query("hospitalid") String hospitalId, @Query("doctorid") String doctorId);

    /**
     * Takes no parameters; the reply is a list of DepartmentBeanRetrofit, the type used by the
     * other department calls.
     */
    @GET("service/information/getInformationDepartment")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<List<DepartmentBeanRetrofit>>> getNanJingInfoDepartment();

    /**
     * Sends six form fields, with pageNum and pageSize as ints. The reply type OrderBean2 differs
     * from the OrderBean that getOrdersToDoctorSide returns.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/internet/order/myOrders")
    Observable<ResponseBase<OrderBean2>> getOrdersToDoctorSide2(@Field("pageNum") int pageNum, @Field("pageSize") int pageSize, @Field("doctorId") String doctorId, @Field("goodsCode") String goodsCode,
                                                                @Field("goodsType") String goodsType, @Field("orderProcessStatus") String orderProcessStatus);

    /**
     * GET whose three ids go in the query; the reply is a raw ResponseBase.
     */
    @GET("/service/famous/isExistAddtionOrderByDoctorSide")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> isExistAddtionOrderByDoctorSide(@Query("orderId") String orderId, @Query("doctorId") String doctorId, @Query("goodsId") String goodsId);

    /**
     * Same three query values and MypatientOrderDetail reply as getLastOrder, differing only in
     * path.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/getOrderDetail")
    Observable<ResponseBase<MypatientOrderDetail>> getOrderDetail(@Query("patientAccId") String patientAccId, @Query("doctorId") String doctorId, @Query("goodsCode") String goodsCode);

    /**
     * GET with three query ids and a raw ResponseBase reply; the keys match
     * isExistAddtionOrderByDoctorSide except that patientAccId replaces orderId.
     */
    @GET("/service/DoctorPatient/isAudioAndVideoAuthority")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> isAudioAndVideoAuthority(@Query("patientAccId") String patientAccId, @Query("doctorId") String doctorId, @Query("goodsId") String goodsId);

    /**
     * Takes the same parameters and returns the same reply type as getOrderDetail, on the
     * getLastOrder path.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/getLastOrder")
    Observable<ResponseBase<MypatientOrderDetail>> getLastOrder(@Query("patientAccId") String patientAccId, @Query("doctorId") String doctorId, @Query("goodsCode") String goodsCode);

    /**
     * Reads ClinicHisotryBean. fetchPatientArchiveV2, on another path, takes patientAccId instead
     * of accId and decodes into OpenHealthArchiveVoResp.
     */
    @GET("/service/famous/fetchPatientArchive")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<ClinicHisotryBean>> fetchPatientArchive(@Query("orderId") String orderId, @Query("accId") String accId);

    /**
     * Bodyless POST with one query value, decoding into CodeFamousBean.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/help/tips/code")
    Observable<ResponseBase<CodeFamousBean>> requestJieZhenShiJian(@Query("code") String code);

    /**
     * requestId is an int and admit a boolean, so both are always sent, admit as the text "true"
     * or "false".
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST(" /service/CTerminal/internet/order/admit")
    Observable<ResponseBase> requestYinShiPinWenZhen(@Field("requestId") int requestId,
                                                     @Field("admit") boolean admit);

    /**
     * Seven string form fields, each left out when null. subtype is a String here, while
     * addTaskCheckDetail sends it as an int on another path.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("api/remoteConsultation/addTaskCheckDetail")
    Observable<ResponseBase> addTaskCheckDetail22(@Field("taskid") String taskId,
                                                  @Field("doctorid") String doctorId,
                                                  @Field("subtype") String subtype,
                                                  @Field("text") String text,
                                                  @Field("image") String image,
                                                  @Field("remark") String remark,
                                                  @Field("uploadTime") String uploadTime);

    /**
     * Same query keys as getRegionalImageReport on the basicRemote path, with the same ReportBean
     * list reply.
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/basicRemote/getReport")
    Observable<ResponseBase<List<ReportBean>>> getRegionalImageReportForRemote(@Query("taskid") String taskId, @Query("doctorid") String doctorId);

    /**
     * 获取排班列表
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("api/remoteConsultation/getDoctorSchedulingListApp")
    Observable<ResponseBase<PaiBanData>> getPaiBanData(@Field("doctorid") String id);

    /**
     * Returns AskBean directly, with no ResponseBase wrapper, from a bodyless POST.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/api/common/getQuestionnaireList")
    Observable<AskBean> getQuestionnaireList(@Query("doctorid") String doctorId,
                                             @Query("hospitalid") String hospitalId);


    /**
     * Uses the same doctorId and userNo keys as bindRelationShip, on a different path.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/DoctorPatient/deleteMyPatientByUserNoAndDoctorId")
    Observable<ResponseBase> deleteRelationShip(@Query("doctorId") String id, @Query("userNo") String text);


    /**
     * GET with three query values: id goes under patientAccId, text under doctorId, and status as
     * given.
     */
    @GET("service/DoctorPatient/blockMyPatientByAccIdAndDoctorId")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> blockMypatientByDoctorId(@Query("patientAccId") String id, @Query("doctorId") String text, @Query("status") String status);

    /**
     * 获取APP消息过滤列表
     *
     * @param doctorId
     * @return
     */
    @GET("/api/app/getScreeningApp")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<List<FilterAppBean>>> getAppMsgFilterList(@Query("doctorid") String doctorId);

    /**
     * GET taking only doctorid. The reply is a list of AppInfoFilterBean, unlike the FilterAppBean
     * list from getAppMsgFilterList.
     */
    @GET("/api/app/getScreeningHospitalApp")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<List<AppInfoFilterBean>>> getScreeningHospitalApp(@Query("doctorid") String doctorId);

    @GET
    Observable<ResponseBase<AppInfoOutSide>> getAppInfo(@Url String endPoint, @Query("appid") String appId, @Query("scope") String scope);

    @GET
    Observable<ResponseBase<NewAuth>> getAuthInfo(@Url String endPoint, @Query("appid") String appId, @Query("response_type") String responseType, @Query("doctorid") String doctorId, @Query("scope") String scope);

    /**
     * Has no Domain-Name header, and its headers come from the map, where a null map, key or value
     * fails the request build. id fills the {id} segment after percent-encoding, so a slash in id
     * becomes %2F rather than a new segment. The reply is wrapped in Response, so the caller must
     * check the HTTP status before using body, which is null for error codes.
     */
    @GET("/prescription-core/prescription/getByPrescriId/{id}")

    Observable<Response<PrescriIdBean>> getByPrescriId(@HeaderMap Map<String, String> headers,
                                                       @Path("id") String id);


    /**
     * Headers again come from the caller's map. Unlike getByPrescriId, the reply is a
     * ResponseBase, so a non-2xx status arrives as an Observable error rather than as a value.
     */
    @GET("/drugstore/storePatientMedicineOrder/getByOrderId")

    Observable<ResponseBase<OrderDrugBean>> getByOrderId(@HeaderMap Map<String, String> headers,
                                                         @Query("orderId") String id);

    /**
     * 获取我的处方单
     */
    @GET("/prescription-core/ca/prescription/getSignDataList")

    Observable<Response<List<SignListBean>>> getSignDataList(@HeaderMap Map<String, String> headers,
                                                             @Query("doctorId") String doctorId,
                                                             @Query("flag") String flag);

    /**
     * The count arrives as a String body inside Response, and the Java type parameter is sent
     * under the query key flag, as in getSignDataList.
     */
    @GET("/prescription-core/ca/prescription/getSignDataCount")

    Observable<Response<String>> getSignDataCount(@HeaderMap Map<String, String> headers,
                                                  @Query("doctorId") String doctorId,
                                                  @Query("flag") String type);

    /**
     * 判断医生是否有CA认证
     *
     * @param accId 医生账号id
     * @return
     */
    @GET("/praise-core/ca/checkDoctorCaStatus")

    Observable<Response<Boolean>> checkDoctorCaStatus(@HeaderMap Map<String, String> headers,
                                                      @Query("doctorId") String accId);

    /**
     * 请求CA服务端创建CA签名申请
     *
     * @return
     */
    @GET("/praise-core/ca/selfSignRequest")

    Observable<Response<ResponseBody>> selfSignRequest(@HeaderMap Map<String, String> headers,
                                                       @Query("doctorId") String accId);

    /**
     * Returns CAStatusBean directly, so the whole reply maps onto it and a non-2xx status surfaces
     * as an Observable error. Headers come from the map, as in the other map-header calls.
     */
    @GET("/praise-core/ca/getCaDoctorById")
    Observable<CAStatusBean> requestCaQianMing(@HeaderMap Map<String, String> headers,
                                               @Query("doctorId") String accId);


    /**
     * A single form field; the reply is a raw ResponseBase.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("api/remoteConsultation/checkHospitalShift")
    Observable<ResponseBase> requestIsPaiBan(@Field("doctorid") String doctorId);

    /**
     * Form POST of cardNo and hospitalId, decoding into LoginClientBean, the type that
     * loginOpenClientAndAuthorize and loginClientMedicalNo also return.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/loginOpenClient")
    Observable<ResponseBase<LoginClientBean>> loginOpenClient(@Field("cardNo") String cardNo, @Field("hospitalId") String hospitalId);

    /**
     * 授权查看健康档案
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/sendAuthorizeViewingHealth")
    Observable<ResponseBase<String>> sendAuthorizeViewingHealth(@Field("doctorid") String doctorId, @Field("patientAccId") String patientAccId);

    /**
     * Takes the same doctorid and patientAccId pair as sendAuthorizeViewingHealth, but returns
     * LoginClientBean rather than a String.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/loginOpenClientAndAuthorize")
    Observable<ResponseBase<LoginClientBean>> loginOpenClientAndAuthorize(@Field("doctorid") String doctorId, @Field("patientAccId") String patientAccId);

    /**
     * 电子医嘱PDF
     */
    @GET("/api/doctor/getElectronicMedical")
    @Headers("Domain-Name: baseurl")
    Observable<DownPdfBean> getElectronicMedical(@Query("doctorid") String doctorId, @Query("hospitalId") String hospitalId, @Query("orderId") String orderId);

    /**
     * The reply is wrapped in Response, so the HTTP status is visible. All three values, password
     * included, travel in the query string of a bodyless POST.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/chatroom/joinMeeting")
    Observable<Response<JoinChatRoomBean>> joinMeeting(@Query("doctorid") String doctorId,
                                                       @Query("meetingNumber") String meetingNumber,
                                                       @Query("password") String password);

    /**
     * Both ids are query values; the reply is RangeChatRoomInfo.
     */
    @Headers("Domain-Name: baseurl")
    @POST("service/chatroom/getChatRoomInfo")
    Observable<ResponseBase<RangeChatRoomInfo>> getChatRoomInfo(@Query("chatroomid") String chatroomId, @Query("doctorid") String doctorId);

    /**
     * meetingScore is an int field and always sent, while meetingComment is dropped when null.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("service/chatroom/addChatComment")
    Observable<ResponseBase<String>> addChatComment(@Field("doctorid") String doctorId, @Field("chatroomid") String chatroomId,
                                                    @Field("meetingScore") int meetingScore, @Field("meetingComment") String meetingComment);

    /**
     * First of four GETs that send the same taskid, doctorid and checkno keys to different paths.
     * addDicomCheckNo, tagged fuyou, takes a RequestBody instead.
     */
    @GET("api/doctor/addDicomCheckNo")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> addCheckNo(@Query("taskid") String taskId, @Query("doctorid") String doctorId,
                                        @Query("checkno") String checkNo);

    /**
     * Same keys as addCheckNo, on the service/information path.
     */
    @GET("/service/information/addDicomCheckNo")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> addCheckNoForNanJing(@Query("taskid") String taskId, @Query("doctorid") String doctorId,
                                                  @Query("checkno") String checkNo);

    /**
     * Same keys as addCheckNo, on the service/transfer path.
     */
    @GET("service/transfer/addDicomCheckNo")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> addCheckNoForTransfer(@Query("taskid") String taskId, @Query("doctorid") String doctorId,
                                                   @Query("checkno") String checkNo);

    /**
     * Same keys as addCheckNo, on the api/remoteClinic path.
     */
    @GET("api/remoteClinic/addDicomCheckNo")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> addCheckNoForYuanChengMenZhen(@Query("taskid") String taskId, @Query("doctorid") String doctorId,
                                                           @Query("checkno") String checkNo);

    /**
     * Tagged fuyou and fed a caller-built RequestBody; a null body throws while the request is
     * built.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/transfer/addDicomCheckNo")
    Observable<ResponseBase> addDicomCheckNo(@Body RequestBody route);

    /**
     * subei GET with camelCase taskId and checkNo; removeDicomInfoForSubei sends the same keys
     * plus dicomId.
     */
    @GET("/api/task/addDicomInfo")
    @Headers("Domain-Name: subei")
    Observable<ResponseBase> addDicomInfoForSubei(@Query("taskId") String taskId, @Query("checkNo") String checkNo);

    /**
     * listOrder is an int and always sent. The reply decodes into AddQuickReplyBean, while
     * updateDoctorQuickReply and deleteDoctorQuickReply return a QuickReolyBean list.
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/doctor/addDoctorQuickReply")
    Observable<ResponseBase<AddQuickReplyBean>> addDoctorQuickReply(@Query("content") String content,
                                                                    @Query("currentId") String currentId, @Query("listOrder") int listOrder);

    /**
     * times and schedulingIds are each one string field; getDoctorShift takes the same times
     * field.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("api/remoteConsultation/addDoctorShift")
    Observable<ResponseBase> addDoctorShift(@Field("doctorid") String doctorId, @Field("times") String times,
                                            @Field("schedulingIds") String schedulingIds);

    /**
     * GET in which doctors is one string and currentId is sent under the lowercase key currentid.
     */
    @GET("service/task/addDoctorToTask")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> addDoctorToTask(@Query("currentid") String currentId, @Query("taskid") String taskId,
                                             @Query("doctors") String doctors);

    /**
     * fuyou POST to api/task/addDoctorToTask with a caller-built body, where addDoctorToTask uses
     * query values.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/task/addDoctorToTask")
    Observable<ResponseBase> addDoctorToTaskFuYou(@Body RequestBody route);

    /**
     * Sends one form field named param and types the reply as ResponseBase<Object>.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: subei")
    @POST("/api/task/history/add")
    Observable<ResponseBase<Object>> addHistory(@Field("param") String param);

    /**
     * Same request as addHistory, but the whole reply is typed as Object, so it is not read
     * through ResponseBase at all.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: subei")
    @POST("/api/task/history/add")
    Observable<Object> addHistoryForPatient(@Field("param") String param);

    /**
     * Six string fields, with medicalNo sent under lowercase medicalno; sex and age are strings,
     * so null ones are omitted.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("api/doctor/addMedicalRecord")
    Observable<ResponseBase> addMedicalRecord(@Field("doctorid") String doctorId, @Field("taskid") String taskId,
                                              @Field("medicalno") String medicalNo, @Field("name") String name, @Field("sex") String sex, @Field("age") String age);

    /**
     * groupId is an int query value and always sent; myPatientIdList is one string.
     */
    @Headers("Domain-Name: baseurl")
    @POST("service/CTerminal/group/addMember")
    Observable<ResponseBase> addMember(@Query("doctorId") String doctorId, @Query("groupId") int groupId,
                                       @Query("myPatientIdList") String myPatientIdList);

    /**
     * GET with three string queries; invite and members are each a single string.
     */
    @GET("api/doctor/addMembersToCall")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> addMembersToCall(@Query("callid") String callId, @Query("invite") String invite,
                                              @Query("members") String members);

    /**
     * Single form field param. The reply is a list of
     * SubeiChaKanXiangQingBean.DetailBean.PatientsBean, a type nested in the detail reply model.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: subei")
    @POST("/api/room/check/add")
    Observable<ResponseBase<List<SubeiChaKanXiangQingBean.DetailBean.PatientsBean>>> addPatientToServer(@Field("param") String param);

    /**
     * Bodyless POST that puts all six values, paper and title included, in the query string, so
     * their full text becomes part of the URL. updatePdtArticle sends the same set plus id.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/addArticle")
    Observable<ResponseBase> addPdtArticle(@Query("doctorId") String doctorId, @Query("doctorName") String doctorName,
                                           @Query("paper") String paper, @Query("title") String title, @Query("type") String type,
                                           @Query("tagIdList") String tagIdList);

    /**
     * fuyou POST with a caller-built body. remoteDetail posts to the same path but decodes the
     * reply as RemoteDetailBean instead of TaskResponse.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/task/addRemoteTask")
    Observable<ResponseBase<TaskResponse>> addRemoteTaskFuYou(@Body RequestBody route);

    /**
     * Both ids are query values of a bodyless POST.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/shares")
    Observable<ResponseBase> addShareNumb(@Query("doctorId") String doctorId, @Query("articleId") String articleId);

    /**
     * Same shape as addMember, keyed by the int tagId on the tag path.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/tag/addMember")
    Observable<ResponseBase> addTagMember(@Query("doctorId") String doctorId, @Query("tagId") int tagId,
                                          @Query("myPatientIdList") String myPatientIdList);

    /**
     * subtype is an int here and always sent, unlike the String subtype of addTaskCheckDetail22.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("service/task/addTaskCheckDetail")
    Observable<ResponseBase> addTaskCheckDetail(@Field("taskid") String taskId, @Field("doctorid") String doctorId,
                                                @Field("subtype") int subtype, @Field("text") String text, @Field("image") String image,
                                                @Field("uploadTime") String uploadTime);

    /**
     * Every map entry becomes a query parameter. A null map, key or value makes Retrofit throw
     * while building the request.
     */
    @GET("/api/task/addTaskDetail")
    @Headers("Domain-Name: subei")
    Observable<ResponseBase> addTaskDataForSubei(@QueryMap Map<String, String> map);

    /**
     * fuyou POST with a caller-built body, decoding FuYouAddOpinionBean.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/task/addTaskDetailOpinion")
    Observable<ResponseBase<FuYouAddOpinionBean>> addTaskDetailOpinionFuYou(@Body RequestBody route);

    /**
     * Returns the same SupplementBean as addTaskOtherDetail, so both paths yield one model.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/task/addTaskOtherDetail")
    Observable<ResponseBase<SupplementBean>> addTaskFuYou(@Body RequestBody route);

    /**
     * Five string fields; fileName and the others are dropped when null.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("service/task/addTaskOtherDetail")
    Observable<ResponseBase<SupplementBean>> addTaskOtherDetail(@Field("taskid") String taskId,
                                                                @Field("doctorid") String doctorId, @Field("text") String text, @Field("image") String image,
                                                                @Field("fileName") String fileName);

    /**
     * myPatientIdList is a single string in the query.
     */
    @Headers("Domain-Name: baseurl")
    @POST("service/CTerminal/patients/addToDefaultGroup")
    Observable<ResponseBase> addToDefaultGroup(@Query("doctorId") String doctorId, @Query("myPatientIdList") String myPatientIdList);

    /**
     * fuyou transfer POST with a caller-built body; deleteTransferTaskData posts a body to the
     * matching delete path.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/transfer/addTransferTaskData")
    Observable<ResponseBase> addTransferTaskData(@Body RequestBody route);

    /**
     * page and size are ints and always sent. getCollectList takes the same parameters and returns
     * the same XinLinHuiCuiWenZhangBean type.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/article")
    Observable<ResponseBase<XinLinHuiCuiWenZhangBean>> articalList(@Query("doctorId") String doctorId,
                                                                   @Query("keyword") String keyword, @Query("page") int page, @Query("size") int size, @Query("type") String type);

    /**
     * fuyou transfer POST with a caller-built body and a raw ResponseBase reply.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/transfer/authTransferTask")
    Observable<ResponseBase> authTransferTask(@Body RequestBody route);

    /**
     * Posts to the same saveTag path as newTag but also sends id and myPatientsIdList. id is an
     * int, so it is always sent, and both methods return MyPatientBean.TagItem.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/tag/saveTag")
    Observable<ResponseBase<MyPatientBean.TagItem>> bianjiBiaoqian(@Query("id") int id, @Query("doctorId") String doctorId,
                                                                   @Query("tagName") String tagName, @Query("myPatientsIdList") String myPatientsIdList);

    /**
     * drugParam is sent as one string form field.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/doctorBindDrug")
    Observable<ResponseBase> bindDrug(@Field("doctorid") String doctorId, @Field("drugParam") String drugParam);

    /**
     * Single query value; the reply is ResponseBase<Object>.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/family/cancelFollow")
    Observable<ResponseBase<Object>> cancelFollow(@Query("orderNo") String orderNo);

    /**
     * scene is an int and always sent; the reply is OrderStatusBean.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/api/order/checkOrderStatus")
    Observable<ResponseBase<OrderStatusBean>> checkOrderStatus(@Query("businessOrderId") String businessOrderId,
                                                               @Query("scene") int scene);

    /**
     * GET against the address in url with four string query values; url must not be null.
     */
    @GET
    Observable<ResponseBase> creatGroupAvatar(@Url String url, @Query("/g") String g, @Query("m") String m,
                                              @Query("a") String a, @Query("images") String images);

    /**
     * userId is an int form field and always sent.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/api/order/createDoctorFollowOrder")
    Observable<ResponseBase> createDoctorFollowOrder(@Field("doctorId") String doctorId, @Field("userId") int userId);

    /**
     * All five values, patientName and patientMobile included, go in the query of a bodyless POST;
     * the reply is CreateTaskBean.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/family/createFollowTask")
    Observable<ResponseBase<CreateTaskBean>> createFollowTask(@Query("appointmentTime") String appointmentTime,
                                                              @Query("doctorId") String doctorId, @Query("patientCard") String patientCard, @Query("patientMobile") String patientMobile,
                                                              @Query("patientName") String patientName);

    /**
     * No Domain-Name header; the caller's body is sent as is, and createTestDocument has the same
     * shape.
     */
    @POST("/ijia-regional/pathologyDocumentRecord/createPathologyDocument")
    Observable<ResponseBase> createPathologyDocument(@Body RequestBody route);

    /**
     * Same body-only shape as createPathologyDocument, on the test-document path.
     */
    @POST("/ijia-regional/testDocumentRecord/createTestDocument")
    Observable<ResponseBase> createTestDocument(@Body RequestBody route);

    /**
     * fuyou transfer POST decoding CreateFuYouZhuanZhenBean.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/transfer/createTransferTask")
    Observable<ResponseBase<CreateFuYouZhuanZhenBean>> createTransferTask(@Body RequestBody route);

    /**
     * articleId is an int here but a String in addShareNumb and likeArticle.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/deleteArticle")
    Observable<ResponseBase> deleteArticle(@Query("doctorId") String doctorId, @Query("articleId") int articleId);

    /**
     * Same shape as deleteMember, keyed by tagId on the tag path.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/tag/deleteMember")
    Observable<ResponseBase> deleteBianQianMember(@Query("doctorId") String doctorId, @Query("tagId") int tagId,
                                                  @Query("myPatientIdList") String myPatientIdList);

    /**
     * Sends the check number under the query key checknonew. The overload below with the same name
     * instead posts a RequestBody tagged fuyou, so the argument types decide which request goes
     * out.
     */
    @GET("api/doctor/deleteDicomCheckNo")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<Object>> deleteDicomCheckNo(@Query("taskid") String taskId, @Query("doctorid") String doctorId,
                                                        @Query("checknonew") String checkNoNew, @Query("dicomid") String dicomId);

    /**
     * Passing a single RequestBody to deleteDicomCheckNo selects this fuyou request.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/transfer/deleteDicomCheckNo")
    Observable<ResponseBase> deleteDicomCheckNo(@Body RequestBody route);

    /**
     * Sends the check number under checkno, not the checknonew key used by deleteDicomCheckNo and
     * deleteDicomCheckNoForYuanChengMenZhen.
     */
    @GET("/service/information/deleteDicomCheckNo")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<Object>> deleteDicomCheckNoForNanJing(@Query("taskid") String taskId,
                                                                  @Query("doctorid") String doctorId, @Query("checkno") String checkNo, @Query("dicomid") String dicomId);

    /**
     * Uses checknonew like deleteDicomCheckNo, on the api/remoteClinic path.
     */
    @GET("api/remoteClinic/deleteDicomCheckNo")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<Object>> deleteDicomCheckNoForYuanChengMenZhen(@Query("taskid") String taskId,
                                                                           @Query("doctorid") String doctorId, @Query("checknonew") String checkNoNew, @Query("dicomid") String dicomId);

    /**
     * replyId is an int and always sent; the reply is a list of QuickReolyBean.
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/doctor/deleteDoctorQuickReply")
    Observable<ResponseBase<List<QuickReolyBean>>> deleteDoctorQuickReply(@Query("currentId") String currentId,
                                                                          @Query("replyId") int replyId);

    /**
     * id is an int here, while editGroup sends id as a String.
     */
    @Headers("Domain-Name: baseurl")
    @POST("service/CTerminal/group/delete")
    Observable<ResponseBase> deleteGroup(@Query("doctorId") String doctorId, @Query("id") int id);

    /**
     * groupId is an int and always sent; the patient list is one string.
     */
    @Headers("Domain-Name: baseurl")
    @POST("service/CTerminal/group/deleteMember")
    Observable<ResponseBase> deleteMember(@Query("doctorId") String doctorId, @Query("groupId") int groupId,
                                          @Query("myPatientIdList") String myPatientIdList);

    /**
     * detailIds is a single string value.
     */
    @GET("/api/room/check/delete")
    @Headers("Domain-Name: subei")
    Observable<ResponseBase<Object>> deletePatientInChaFang(@Query("detailIds") String detailIds);

    /**
     * fuyou POST to api/task/deleteTaskData with a caller-built body, where deleteTaskData uses
     * form fields.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/task/deleteTaskData")
    Observable<ResponseBase> deleteTaskDataFuYou(@Body RequestBody route);

    /**
     * fuyou POST with a caller-built body, on the path beside addTransferTaskData.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/transfer/deleteTransferTaskData")
    Observable<ResponseBase> deleteTransferTaskData(@Body RequestBody route);

    /**
     * Two string form fields; the reply is a raw ResponseBase.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/determineDoctorAndPatientInfo")
    Observable<ResponseBase> deterMineInfo(@Field("doctorid") String doctorId, @Field("patientAccId") String patientAccId);

    /**
     * Single orderId query; the reply is DraftInfoBean, and submitDraftInfo posts to the
     * draft/submit path.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/consultation/draft/info")
    Observable<ResponseBase<DraftInfoBean>> draftInfo(@Query("orderId") String orderId);

    /**
     * groupIndex is an int and always sent. id is a String, so a null id is omitted from the query
     * while the other values still go out.
     */
    @Headers("Domain-Name: baseurl")
    @POST("service/CTerminal/group/save")
    Observable<ResponseBase<EditGroupBean>> editGroup(@Query("id") String id, @Query("doctorId") String doctorId,
                                                      @Query("groupName") String groupName, @Query("groupIndex") int groupIndex, @Query("myPatientsIdList") String myPatientsIdList);

    /**
     * removeMembers is sent under removemembers as one string.
     */
    @GET("service/chatroom/editRemoteTeachingMember")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> editRemoteTeachingMember(@Query("doctorid") String doctorId, @Query("chatroomid") String chatroomId,
                                                      @Query("removemembers") String removeMembers);

    /**
     * GET with doctorid and chatroomid, the pair that startRemoteTeaching, releaseRemoteTeaching
     * and launchRemoteTeachingSigning also use.
     */
    @GET("service/chatroom/endRemoteTeaching")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> endRemoteTeaching(@Query("doctorid") String doctorId, @Query("chatroomid") String chatroomId);

    /**
     * shiftId is an int and always sent; the reply is QunLiaoHuiZhenBean.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("api/remoteConsultation/publishRemoteConsultationTask")
    Observable<ResponseBase<QunLiaoHuiZhenBean>> fabuRenWu(@Field("doctorid") String doctorId, @Field("expertid") String expertId,
                                                           @Field("appeal") String appeal, @Field("shiftId") int shiftId);

    /**
     * Single emrId query; the reply is OpenArchiveDetailVoResp.
     */
    @GET("/service/CTerminal/fetchArchiveDetail")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<OpenArchiveDetailVoResp>> fetchArchiveDetail(@Query("emrId") String emrId);

    /**
     * Sends orderId and patientAccId, where fetchPatientArchive sends orderId and accId.
     */
    @GET("/service/CTerminal/fetchPatientArchive")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<OpenHealthArchiveVoResp>> fetchPatientArchiveV2(@Query("orderId") String orderId,
                                                                            @Query("patientAccId") String patientAccId);

    /**
     * tagId is an int; the reply is an ArrayList of MyPatientBean.MyPatientListItem.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/tag/findTagMembers")
    Observable<ResponseBase<ArrayList<MyPatientBean.MyPatientListItem>>> findTagMembers(@Query("doctorId") String doctorId,
                                                                                         @Query("tagId") int tagId);

    /**
     * Observable form of the token request. getAccessTokenCall sends the identical request but
     * returns a Call for code that needs a blocking execute.
     */
    @GET("/api/auth/getAccessTokenNew")
    @Headers("Domain-Name: subei")
    Observable<ResponseBase<TokenBean>> getAccessToken(@Query("doctorId") String doctorId, @Query("version") String version,
                                                       @Query("device") String device, @Query("type") String type);

    /**
     * Same request as getAccessToken, returned as a Call, so it is sent only when execute or
     * enqueue runs. A Call instance can run once; clone it to repeat.
     */
    @GET("/api/auth/getAccessTokenNew")
    @Headers("Domain-Name: subei")
    Call<ResponseBase<TokenBean>> getAccessTokenCall(@Query("doctorId") String doctorId, @Query("version") String version,
                                                     @Query("device") String device, @Query("type") String type);

    /**
     * articleId is an int and always sent.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/auditStatus")
    Observable<ResponseBase> getArticleStatus(@Query("doctorId") String doctorId, @Query("articleId") int articleId);

    /**
     * fuyou POST with a caller-built body, reading BaseInfoBean.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/common/idCard/getBaseInfo")
    Observable<ResponseBase<BaseInfoBean>> getBaseInfo(@Body RequestBody route);

    /**
     * Two query values; the reply is ButtonBean.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/api/takeWith/patient/getButtonDisplay")
    Observable<ResponseBase<ButtonBean>> getButtonDisplay(@Query("doctorId") String doctorId, @Query("orderNo") String orderNo);

    /**
     * Form POST of two ids, reading DianPingBean.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("service/chatroom/getChatCommentList")
    Observable<ResponseBase<DianPingBean>> getChatCommentList(@Field("doctorid") String doctorId,
                                                              @Field("chatroomid") String chatroomId);

    /**
     * Wrapped in Response, so the HTTP status is visible beside the MeetingNumber body, which is
     * null when the status is not successful.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/chatroom/getChatRoomNumberInfo")
    Observable<Response<MeetingNumber>> getChatRoomNumberInfo(@Query("doctorid") String doctorId,
                                                              @Query("chatroomid") String chatroomId);

    /**
     * service/information variant of getCheckData with the same doctorid and taskid keys.
     */
    @GET("/service/information/getCheckData")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<InspectionData>> getCheckDataForNanJIng(@Query("doctorid") String doctorId,
                                                                    @Query("taskid") String taskId);

    /**
     * api/remoteClinic variant of getCheckData with the same keys.
     */
    @GET("api/remoteClinic/getCheckData")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<InspectionData>> getCheckDataForYuanChengMenZhen(@Query("doctorid") String doctorId,
                                                                             @Query("taskid") String taskId);

    /**
     * Sends the check number under the capitalised key CheckNo; getCheckNOPatient2 sends the same
     * keys to api/regionalecg.
     */
    @GET("service/task/getCheckNOPatient")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<CheckNoBean>> getCheckNOPatient(@Query("hospitalid") String hospitalId, @Query("CheckNo") String checkNo);

    /**
     * Same keys and CheckNoBean reply as getCheckNOPatient, on another path.
     */
    @GET("api/regionalecg/getCheckNOPatient")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<CheckNoBean>> getCheckNOPatient2(@Query("hospitalid") String hospitalId,
                                                             @Query("CheckNo") String checkNo);

    /**
     * Takes no parameters; the reply is a list of SubeiTaskData.TaskData.CheckType.
     */
    @GET("/api/hospital/check/type")
    @Headers("Domain-Name: subei")
    Observable<ResponseBase<List<SubeiTaskData.TaskData.CheckType>>> getCheckTypeForSubei();

    /**
     * Same parameters and reply type as articalList, on the bookmark path.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/bookmarkArticleList")
    Observable<ResponseBase<XinLinHuiCuiWenZhangBean>> getCollectList(@Query("doctorId") String doctorId,
                                                                      @Query("keyword") String keyword, @Query("page") int page, @Query("size") int size, @Query("type") String type);

    /**
     * Two query values; the reply is a list of BiggetCatogory.
     */
    @GET("api/app/getDoctorAppList")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<List<BiggetCatogory>>> getDoctorAppList(@Query("hospitalid") String hospitalId,
                                                                    @Query("doctorid") String doctorId);

    /**
     * Returns a raw ResponseBase, so the payload's type is left to the caller.
     */
    @GET("/service/CTerminal/getDoctorLikeCount")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> getDoctorDianZan(@Query("doctorId") String doctorId);

    /**
     * fuyou POST with a caller-built body, reading RemoteDoctorBean.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/common/getDoctorInfo")
    Observable<ResponseBase<RemoteDoctorBean>> getDoctorInfo(@Body RequestBody route);

    /**
     * Reads an ArrayList of YuYueData, while getDoctorShift reads the nested
     * YuYueData.YUYueShangAndXia type.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("api/remoteConsultation/getDoctorConsultationScheduling")
    Observable<ResponseBase<ArrayList<YuYueData>>> getDoctorKeYuYueShiJian(@Field("doctorid") String doctorId);

    /**
     * Sends hospitalid only; getDoctorMdtWorkroomList and getelpMdtWorkList return the same
     * MdtGroupBean list.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/getHospitalMdtWorkroomList")
    Observable<ResponseBase<List<MdtGroupBean>>> getDoctorMdtHospitalList(@Query("hospitalid") String hospitalId);

    /**
     * Keyed by doctorid instead of hospitalid, with the same MdtGroupBean list reply.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/getDoctorMdtWorkroomList")
    Observable<ResponseBase<List<MdtGroupBean>>> getDoctorMdtWorkroomList(@Query("doctorid") String doctorId);

    /**
     * GET with three strings, reading DoctorArticleBean.
     */
    @GET("/service/CTerminal/getDoctorPushArticle")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<DoctorArticleBean>> getDoctorPushArticle(@Query("doctorId") String doctorId,
                                                                     @Query("keyword") String keyword, @Query("type") String type);

    /**
     * Single doctorid query; the reply is a QuickReolyBean list.
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/doctor/getDoctorQuickReplyList")
    Observable<ResponseBase<List<QuickReolyBean>>> getDoctorQuickReplyList(@Query("doctorid") String doctorId);

    /**
     * times is one string; the reply is an ArrayList of YuYueData.YUYueShangAndXia.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("api/remoteConsultation/getDoctorShift")
    Observable<ResponseBase<ArrayList<YuYueData.YUYueShangAndXia>>> getDoctorShift(@Field("doctorid") String doctorId,
                                                                                   @Field("times") String times);

    /**
     * fuyou task list that decodes RemoteConsultationListForFuYouBean rather than the
     * RemoteConsultationListBean of getDoctorTaskList.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/task/getDoctorTaskList")
    Observable<ResponseBase<RemoteConsultationListForFuYouBean>> getDoctorTaskListForFuYou(@Body RequestBody route);

    /**
     * Same body-based shape as getDoctorTaskListForFuYou on the transfer path, decoding
     * FuYouZhuanZhenListBean.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/transfer/getDoctorTaskList")
    Observable<ResponseBase<FuYouZhuanZhenListBean>> getDoctorTaskListForFuYouZhuanZhen(@Body RequestBody route);

    /**
     * Two query values; the reply is an ArrayList of ExpertWorkGroupBean.
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/doctor/getDoctorWorkroom")
    Observable<ResponseBase<ArrayList<ExpertWorkGroupBean>>> getDoctorWorkroom(@Query("doctorid") String doctorId,
                                                                               @Query("status") String status);

    /**
     * orderStatus, pageNum and pageSize are ints and always sent, and the reply maps straight onto
     * FamilyTaskBean.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/family/doctorFollowList")
    Observable<FamilyTaskBean> getFamilyOrderList(@Query("doctorId") String doctorId, @Query("orderStatus") int orderStatus,
                                                  @Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("patientCard") String patientCard,
                                                  @Query("patientName") String patientName);

    /**
     * Reads FamousPriceBean; setFamousPrice sends typeData to the matching set path.
     */
    @GET("/api/doctor/getDoctorFamousPrice")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<FamousPriceBean>> getFamousPrice(@Query("doctorid") String doctorId);

    /**
     * Single orderNo query; the reply is EvaluationBean.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/family/getFollowEvaluationDoctor")
    Observable<ResponseBase<EvaluationBean>> getFollowEvaluationDoctor(@Query("orderNo") String orderNo);

    /**
     * Same query pair as getDoctorAppList; the reply is a list of ApplicationSection.
     */
    @GET("api/app/getHospitalAppList")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<List<ApplicationSection>>> getHospitalAppList(@Query("hospitalid") String hospitalId,
                                                                          @Query("doctorid") String doctorId);

    /**
     * GET with taskid and doctorid; the reply is a raw ResponseBase.
     */
    @GET("service/task/getHospitalTaskSendReminder")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> getHospitalTaskSendReminder(@Query("taskid") String taskId, @Query("doctorid") String doctorId);

    /**
     * pageNum and pageSize are int form fields, and keyWords is dropped when null.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/api/takeWith/patient/getMyPatientListPage")
    Observable<ResponseBase<NewPatientListBean>> getMyPatientListPage(@Field("doctorId") String doctorId,
                                                                      @Field("pageNum") int pageNum, @Field("pageSize") int pageSize, @Field("keyWords") String keyWords);

    /**
     * Form POST. getMyPatients2 reaches the same path through the query string, adds keywords and
     * decodes into GroupPatientBean.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/patients/getMyPatients")
    Observable<ResponseBase<MyPatientBean>> getMyPatients(@Field("doctorId") String doctorId, @Field("type") String type,
                                                          @Field("name") String name);

    /**
     * Query-string variant of getMyPatients. Its path has no leading slash, so it is resolved
     * under the base URL's path.
     */
    @Headers("Domain-Name: baseurl")
    @POST("service/CTerminal/patients/getMyPatients")
    Observable<ResponseBase<GroupPatientBean>> getMyPatients2(@Query("doctorId") String doctorId, @Query("type") String type,
                                                              @Query("keywords") String keywords, @Query("name") String name);

    /**
     * Sends the same patientAccId, doctorId and goodsCode values as getOrderDetail, on the
     * takeWith path, with a NewMyPatientOrderBean reply.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/api/takeWith/patient/getOrderDetail")
    Observable<ResponseBase<NewMyPatientOrderBean>> getNeWOrderDetail(@Query("patientAccId") String patientAccId,
                                                                      @Query("doctorId") String doctorId, @Query("goodsCode") String goodsCode);

    /**
     * Single form field; the reply is an ArrayList of NewPatientBean.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/api/takeWith/patient/getMyPatientList")
    Observable<ResponseBase<ArrayList<NewPatientBean>>> getNewMyPatients(@Field("doctorId") String doctorId);

    /**
     * Two int paging fields and three strings; orderStatus is a String here.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/api/takeWith/patient/getOrderList")
    Observable<ResponseBase<PatientListBean>> getOrderList(@Field("doctorId") String doctorId, @Field("pageNum") int pageNum,
                                                           @Field("pageSize") int pageSize, @Field("keyWord") String keyWord, @Field("orderStatus") String orderStatus);

    /**
     * Sends the same values as getOrdersToDoctorSide2, in a different order and without goodsType;
     * pageNum and pageSize are ints.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/service/famous/getOrdersToDoctorSide")
    Observable<ResponseBase<OrderBean>> getOrdersToDoctorSide(@Field("doctorId") String doctorId,
                                                              @Field("goodsCode") String goodsCode, @Field("orderProcessStatus") String orderProcessStatus, @Field("pageNum") int pageNum,
                                                              @Field("pageSize") int pageSize);

    /**
     * No Domain-Name header; reads an ArrayList of DocumentBean, the type getTestDocumentReport
     * also returns.
     */
    @POST("/ijia-regional/pathologyDocumentRecord/getPathologyDocumentReport")
    Observable<ResponseBase<ArrayList<DocumentBean>>> getPathologyDocumentReport(@Body RequestBody route);

    /**
     * Body-only request decoding PathologyRecord.
     */
    @POST("/ijia-regional/pathologyDocumentRecord/getPathologyRecordPageApp")
    Observable<ResponseBase<PathologyRecord>> getPathologyRecordPageApp(@Body RequestBody route);

    /**
     * Single doctorid; setDoctorPatientPrice sends typeData to the matching set path.
     */
    @GET("/api/doctor/getDoctorPatientPrice")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<PatientPriceBean>> getPatienPrice(@Query("doctorid") String doctorId);

    /**
     * GET with idCard and name in the query string.
     */
    @GET("api/takeWith/patient/getPatientByIdCardName")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<PatientBean>> getPatientByIdCardName(@Query("idCard") String idCard, @Query("name") String name);

    /**
     * patientAccIds is one string; the reply is a list of PatientDetailBean.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/api/takeWith/patient/getPatientDetail2")
    Observable<ResponseBase<List<PatientDetailBean>>> getPatientDetail(@Query("patientAccIds") String patientAccIds);

    /**
     * service/information variant of getPatientDicomsInfoDetail.
     */
    @GET("/service/information/getDicomData")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<ImageData>> getPatientDicomsInfoDetailForNanJing(@Query("doctorid") String doctorId,
                                                                             @Query("taskid") String taskId);

    /**
     * api/remoteClinic variant of getPatientDicomsInfoDetail.
     */
    @GET("api/remoteClinic/getDicomData")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<ImageData>> getPatientDicomsInfoDetailForYuanChengMenZhen(@Query("doctorid") String doctorId,
                                                                                      @Query("taskid") String taskId);

    /**
     * Form fields medicalNo and doctorid; the reply is PatientBean2.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/api/basicRemote//getPatientInfo")
    Observable<ResponseBase<PatientBean2>> getPatientInfo(@Field("medicalNo") String medicalNo, @Field("doctorid") String doctorId);

    /**
     * Same medicalNo field as getPatientInfo plus hospitalId, on another path, decoding
     * PatientBean3.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/getPatientInfo")
    Observable<ResponseBase<PatientBean3>> getPatientInfoNew(@Field("medicalNo") String medicalNo,
                                                             @Field("hospitalId") String hospitalId);

    /**
     * The int paging values are always sent, and userName is omitted when null.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/DoctorPatient/getMyPatients")
    Observable<ResponseBase<List<PatientBeanInfo>>> getPatientList(@Query("doctorId") String doctorId,
                                                                   @Query("pageNum") int pageNum, @Query("pageSize") int pageSize, @Query("userName") String userName);

    /**
     * service/information variant of getPatientMedicalInfoDetail.
     */
    @GET("/service/information/getPatientMedicalInfoDetail")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<SummaryData>> getPatientMedicalInfoDetailForNanJing(@Query("doctorid") String doctorId,
                                                                                @Query("taskid") String taskId);

    /**
     * subei GET with camelCase taskId and a type value, decoding SubeiTaskData. getTaskData hits a
     * path that differs only by a leading slash and decodes SubeiTaskRetrofitBean.
     */
    @GET("api/task/getTaskData")
    @Headers("Domain-Name: subei")
    Observable<ResponseBase<SubeiTaskData>> getPatientMedicalInfoDetailForSubei(@Query("taskId") String taskId,
                                                                                @Query("type") String type);

    /**
     * api/remoteClinic variant of getPatientMedicalInfoDetail.
     */
    @GET("api/remoteClinic/getPatientMedicalInfoDetail")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<SummaryData>> getPatientMedicalInfoDetailForYuanChengMenZhen(@Query("doctorid") String doctorId,
                                                                                         @Query("taskid") String taskId);

    /**
     * page and size are ints; the reply is SendArticleInfoBean.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/doctorPublishArticleList")
    Observable<ResponseBase<SendArticleInfoBean>> getPublishArticle(@Query("doctorId") String doctorId,
                                                                    @Query("keyword") String keyword, @Query("type") String type, @Query("page") int page, @Query("size") int size);

    /**
     * fuyou POST with a caller-built body and a raw ResponseBase reply.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/task/getQrData")
    Observable<ResponseBase> getQrData(@Body RequestBody route);

    /**
     * Reads XinDianData; getRegionalECGReport takes the same pair and returns a ReportBean list.
     */
    @GET("api/regionalecg/getRegionalECG")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<XinDianData>> getRegionalECG(@Query("taskid") String taskId, @Query("doctorid") String doctorId);

    /**
     * Returns the ReportBean list type shared by the other report calls.
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/regionalecg/getRegionalECGReport")
    Observable<ResponseBase<List<ReportBean>>> getRegionalECGReport(@Query("taskid") String taskId,
                                                                    @Query("doctorid") String doctorId);

    /**
     * Same field names and DataBean reply as geConsultationDataUrl, on another path.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("service/task/getRegionalImageDicomDataUrl")
    Observable<ResponseBase<DataBean>> getRegionalImageDicomDataUrl(@Field("taskId") String taskId,
                                                                    @Field("currentId") String currentId);

    /**
     * GET reading ImageData, the type the DICOM detail calls use.
     */
    @GET("service/task/getRegionalImageDiom")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<ImageData>> getRegionalImageDiom(@Query("taskid") String taskId, @Query("doctorid") String doctorId);

    /**
     * service/information report call returning a ReportBean list.
     */
    @Headers("Domain-Name: baseurl")
    @POST("service/information/getTaskReport")
    Observable<ResponseBase<List<ReportBean>>> getRegionalImageReportForNanJing(@Query("taskid") String taskId,
                                                                                @Query("doctorid") String doctorId);

    /**
     * getRemoteEndoscopyReportForSubei sends the identical request with the same baseurl tag.
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/endoscopy/getRemoteEndoscopyReport")
    Observable<ResponseBase<List<ReportBean>>> getRemoteEndoscopyReport(@Query("taskid") String taskId,
                                                                        @Query("doctorid") String doctorId);

    /**
     * Same path, keys and baseurl tag as getRemoteEndoscopyReport.
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/endoscopy/getRemoteEndoscopyReport")
    Observable<ResponseBase<List<ReportBean>>> getRemoteEndoscopyReportForSubei(@Query("taskid") String taskId,
                                                                                @Query("doctorid") String doctorId);

    /**
     * start and pagesize are ints, with the Java pageSize sent under lowercase pagesize.
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/endoscopy/getRemoteEndoscopyVideo")
    Observable<ResponseBase<VideoListBean>> getRemoteEndoscopyVideo(@Query("taskid") String taskId, @Query("start") int start,
                                                                    @Query("pagesize") int pageSize);

    /**
     * page and size are ints and always sent. The five string filters are dropped when null, so
     * unset filters need no placeholder values.
     */
    @GET("api/room/check/list")
    @Headers("Domain-Name: subei")
    Observable<ResponseBase<RemoteRoundsDataBean>> getRemoteRoundsList(@Query("page") int page, @Query("size") int size,
                                                                       @Query("startDate") String startDate, @Query("endDate") String endDate, @Query("depId") String depId,
                                                                       @Query("diagnose") String diagnose, @Query("checkStatus") String checkStatus);

    /**
     * getReportDetailV2 sends the identical request and decodes the reply into
     * OpenReportDetailVoResp instead.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/famous/fetchReportDetail")
    Observable<ResponseBase<ReportDetailBean>> getReportDetail(@Query("orderId") String orderId, @Query("accId") String accId,
                                                               @Query("reportId") String reportId, @Query("reportType") String reportType);

    /**
     * Same request as getReportDetail, read into a different reply model.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/famous/fetchReportDetail")
    Observable<ResponseBase<OpenReportDetailVoResp>> getReportDetailV2(@Query("orderId") String orderId,
                                                                       @Query("accId") String accId, @Query("reportId") String reportId, @Query("reportType") String reportType);

    /**
     * fuyou POST with a caller-built body, returning a ReportBean list.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/task/getReport")
    Observable<ResponseBase<List<ReportBean>>> getReportForRemoteFuYou(@Body RequestBody route);

    /**
     * GET reading RoomInfoBean from doctorid and chatroomid.
     */
    @GET("service/chatroom/getRoomInfo")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<RoomInfoBean>> getRoomInfo(@Query("doctorid") String doctorId, @Query("chatroomid") String chatroomId);

    /**
     * Same search path as getCommonSearchDoctor with searchtype as a String; the reply is a list
     * of SearchDoctorForMyOrHelpBean.
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/common/search")
    Observable<ResponseBase<List<SearchDoctorForMyOrHelpBean>>> getSearchDoctorForMyOrHelp(@Query("needself") String needself,
                                                                                           @Query("ismobile") String ismobile, @Query("searchtype") String searchtype, @Query("doctorid") String doctorId,
                                                                                           @Query("keyword") String keyword);

    /**
     * subei GET on a path with no leading slash. getSubeiChakanDetail uses the same path with a
     * leading slash and the same checkId, decoding SubeiChaKanXiangQingBean.
     */
    @GET("api/room/check/detail")
    @Headers("Domain-Name: subei")
    Observable<ResponseBase<SingleRemoteRoundsBean>> getSignelRemoteRounds(@Query("checkId") String checkId);

    /**
     * The reply is a list of SignInfo.
     */
    @GET("service/chatroom/getSigningList")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<List<SignInfo>>> getSigningList(@Query("doctorid") String doctorId,
                                                            @Query("chatroomid") String chatroomId);

    /**
     * Takes no parameters; the reply is a list of SubeiDeparmentBean.
     */
    @GET("api/hospital/department/list")
    @Headers("Domain-Name: subei")
    Observable<ResponseBase<List<SubeiDeparmentBean>>> getSuBeiDepartment();

    /**
     * page and size are ints and always sent, while department is dropped when null.
     */
    @Headers("Domain-Name: subei")
    @POST("api/hospital/doctor/list")
    Observable<ResponseBase<SuBeiDoctorInfoBean>> getSuBeiDoctor(@Query("department") String department, @Query("page") int page,
                                                                 @Query("size") int size);

    /**
     * keyword is sent as given; the reply is a list of SortModel.
     */
    @GET("api/room/check/deptlist")
    @Headers("Domain-Name: subei")
    Observable<ResponseBase<List<SortModel>>> getSuBeiRoundsDepartment(@Query("keyword") String keyword);

    /**
     * Takes no parameters; the reply is a list of SendHospitalBean.
     */
    @GET("api/room/check/sendhospital")
    @Headers("Domain-Name: subei")
    Observable<ResponseBase<List<SendHospitalBean>>> getSuBeiRoundsHospital();

    /**
     * Reads the same checkId detail as getSignelRemoteRounds into SubeiChaKanXiangQingBean.
     */
    @GET("/api/room/check/detail")
    @Headers("Domain-Name: subei")
    Observable<ResponseBase<SubeiChaKanXiangQingBean>> getSubeiChakanDetail(@Query("checkId") String checkId);

    /**
     * Sends accId under lowercase accid; the reply is a list of
     * SuBeiDoctorInfoBean.doctorInfoBean.
     */
    @GET("/api/hospital/doctor/detail")
    @Headers("Domain-Name: subei")
    Observable<ResponseBase<List<SuBeiDoctorInfoBean.doctorInfoBean>>> getSubeiDoctorDetailInfo(@Query("accid") String accId);

    /**
     * Sends only taskId, while getPatientMedicalInfoDetailForSubei adds type.
     */
    @GET("/api/task/getTaskData")
    @Headers("Domain-Name: subei")
    Observable<ResponseBase<SubeiTaskRetrofitBean>> getTaskData(@Query("taskId") String taskId);

    /**
     * fuyou POST with a caller-built body; the reply is a list of SupplyInfoBean.
     */
    @Headers("Domain-Name: fuyou")
    @POST("/api/task/getTaskDataOtherList")
    Observable<ResponseBase<List<SupplyInfoBean>>> getTaskDataOtherList(@Body RequestBody route);

    /**
     * The reply is a list of DoctorInfo, the element type doctorAggregationSearch also returns.
     */
    @Headers("Domain-Name: baseurl")
    @POST("service/task/getTaskDoctorList")
    Observable<ResponseBase<List<DoctorInfo>>> getTaskDoctorList(@Query("taskid") String taskId,
                                                                 @Query("doctorid") String doctorId);

    /**
     * fuyou POST to api/task/getTaskDoctorList with a body, reading FuYouDoctorInfo, the type
     * searchTransferDoctor also returns.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/task/getTaskDoctorList")
    Observable<ResponseBase<List<FuYouDoctorInfo>>> getTaskDoctorListFuYou(@Body RequestBody route);

    /**
     * Single taskid query; the reply is TaskProgressBean.
     */
    @GET("service/task/getTaskProgress")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase<TaskProgressBean>> getTaskProgress(@Query("taskid") String taskId);

    /**
     * fuyou POST with a caller-built body, decoding DoctorPageData.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/task/getTaskBeforeSearchDoctor")
    Observable<ResponseBase<DoctorPageData>> getTaskSearchDoctor(@Body RequestBody route);

    /**
     * fuyou POST decoding TaskIdBean, the type requestNewConsultationOrder returns.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/task/getTaskStatus")
    Observable<ResponseBase<TaskIdBean>> getTaskStatus(@Body RequestBody route);

    /**
     * fuyou POST to getTaskTempData that decodes TaskDetail, where getRemoteTempData returns a raw
     * ResponseBase.
     */
    @Headers("Domain-Name: fuyou")
    @POST("/api/task/getTaskTempData")
    Observable<ResponseBase<TaskDetail>> getTaskTempData(@Body RequestBody route);

    /**
     * Two query values; the reply is a list of SupplementRetrofitBean.
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/doctor/updateTaskOtherInfo ")
    Observable<ResponseBase<List<SupplementRetrofitBean>>> getTaskUpdateInfo(@Query("doctorid") String doctorId,
                                                                             @Query("taskid") String taskId);

    /**
     * Body-only request returning an ArrayList of DocumentBean.
     */
    @POST("/ijia-regional/testDocumentRecord/getTestDocumentReport")
    Observable<ResponseBase<ArrayList<DocumentBean>>> getTestDocumentReport(@Body RequestBody route);

    /**
     * Body-only request decoding AreaCheckBean.
     */
    @POST("/ijia-regional/testDocumentRecord/getTestRecordPageApp")
    Observable<ResponseBase<AreaCheckBean>> getTestRecordPageApp(@Body RequestBody route);

    /**
     * fuyou POST with a caller-built body and a raw ResponseBase reply.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/transfer/getTransferTaskDetail")
    Observable<ResponseBase> getTransferTaskDetail(@Body RequestBody route);

    /**
     * Takes no parameters; the reply is DialogContentBean.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/getUpdateTaskOtherInfoMsg")
    Observable<ResponseBase<DialogContentBean>> getUpdateTaskOtherInfoMsg();

    /**
     * start and pagesize are ints, and tasktype is a String. getRemoteEndoscopyVideo returns the
     * same VideoListBean without tasktype.
     */
    @Headers("Domain-Name: baseurl")
    @POST("service/task/getTaskVideo")
    Observable<ResponseBase<VideoListBean>> getVideoList(@Query("taskid") String taskId, @Query("tasktype") String taskType,
                                                         @Query("start") int start, @Query("pagesize") int pageSize);

    /**
     * Three query strings, with searchType sent in camelCase.
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/doctor/getHospitalOrHelpMdtWorkroomList")
    Observable<ResponseBase<List<MdtGroupBean>>> getelpMdtWorkList(@Query("doctorid") String doctorId,
                                                                   @Query("hospitalid") String hospitalId, @Query("searchType") String searchType);

    /**
     * The reply data is decoded into a HashMap of String to Object, so nested values keep whatever
     * generic types the converter assigns.
     */
    @GET("/api/task/history/list")
    @Headers("Domain-Name: subei")
    Observable<ResponseBase<HashMap<String, Object>>> historyList(@Query("orderId") String orderId);

    /**
     * Single orderId; submit posts to the matching summary/submit path.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/consultation/summary/info")
    Observable<ResponseBase<SummaryInfoBean>> info(@Query("orderId") String orderId);

    /**
     * Single doctorId query; the reply data is typed Boolean.
     */
    @Headers("Domain-Name: baseurl")
    @POST(" /service/famous/isFamousDoctor")
    Observable<ResponseBase<Boolean>> isFamousDoctor(@Query("doctorId") String doctorId);

    /**
     * Uses the same doctorid and chatroomid pair as the other teaching calls.
     */
    @GET("service/chatroom/launchRemoteTeachingSigning")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> launchRemoteTeachingSigning(@Query("doctorid") String doctorId, @Query("chatroomid") String chatroomId);

    /**
     * articleId is a String here.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/likeArticle")
    Observable<ResponseBase> likeArticle(@Query("doctorId") String doctorId, @Query("articleId") String articleId);

    /**
     * Form POST of medicalNo and hospitalId, returning LoginClientBean.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("api/doctor/loginClientMedicalNo")
    Observable<ResponseBase<LoginClientBean>> loginClientMedicalNo(@Field("medicalNo") String medicalNo,
                                                                   @Field("hospitalId") String hospitalId);

    /**
     * Two form fields. The reply is the nested ArticleTagBean.ArticleTagBeanItem, while
     * requestArticleTag returns ArticleTagBean itself.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/articleTag")
    Observable<ResponseBase<ArticleTagBean.ArticleTagBeanItem>> newArticleTag(@Field("doctorId") String doctorId,
                                                                              @Field("name") String name);

    /**
     * Posts to the same saveTag path as bianjiBiaoqian, without id or a member list.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/tag/saveTag")
    Observable<ResponseBase<MyPatientBean.TagItem>> newTag(@Query("doctorId") String doctorId, @Query("tagName") String tagName);

    /**
     * Two query strings; the reply is SubeiVideoBean.
     */
    @GET("/api/room/check/video/list")
    @Headers("Domain-Name: subei")
    Observable<ResponseBase<SubeiVideoBean>> obtainChaFangVideoList(@Query("checkId") String checkId,
                                                                    @Query("depId") String depId);

    /**
     * Each element of urls becomes its own form pair under urls[], whose brackets are
     * percent-encoded in the body. For example, a list of "a" and "b" yields
     * urls%5B%5D=a&urls%5B%5D=b. An empty list sends no pairs.
     */
    @FormUrlEncoded
    @POST
    Observable<ResponseBase<MergeUrl>> obtainCompareImageUrl(@Url String url, @Field("urls[]") List<String> urls);

    /**
     * Takes no parameters; the reply is a list of LicenceBean.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/api/common/getPrivacyPolicy")
    Observable<ResponseBase<List<LicenceBean>>> obtainLicenVersion();

    /**
     * Two query values; orderNewConsulted sends the same pair to the takeWith path.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/orderConsulted")
    Observable<ResponseBase> orderConsulted(@Query("doctorId") String doctorId, @Query("orderId") String orderId);

    /**
     * Form POST reading ConsultOrderBean.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/api/order/orderInfoByDr")
    Observable<ResponseBase<ConsultOrderBean>> orderInfoByDr(@Field("doctorId") String doctorId, @Field("orderNo") String orderNo);

    /**
     * Same doctorId and orderId pair as orderConsulted.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/api/takeWith/patient/orderConsulted")
    Observable<ResponseBase> orderNewConsulted(@Query("doctorId") String doctorId, @Query("orderId") String orderId);

    /**
     * Single form field param, like publishSubeiTask, but with a raw ResponseBase reply.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: subei")
    @POST("api/room/check/create")
    Observable<ResponseBase> publishSubeiRoundsInfo(@Field("param") String param);

    /**
     * accId and doctorId go in the query; receptNewMyDoctorOrder sends the same pair to the
     * takeWith path.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/receptMyDoctorOrder")
    Observable<ResponseBase> receptMyDoctorOrder(@Query("accId") String accId, @Query("doctorId") String doctorId);

    /**
     * Same accId and doctorId pair as receptMyDoctorOrder.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/api/takeWith/patient/recepMyDoctorOrder")
    Observable<ResponseBase> receptNewMyDoctorOrder(@Query("accId") String accId, @Query("doctorId") String doctorId);

    /**
     * Form POST; the reply is ResponseBase<Object>.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/service/famous/receptOrderToDoctorSide")
    Observable<ResponseBase<Object>> receptOrderToDoctorSide(@Field("orderId") String orderId, @Field("doctorId") String doctorId);

    /**
     * Ten query values, all strings, so each null one is omitted. The text in logContent becomes
     * part of the URL.
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/takeWith/patient/recordLogReadMsg")
    Observable<ResponseBase> recordLogReadMsg(@Query("doctorAccId") String doctorAccId, @Query("doctorName") String doctorName,
                                              @Query("logContent") String logContent, @Query("msgId") String msgId, @Query("msgReceiveTime") String msgReceiveTime,
                                              @Query("msgSendTime") String msgSendTime, @Query("patientAccId") String patientAccId, @Query("patientName") String patientName,
                                              @Query("phoneModel") String phoneModel, @Query("systemVersion") String systemVersion);

    /**
     * fuyou POST with a caller-built body and a raw ResponseBase reply.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/task/refundTask")
    Observable<ResponseBase> refundTask(@Body RequestBody route);

    /**
     * Single taskId form field.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: subei")
    @POST("api/task/regPoint")
    Observable<ResponseBase> regpoint(@Field("taskId") String taskId);

    /**
     * Teaching call with the usual doctorid and chatroomid pair.
     */
    @GET("service/chatroom/releaseRemoteTeaching")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> releaseRemoteTeaching(@Query("doctorid") String doctorId, @Query("chatroomid") String chatroomId);

    /**
     * Posts to api/task/addRemoteTask, the same path as addRemoteTaskFuYou, and decodes the reply
     * as RemoteDetailBean.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/task/addRemoteTask")
    Observable<ResponseBase<RemoteDetailBean>> remoteDetail(@Body RequestBody route);

    /**
     * Sends launchId under lowercase launchid.
     */
    @GET("service/chatroom/remoteTeachingSigned")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> remoteTeachingSigned(@Query("doctorid") String doctorId, @Query("launchid") String launchId);

    /**
     * fuyou POST with a caller-built body, on the path beside addDoctorToTask.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/task/removeDoctorFromTask")
    Observable<ResponseBase> removeDoctorFromTask(@Body RequestBody route);

    /**
     * The int paging fields are always sent, while name is dropped when null.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/articleTagPage")
    Observable<ResponseBase<ArticleTagBean>> requestArticleTag(@Field("doctorId") String doctorId, @Field("pageNum") int pageNum,
                                                               @Field("pageSize") int pageSize, @Field("name") String name);

    /**
     * Body-based POST returning a FuYouDoctorInfo list.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/transfer/searchTransferDoctor")
    Observable<ResponseBase<List<FuYouDoctorInfo>>> searchTransferDoctor(@Body RequestBody route);

    /**
     * searchtype is an int here, so it is always sent, while the other two search methods pass it
     * as a String. The reply is a list of WorkRoomContactItem.
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/common/search")
    Observable<ResponseBase<List<WorkRoomContactItem>>> searchWorkRoom(@Query("needself") String needself,
                                                                      @Query("ismobile") String ismobile, @Query("searchtype") int searchtype, @Query("doctorid") String doctorId,
                                                                      @Query("keyword") String keyword);

    /**
     * status, pageNum and pageSize are ints and always sent.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/api/takeWith/patient/selectAppDoctorOrderList")
    Observable<ResponseBase<ConsultOnlineListBean>> selectAppDoctorOrderList(@Field("doctorId") String doctorId,
                                                                             @Field("pageNum") int pageNum, @Field("pageSize") int pageSize, @Field("status") int status);

    /**
     * Five query values. The questionnaire URL is percent-encoded as one query value, so its own &
     * and = characters do not split the outer query.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/sendMsgQuestionnaire")
    Observable<ResponseBase> sendMsgQuestionnaire(@Query("doctorid") String doctorId, @Query("toAccId") String toAccId,
                                                  @Query("orderId") String orderId, @Query("name") String name, @Query("questionnaireUrl") String questionnaireUrl);

    /**
     * Two query values of a bodyless POST.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/api/takeWith/patient/sendRegisterDoctor")
    Observable<ResponseBase> sendRegisterDoctor(@Query("doctorId") String doctorId, @Query("accId") String accId);

    /**
     * typeData is one string; getPatienPrice reads from the matching get path.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/setDoctorPatientPrice")
    Observable<ResponseBase> setDoctorPatientPrice(@Query("doctorid") String doctorId, @Query("typeData") String typeData);

    /**
     * needDown and channelId are strings; setDownVideo takes the same values plus tasktype.
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/endoscopy/setDownRemoteEndoscopyVideo")
    Observable<ResponseBase> setDownRemoteEndoscopyVideo(@Query("taskid") String taskId, @Query("needdown") String needDown,
                                                         @Query("channelid") String channelId);

    /**
     * Four query strings on the service/task path.
     */
    @Headers("Domain-Name: baseurl")
    @POST("service/task/setDownVideo")
    Observable<ResponseBase> setDownVideo(@Query("taskid") String taskId, @Query("tasktype") String taskType,
                                          @Query("needdown") String needDown, @Query("channelid") String channelId);

    /**
     * expertStatus is an int and always sent.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/setExpertConsultationStatus")
    Observable<ResponseBase> setExpertStatus(@Query("doctorid") String doctorId, @Query("expertStatus") int expertStatus);

    /**
     * typeData is one string; getFamousPrice reads from the matching get path.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/setDoctorFamousPrice")
    Observable<ResponseBase> setFamousPrice(@Query("doctorid") String doctorId, @Query("typeData") String typeData);

    /**
     * patientStatus is an int and always sent.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/api/doctor/setMyPatientStatus")
    Observable<ResponseBase> setPatientStatus(@Query("doctorid") String doctorId, @Query("patientStatus") int patientStatus);

    /**
     * Body-only request, the same shape as signForSample, on the pathology path.
     */
    @POST("/ijia-regional/pathologyDocumentRecord/signForSample")
    Observable<ResponseBase> signPathologyDocumentForSample(@Body RequestBody route);

    /**
     * Teaching call with doctorid and chatroomid.
     */
    @GET("service/chatroom/startRemoteTeaching")
    @Headers("Domain-Name: baseurl")
    Observable<ResponseBase> startRemoteTeaching(@Query("doctorid") String doctorId, @Query("chatroomid") String chatroomId);

    /**
     * subei GET with checkId, channelId and deptId.
     */
    @GET("/api/room/check/start")
    @Headers("Domain-Name: subei")
    Observable<ResponseBase> startcheckroom(@Query("checkId") String checkId, @Query("channelId") String channelId,
                                            @Query("deptId") String deptId);

    /**
     * Two camelCase query values, taskId and channelId.
     */
    @GET("api/task/video/save")
    @Headers("Domain-Name: subei")
    Observable<ResponseBase> subeiVideoSave(@Query("taskId") String taskId, @Query("channelId") String channelId);

    /**
     * Six string form fields; submitDraftInfo sends the same six to the draft path.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/consultation/summary/submit")
    Observable<ResponseBase> submit(@Field("orderId") String orderId, @Field("chiefComplaintDesc") String chiefComplaintDesc,
                                    @Field("disposalOpinionsDesc") String disposalOpinionsDesc, @Field("chiefComplaintFiles") String chiefComplaintFiles,
                                    @Field("disposalOpinionsFiles") String disposalOpinionsFiles, @Field("medicalOrdersFiles") String medicalOrdersFiles);

    /**
     * Same six fields as submit, sent to the draft/submit path.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/consultation/draft/submit")
    Observable<ResponseBase> submitDraftInfo(@Field("orderId") String orderId, @Field("chiefComplaintDesc") String chiefComplaintDesc,
                                             @Field("disposalOpinionsDesc") String disposalOpinionsDesc, @Field("chiefComplaintFiles") String chiefComplaintFiles,
                                             @Field("disposalOpinionsFiles") String disposalOpinionsFiles, @Field("medicalOrdersFiles") String medicalOrdersFiles);

    /**
     * fuyou POST to api/transfer/submitTransfer with a body, where submmitTransfer sends query
     * values.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/transfer/submitTransfer")
    Observable<ResponseBase> submitTransfer(@Body RequestBody route);

    /**
     * id is an int and always sent.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/tag/delete")
    Observable<ResponseBase> tagDelete(@Query("id") int id, @Query("doctorId") String doctorId);

    /**
     * listOrder and replyId are ints and always sent; the reply is a QuickReolyBean list.
     */
    @Headers("Domain-Name: baseurl")
    @POST("api/doctor/updateDoctorQuickReply")
    Observable<ResponseBase<List<QuickReolyBean>>> updateDoctorQuickReply(@Query("content") String content,
                                                                          @Query("currentId") String currentId, @Query("listOrder") int listOrder, @Query("replyId") int replyId);

    /**
     * Same query set as addPdtArticle plus id, so the article text again travels in the URL.
     */
    @Headers("Domain-Name: baseurl")
    @POST("/service/CTerminal/updateArticle")
    Observable<ResponseBase> updatePdtArticle(@Query("doctorId") String doctorId, @Query("doctorName") String doctorName,
                                              @Query("id") String id, @Query("paper") String paper, @Query("title") String title, @Query("type") String type,
                                              @Query("tagIdList") String tagIdList);

    /**
     * fuyou POST with a caller-built body, returning TaskResponse like addRemoteTaskFuYou.
     */
    @Headers("Domain-Name: fuyou")
    @POST("api/task/updateRemoteTask")
    Observable<ResponseBase<TaskResponse>> updateRemoteTask(@Body RequestBody route);

    /**
     * Body-only upload on the pathology path, the same shape as uploadSampleReport.
     */
    @POST("/ijia-regional/pathologyDocumentRecord/uploadSampleReport")
    Observable<ResponseBase> uploadPathologyReport(@Body RequestBody route);

    /**
     * Returns the raw ResponseBody, so the caller reads the bytes and must close the body. A
     * non-2xx status arrives as an Observable error rather than a body.
     */
    @FormUrlEncoded
    @Headers("Domain-Name: baseurl")
    @POST("api/remoteConsultation/getDoctorShiftExcel")
    Observable<ResponseBody> xiaZaiPaiban(@Field("doctorid") String doctorId);
}
