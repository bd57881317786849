/*
 * Shows a transfer confirmation screen from the "targetAccout" and "Amount" extras of the
 * launching Intent. The screen shows the amount and a line saying the money is waiting for the
 * target to collect it. That line uses the target's cached display name. The back view and the
 * status button both close the screen through onBackPressed. processLogic reads views and extras
 * stored by findViewById, so findViewById must run before it.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;

/**
 * 转账成功
 */
public class SuccessPayActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 目标帐号
	 */
	private String targetAccout;
	/**
	 * 金额
	 */
	private String Amount;
	private Intent intent;
	private Button status_btn;
	private TextView name_tv;//姓名
	private TextView transfer_account_tv_second;//金额
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_successpay);
	}

	@Override
	protected void findViewById() {
		// The Intent is kept in a field, but only this method reads the two extras from it.
		intent = getIntent();
		((TextView) findViewById(R.id.tv_title)).setText(R.string.transfer);
		transfer_account_tv_second = findViewById(R.id.transfer_account_tv_second);
		targetAccout = intent.getStringExtra("targetAccout");
		Amount = intent.getStringExtra("Amount");
		status_btn = (Button) findViewById(R.id.status_btn);
		name_tv = (TextView) findViewById(R.id.name_tv);
		
	}

	@Override
	protected void setListener() {
		
		
		findViewById(R.id.v_back).setOnClickListener(this);
		status_btn.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
		// The display name is taken from the local user cache, with no network lookup, so an
		// uncached account falls back to its raw id below.
		NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(targetAccout);
		// The line reads as the wait text, two spaces, the target's display name (its account when not
		// yet cached), two spaces, then the collect_money text.
		name_tv.setText(getResources().getString(R.string.wait)+"  "+(userInfo != null ? userInfo.getName() : targetAccout)+"  "+getResources().getString(R.string.collect_money));
		// The amount string is shown exactly as the caller passed it, with no formatting or
		// currency added.
		transfer_account_tv_second.setText(Amount);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The two cases fall through on purpose, so the status button and the back view both act
		// like the system back key.
		case R.id.status_btn:
		case R.id.v_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
