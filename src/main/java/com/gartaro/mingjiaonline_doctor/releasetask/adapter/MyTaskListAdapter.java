/*
 * Binds a list of Task records to rows of a task list and turns taps on those rows into
 * navigation, payment dialogs or callbacks. For each row, getView picks labels, backgrounds,
 * visibility and click handlers from the task type, status, back status and pay flags, and from
 * whether the signed-in account created the task. A myClickListener is created for each tappable
 * view at every bind and is routed by view id. A tap on the status button goes to the host
 * fragment. A tap on the secondary button goes to the fragment or to the item-select listener. A
 * tap on the QR area opens one of two payment dialogs. Shared state is the task whose status
 * button was tapped last (operationBean) and the most recently opened dialog (mydialog).
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.Task;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.BaseFragment;
import com.gartaro.mingjiaonline_doctor.releasetask.TaskListActivity;

import java.util.ArrayList;
import java.util.List;

public class MyTaskListAdapter extends BaseAdapter {
	/**
	 * The adapter holds this list by reference, not as a copy, and getCount/getItem read it
	 * directly. Edits made through this field or the setters show on screen only after
	 * notifyDataSetChanged.
	 */
	public List<Task> lists = new ArrayList<Task>();
	private Context context;
	private LayoutInflater inflater;
	private OnItemSelectListener mListener;
	private BaseFragment taskFragment;
	/**
	 * Set in onClick just before the status button hands off to the fragment, so the host can
	 * later read back which task was acted on through getOperationBean.
	 */
	private Task operationBean;
	/**
	 * Only the most recently created dialog; each showDialog/showAppointmentDialog call replaces
	 * it, and the close buttons and dissmessMydialog act on this one.
	 */
	private Dialog mydialog;
	private Window window;
	/**
	 * Built once when the class loads; the language query parameter is appended at click time in
	 * showDialog.
	 */
	private static final String pay_agreement_url = NetConstant.base_file_root_url + "/public/licence/payLicence.html";
	/**
	 * Refreshed on every showDialog call; the value 1 selects the first span lengths and the "zh"
	 * query parameter, any other value selects the second lengths and "en".
	 */
	private int setLanguageLocaleStr;


	/**
	 * Invoked from the secondary status button with the row position and the back status and
	 * status captured at bind time, except for finished video-type tasks, which open the recording
	 * instead.
	 */
	public interface OnItemSelectListener {
		void onItemSelect(int position, int backstatus, int taskStatus);
	}

	public List<Task> getLists() {
		return lists;
	}

	/**
	 * Empties the list in place, so a list the caller passed in is emptied too, then redraws.
	 */
	public void clearDatas() {
		lists.clear();
		this.notifyDataSetChanged();
	}

	public void setOnItemSelectListener(OnItemSelectListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Swaps the reference without calling notifyDataSetChanged; the caller has to refresh the
	 * view.
	 */
	public void setContactList(List<Task> list) {
		this.lists = list;
	}

	/**
	 * Appends to the current list without redrawing. Per the Collection contract, a null argument
	 * throws NullPointerException.
	 */
	public void addListDatas(List<Task> list) {
		lists.addAll(list);
	}

	public Task getOperationBean() {
		return operationBean;
	}

	/**
	 * The given list becomes the backing list directly; a null list would fail at the first
	 * getCount.
	 */
	public MyTaskListAdapter(List<Task> list, BaseFragment fragment, Context context) {
		super();
		this.context = context;
		this.lists = list;
		this.taskFragment = fragment;
		inflater = LayoutInflater.from(context);
		init();
	}

	private void init() {
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable when items are inserted or removed.
		return position;
	}

	/**
	 * Caches the row's views in the convertView tag. exportIcon keeps the expert icon from the
	 * layout so it can be put back after a recycled row showed the group icon.
	 */
	static class ViewHolder {
		TextView tvStatus;
		TextView tvYuYueTime;
		LinearLayout rlYuYue;
		TextView tv_status;
		TextView tv_task_status;
		TextView tv_order_number, tv_patient_info, tv_caseinfo;
		TextView tv_hospital_name, tv_darpartname_creator,
				tv_creat_doctorname, tv_creattime,tv_check;
		RelativeLayout rela_export,rl_qrcode;
		RelativeLayout rl_appoint;
		TextView tv_exprot_name;
		TextView tv_appoint_ime, tv_casestr;
		TextView iv_1a,tv_qrcode;
		ImageView iv_export,iv_qrcode;
		Drawable exportIcon;
	}

	/**
	 * Every section sets visibility and content in both directions because convertView may come
	 * back from any other row. The bind order matters: tv_check reads tv_status visibility, so it
	 * must come after the secondary button is decided.
	 */
	@SuppressLint("WrongConstant")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final Task itemContact = this.lists.get(position);
		int status = itemContact.getStatus();
		int backstatus = itemContact.getBackstatus();
		// Inflated with a null parent, so layout params on the item root are not applied from a
		// parent.
		if (convertView == null) {
			// 加载布局文件
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_task_list, null);
			// 新建holder对象，加载数据，以便复用convertView
			holder = new ViewHolder();
			// 查找控件
			holder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			holder.tvYuYueTime = (TextView) convertView.findViewById(R.id.tvYuYueTime);
			holder.iv_qrcode = (ImageView) convertView.findViewById(R.id.iv_qrcode);
			holder.rlYuYue = (LinearLayout) convertView.findViewById(R.id.rlYuYue);
			holder.iv_export = (ImageView) convertView
					.findViewById(R.id.iv_export);
			holder.tv_order_number = (TextView) convertView
					.findViewById(R.id.tv_order_number);
			holder.tv_patient_info = (TextView) convertView
					.findViewById(R.id.tv_patient_info);
			holder.tv_caseinfo = (TextView) convertView
					.findViewById(R.id.tv_caseinfo);
			holder.tv_darpartname_creator = (TextView) convertView
					.findViewById(R.id.tv_darpartname_creator);
			holder.tv_creat_doctorname = (TextView) convertView
					.findViewById(R.id.tv_creat_doctorname);
			holder.tv_hospital_name = (TextView) convertView
					.findViewById(R.id.tv_hospital_name);
			holder.tv_creattime = (TextView) convertView
					.findViewById(R.id.tv_creattime);
			holder.rela_export = (RelativeLayout) convertView
					.findViewById(R.id.rela_export);
			holder.rl_appoint = (RelativeLayout) convertView
					.findViewById(R.id.rl_appoint);
			holder.rl_qrcode = (RelativeLayout) convertView
					.findViewById(R.id.rl_qrcode);
			holder.tv_exprot_name = (TextView) convertView
					.findViewById(R.id.tv_exprot_name);
			holder.tv_appoint_ime = (TextView) convertView
					.findViewById(R.id.tv_appoint_ime);
			holder.tv_casestr = (TextView) convertView
					.findViewById(R.id.tv_casestr);
			holder.tv_task_status = (TextView) convertView
					.findViewById(R.id.tv_task_status);
			holder.tv_status = (TextView) convertView
					.findViewById(R.id.tv_status);
			holder.tv_qrcode = (TextView) convertView
					.findViewById(R.id.tv_qrcode);
			holder.iv_1a = (TextView) convertView.findViewById(R.id.iv_1a);
			// Captured once at inflation, before any branch can replace the image.
			holder.exportIcon = holder.iv_export.getDrawable();
			convertView.setTag(holder);
		} else {
			// 复用convertView,取出存储在其中的holder对象
			holder = (ViewHolder) convertView.getTag();
		}
		int tasktype = itemContact.getTasktype();
		// Type 14 fills the creator department and doctor fields with outpatient and leading
		// expert instead of creator data.
		if (tasktype == 14) {
			holder.iv_1a.setText(R.string.my_task_dep_str_14);
			holder.tv_darpartname_creator.setText(itemContact.getOutpatient());
			holder.tv_creat_doctorname.setText(itemContact.getLeadingExpertName());
		} else {
			holder.iv_1a.setText(R.string.my_task_dep_str);
			holder.tv_darpartname_creator.setText(itemContact
					.getCreatDepartmentName());
			holder.tv_creat_doctorname.setText(itemContact.getCreatDoctorname());
		}
		holder.tv_order_number.setText(itemContact.getOrderid());
		// Type 12 shows the plain name; every other type shows the combined patient info.
		if (tasktype == 12) {
			holder.tv_patient_info.setText(itemContact.getName());
		}else {
			holder.tv_patient_info.setText(itemContact.getPatient_info());
		}

		holder.tv_hospital_name.setText(itemContact.getHospitalname());
		holder.tv_creattime.setText(itemContact.getAddtime());
		// Resets the case-number label, value and width first, because a recycled row may have
		// been hidden by type 7 or capped at 150dp by type 12.
		holder.tv_casestr.setVisibility(View.VISIBLE);
		holder.tv_caseinfo.setVisibility(View.VISIBLE);
		holder.tv_caseinfo.setMaxWidth(Integer.MAX_VALUE);
		if (itemContact.getTasktype() == 6) {
			holder.tv_casestr.setText(R.string.Imagenumber);
			holder.tv_caseinfo.setText(itemContact.getChecknos());
		} else if (itemContact.getTasktype() == 7) {
			holder.tv_casestr.setVisibility(View.GONE);
			holder.tv_caseinfo.setVisibility(View.GONE);
		} else if (itemContact.getTasktype() == 9) {
			holder.tv_casestr.setText(R.string.ECG_number);
			holder.tv_caseinfo.setText(itemContact.getChecknos());
		} else if (itemContact.getTasktype() == 12) {
			holder.tv_casestr.setText(R.string.mytask_card_number);
			holder.tv_caseinfo.setText(itemContact.getCardNumber());
			holder.tv_caseinfo.setMaxWidth(ScreenUtil.dip2px(150));
		}else {
			holder.tv_casestr.setText(R.string.case_str);
			holder.tv_caseinfo.setText(itemContact.getPatientCaseid());
		}
		// The appointment strip is hidden for an empty date or the literal "0", and shown with
		// date and gathering progress otherwise.
		if (TextUtils.isEmpty(itemContact.getAppointmentDate())||TextUtils.equals("0",itemContact.getAppointmentDate())) {
			holder.rlYuYue.setVisibility(View.GONE);
		} else {
			holder.rlYuYue.setVisibility(View.VISIBLE);
			holder.tvYuYueTime.setText(itemContact.getAppointmentDate());
			holder.tvStatus.setText(itemContact.getGatherProgressName());
		}
		if (itemContact.getTasktype() == 5) {

			// For type 5 the appointment line appears only when rstatus is 2 or 4. astatus 0 shows
			// the not-appointed text; any other value prefixes the appointment time label.
			if (itemContact.getRstatus() == 2 || itemContact.getRstatus() == 4) {
				holder.rl_appoint.setVisibility(View.VISIBLE);
				//0 未预约
				if (itemContact.getAstatus() == 0){
					holder.tv_appoint_ime.setText(R.string.unappointment);
				}else {
					holder.tv_appoint_ime.setText(context.getString(R.string.appointment_time)
							+  itemContact.getAppointment());
				}
			} else {
				holder.rl_appoint.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(itemContact.getLeadingExpertName())) {
				holder.rela_export.setVisibility(View.VISIBLE);
				// Restores the cached expert icon in case this view last showed a group row.
				holder.iv_export.setImageDrawable(holder.exportIcon);
				holder.tv_exprot_name.setText(itemContact
						.getLeadingExpertName()
						+ " "
						+ itemContact.getLeadingExperthospitalname());
			} else {
				holder.rela_export.setVisibility(View.GONE);
			}
		} else {
			holder.rl_appoint.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(itemContact.getLeadingExpertName())) {
				holder.rela_export.setVisibility(View.VISIBLE);
				holder.tv_exprot_name.setText(itemContact.getLeadingExpertName()
						+ " " + itemContact.getLeadingExperthospitalname());
				holder.iv_export.setImageDrawable(holder.exportIcon);
			} else if (itemContact.getGroupbean() != null) {
				holder.rela_export.setVisibility(View.VISIBLE);
				holder.tv_exprot_name.setText(itemContact.getGroupbean().getGroupName());
				holder.iv_export.setImageResource(R.drawable.workroom_iv);
			} else {
				holder.rela_export.setVisibility(View.GONE);
			}
			// Type 14 hides the expert/group row whatever the checks above chose.
			if (tasktype == 14) {
				holder.rela_export.setVisibility(View.GONE);
			}
		}
		// For types other than 5 the primary button comes from status: -1 charged back (orange); 1
		// unpaid (orange) if ispay is 0, else send (yellow); 2–5 join-task text by type (blue); 6
		// check report (blue). Other status values set nothing here, so the button keeps its
		// previous text and background.
		if (tasktype != 5) {
			switch (status) {
				case -1:
					holder.tv_task_status.setText(R.string.Chargebacked);
					holder.tv_task_status
							.setBackgroundResource(R.drawable.btn_style_task_list_org);
					break;
				case 1:
					if (itemContact.getIspay() == 0) {
						holder.tv_task_status.setText(R.string.unpay);
						holder.tv_task_status
								.setBackgroundResource(R.drawable.btn_style_task_list_org);
					} else {
						holder.tv_task_status.setText(R.string.send_task);
						holder.tv_task_status
								.setBackgroundResource(R.drawable.btn_style_task_list_yellow);
					}
					break;
				case 2:
				case 3:
				case 4:
				case 5:
					//抢单状态
					if (itemContact.getTasktype() == 1) {
						holder.tv_task_status
								.setText(R.string.jointask1);
					} else if (itemContact.getTasktype() == 14) {
						holder.tv_task_status
								.setText(R.string.jointask3);
					} else {
						holder.tv_task_status
								.setText(R.string.jointask2);
					}
					holder.tv_task_status
							.setBackgroundResource(R.drawable.btn_style_task_list_blue);
					break;
				case 6:
					holder.tv_task_status.setText(R.string.checkreport);
					holder.tv_task_status
							.setBackgroundResource(R.drawable.btn_style_task_list_blue);
					break;
			}
		} else {
			// Type 5 shows the status name supplied with the task and forces white text.
			// Background: status 3, 4 or 5 orange, 7 yellow, anything else blue.
			String tr_status_name = itemContact.getTr_status_name();
			holder.tv_task_status.setText(tr_status_name);
			if (status == 3 || status == 4 || status == 5) {
				holder.tv_task_status
						.setBackgroundResource(R.drawable.btn_style_task_list_org);
			}else if (status == 7){
				holder.tv_task_status.setBackgroundResource(R.drawable.btn_style_task_list_yellow);
			}else {
				holder.tv_task_status.setBackgroundResource(R.drawable.btn_style_task_list_blue);
			}
			holder.tv_task_status.setTextColor(context.getResources().getColor(R.color.white));
		}



		// The secondary button follows status 6 or type 5 first. Status 6 shows Referral when the
		// type is 1, 2, 5 or 28 and the current account created the task. Otherwise types 7 and 8
		// show View video. Example: type 5 with status 3 reaches the inner else and is hidden.
		if (status == 6 || tasktype == 5) {

			if (status == 6) {

				if ((tasktype == 1 || tasktype == 2 || tasktype == 5|| tasktype == 28) && (MyApplication.getInstance().accountID.equals(itemContact.getCreatDoctorId()))) {

					holder.tv_status
							.setBackgroundResource(R.drawable.trancer_round);
					holder.tv_status.setText(R.string.Referral);
					holder.tv_status.setTextColor(context.getResources().getColor(R.color.ui_background));
					holder.tv_status.setVisibility(View.VISIBLE);
				} else {
					if (tasktype == 7 || tasktype == 8) {
						holder.tv_status.setBackgroundResource(R.drawable.trancer_round);
						holder.tv_status.setText(R.string.Viewvideo);
						holder.tv_status.setTextColor(context.getResources().getColor(R.color.ui_background));
						holder.tv_status.setVisibility(View.VISIBLE);
					} else {
						holder.tv_status.setVisibility(View.GONE);
					}
				}
			} else {
				holder.tv_status.setVisibility(View.GONE);
			}
		} else {
			// Otherwise back status decides: 0 hidden, 1 charge-back (orange), 2 revoke
			// charge-back (grey), any other value hidden.
			switch (backstatus) {
			case 0:
				holder.tv_status.setVisibility(View.GONE);
				break;
			case 1:
				holder.tv_status
						.setBackgroundResource(R.drawable.charge_round);
				holder.tv_status.setText(R.string.Chargeback);
				//ispay 为0，表示预约没有支付，取消会诊；为1 表示预约支付成功，退单
				if (tasktype == 6){
					if (itemContact.getIspay() == 0) {
						holder.tv_status.setText("取消会诊");
					} else   if (itemContact.getIspay() == 1){
						holder.tv_status.setText("退单");
					}
				}
				holder.tv_status.setTextColor(context.getResources().getColor(R.color.round_orange));
				holder.tv_status.setVisibility(View.VISIBLE);
				break;
			case 2:
				holder.tv_status
						.setBackgroundResource(R.drawable.cancle_charge_round);
				holder.tv_status.setText(R.string.revokeChargeback);
				holder.tv_status.setTextColor(context.getResources().getColor(R.color.drop_down_unselected));
				holder.tv_status.setVisibility(View.VISIBLE);
				break;
			default:
				holder.tv_status.setVisibility(View.GONE);
				break;
			}
		}
		// The check button appears only while the activity's static index is 7 and the secondary
		// button ended up hidden above.
		if (TaskListActivity.index==7&&holder.tv_status.getVisibility()==View.GONE){
			holder.tv_check.setVisibility(View.VISIBLE);
			holder.tv_check.setOnClickListener(new myClickListener(itemContact, position, backstatus, status));
		}else {

			holder.tv_check.setVisibility(View.GONE);
		}
		Log.e("bbbbbbb",itemContact.getTasktype()+"===="+status);
		// The four-int constructor stores the row status in taskStatus and leaves status at 0; the
		// tv_status branch of onClick reads getStatus() from the task, so it does not depend on
		// that field.
		holder.tv_status.setOnClickListener(new myClickListener(itemContact, position, backstatus, status));
		holder.tv_task_status.setOnClickListener(new myClickListener(itemContact, position, status, holder));

		// The QR area is only for the task's creator. The branch order matters: a paid task (ispay
		// 1) shows the paid badge even when it is a status 6, type 3 face appointment. Example:
		// ispay 0 with a QR string and status 2 shows the pay entry. ispay 0 with status 6, type
		// 3, isface 1 reaches the appointment branch.
		if (MyApplication.getInstance().accountID.equals(itemContact.getCreatDoctorId())) {
			if (itemContact.getIspay() == 0 && !TextUtils.isEmpty(itemContact.getQrcode())&&status!=6) {
				holder.rl_qrcode.setVisibility(View.VISIBLE);
				holder.rl_qrcode.setOnClickListener(new myClickListener(itemContact,position, status, holder));
				holder.iv_qrcode.setImageResource(R.drawable.qrcode_icon);
				holder.tv_qrcode.setText(R.string.pay_str);
			} else if (itemContact.getIspay() == 1) {
				holder.rl_qrcode.setVisibility(View.VISIBLE);
				holder.rl_qrcode.setOnClickListener(null);
				holder.iv_qrcode.setImageResource(R.drawable.mytask_payed);
				holder.tv_qrcode.setText(R.string.payed);
			}else if (status == 6&&tasktype==3&&itemContact.getIsface()==1){
					//预约成功，未支付
					if (itemContact.getAppointmentIspay()==0){
						holder.rl_qrcode.setVisibility(View.VISIBLE);
						holder.tv_qrcode.setText(R.string.appointmentface);
						holder.iv_qrcode.setImageResource(R.drawable.qrcode_icon);
						holder.rl_qrcode.setOnClickListener(new myClickListener(itemContact, position, status, holder));

						//预约成功，已支付
					}else {
						holder.rl_qrcode.setVisibility(View.VISIBLE);
						holder.tv_qrcode.setText(R.string.appointmentSuccess);
						holder.iv_qrcode.setImageResource(R.drawable.mytask_payed);
						holder.rl_qrcode.setOnClickListener(null);
					}

				} else {
				holder.rl_qrcode.setVisibility(View.GONE);
			}
		} else {
			holder.rl_qrcode.setVisibility(View.GONE);
		}


		return convertView;
	}

	/**
	 * Shows the online-payment dialog. The QR image is loaded from qrcodeIconPath with Glide. The
	 * leading part of the Alipay and WeChat labels is coloured, the total is shown after its
	 * label, and the disclaimer opens the pay agreement page.
	 */
	@SuppressLint({"WrongConstant", "ResourceAsColor"})
	private void showDialog(String qrcodeIconPath,String total_price)
	{
		View v = inflater.inflate(R.layout.pay_online_dialog, null);
		mydialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		mydialog.setCanceledOnTouchOutside(false);

		mydialog.setContentView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		window = mydialog.getWindow();
		window.setGravity(Gravity.CENTER);
		// This later call is the setting in effect when the dialog is shown.
		mydialog.setCanceledOnTouchOutside(true);
		mydialog.show();
		ImageView qr_c_i = (ImageView) v.findViewById(R.id.qr_code_img);
		ImageView img_close = (ImageView) v.findViewById(R.id.img_close);
		TextView disclaimerText = (TextView) v.findViewById(R.id.disclaimer_text);
		TextView  weixinText=(TextView)v.findViewById(R.id.text_weixin_pay);
		TextView  aliPayText=(TextView)v.findViewById(R.id.text_alipay);
		TextView  totalPriceText=(TextView)v.findViewById(R.id.tt_p_tv);
		disclaimerText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		disclaimerText.getPaint().setAntiAlias(true);
		ForegroundColorSpan blackColorSpan = new ForegroundColorSpan(context.getResources().getColor
				(R.color.text_blue));
		ForegroundColorSpan greenColorSpan = new ForegroundColorSpan(context.getResources().getColor
				(R.color.text_green));
		SpannableStringBuilder builder = new SpannableStringBuilder(aliPayText.getText().toString());
		SpannableStringBuilder weixinBuilder = new SpannableStringBuilder(weixinText.getText().toString());
		setLanguageLocaleStr= LocalManageUtil.getRealdisplayLanguageStr(context);
		// With locale value 1 the spans cover the first 3 and 2 characters (the lengths of the
		// Chinese literals); otherwise they cover 6 and 6. setSpan throws
		// IndexOutOfBoundsException if a label's text is shorter than its span.
		if (setLanguageLocaleStr==1){
			builder.setSpan(blackColorSpan, 0, "支付宝".length(), Spannable
					.SPAN_EXCLUSIVE_EXCLUSIVE);
			weixinBuilder.setSpan(greenColorSpan, 0, "微信".length(), Spannable
					.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			builder.setSpan(blackColorSpan, 0, "alipay".length(), Spannable
					.SPAN_EXCLUSIVE_EXCLUSIVE);
			weixinBuilder.setSpan(greenColorSpan, 0, "wechat".length(), Spannable
					.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		weixinText.setText(weixinBuilder);
		aliPayText.setText(builder);
		totalPriceText.setText(context.getString(R.string.total_price)+total_price);
		// DiskCacheStrategy.NONE keeps the QR image off the disk cache, so a later dialog for the
		// same URL fetches it again rather than reading it from disk.
		Glide.with(context).load(qrcodeIconPath).placeholder(R.drawable.default_card_loading)
				.error(R.drawable.default_card_error)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(qr_c_i);
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mydialog.dismiss();
			}
		});
		disclaimerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent();
				// Example: with locale value 1 the page loads pay_agreement_url + "?language=zh";
				// any other value gives "?language=en".
				intent.putExtra(WebviewActivity.URL_PATH, pay_agreement_url+"?language="+(setLanguageLocaleStr==1?"zh":"en"));
				intent.setClass(context, WebviewActivity.class);
				context.startActivity(intent);
			}
		});
	}


	/**
	 * Shows the face-to-face appointment payment dialog from the task's face fields: time, leading
	 * expert, address, face price with no label prefix, and face QR code. The label spans always
	 * use the Chinese literal lengths, whatever the locale.
	 */
	@SuppressLint({"WrongConstant", "ResourceAsColor"})
	private void showAppointmentDialog(Task itemContact)
	{
		View v = inflater.inflate(R.layout.pay_order_dialog, null);
		mydialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		mydialog.setCanceledOnTouchOutside(false);
		mydialog.setContentView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		window = mydialog.getWindow();
		window.setGravity(Gravity.CENTER);
		mydialog.setCanceledOnTouchOutside(true);
		mydialog.show();
		ImageView qr_c_i = (ImageView) v.findViewById(R.id.qr_code_img);
		ImageView img_close = (ImageView) v.findViewById(R.id.img_close);
		// In this layout the view with the disclaimer id holds the appointment time.
		TextView timeText = (TextView) v.findViewById(R.id.disclaimer_text);
		TextView doctorNameText = (TextView) v.findViewById(R.id.doctor_name);
		TextView addressText = (TextView) v.findViewById(R.id.address_tv);
		TextView  totalPriceText = (TextView)v.findViewById(R.id.total_price_tv);
		TextView  weixinText=(TextView)v.findViewById(R.id.text_weixin_pay);
		TextView  aliPayText=(TextView)v.findViewById(R.id.text_alipay);

		ForegroundColorSpan blackColorSpan = new ForegroundColorSpan(context.getResources().getColor
				(R.color.text_blue));
		ForegroundColorSpan greenColorSpan = new ForegroundColorSpan(context.getResources().getColor
				(R.color.text_green));
		SpannableStringBuilder builder = new SpannableStringBuilder(aliPayText.getText().toString());
		SpannableStringBuilder weixinBuilder = new SpannableStringBuilder(weixinText.getText().toString());
			builder.setSpan(blackColorSpan, 0, "支付宝".length(), Spannable
					.SPAN_EXCLUSIVE_EXCLUSIVE);
			weixinBuilder.setSpan(greenColorSpan, 0, "微信".length(), Spannable
					.SPAN_EXCLUSIVE_EXCLUSIVE);
		weixinText.setText(weixinBuilder);
		aliPayText.setText(builder);
		timeText.setText(itemContact.getFacetime());
		doctorNameText.setText(itemContact.getLeadingExpertName());
		addressText.setText(itemContact.getAppointmentAddress());
		totalPriceText.setText(itemContact.getFaceprice());
		Glide.with(context).load(itemContact.getFaceqrcode()).placeholder(R.drawable.default_card_loading)
				.error(R.drawable.default_card_error)
				.diskCacheStrategy(DiskCacheStrategy.NONE)
				.into(qr_c_i);
		img_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mydialog.dismiss();
			}
		});
	}
	/**
	 * Does nothing when no dialog has been created yet or the last one is already closed.
	 */
	public void dissmessMydialog(){
		if (mydialog!=null&&mydialog.isShowing()){
			mydialog.dismiss();
		}
	}

	/**
	 * Created anew at each bind, so it holds the task and ints as they were at that bind. onClick
	 * dispatches on the id of the tapped view.
	 */
	class myClickListener implements View.OnClickListener {
		/**
		 * Only the fields set by the constructor used for a given view are meaningful; tasktype is
		 * re-read from the task inside onClick.
		 */
		private int position, tasktype, backstatus, taskStatus, status;
		private Task itemContact;
		private ViewHolder holder;

		public myClickListener(Task itemContact, int position, int backstatus,
							   int taskStatus) {
			super();
			this.position = position;
			this.itemContact = itemContact;
			this.backstatus = backstatus;
			this.taskStatus = taskStatus;
		}

		public myClickListener(Task itemContact, int position, int status, ViewHolder holder) {
			this.position = position;
			this.itemContact = itemContact;
			this.status = status;
			this.holder = holder;
		}
		/**
		 *
		 * Description: 为条目中的各个组件设置点击事件
		 *
		 */
		@Override
		public void onClick(View v) {

			// The status button records the task first, then sends type 5 to the H5 page; other
			// types branch on the status captured at bind time.
			if (v.getId()==R.id.tv_task_status){
				operationBean = itemContact;

				tasktype = itemContact.getTasktype();
				if (tasktype == 5){
					taskFragment.goH5Activity(itemContact);
				}else {
					// Status 1 splits on ispay into pay or push; 2–5 open chat; 6 opens reports.
					// -1 and any other value do nothing.
					switch (status) {

						case 1: {
							if (itemContact.getIspay() == 0) {
								taskFragment.startPayTaskActiity(itemContact);
							} else {
								taskFragment.startPushActiity(itemContact);
							}
							break;
						}


					case 2:
					case 3:
					case 4:
					case 5: {
						taskFragment.goChatActivity(itemContact);
					}
					break;
					case 6: {

						// Type 14 opens the reports viewer; type 1 and every other type open the
						// check-report screen.
						switch (tasktype) {
							case 1:
								taskFragment.goCheckreportActivity(itemContact);
								break;
							case 14:
								taskFragment.goViewReportsActivity(itemContact);
								break;
							default:
								taskFragment.goCheckreportActivity(itemContact);
								break;
						}
					}
					break;
				}
				}

			}else if(v.getId()==R.id.rl_qrcode) {
				// Mirrors getView's face-appointment condition so the dialog matches the label
				// shown. Otherwise the task's QR string and task pay price feed the online-payment
				// dialog.
				if (status == 6&&itemContact.getTasktype()==3&&itemContact.getIsface()==1){
					showAppointmentDialog(itemContact);
				}else {
					String qrcodeIconPath = itemContact.getQrcode();
					String totalPrice = itemContact.getTaskpayprice();
					showDialog(qrcodeIconPath, totalPrice);
				}
			}else if (v.getId()==R.id.tv_check){
				taskFragment.checkVideotapeActivity(itemContact);
			}else if (v.getId()== R.id.tv_status){
				// Types 7 and 8 with live status 6 open the recording; everything else goes to
				// mListener, which has no null check, so setOnItemSelectListener must run before
				// such a tap.
				tasktype = itemContact.getTasktype();
				if ((tasktype == 7 || tasktype == 8) && itemContact.getStatus() == 6) {
					taskFragment.checkVideotapeActivity(itemContact);

				} else {
					mListener.onItemSelect(position, backstatus, taskStatus);

				}
			}

		}
	}
}
