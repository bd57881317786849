/*
 * Lists the doctors taking part in a task, drawing master experts with one layout and other
 * participants with another, chosen by isMasterExpert. Tapping an expert's remove icon opens
 * expert selection, either directly or through a choice dialog when the task type is "2", and
 * starts another activity for a result. Tapping a participant's remove icon marks the row busy and
 * runs a server removal on the thread pool. The result returns through a Handler, which drops the
 * row and notifies the owning activity on success, or shows the error text. The isProgress flag
 * allows only one pending removal at a time.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.session.view.githup.ExpertChooseDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.db.bean.PublishTask;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseExpertsActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ConsultActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ParticipateDoctorActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.SelectFriendExpertActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ParticipatedDoctorExpertAdapter extends RecyclerView.Adapter {

    /**
     * View type for master experts; every other doctor uses type 0.
     */
    public static final int EXPERT = 1;
    /**
     * The owning activity also acts as the delete and empty listener, and supplies the task id and
     * task type.
     */
    private ParticipateDoctorActivity context;
    public List<DoctorInfo> doctorInfos;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private OnDoctorDeleteListener onDoctorDeleteListener;

    private AddParticipateDoctorExpertAdapter.OnEmptyListener onEmptyListener;
    private Toast mToast;
    /**
     * True while a removal request is pending; further removal taps are ignored until the handler
     * clears it.
     */
    private boolean isProgress;
    /**
     * Must be set before any master expert row binds, since onBindViewHolder calls equals on it.
     */
    private String taskType;
    /**
     * Created on the first expert tap and reused afterwards.
     */
    private ExpertChooseDialog expertChooseDialog;

    public ParticipatedDoctorExpertAdapter(ParticipateDoctorActivity context, List<DoctorInfo> doctorInfos) {
        this.doctorInfos = doctorInfos;
        this.context = context;
        onDoctorDeleteListener = context;
        onEmptyListener = context;
        imageLoader = ImageLoader.getInstance();
        // Initialises the shared ImageLoader singleton. Empty or failed avatar URLs fall back to
        // default_avatar.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context.mContext));
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(null)          // 加载中显示图片
                .showImageForEmptyUri(R.drawable.default_avatar) // 链接为空显示图片
                .showImageOnFail(R.drawable.default_avatar)      // 加载错误显示图片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the expert layout and any other type the participant layout, matching
        // getItemViewType.
        return viewType == 1 ? new ExpertHolder(LayoutInflater.from(context).inflate(R.layout.item_expert, parent, false)) : new DoctorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_add_participate_doctor_expert, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DoctorInfo doctorInfo = doctorInfos.get(position);
        if (doctorInfo.isMasterExpert()) {

            ExpertHolder mholder = (ExpertHolder) holder;
            imageLoader.displayImage(doctorInfo.getAvatarUrl(), mholder.avatar, options);
            mholder.doctorDepartment.setText(doctorInfo.getTrueName() + "-" + doctorInfo.getDepartmentName());
            // Task type "3" hides the expert's remove icon.
            if (taskType.equals("3")) {
                mholder.remove.setVisibility(View.GONE);
            } else {
                mholder.remove.setVisibility(View.VISIBLE);
            }
            mholder.hospital.setText(doctorInfo.getHospitalName());
            // The bottom section shows on every row except the last.
            if (position != doctorInfos.size() - 1) {
                mholder.bottom.setVisibility(View.VISIBLE);

            } else {
                mholder.bottom.setVisibility(View.GONE);
            }

        } else {
            DoctorItemHolder mholder = (DoctorItemHolder) holder;
            imageLoader.displayImage(doctorInfo.getAvatarUrl(), mholder.avatar, options);

            mholder.doctorDepartment.setText(doctorInfo.getTrueName() + "-" + doctorInfo.getDepartmentName());
            List<Integer> effect = doctorInfo.getEffect();
            // Effect codes 1 to 4 each append a string followed by a "、" separator, and other
            // codes are skipped. The trailing separator is then removed. So [1, 3] yields
            // duty1、duty3a, and a list of only unknown codes yields an empty string.
            if (effect != null && effect.size() > 0) {
                StringBuilder sb = new StringBuilder();

                for (int number : effect) {

                    switch (number) {
                        case 1:
                            sb.append(context.getResources().getString(R.string.doctor_duty1));
                            sb.append("、");
                            break;

                        case 2:
                            sb.append(context.getResources().getString(R.string.doctor_duty2));
                            sb.append("、");
                            break;
                        case 3:
                            sb.append(context.getResources().getString(R.string.doctor_duty3a));
                            sb.append("、");
                            break;
                        case 4:
                            sb.append(context.getResources().getString(R.string.doctor_duty4));
                            sb.append("、");
                            break;

                    }

                }

                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }

                mholder.effectContent.setText(sb.toString());

            } else {
                mholder.effectContent.setText("");
            }
            // 添加分割线
            if (position == doctorInfos.size() - 1) {
                mholder.divider.setVisibility(View.GONE);
            } else {
                mholder.divider.setVisibility(View.VISIBLE);

            }

            // A row with a pending removal shows its progress bar in place of the remove icon.
            if (doctorInfo.isProgress()) {
                mholder.progressBar.setVisibility(View.VISIBLE);
                mholder.remove.setVisibility(View.GONE);

            } else {
                mholder.progressBar.setVisibility(View.GONE);
                // The signed-in account's own row shows the Leadingdoctor string instead of its
                // effects, and both its remove icon and its effect label are hidden. getDoctorid()
                // must not be null here.
                if (doctorInfo.getDoctorid().equals(MyApplication.getInstance().accountID)) {

                    mholder.effectContent.setText(R.string.Leadingdoctor);
                    mholder.remove.setVisibility(View.GONE);
                    mholder.tv_effect.setVisibility(View.GONE);
                } else {
                    mholder.remove.setVisibility(View.VISIBLE);
                    mholder.tv_effect.setVisibility(View.VISIBLE);

                }

            }

        }


    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with onCreateViewHolder: master experts map to 1, everyone else to 0.
        return doctorInfos.get(position).isMasterExpert() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return doctorInfos == null ? 0 : doctorInfos.size();
    }

    class ExpertHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout bottom;
        ImageView avatar;
        ImageView remove;
        TextView doctorDepartment, hospital;


        public ExpertHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.civ_doctor_avatar);
            remove = itemView.findViewById(R.id.iv_remove_doctor);
            remove.setOnClickListener(this);
            hospital = itemView.findViewById(R.id.tv_department);
            doctorDepartment = itemView.findViewById(R.id.tv_doctor_department);
            bottom = itemView.findViewById(R.id.ll_bottom);
        }


        @Override
        public void onClick(View v) {

            // Task type "2" offers a choice between picking a friend expert and picking from the
            // help list; every other type goes straight to ChoseExpertsActivity.
            if (context.getTasktype().equals("2")) {
                // The dialog's listener reads the doctorInfos field when clicked, so the reused
                // dialog still sees the current list.
                if (expertChooseDialog == null) {
                    expertChooseDialog = new ExpertChooseDialog(context);

                    expertChooseDialog.setmListener(new ExpertChooseDialog.OnInteractionListener() {
                        @Override
                        public void onInteractionListener(View v) {
                            switch (v.getId()) {
                                case R.id.tv_choose_friend:
                                    Intent intent = new Intent();
                                    // Doctors with role "3" are left out of the list passed on,
                                    // and their id goes into selectedExpertId instead. If several
                                    // match, the last one's id is kept.
                                    Iterator<DoctorInfo> iterator = doctorInfos.listIterator();
                                    List<DoctorInfo> filteredDoctors = new ArrayList<>();
                                    if (iterator != null) {
                                        while (iterator.hasNext()) {
                                            DoctorInfo doctorInfo = iterator.next();
                                            String role = doctorInfo.getRole();
                                            if (role != null && role.equals("3")) {
                                                intent.putExtra("selectedExpertId", doctorInfo.getDoctorid());
                                            } else {
                                                filteredDoctors.add(doctorInfo);
                                            }
                                        }
                                    }
                                    intent.putExtra("changeExpert",true);
                                    intent.putExtra("taskId",context.getTaskid());
                                    intent.putParcelableArrayListExtra("addedDoctors",(ArrayList) filteredDoctors);
                                    intent.setClass(context, SelectFriendExpertActivity.class);
                                    context.startActivityForResult(intent, 4098);
                                    break;
                                case R.id.tv_choose_help:
                                    // Reuses the activity's own launching intent, so any extras it
                                    // already holds travel along with the ones added here.
                                    Intent mintent = context.getIntent();
                                    mintent.putParcelableArrayListExtra("addedDoctor", (ArrayList) doctorInfos);
                                    mintent.putExtra("titile", context.getString(R.string.edit_expert2));
                                    mintent.setClass(context, ChoseExpertsActivity.class);
                                    mintent.putExtra("comefrom", "ParticipatedDoctorExpertAdapter");
                                    // Replaces the shared static publish task with a fresh one
                                    // carrying only this task's type before ChoseExpertsActivity
                                    // starts.
                                    ConsultActivity.mPublishTask = new PublishTask();
                                    ConsultActivity.mPublishTask.setTasktype(context.getTasktype());
                                    mintent.putExtra("taskId", context.getTaskid());
                                    context.startActivityForResult(mintent, 4098);
                                    break;
                            }

                            expertChooseDialog.dismiss();

                        }
                    });
                }
                expertChooseDialog.show();

            } else {

                // Same path as the help choice in the dialog, without asking first; result code
                // 4098 as well.
                Intent intent = context.getIntent();
                intent.putParcelableArrayListExtra("addedDoctor", (ArrayList) doctorInfos);
                intent.putExtra("titile", context.getString(R.string.edit_expert2));
                intent.setClass(context, ChoseExpertsActivity.class);
                intent.putExtra("comefrom", "ParticipatedDoctorExpertAdapter");
                ConsultActivity.mPublishTask = new PublishTask();
                ConsultActivity.mPublishTask.setTasktype(context.getTasktype());
                intent.putExtra("taskId", context.getTaskid());
                context.startActivityForResult(intent, 4098);


            }
        }
    }

    class DoctorItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView avatar;
        ImageView remove;
        TextView doctorDepartment, effectContent, tv_effect;
        ProgressBar progressBar;
        View divider;

        public DoctorItemHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civ_doctor_avatar);
            remove = itemView.findViewById(R.id.iv_remove_doctor);
            remove.setOnClickListener(this);
            tv_effect = itemView.findViewById(R.id.tv_effect);
            effectContent = itemView.findViewById(R.id.tv_effect_content);
            doctorDepartment = itemView.findViewById(R.id.tv_doctor_department);
            progressBar = itemView.findViewById(R.id.progressbar);
            divider = itemView.findViewById(R.id.v_divider);
        }

        @Override
        public void onClick(View v) {
            // The position read at click time comes back later as msg.what, and the handler uses
            // it as the list index.
            final DoctorInfo doctorInfo = doctorInfos.get(getAdapterPosition());
            int adapterPosition = getAdapterPosition();
            // While isProgress is true the tap does nothing. Otherwise the row is redrawn busy
            // before the request starts.
            if (!isProgress) {
                doctorInfo.setProgress(true);
                notifyDataSetChanged();
                isProgress = true;
                removeDoctorFromServer(doctorInfo.getDoctorid(), adapterPosition);
            }

        }
    }

    public interface OnDoctorDeleteListener {
        void onDoctorDelete(DoctorInfo doctorInfo);
    }


    /**
     * Runs the network call on the thread pool and passes handler along, so the result is handled
     * on the thread that created the adapter.
     */
    private void removeDoctorFromServer(final String doctorid, final int position) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {

                NetTool.getInstance().removeDoctorFromTask(MyApplication.getInstance().accountID, context.getTaskid(), doctorid, handler, position);
            }
        });
    }

    /**
     * The no-argument Handler constructor ties messages to the Looper of the thread that builds
     * the adapter. msg.what is the row index given to removeDoctorFromServer; a null msg.obj means
     * success, and otherwise obj is the error text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DoctorInfo doctorInfo = doctorInfos.get(msg.what);
            // Progress and isProgress are cleared on success and on failure alike, so the user can
            // try again.
            doctorInfo.setProgress(false);
            isProgress = false;
            if (msg.obj == null) {
                // The listener is told before the row is removed from the list; removing the last
                // row also calls onEmpty.
                onDoctorDeleteListener.onDoctorDelete(doctorInfo);
                doctorInfos.remove(msg.what);
                if (doctorInfos.size() == 0) {
                    onEmptyListener.onEmpty();
                }
            } else {
                String desc = (String) msg.obj;
                showToast(desc);
            }
            // Redraws all rows, which also hides the progress bar after a failed attempt.
            notifyDataSetChanged();
        }
    };

    /**
     * 显示desc
     */
    private void showToast(String desc) {
        // Cancelling the previous toast keeps rapid error messages from queueing behind each
        // other.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(context, desc, Toast.LENGTH_SHORT);
        mToast.show();
    }
}
