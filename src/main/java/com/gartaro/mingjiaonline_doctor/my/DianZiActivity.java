/*
 * Screen for editing an electronic licence number: it receives the current value as the
 * "stringdata" extra, lets the user edit it, and submits it to the server. The BaseActivity hooks
 * build the layout, wire the title bar and editor, and obtain the API service. Saving can start
 * from the title bar's save button or the keyboard's Go action, and both reject empty input. A
 * server code of 0 returns the new text to the caller as the "resultdata" extra with RESULT_OK and
 * closes the screen.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.ResponseBase;
import com.gartaro.mingjiaonline_doctor.main.util.ToastUtils;
import com.gartaro.mingjiaonline_doctor.mypatient.view.TitleView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DianZiActivity extends BaseActivity {

	private TitleView mTitleView;
	private Intent mIntent;

	private EditText mEditText;
	private String mStringdata;
	private String mString;
	private String mAccountID;

	private APIService mService;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_dianzi);

	}

	@Override
	protected void findViewById() {
		mTitleView = (TitleView) findViewById(R.id.title_view);
		mEditText = (EditText) findViewById(R.id.et_dianzi);

	}

	@Override
	protected void setListener() {
		// initIntent must run before initEt, because initEt reads mStringdata.
		initIntent();
		initTitleView();
		initEt();
	}

	private void initIntent() {
		mIntent = getIntent();
		mStringdata = mIntent.getStringExtra("stringdata");
	}

	private void initEt() {
		mEditText.setText(mStringdata);
		if(!TextUtils.isEmpty(mStringdata)){
			// Puts the cursor after the pre-filled text; this is skipped when the text is empty or
			// null.
			mEditText.setSelection(mStringdata.length());
		}
		
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				
				// Only the Go action is consumed (returns true); any other action returns false
				// and keeps its default handling.
				if (actionId==EditorInfo.IME_ACTION_GO) {
					flag = true;
					if (TextUtils.isEmpty(mEditText.getText().toString())) {
						ToastUtils.showText(DianZiActivity.this, "请输入电子执照");
					}else {
						saveData();
					}
				}
				return flag;
			}
		});
	}

	
	private void saveData() {
		
		showWeiXinLoading();
		mAccountID = MyApplication.getInstance().accountID;
		mString = mEditText.getText().toString();
		// The request runs on an IO thread and its callbacks run on the main thread, so the views
		// and the toast can be touched safely there.
		mService.xiugaidianzi(mAccountID, mString, "", "")
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(new Subscriber<ResponseBase>() {
					
					@Override
					public void onNext(ResponseBase data) {
						dissWeiXinLoading();
						// Any code other than 0 is treated as a failure and the server's message
						// is shown instead.
						if (data.getCode()==0) {
							ToastUtils.showText(MyApplication.getInstance(), "修改成功");
							saveSuccess();
						}else{
							ToastUtils.showText(MyApplication.getInstance(), data.getMsg());
						}
					}
					
					@Override
					public void onError(Throwable e) {
						// A network or parse error only hides the loading indicator, so the screen
						// stays open with the text unchanged.
						dissWeiXinLoading();
						e.printStackTrace();
						
					}
					
					@Override
					public void onCompleted() {
						dissWeiXinLoading();
					}
				});
	}
	
	private void saveSuccess() {
		// Reuses the launching intent, so the original extras go back to the caller along with
		// "resultdata".
		mIntent.putExtra("resultdata", mEditText.getText().toString());
		setResult(RESULT_OK, mIntent);
		finish();
	}
	
	private void initTitleView() {
		mTitleView.setTvTitleName("修改电子执照号码");
		// The colour is opaque ARGB.
		mTitleView.setTvGongNeng("保存", 0xff00cecc, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(mEditText.getText().toString())) {
					ToastUtils.showText(DianZiActivity.this, "请输入电子执照");
				}else {
					saveData();
				}
				
			}
		}, true);
	}
	
	@Override
	protected void processLogic() {
		// saveData calls mService directly, so the service must be assigned here before any save
		// can run.
		initJar();
		initData();

	}

	private void initJar() {
		mService = RetrofitManager.getInstance().getService();

	}
	
	private void initData() {
	}

}
