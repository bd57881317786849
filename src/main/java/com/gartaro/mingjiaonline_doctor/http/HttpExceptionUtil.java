/*
 * Turns a failed request's throwable into an error dialog. retrofitException reports the throwable
 * to Bugly and maps its type to a numeric dialog type. Unmatched types skip the dialog and go
 * straight to IReconnect.cancel. showNetErrirDialog keeps one dialog in a static field, and its
 * buttons dismiss it, clear the field and call back into the IReconnect it was given.
 */
package com.gartaro.mingjiaonline_doctor.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ParseException;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonParseException;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.ScreenUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;

public class HttpExceptionUtil {
	
	/**
	 * Button callback: confirm calls sure and then cancel, while the cancel button calls only
	 * cancel.
	 */
	public interface IReconnect {
		/**
		 * 重连
		 */
		abstract void sure();

		/**
		 * 取消重链
		 */
		abstract void cancel();
	}

	/**
	 * One dialog is shared across calls, so a second error while one is open reuses it instead of
	 * adding another; null means none is built.
	 */
	private static Dialog neterrorDialog = null;

	// 获得Acticity
	private static Activity getActivity(Context mContext) {
		// Walks base contexts until an Activity appears, so a wrapped context still maps to its
		// screen; returns null if none is found.
		while (!(mContext instanceof Activity) && mContext instanceof ContextWrapper) {
			mContext = ((ContextWrapper) mContext).getBaseContext();
		}
		if (mContext instanceof Activity)
			return (Activity) mContext;
		return null;
	}

	/**
	 * For example, a SocketTimeoutException becomes type 3 and a JSONException becomes type 4.
	 */
	public static void retrofitException(Throwable e, final Context mContext,
			final IReconnect reconnect) {
		CrashReport.postCatchedException(e);
		if (e instanceof JsonParseException || e instanceof JSONException
				|| e instanceof ParseException) {
			// 数据解析异常
			showNetErrirDialog(4, reconnect, mContext);
		} else if (e instanceof UnknownHostException) {
			// 没网
			showNetErrirDialog(1, reconnect, mContext);
		} else if (e instanceof SocketTimeoutException
				|| e instanceof ConnectTimeoutException) {
			// 加载超时
			showNetErrirDialog(3, reconnect, mContext);
		} else if (e instanceof HttpHostConnectException) {
			// 无法连接
			showNetErrirDialog(5, reconnect, mContext);
		} else {
			// 未知异常
			reconnect.cancel();
		}
	}

	public static void showNetErrirDialog(final int type,
										  final IReconnect reconnect, final Context mContext) {
		try {
			String tip = "";
			boolean showTwo = true;
			// Types 1 and 3 keep showTwo true and 2, 4 and 5 clear it. Any other number leaves an
			// empty tip with showTwo true.
			switch (type) {
				case 1:
					tip = "网络加载失败，请查看网络状态或切换WIFI网络";
					break;
				case 2:
					tip = "无法获取数据，请稍后再试";
					showTwo = false;
					break;
				case 3:
					tip = "网络加载超时，请查看网络状态或切换WIFI网络";
					break;
				case 4:
					tip = "数据返回异常，请稍后再试";
					showTwo = false;
					break;
				case 5:
					tip = "当前网络不稳定";
					showTwo = false;
					break;
			}
			// A dialog left by a screen that is going away is dropped, so this error builds its own.
			if (neterrorDialog != null && getActivity(neterrorDialog.getContext()) != null
					&& getActivity(neterrorDialog.getContext()).isFinishing()) {
				neterrorDialog = null;
			}
			// Only a fresh dialog is configured. An existing one is shown again as built, keeping
			// its first tip and the type captured by its listener.
			if (neterrorDialog == null) {
				View.OnClickListener l = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
							case R.id.tv_queding:
							case R.id.tv_queding2:
								neterrorDialog.dismiss();
								// Only no-network and timeout errors open the system Wi-Fi picker
								// before the retry.
								if (type == 1 || type == 3) {
									Intent it = new Intent();
									it.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
									mContext.startActivity(it);
								}
								// Both callbacks run on confirm, sure first, so implementations
								// see cancel after every retry.
								reconnect.sure();
								reconnect.cancel();
								break;
							case R.id.tv_cancel:

								neterrorDialog.dismiss();
								reconnect.cancel();
								break;
							default:
								break;
						}
						// Clearing the field lets the next error build a new dialog with its own
						// tip and type.
						if (neterrorDialog != null)
							neterrorDialog = null;
					}
				};
				neterrorDialog = new Dialog(mContext, R.style.dialog);
				neterrorDialog.setContentView(R.layout.net_error_dialog);
				neterrorDialog.setCanceledOnTouchOutside(false);
				neterrorDialog.setCancelable(false);

				WindowManager.LayoutParams p = neterrorDialog.getWindow()
						.getAttributes();
				// mContext must be an Activity for this cast. The width is 86.13% of the screen,
				// so 1080 pixels × 0.8613 = 930.2, truncated to 930.
				p.width = (int) (ScreenUtil.getInStance((Activity) mContext)
						.getWidth() * 0.8613);

				RelativeLayout rlOne = (RelativeLayout) neterrorDialog
						.findViewById(R.id.rlOne);
				RelativeLayout rlTwo = (RelativeLayout) neterrorDialog
						.findViewById(R.id.rlTwo);

				TextView tv = (TextView) neterrorDialog
						.findViewById(R.id.tv_zixun_tip_content);
				tv.setText(tip);

				TextView tvCancle = (TextView) neterrorDialog
						.findViewById(R.id.tv_cancel);
				TextView tvQueding = (TextView) neterrorDialog
						.findViewById(R.id.tv_queding);
				TextView tvQueding2 = (TextView) neterrorDialog
						.findViewById(R.id.tv_queding2);

				tvCancle.setOnClickListener(l);
				tvQueding.setOnClickListener(l);
				tvQueding2.setOnClickListener(l);

				// showTwo decides which of the two button rows stays visible; the other is set to
				// GONE.
				if (showTwo) {
					rlOne.setVisibility(View.VISIBLE);
					rlTwo.setVisibility(View.GONE);

				} else {
					rlOne.setVisibility(View.GONE);
					rlTwo.setVisibility(View.VISIBLE);
				}
			}
			// The dialog is shown only from an Activity context, only while neither its own screen
			// nor the caller's is finishing, and never while it is already showing.
			if (mContext != null && mContext instanceof Activity) {
				Activity activity = (Activity) mContext;
				Activity mActivity = getActivity(neterrorDialog.getContext());
				if (mActivity.isFinishing()) {
					neterrorDialog = null;
					return;
				}
				if (!(activity.isFinishing() || neterrorDialog == null
						|| neterrorDialog.isShowing())) {
					neterrorDialog.show();
				}
			}
		} catch (NullPointerException e) {
			// Only NullPointerException is caught here; any other exception reaches the caller.
			e.printStackTrace();
		}
	}

}
