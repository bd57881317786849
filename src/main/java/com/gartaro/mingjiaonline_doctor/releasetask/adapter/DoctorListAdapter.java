/*
 * Shows doctor search results as list rows for SearchDoctorActivity and handles the add button on
 * each row. getView fills a recycled row with the avatar, the name and title with the keyword
 * coloured, hospital and department. It then shows either an "added" label or the add button,
 * using isContainDotor against the activity's added list. myClickListener branches on comefrom:
 * some values open a chooser screen at once, others send a request on the thread pool whose reply
 * reaches mHandler. onClick stores the tapped doctor in itembean before any request, so mHandler
 * can pass that same doctor to the next screen.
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseDoctorActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseExpertsActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.SearchDoctorActivity;

import java.util.ArrayList;
import java.util.List;

public class DoctorListAdapter extends BaseAdapter {
    private List<DoctorInfo> mDataList;
    private ImageLoader il;
    private DisplayImageOptions options;
    private SearchDoctorActivity activity;
    private String comefrom;
    private String keyword;
    /**
     * Holds the single value 3 and is passed unchanged to addDoctorToTask in the
     * "ParticipatedDoctorExpertAdapter_role3" branch.
     */
    private List<Integer> effectsIds=new ArrayList();
    /**
     * The doctor whose add button was tapped last; a later tap overwrites it, so a reply always
     * uses the most recent doctor.
     */
    private DoctorInfo itembean;
    private UIProgressDialog mUIProgressDialog;
    public DoctorListAdapter(List<DoctorInfo> mDataList, String keyword, String comefrom,SearchDoctorActivity activity) {
        this.mDataList = mDataList;
        this.activity = activity;
        this.keyword=keyword;
        this.comefrom=comefrom;
        il= ImageLoader.getInstance();
        // Initialises the shared loader with a default configuration built from the activity,
        // before any displayImage call in getView.
        il.init(ImageLoaderConfiguration.createDefault(activity));
        // Shows the default avatar while a picture loads and caches the result in memory and on
        // disk.
        options = new DisplayImageOptions.Builder() .showImageOnLoading(R.drawable.default_avatar).cacheInMemory(true) .cacheOnDisk(true)
                .build();
        effectsIds.add(3);
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * Only rows bound after this call use the new keyword; the method does not call
     * notifyDataSetChanged, so visible rows keep the old highlight until the caller refreshes.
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoctorInfo mContact = mDataList.get(position);
        ViewHolder viewHolder;
        // A row view is inflated once and its child views are cached in the tag. A recycled row
        // still holds the previous doctor's state, so every field below is set again on each bind.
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
        // The title follows the name after two spaces, e.g. name "Ann" and title "Chief" give "Ann
        // Chief".
        String nameStr=mContact.getTrueName()+"  "+mContact.getOfficer();
        SpannableStringBuilder ssb = new SpannableStringBuilder(nameStr);
        //高亮名称中与关键字匹配的部分
        if (TextUtils.isEmpty(keyword)){
        }else{
            // Only the first match is coloured, and the search is case-sensitive; with keyword
            // "Chief" in "Ann  Chief", star is 5 and end is 10.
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
        // Both branches set both views, so a recycled row cannot keep the label or button state of
        // the doctor it showed before.
        if (isContainDotor(mContact.getDoctorid())){
            viewHolder.tv_added.setVisibility(View.VISIBLE);
            viewHolder.addButtom.setVisibility(View.GONE);
        }else{
            viewHolder.tv_added.setVisibility(View.GONE);
            viewHolder.addButtom.setVisibility(View.VISIBLE);
        }
        // A new listener is made on each bind so that a recycled button acts on the doctor now
        // shown.
        viewHolder.addButtom.setOnClickListener(new myClickListener(mContact,position,viewHolder));
        // The last row shows the full-width divider in place of the normal one.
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
     * Does a linear scan of the activity's added doctors, comparing doctor ids; a null or empty
     * list returns false.
     */
    public boolean isContainDotor(String accid){
        List<DoctorInfo> doctorInfos=activity.getAddedDoctor();
        if (doctorInfos!=null && doctorInfos.size()>0){
            for (DoctorInfo doctorInfo : doctorInfos) {
                if (doctorInfo.getDoctorid().equals(accid)){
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
            // The action is set in every branch, but only the doctor, expert and default branches
            // start this Intent.
            it.setAction("search_dotctors");
            // Set before the branch so that mHandler can read the doctor when a reply comes back.
            itembean=itemContact;
            // The "doctor" and "expert" branches put the doctor under "addBean" and fall through
            // to startActivity at the end of the method.
            if(comefrom.equals("doctor")){
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.putExtra("addBean",itemContact);
                it.setClass(activity, ChoseDoctorActivity.class);
            }else if(comefrom.equals("expert")){
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                it.putExtra("addBean",itemContact);
                it.setClass(activity, ChoseExpertsActivity.class);
            }else if(comefrom.equals("ParticipatedDoctorExpertAdapter")){
                // The loading dialog is shown only in this branch; mHandler dismisses it when a
                // reply arrives.
                showWeiXinLoading();
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // A task type of "8" selects changeTaskExpert2, any other type selects
                        // changeTaskExpert; both send the task id and the doctor's accid and
                        // report to mHandler.
                        if(activity.getTasktype().equals("8")){
                            NetTool.getInstance().changeTaskExpert2(activity.mTaskId,itemContact.getAccid(),mHandler);
                        }else{
                            NetTool.getInstance().changeTaskExpert(activity.mTaskId,itemContact.getAccid(),mHandler);
                        }
                    }
                });
                // Returns without starting an activity; the screen changes only when mHandler gets
                // a reply.
                return;
            }else if(comefrom.equals("ParticipatedDoctorExpertAdapter_role3")){
                ThreadPoolManager.getInstance().addTask(new Runnable() {
                    @Override
                    public void run() {
                        // No dialog is shown here. The request sends the account id, task id,
                        // doctor id, "4" and effectsIds.
                        NetTool.getInstance().addDoctorToTask(MyApplication.getInstance().accountID,activity.mTaskId,itemContact.getDoctorid(),"4",effectsIds,mHandler);
                    }
                });
                return;
            }else{
                // For any other comefrom value the Intent has an action but no class, so Android
                // resolves it by action; it is started with request code 1.
                it.putExtra("addBean",itemContact);
                activity.startActivityForResult(it,1);
                return;
            }
            // Reached only from the "doctor" and "expert" branches.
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
     * Built without a Looper argument, so it is bound to the Looper of the thread that builds the
     * adapter, and replies from pool threads run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, including replies from the role3 branch that showed no
            // dialog; DissWeiXinLoading checks isShowing, so that case does nothing.
            DissWeiXinLoading();
            switch (msg.what) {
                // Code 16 opens ChoseExpertsActivity with the stored doctor; 4101 first sets that
                // doctor's role to "4" and uses action "add_export". Codes 17 and 4102 show
                // msg.obj as a toast, and any other code only closes the dialog.
                case 16:
                    Intent it = new Intent();
                    it.setAction("search_dotctors");
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    it.putExtra("addBean", itembean);
                    it.setClass(activity, ChoseExpertsActivity.class);
                    activity.startActivity(it);
                    break;
                case 4101:
                    Intent it1 = new Intent();
                    it1.setAction("add_export");
                    it1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    itembean.setRole("4");
                    it1.putExtra("addBean", itembean);
                    it1.setClass(activity, ChoseExpertsActivity.class);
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
     * Builds the dialog once, with no background dim, and reuses it for later requests.
     */
    public void showWeiXinLoading() {
        if(mUIProgressDialog==null){
            mUIProgressDialog = new UIProgressDialog.WeChatBuilder(activity)
                    .setMessage(0)
                    .setIndeterminateDrawable(R.drawable.dialog_loading_wei_bo)
                    .setBackgroundRadiusResource(R.dimen.dp_radius_loading)
                    .create();
            mUIProgressDialog.setDimAmount(0.0f);
        }
        mUIProgressDialog.show();
    }
    /**
     * Skips the dismiss when no dialog was ever built or it is already closed.
     */
    public void DissWeiXinLoading(){
        if (mUIProgressDialog!=null&&mUIProgressDialog.isShowing()){
            mUIProgressDialog.dismiss();
        }
    }
}
