/*
 * Shows the signed-in doctor's QR code image and a hint text with part of it highlighted.
 * loadViewLayout sets mContext before findViewById uses it for the span color. processLogic finds
 * the account name, looks up its AccountInfo in the local database and loads the stored QR image
 * URL through Universal Image Loader. If no account is found, or its QR URL is empty, the image
 * view stays as laid out.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

public class QrcodeAcitivity extends BaseActivity {

	private View bt_back;
	private TextView show_textview;
	private DisplayImageOptions optionsHeadImg;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView iv_qrcode;
	/**
	 * Set in loadViewLayout and read by findViewById and processLogic, so loadViewLayout must run
	 * first.
	 */
	private Context mContext;
	private AccountInfo user;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.v_back:
				onBackPressed();

				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		mContext = this;
		this.setSystemUIVisibility();
		this.setContentView(R.layout.activity_my_qrcode);
	}

	@Override
	protected void findViewById() {
		bt_back = this.findViewById(R.id.v_back);
		show_textview = (TextView) this.findViewById(R.id.show_textview);

		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText(R.string.qr_code);

		ForegroundColorSpan blueSpanColor = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_orange));
		SpannableStringBuilder builder = new SpannableStringBuilder(
				show_textview.getText().toString());
		// The highlight is a fixed character range of the layout's text: [3,7) for display
		// language 1 and [11,20) otherwise. If that text changes, these offsets must change with
		// it, and a text shorter than the end offset makes setSpan throw.
		if (LocalManageUtil.getRealdisplayLanguageStr(this) == 1) {
			builder.setSpan(blueSpanColor, 3, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			builder.setSpan(blueSpanColor, 11, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		show_textview.setText(builder);
		
		iv_qrcode = (ImageView) this.findViewById(R.id.iv_qrcode);
		
	}

	@Override
	protected void setListener() {
		// 返回listener
		bt_back.setOnClickListener(mOnClickListener);
	}

	@Override
	protected void processLogic() {
		// 获取图片
		optionsHeadImg = new DisplayImageOptions.Builder()
		.showImageOnLoading(null)
		.cacheInMemory(true)
		.cacheOnDisk(false)
		.build();

		// Falls back to the stored "username" preference when the in-memory user name is empty.
		String doctorAccount = MyApplication.getInstance().userName;
		if (TextUtils.isEmpty(doctorAccount)) {
			doctorAccount = SharedPreferencesUtil.getShareString(
                            "username", mContext);
		}
		user = AccountInfoDbHelper.getInstance().getAccountInfo(doctorAccount,
                mContext);

		if (user != null) {
			// 加载二维码
			if (!TextUtils.isEmpty(user.getQrcodeimg())) {
				imageLoader.displayImage(user.getQrcodeimg(), iv_qrcode,
                        optionsHeadImg);
			}
		}
	}
}
