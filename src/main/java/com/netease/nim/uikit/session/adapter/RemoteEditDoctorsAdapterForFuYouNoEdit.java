/*
 * Binds a list of DoctorInfo records to read-only rows, each showing an avatar, a name line and a
 * role line. The constructor stores the list, captures the hosting activity and sets up the image
 * loader and its display options. getCount, getItem and getView then read that same list in
 * position order, and getView reuses rows through a tag-stored ViewHolder. A nested click listener
 * can ask the hosting activity to remove a doctor, but refuses when the row is the signed-in
 * account.
 */
package com.netease.nim.uikit.session.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.session.activity.RemoteEditDoctorAndExpertListsActivityForFuYou;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RemoteEditDoctorsAdapterForFuYouNoEdit extends BaseAdapter {

	/**
	 * 会诊管理医生/专家列表adapter
	 * */
	private static final String TAG = "EditDoctorsAdapter";
	private Context context;
	public List<DoctorInfo> datalist;
	private Context context1;
	public List<DoctorInfo> allDoctors;
	private RemoteEditDoctorAndExpertListsActivityForFuYou mActivity;
	private boolean isLeadDoctor;
	private boolean isLeadExport;
	private String mTaskstatus;
	private String tasktype;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;


	/**
	 * The context must be a RemoteEditDoctorAndExpertListsActivityForFuYou because it is cast to
	 * that type; any other context throws ClassCastException. datalist and allDoctors both end up
	 * as the very list passed in, so changes the caller makes to it show up on the next refresh.
	 */
	public RemoteEditDoctorsAdapterForFuYouNoEdit(Context context, List<DoctorInfo> list,boolean isLeadDoctor,boolean isLeadExport,String taskstatus,String tasktype) {
		this.context = context;
		this.datalist = list;
		this.context1 = context;
		allDoctors = new ArrayList<>();
		allDoctors = list;
		this.mActivity = ((RemoteEditDoctorAndExpertListsActivityForFuYou) context);
		this.isLeadDoctor = isLeadDoctor;
		this.isLeadExport = isLeadExport;
		this.mTaskstatus = taskstatus;
		this.tasktype = tasktype;

		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context1));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(null)  //设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_remote_doctor_big)  //设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_remote_doctor_big) //设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true) //设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
				.build();//构建完成
	}

	@Override
	public int getCount() {
		return allDoctors.size();
	}

	@Override
	public Object getItem(int position) {
		return allDoctors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DoctorInfo doc = allDoctors.get(position);
		ViewHolder holder = null;
		// A recycled view that is a plain TextView carries no ViewHolder tag, so it is inflated
		// afresh just like a null one.
		if (convertView == null || convertView instanceof TextView) {
			holder = new ViewHolder();

			convertView = View.inflate(context1,
					R.layout.item_remote_edit_doctors2, null);

			holder.avatar = convertView
					.findViewById(R.id.civ_doctor_avatar);
			holder.doctorDepartment = convertView
					.findViewById(R.id.tv_doctor_department);
			holder.hospital = convertView.findViewById(R.id.tv_department);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		imageLoader.displayImage(doc.getAvatarUrl(), holder.avatar, options);
		// TextUtils.equals accepts a null role, which takes the else branch. A role of "10" shows
		// only the name and the patient label. Any other role shows "name-department" and the
		// participation label.
		if(TextUtils.equals(doc.getRole(), "10")){

			holder.doctorDepartment.setText(doc.getTrueName());
			holder.hospital.setText("患者");
		}else{
			holder.doctorDepartment.setText(doc.getTrueName() + "-"
					+ doc.getDepartmentName());
			holder.hospital.setText("作用：参与会诊");
		}

		return convertView;
	}

	static class ViewHolder {
		CircleImageView avatar;
		TextView doctorDepartment;
		TextView hospital;
	}

	class myDocClickListener implements View.OnClickListener {

		ViewHolder holder;
		DoctorInfo itemContact;
		int position;

		/**
		 * Holds the row's record, position and holder until a click; only the record is read in
		 * onClick.
		 */
		public myDocClickListener(DoctorInfo itemContact, int position,
								  ViewHolder holder) {
			this.position = position;
			this.itemContact = itemContact;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {

			// 判断点击的是本人，就提示不可删除，点击其他人就删除
			if (itemContact.getDoctorid().equals(
					MyApplication.getInstance().accountID)) {
				Toast.makeText(context1, R.string.cannot_delete_self,
						Toast.LENGTH_SHORT).show();
			} else {
				// For anyone other than the signed-in account, the row's progress flag is cleared
				// and the list is redrawn before the record is handed to the activity for removal.
				itemContact.setProgress(false);

				notifyDataSetChanged();
				mActivity.deletDoctor(itemContact);
			}
		}
	}
}
