/*
 * Runs the group chat screen for one consultation task: it hosts a TeamMessageFragment for the IM
 * team session and, around it, a collapsible summary panel, a floating action button and a
 * group-call status bar. onCreate reads the task id and type from the inherited mBundle and calls
 * refreshChatActivityTempData, which picks a loader by task type; most loaders are called on
 * ThreadPoolManager with mHandler, while type 35 goes through an Rx request and paraseTempData. On
 * success both paths store the task in bean and set the panel texts, the button label and the
 * button's click target from the account's role, the task status and the task type. Buttons open
 * child screens under the request codes declared below, and onActivityResult either keeps drafts
 * or refetches the task. Team, member, friend and custom-notification observers, an EventBus
 * subscription and a broadcast receiver are set up in onCreate to refresh or close the screen, and
 * onDestroy removes them.
 */
package com.netease.nim.uikit.session.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.SupplementDocumentForNanJingActivity;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nim.uikit.session.fragment.TeamMessageFragment;
import com.netease.nim.uikit.session.view.githup.ExpandableLinearLayout;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.StringUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.EcgsItem;
import com.gartaro.mingjiaonline_doctor.db.bean.ExpertopinionBean;
import com.gartaro.mingjiaonline_doctor.db.bean.ImproveTaskDocumentBean;
import com.gartaro.mingjiaonline_doctor.db.bean.XinDianData;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManagerForFuYou;
import com.gartaro.mingjiaonline_doctor.http.TaskDetail;
import com.gartaro.mingjiaonline_doctor.http.db.CallInfo;
import com.gartaro.mingjiaonline_doctor.http.db.CallMember;
import com.gartaro.mingjiaonline_doctor.http.db.FloatVideoBean;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.interalhospial.activity.WriteConclusionActivity;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.Md5;
import com.gartaro.mingjiaonline_doctor.interalhospial.util.TimeUtils;
import com.gartaro.mingjiaonline_doctor.main.activity.HistoryIllnessCollectActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.MakeOutReportActivity;
import com.gartaro.mingjiaonline_doctor.main.activity.ViewReportsActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.main.view.CustomDialog;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.data.MessageEvent;
import com.gartaro.mingjiaonline_doctor.releasetask.BaseFragment;
import com.gartaro.mingjiaonline_doctor.releasetask.ConsultActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ImageActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ImageActivityForSubei;
import com.gartaro.mingjiaonline_doctor.releasetask.ImageActivityForXinDian;
import com.gartaro.mingjiaonline_doctor.releasetask.ImageForNanJingActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.PatientInfoActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.SupplementDocumentActivityForYuanChengMenZhen;
import com.gartaro.mingjiaonline_doctor.releasetask.TaskListActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.TaskListInternetActivity;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.LoginClientBean;
import com.gartaro.mingjiaonline_doctor.remoteconsultation.PatientBean3;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;
import com.gartaro.mingjiaonline_doctor.session.view.ConfirmCancelAlertDialog;
import com.gartaro.mingjiaonline_doctor.team.TeamAVChatHelper;
import com.gartaro.mingjiaonline_doctor.teamavchat.activity.TeamAVChatActivity;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TeamMessageActivity extends BaseMessageActivity {
	public static final String TAG = "TeamMessageActivity";
	/**
	 * Request code for MakeOutReportActivity, started from addRegionalImageDetail. A cancelled
	 * result stores the report draft fields. RESULT_OK either opens the returned report URL and
	 * closes this chat, or clears the drafts and reloads when no URL comes back.
	 */
	public static final int REPORT_RESULT = 1263;
	/**
	 * requestCode_ImagedataInfo is a startActivityForResult code for the image screens. The four
	 * getCallInfo constants after it are Message.what values handled in mHandler, whose instance
	 * is passed to NetTool.getCallInfo. The plain ok/null pair drives the status bar, and the
	 * _join pair answers a join the user asked for.
	 */
	public static final int requestCode_ImagedataInfo = 2032;
	public static final int requestCode_getCallInfo_ok = 2033;
	public static final int requestCode_getCallInfo_ok_join = 2034;
	public static final int requestCode_getCallInfo_null = 2035;
	public static final int requestCode_getCallInfo_null_join = 2036;
	/**
	 * Message.what codes for task-detail replies that share one switch in mHandler with the
	 * call-info codes. They must stay distinct from each other and from 2033 to 2036. For example,
	 * get_task_info_ok is 2 and get_task_info_fail is 3.
	 */
	public static final int get_Endoscope_info_ok = 4;
	public static final int get_task_info_ok = 2;
	public static final int get_task_info_fail = 3;
	public static final int get_subei_task_info_ok = 5;
	public static final int get_subei_task_info_fail = 6;
	public static final int get_task_info_nanjing_ok = 7;
	/**
	 * Request codes for child editors, also used as keys in onActivityResult.
	 * fresh_ImproveTaskDocumentBean_data is compared against the resultCode, not the requestCode:
	 * the member editor returns it to ask for a full reload instead of handing back lists.
	 */
	public static final int add_conclusion = 2025;
	public static final int add_expertopinion = 2026;
	public static final int add_TASK_TO_ADD_DOCTOR = 2027;
	public static final int fresh_ImproveTaskDocumentBean_data = 2028;
	/**
	 * PatientInfoActivity request. RESULT_OK or PatientInfoActivity.result_shenqing hides the
	 * floating button, reloads the task and sets change.
	 */
	public static final int add_Patient_Info = 2029;
	public static final int requestCode_startMedInfo = 2030;
	public static final int requestCode_CheckInfo = 2031;
	public static final int MASTER_GUIDE_DOCTOR = 1;
	/**
	 * Created in fragment(). After a load, most UI changes go through its public views:
	 * floating_linearLayout, mSumbitIv, inputPanel and the task layouts.
	 */
	private TeamMessageFragment fragment;
	private Team team;
	/**
	 * Read from the bundle's taskid. It keys every task request, the ECG and image requests, and
	 * the actionid match in customNotificationObserver.
	 */
	private String taskId;
	/**
	 * Current task snapshot. It is null until the first reply arrives and is then replaced by
	 * mHandler or refreshUI on every reload. Nearly every button handler reads it, so they must
	 * not run before a load.
	 */
	public ImproveTaskDocumentBean bean;
	/**
	 * Status string copied from bean on each load. Normal tasks use numeric strings: 2 leads to
	 * patient-info entry, 3 to 5 are in progress, and 6 is handled as finished. SuBei tasks use
	 * words such as finish, publish and has_data.
	 */
	private String taskStatus;
	/**
	 * Task type from the bundle. When the bundle gives none it is taken from the first loaded
	 * bean. It selects the loader in refreshChatActivityTempData and several UI branches, compared
	 * as a string such as 12 or 35.
	 */
	private String tasktype;
	private Context mContext;
	private APIService service;
	private ImageView iv_overlayout;
	private RelativeLayout rl_expertopinion;
	private RelativeLayout rl_conclusion;
	private RelativeLayout rl_appeal;
	private RelativeLayout rl_overlayout;
	private RelativeLayout rl_teamav_status;
	private TextView tv_overlayout;
	private TextView tv_expertopinion;
	private TextView tv_conclusion;
	private TextView tv_appeal;
	private TextView callinfo_tv;
	private LinearLayout ll_expand_up;
	private ExpandableLinearLayout mExpandableRelativeLayout;
	private ImageView mExpand_up;
	private ImageView mExpand_down;
	private Dialog endDialog;
	/**
	 * Draft text returned by the master-doctor editor on cancel. It is passed back in as
	 * expertopinion when that editor is reopened.
	 */
	private String Expertopinion;
	/**
	 * The strings from here down are drafts kept across cancels of the child editors and put back
	 * into their intents on reopen. diagnosis, dicom, sPortraittype and sChecktype belong to the
	 * report editor and are reset to empty when it returns RESULT_OK with no report URL.
	 */
	private String masterSuggestion = "";
	private String expertSuggestion = "";
	private String diagnosis = "";
	private String dicom = "";
	private String sPortraittype = "";
	private String sChecktype = "";
	/**
	 * Value of the bundle's comefrom. list suppresses the invalid-team dialog in updateTeamInfo,
	 * and the finish dialog for SuBei tasks is shown only when it is not list.
	 */
	private String comefrom;
	/**
	 * History mode from the bundle. The title reads as a chat record, and after each load the
	 * input, task bars and floating button are hidden.
	 */
	private boolean ischeckhistory;
	/**
	 * Selects the SuBei variants of loaders and child screens and the SuBei panel layout. It also
	 * makes onStart skip the call-status check.
	 */
	private boolean isSubei;
	private boolean isSave = false;
	/**
	 * Screen to go back to, read from the start intent. onBackPressed and the team-removal dialog
	 * compare it by simple name to choose special navigation.
	 */
	private Class<? extends Activity> backToClass;
	/**
	 * Set when patient info is submitted. It makes onBackPressed return RESULT_OK when no
	 * backToClass was given.
	 */
	private boolean change;
	private MyBroadcastReciver myBroadcastReciver;
	private TextView mtitleTv;
	private CustomDialog mCustomDialog;
	/**
	 * Makes the first onStart query the call status at once; later starts, such as a return from a
	 * child screen, wait 1000 ms.
	 */
	private boolean isfirstEnter = true;
	private boolean edittoolbar = false;
	private CallInfo mCallInfo;
	/**
	 * Guards requestDataFromServer so that repeated taps do not start overlapping ECG requests. It
	 * is cleared in onError and after a reply handled while the screen is alive.
	 */
	private boolean isRequestingXinDianData;


	/**
	 * Routes a tap on the floating button. SuBei tasks open the opinion viewer, and status 2 opens
	 * patient-info entry. Otherwise the role decides: role 1, or role 3 on types 7 or 8, opens the
	 * master-doctor editor (type 1 asks the server first), and role 3 and two listed cases open
	 * the expert editor. For example, role 4 on type 4 opens ExpertClinicActivity, while role 4 on
	 * type 2 does nothing.
	 */
	private void onClickFloating() {
		if(isSubei){
			Intent intent = new Intent();
			intent.setClass(mContext, ViewClinicSuggestionForSubeiActivity.class);
			intent.putExtra("taskId", taskId);
			startActivity(intent);
		}else{
			// Precondition: a load has already set taskStatus and bean, since both are read here
			// without a null check.
			if (taskStatus.equals("2")) {
				Intent intent = new Intent();
				intent.setClass(mContext, PatientInfoActivity.class);
				intent.putExtra("taskid", taskId);
				intent.putExtra("hospitalid",bean.getHospitalid());
				startActivityForResult(intent, add_Patient_Info);
			} else {
				Intent intent = new Intent();
				// Branch order matters. Role 3 on types 7 and 8 is caught here, before the general
				// role-3 branch below, so those members open the master-doctor editor instead of
				// the expert one.
				if (bean.getRole() == 1 || (bean.getRole() == 3 && (bean.getTasktype().equals("7") || bean.getTasktype().equals("8")))) {
					if (bean.getTasktype().equals("1")) {
						showWeiXinLoading();
						// Type 1 asks the server whether this account may write the opinion now.
						// Code 0 opens the editor, code 8800 shows a confirm dialog whose button
						// sends a reminder through TaskSendReminder, and any other code shows the
						// server message as a toast.
						service.determineOpinion(bean.getTaskid(), MyApplication.getInstance().accountID)
								.compose(RxSchedulersHelper.<ResponseBase>applySchedulers())
								.subscribe(new Subscriber<ResponseBase>() {
									@Override
									public void onCompleted() {
									}

									@Override
									public void onError(Throwable e) {
										DissWeiXinLoading();
										// Both reconnect callbacks are empty, so a failure only
										// dismisses the loading view and hands the error to
										// HttpExceptionUtil with no retry.
										HttpExceptionUtil.retrofitException(e, TeamMessageActivity.this, new HttpExceptionUtil.IReconnect() {
											@Override
											public void sure() {
											}

											@Override
											public void cancel() {

											}
										});
									}

									@Override
									public void onNext(ResponseBase result) {
										DissWeiXinLoading();
										if (result.getCode() == 0) {
											Intent intent = new Intent();
											intent.setClass(mContext, MasterDoctorClinicActivity.class);
											// Drafts from earlier cancels go back in so the editor
											// can restore them. The result returns under
											// add_conclusion.
											intent.putExtra("suggestion", masterSuggestion);
											intent.putExtra("expertopinion", Expertopinion);
											intent.putExtra("ImproveTaskDocumentBean", bean);
											startActivityForResult(intent, add_conclusion);
										}else if (result.getCode() == 8800) {
											String msg = result.getMsg();
											ConfirmCancelAlertDialog confirmCancelAlertDialog = new ConfirmCancelAlertDialog(mContext) {
												@Override
												public void clickCallBack() {
													TaskSendReminder();
												}
											};
											// The texts are set after show(), the same order used
											// for every ConfirmCancelAlertDialog in this screen.
											// Neither an outside touch nor back can close this
											// one.
											confirmCancelAlertDialog.show();
											confirmCancelAlertDialog.setSureText(R.string.queding_ok);
											confirmCancelAlertDialog.setInfoText(msg);
											confirmCancelAlertDialog.setCanceledOnTouchOutside(false);
											confirmCancelAlertDialog.setCancelable(false);
										}else
											CommonUtils.showToast(TeamMessageActivity.this, result.getMsg());
									}
								});
					}else {
						// Types other than 1 open the editor directly, without the server check.
						intent.setClass(mContext, MasterDoctorClinicActivity.class);
						intent.putExtra("suggestion", masterSuggestion);
						intent.putExtra("expertopinion", Expertopinion);
						intent.putExtra("ImproveTaskDocumentBean", bean);
						startActivityForResult(intent, add_conclusion);
					}

				} else if (bean.getRole() == 3) {
					intent.setClass(mContext, ExpertClinicActivity.class);
					intent.putExtra("suggestion", expertSuggestion);
					intent.putExtra("taskid", bean.getTaskid());
					intent.putExtra("tasktype", bean.getTasktype());
					startActivityForResult(intent, add_expertopinion);
				} else if (bean.getTasktype().equals("4")&& bean.getRole() == 4) {
					intent.setClass(mContext, ExpertClinicActivity.class);
					intent.putExtra("suggestion", expertSuggestion);
					intent.putExtra("taskid", bean.getTaskid());
					intent.putExtra("tasktype", bean.getTasktype());
					startActivityForResult(intent, add_expertopinion);
				}else if (bean.getTasktype().equals("1") && bean.getOpinionsSet()==1 && bean.getIntentid().contains("3")) {
					intent.setClass(mContext, ExpertClinicActivity.class);
					intent.putExtra("suggestion", expertSuggestion);
					intent.putExtra("taskid", bean.getTaskid());
					intent.putExtra("tasktype", bean.getTasktype());
					startActivityForResult(intent, add_expertopinion);
				}

			}
		}
	}
	/**
	 * Asks the server to send a reminder for this task on behalf of the current account. Success
	 * is silent and a non-zero code shows the server message. A failure shows the exception
	 * message only when the reconnect prompt's cancel callback runs.
	 */
	private void TaskSendReminder() {
		service.getHospitalTaskSendReminder(bean.getTaskid(),MyApplication.getInstance().accountID)
				.compose(RxSchedulersHelper.<ResponseBase>applySchedulers())
				.subscribe(new Subscriber<ResponseBase>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						HttpExceptionUtil.retrofitException(e, TeamMessageActivity.this, new HttpExceptionUtil.IReconnect() {
							@Override
							public void sure() {

							}

							@Override
							public void cancel() {
								CommonUtils.showToast(mContext,e.getMessage());
							}
						});
					}

					@Override
					public void onNext(ResponseBase base) {
						if (base.getCode() != 0) {
							CommonUtils.showToast(mContext, base.getMsg());
						}

					}
				});
	}

	/**
	 * Opens the medical-summary viewer with isSumy true. The SuBei flag picks the viewer first,
	 * then the task type: 12, 14, or the default. It reads bean for status, type and hospital, so
	 * a load must have finished; an empty taskId shows a toast instead. The result returns under
	 * requestCode_startMedInfo.
	 */
	public void startMedInfo() {
		if (!TextUtils.isEmpty(taskId)) {
			Intent intent = new Intent();
            intent.putExtra("taskId", taskId);
            intent.putExtra("taskStatus", bean.getTaskstatus());
            intent.putExtra("taskType", bean.getTasktype());
    		intent.putExtra("hospitalid",bean.getHospitalid());
    		intent.putExtra("hospitalidName",bean.getHospital());
            if(isSubei){
                intent.setClass(mContext, ViewSummaryInspectionActivityForSubei.class);
            }else{
				if(bean.getTasktype().equals("12")){
					intent.setClass(mContext, ViewSummaryInspectionForNanJingActivity.class);
				}else if(bean.getTasktype().equals("14")){
					intent.setClass(mContext, ViewSummaryInspectionForYuanChengMenZhenActivity.class);
				}else{
					intent.setClass(mContext, ViewSummaryInspectionActivity.class);
				}

            }
			intent.putExtra("isSumy", true);
			startActivityForResult(intent, requestCode_startMedInfo);
		} else {
			CommonUtils.showToast(this, "taskId_is_null");
		}

	}

	/**
	 * Opens the inspection viewer by the same routing as startMedInfo, with an extra branch for
	 * type 28. It does not check taskId and sends no isSumy flag. The result returns under
	 * requestCode_CheckInfo.
	 */
	public void startCheckInfo() {
		Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        intent.putExtra("taskStatus", bean.getTaskstatus());
        intent.putExtra("taskType", bean.getTasktype());
		intent.putExtra("hospitalid",bean.getHospitalid());
		intent.putExtra("hospitalidName",bean.getHospital());
        if(isSubei){
            intent.setClass(mContext, NewViewSummaryInspectionActivityForSubei.class);
        }else{
			if(bean.getTasktype().equals("12")){
				intent.setClass(mContext, NewViewSummaryInspectionForNanJingActivity.class);
			}else if(bean.getTasktype().equals("14")){
					intent.setClass(mContext, NewViewSummaryInspectionActivityForYuanChengMenZhen.class);
			} else if(bean.getTasktype().equals("28")){
				intent.setClass(mContext, NewViewSummaryInspectionActivity2.class);
			}

	        else{
	            intent.setClass(mContext, NewViewSummaryInspectionActivity.class);
	        }

        }
		startActivityForResult(intent, requestCode_CheckInfo);
	}

	/**
	 * Fetches the consultation-data page for this task. Code 0 with an empty data msg opens the
	 * URL in WebviewActivity with navigation hidden. A non-empty data msg, or codes 8202 and 8203,
	 * is shown through createDialog. Any other code is dropped without a message.
	 */
	private void geConsultationDataUrl(){
		RetrofitManager.getInstance().getService().geConsultationDataUrl(taskId,MyApplication.getInstance().accountID)
				.compose(RxSchedulersHelper.<ResponseBase<DataBean>>applySchedulersImmediately())
				.subscribe(new Subscriber<ResponseBase<DataBean>>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						DissWeiXinLoading();
						HttpExceptionUtil.retrofitException(e, TeamMessageActivity.this, new HttpExceptionUtil.IReconnect() {
							@Override
							public void sure() {

							}

							@Override
							public void cancel() {
								CommonUtils.showToast(mContext,e.getMessage());
							}
						});
					}

					@Override
					public void onNext(ResponseBase<DataBean> dataBeanResponseBase) {
						DissWeiXinLoading();
						if(dataBeanResponseBase.getCode()==0){
							if(TextUtils.isEmpty(dataBeanResponseBase.getData().getMsg())){
								Intent intent = new Intent(TeamMessageActivity.this, WebviewActivity.class);
								intent.putExtra(WebviewActivity.URL_PATH, dataBeanResponseBase.getData().getConsultationDataUrl());
								intent.putExtra("hidenav",true);
								intent.putExtra("needadjustsize",true);
								intent.putExtra("NEEDHIDE",true);
								startActivity(intent);
							}else {
								createDialog(dataBeanResponseBase.getData().getMsg());
							}
						}else if(dataBeanResponseBase.getCode()==8202 || dataBeanResponseBase.getCode() == 8203){
							createDialog(dataBeanResponseBase.getMsg());
						}
					}
				});
	}
	/**
	 * Opens image data. With remoteImagingMode 1 it fetches a DICOM viewer URL and handles the
	 * reply like geConsultationDataUrl. Otherwise type 9 loads ECG data through
	 * requestDataFromServer, and any other type opens the image list screen for SuBei, for type
	 * 12, or the default one.
	 */
	public void startImagedataInfo() {
		if(bean.getRemoteImagingMode()==1){
			RetrofitManager.getInstance().getService().getRegionalImageDicomDataUrl(taskId,MyApplication.getInstance().accountID)
					.compose(RxSchedulersHelper.<ResponseBase<DataBean>>applySchedulersImmediately())
					.subscribe(new Subscriber<ResponseBase<DataBean>>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							DissWeiXinLoading();
							HttpExceptionUtil.retrofitException(e, TeamMessageActivity.this, new HttpExceptionUtil.IReconnect() {
								@Override
								public void sure() {

								}

								@Override
								public void cancel() {
									CommonUtils.showToast(mContext,e.getMessage());
								}
							});
						}

						@Override
						public void onNext(ResponseBase<DataBean> dataBeanResponseBase) {
							DissWeiXinLoading();
							if(dataBeanResponseBase.getCode()==0){
								if(TextUtils.isEmpty(dataBeanResponseBase.getData().getMsg())){
									Intent intent = new Intent(TeamMessageActivity.this, WebviewActivity.class);
									intent.putExtra(WebviewActivity.URL_PATH, dataBeanResponseBase.getData().getDicomDataUrl());
									intent.putExtra("hidenav",true);
									startActivity(intent);
								}else {
									createDialog(dataBeanResponseBase.getData().getMsg());
								}
							}else if(dataBeanResponseBase.getCode()==8202 || dataBeanResponseBase.getCode() == 8203){
								createDialog(dataBeanResponseBase.getMsg());
							}
						}
					});
		}else{
			if(!bean.getTasktype().equals("9")){
				Intent intent = new Intent();
				intent.putExtra("taskId", taskId);
				intent.putExtra("taskStatus", bean.getTaskstatus());
				intent.putExtra("taskType", bean.getTasktype());
				intent.putExtra("hospitalid",bean.getHospitalid());
				intent.putExtra("hospitalidName",bean.getHospital());
				if(isSubei){
					intent.setClass(mContext, ImageActivityForSubei.class);
				}else{
					if(bean.getTasktype().equals("12")){
						intent.setClass(mContext, ImageForNanJingActivity.class);
					}else
						intent.setClass(mContext, ImageActivity.class);
				}
				startActivityForResult(intent, requestCode_ImagedataInfo);
			}else {
				requestDataFromServer();
			}
		}
	}

	/**
	 * Shows a one-message notice dialog. endDialog is created once and reused, while the content
	 * view is set again on each call, so every call gets fresh views, text and listeners. Both
	 * buttons only dismiss it.
	 */
	private void createDialog(String text) {
		if (endDialog == null) {
			endDialog = new Dialog(this, R.style.dialog);
		}
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int resid = v.getId();
				switch (resid) {
				case R.id.tv_cancel:
					endDialog.dismiss();
					break;
				case R.id.tv_queding:
					endDialog.dismiss();
					break;
				}
			}
		};
		endDialog.setContentView(R.layout.zixun_relative_dialog);
		endDialog.setCanceledOnTouchOutside(false);
		// The width is written into the window attributes before show(): 0.8613 of the screen
		// width from ScreenUtil. A 1080-pixel-wide screen gives (int) 930.2, so 930.
		endDialog.getWindow().getAttributes().width = (int) (ScreenUtil
				.getInStance(this).getWidth() * 0.8613);
		TextView title = (TextView) endDialog.findViewById(R.id.tv_title);
		title.setText("温馨提示");
		TextView content = (TextView) endDialog
				.findViewById(R.id.tv_zixun_tip_content);
		content.setText(text);
		TextView tv_cancel = (TextView) endDialog.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(onClickListener);
		TextView tv_queding = (TextView) endDialog.findViewById(R.id.tv_queding);
		tv_queding.setText(getString(R.string.queding_ok));
		tv_queding.setOnClickListener(onClickListener);

		// If the dialog is already up, for example when a second reply arrives, the new text is
		// already in place and show() is not called again.
		if (!endDialog.isShowing()) {
			endDialog.show();
		}
	}

	/**
	 * Opens the supplementary-document editor, chosen by SuBei flag and task type 12 or 14. While
	 * bean is still null it shows a loading toast and returns. Only role 1 gets isMaster. It uses
	 * plain startActivity, so no result comes back here.
	 */
	public void startcompleteInfo() {
		if(bean == null){
			CommonUtils.showToast(mContext,getString(R.string.title_getting));
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("taskid", taskId);
		intent.putExtra("tasktype", tasktype);
		intent.putExtra("taskStatus", bean.getTaskstatus());
		if (bean!=null&&bean.getRole() == 1) {
			intent.putExtra("isMaster", true);
		}
		if (!isSubei) {
			if(bean.getTasktype().equals("12")){
				intent.setClass(mContext, SupplementDocumentForNanJingActivity.class);
			}else if(bean.getTasktype().equals("14")){
				intent.setClass(mContext, SupplementDocumentActivityForYuanChengMenZhen.class);
			}else{
				intent.setClass(mContext, SupplementDocumentActivity.class);
			}
		} else {
			intent.setClass(mContext, SupplementDocumentActivityForSubei.class);
		}
		mContext.startActivity(intent);
	}

	/**
	 * Starts the chat without a result. The task id travels in the account extra, and the anchor
	 * is added only when it is given. CLEAR_TOP together with SINGLE_TOP makes Android reuse an
	 * existing instance on top and clear the activities above it, instead of stacking a second
	 * chat.
	 */
	public static void start(Context context, String taskId, SessionCustomization customization, Class<? extends Activity> cls, IMMessage anchor) {
		Intent intent = new Intent();
		intent.putExtra("account", taskId);
		intent.putExtra("customization", customization);
		intent.putExtra("backToClass", cls);
		if (anchor != null) {
			intent.putExtra("anchor", anchor);
		}
		intent.setClass(context, TeamMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * Fragment variant that returns a result to the fragment, with the caller's bundle as
	 * bundle_data. The bundle must not be null, because its tasktype is read. Type 35 replaces the
	 * caller's customization with SessionHelper's FuYou one.
	 */
	public static void startWithBundle2(TFragment fragment, String taskId, Bundle bundle, SessionCustomization customization, Class<? extends Activity> cls, IMMessage anchor, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("account", taskId);
		Log.e("aaaaaa",  TextUtils.equals("35", bundle.getString("tasktype"))+ "111");
		if(!TextUtils.equals("35", bundle.getString("tasktype"))){
			intent.putExtra("customization", customization);
		}else{
			intent.putExtra("customization", SessionHelper.getRemoteTeamCustomizationFuYou());
		}
		intent.putExtra("backToClass", cls);
		intent.putExtra("bundle_data", bundle);
		if (anchor != null) {
			intent.putExtra("anchor", anchor);
		}
		intent.setClass(fragment.getActivity(), TeamMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * Activity variant of startWithBundle2. For type 35, the bundle's history flag, false by
	 * default, picks the history or the normal FuYou customization.
	 */
	public static void startWithBundle3(Activity activity, String taskId, Bundle bundle, SessionCustomization customization, Class<? extends Activity> cls, IMMessage anchor, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("account", taskId);
		Log.e("aaaaaa",  TextUtils.equals("35", bundle.getString("tasktype"))+ "111");
		if(!TextUtils.equals("35", bundle.getString("tasktype"))){
			intent.putExtra("customization", customization);
		}else{
			if(bundle.getBoolean("history",false)){
				intent.putExtra("customization", SessionHelper.getRemoteTeamCustomizationFuYouForHistory());
			}else {
				intent.putExtra("customization", SessionHelper.getRemoteTeamCustomizationFuYou());
			}

		}
		intent.putExtra("backToClass", cls);
		intent.putExtra("bundle_data", bundle);
		if (anchor != null) {
			intent.putExtra("anchor", anchor);
		}
		intent.setClass(activity, TeamMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * BaseFragment variant that always keeps the caller's customization, whatever the task type,
	 * and builds the intent from the fragment's mContext.
	 */
	public static void startWithBundle_tasklist(BaseFragment fragment, String taskId, Bundle bundle, SessionCustomization customization, Class<? extends Activity> cls, IMMessage anchor, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("account", taskId);
		intent.putExtra("customization", customization);
		intent.putExtra("backToClass", cls);
		intent.putExtra("bundle_data", bundle);
		if (anchor != null) {
			intent.putExtra("anchor", anchor);
		}
		intent.setClass(fragment.mContext, TeamMessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * History mode shows the chat-record title. Otherwise the title is bean's group name, so this
	 * must only run after a load.
	 */
	private void setChatTitleName() {
		if(ischeckhistory){
			mtitleTv.setText(R.string.chat_record);
		}else {
			mtitleTv.setText(bean.getGroupname());
		}
	}

	/**
	 * Binds the panel, the expand arrows and the call status bar. setlistener depends on these
	 * fields, so it must run after this.
	 */
	protected void findViews() {
		mtitleTv = findView(R.id.my_title_tv);
		mExpandableRelativeLayout = (ExpandableLinearLayout) findViewById(R.id.expandableLayout);
		mExpand_down = (ImageView) findViewById(R.id.iv_mExpand_down);
		mExpand_up = (ImageView) findViewById(R.id.iv_expand_up);
		iv_overlayout = (ImageView) findViewById(R.id.iv_overlayout);
		rl_expertopinion = (RelativeLayout) findViewById(R.id.rl_expertopinion);
		rl_conclusion = (RelativeLayout) findViewById(R.id.rl_conclusion);
		rl_appeal = (RelativeLayout) findViewById(R.id.rl_appeal);
		rl_overlayout = (RelativeLayout) findViewById(R.id.rl_overlayout);
		rl_teamav_status = (RelativeLayout) findViewById(R.id.rl_teamav_status);

		tv_expertopinion = (TextView) findViewById(R.id.tv_expertopinion);
		tv_conclusion = (TextView) findViewById(R.id.tv_conclusion);
		tv_appeal = (TextView) findViewById(R.id.tv_appeal);
		tv_overlayout = (TextView) findViewById(R.id.tv_overlayout);
		callinfo_tv= (TextView) findViewById(R.id.callinfo_tv);
		ll_expand_up = (LinearLayout) findViewById(R.id.ll_expand_up);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			// The static member list is replaced on every create, so code reading
			// TeamMessageActivity.currentGroupMember sees the newest chat's list. paraseTempData
			// refills it.
			currentGroupMember = new ArrayList<>();
			mContext = this;
			service = RetrofitManager.getInstance().getService();
			// The cast is unchecked. A missing extra gives null, which makes onBackPressed and the
			// removal dialog use their default paths.
			backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");
			findViews();
			setlistener();
			// mBundle is read right after super.onCreate. Without it no task fields are set and no
			// task data is loaded; only the team and title paths run.
			if (mBundle != null) {
				taskId = mBundle.getString("taskid");
				tasktype = mBundle.getString("tasktype");
				comefrom = mBundle.getString("comefrom");
				ischeckhistory = mBundle.getBoolean("history", false);
				isSubei = mBundle.getBoolean("isSubei",false);
                // First task load. Its replies come back through mHandler, or through refreshUI
                // for type 35.
                refreshChatActivityTempData();
			}
			registerTeamUpdateObserver(true);
			EventBus.getDefault().register(this);
		}catch (Exception e) {
			// Any exception in setup is printed and the activity stays open with whatever was set
			// before it.
			e.printStackTrace();
		}
	}

	/**
	 * Loads ECG data, used for type 9 image taps. A reply with no data shows a toast. Exactly one
	 * ECG opens its PDF in WebviewActivity, while more than one opens ImageActivityForXinDian with
	 * the whole data and the task id.
	 */
	private void requestDataFromServer() {
		if(isRequestingXinDianData) return;
		isRequestingXinDianData = true;
		service.getRegionalECG(taskId,MyApplication.getInstance().accountID).
				map(new HttpResultFunc<XinDianData>())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<XinDianData>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						isRequestingXinDianData = false;
						String message = e.getMessage();
						if(!TextUtils.isEmpty(message)){
							CommonUtils.showToast(TeamMessageActivity.this,message,true);
						}
					}

					@Override
					public void onNext( XinDianData data) {
						// A reply that arrives after the screen is destroyed starts nothing.
						if(!isDestroyed()) {
							if (!data.hasData()) {
								CommonUtils.showToast(TeamMessageActivity.this, getString(R.string.no_ecg_data), true);
							} else {
								Intent intent = new Intent();
								if (data.getEcgs().size() == 1) {
									EcgsItem item = data.getEcgs().get(0);
									intent.putExtra("pdf",true);
									// The PDF viewer host comes from MyApplication when it is set,
									// and otherwise from the pdfView shared preference. The URL is
									// the https scheme, that host, then a file query parameter
									// holding the ECG's PDF URL.
									String pdfViewHost = !TextUtils.isEmpty(MyApplication.getInstance().pdfView)?MyApplication.getInstance().pdfView:SharedPreferencesUtil.getShareString("pdfView", TeamMessageActivity.this.mContext);
									String url = "https://" + pdfViewHost + "?file=" + item.getPdfurl();
									intent.putExtra(WebviewActivity.URL_PATH, url);
									intent.putExtra(WebviewActivity.PDF_URL, item.getPdfurl());
									intent.setClass(TeamMessageActivity.this, WebviewActivity.class);
								} else {
									intent.putExtra("xinDianData", data);
									intent.putExtra("taskId", taskId);
									intent.setClass(TeamMessageActivity.this, ImageActivityForXinDian.class);
								}
								startActivity(intent);
							}
							isRequestingXinDianData = false;
						}
					}
				});
	}

	/**
	 * Schedules a call-status check on the thread pool: at once on the first start and after 1000
	 * ms later on. SuBei chats skip it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ThreadPoolManager.getInstance().addTaskDelay(new Runnable() {
			@Override
			public void run() {
				if(isSubei){
					return;
				}
				// While this device is already in a group call and may draw overlays, the status
				// bar is hidden without querying the server. Otherwise getCallInfo is called
				// without the join flag, and mHandler receives the reply.
				if (TeamAVChatHelper.sharedInstance().isTeamAVChatting() && Settings.canDrawOverlays(mContext)) {
					mHandler.sendEmptyMessage(requestCode_getCallInfo_null);
                    return;
                }
				NetTool.getInstance().getCallInfo(DemoCache.getAccount(), sessionId, mHandler,false);
			}
		},isfirstEnter?0:1000);

		// Cleared after scheduling, so only the first start has no delay.
		if(isfirstEnter){
			isfirstEnter = false;
        }
	}

	/**
	 * Attaches the shared click handler. The floating button is wired separately, after each load.
	 */
	private void setlistener() {
		mExpand_up.setOnClickListener(mOnClickListener);
		mExpand_down.setOnClickListener(mOnClickListener);
        rl_teamav_status.setOnClickListener(mOnClickListener);
	}

	@Override
	protected int getContentViewId() {
		// Layout for this screen. findViews looks up its IDs, so the two must stay in step.
		return R.layout.nim_team_message_activity;
	}

	@Override
	protected void onDestroy() {
		// The receiver is unregistered before super.onDestroy and everything else after it.
		// registerTeamUpdateObserver(false) does not touch the receiver, so it has to be removed
		// here.
		if (myBroadcastReciver != null) {
			unregisterReceiver(myBroadcastReciver);
		}
		super.onDestroy();
		registerTeamUpdateObserver(false);
		// Posts the string refreshList to EventBus for any String subscriber, before this screen
		// unregisters.
		EventBus.getDefault().post("refreshList");
		EventBus.getDefault().unregister(this);
		fragment.releaseSubscription();
	}

	@Override
	protected void onResume() {
		// Checks the team on every resume, so a team that was dissolved or that the user left is
		// noticed when coming back from a child screen.
		super.onResume();
		requestTeamInfo();
	}

	/**
	 * ***************************** 群信息、群成员信息获取 *******************************
	 */

	private void requestTeamInfo() {
		// 请求群基本信息
		Team t = NIMClient.getService(TeamService.class).queryTeamBlock(sessionId);
		// queryTeamBlock reads the local copy at once. Only when there is none is the team fetched
		// from the server through TeamDataCache, which calls back into updateTeamInfo or into the
		// failure path.
		if (t != null) {
			TeamDataCache.getInstance().addOrUpdateTeam(t);
			updateTeamInfo(t);
		} else {

			TeamDataCache.getInstance().fetchTeamById(sessionId, new SimpleCallback<Team>() {
				@Override
				public void onResult(boolean success, Team result, int code) {
					if (success && result != null) {
						updateTeamInfo(result);
					} else {
						onRequestTeamInfoFailed();
					}

				}
			});
		}
	}

	/**
	 * Closes the chat with a toast when the team cannot be loaded. Tasks known to be finished stay
	 * open: a bundle taskStatus of 6, or a loaded status of finish for SuBei.
	 */
	private void onRequestTeamInfoFailed() {
		if (mBundle != null && mBundle.getInt("taskStatus", -1) == 6) {
			return;
		}
		if(!TextUtils.isEmpty(taskStatus) && taskStatus.equals("finish")){
			return;
		}
		Toast.makeText(this, getString(R.string.getTeaminfoFailed), Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * Stores the team and hands it to the fragment. The title comes from the team only when there
	 * is no bundle, since task chats take it from the task. When the account is no longer a
	 * member, it shows a dialog whose OK closes the screen and deletes the recent-contact entry.
	 */
	private void updateTeamInfo(Team t) {
		if (t == null) {
			return;
		}
		this.team = t;
		fragment.setTeam(team);
		if (mBundle == null) {
			setTitle("");
			mtitleTv.setText(team == null ? sessionId : team.getName());
		}
		if (!team.isMyTeam()) {
			if (mBundle != null) {
				// Only 6 returns here. The default -1 falls through to the dialog, as does any
				// other status.
				int taskstatus = mBundle.getInt("taskStatus", -1);
				if (taskstatus == 6 || taskstatus == -1) {
					if(taskstatus==6){
						return;
					}
				}
			}
			if (!TextUtils.isEmpty(comefrom) && comefrom.equals("list")) {
				return;
			}
			// The dialog is created once and reused. The isShowing check stops a second show()
			// when the team observer fires again.
			if (mCustomDialog == null) {
				mCustomDialog = new CustomDialog(mContext) {
					@Override
					protected void onSure() {
						mCustomDialog.dismiss();
						finish();
					}
				};
			}
			if (!mCustomDialog.isShowing()) {
				mCustomDialog.show();
			}
			mCustomDialog.setTitleContent(getString(R.string.prompt));
			mCustomDialog.setContent(getString(R.string.team_invalid_tip));
			NIMClient.getService(MsgService.class).deleteRecentContact2(sessionId, SessionTypeEnum.Team);
		}

	}

	/**
	 * Adds or removes all listeners together. With register true it also creates and registers a
	 * new broadcast receiver, so a second true call would register a second one.
	 */
	private void registerTeamUpdateObserver(boolean register) {
		if (register) {
			TeamDataCache.getInstance().registerTeamDataChangedObserver(teamDataChangedObserver);
			TeamDataCache.getInstance().registerTeamMemberDataChangedObserver(teamMemberDataChangedObserver);
		} else {
			TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamDataChangedObserver);
			TeamDataCache.getInstance().unregisterTeamMemberDataChangedObserver(teamMemberDataChangedObserver);
		}
		// The friend cache takes the same register flag in one call, instead of separate add and
		// remove methods.
		FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataChangedObserver, register);

		if (register) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("finish_activity");
			myBroadcastReciver = new MyBroadcastReciver();
			registerReceiver(myBroadcastReciver, intentFilter);

		}
		// The custom-notification observer also follows the flag, so the true and false calls must
		// be paired.
		NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);

	}

	/**
	 * Hands the whole start intent's extras to the fragment, adding the session type Team.
	 * getExtras must not be null, which holds for the start helpers here, since each of them puts
	 * extras.
	 */
	@Override
	protected MessageFragment fragment() {
		Bundle arguments = getIntent().getExtras();
		arguments.putSerializable("type", SessionTypeEnum.Team);
		fragment = new TeamMessageFragment();
		fragment.setArguments(arguments);
		fragment.setContainerId(R.id.message_fragment_container);
		return fragment;
	}

	@Override
	protected void initToolBar() {
		ToolBarOptions options = new ToolBarOptions();
		// Placeholder title until a load sets the group name.
		options.titleString = getString(R.string.title_getting);
		setToolBar(R.id.toolbar, options);
	}

	/**
	 * Shared click handler for the expand arrows, the call status bar, and the floating button
	 * when it is wired with setOnClickListener. The up arrow toggles the layout and shows the
	 * one-line overlay; the down arrow expands it and shows the arrow bar again.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_expand_up:
				mExpandableRelativeLayout.toggle();
				rl_overlayout.setVisibility(View.VISIBLE);
				ll_expand_up.setVisibility(View.INVISIBLE);
				break;
			case R.id.iv_mExpand_down:
				mExpandableRelativeLayout.expand();
				rl_overlayout.setVisibility(View.INVISIBLE);
				ll_expand_up.setVisibility(View.VISIBLE);
				break;
			case R.id.floating_linearLayout:
				onClickFloating();
				break;
            case R.id.rl_teamav_status:
			    // During a call the tap reopens the call screen. Otherwise the user confirms, and
			    // the join variant of getCallInfo runs on the thread pool; mHandler's _join cases
			    // then start the call or report that it has ended.
			    if(TeamAVChatHelper.sharedInstance().isTeamAVChatting()){
                    Intent intent = new Intent();
                    intent.setClass(mContext, TeamAVChatActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }else {
                    ConfirmCancelAlertDialog confirmCancelAlertDialog = new ConfirmCancelAlertDialog(mContext){
                        @Override
                        public void clickCallBack() {
                            ThreadPoolManager.getInstance().addTask(new Runnable() {
                                @Override
                                public void run() {
                                    NetTool.getInstance().getCallInfo(DemoCache.getAccount(), sessionId, mHandler, true);
                                }
                            });
                        }
                    };
                    confirmCancelAlertDialog.show();
                    confirmCancelAlertDialog.setCanceledOnTouchOutside(true);
                    confirmCancelAlertDialog.setSureText(R.string.join);
                    confirmCancelAlertDialog.setCancelText(com.aries.ui.widget.R.string.cancel);
                    confirmCancelAlertDialog.setInfoText(R.string.join_group_call);
                }
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Opens the member editor with the current bean and IS_SUBEI. Type 35 uses the FuYou editor
	 * instead. The result returns under add_TASK_TO_ADD_DOCTOR, where the lists are replaced or
	 * the task is reloaded. While bean is null it only shows a loading toast.
	 */
	public void EditDoctorAndExpertLists() {
		if(bean == null){
			CommonUtils.showToast(mContext,getString(R.string.title_getting));
			return;
		}
		if(TextUtils.equals("35", tasktype)){
			Intent intent = new Intent();
			intent.setClass(mContext, RemoteEditDoctorAndExpertListsActivityForFuYou.class);
			intent.putExtra("ImproveTaskDocumentBean",bean);
			startActivityForResult(intent, add_TASK_TO_ADD_DOCTOR);
		}else{
			Intent intent = new Intent();
			intent.setClass(mContext, EditDoctorAndExpertListsActivity.class);
			intent.putExtra("ImproveTaskDocumentBean",bean);
			intent.putExtra("IS_SUBEI",isSubei);
			startActivityForResult(intent, add_TASK_TO_ADD_DOCTOR);
		}

	}

	/**
	 * Same as EditDoctorAndExpertLists, except that types other than 35 open
	 * RemoteEditDoctorAndExpertListsActivity.
	 */
	public void RemoteEditDoctorAndExpertLists() {
		if(bean == null){
			CommonUtils.showToast(mContext,getString(R.string.title_getting));
			return;
		}
		if(TextUtils.equals("35", tasktype)){
			Intent intent = new Intent();
			intent.setClass(mContext, RemoteEditDoctorAndExpertListsActivityForFuYou.class);
			intent.putExtra("ImproveTaskDocumentBean",bean);
			startActivityForResult(intent, add_TASK_TO_ADD_DOCTOR);
		}else{
			Intent intent = new Intent();
			intent.setClass(mContext, RemoteEditDoctorAndExpertListsActivity.class);
			intent.putExtra("ImproveTaskDocumentBean",bean);
			intent.putExtra("IS_SUBEI",isSubei);
			startActivityForResult(intent, add_TASK_TO_ADD_DOCTOR);
		}

	}

	/**
	 * Reacts only to updates of this chat's team, matched by id, and stops at the first match.
	 * Before the first team load (team null), every update is ignored.
	 */
	TeamDataCache.TeamDataChangedObserver teamDataChangedObserver = new TeamDataCache.TeamDataChangedObserver() {

		@Override
		public void onUpdateTeams(List<Team> teams) {
			if (team == null) {
				return;
			}
			for (Team t : teams) {
				if (t.getId().equals(team.getId())) {
					updateTeamInfo(t);
					break;
				}
			}
		}

		@Override
		public void onRemoveTeam(Team team) {
			if (team == null) {
				return;
			}
			try {
				if (team.getId().equals(TeamMessageActivity.this.team.getId())) {
					if (mCustomDialog == null) {
						mCustomDialog = new CustomDialog(mContext) {
							@Override
							protected void onSure() {
								mCustomDialog.dismiss();
								// Chats started from ParticipateDoctorActivity go to the task list
								// with action task_push_ok and this task id; other chats only
								// finish.
								if (backToClass != null && backToClass.getSimpleName().equals("ParticipateDoctorActivity")) {
									Intent intent = new Intent();
									intent.setClass(mContext, TaskListActivity.class);
									intent.setAction("task_push_ok");
									intent.putExtra("taskid", taskId);
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
									finish();
								} else {
									finish();
								}
							}
						};
					}
					if (mBundle != null) {
						int taskstatus = mBundle.getInt("taskStatus", -1);
						// A loaded status of 6, together with a taskStatus present in the bundle,
						// skips the dialog. The dialog object may still have been created above.
						if (!TextUtils.isEmpty(taskStatus) && taskStatus.equals("6") && taskstatus != -1) {
							return;
						}
					}
					if (!mCustomDialog.isShowing()) {
						mCustomDialog.show();
					}
					mCustomDialog.setTitleContent(getString(R.string.prompt));
					// Text choice: status 6 on type 1, status 6 on other types, or the user was
					// removed from the team.
					if (!TextUtils.isEmpty(taskStatus) && taskStatus.equals("6")) {
						if (bean.getTasktype().equals("1")) {
							mCustomDialog.setContent(getString(R.string.task_finished1));
						} else {
							mCustomDialog.setContent(getString(R.string.task_finished2));
						}
					} else {
						mCustomDialog.setContent(getString(R.string.you_has_been_remove));
					}
				}
			}
			catch (NullPointerException e){
				e.printStackTrace();
			}


		}
	};

	TeamDataCache.TeamMemberDataChangedObserver teamMemberDataChangedObserver = new TeamDataCache.TeamMemberDataChangedObserver() {

		@Override
		public void onUpdateTeamMember(List<TeamMember> members) {
			// Member changes redraw the message list. Removals are ignored.
			fragment.refreshMessageList();
		}

		@Override
		public void onRemoveTeamMember(List<TeamMember> member) {
		}
	};

	/**
	 * Every friend or blacklist change redraws the message list.
	 */
	FriendDataCache.FriendDataChangedObserver friendDataChangedObserver = new FriendDataCache.FriendDataChangedObserver() {
		@Override
		public void onAddedOrUpdatedFriends(List<String> accounts) {
			fragment.refreshMessageList();
		}

		@Override
		public void onDeletedFriends(List<String> accounts) {
			fragment.refreshMessageList();
		}

		@Override
		public void onAddUserToBlackList(List<String> account) {
			fragment.refreshMessageList();
		}

		@Override
		public void onRemoveUserFromBlackList(List<String> account) {
			fragment.refreshMessageList();
		}
	};


	public Team getTeam() {
		return team;
	}

	/**
	 * Static, so all instances share one list. onCreate replaces it, and paraseTempData clears it
	 * and adds every doctor of a type-35 task.
	 */
	public static List<DoctorInfo> currentGroupMember;

	/**
	 * Shows the panel and fills it at once, then again 1000 ms later right after initLayout, which
	 * is queued on the layout view.
	 */
	public void initOverlayoutUI(final ImproveTaskDocumentBean bean) {
		mExpandableRelativeLayout.setVisibility(View.VISIBLE);
		setTitle("");
		setChatTitleName();
		mExpandableRelativeLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				mExpandableRelativeLayout.initLayout();
				freshExpanLayoutUI(bean);

			}
		}, 1000);
		freshExpanLayoutUI(bean);
	}

	/**
	 * Chooses which summary rows show and what the one-line overlay says. SuBei tasks show appeal
	 * rows. Unfinished normal tasks: type 7 hides the panel, type 14 shows only an expert opinion,
	 * and other types show opinion, appeal and conclusion. A status of 6 leaves the rows as they
	 * were.
	 */
	private void freshExpanLayoutUI(final ImproveTaskDocumentBean bean) {
		if (isSubei) {
			rl_overlayout.setVisibility(View.VISIBLE);
			ll_expand_up.setVisibility(View.INVISIBLE);
			rl_conclusion.setVisibility(View.GONE);
			// SuBei overlay and opinion rows show the summary text when an appeal exists; the
			// appeal row below shows the appeal itself.
			if (!TextUtils.isEmpty(bean.getAppeal())) {
				tv_overlayout.setText(getString(R.string.Appeal_subei) + bean.getSummaryText());
				tv_overlayout.setTextColor(Color.parseColor("#333333"));
				rl_expertopinion.setVisibility(View.VISIBLE);
				tv_expertopinion.setText(getString(R.string.Appeal_subei) + bean.getSummaryText());
				ImageView float_imgae = (ImageView) findViewById(R.id.tv_3);
				float_imgae.setImageResource(R.drawable.icon_float_caseinfo_ask);
			} else {
				rl_expertopinion.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(bean.getAppeal())) {
				rl_appeal.setVisibility(View.VISIBLE);
				tv_appeal.setText(getString(R.string.Appeal_subei1) + bean.getAppeal());
			} else {
				rl_appeal.setVisibility(View.GONE);
			}
			iv_overlayout.setImageResource(R.drawable.icon_float_caseinfo_ask);
		} else {
			if (!bean.getTaskstatus().equals("6")) {
				if(bean.getTasktype().equals("7")){
					rl_overlayout.setVisibility(View.GONE);
					mExpandableRelativeLayout.setVisibility(View.GONE);
				}else if(bean.getTasktype().equals("14")){
					if (!TextUtils.isEmpty(bean.getExpertopinion())) {
						rl_overlayout.setVisibility(View.VISIBLE);
						rl_expertopinion.setVisibility(View.VISIBLE);
						tv_expertopinion.setText(getString(R.string.expert_opinion_str) + bean.getExpertopinion());
						tv_expertopinion.setTextColor(Color.parseColor("#2faf98"));
						iv_overlayout.setImageResource(R.drawable.icon_float_caseinfo_epert);
						tv_overlayout.setText(getString(R.string.expert_opinion_str) + bean.getExpertopinion());
						tv_overlayout.setTextColor(Color.parseColor("#2faf98"));
					}
					rl_appeal.setVisibility(View.GONE);
					rl_conclusion.setVisibility(View.GONE);
					findViewById(R.id.view_appeal).setVisibility(View.GONE);
				}else {
					rl_overlayout.setVisibility(View.VISIBLE);
					ll_expand_up.setVisibility(View.INVISIBLE);

					// Overlay priority: conclusion over expert opinion over appeal, because later
					// writes replace tv_overlayout. A task with both an opinion and a conclusion
					// shows the conclusion.
					if (!TextUtils.isEmpty(bean.getExpertopinion()) || !TextUtils.isEmpty(bean.getExpertopinionTotal())) {
						rl_expertopinion.setVisibility(View.VISIBLE);
						// Type 1 shows the combined text of all experts; other types show the
						// single opinion.
						if (bean.getTasktype().equals("1")) {
							tv_expertopinion.setText(getString(R.string.expert_opinion_str) + bean.getExpertopinionTotal());
						}else {
							tv_expertopinion.setText(getString(R.string.expert_opinion_str) + bean.getExpertopinion());
						}
						tv_expertopinion.setTextColor(Color.parseColor("#2faf98"));
						iv_overlayout.setImageResource(R.drawable.icon_float_caseinfo_epert);
						if (bean.getTasktype().equals("1")) {
							tv_overlayout.setText(getString(R.string.expert_opinion_str) + bean.getExpertopinionTotal());
						}else {
							tv_overlayout.setText(getString(R.string.expert_opinion_str) + bean.getExpertopinion());
						}
						tv_overlayout.setTextColor(Color.parseColor("#2faf98"));
					} else {
						rl_expertopinion.setVisibility(View.GONE);
						iv_overlayout.setImageResource(R.drawable.icon_float_caseinfo_ask);
						tv_overlayout.setText(getString(R.string.Appeal) + bean.getAppeal());
						tv_overlayout.setTextColor(Color.parseColor("#000000"));
						findViewById(R.id.view_appeal).setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(bean.getAppeal())) {
						rl_appeal.setVisibility(View.VISIBLE);
						tv_appeal.setText(getString(R.string.Appeal) + bean.getAppeal());
					} else {
						rl_appeal.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(bean.getConclusion())) {
						rl_conclusion.setVisibility(View.VISIBLE);
						iv_overlayout.setImageResource(R.drawable.icon_float_caseinfo_relust);
						tv_overlayout.setText(getString(R.string.Ultrasound_report) + bean.getConclusion());
						tv_conclusion.setText(getString(R.string.Ultrasound_report) + bean.getConclusion());
						tv_overlayout.setTextColor(Color.parseColor("#2faf98"));
					} else {
						rl_conclusion.setVisibility(View.GONE);
					}
				}
			}
		}
		// Uses the activity's tasktype field, not the bean's, and runs last. For 29 and 35 it
		// overwrites both opinion texts set above with one line per expert, for example
		// Dept"Name": text followed by a blank line. A SuBei chat has no tasktype (null).
		if("29".equals(tasktype) || "35".equals(tasktype)){
			StringBuilder builder = new StringBuilder();
			// A null list leaves the texts set above.
			if (bean.getExpertopinionDataList() != null) {
				List<ExpertopinionBean> expertopinionDataList = bean.getExpertopinionDataList();
				for(ExpertopinionBean item:expertopinionDataList){
					builder.append(item.getDepartname()+"\""+item.getDoctorname()+"\": "+item.getText()+"\n\n");
				}
				tv_expertopinion.setText(getString(R.string.expert_opinion_str) + "\n"+builder);
				tv_overlayout.setText(getString(R.string.expert_opinion_str) + "\n"+builder);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The child screens hand back drafts (suggestion, opinion, report
		// fields) with RESULT_CANCELED, and the method returns early after storing them. Nothing below
		// runs for a cancelled result, including the refetch at the end.
		if (resultCode == RESULT_CANCELED) {
			if (requestCode == add_conclusion) {
				if (intent != null) {
					masterSuggestion = intent.getStringExtra("suggestion");
					Expertopinion = intent.getStringExtra("expertopinion");
				}
			}else if (requestCode == add_expertopinion) {
				if (intent != null) {
					expertSuggestion = intent.getStringExtra("suggestion");
				}
			} else if (requestCode == REPORT_RESULT) {
				if (intent != null) {
					diagnosis = intent.getStringExtra("diagnosis");
					dicom = intent.getStringExtra("dicom");
					isSave = intent.getBooleanExtra("isSave", false);
					sChecktype = intent.getStringExtra("sChecktype");
					sPortraittype = intent.getStringExtra("sPortraittype");
				}
			}
			return;
		}
		// resultCode fresh_ImproveTaskDocumentBean_data asks for a full refetch. Any other
		// non-zero result with data replaces the bean's expert and doctor lists with the returned
		// ones.
		if (requestCode == add_TASK_TO_ADD_DOCTOR) {
			if (resultCode == fresh_ImproveTaskDocumentBean_data ) {
				refreshChatActivityTempData();
			}else if(intent!=null){
				// getParcelableArrayListExtra returns null for a missing key, so a child that
				// sends only one list sets the other one to null in bean. The lists replace the
				// bean's lists without a reload.
				ArrayList<DoctorInfo> ClinicExpert=intent.getParcelableArrayListExtra("ClinicExpert");
				ArrayList<DoctorInfo> ClinicDoctor=intent.getParcelableArrayListExtra("ClinicDoctor");
				bean.setClinicExpert(ClinicExpert);
				bean.setClinicDoctor(ClinicDoctor);
			}
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == REPORT_RESULT) {
				// An empty reportUrl clears the report drafts and reloads the task. Otherwise the
				// report page opens and this chat finishes, so the next return lands on the page.
				String reportUrl = intent.getStringExtra("reportUrl");
				if (TextUtils.isEmpty(reportUrl)) {
					isSave = false;
					diagnosis = "";
					dicom = "";
					sPortraittype = "";
					sChecktype = "";
					refreshChatActivityTempData();
				} else {
					Intent intent2 = new Intent();
					intent2.putExtra(WebviewActivity.URL_PATH, reportUrl);
					intent2.putExtra("taskId", taskId);
					intent2.putExtra("tasktype", tasktype);
					intent2.putExtra("backToClass", getClass());
					intent2.setClass(mContext, WebviewActivity.class);
					mContext.startActivity(intent2);
					finish();
				}
			}
			if (requestCode == add_Patient_Info) {
				CommonUtils.showToast(mContext, getString(R.string.add_patient_ok));
				// The patient data is in, so the button that asked for it is hidden before the
				// reload.
				fragment.floating_linearLayout.setVisibility(View.GONE);
				refreshChatActivityTempData();
				fragment.checkYellowBarStatus();
				change = true;
			}
			if (requestCode == add_expertopinion) {
				refreshChatActivityTempData();
			}
			// With data, the returned report opens in WebviewActivity. finish() is called in any
			// case, but it does not stop this method, so the reload at the end still starts.
			if (requestCode == add_conclusion) {
				if(intent!=null){
					String reportUrl = intent.getStringExtra("reportUrl");
					Intent intent2 = new Intent();
					intent2.putExtra(WebviewActivity.URL_PATH, reportUrl);
					intent2.putExtra("taskId", taskId);
					intent2.putExtra("tasktype", tasktype);
					intent2.putExtra("backToClass", getClass());
					intent2.setClass(mContext, WebviewActivity.class);
					mContext.startActivity(intent2);
				}
				finish();
			}
		}
		// The patient-info screen's result_shenqing gets the same follow-up as
		// RESULT_OK with a different toast. change = true makes onBackPressed return RESULT_OK to
		// the caller.
		if (resultCode == PatientInfoActivity.result_shenqing && requestCode == add_Patient_Info) {
			CommonUtils.showToast(mContext, getString(R.string.sheng_qing_ti_jiao_chen_gong));
			fragment.floating_linearLayout.setVisibility(View.GONE);
			refreshChatActivityTempData();
			fragment.checkYellowBarStatus();
			change = true;
		}
		// Any result from the two opinion editors that was not cancelled reloads. For
		// add_expertopinion with RESULT_OK this is a second reload after the one above.
		if (requestCode == add_conclusion || requestCode == add_expertopinion) {
			refreshChatActivityTempData();
		}
	}

	public TeamMessageFragment getFragment() {
		return fragment;
	}

	/**
	 * Closes this chat when any sender broadcasts finish_activity. It is registered in
	 * registerTeamUpdateObserver.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (action.equals("finish_activity")) {
					finish();
				}
			}
		}
	}

	/**
	 * Reloads the task when a custom notification's JSON content has action chatroominfofresh or
	 * subei_refresh_task and an actionid equal to taskId. For example, action chatroominfofresh
	 * with actionid 42 reloads only the chat whose taskId is 42. Empty content, a missing action,
	 * another task's id, or invalid JSON (caught and printed) changes nothing.
	 */
	private Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
		@Override
		public void onEvent(CustomNotification message) {
			String content = message.getContent();
			try {
				if (TextUtils.isEmpty(content))
					return;
				JSONObject jsonObject = new JSONObject(content);
				String action = jsonObject.optString("action");
				String actionid = jsonObject.optString("actionid");
				if (TextUtils.isEmpty(action)) {
                    return;
                }
				if ((action.equals("chatroominfofresh") || action.equals("subei_refresh_task")) && !TextUtils.isEmpty(actionid) && actionid.equals(taskId)) {
					refreshChatActivityTempData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Without backToClass it returns RESULT_OK only if change was set, then goes back as usual.
	 * With it, ParticipateDoctorActivity callers go to the web view when the published task has a
	 * medical id or came from the web, and otherwise to the task list. ChooseSuBeiExpertsActivity
	 * goes to the internet task list, and any other class is brought forward with CLEAR_TOP and
	 * SINGLE_TOP. Each of these finishes this chat.
	 */
	@Override
	public void onBackPressed() {
		if (backToClass != null) {
			if (backToClass != null && backToClass.getSimpleName().equals("ParticipateDoctorActivity")) {
                // ConsultActivity.mPublishTask is a static read at tap time; a null value falls to
                // the task-list branch.
                if(ConsultActivity.mPublishTask!=null && !TextUtils.isEmpty(ConsultActivity.mPublishTask.getMedicalid())){
                    Intent intent = new Intent();
                    intent.setClass(this, WebviewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }else if(ConsultActivity.mPublishTask!=null && ConsultActivity.mPublishTask.isFromWeb()){
                    Intent intent = new Intent();
                    intent.setClass(this, WebviewActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TaskListActivity.class);
                    intent.setAction("task_push_ok");
                    intent.putExtra("taskid", taskId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }else if(backToClass!=null && backToClass.getSimpleName().equals("ChooseSuBeiExpertsActivity")){
                Intent intent = new Intent();
                intent.setClass(mContext, TaskListInternetActivity.class);
                intent.setAction("task_push_ok");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
				Intent intent = new Intent();
				intent.setClass(this, backToClass);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		} else {
			if (change) {
				setResult(RESULT_OK);
			}
			super.onBackPressed();
		}
	}

	/**
	 * Opens the SuBei opinion viewer for this task, the same screen onClickFloating opens for
	 * SuBei tasks.
	 */
	public void checksubeiopinion() {
		Intent intent = new Intent();
		intent.setClass(mContext, ViewClinicSuggestionForSubeiActivity.class);
		intent.putExtra("taskId", taskId);
		startActivity(intent);
	}

	/**
	 * Loads the patient's identity for bean's medical number and hospital, stores it in
	 * mPatientBean3, then opens the visit-record page. A null patient or a non-zero code shows a
	 * toast. The loading view is dismissed in onNext, onCompleted and onError.
	 */
	public void preStartjiuzhenjilu() {
		showWeiXinLoading();
		RetrofitManager.getInstance().getService().getPatientInfoNew(bean.getMedicalNo(),bean.getHospitalid())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<ResponseBase<PatientBean3>>() {
					@Override
					public void onCompleted() {
						DissWeiXinLoading();
					}

					@Override
					public void onError(Throwable e) {
						DissWeiXinLoading();
						HttpExceptionUtil.retrofitException(e, TeamMessageActivity.this, new HttpExceptionUtil.IReconnect() {
							@Override
							public void sure() {
							}

							@Override
							public void cancel() {
								CommonUtils.showToast(mContext,e.getMessage());
							}
						});
					}

					@Override
					public void onNext(ResponseBase<PatientBean3> patientBean3ResponseBase) {
						DissWeiXinLoading();
						if(patientBean3ResponseBase.getCode()==0){
							mPatientBean3 = patientBean3ResponseBase.getData();
							if(mPatientBean3!=null){
								startyiuzhenjilu();
							}else {
								ToastUtils.showText(MyApplication.getInstance(),"没有用户信息");
							}
						}else {
							ToastUtils.showText(MyApplication.getInstance(),patientBean3ResponseBase.getMsg());
						}
					}
				});
	}

	/**
	 * Set only by preStartjiuzhenjilu. startyiuzhenjilu reads it without a check, so it has to
	 * follow a successful preStartjiuzhenjilu.
	 */
	private PatientBean3 mPatientBean3;
	/**
	 * Builds the signed visit-record URL. The sign is Md5.getResult applied twice to idNumber,
	 * name, medicalNo, hospitalid and the timestamp in seconds, joined with no separators. The
	 * same timestamp string goes into the URL, so both must come from the one TimeUtils.getCurSec
	 * call here.
	 */
	public void startyiuzhenjilu() {
		String idNumber = mPatientBean3.idNumber;
		String name = mPatientBean3.name;
		String medicalNo = bean.getMedicalNo();
		String hospitalid = bean.getHospitalid();
		String timeStamp = TimeUtils.getCurSec()+"";
		String result1 = Md5.getResult(idNumber+name+medicalNo+hospitalid+timeStamp);
		String md5 = Md5.getResult(result1);
		Intent intent = new Intent();
		intent.setClass(mContext, WebviewActivity.class);
		intent.putExtra(WebviewActivity.URL_PATH,
				"https://records-embed.example/#/idLogin?"
						+"cardNo="+idNumber+"&name="+name+"&caseId="+medicalNo+"&hospitalId="+hospitalid+"&sign="+md5+"&timestamp="+timeStamp+"&city=321000");
		intent.putExtra("needadjustsize",true);
		intent.putExtra("hidenav",true);
		intent.putExtra("NEEDHIDE",true);
		mContext.startActivity(intent);
	}

	/**
	 * Opens the report list for this task. The task id and type come from this screen's fields,
	 * not from bean.
	 */
	public void startCheckReport() {
		Intent intent = new Intent();
		intent.putExtra("taskid", taskId);
		intent.putExtra("tasktype", tasktype);
		intent.setClass(mContext, ViewReportsActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * Opens the report editor with the task's role, ids and types plus the drafts kept from
	 * earlier cancels. Its result returns under REPORT_RESULT.
	 */
	private void addRegionalImageDetail() {
		Intent intent = new Intent(this, MakeOutReportActivity.class);
		intent.putExtra("role", bean.getRole());
		intent.putExtra("taskid", bean.getTaskid());
		intent.putExtra("checktype", bean.getChecktype());
		intent.putExtra("portraittype", bean.getPortraittype());
		intent.putExtra("sPortraittype", sPortraittype);
		intent.putExtra("sChecktype", sChecktype);
		intent.putExtra("diagnosis", diagnosis);
		intent.putExtra("dicom", dicom);
		intent.putExtra("isSave", isSave);
		intent.putExtra("taskType", bean.getTasktype());
		startActivityForResult(intent, REPORT_RESULT);
	}

	public boolean isSubei() {
		return isSubei;
	}

	public void setSubei(boolean isSubei) {
		this.isSubei = isSubei;
	}


	/**
	 * Logs in a patient client for the medical number and hospital; when bean is null the app's
	 * hospitalId is used. On data it opens the patient records page with client id, area, card
	 * number and a token; null data shows the server message, and an error only dismisses loading.
	 */
	public void goToJianKangDangAn(){
		showWeiXinLoading();
		APIService service = RetrofitManager.getInstance().getService();
		service.loginClientMedicalNo(bean==null?null:bean.getMedicalNo(),bean==null?MyApplication.getInstance().hospitalId:bean.getHospitalid())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<ResponseBase<LoginClientBean>>() {
					@Override
					public void onCompleted() {
						DissWeiXinLoading();
					}

					@Override
					public void onError(Throwable e) {
						DissWeiXinLoading();
					}

					@Override
					public void onNext(ResponseBase<LoginClientBean> response) {
						DissWeiXinLoading();
						if(response.getData()!=null){
							Intent intent = new Intent();
							intent.setClass(mContext, WebviewActivity.class);


							String userInfo = "https://records-portal.example/patientRecords" +
									"?name="+ bean.getPatientName() +
									"&clientId="+response.getData().getClientId() +
									"&isDoctor=1" +
									"&city="+ response.getData().getArea() +
									"&cardNo=" + response.getData().getCardNumber() +
									"&token="+response.getData().getToken_type() + " " +
									response.getData().getAccess_token();

							intent.putExtra(WebviewActivity.URL_PATH, userInfo);
							intent.putExtra("needadjustsize",true);
							intent.putExtra("hidenav",true);
							intent.putExtra("NEEDHIDE",true);
							mContext.startActivity(intent);
						}else {
							ToastUtils.showText(TeamMessageActivity.this,response.getMsg());
						}
					}
				});


	}
	/**
	 * Opens the history-collection screen with the order id and the patient's name, gender and age
	 * from bean.
	 */
	public void checksubeiopinion2() {
		Intent intent = new Intent();
		intent.putExtra("ordid",bean.getOrderId() );
		intent.putExtra("name", bean.getPatientName());
		intent.putExtra("sex", bean.getPatientGender());
		intent.putExtra("age", bean.getPatientAge());
		intent.setClass(this, HistoryIllnessCollectActivity.class);
		startActivity(intent);
	}

	/**
	 * Central reload, called on create, after child results, on matching custom notifications and
	 * on the qunliaoshuaxin EventBus message. SuBei chats refresh the token first, store it in
	 * DemoCache, then load on the thread pool; a token failure loads nothing. Other chats show
	 * loading and choose the loader by tasktype.
	 */
	private void refreshChatActivityTempData() {
		if(isSubei){
			CommonUtils.getToken(new CommonUtils.TokenValidate() {
					@Override
					public void onTokenSuccess(String responseBase) {
						DemoCache.setToken(responseBase);
						ThreadPoolManager.getInstance().addTask(new Runnable() {
							@Override
							public void run() {
								NetTool.getInstance().getChatActivityTempData_subei(TeamMessageActivity.this,taskId, mHandler);
							}
						});
					}
					@Override
					public void onTokenFail(String msg) {
					}
				},false,false,mContext,MyApplication.getInstance().accountID,"4.0.30");
		}else {
			showWeiXinLoading();
			ThreadPoolManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					// Loader by type: 8, 9, 1, 12, 14 and 28 each have their own, 29 and 30 share
					// getRemoteTempData, and 35 goes through getTempData. Any other or empty type
					// uses the default loader. Every one except 35 replies through mHandler.
					if(!TextUtils.isEmpty(tasktype) && tasktype.equals("8")){
						NetTool.getInstance().getChatActivityTempData2(taskId, mHandler);
					} else if(!TextUtils.isEmpty(tasktype) && tasktype.equals("9")){
						NetTool.getInstance().getChatActivityTempData3(taskId, mHandler);
					} else if(!TextUtils.isEmpty(tasktype) && tasktype.equals("1")){
						NetTool.getInstance().getChatActivityTempData1(taskId, mHandler);
					} else if(!TextUtils.isEmpty(tasktype) && tasktype.equals("12")){
						NetTool.getInstance().getChatActivityTempDataNanjing(taskId, mHandler);
					} else if(!TextUtils.isEmpty(tasktype) && tasktype.equals("14")){
						NetTool.getInstance().getChatActivityTempDataRemoteClinic(taskId, mHandler);
					} else if(!TextUtils.isEmpty(tasktype) && tasktype.equals("28")){
						NetTool.getInstance().getRemoteConsultationTempData(taskId, mHandler);
					} else if(!TextUtils.isEmpty(tasktype) && tasktype.equals("29")){
						NetTool.getInstance().getRemoteTempData(taskId, mHandler);
					} else if(!TextUtils.isEmpty(tasktype) && tasktype.equals("30")){
						NetTool.getInstance().getRemoteTempData(taskId, mHandler);
					} else if(!TextUtils.isEmpty(tasktype) && tasktype.equals("35")){
						getTempData();
					} else {
						NetTool.getInstance().getChatActivityTempData(taskId, mHandler);
					}
				}
			});

		}

	}


	/**
	 * Posts the taskId as a one-key JSON object to the FuYou service. Code 0 with data goes to
	 * paraseTempData. A message containing a fixed marker text marks the chat finished, shows the
	 * message, removes the recent contact and closes after 1500 ms. Anything else shows the
	 * message.
	 */
	private void getTempData() {
		showWeiXinLoading();
		HashMap<String, Object> params = new HashMap<>();
		params.put("taskId",taskId);
		JSONObject jsonObject = new JSONObject(params);
		RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
		RetrofitManagerForFuYou.getInstance().getService().getTaskTempData(body)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<ResponseBase<TaskDetail>>() {
					@Override
					public void onCompleted() {
						DissWeiXinLoading();
					}

					@Override
					public void onError(Throwable e) {
						DissWeiXinLoading();
						HttpExceptionUtil.retrofitException(e, TeamMessageActivity.this, new HttpExceptionUtil.IReconnect() {
							@Override
							public void sure() {
							}

							@Override
							public void cancel() {
								CommonUtils.showToast(mContext,e.getMessage());
							}
						});
					}

					@Override
					public void onNext(ResponseBase<TaskDetail> taskDetailResponseBase) {
						if(taskDetailResponseBase.getCode() == 0 &&  taskDetailResponseBase.getData()!=null) {
							paraseTempData(taskDetailResponseBase.getData());
						}else if(!TextUtils.isEmpty(taskDetailResponseBase.getMsg()) && taskDetailResponseBase.getMsg().contains("已退单")){
							fragment.setConsultFinished();
							ToastUtils.showText(TeamMessageActivity.this,taskDetailResponseBase.getMsg());
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							},1500);
							NIMClient.getService(MsgService.class).deleteRecentContact2(sessionId, SessionTypeEnum.Team);
						}else {
							ToastUtils.showText(TeamMessageActivity.this,taskDetailResponseBase.getMsg());
						}
					}
				});
	}

	/**
	 * Converts a type-35 TaskDetail into the ImproveTaskDocumentBean shape the other loaders
	 * deliver, so refreshUI can reuse the shared panel code. It also clears and rebuilds
	 * currentGroupMember from the task doctors.
	 */
	private void paraseTempData(TaskDetail taskDetail) {
		currentGroupMember.clear();
		fragment.setlistviewBottomPadding();
		final ImproveTaskDocumentBean bean = new ImproveTaskDocumentBean();
		bean.setTaskid(taskDetail.getTaskId());
		bean.setTaskstatus(String.valueOf(taskDetail.getStatus()));
		bean.setCanConclusion(taskDetail.getCanConclusion());
		bean.setCanExpertOpinion(taskDetail.getCanExpertOpinion());
		bean.setHospitalMode(taskDetail.getHospitalMode());
		bean.setOpinionsSet(taskDetail.getOpinionsSet());
		bean.setTasktype(String.valueOf(taskDetail.getTaskType()));
		bean.setMedicalNo(taskDetail.getMedicalNo());
		bean.setClinicLevel("远程会诊");
		bean.setGroupname(taskDetail.getGroupName());
		bean.setPatientName(taskDetail.getPatientName());
		bean.setSelfopinion(taskDetail.getCanExpertOpinion());
		bean.setHospital(taskDetail.getHospitalName());
		bean.setConsultationDataUrl(taskDetail.getConsultationDataUrl());
		// autoData 1 is true; every other value is false.
		if(taskDetail.getAutoData() == 1){
			bean.setAutodata(true);
		}else {
			bean.setAutodata(false);
		}
		// Only the first appeal and the first conclusion are used. The hospital id comes from the
		// first appeal, so a task without appeals leaves it unset.
		if (taskDetail.getAppeal() != null && taskDetail.getAppeal().size() > 0) {
			String text = taskDetail.getAppeal().get(0).getText();
			bean.setHospitalid(String.valueOf(taskDetail.getAppeal().get(0).getHospitalId()));
			bean.setAppeal(text);
		}
		if (taskDetail.getConclusion() != null && taskDetail.getConclusion().size() > 0) {
			String text = taskDetail.getConclusion().get(0).getText();
			bean.setConclusion(text);
		}
		boolean ownOpinionFound = false;
		if (taskDetail.getExpertOpinion() != null && taskDetail.getExpertOpinion().size() > 0) {
			List<ExpertopinionBean> expertopinionDataList = new ArrayList<>();
			List<TaskDetail.ExpertOpinion> expertOpinion = taskDetail.getExpertOpinion();
			if (expertOpinion.size() > 0) {
				// The combined text starts with a newline. Each entry is the department, a slash,
				// the doctor name, a colon, two spaces and the text, with a blank line between
				// entries. Two entries give a newline, then A/X:  ok, a blank line, and B/Y:
				// fine. An entry with no doctor has no name or colon.
				StringBuffer  stringBuffer = new StringBuffer();
				stringBuffer.append("\n");
				for (int i = 0; i < expertOpinion.size(); i++) {
					ExpertopinionBean expertopinionBean = new ExpertopinionBean();
					TaskDetail.ExpertOpinion expertOpinion1 = expertOpinion.get(i);
					String text = expertOpinion1.getText();
					int dataId = expertOpinion1.getDataId();
					expertopinionBean.setDataid(String.valueOf(dataId));
					expertopinionBean.setDepartname(expertOpinion1.getDepartmentName());
					stringBuffer.append(expertOpinion1.getDepartmentName());
					stringBuffer.append("/");
					TaskDetail.DoctorItem doctor = expertOpinion1.getDoctor();
					if (doctor != null) {
						// The current account's own opinion fills the bean's single-opinion
						// fields. If there are several, the last one wins. addTime is in seconds
						// and is multiplied by 1000 for getTimeString.
						if (doctor.getDoctorId().equals(MyApplication.getInstance().accountID)) {
							ownOpinionFound = true;
							bean.setExpertopinionDataid(String.valueOf(dataId));
							bean.setExpertopinion(text);
							int signature = expertOpinion1.getSignature();
							bean.setSignature(String.valueOf(signature));
							DoctorInfo doctorBean = new DoctorInfo();
							doctorBean.setTrueName(doctor.getTrueName());
							doctorBean.setDoctorid(doctor.getDoctorId());
							bean.setExpertopinionDoctorBean(doctorBean);
							long addTime = expertOpinion1.getAddTime();
							bean.setExpertopinionAddTime(StringUtil.getInstance().getTimeString(addTime*1000));

						}
						expertopinionBean.setDoctorid(doctor.getDoctorId());
						expertopinionBean.setDoctorname(doctor.getTrueName());
						stringBuffer.append(doctor.getTrueName());
						stringBuffer.append(":");
						stringBuffer.append("  ");
					}
					expertopinionBean.setText(text);
					stringBuffer.append(text);
					if(i!=expertOpinion.size()-1){
						stringBuffer.append("\n");
						stringBuffer.append("\n");
					}
					expertopinionDataList.add(expertopinionBean);
				}
				bean.setExpertopinionTotal(stringBuffer.toString());
				bean.setExpertopinionDataList(expertopinionDataList);
			}
		}

		// Runs after the loop above and, only when the loop found no opinion by the current
		// account, takes the first opinion. The bean then gets the first entry's text, data id,
		// time, doctor and signature.
		if (!ownOpinionFound && taskDetail.getExpertOpinion() != null && taskDetail.getExpertOpinion().size() > 0) {
			TaskDetail.ExpertOpinion expertOpinion = taskDetail.getExpertOpinion().get(0);
			String text = expertOpinion.getText();
			int dataId = expertOpinion.getDataId();
			bean.setExpertopinion(text);
			bean.setExpertopinionDataid(String.valueOf(dataId));
			long addTime = expertOpinion.getAddTime();
			bean.setExpertopinionAddTime(StringUtil.getInstance().getTimeString(addTime * 1000));
			TaskDetail.DoctorItem doctor = expertOpinion.getDoctor();
			if (doctor != null) {
				DoctorInfo doctor2 = new DoctorInfo();
				doctor2.setTrueName(doctor.getTrueName());
				doctor2.setDoctorid(doctor.getDoctorId());
				bean.setExpertopinionDoctorBean(doctor2);
			}
			int signature = expertOpinion.getSignature();
			bean.setSignature(String.valueOf(signature));
		}
		if (taskDetail.getDoctors() != null) {
			List<DoctorInfo> clinicExpert = new ArrayList<>();
			List<DoctorInfo> clinicDoctor = new ArrayList<>();
			List<TaskDetail.DoctorItem> translationDoctor = taskDetail.getDoctors();
			for (int i = 0; i < translationDoctor.size(); i++) {
				DoctorInfo group_member_data = new DoctorInfo();
				TaskDetail.DoctorItem docMember = translationDoctor.get(i);
				String doctorId1 = docMember.getDoctorId();
				// The current account's role and intent ids come from its own doctor entry. If the
				// account is not listed, bean keeps its default role.
				if (doctorId1.equals(MyApplication.getInstance().accountID)) {
					bean.setRole(docMember.getUserRole());
					bean.setIntentid(docMember.getIntentId());
				}
				group_member_data.setAccid(docMember.getAccId());
				group_member_data.setHospitalName(docMember.getHospitalName());
				group_member_data.setExpertOpinion(docMember.getExpertOpinion());
				group_member_data.setOpinionRequired(docMember.getOpinionRequired());
				String trueName = docMember.getTrueName();
				group_member_data.setDoctorid(doctorId1);
				group_member_data.setTrueName(trueName);
				group_member_data.setDepartmentName(docMember.getDepartmentName());
				group_member_data.setAvatarUrl(docMember.getHeadImg());
				String intentId = docMember.getIntentId();
				if (!TextUtils.isEmpty(intentId)) {
					List<Integer> effect = new ArrayList<>();
					// A comma list is split when longer than one character: 1,3 sets the summary
					// doctor and adds 1 and 3 to effect. A single character is parsed directly. A
					// two-digit id such as 12 parses to 12, which matches no case. A non-numeric
					// part throws NumberFormatException out of this method.
					if (intentId.length() > 1) {
						String[] split = intentId.split(",");
						for (int n = 0; n < split.length; n++) {
							int intentValue = Integer.valueOf(split[n]);
							switch (intentValue) {
								case 1:
									bean.setSummaryDoctor(trueName);
									bean.setSummaryDoctorId(doctorId1);
									effect.add(1);
									break;
								case 2:
									bean.setImageDoctor(trueName);
									bean.setImageDoctorId(doctorId1);
									effect.add(2);
									break;
								case 3:
									effect.add(3);
									break;
								case 4:
									bean.setInspectionDoctor(trueName);
									bean.setInspectionDoctorId(doctorId1);
									effect.add(4);
									break;
							}
						}
					} else {
						int intentValue = Integer.valueOf(intentId);
						switch (intentValue) {
							case 1:
								bean.setSummaryDoctor(trueName);
								bean.setSummaryDoctorId(doctorId1);
								effect.add(1);
								break;
							case 2:
								bean.setImageDoctor(trueName);
								bean.setImageDoctorId(doctorId1);
								effect.add(2);
								break;
							case 3:
								effect.add(3);
								break;
							case 4:
								bean.setInspectionDoctor(trueName);
								bean.setInspectionDoctorId(doctorId1);
								effect.add(4);
								break;
						}
					}
					group_member_data.setEffect(effect);
				}
				int userRole = docMember.getUserRole();
				group_member_data.setRole(userRole+"");
				// Role 3 sets the expert id, and the last role-3 doctor wins. Roles 1 and 2 go to
				// the doctor list and all other roles to the expert list; role 1 also sets the
				// task's department.
				if (userRole == 3) {
					bean.setExpertId(docMember.getDoctorId());
				}
				if (userRole == 1) {
					clinicDoctor.add(group_member_data);
					bean.setTaskDepartmentid(docMember.getDepartmentId()+"");
				}else if(userRole == 2){
					clinicDoctor.add(group_member_data);
				}else {
					clinicExpert.add(group_member_data);
				}
				currentGroupMember.add(group_member_data);
			}
			bean.setClinicExpert(clinicExpert);
			bean.setClinicDoctor(clinicDoctor);
		}
		refreshUI(bean);
	}


	/**
	 * Applies a type-35 task. bean is stored before the null check, so a null argument also clears
	 * it. It fills the panel and handles status 6 the way mHandler does, shows only the
	 * JianKangDangAn button, and sets the floating button: role 1 writes the conclusion,
	 * canExpertOpinion 1 writes an opinion, otherwise it is hidden.
	 */
	private void refreshUI (final ImproveTaskDocumentBean bean){
		this.bean=bean;
		if(bean==null){
			return;
		}
		if(TextUtils.isEmpty(tasktype)){
			this.tasktype = bean.getTasktype();
		}
		DissWeiXinLoading();

		initOverlayoutUI(bean);
		taskStatus = bean.getTaskstatus();
		if (taskStatus.equals("6")) {
			fragment.setConsultFinished();
			fragment.shouldCollapseInputPanel();
			// The finish dialog appears only when the bundle carries no taskStatus. mBundle must
			// be present here.
			int taskstatus = mBundle.getInt("taskStatus", -1);
			if (taskstatus == -1) {
				mCustomDialog = new CustomDialog(mContext) {
					@Override
					protected void onSure() {
						mCustomDialog.dismiss();
						finish();
					}
				};
				if (!mCustomDialog.isShowing() && !isFinishing()) {
					mCustomDialog.show();
				}
				mCustomDialog.setTitleContent(getString(R.string.prompt));
				mCustomDialog.setContent(getString(R.string.task_finished2));
				NIMClient.getService(MsgService.class).deleteRecentContact2(sessionId, SessionTypeEnum.Team);
			}
		}

		fragment.setPatientDatainfoButtomVisible(tasktype);
		fragment.inputPanel.tv_JianKangDangAn.setVisibility(View.VISIBLE);
		fragment.inputPanel.tv_CheckInfo.setVisibility(View.GONE);
		fragment.inputPanel.tv_ImagedataInfo.setVisibility(View.GONE);
		fragment.inputPanel.tv_MedInfo.setVisibility(View.GONE);

		if (bean.getRole()==1) {
			fragment.floating_linearLayout.setVisibility(View.VISIBLE);
			fragment.mSumbitIv.setText(R.string.msg_floating_master_tips2);
			// RxView.clicks installs its own click listener on the view, so the latest
			// subscription, or a later setOnClickListener, decides what a tap does. throttleFirst
			// keeps only the first tap in each two-second window, so a double tap opens one
			// editor.
			RxView.clicks(fragment.floating_linearLayout)
					.throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
				@Override
				public void accept(Object o) throws Exception {
					Intent intent = new Intent();
					intent.setClass(mContext, WriteConclusionActivity.class);
					// bean is read at tap time through the field, so the newest reload's task id
					// and type are used.
					intent.putExtra("taskid", TeamMessageActivity.this.bean.getTaskid());
					intent.putExtra("tasktype", TeamMessageActivity.this.bean.getTasktype());
					startActivityForResult(intent, add_conclusion);
				}
			});
		} else if (bean.getCanExpertOpinion() == 1) {
			fragment.floating_linearLayout.setVisibility(View.VISIBLE);
			fragment.mSumbitIv.setText(R.string.msg_floating_expert_tips);
			RxView.clicks(fragment.floating_linearLayout)
					.throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
				@Override
				public void accept(Object o) throws Exception {
					Intent intent = new Intent();
					intent.setClass(mContext, ExpertClinicActivity.class);
					intent.putExtra("suggestion", expertSuggestion);
					intent.putExtra("taskid", TeamMessageActivity.this.bean.getTaskid());
					intent.putExtra("tasktype", TeamMessageActivity.this.bean.getTasktype());
					startActivityForResult(intent, add_expertopinion);
				}
			});
		} else {
			fragment.floating_linearLayout.setVisibility(View.GONE);
		}
		if (ischeckhistory) {
			fragment.setConsultFinished();
			fragment.task_linearlayout2.setVisibility(View.GONE);
			fragment.task_linearlayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Created on the main thread, so it dispatches there. Every loader and call-status reply
	 * arrives here. Overriding dispatchMessage means each message first dismisses the loading
	 * view, whatever its code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			DissWeiXinLoading();
			switch (msg.what) {
			// General task reply. Type 6 uses the task-area layout and the report editor as the
			// floating action; every other type takes the overlay-panel path below.
			case get_task_info_ok:
				bean = (ImproveTaskDocumentBean) msg.obj;
				if (bean == null) {
					return;
				}
				if(TextUtils.isEmpty(tasktype)){
					tasktype = bean.getTasktype();
				}
				if(bean.getTasktype().equals("6")){
					setTitle("");
					setChatTitleName();
					rl_overlayout.setVisibility(View.GONE);
					taskStatus = bean.getTaskstatus();
					// Unfinished type-6 tasks switch the fragment to the task-area layout.
					if (!taskStatus.equals("6")) {
						fragment.setTaskAreaMode();
					}
					if (taskStatus.equals("6")) {
						fragment.setConsultFinished();
						fragment.shouldCollapseInputPanel();
						fragment.setCheckReportButtomGone(false);
						int taskstatus = mBundle.getInt("taskStatus", -1);
						String comefrom2 = mBundle.getString("comefrom");
						// The finish dialog appears only when the bundle has no taskStatus, the
						// chat was opened from no source or from appmsg, and the caller was not
						// ParticipateDoctorActivity.
						if (taskstatus == -1 && (TextUtils.isEmpty(comefrom2) || comefrom2.equals("appmsg")) && !(backToClass != null && backToClass.getSimpleName().equals("ParticipateDoctorActivity"))){
							mCustomDialog = new CustomDialog(mContext) {
								@Override
								protected void onSure() {
									mCustomDialog.dismiss();
									finish();
								}
							};
							if (!mCustomDialog.isShowing() && !isFinishing()) {
								mCustomDialog.show();
							}
							mCustomDialog.setTitleContent(getString(R.string.prompt));
							mCustomDialog.setContent(getString(R.string.task_finished2));
							NIMClient.getService(MsgService.class).deleteRecentContact2(sessionId, SessionTypeEnum.Team);
						}

					} else {
						fragment.setCheckReportButtomGone(true);
					}
					// Role 2 and finished tasks get no button. Role 1 gets it unless isDiagnosis
					// is 0, and roles 3 and 4 always get it; each of them opens
					// addRegionalImageDetail.
					if (bean.getRole()==2 || bean.getTaskstatus().equals("6")) {
						fragment.floating_linearLayout.setVisibility(View.GONE);
					} else {
						if(bean.getRole()==1){
							if(bean.getIsDiagnosis().equals("0")){
								fragment.floating_linearLayout.setVisibility(View.GONE);
							}else {
								fragment.floating_linearLayout.setVisibility(View.VISIBLE);
								fragment.mSumbitIv.setText(R.string.msg_floating_master_tips);
								RxView.clicks(fragment.floating_linearLayout)
										.throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
									@Override
									public void accept(Object o) throws Exception {
										addRegionalImageDetail();
									}
								});
							}

						}else if(bean.getRole()==3 || bean.getRole() == 4) {
							fragment.floating_linearLayout.setVisibility(View.VISIBLE);
							fragment.mSumbitIv.setText(R.string.msg_floating_expert_tips);
							RxView.clicks(fragment.floating_linearLayout)
									.throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
								@Override
								public void accept(Object o) throws Exception {
									addRegionalImageDetail();
								}
							});
						}
						fragment.setlistviewBottomPadding();
					}
				} else {
					// Every other type: panel first, then the finish check, then the buttons.
					initOverlayoutUI(bean);
					taskStatus = bean.getTaskstatus();
					if (taskStatus.equals("6")) {
						fragment.setConsultFinished();
						fragment.shouldCollapseInputPanel();
						int taskstatus = mBundle.getInt("taskStatus", -1);
						if (taskstatus == -1) {
							// This return leaves dispatchMessage, so the button setup and history
							// hiding below are skipped for a finished task opened from
							// ParticipateDoctorActivity.
							if(backToClass!=null && (backToClass.getSimpleName().equals("ParticipateDoctorActivity"))){
								return;
							}
							mCustomDialog = new CustomDialog(mContext) {
								@Override
								protected void onSure() {
									mCustomDialog.dismiss();
									finish();
								}
							};
							if (!mCustomDialog.isShowing() && !isFinishing()) {
								mCustomDialog.show();
							}
							mCustomDialog.setTitleContent(getString(R.string.prompt));
							if (bean.getTasktype().equals("1")) {
								mCustomDialog.setContent(getString(R.string.task_finished1));
							} else {
								mCustomDialog.setContent(getString(R.string.task_finished2));
							}
							NIMClient.getService(MsgService.class).deleteRecentContact2(sessionId, SessionTypeEnum.Team);
						}
					}
					// The consultation-data button shows only when the task has a data URL.
					if(!TextUtils.isEmpty(bean.getConsultationDataUrl())){
						fragment.inputPanel.tv_HuiZhenShuJu.setVisibility(View.VISIBLE);
						fragment.inputPanel.tv_HuiZhenShuJu.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								geConsultationDataUrl();
							}
						});
					}else {
						fragment.inputPanel.tv_HuiZhenShuJu.setVisibility(View.GONE);
					}
					// For tasks that are not at status 2, not finished and not type 7, the
					// patient-data buttons are shown. hospitalMode 1 keeps only JianKangDangAn,
					// and medicalStatus 1 or 3 hides both task bars.
					if (!taskStatus.equals("2") && !taskStatus.equals("6") && !tasktype.equals("7")) {
						fragment.setPatientDatainfoButtomVisible(tasktype);
						if(bean.getHospitalMode()==1){
							fragment.inputPanel.tv_JianKangDangAn.setVisibility(View.VISIBLE);
							fragment.inputPanel.tv_CheckInfo.setVisibility(View.GONE);
							fragment.inputPanel.tv_ImagedataInfo.setVisibility(View.GONE);
							fragment.inputPanel.tv_MedInfo.setVisibility(View.GONE);
						}
						int medicalStatus = bean.getMedicalStatus();
						switch (medicalStatus){
						case 1:
							fragment.task_linearlayout.setVisibility(View.GONE);
							fragment.task_linearlayout2.setVisibility(View.GONE);
							break;
						case 2:
							fragment.setPatientDatainfoButtomVisible(tasktype);
							break;
						case 3:
							fragment.task_linearlayout.setVisibility(View.GONE);
							fragment.task_linearlayout2.setVisibility(View.GONE);
							break;
						}
					}
					if(tasktype.equals("12") && !taskStatus.equals("6")){
						fragment.setPatientDatainfoButtomVisible(tasktype);
					}
					// Eligible members are: not role 2, role 4 only on type 4, and the task not
					// finished. Role 1 at status 2 is invited to enter patient info, with the
					// label depending on autodata, and the button is hidden for type 12. At status
					// 3 to 5, medicalStatus then overrides the visibility: role 3 at status 4 with
					// medicalStatus 1 ends up hidden.
					if (bean.getRole()!=2 && (bean.getRole()!=4 || bean.getTasktype().equals("4")) && !bean.getTaskstatus().equals("6")) {
						if (bean.getRole()==1 && taskStatus.equals("2")) {
							if(bean.isAutodata()){
								fragment.mSumbitIv.setText(R.string.msg_floating_patient_auto_tips);
							}else {
								fragment.mSumbitIv.setText(R.string.msg_floating_patient_info_tips);
							}

							fragment.setlistviewBottomPadding();
							if(bean.getTasktype().equals("12")){
								fragment.floating_linearLayout.setVisibility(View.GONE);
							}else {
								fragment.floating_linearLayout.setVisibility(View.VISIBLE);
							}
						} else if (taskStatus.equals("3") || taskStatus.equals("4") || taskStatus.equals("5")) {
							if (bean.getRole()==1) {
								if(tasktype.equals("7")){
									fragment.floating_linearLayout.setVisibility(View.GONE);
									// Role 1 on type 7 has no button, and returning here skips the
									// click wiring and history hiding below.
									return;
								}
								fragment.mSumbitIv.setText(R.string.msg_floating_master_tips2);
							} else if (bean.getRole()==3 ||
									(bean.getTasktype().equals("4") && bean.getRole()==4)) {
								fragment.mSumbitIv.setText(R.string.msg_floating_expert_tips);
							}
							fragment.setlistviewBottomPadding();
							fragment.floating_linearLayout.setVisibility(View.VISIBLE);
							if(tasktype.equals("7") && bean.getRole()==3){
								fragment.mSumbitIv.setText(R.string.msg_floating_Ultrasound_tips);
							}
							int medicalStatus = bean.getMedicalStatus();
							switch (medicalStatus){
							case 1:
								fragment.floating_linearLayout.setVisibility(View.GONE);
								break;
							case 2:
								fragment.floating_linearLayout.setVisibility(View.VISIBLE);
								break;
							case 3:
								fragment.floating_linearLayout.setVisibility(View.GONE);
								break;
							}

						}
					} else if (bean.getTasktype().equals("1") && bean.getOpinionsSet()==1 && bean.getIntentid().contains("3") && (taskStatus.equals("3") || taskStatus.equals("4") || taskStatus.equals("5"))) {
						fragment.mSumbitIv.setText(R.string.msg_floating_expert_tips);
						fragment.floating_linearLayout.setVisibility(View.VISIBLE);
						fragment.setlistviewBottomPadding();
						RxView.clicks(fragment.floating_linearLayout)
								.throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
							@Override
							public void accept(Object o) throws Exception {
								onClickFloating();
							}
						});
					}else {
						fragment.floating_linearLayout.setVisibility(View.GONE);
					}

					// For types other than 29, 30 and 35, every tap goes through onClickFloating,
					// replacing any listener set above. Types 29, 30 and 35 instead bind the
					// editors directly, as refreshUI does.
					if (!tasktype.equals("29") && !tasktype.equals("30") && !tasktype.equals("35")) {
						RxView.clicks(fragment.floating_linearLayout)
								.throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
							@Override
							public void accept(Object o) throws Exception {
								onClickFloating();
							}
						});
					} else {
						fragment.setPatientDatainfoButtomVisible(tasktype);
						if (bean.getRole() == 1) {
							fragment.floating_linearLayout.setVisibility(View.VISIBLE);

							fragment.mSumbitIv.setText(R.string.msg_floating_master_tips2);
							RxView.clicks(fragment.floating_linearLayout)
									.throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
								@Override
								public void accept(Object o) throws Exception {
									Intent intent = new Intent();
									intent.setClass(mContext, WriteConclusionActivity.class);
									intent.putExtra("taskid", bean.getTaskid());
									intent.putExtra("tasktype", bean.getTasktype());
									startActivityForResult(intent, add_conclusion);
								}
							});
						} else if (bean.getCanExpertOpinion()==1) {
							fragment.floating_linearLayout.setVisibility(View.VISIBLE);
							fragment.mSumbitIv.setText(R.string.msg_floating_expert_tips);
							RxView.clicks(fragment.floating_linearLayout)
									.throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
								@Override
								public void accept(Object o) throws Exception {
									Intent intent = new Intent();
									intent.setClass(mContext, ExpertClinicActivity.class);
									intent.putExtra("suggestion", expertSuggestion);
									intent.putExtra("taskid", bean.getTaskid());
									intent.putExtra("tasktype", bean.getTasktype());
									startActivityForResult(intent, add_expertopinion);
								}
							});
						} else {
							fragment.floating_linearLayout.setVisibility(View.GONE);
						}
					}
				}
				// History mode hides the input, the task bars and the button after any of the
				// branches above.
				if (ischeckhistory) {
					fragment.setConsultFinished();
					fragment.task_linearlayout2.setVisibility(View.GONE);
					fragment.task_linearlayout.setVisibility(View.GONE);
					fragment.floating_linearLayout.setVisibility(View.GONE);
				}
				break;
			// Shows the error in a dialog whose OK closes the screen. Error codes 1288, 1212 and
			// 1213 in the message data also delete the recent contact and clear the local chat
			// history. The dialog has no title.
			case get_task_info_fail:
				String error = (String) msg.obj;
				mCustomDialog = new CustomDialog(mContext) {
					@Override
					protected void onSure() {
						mCustomDialog.dismiss();
						finish();
					}
				};
				if (!mCustomDialog.isShowing() && !isFinishing()) {
                    mCustomDialog.show();
                }
				mCustomDialog.setContent(error);
				int code = msg.getData().getInt("errcode",-1);
				if(code!=-1){
					if(code==1288 || code==1212 ||code==1213){
						NIMClient.getService(MsgService.class).deleteRecentContact2(sessionId, SessionTypeEnum.Team);
						NIMClient.getService(MsgService.class).clearChattingHistory(sessionId,SessionTypeEnum.Team);
					}
				}

				break;
			// Reply for types 8 and 9. Other types change nothing here except for history hiding.
			case get_Endoscope_info_ok:
				bean = (ImproveTaskDocumentBean) msg.obj;
				if (bean.getTasktype().equals("8")) {
					setTitle("");
					setChatTitleName();
					taskStatus = bean.getTaskstatus();
					rl_overlayout.setVisibility(View.GONE);
					mExpandableRelativeLayout.setVisibility(View.GONE);
					fragment.setPatientInfoVieVisibility(false);
					taskStatus = bean.getTaskstatus();
					if (taskStatus.equals("6")) {
						fragment.setConsultFinished();
						fragment.shouldCollapseInputPanel();
						int taskstatus = mBundle.getInt("taskStatus", -1);
						String comefrom2 = mBundle.getString("comefrom");
						// Unlike type 6, the finish dialog for type 8 needs comefrom to be empty;
						// appmsg does not count.
						if (taskstatus == -1 && TextUtils.isEmpty(comefrom2) && !(backToClass != null && backToClass.getSimpleName().equals("ParticipateDoctorActivity"))) {
							mCustomDialog = new CustomDialog(mContext) {
								@Override
								protected void onSure() {
									mCustomDialog.dismiss();
									finish();
								}
							};
							if (!mCustomDialog.isShowing() && !isFinishing()) {
								mCustomDialog.show();
							}
							mCustomDialog.setTitleContent(getString(R.string.prompt));
							if (bean.getTasktype().equals("1")) {
								mCustomDialog.setContent(getString(R.string.task_finished1));
							} else {
								mCustomDialog.setContent(getString(R.string.task_finished2));
							}
							NIMClient.getService(MsgService.class).deleteRecentContact2(sessionId, SessionTypeEnum.Team);
						}
					}

					if (bean.getRole()==1 || taskStatus.equals("6")) {
						fragment.floating_linearLayout.setVisibility(View.GONE);
					} else {
						if(bean.getRole()==3){
							fragment.setlistviewBottomPadding();
							fragment.floating_linearLayout.setVisibility(View.VISIBLE);
							fragment.mSumbitIv.setText(R.string.msg_floating_Endoscope_tips);
							// setOnClickListener replaces any RxView listener, so a tap reaches
							// mOnClickListener's floating_linearLayout case and from there
							// onClickFloating.
							fragment.floating_linearLayout.setOnClickListener(mOnClickListener);
						}
					}
				} else if (bean.getTasktype().equals("9")) {
					setTitle("");
					setChatTitleName();
					rl_overlayout.setVisibility(View.GONE);
					taskStatus = bean.getTaskstatus();
					// Type 9 relabels the task area's image-data tab for ECG data. Its button
					// rules match type 6 in get_task_info_ok.
					TextView tv_ImagedataInfo_area = (TextView) fragment.task_area_linearlayout.findViewById(R.id.tv_ImagedataInfo_area);
					tv_ImagedataInfo_area.setText(R.string.ECGdata);
					if (!taskStatus.equals("6")) {
						fragment.setTaskAreaMode();
					}
					if (taskStatus.equals("6")) {
						fragment.setConsultFinished();
						fragment.shouldCollapseInputPanel();
						fragment.setCheckReportButtomGone(false);
					} else {
						fragment.setCheckReportButtomGone(true);
					}
					if (bean.getRole()==2 || bean.getTaskstatus().equals("6")) {
						fragment.floating_linearLayout.setVisibility(View.GONE);
					} else {
						if(bean.getRole()==1){
							if(bean.getIsDiagnosis().equals("0")){
								fragment.floating_linearLayout.setVisibility(View.GONE);
							}else {
								fragment.floating_linearLayout.setVisibility(View.VISIBLE);
								fragment.mSumbitIv.setText(R.string.msg_floating_master_tips);
								RxView.clicks(fragment.floating_linearLayout)
										.throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
									@Override
									public void accept(Object o) throws Exception {
										addRegionalImageDetail();
									}
								});
							}

						}else if(bean.getRole()==3 || bean.getRole()==4) {
							fragment.floating_linearLayout.setVisibility(View.VISIBLE);
							fragment.mSumbitIv.setText(R.string.msg_floating_expert_tips);
							RxView.clicks(fragment.floating_linearLayout)
									.throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
								@Override
								public void accept(Object o) throws Exception {
									addRegionalImageDetail();
								}
							});
						}
						fragment.setlistviewBottomPadding();
					}
				}
				if (ischeckhistory) {
					fragment.setConsultFinished();
					fragment.task_linearlayout2.setVisibility(View.GONE);
					fragment.task_linearlayout.setVisibility(View.GONE);
					fragment.floating_linearLayout.setVisibility(View.GONE);
				}
				break;
			// SuBei reply. Status finish marks the chat finished and shows the close dialog unless
			// the chat came from a list. publish or has_data sets a label but leaves the button
			// hidden.
			case get_subei_task_info_ok:
				bean = (ImproveTaskDocumentBean) msg.obj;
				if (bean==null) {
					return;
				}
				initOverlayoutUI(bean);
				taskStatus = bean.getTaskstatus();
				fragment.inputPanel.setSubeiUI(bean.getTransfer());
				if (taskStatus.equals("finish")) {
					fragment.setPatientInfoVieVisibility(false);
					fragment.setConsultFinished();
					fragment.shouldCollapseInputPanel();
					String comefrom2 = mBundle.getString("comefrom");
					if (TextUtils.isEmpty(comefrom2) || !comefrom2.equals("list")) {
						mCustomDialog = new CustomDialog(mContext) {
							@Override
							protected void onSure() {
								mCustomDialog.dismiss();
								finish();
							}
						};
						if (!mCustomDialog.isShowing() && !isFinishing()) {
							mCustomDialog.show();
						}
						mCustomDialog.setTitleContent(getString(R.string.prompt));
						mCustomDialog.setContent(getString(R.string.task_finished2));
						NIMClient.getService(MsgService.class).deleteRecentContact2(sessionId, SessionTypeEnum.Team);
					}
				}
				if (taskStatus.equals("publish") || taskStatus.equals("has_data")) {
					fragment.mSumbitIv.setText("查看会诊意见");
					fragment.floating_linearLayout.setVisibility(View.GONE);
					fragment.floating_linearLayout.setOnClickListener(mOnClickListener);
				}
				fragment.setlistviewBottomPadding();
				break;
			// SuBei load failure: the error is shown in a dialog whose OK closes the screen.
			case get_subei_task_info_fail:
				error = (String) msg.obj;
				mCustomDialog = new CustomDialog(mContext) {
					@Override
					protected void onSure() {
						mCustomDialog.dismiss();
						finish();
					}
				};
				if (!mCustomDialog.isShowing() && !isFinishing()) {
					mCustomDialog.show();
				}
				mCustomDialog.setContent(error);
				break;
			// Shows the call status bar with the member count and the call kind. Three members in
			// a video call show 3 followed by the is_on_video text.
			case requestCode_getCallInfo_ok:
                if(rl_teamav_status.getVisibility() == View.GONE){
					rl_teamav_status.setVisibility(View.VISIBLE);
				}

                mCallInfo = (CallInfo)msg.obj;
                if(mCallInfo!=null){
                    List<CallMember> members = mCallInfo.getMembers();
                    if(members!=null){
                        if(mCallInfo.getCalltype().equals("video")){
                            callinfo_tv.setText(members.size()+getString(R.string.is_on_video));
                        }else {
                            callinfo_tv.setText(members.size()+getString(R.string.is_on_Audio));
                        }
                    }
                }
				break;
            // Collects the member accounts and opens the call screen to join. It is an audio call
            // when calltype is audio and a video call otherwise.
            case requestCode_getCallInfo_ok_join:
				mCallInfo = (CallInfo)msg.obj;
				if(mCallInfo!=null){
					List<CallMember> members = mCallInfo.getMembers();
					ArrayList<String> idList = new ArrayList<>();
					for (CallMember member : members) {
						idList.add(member.getAccount());
					}
					TeamAVChatActivity.startActivity3(mCallInfo.getCalltype().equals("audio"),mContext,true,false,sessionId,mCallInfo.getCallid(),idList,getString(R.string.roomname),isSubei);
				}
                break;
            // No call is running, so the bar is hidden.
            case requestCode_getCallInfo_null:
                if(rl_teamav_status.getVisibility() == View.VISIBLE){
                    rl_teamav_status.setVisibility(View.GONE);
                }
                break;
            // The user tried to join a call that has already ended.
            case requestCode_getCallInfo_null_join:
                CommonUtils.showToast(mContext,getString(R.string.call_is_finished));
                rl_teamav_status.setVisibility(View.GONE);
                break;
			}
		}
	};

	/**
	 * Runs on the main thread through EventBus. Code 3 hides the call status bar; other codes are
	 * only logged.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(FloatVideoBean mFloatVideoBean) {
		if(mFloatVideoBean==null){
			return;
		}
		int what = mFloatVideoBean.getCode();
		Log.e("onMessageEvent","mFloatVideoBean.getCode()="+what);
		switch (what) {
			case 3:
				rl_teamav_status.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * The qunliaoshuaxin message from any sender reloads the task.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent2(MessageEvent mMessageEvent) {
		String message = mMessageEvent.getMessage();
		if (!TextUtils.isEmpty(message) && TextUtils.equals(message,"qunliaoshuaxin")) {
			refreshChatActivityTempData();
		}
	}

	/**
	 * Exposes taskId to other screens or the fragment.
	 */
	public String getmytaskid(){
		return taskId;
	}


}
