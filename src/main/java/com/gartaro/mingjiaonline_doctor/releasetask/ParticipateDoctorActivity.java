/*
 * Builds the list of doctors taking part in the task being published, keeps it in mDatas and shows
 * it through the adapter. Each doctor comes back one at a time from ChoseDoctorActivity, and the
 * doctor's effect values other than 3 are pooled and sent back to the chooser on the next pick.
 * The next button writes the list as JSON into the shared ConsultActivity.mPublishTask. For task
 * type "1" it then publishes on a worker thread, and mHandler receives the outcome under a
 * 15-second timeout; other types pass the list on to ExpertActivity. Leaving reports RESULT_OK
 * when the selection differs from participatedDoctors.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DoctorInfo;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.AddParticipateDoctorExpertAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.ParticipatedDoctorExpertAdapter;
import com.gartaro.mingjiaonline_doctor.session.SessionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the two adapter callbacks: onEmpty when the shown list runs out and onDoctorDelete
 * when a row is removed.
 */
public class ParticipateDoctorActivity extends BaseActivity implements AddParticipateDoctorExpertAdapter.OnEmptyListener, ParticipatedDoctorExpertAdapter.OnDoctorDeleteListener {

    private TextView title;

    private RelativeLayout back;

    private ImageView actionButton;
    private ImageView indicator1;
    private RecyclerView rv;
    /**
     * Doctors picked so far, in the order they were added. It is created in processLogic, so every
     * listener depends on processLogic having run first.
     */
    private List<DoctorInfo> mDatas;
    private RecyclerView.Adapter mAdapter;
    private TextView nextPage;
    private ImageView indicator2;
    public String getTaskid() {
        return taskid;
    }

    private String taskid;




    /**
     * Request code for the chooser; its reply is handled in onActivityResult.
     */
    public static final int ADD_DOCTOR_RESULTCODE = 0x1001;
    public static final int edit_DOCTOR_RESULTCODE = 0x1002;

    /**
     * Message codes handled by mHandler's dispatchMessage; publishTask schedules TIME_OUT itself.
     */
    public static final int TIME_OUT = 0x0006;
    public static final int push_ok = 0x000c;
    public static final int push_fail = 0x000d;

    private String tasktype;
    private List<DoctorInfo> participatedDoctors;
    /**
     * Pooled effect values of the added doctors with 3 left out and duplicates kept. It stays null
     * until a doctor with a non-empty effect list is added.
     */
    private List<Integer> effectListExceptParticipateClinic;


    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_participate_doctor);
    }

    @Override
    protected void findViewById() {
        title = (TextView) findViewById(R.id.tv_title);
        back = (RelativeLayout) findViewById(R.id.ll_back);
        actionButton = (ImageView) findViewById(R.id.fab_add);
        indicator1 = (ImageView) findViewById(R.id.rl_indicator);
        indicator2 = (ImageView) findViewById(R.id.indicator2);
        rv = (RecyclerView) findViewById(R.id.rv_add_participate_doctor);
        nextPage = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    protected void setListener() {
        actionButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ParticipateDoctorActivity.this, ChoseDoctorActivity.class);
                intent.putExtra("comefrom","ParticipateDoctorActivity");
                // The cast holds because the list is either null or created as an ArrayList in
                // onSelectedSuccess.
                intent.putIntegerArrayListExtra("effects", (ArrayList<Integer>) effectListExceptParticipateClinic);
                intent.putParcelableArrayListExtra("addedDoctor", (ArrayList<? extends Parcelable>) mDatas);
                startActivityForResult(intent, ADD_DOCTOR_RESULTCODE);
            }
        });
        nextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only fields marked with Gson's @Expose annotation are written into the JSON.
                final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
                String doctor;
                // An empty selection is stored as an empty string, not as an empty JSON array.
                if(mDatas.size()>0){
                    doctor = gson.toJson(mDatas);
                    ConsultActivity.mPublishTask.setDoctors(doctor);
                }else{
                    ConsultActivity.mPublishTask.setDoctors("");
                }
                // Type "1" publishes from here and needs at least one doctor. Any other type
                // forwards the list to ExpertActivity without checking its size.
                if (ConsultActivity.mPublishTask.getTasktype().equals("1")) {
                    if (mDatas != null && mDatas.size() > 0) {
                        publishTask();
                    }else{
                        CommonUtils.showToast(mContext,getString(R.string.select_at_least_one));
                    }

                } else {
                    Intent intent = new Intent();
                    intent.putParcelableArrayListExtra("addedDoctors", (ArrayList<? extends Parcelable>) mDatas);
                    intent.setClass(ParticipateDoctorActivity.this, ExpertActivity.class);
                    startActivity(intent);
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void processLogic() {
        // mDatas is the same list object the adapter holds, so adding to it and calling
        // notifyDataSetChanged refreshes the rows.
        mDatas=new ArrayList<>();
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AddParticipateDoctorExpertAdapter(this, mDatas);
        rv.setAdapter(mAdapter);
        if (ConsultActivity.mPublishTask.getTasktype().equals("1")) {
            title.setText(R.string.ParticipateDoctorActivity_title1);
        } else {
            title.setText(R.string.ParticipateDoctorActivitytitle2);
        }
        actionButton.setVisibility(View.VISIBLE);
        if (ConsultActivity.mPublishTask.getTasktype().equals("3")) {
            nextPage.setText(R.string.nextpage);
        }
        // The screen starts in its empty state; onSelectedSuccess swaps the indicators for the
        // list.
        rv.setVisibility(View.GONE);
        indicator2.setVisibility(View.VISIBLE);
    }



    @Override
    public void onEmpty() {
        rv.setVisibility(View.GONE);
        indicator1.setVisibility(View.VISIBLE);
        indicator2.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and the selection is left as it was.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case ADD_DOCTOR_RESULTCODE:
                    DoctorInfo addDateBean = data.getParcelableExtra("addDoctor");
                    onSelectedSuccess(addDateBean);
                    break;
                case edit_DOCTOR_RESULTCODE:
                    DoctorInfo dateBean = data.getParcelableExtra("addDoctor");
                    dateBean.setMasterExpert(true);
                    dateBean.setRole("3");
                    ParticipatedDoctorExpertAdapter adapter = (ParticipatedDoctorExpertAdapter) mAdapter;
                    adapter.doctorInfos.set(0,dateBean);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    }

    private Handler mHandler = new Handler() {
        private Bundle data;

        // Handles every message before any handleMessage would run. A reply other than TIME_OUT
        // cancels the pending timeout, so no "busy" toast follows a real answer. The loading
        // dialog is closed for every message.
        public void dispatchMessage(Message msg) {
            if (msg.what != TIME_OUT) {
                mHandler.removeMessages(TIME_OUT);
            }
            dissWeiXinLoading();
            switch (msg.what) {
                case push_ok:
                    data = msg.getData();
                    // Waits 1200 ms, then opens the team chat for tid with the taskid and task
                    // type and closes this screen. The bundle is kept in the data field so the
                    // runnable can read it.
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            final String taskid = data.getString("taskid");
                            final String tid = data.getString("tid");
                            Bundle bundle = new Bundle();
                            bundle.putString("taskid", taskid);
                            bundle.putString("tasktype", ConsultActivity.mPublishTask.getTasktype());
                            TeamMessageActivity.startWithBundle3(ParticipateDoctorActivity.this,tid,bundle, SessionHelper.getMyTeamCustomization(), ParticipateDoctorActivity.class, null,4);
                            finish();
                        }
                    }, 1200);
                    break;
                case push_fail:
                    String failMsg = (String) msg.obj;
                    Toast.makeText(mContext,failMsg, Toast.LENGTH_SHORT).show();
                    // Re-enables the next button that publishTask disabled, so the user can try
                    // again.
                    nextPage.setClickable(true);
                    break;
                case 4099:
                    Toast.makeText(mContext, R.string.server_exception, Toast.LENGTH_SHORT).show();
                    nextPage.setClickable(true);
                    break;
                case TIME_OUT:
                    nextPage.setClickable(true);
                    Toast.makeText(mContext, R.string.net_is_busy, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        ;
    };

    @Override
    public void onBackPressed() {
        // Sets RESULT_OK when the selection differs from participatedDoctors. Doctor ids are
        // compared position by position, so order matters. For example, two doctors each with the
        // same ids in the same order leave the result unset, while a different second id sets it.
        // With no earlier doctors, any non-empty selection sets it.
        if(participatedDoctors!=null&&participatedDoctors.size()>0){
            if(mDatas!=null&&mDatas.size()!=0){
                if(participatedDoctors.size()==mDatas.size()){
                    for(int i=0;i<participatedDoctors.size();i++){
                        if(!participatedDoctors.get(i).getDoctorid().equals(mDatas.get(i).getDoctorid())){
                            setResult(RESULT_OK);
                            break;
                        }
                    }
                }else{
                    setResult(RESULT_OK);
                }
            }else {
                setResult(RESULT_OK);
            }
        }else {
            if(mDatas!=null&&mDatas.size()>0){
                setResult(RESULT_OK);
            }
        }
        super.onBackPressed();
    }

    private void onSelectedSuccess(DoctorInfo addDateBean) {
        rv.setVisibility(View.VISIBLE);
        indicator1.setVisibility(View.GONE);
        indicator2.setVisibility(View.GONE);
        // Only values other than 3 are pooled. For example, a doctor with [1, 3, 2] adds 1 and 2.
        List<Integer> effect = addDateBean.getEffect();
        if(effect!=null&&effect.size()>0){
            if(effectListExceptParticipateClinic==null){
                effectListExceptParticipateClinic=new ArrayList<>();
            }
            for(int i=0;i<effect.size();i++){
                if(effect.get(i)!=3) {//去除参与门诊把其它的效能添加
                    effectListExceptParticipateClinic.add(effect.get(i));
                }
            }
        }
        // The doctor is added after its effects are pooled, and the adapter is then told to
        // redraw.
        mDatas.add(addDateBean);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDoctorDelete(DoctorInfo participatedDoctor) {
        List<Integer> effect = participatedDoctor.getEffect();
        if(effect!=null&&effect.size()>0){
            // This removes value 3 from the deleted doctor's own effect list before subtracting.
            // Each remaining value is then removed once, so copies contributed by other doctors stay.
            effect.remove((Integer)3);
            for (Integer e : effect) {
                effectListExceptParticipateClinic.remove(e);
            }
        }
    }

    public String getTasktype() {
        return tasktype;
    }


    public void publishTask() {
        // The timeout is queued before the network task starts, so a fast reply can still cancel
        // it. The button stays disabled until a fail, error or timeout message re-enables it.
        // NetTool is given mHandler so that it can post its result back to this screen.
        showWeiXinLoading();
        nextPage.setClickable(false);
        mHandler.sendEmptyMessageDelayed(TIME_OUT, 15000);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            public void run() {
                NetTool.getInstance().obtainpublishTask(ConsultActivity.mPublishTask, mHandler);
            }
        });
    }

}
