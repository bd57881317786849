/*
 * Shows a list of doctors as rows with an avatar, a name with the search keyword tinted, the
 * hospital, the department and a selection icon, and turns row taps into add or remove callbacks.
 * Both the icon and the tap handling check two sources of state. One is the static hasSelectDoctor
 * list on RemoteEditDoctorAndExpertListsActivityForFuYou, which is shared by the whole app. The
 * other is the optional disableFilters list of accids. Both must be in place before the list is
 * drawn for the rows to show them. When mMcomefrom is "28", the icon is hidden and a tap opens
 * YuYueHuiZhenActivity2 instead of toggling the selection.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.session.activity.RemoteEditDoctorAndExpertListsActivityForFuYou;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.main.activity.YuYueHuiZhenActivity2;
import com.gartaro.mingjiaonline_doctor.releasetask.DoctorDescActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SynergismDoctorListAdapter extends BaseAdapter {

    /**
     * Backing rows, held by reference. If it is null, getCount reports 0, but getItem and getView
     * assume a non-null list.
     */
    private List<DoctorInfo> mDataList;
    /**
     * Overwritten with the parent's context on every getView call. The click handlers below use it
     * to start activities.
     */
    private Context mContext;
    private OnAddSuccessListener listener;
    private Activity activity;
    private String keyword;
    /**
     * Compared with "35" in the avatar click handler. A tap on the avatar opens the doctor detail
     * screen only on that match.
     */
    private String taskType;
    private String comefrom;

    private DoctorInfo itembean;
    private List<Integer> effectsIds = new ArrayList<>();
    private ImageLoader il;
    private DisplayImageOptions options;
    /**
     * Sent as the "appel" extra when a row opens YuYueHuiZhenActivity2.
     */
    private final String mAppel;
    /**
     * Equal to "28" selects the schedule-opening mode: the icon is hidden and row taps start
     * YuYueHuiZhenActivity2.
     */
    private final String mMcomefrom;

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /**
     * Swaps in the caller's list reference rather than a copy, then redraws all rows.
     */
    public void refreshData(List<DoctorInfo> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public SynergismDoctorListAdapter(OnAddSuccessListener listener, List<DoctorInfo> dataList, String keyword, String comefrom, String Mcomefrom, String mAppel, Activity activity) {
        this.listener = listener;
        this.mDataList = dataList;
        this.activity = activity;
        this.keyword = keyword;
        this.comefrom = comefrom;

        // Initializes the shared Universal Image Loader singleton with a default configuration
        // built from the activity, so displayImage in getView can load avatars.
        il = ImageLoader.getInstance();
        il.init(ImageLoaderConfiguration.createDefault(this.activity));
        // Shows default_avatar while an image loads, and caches images in memory and on disk so
        // recycled rows redisplay quickly.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar).cacheInMemory(true).cacheOnDisk(true).build();
        effectsIds.add(3);

        this.mMcomefrom = Mcomefrom;
        this.mAppel = mAppel;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    /**
     * Accids of doctors who cannot be picked. They are matched with contains against
     * DoctorInfo.getAccid, so the entries must be accid strings even though the setter takes a raw
     * ArrayList. A null list means no doctor is disabled.
     */
    private ArrayList<String> disableFilters;

    public void setDisableFilters(ArrayList disableFilters) {
        this.disableFilters = disableFilters;
    }

    @Override
    public int getCount() {
        return null == mDataList ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint({"ViewHolder", "SetTextI18n"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mContext = parent.getContext();
        final DoctorInfo item = mDataList.get(position);


        final ViewHolder holder;
        // Only new rows inflate the layout and look up child views. Recycled rows take their
        // holder from the tag, so every view below must be set on each call to overwrite the
        // previous doctor's data.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_synergism_experts, null);
            holder = new ViewHolder();
            holder.ivAvatar = convertView.findViewById(R.id.civ_doctor_avatar);
            holder.tv_doctor_name = convertView.findViewById(R.id.tv_doctor_name);
            holder.hosptail = convertView.findViewById(R.id.tv_hospital);
            holder.tv_department = convertView.findViewById(R.id.tv_doctor_department);
            holder.item_img = convertView.findViewById(R.id.item_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        il.displayImage(item.getAvatarUrl(), holder.ivAvatar, options);

        String trueName = item.getTrueName();
        SpannableStringBuilder builder = new SpannableStringBuilder(trueName);
        if (!TextUtils.isEmpty(keyword)) {
            // Case-sensitive, and only the first match is tinted. For example, the name "Li Ming"
            // with keyword "Ming" gives i = 3, and the span covers characters 3 to 7.
            int i = trueName.indexOf(keyword);
            if (i != -1) {
                ForegroundColorSpan redSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.title_blue));
                builder.setSpan(redSpan, i, i + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        holder.tv_doctor_name.setText(builder);
        holder.hosptail.setText(item.getHospitalName());
        holder.tv_department.setText(item.getDepartmentName());


        /**
         * 定义一个勾选状态标记，这里主要应用于科室勾选不可用和其他页面传递过来当前已经勾选好的医生
         * */
        int isSelect = item.getIsSelected();
        // Set to true when this doctor's accid is in disableFilters; it stays false when the list
        // is null.
        boolean nJavailable = false;
        //首先科室勾选不可用，可勾选的状态也是不可用
        if (null != disableFilters) {
            nJavailable = disableFilters.contains(item.getAccid());
        }
        if (TextUtils.equals(mMcomefrom, "28")) { // 福佑预约会诊进入
            holder.item_img.setVisibility(View.INVISIBLE);
        } else {
            holder.item_img.setVisibility(View.VISIBLE);
        }
        // The icon is chosen in this order: a doctor already in hasSelectDoctor is grey, then a
        // doctor in disableFilters is grey, then isSelected == 1 gets the selected icon, and
        // anything else gets the unselected icon. The else branch gives the same result for the
        // case where the static list is null or empty.
        if (RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor != null && RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor.size() > 0) {
            /**
             * 已经勾选的医生显示为灰色不可用
             * */
            boolean isHisSelectAlready = false;
            for (DoctorInfo d : RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor) {//RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor:已经勾选的医生
                if (TextUtils.equals(d.getAccid(), item.getAccid())) {

                    isHisSelectAlready = true;
                    break;
                }
            }
            if (isHisSelectAlready) {
                holder.item_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey2);
            } else {
                if (nJavailable) {
                    holder.item_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey2);
                } else {
                    if (isSelect == 1) {
                        holder.item_img.setBackgroundResource(R.drawable.selected_expert);
                    } else {
                        holder.item_img.setBackgroundResource(R.drawable.un_selected_expert);
                    }
                }
            }
        } else {
            /**
             * 没有已经勾选的医生，只检查当前是不是灰色不可用
             * */
            if (nJavailable) {

                holder.item_img.setBackgroundResource(R.drawable.nim_contact_checkbox_checked_grey2);
            } else {
                if (isSelect == 1) {

                    holder.item_img.setBackgroundResource(R.drawable.selected_expert);
                } else {
                    holder.item_img.setBackgroundResource(R.drawable.un_selected_expert);
                }
            }
        }
        // The listener is set again on every bind because a recycled row now shows a different
        // item.
        holder.ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(taskType, "35")) {
                    DoctorDescActivity.goIntent(mContext, item);
                }
            }
        });

        // This is also rebound on every call so the handler captures the current item, position
        // and holder.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(mMcomefrom, "28")) {// 福佑预约会诊 选择当前专家查看日程表
                    Intent intent = new Intent(mContext, YuYueHuiZhenActivity2.class);
                    intent.putExtra("bean", item);
                    intent.putExtra("appel", mAppel);
                    mContext.startActivity(intent);
                } else {
                    // Doctors already in hasSelectDoctor, or listed in disableFilters, ignore the
                    // tap. This matches the grey icon drawn for them.
                    if (RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor != null && RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor.size() > 0) {
                        boolean isHisSelectAlready = false;
                        for (DoctorInfo d : RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor) {//RemoteEditDoctorAndExpertListsActivityForFuYou.hasSelectDoctor:已经勾选的医生
                            if (TextUtils.equals(d.getAccid(), item.getAccid())) {
                                isHisSelectAlready = true;
                                break;
                            }
                        }
                        /**
                         * 如果isHisSelectAlready说明医生自己本身已经被勾选了，要马上退出当前逻辑
                         * */
                        if (isHisSelectAlready) {
                            return;
                        }

                        /**
                         * 再看勾选不可用
                         * */
                        if (null != disableFilters && disableFilters.contains(item.getAccid())) {
                            return;
                        }
                        // isSelect was read when the row was bound, so the tap direction follows
                        // the data as of the last bind. The handler only swaps the icon and
                        // notifies the listener. isSelected on the item changes only through code
                        // outside this adapter, followed by a redraw.
                        if (isSelect == 1) {//去掉
                            holder.item_img.setBackgroundResource(R.drawable.un_selected_expert);
                            listener.onReduceSuccess(item, position);
                        } else {//添加
                            holder.item_img.setBackgroundResource(R.drawable.selected_expert);
                            listener.onAddSuccess(item, position);
                        }
                        return;
                    }

                    /**
                     * 没有已经勾选的医生，要判断是否不可用
                     * */
                    boolean nJavailable2 = false;
                    // These are the same disabled and toggle rules as above, used when there is no
                    // shared selection to check.
                    if (null != disableFilters) {
                        nJavailable2 = disableFilters.contains(item.getAccid());
                    }
                    if (nJavailable2) {


                        return;
                    }
                    if (isSelect == 1) {//去掉
                        holder.item_img.setBackgroundResource(R.drawable.un_selected_expert);
                        listener.onReduceSuccess(item, position);
                    } else {//添加
                        holder.item_img.setBackgroundResource(R.drawable.selected_expert);
                        listener.onAddSuccess(item, position);
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the child views of one row, stored as the row view's tag.
     */
    static class ViewHolder {
        CircleImageView ivAvatar;
        TextView tv_doctor_name;
        TextView hosptail;
        TextView tv_department;
        ImageView item_img;
    }


    /**
     * Receives taps on selectable rows. onAddSuccess fires when the row was unselected at bind
     * time, onReduceSuccess when it was selected; position is the tapped row's position in the
     * adapter.
     */
    public interface OnAddSuccessListener {
        void onAddSuccess(DoctorInfo doctorInfo, int position);

        void onReduceSuccess(DoctorInfo doctorInfo, int position);

    }
}
