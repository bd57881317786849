/*
 * Binds each ChatRoomBean row in a BaseQuickAdapter list, filling in the task name, creator name
 * and start and end dates. It then picks which buttons, badges and labels show from the status (1
 * to 4) and, for statuses 1 to 3, from whether the creator id matches the current account id in
 * MyApplication. The three action views are registered as child click targets on every bind, so
 * taps reach the item child click listener set on the adapter.
 */
package com.gartaro.mingjiaonline_doctor.releasetask.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ChatRoomBean;

import java.util.List;

public class MyTaskListAdapter2 extends BaseQuickAdapter<ChatRoomBean, BaseViewHolder> {

    public MyTaskListAdapter2(List<ChatRoomBean> data) {
        super(R.layout.item_my_task_list2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatRoomBean item) {
        // These four text fields are set for every status, so a recycled row always shows the
        // current item's names and dates.
        helper.setText(R.id.tv_teach_name,item.getName());
        helper.setText(R.id.tv_anchor,item.getCreatorname());
        helper.setText(R.id.tv_starttime,item.getStartdate());
        helper.setText(R.id.tv_endtime,item.getEnddate());

        // In BaseQuickAdapter, setGone(id, true) makes a view VISIBLE and setGone(id, false) makes
        // it GONE. Status values other than 1 to 4 skip every visibility branch below.
        if(item.getStatus()==1){
            // 待发起

            if(!TextUtils.isEmpty(item.getCreatorid())
                    && item.getCreatorid().equals(MyApplication.getInstance().accountID)){
                // 主持人
                helper.setGone(R.id.tv_edit,true);
                // Only the creator of a status-1 task sees the edit view and the button row, with
                // the status button labelled push_metting on the blue background.
                helper.setGone(R.id.rl_button, true);
                helper.setGone(R.id.tv_task_status,true);
                helper.setBackgroundRes(R.id.tv_task_status,R.drawable.btn_style_task_list_blue);
                helper.setText(R.id.tv_task_status,R.string.push_metting);
            }else{
                // For non-creators the edit and status views are hidden, but rl_button is left as
                // this branch found it.
                helper.setGone(R.id.tv_edit,false);
                helper.setGone(R.id.tv_task_status,false);
            }

            // None of the rating views or the invite view apply to status 1, so they are hidden
            // whoever the viewer is.
            helper.setGone(R.id.tv_video_status,false);
            helper.setGone(R.id.iv_5, false);
            helper.setGone(R.id.tv_xing,false);
            helper.setGone(R.id.tv_yaoqing,false);

        }else if(item.getStatus()==2){
            // 待参会
            helper.setGone(R.id.rl_button, true);
            helper.setGone(R.id.tv_task_status,true);
            helper.setText(R.id.tv_task_status,R.string.into_metting);
            helper.setBackgroundRes(R.id.tv_task_status,R.drawable.btn_style_task_list_yellow);

            helper.setGone(R.id.tv_edit,false);
            helper.setGone(R.id.tv_video_status,false);
            helper.setGone(R.id.iv_5, false);
            helper.setGone(R.id.tv_xing,false);

            // An empty creator id is tested first, so equals is never called on a null or empty
            // id. Only a creator id that equals the current account id shows the invite view.
            if(TextUtils.isEmpty(item.getCreatorid())){
                helper.setGone(R.id.tv_yaoqing,false);
            }else if(item.getCreatorid().equals(MyApplication.getInstance().accountID)){
                // 主持人
                helper.setGone(R.id.tv_yaoqing,true);
            }else{
                helper.setGone(R.id.tv_yaoqing,false);
            }

        }else if(item.getStatus()==3){
            // 会议中
            helper.setGone(R.id.rl_button, true);
            helper.setGone(R.id.tv_task_status,true);
            helper.setText(R.id.tv_task_status,R.string.into_metting);
            helper.setBackgroundRes(R.id.tv_task_status,R.drawable.btn_style_task_list_yellow);

            helper.setGone(R.id.tv_edit,false);
            helper.setGone(R.id.tv_video_status,false);
            helper.setGone(R.id.iv_5, false);
            helper.setGone(R.id.tv_xing,false);

            // Same creator rule as status 2: the invite view shows only when the non-empty creator
            // id matches the current account id.
            if(TextUtils.isEmpty(item.getCreatorid())){
                helper.setGone(R.id.tv_yaoqing,false);
            }else if(item.getCreatorid().equals(MyApplication.getInstance().accountID)){
                // 主持人
                helper.setGone(R.id.tv_yaoqing,true);
            }else{
                helper.setGone(R.id.tv_yaoqing,false);
            }

        }else if(item.getStatus()==4){
            // 已结束
            if (item.getCommentStatus() == 0) {
                helper.setGone(R.id.iv_5, false);
                helper.setGone(R.id.tv_xing,false);
                helper.setGone(R.id.tv_video_status, false);
                helper.setGone(R.id.tv_edit, true);
                helper.setText(R.id.tv_edit, "待评价");
            } else {
                helper.setGone(R.id.iv_5, true);
                helper.setGone(R.id.tv_xing,true);
                helper.setGone(R.id.tv_video_status, true);
                helper.setText(R.id.tv_video_status, "已点评");
                helper.setTextColor(R.id.tv_video_status, 0xff999999);
                helper.setText(R.id.tv_xing, item.getCommentScore()+"星");
                helper.setGone(R.id.tv_edit, false);
            }

            // The status button becomes a blue "点评记录" button unless getCommentRecordShow() is 0.
            if (item.getCommentRecordShow() == 0) {
                helper.setGone(R.id.tv_task_status,false);
            } else {
                helper.setGone(R.id.tv_task_status,true);
                helper.setText(R.id.tv_task_status, "点评记录");
                helper.setBackgroundRes(R.id.tv_task_status, R.drawable.btn_style_task_list_blue);
            }

            // The visibility set just above is read back to decide the container. For example,
            // comment status 1 with record show 0 hides both views, so rl_button is hidden too.
            View tv_edit = helper.getView(R.id.tv_edit);
            View tv_task_status = helper.getView(R.id.tv_task_status);

            if(tv_edit.getVisibility() == View.VISIBLE|| tv_task_status.getVisibility() == View.VISIBLE ){
                helper.setGone(R.id.rl_button, true);
            } else {
                helper.setGone(R.id.rl_button, false);
            }
        }


        // Listeners are registered on every bind, whatever the visibility, so each of the three
        // views can report clicks through the adapter.
        helper.addOnClickListener(R.id.tv_task_status);
        helper.addOnClickListener(R.id.tv_edit);
        helper.addOnClickListener(R.id.tv_yaoqing);

        // Logs the status, creator id and account id at error level on every bind.
        Log.e("aaaaaaaaa",item.getStatus()+"---"+item.getCreatorid()+"----"+MyApplication.getInstance().accountID);

    }
}
