/*
 * Lets a doctor write the appeal text for a new task, then opens the screen that picks doctors or
 * experts for it. Intent extras set the task type, title and hint, and fill the static
 * mPublishTask, which can be reached through the class until onDestroy clears it. Quick-input
 * phrases load on a pool thread and come back through mHandler as tags; tapping a tag appends its
 * text to the box. Speech dictation through the iFlytek recognizer dialog also appends text, after
 * a microphone permission check. The expert picker is started for result, and a RESULT_OK reply
 * from it makes this screen finish with RESULT_OK too.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.gartaro.dialog.OperateDialog;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.InputBean;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.tools.JsonParser;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsultActivity extends BaseActivity {
	public static final String ISFROM_WEB = "isfrom_web";
	public static final String EXPERT_BEAN = "expert_bean";// 从web版得过来的专家
	public static final String PATIENT_BEAN = "patient_bean";
	public static final String COMEFROM_STATUS = "comefrom_status";
	public static final String COMEFROM_MEDICALID = "comefrom_medicalid";
	public static final String COMEFROM_MEDICALNO = "comefrom_medicalno";
	public static final String COMEFROM_NAME = "comefrom_name";
	public static final String COMEFROM_SEX = "comefrom_sex";
	public static final String COMEFROM_AGE = "comefrom_age";
	/**
	 * Message codes for mHandler. TIME_OUT makes submit clickable again and shows a busy toast,
	 * getquickInput_pass carries the tag list, and push_ok and push_fail handle the outcome of
	 * publishing.
	 */
	public static final int TIME_OUT = 6;
	public static final int getquickInput_pass = 10; // 获取快速输入成功
	public static final int getquickInput_pass_FAIL = 11;// 获取快速输入失败
	public static final int push_ok = 12; // 发布成功
	public static final int push_fail = 13;// 发布失败
	private Button bt_back;
	private TextView tv_right;
	private EditText ed_consult;
	private Toast mToast;
	protected static final String TAG = "ConsultActivity";
	private ImageView mVoice;// 语音听写
	private RecognizerDialog iatDialog;
	public static String medicalid;
	public static String name;
	public static String sex;
	public static String age;
	public static String medicalno;
	/**
	 * Task built on this screen. It is static, so any code can reach it through the class and not
	 * only through this instance; processLogic replaces it and onDestroy sets it to null.
	 */
	public static PublishTask mPublishTask;
	private AccountInfo user;
	private LayoutInflater mInflater;
	private TagFlowLayout mFlowLayout;
	private List<InputBean> inputs;
	/**
	 * Static list of selected doctors. loadViewLayout empties it, so each opening of this screen
	 * starts with no doctors selected.
	 */
	public static ArrayList<DoctorInfo> selctedDoctors = new ArrayList<DoctorInfo>();
	/**
	 * Request code used when starting ExpertActivity; onActivityResult matches replies against it.
	 */
	public static int EXPERT_RESULT = 1029;
	private Task itemContact;
	private String comefrom;
	private Context mContext;
	private SpeechRecognizer mIat;
	private TextView mTitle;
	private DoctorInfo expertfromweb;
	private SharedPreferences mSharedPreferences;
	/**
	 * Dictation fragments keyed by the sn field of each result, kept in insertion order;
	 * recordVoice clears it before every session.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	// 引擎类型
	private String mEngineType = SpeechConstant.TYPE_CLOUD;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == EXPERT_RESULT) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	@Override
	protected void loadViewLayout() {
		mContext = this;
		setContentView(R.layout.acitivity_consult);
		// The extras are read here so that processLogic can use comefrom, itemContact, medicalid
		// and expertfromweb; each one is null when the caller left it out.
		comefrom = this.getIntent().getStringExtra(COMEFROM_STATUS);
		itemContact = this.getIntent().getParcelableExtra(PATIENT_BEAN);
		medicalid = getIntent().getStringExtra(COMEFROM_MEDICALID);
		expertfromweb = getIntent().getParcelableExtra(EXPERT_BEAN);
		if (selctedDoctors.size() > 0)
			selctedDoctors.clear();
	}

	@Override
	protected void findViewById() {
		bt_back = (Button) findViewById(R.id.bt_back);
		tv_right = (TextView) findViewById(R.id.tv_right);
		ed_consult = (EditText) findViewById(R.id.ed_consult);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mVoice = (ImageView) findViewById(R.id.iv_voice);
		mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
		// One Toast object is reused by showTip for every tip.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	}

	@Override
	protected void setListener() {
		mInflater = LayoutInflater.from(mContext);
		bt_back.setOnClickListener(mOnClickListener);
		tv_right.setOnClickListener(mOnClickListener);
		mVoice.setOnClickListener(mOnClickListener);
	}

	@Override
	protected void processLogic() {
		// Builds a fresh task each time. It depends on the extras from loadViewLayout and the
		// views from findViewById already being set, because it reads comefrom and writes to the
		// views.
		mPublishTask = new PublishTask();
		mPublishTask.setCreator(MyApplication.getInstance().accountID);
		user = AccountInfoDbHelper.getInstance().getAccountInfo(MyApplication.getInstance().userName, mContext);
		// The account lookup can return null; department and hospital then stay unset on the task.
		if (user != null) {
			mPublishTask.setDepartmentid(user.getDepartmentid());
			mPublishTask.setHospitalid(user.getHospitalid());
		}
		ed_consult.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s)) {
					// Caps the text at 30000 characters. A 30005-character paste is cut to its
					// first 30000 and the caret moves to the end. The setText call fires this
					// watcher again, but the length is then exactly 30000, so it does not loop.
					if (s.length() > 30000) {
						ToastUtils.showText(getApplication(), "您的诉求内容过长，请保持在30000个汉字内");
						String text = s.toString().substring(0, 30000);
						ed_consult.setText(text);
						ed_consult.setSelection(text.length());
					}
				}
			}
		});

		// Maps the caller's status to a task type, title and hint: status1 to 1, status2 to 2,
		// status3 to 3, status4 to 4, status5 to 12 and status28 to 28. A missing or unknown
		// status falls back to type 3 with its own title. goselectDoctosOrExpert later uses this
		// type to pick the next screen.
		if (!TextUtils.isEmpty(comefrom) && comefrom.equals("status1")) {
			this.mPublishTask.setTasktype("1");
			this.mTitle.setText(R.string.consulttitle1);
			ed_consult.setHint(R.string.consult_request);
		} else if (!TextUtils.isEmpty(comefrom) && comefrom.equals("status2")) {
			this.mPublishTask.setTasktype("2");
			this.mTitle.setText(R.string.consulttitle2);
			ed_consult.setHint(R.string.consult_request2);
		} else if (!TextUtils.isEmpty(comefrom) && comefrom.equals("status3")) {
			this.mPublishTask.setTasktype("3");
			this.mTitle.setText(R.string.consulttitle3);
			ed_consult.setHint(R.string.consult_request2);
		} else if (!TextUtils.isEmpty(comefrom) && comefrom.equals("status4")) {
			this.mPublishTask.setTasktype("4");
			this.mTitle.setText(R.string.consulttitle4);
			ed_consult.setHint(R.string.consult_request2);
		} else if (!TextUtils.isEmpty(comefrom) && comefrom.equals("status5")) {
			this.mPublishTask.setTasktype("12");
			this.mTitle.setText(R.string.consulttitle4);
			ed_consult.setHint(R.string.consult_request2);
		} else if (!TextUtils.isEmpty(comefrom) && comefrom.equals("status28")) {
			this.mPublishTask.setTasktype("28");
			this.mTitle.setText(R.string.consulttitle2);
			ed_consult.setHint(R.string.consult_request2);
		} else {
			this.mPublishTask.setTasktype("3");
			this.mTitle.setText(R.string.consulttitle5);
			ed_consult.setHint(R.string.consult_request2);
		}
		// Patient fields are copied only when their extra is present, so the static copies keep
		// any value from an earlier opening; medicalid is also skipped when it is empty.
		if (!TextUtils.isEmpty(medicalid))
			this.mPublishTask.setMedicalid(medicalid);
		if (getIntent().hasExtra(COMEFROM_MEDICALNO)) {
			medicalno = getIntent().getStringExtra(COMEFROM_MEDICALNO);
			this.mPublishTask.setMedicalno(medicalno);
		}
		if (getIntent().hasExtra(COMEFROM_NAME)) {
			name = getIntent().getStringExtra(COMEFROM_NAME);
			this.mPublishTask.setName(name);
		}
		if (getIntent().hasExtra(COMEFROM_SEX)) {
			sex = getIntent().getStringExtra(COMEFROM_SEX);
			this.mPublishTask.setSex(sex);
		}
		if (getIntent().hasExtra(COMEFROM_AGE)) {
			age = getIntent().getStringExtra(COMEFROM_AGE);
			this.mPublishTask.setAge(age);
		}
		mSharedPreferences = getSharedPreferences("mycloud", Activity.MODE_PRIVATE);
		// 创建语音识别实例
		mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
		mIat.setParameter(SpeechConstant.DOMAIN, "iat");
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		mIat.setParameter(SpeechConstant.ACCENT, "mandarin ");
		iatDialog = new RecognizerDialog(mContext, mInitListener);
		// Quick-input phrases are fetched off the main thread, and status5 uses a separate
		// request. mHandler is passed in so the result can be handled on the main thread, where
		// mFlowLayout is filled.
		ThreadPoolManager.getInstance().addTask(new Runnable() {

			@Override
			public void run() {
				if (!TextUtils.isEmpty(comefrom) && comefrom.equals("status5"))
					NetTool.getInstance().getFastInput_nanjing(ConsultActivity.this,
							MyApplication.getInstance().accountID, mHandler);
				else
					NetTool.getInstance().getFastInput(ConsultActivity.this, MyApplication.getInstance().accountID,
							mHandler);
			}
		});
		// A task passed in as the patient bean supplies the selected expert and the task id. An
		// expert from EXPERT_BEAN is applied afterwards, so it replaces that expert info, while
		// the expert name taken from the task stays.
		if (itemContact != null) {
			DoctorInfo doctorInfo = itemContact.getSelectExpert();
			if (doctorInfo != null) {
				this.mPublishTask.setExpert(doctorInfo.getTrueName());
				this.mPublishTask.setExpertInfo(doctorInfo);
			}
			this.mPublishTask.setTaskid(itemContact.getTaskid());

		}
		if (expertfromweb != null)
			this.mPublishTask.setExpertInfo(expertfromweb);
		// Only the presence of ISFROM_WEB counts, not its value.
		if (getIntent().hasExtra(ISFROM_WEB))
			this.mPublishTask.setFromWeb(true);
	}

	/**
	 * Handles back, submit and the microphone icon. Submit needs non-blank trimmed text; it stores
	 * that text as the appeal and then routes by task type.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_back:
				finish();
				break;
			case R.id.tv_right:
				String appel = ed_consult.getText().toString().trim();
				if (TextUtils.isEmpty(appel))
					CommonUtils.showToast(ConsultActivity.this, getString(R.string.consult_request));
				else {
					mPublishTask.setAppeal(appel);
					goselectDoctosOrExpert();
				}
				break;
			case R.id.iv_voice:
				getVoicePress();
				break;
			default:
				break;
			}

		}

		// Routes by task type. Type 1 goes to ConsultationSpecialistActivity, 4 to
		// SelectWorkRoomActivity, 2 and 28 to the two synergism expert screens, and 12 to
		// NanJingPatientInfo. Every other type, including the fallback 3, goes to ExpertActivity.
		// Only that last route is started for result, so only it can close this screen through
		// onActivityResult.
		private void goselectDoctosOrExpert() {
			if (mPublishTask.getTasktype().equals("1")) {
				Intent intent = new Intent();
				intent.setClass(mContext, ConsultationSpecialistActivity.class);
				intent.putExtra("appel", ed_consult.getText().toString().trim());
				startActivity(intent);
			} else if (mPublishTask.getTasktype().equals("4")) {
				Intent intent = new Intent();
				intent.setClass(mContext, SelectWorkRoomActivity.class);
				startActivity(intent);
			} else if (mPublishTask.getTasktype().equals("2")) {
				Intent intent = new Intent();
				intent.setClass(mContext, SynergismExpertActivity.class);
				intent.putExtra("appel", ed_consult.getText().toString().trim());
				// The extra named tasktype carries the task id, which processLogic sets only when
				// a patient bean was passed.
				intent.putExtra("tasktype", mPublishTask.getTaskid());
				startActivity(intent);
			} else if (mPublishTask.getTasktype().equals("28")) {
				Intent intent = new Intent();
				intent.setClass(mContext, SynergismExpertActivity2.class);
				intent.putExtra("appel", ed_consult.getText().toString().trim());
				intent.putExtra("tasktype", mPublishTask.getTaskid());
				intent.putExtra("comefrom", "28");
				startActivity(intent);
			} else if (mPublishTask.getTasktype().equals("12")) {
				Intent intent = new Intent();
				intent.setClass(mContext, NanJingPatientInfo.class);
				intent.putExtra("appel", ed_consult.getText().toString().trim());
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				// ispay is added only when the incoming task reports ispay equal to 1.
				if (itemContact != null && itemContact.getIspay() == 1)
					intent.putExtra("ispay", true);
				intent.setClass(mContext, ExpertActivity.class);
				startActivityForResult(intent, EXPERT_RESULT);
			}

		}
	};
	/**
	 * 异步线程handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Any message other than TIME_OUT cancels a pending TIME_OUT, and every message hides
			// the loading indicator before its own case runs.
			if (msg.what != TIME_OUT) {
				mHandler.removeMessages(TIME_OUT);
			}
			dissWeiXinLoading();
			switch (msg.what) {
			case getquickInput_pass:
				inputs = (List<InputBean>) msg.obj;
				// A null or empty list leaves the flow layout as it was.
				if (inputs != null && inputs.size() > 0) {
					mFlowLayout.setAdapter(new TagAdapter<InputBean>(inputs) {
						@Override
						public View getView(FlowLayout parent, int position, InputBean inputBean) {
							TextView tv = (TextView) mInflater.inflate(R.layout.tv, mFlowLayout, false);
							tv.setText(inputBean.getTitle());
							return tv;
						}
					});
					mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
						@Override
						public boolean onTagClick(View view, int position, FlowLayout parent) {
							// Tapping a tag appends its content, with a comma when the box already
							// has text: "fever" plus a tag "cough" gives "fever,cough". The caret
							// then moves to the end, and the length cap in afterTextChanged still
							// applies.
							String appendString = inputs.get(position).getContent();
							String res = ed_consult.getText().toString();
							if (!TextUtils.isEmpty(res))
								appendString = "," + appendString;
							ed_consult.setText(res + appendString);
							ed_consult.setSelection(ed_consult.getText().length());
							return true;
						}
					});
				}
				break;
			case TIME_OUT:
				// Submit becomes clickable again so the user can retry.
				tv_right.setClickable(true);
				Toast.makeText(mContext, R.string.net_is_busy, Toast.LENGTH_SHORT).show();
				break;
			case push_ok:
				final String taskId = (String) msg.obj;
				// Waits 1200 ms, then opens MainActivity with action task_push_ok and the new task
				// id. FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity,
				// and this screen then finishes.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.setClass(mContext, MainActivity.class);
						intent.setAction("task_push_ok");
						intent.putExtra("taskid", taskId);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}, 1200);

				break;
			case push_fail:
				tv_right.setClickable(true);
				Toast.makeText(ConsultActivity.this, R.string.push_fail, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Request code for the microphone permission, matched in onRequestPermissionsResult.
	 */
	private int VOICE_OK = 998;

	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Log.d(TAG, "SpeechRecognizer init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				Log.d(TAG, "初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * Clears earlier fragments and resets recognizer parameters before each session, so preference
	 * changes apply to the next dictation.
	 */
	private void recordVoice() {
		mIatResults.clear();
		// 设置参数
		setParam();
		// 显示听写对话框
		iatDialog.setListener(mRecognizerDialogListener);
		iatDialog.show();
	}

	/**
	 * 看看是否有麦克风权限
	 */
	private void getVoicePress() {
		// Runtime permission checks apply only above Android 5.1; older devices go straight to
		// recording. When permission is missing, an explanatory dialog is shown first, and its
		// confirm callback requests RECORD_AUDIO.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {// 大于5.1的机子
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				OperateDialog.build(this, "温馨提示", "请求麦克风权限，便于使用语音录制功能", "确定", new OperateDialog.OnConfirmListener() {

					@Override
					public void onConfirm(boolean isSure) {
						ActivityCompat.requestPermissions(ConsultActivity.this, new String[] { Manifest.permission.RECORD_AUDIO }, VOICE_OK);
					}
				});
			} else
				recordVoice();
		} else
			recordVoice();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A grant calls getVoicePress again, which now passes the check and opens the dialog. A
		// denial or an empty result does nothing.
		if (requestCode == VOICE_OK && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			getVoicePress();
	}

	private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
		// Every result callback, partial or final, goes to printResult.
		public void onResult(RecognizerResult results, boolean isLast) {
			printResult(results);
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};

	private void printResult(RecognizerResult results) {
		// The readable text comes from JsonParser. The sn field is read separately and stays null
		// if the JSON cannot be parsed.
		String text = JsonParser.parseIatResult(results.getResultString());
		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		// Only this callback's fragment is appended to the current text, then the caret moves to
		// the end; setText also runs the 30000-character cap.
		String res = ed_consult.getText().append(text).toString();
		ed_consult.setText(res);
		ed_consult.setSelection(ed_consult.getText().length());
	}

	/**
	 * Clearing PARAMS first drops earlier settings, so the stored preferences replace the language
	 * and accent set in processLogic.
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);
		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

		String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
		// The language preference defaults to mandarin. The value en_us switches to English, and
		// any other value is used as the Chinese accent.
		if (lag.equals("en_us")) {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
		} else {
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mIat.setParameter(SpeechConstant.ACCENT, lag);
		}
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString("iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString("iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString("iat_punc_preference", "1"));

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");
	}

	private void showTip(final String str) {
		mToast.setText(str);
		mToast.show();
	}

	ProgressDialog dialogView = null;

	/**
	 * 显示
	 */
	protected void showWaiting(String msg) {
		// One ProgressDialog is created on first use and reused after that; later calls only
		// change its message.
		if (this.dialogView == null) {
			this.dialogView = new ProgressDialog(mContext);
			this.dialogView.setCanceledOnTouchOutside(false);
		}
		this.dialogView.setMessage(msg);
		this.dialogView.show();
	}

	/**
	 * 去除
	 */
	protected void DissWaiting() {
		// Does nothing when the dialog was never created or is already hidden.
		if ((this.dialogView != null) && (this.dialogView.isShowing()))
			this.dialogView.dismiss();
	}

	@Override
	protected void onDestroy() {
		// Clears the static task so it does not outlive this screen. The recognizer is cancelled
		// before it is destroyed, which stops any session still running.
		mPublishTask = null;
		if (mIat != null) {
			mIat.cancel();
			mIat.destroy();
		}
		super.onDestroy();
	}
}
