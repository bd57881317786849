/*
 * Drives the doctor login screen: it restores the last saved user name, keeps the login button
 * enabled only while both fields hold text, and shows a stored avatar for the typed account.
 * Pressing login first calls the HTTP login API. When the response code is 0, the returned account
 * data is copied into the application singleton and shared preferences, and its accid is then used
 * to sign in to the IM SDK through NimUIKit. Only after that second sign-in succeeds are the user
 * name and notification settings saved and MainActivity opened. The screen also reports a kick-out
 * when started for one, and it finishes itself on an EventBus map whose type is "102".
 */
package com.gartaro.mingjiaonline_doctor.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.netease.nim.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.config.preference.Preferences;
import com.gartaro.mingjiaonline_doctor.config.preference.UserPreferences;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.activity.MainActivity;
import com.gartaro.mingjiaonline_doctor.main.util.BusinessUtil;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.main.util.RxSchedulersHelper;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.tencent.bugly.crashreport.CrashReport;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

/**
 * 登录/注册界面
 */
public class LoginActivity extends AppCompatActivity implements View.OnKeyListener {

	private static final String TAG = LoginActivity.class.getSimpleName();

	/**
	 * Intent extra key; when true, onParseIntent shows the kick-out dialog.
	 */
	private static final String KICK_OUT = "KICK_OUT";
	private Context mContext;


	public static void start(Context context) {
		start(context, false);
	}
	public static void start(Context context, boolean kickOut) {
		Intent intent = new Intent(context, LoginActivity.class);
		// CLEAR_TOP with SINGLE_TOP removes activities above an existing LoginActivity and hands
		// the intent to that instance instead of stacking a second login screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		intent.putExtra(KICK_OUT, kickOut);
		context.startActivity(intent);
	}

	/**
	 * Delivered on the main thread because it calls finish(); only a non-empty map whose "type"
	 * entry equals "102" closes the screen.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(Map<String, String> map){
		if(map!=null && map.size()>0){
			if(map.get("type").equals("102")){
				finish();
			}
		}
	}

	// 导航控件
	private TextView registBtn; // 注册按钮


	private TextView mLoginBtn; // 登录按钮


	private ClearableEditTextWithIcon loginAccountEdit; // 帐号编辑框


	private ClearableEditTextWithIcon loginPasswordEdit; // 密码编辑框

	// 状态
	private AbortableFuture<LoginInfo> loginRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView so the system UI flags are in place before the layout is
		// shown.
		setWhiteSystemUIVisibility();
		// Finishes any leftover MainActivity before this screen builds its views.
		ifMainActivityExistClose();
		setContentView(R.layout.login_activity);
		mContext=this;
		// Paired with the unregister in onDestroy; without it the Event handler never receives the
		// "102" close request.
		EventBus.getDefault().register(this);
		onParseIntent();
		// Must run before setupRegisterPanel, which attaches the click listener to mLoginBtn, a
		// field that is assigned here.
		setupLoginPanel();
		setupRegisterPanel();
	}


	private void onParseIntent() {
		boolean kickOut = getIntent().getBooleanExtra(KICK_OUT, false);
		if (kickOut) {
			// The client-type codes map to labels as commented below; any other value, including
			// phone clients, falls to the mobile label.
			int type = NIMClient.getService(AuthService.class).getKickedClientType();

			String client;
			switch (type) {
			case 16: // Web
				client = getString(R.string.web_client);
				break;
			case 4: // Windows
				client = getString(R.string.pc_client);
				break;
			case 64: // Mac
				client=getString(R.string.pc_client);
				break;
			case 32: // 服务端
				client=getString(R.string.server_client);
				break;
			default:
				client = getString(R.string.mobile_client);
				break;
			}
			EasyAlertDialogHelper.showOneButtonDiolag(this, getString(R.string.kickout_notify),
					String.format(getString(R.string.kickout_content), client), getString(R.string.queding_ok), true, null);
		}
	}

	private void setupLoginPanel() {
		mLoginBtn = (TextView) findViewById(R.id.login_login_btn);
		loginAccountEdit=(ClearableEditTextWithIcon) findViewById(R.id.edit_login_account);
		loginPasswordEdit=(ClearableEditTextWithIcon) findViewById(R.id.edit_login_password);
		userpic = (CircleImageView)findViewById(R.id.iv_login_logo);
		// Both fields cap input at 32 characters; longer pasted text is cut to 32.
		loginAccountEdit.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(32)
		});
		loginPasswordEdit.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(32)
		});

		// Listeners are attached before the saved name is filled in, so setText below immediately
		// runs accountTextwatcher, updating the button state and loading that account's avatar.
		loginAccountEdit.addTextChangedListener(accountTextwatcher);
		loginPasswordEdit.addTextChangedListener(textWatcher);
		loginPasswordEdit.setOnKeyListener(this);

		String account = Preferences.getUserName();
		loginAccountEdit.setText(account);
	}

	private void setupRegisterPanel() {
		registBtn = (TextView) findViewById(R.id.register_login_tip);
		findPasswordBtn = (TextView) findViewById(R.id.find_password_btn);

		mLoginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});

		registBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Registration and password recovery both open GetValidateCodeActivity, told apart
				// only by the "come_from" extra.
				Intent intent=new Intent();
				intent.putExtra("come_from", "RegisterActivity");
				intent.setClass(mContext,GetValidateCodeActivity.class);
				startActivity(intent);
			}
		});

		findPasswordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("come_from", "FindPasswordActivity");
				intent.setClass(mContext,GetValidateCodeActivity.class);
				startActivity(intent);
			}
		});



	}


	/**
	 * 右边登录
	 * @param context
	 * @param menuItem
	 * @param enable
	 */
	private void updateRightTopBtn(Context context , TextView menuItem, boolean enable) {
		// The context parameter is not read. A disabled button is drawn at 70% opacity with the
		// submit background, an enabled one at full opacity with the normal background.
		menuItem.setEnabled(enable);
		if (!enable) {
			menuItem.setAlpha(0.7f);
			menuItem.setBackgroundResource(R.drawable.btn_style_login_submit_new);
		} else {
			menuItem.setAlpha(1f);
			menuItem.setBackgroundResource(R.drawable.button_background);
		}
	}


	private APIService service;

	private void login() {
		try {
			// The dialog cannot be dismissed by touching outside it, only by cancelling, and
			// cancelling aborts only the IM sign-in held in loginRequest, not the HTTP call.
			DialogMaker.showProgressDialog(this, null, getString(R.string.logining), true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (loginRequest != null) {
						loginRequest.abort();
						onLoginDone(1);
					}
				}
			}).setCanceledOnTouchOutside(false);
			// The account is lowercased before it is sent and later saved, so "Doc01" goes out as
			// "doc01"; the password is sent as typed.
			final String account = loginAccountEdit.getEditableText().toString().toLowerCase();
			final String token = loginPasswordEdit.getEditableText().toString();
			service = RetrofitManager.getInstance().getService();
			service.login(account,token)
					.compose(RxSchedulersHelper.applySchedulers())
					.subscribe(new Subscriber<ResponseBase<AccountInfo>>() {
						@Override
						public void onCompleted() {
							// Also dismisses the dialog; onLoginDone may run several times, since
							// dismissing and clearing an already null request are repeated
							// harmlessly.
							onLoginDone(2);

						}

						@Override
						public void onError(Throwable throwable) {
							onLoginDone(3);
							// Unknown-host errors skip the stack trace; every error is still
							// handed to HttpExceptionUtil, whose reconnect callbacks do nothing
							// here.
							if (!(throwable instanceof UnknownHostException)) {
								throwable.printStackTrace();
							}
							HttpExceptionUtil.retrofitException(throwable, LoginActivity.this, new HttpExceptionUtil.IReconnect() {
								@Override
								public void cancel() {

								}

								@Override
								public void sure() {

								}
							});

						}

						@Override
						public void onNext(ResponseBase<AccountInfo> accountInfoResponseBase) {
							// The dialog is closed as soon as the HTTP response arrives, before
							// the IM sign-in below starts.
							onLoginDone(4);
							// Any non-zero code is a server-side rejection: its message is shown
							// and also reported to the crash reporter as a caught exception.
							if (accountInfoResponseBase.getCode() != 0) {
								ToastUtils.showText(MyApplication.getInstance(),accountInfoResponseBase.getMsg());
								CrashReport.postCatchedException(new RuntimeException(accountInfoResponseBase.getMsg()));
							} else {
								final AccountInfo accountInfo = accountInfoResponseBase.getData();

								try {
									if (accountInfo != null) {
										// Values kept in the application singleton serve the
										// running process, while the shared-preference copies
										// below outlast a restart.
										SharedPreferencesUtil.setShareString("idNumber",accountInfo.getIdNumber(),LoginActivity.this);
										MyApplication.getInstance().doctorUrl = accountInfo.getDoctorQrUrl();
										MyApplication.getInstance().comerMark = accountInfo.getComerMark();
										MyApplication.getInstance().patientType = accountInfo.getPatientType();
										AccountInfoDbHelper.getInstance().insertAccountInfo(accountInfo,mContext);
										SharedPreferencesUtil.setShareString("idNumber",accountInfo.getIdNumber(),mContext);
										MyApplication.getInstance().accountID = accountInfo.getDoctorid();
										MyApplication.getInstance().doctorToken = accountInfo.getDoctorToken();
										MyApplication.getInstance().accid = accountInfo.getAccid();
										MyApplication.getInstance().hospitalMode=accountInfo.getHospitalMode();
										MyApplication.getInstance().userName = accountInfo.getUsername();
										MyApplication.getInstance().hospitalUserName = accountInfo.getHospital().getName();
										MyApplication.getInstance().trueName = accountInfo.getTruename();
										MyApplication.getInstance().pdfView = accountInfo.getPdfView();
										MyApplication.getInstance().mobile = accountInfo.getMobile();

										SharedPreferencesUtil.setShareString("doctorToken",accountInfo.getDoctorToken(),LoginActivity.this.mContext);
										SharedPreferencesUtil.setShareString("doctorid", accountInfo.getDoctorid(), LoginActivity.this.mContext);
										SharedPreferencesUtil.setShareString("username", accountInfo.getUsername(), LoginActivity.this.mContext);
										SharedPreferencesUtil.setShareString("password", token, LoginActivity.this.mContext);
										SharedPreferencesUtil.setShareString("idcard", accountInfo.getIdcard(), LoginActivity.this.mContext);
										SharedPreferencesUtil.setShareString("certificate", accountInfo.getCertificate(), LoginActivity.this.mContext);
										SharedPreferencesUtil.setShareString("zigezhengurl", accountInfo.getQualification(), LoginActivity.this.mContext);
										SharedPreferencesUtil.setShareString("zhiyeurl", accountInfo.getPracticeCertificate(), LoginActivity.this.mContext);
										SharedPreferencesUtil.setShareString("pdfView", accountInfo.getPdfView(), LoginActivity.this.mContext);
										// Stored as a string of epoch milliseconds.
										SharedPreferencesUtil.setShareString("logintime", "" + System.currentTimeMillis(), LoginActivity.this.mContext);
										SharedPreferencesUtil.setShareString("socketHost", accountInfo.getSocketIp(), LoginActivity.this.mContext);
										SharedPreferencesUtil.setShareInt("socketPort", accountInfo.getSocketPort(), LoginActivity.this.mContext);
										// The picture directory is created, and the head image
										// downloaded, only when external storage is mounted; the
										// download runs as a ThreadPoolManager task, not inline in
										// this callback.
										if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
											String picpath = BusinessUtil.getPicpath(null);
											File dirfile = new File(picpath);
											if (!dirfile.exists()) {
												dirfile.mkdirs();
											}
											if (!TextUtils.isEmpty(accountInfo.getHeadimg())) {
												ThreadPoolManager.getInstance().addTask(new Runnable() {
													@Override
													public void run() {
														CommonUtils.downloadPicAndSave(accountInfo.getHeadimg(), LoginActivity.this.mContext);
													}
												});
											}

										}

										Map<String, String> param = new HashMap<>();
										param.put("username", accountInfo.getUsername());
										param.put("doctorid", MyApplication.getInstance().accountID);

									}

									// The IM SDK sign-in uses the server-issued accid as both
									// account and token.
									loginRequest = NimUIKit.doLogin(new LoginInfo(accountInfo.getAccid(), accountInfo.getAccid()), new RequestCallback<LoginInfo>() {

										@Override
										public void onSuccess(LoginInfo param) {
											// The typed (lowercased) account is saved only after
											// both logins succeed, so a failed attempt leaves the
											// previously restored name in place.
											Preferences.saveUserName(account);
											onLoginDone(5);
											DemoCache.setAccount(accountInfo.getAccid());
											saveLoginInfo(accountInfo.getAccid(), accountInfo.getAccid());
											// 初始化消息提醒配置
											initNotificationConfig();

											Intent intent=new Intent();
											// MainActivity receives this class as "backToClass"
											// through the intent extra.
											intent.putExtra("backToClass", LoginActivity.class);
											// 进入主界面
											MainActivity.start(LoginActivity.this,intent);
											finish();
										}

										@Override
										public void onFailed(int code) {
											onLoginDone(6);
											// Codes 302 and 404 get the account-or-password
											// message; any other code is appended to the generic
											// failure text, e.g. 500 yields login_fail followed by
											// "500".
											if (code == 302 || code == 404) {
												Toast.makeText(LoginActivity.this, R.string.account_or_password_error, Toast.LENGTH_SHORT).show();
											} else {
												Toast.makeText(LoginActivity.this, getString(R.string.login_fail) + code, Toast.LENGTH_SHORT).show();
											}
										}

										@Override
										public void onException(Throwable exception) {
											Toast.makeText(LoginActivity.this, R.string.login_exception, Toast.LENGTH_LONG).show();
											onLoginDone(7);
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
									ToastUtils.showText(LoginActivity.this,"出现异常，请重试!");
								}
							}
						}
					});



		} catch (NullPointerException e) {
			ToastUtils.showText(LoginActivity.this,"出现异常，请重试!");
		}
	}

	private void initNotificationConfig() {
		// 初始化消息提醒
		NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

		// 加载状态栏配置
		StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
		// With no saved status-bar config, the default from DemoCache is used and written back, so
		// later sign-ins find a saved one.
		if (statusBarNotificationConfig == null) {
			statusBarNotificationConfig = DemoCache.getNotificationConfig();
			UserPreferences.setStatusConfig(statusBarNotificationConfig);
		}
		// 更新配置
		NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
	}

	/**
	 * The code argument is not read: every caller, whether finishing, failing or cancelling, just
	 * clears loginRequest and dismisses the progress dialog.
	 */
	private void onLoginDone(int code) {
		loginRequest = null;
		DialogMaker.dismissProgressDialog();
	}

	private void saveLoginInfo(final String account, final String token) {
		// Called with accid for both values, so the saved token equals the saved account.
		Preferences.saveUserAccount(account);
		Preferences.saveUserToken(token);
	}

	@Override
	public void onBackPressed() {
		// Set before the default back handling finishes this activity.
		AppstartActivity.firstEnter = true;
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// 防止未销毁的MainActivity对象被调用。
	private void ifMainActivityExistClose(){
		MyApplication.getInstance().finishMainActivity();
	}
	protected void setWhiteSystemUIVisibility() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// From Lollipop on, the layout extends under the status bar while keeping stable
			// insets; this replaces any flags set earlier.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
					.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decorView = getWindow().getDecorView();
			if (decorView != null) {
				// From Marshmallow on, the light-status-bar bit is masked off and the other flags
				// are kept, so status bar icons stay light.
				decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (~View
						.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
			}
		}
	}
	@Override
	protected void attachBaseContext(Context newBase) {
		// The locale-adjusted context from LocalManageUtil is wrapped by ViewPump, so views
		// inflated by this activity go through ViewPump's interceptors.
		super.attachBaseContext(ViewPumpContextWrapper.wrap(LocalManageUtil.setLocal(newBase)));
	}

	private CircleImageView userpic;

	private TextView findPasswordBtn;

	/**
	 * 帐号变化时更新登录按钮并检查头像
	 */

	private TextWatcher accountTextwatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The button is enabled only when both fields are non-empty; e.g. account "abc" with
			// an empty password keeps it disabled.
			if (LoginActivity.this.loginAccountEdit.getText().length() > 0 && LoginActivity.this.loginPasswordEdit.getText().length() > 0) {
				LoginActivity.this.updateRightTopBtn(LoginActivity.this,LoginActivity.this.mLoginBtn, true);
			} else {
				LoginActivity.this.updateRightTopBtn(LoginActivity.this,LoginActivity.this.mLoginBtn, false);
			}
			// The trimmed account text selects the avatar file, e.g. " 138 " looks up
			// "myphoto_138".
			String phone = s.toString().trim();
			checkUserIcon(phone);
		}
	};
	/**
	 * 验证用户头像是否存在
	 * @param phone
	 */
	private void checkUserIcon(String phone) {
		//判断是否存在此头像
		String picpath = BusinessUtil.getPicpath("myphoto_"+phone);
		// Memory and disk caching are disabled so a file rewritten under the same path is
		// reloaded. A missing file shows the default avatar, which also serves as the placeholder.
		Glide.with(this)
				.load(picpath)
				.skipMemoryCache(true)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.placeholder(R.drawable.default_avatar)
				.error(R.drawable.default_avatar)
				.dontAnimate()
				.into(userpic);
	}
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Same rule as the account watcher, so editing either field re-evaluates the button.
			// The avatar is not reloaded for password changes.
			if (LoginActivity.this.loginAccountEdit.getText().length() > 0 && LoginActivity.this.loginPasswordEdit.getText().length() > 0) {
				updateRightTopBtn(LoginActivity.this , LoginActivity.this.mLoginBtn, true);
			} else {
				updateRightTopBtn(LoginActivity.this ,LoginActivity.this.mLoginBtn, false);
			}
		}
	};

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves every key event unconsumed, so the password field handles keys
		// normally.
		return false;
	}
}
