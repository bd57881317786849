/*
 * Screen for adding a withdrawal account. The user picks an account type in a picker: bank card
 * (1, the default), Alipay (2) or WeChat (3). The user then enters the account number and the
 * holder's name, and the submit button checks these fields before running the request on a
 * thread-pool task. The handler, which is passed into addPayAccount, expects add_ok carrying a
 * BankCard or add_fail carrying a String. On success it stores the card locally and returns it to
 * the caller. The static helpers compute and check a Luhn check digit.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.BankCard;
import com.gartaro.mingjiaonline_doctor.db.bean.BankCardType;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.BankCardDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.util.ArrayList;

// 添加提现账户
public class AddBankCardActivity extends BaseActivity {

	/** Handler 消息类型 */
	public static final int add_ok = 7;
	public static final int add_fail = 8;
	/**
	 * Sent from the submit task's catch block when the request throws.
	 */
	public static final int TIME_OUT = 6;

	private Context mContext;
	private TextView accountType;
	private TextView holdCard;
	private OptionsPickerView pvOptions;
	private ArrayList<BankCardType> Provinces = new ArrayList<>();
	private TextView tv_titile;
	private TextView card_name_tv;
	private RelativeLayout mCardTypeChooseRealyout;
	private AccountInfo user;
	/**
	 * 0 means no type is chosen. processLogic presets it to 1, and the picker sets it to 1, 2 or
	 * 3.
	 */
	private int selectcardtype = 0;
	private EditText value_edit;
	private TextView cardNumberPrefix;
	private TextView tv_truename;
	private EditText truename_edit;
	private Toast mToast;
	private String cardNumber;
	private String accountName;
	private ViewTreeObserver.OnPreDrawListener onPreDrawListener;

	// 处理添加账户结果
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A real result clears any queued TIME_OUT, so a late timeout toast cannot follow a
			// success or failure.
			if (msg.what != TIME_OUT) {
				handler.removeMessages(TIME_OUT);
			}
			// The loading dialog shown by registerSubmit is closed for every message type,
			// including unknown ones.
			dissWeiXinLoading();
			switch (msg.what) {
			case TIME_OUT:
				showToast(getString(R.string.net_timeout_wait_moment_retry_again));
				break;

			case add_ok:
				final BankCard card = (BankCard) msg.obj;
				// The card is saved to the local database before the delayed finish hands it back
				// through the "item" extra.
				BankCardDbHelper.getInstance().addBankCard(mContext, card);
				showToast(getString(R.string.add_withdraw_account_success));
				// The 1200 ms delay keeps the success toast visible before finishing.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent();
						intent.putExtra("item", card);
						setResult(RESULT_OK, intent);
						finish();
					}
				}, 1200);
				break;

			case add_fail:
				String error = (String) msg.obj;
				Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void loadViewLayout() {
		mContext = this;
		setSystemUIVisibility();
		setContentView(R.layout.activity_addbank_card);

		// 让各行标签宽度对齐
		onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Example: if the type label is 80 px and the card-number label is 120 px, max is
				// 120, so only the type label is widened. The name label is set to max
				// unconditionally.
				int accountTypeW = accountType.getWidth();
				int payCardW = cardNumberPrefix.getWidth();
				int max = Math.max(accountTypeW, payCardW);
				if (accountTypeW != max) {
					ViewGroup.LayoutParams layoutParams = accountType.getLayoutParams();
					layoutParams.width = max;
					accountType.setLayoutParams(layoutParams);
				}
				if (payCardW != max) {
					ViewGroup.LayoutParams layoutParams = cardNumberPrefix.getLayoutParams();
					layoutParams.width = max;
					cardNumberPrefix.setLayoutParams(layoutParams);
				}
				ViewGroup.LayoutParams layoutParams = holdCard.getLayoutParams();
				layoutParams.width = max;
				holdCard.setLayoutParams(layoutParams);
				// Removing the listener makes the alignment run on the first pre-draw only.
				// Returning false cancels that frame so it is redrawn with the new widths.
				getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
				return false;
			}
		};
	}

	@Override
	protected void findViewById() {
		accountType = (TextView) findViewById(R.id.province_str);
		holdCard = (TextView) findViewById(R.id.truename_str);
		tv_titile = (TextView) findViewById(R.id.tv_title);
		card_name_tv = (TextView) findViewById(R.id.card_name_tv);
		value_edit = (EditText) findViewById(R.id.value_edit);
		tv_truename = (TextView) findViewById(R.id.tv_truename);
		truename_edit = (EditText) findViewById(R.id.truename_edit);
		mCardTypeChooseRealyout = (RelativeLayout) findViewById(R.id.rl_province);
		cardNumberPrefix = (TextView) findViewById(R.id.value_str);
		cardNumberPrefix.setText(getString(R.string.card_number));

		pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				// options1 indexes Provinces, which processLogic fills in picker order.
				BankCardType bankCardType = Provinces.get(options1);
				card_name_tv.setText(bankCardType.getName());
				selectcardtype = bankCardType.getType();
				// Bank cards get a numeric keyboard and the other types get text. The field is
				// then cleared, so input typed for the previous type is not kept.
				if (selectcardtype == 1) {
					value_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
				} else {
					value_edit.setInputType(InputType.TYPE_CLASS_TEXT);
				}
				value_edit.setText("");
			}
		}).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {

			@Override
			public void customLayout(View v) {
				final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
				TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
				tvTitle.setText(R.string.choose_account_type);
				tvFinish.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// returnData reports the current wheel position to the select listener
						// above before the picker is dismissed.
						pvOptions.returnData();
						pvOptions.dismiss();
					}
				});
			}
		}).setBgColor(0xffd3d5da).setOutSideCancelable(true).setContentTextSize(20).build();

		// The listener built in loadViewLayout is attached only here, after the label views it
		// measures have been assigned.
		getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
	}

	@Override
	protected void setListener() {
		tv_titile.setText(R.string.add_withdraw_account);
		findViewById(R.id.v_back).setOnClickListener(mOnClickListener);
		mCardTypeChooseRealyout.setOnClickListener(mOnClickListener);
		findViewById(R.id.btn_add_PayAccount).setOnClickListener(mOnClickListener);
	}

	/**
	 * Cancelling the previous toast makes rapid messages replace each other instead of queueing.
	 */
	private void showToast(String msg) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		mToast.show();
	}

	@Override
	protected void processLogic() {
		try {

			// The bank card is both the first picker entry and the preselected type.
			BankCardType bankCardType = new BankCardType(getString(R.string.bank_card), 1);
			Provinces.add(bankCardType);
			card_name_tv.setText(bankCardType.getName());
			selectcardtype = bankCardType.getType();

			Provinces.add(new BankCardType(getString(R.string.alipay), 2));
			Provinces.add(new BankCardType(getString(R.string.wechat), 3));

			String doctorName = MyApplication.getInstance().userName;
			user = AccountInfoDbHelper.getInstance().getAccountInfo(doctorName, mContext);
			// With no stored account or no real name, the label shows the "unset" text.
			if (user == null || TextUtils.isEmpty(user.getTruename())) {
				tv_truename.setText(R.string.unset);
			} else {
				tv_truename.setText(user.getTruename());
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	// ======================按钮监听函数============================
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.v_back:
				onBackPressed();
				break;

			case R.id.rl_province:
				// The keyboard is hidden so it does not cover the picker.
				CommonUtils.hideInputMethod(mContext, value_edit);
				pvOptions.setPicker(Provinces);
				pvOptions.show();
				break;

			case R.id.btn_add_PayAccount:
				// The trimmed number is kept in a field because the worker thread reads it later.
				cardNumber = value_edit.getText().toString().trim();
				if (selectcardtype == 0) {
					showToast(getString(R.string.please_choose_account_type));
					return;
				}
				if (TextUtils.isEmpty(cardNumber)) {
					showToast(getString(R.string.please_input_account_info));
					return;
				}
				// The holder name is only checked here. The worker reads and trims the field again
				// when it builds the request.
				if (TextUtils.isEmpty(truename_edit.getText().toString().trim())) {
					showToast(getString(R.string.please_input_card_owner_name));
					return;
				}
				registerSubmit();
				break;
			default:
				break;
			}
		}
	};

	// 提交添加账户
	protected void registerSubmit() {
		// The loading dialog stays up until the handler receives any message.
		showWeiXinLoading();
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				try {
					String truename = truename_edit.getText().toString().trim();
					// The handler is passed along so that results are delivered back to the main
					// thread's queue.
					NetTool.getInstance().addPayAccount(AddBankCardActivity.this, user.getDoctorid(),
							selectcardtype, cardNumber, truename, handler);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(TIME_OUT);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back closes an open picker first, and only leaves the screen when no picker is showing.
		if (pvOptions != null && pvOptions.isShowing()) {
			pvOptions.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 校验银行卡卡号
	 */
	public static boolean checkBankCard(String cardId) {
		// The last character is the check digit and the rest is the body. An empty cardId makes
		// substring throw. A one-character id gives an empty body, so the result is 'N' and the
		// method returns false.
		int bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
		if (bit == 'N') {
			return false;
		}
		return cardId.charAt(cardId.length() - 1) == bit;
	}

	/**
	 * 从不含校验位的银行卡卡号采用 Luhm 校验算法获得校验位
	 */
	public static char getBankCardCheckCode(String nonCheckCodeCardId) {
		// Null, blank or non-digit input yields the sentinel 'N' instead of a digit.
		if (nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0
				|| !nonCheckCodeCardId.matches("\\d+")) {
			// 如果传的不是数据返回N
			return 'N';
		}
		char[] chs = nonCheckCodeCardId.trim().toCharArray();
		int luhmSum = 0;
		// j counts positions from the rightmost digit of the body, and even positions are doubled.
		// Example: body 7992739871 sums to 67, so the check digit is '3'.
		for (int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
			int k = chs[i] - '0';
			if (j % 2 == 0) {
				k *= 2;
				// This adds the digits of the doubled value, e.g. 8×2 = 16 becomes 1 + 6 = 7.
				k = k / 10 + k % 10;
			}
			luhmSum += k;
		}
		// A sum that is already a multiple of 10 gives '0'. Otherwise the result is the distance
		// to the next multiple, e.g. 67 gives 10 − 7 = 3.
		return (luhmSum % 10 == 0) ? '0' : (char) ((10 - luhmSum % 10) + '0');
	}

}
