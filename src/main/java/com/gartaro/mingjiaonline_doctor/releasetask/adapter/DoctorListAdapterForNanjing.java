/*
 * Shows doctor search results as list rows for SearchDoctorForNanjingActivity and handles each
 * row's add button. getView fills a recycled row with the avatar, the name and title with the
 * keyword coloured, hospital and department. It then picks the "added" label or the add button by
 * checking the activity's added doctors. The click listener branches on comefrom: "doctor" and
 * "expert" open the Nanjing chooser screens at once, while two other values send a request on the
 * thread pool that replies to mHandler. itembean carries the tapped doctor from onClick to that
 * reply.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aries.ui.widget.progress.UIProgressDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseDoctorForNanjingActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseExpertsForNanjingActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.SearchDoctorForNanjingActivity;

import java.util.ArrayList;
import java.util.List;

public class DoctorListAdapterForNanjing extends BaseAdapter {
    private List<DoctorInfo> mDataList;
    private ImageLoader il;
    private DisplayImageOptions options;
    private SearchDoctorForNanjingActivity activity;
    private String comefrom;
    private String keyword;
    /**
     * Holds only the value 3 and is sent with addDoctorToTaskForNanjing in the role3 branch.
     */
    private List<Integer> effectsIds=new ArrayList();
    /**
     * Set on each tap and read when a reply arrives; a newer tap replaces it.
     */
    private DoctorInfo itembean;
    private UIProgressDialog mUIProgressDialog;
    public DoctorListAdapterForNanjing(List<DoctorInfo> mDataList, String keyword, String comefrom, SearchDoctorForNanjingActivity activity) {
        this.mDataList = mDataList;
        this.activity = activity;
        this.keyword=keyword;
        this.comefrom=comefrom;
        // This adapter does not call init, so the shared ImageLoader must already be initialised
        // before the first getView.
        il= ImageLoader.getInstance();
        // Shows the default avatar while loading, and keeps loaded pictures in memory and disk
        // caches.
        options = new DisplayImageOptions.Builder() .showImageOnLoading(R.drawable.default_avatar).cacheInMemory(true) .cacheOnDisk(true)
                .build();
        effectsIds.add(3);
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * The new keyword affects only rows bound later; the caller must refresh the list to recolour
     * the rows on screen.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows return id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorInfo mContact = mDataList.get(position);
        ViewHolder viewHolder;
        // The first bind inflates the row and caches its child views in the tag. Recycled rows
        // carry the previous doctor's state, so each field is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_doctor_list, null);
            viewHolder = new ViewHolder();
            viewHolder.ivAvatar = convertView.findViewById(R.id.civ_doctor_avatar);
            viewHolder.tv_doctor_name = convertView.findViewById(R.id.tv_doctor_name);
            viewHolder.hosptail = convertView.findViewById(R.id.tv_hospital);
            viewHolder.tv_department = convertView.findViewById(R.id.tv_department);
            viewHolder.tv_added = convertView.findViewById(R.id.tv_added);
            viewHolder.addButtom = convertView.findViewById(R.id.iv_add_doctor);
            viewHolder.view = convertView.findViewById(R.id.view);
            viewHolder.viewfull = convertView.findViewById(R.id.view_full);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        il.displayImage(mContact.getAvatarUrl(),viewHolder.ivAvatar,options);
        // For example, name "Ann" and title "Chief" become "Ann  Chief", with two spaces between
        // them.
        String nameStr=mContact.getTrueName()+"  "+mContact.getOfficer();
        SpannableStringBuilder ssb = new SpannableStringBuilder(nameStr);
        //高亮名称中与关键字匹配的部分
        if (TextUtils.isEmpty(keyword)){
        }else{
            // indexOf is case-sensitive and finds only the first match; keyword "Ann" gives star 0
            // and end 3.
            int star=nameStr.indexOf(keyword);
            if (star!=-1){
                int end=star+keyword.length();
                ForegroundColorSpan colorSpan=new ForegroundColorSpan(activity.getResources().getColor(R.color.title_blue));
                ssb.setSpan(colorSpan,star,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        viewHolder.tv_doctor_name.setText(ssb);
        viewHolder.hosptail.setText(mContact.getHospitalName());
        viewHolder.tv_department.setText(mContact.getDepartmentName());
        // Both views are set in both branches so that recycled rows do not show stale state.
        if (isContainDotor(mContact.getDoctorid())){
            viewHolder.tv_added.setVisibility(View.VISIBLE);
            viewHolder.addButtom.setVisibility(View.GONE);
        }else{
            viewHolder.tv_added.setVisibility(View.GONE);
            viewHolder.addButtom.setVisibility(View.VISIBLE);
        }
        // A fresh listener per bind ties the button to the doctor now in this row, not to the one
        // the view showed earlier.
        viewHolder.addButtom.setOnClickListener(new myClickListener(mContact,position,viewHolder));
        // Only the final row swaps the normal divider for the full-width one.
        if (position == mDataList.size() - 1) {
            viewHolder.view.setVisibility(View.GONE);
            viewHolder.viewfull.setVisibility(View.VISIBLE);
        } else {
            viewHolder.view.setVisibility(View.VISIBLE);
            viewHolder.viewfull.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Scans the activity's added list and compares doctor ids; it returns false when that list is
     * null or empty.
     */
    public boolean isContainDotor(String doctorId){
        List<DoctorInfo> doctorInfos=activity.getAddedDoctor();
        if (doctorInfos!=null && doctorInfos.size()>0){
            for (DoctorInfo doctorInfo : doctorInfos) {
                if (doctorInfo.getDoctorid().equals(doctorId)){
                    return true;
                }
            }
        }
        return false;
    }
    class myClickListener implements View.OnClickListener{
        private int position;
        private DoctorInfo itemContact;
        private ViewHolder holder;
        public myClickListener(DoctorInfo contact,int position,ViewHolder holder){
            this.position=position;
            this.itemContact=contact;
            this.holder=holder;

        }

        @Override
        public void onClick(View v) {
            Intent it=new Intent();
            it.setAction("search_dotctors");
            // Stored before branching so that mHandler can build its Intent from this doctor.
            itembean=itemContact;
            // These first two branches do not return, so their Intent reaches startActivity at the
            // end of the method.
            if(comefrom.equals("doctor")){
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.putExtra("addBean",itemContact);
                it.setClass(activity, ChoseDoctorForNanjingActivity.class);
            }else if(comefrom.equals("expert")){
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.putExtra("addBean",itemContact);
                it.setClass(activity, ChoseExpertsForNanjingActivity.class);
            }else if(comefrom.equals("ParticipatedDoctorExpertAdapter")){
                // Only this branch shows the loading dialog; the reply handler closes it.
                showWeiXinLoading();
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // Sends the task id and the doctor's accid; the result comes back through
                        // mHandler.
                        NetTool.getInstance().changeTaskExpertFornanjing(activity.mTaskId,itemContact.getAccid(),mHandler);
                    }
                });
                // No screen opens until mHandler receives the reply.
                return;
            }else if(comefrom.equals("ParticipatedDoctorExpertAdapter_role3")){
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // Sends the account id, task id, doctor id, "4" and effectsIds, without
                        // showing a dialog.
                        NetTool.getInstance().addDoctorToTaskForNanjing(MyApplication.getInstance().accountID,activity.mTaskId,itemContact.getDoctorid(),"4",effectsIds,mHandler);
                    }
                });
                return;
            }else{
                // Any other comefrom sends an Intent with only the action set, resolved by
                // Android, and started for result with request code 1.
                it.putExtra("addBean",itemContact);
                activity.startActivityForResult(it,1);
                return;
            }
            // Reached only after the "doctor" or "expert" branch.
            activity.startActivity(it);
        }

    }
    static class ViewHolder {
        ImageView ivAvatar;
        TextView tv_doctor_name;
        TextView hosptail;
        TextView tv_department;
        ImageView addButtom;
        TextView tv_added;
        View view;
        View viewfull;
    }
    /**
     * Has no Looper argument, so it is bound to the adapter-building thread's Looper, and its UI
     * work runs there.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // Called for each reply; when no dialog is showing, the isShowing check makes it do
            // nothing.
            DissWeiXinLoading();
            switch (msg.what){
                // Code 16 opens ChoseExpertsForNanjingActivity with the stored doctor. Code 4101
                // sets that doctor's role to "4" and uses action "add_export". Codes 17 and 4102
                // toast msg.obj; other codes only close the dialog.
                case 16:
                    Intent it= new Intent();
                    it.setAction("search_dotctors");
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("addBean",itembean);
                    it.setClass(activity, ChoseExpertsForNanjingActivity.class);
                    activity.startActivity(it);
                    break;
                case 4101:
                    Intent it1=new Intent();
                    it1.setAction("add_export");
                    it1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    itembean.setRole("4");
                    it1.putExtra("addBean",itembean);
                    it1.setClass(activity, ChoseExpertsForNanjingActivity.class);
                    activity.startActivity(it1);
                    break;
                case 17:
                    Toast.makeText(activity, (String) msg.obj,Toast.LENGTH_SHORT).show();
                    break;
                case 4102:
                    Toast.makeText(activity, (String) msg.obj,Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Builds the dialog lazily once, with no dim, and calls show only when it is not already
     * visible.
     */
    public void showWeiXinLoading() {
        if(mUIProgressDialog==null){
            mUIProgressDialog = new UIProgressDialog.WeChatBuilder(activity)
                    .setMessage(0)
                    .setIndeterminateDrawable(R.drawable.dialog_loading_wei_bo)
                    .setBackgroundRadiusResource(R.dimen.dp_radius_loading)
                    .create();
            mUIProgressDialog.setDimAmount(0.0f);
            // The base hook returns true, which leaves the dialog cancelable; a subclass returning
            // false makes it non-cancelable.
            if (!dialogCancelOutSide()) {
                mUIProgressDialog.setCancelable(false);
            }
        }
        if (!mUIProgressDialog.isShowing()) {
            mUIProgressDialog.show();
        }
    }
    /**
     * An override point for subclasses; this class always returns true.
     */
    protected boolean dialogCancelOutSide() {
        return true;
    }
    public void DissWeiXinLoading(){
        if (mUIProgressDialog!=null&&mUIProgressDialog.isShowing()){
            mUIProgressDialog.dismiss();
        }
    }
}
