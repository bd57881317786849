/*
 * Shows a patient-info chat message inside a bubble, binding the attachment's name, sex, age,
 * description and comma-separated image list into text views and a grid. Both the layout chosen
 * and the click behaviour depend on which activity hosts the list, so the same message renders and
 * reacts differently per screen. bindContentView stores the attachment in a field that onItemClick
 * later reads, so a click uses whatever message was last bound to this holder.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.activity.P2PMessageActivity2;
import com.netease.nim.uikit.session.activity.P2PMessageActivity3;
import com.netease.nim.uikit.session.activity.P2PMessageActivity4;
import com.netease.nim.uikit.session.activity.SubmitConsultActivity;
import com.netease.nim.uikit.session.adapter.PatientMsgAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.OrderDetail;
import com.gartaro.mingjiaonline_doctor.main.activity.HuanZheDangAnXinXiActivity;
import com.gartaro.mingjiaonline_doctor.session.extension.PatientInfoAttachment;

import java.util.ArrayList;
import java.util.List;

public class MsgViewHolderPatientInfo extends MsgViewHolderBase {
    private LinearLayout item_ll;
    private TextView item_desc_tv,item_name_tv,item_sex_tv,item_age_tv;

    private PatientMsgAdapter adapter;
    /**
     * Set on every bind, including to null when the message has no attachment, and read by
     * onItemClick.
     */
    private PatientInfoAttachment mPatientInfoAttachment;
    private GridView item_image_gv;
    /**
     * Copied from the attachment on each bind; no code in this class reads it.
     */
    private String orderId;

    public MsgViewHolderPatientInfo(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        // Only a P2PMessageActivity3 host gets msg_patient_item and every other context gets
        // msg_patient_item2; the grid and description views are null-checked later, so either
        // layout may lack them.
        if (context instanceof P2PMessageActivity3){
            return R.layout.msg_patient_item;
        }else {
            return R.layout.msg_patient_item2;
        }
    }

    @Override
    protected void inflateContentView() {
        item_ll = (LinearLayout) findViewById(R.id.item_ll);
        item_desc_tv = (TextView) findViewById(R.id.item_desc_tv);
        item_name_tv = (TextView) findViewById(R.id.item_name_tv);
        item_sex_tv = (TextView) findViewById(R.id.item_sex_tv);
        item_age_tv = (TextView) findViewById(R.id.item_age_tv);
        item_image_gv = (GridView) findViewById(R.id.item_image_gv);
        // Disabling the grid and clearing its pressed state stops it from reacting to presses on
        // its own cells.
        if (item_image_gv != null){
            item_image_gv.setClickable(false);
            item_image_gv.setPressed(false);
            item_image_gv.setEnabled(false);
        }

    }

    @Override
    protected void bindContentView() {

        // The cast assumes this holder only receives PatientInfoAttachment messages; a null
        // attachment returns before any view is touched, so recycled views keep the previous
        // message's text.
        PatientInfoAttachment patientInfoAttachment = (PatientInfoAttachment) message.getAttachment();
        mPatientInfoAttachment = patientInfoAttachment;
        if (patientInfoAttachment==null){
            return;
        }else {

            // Each null or empty field is replaced with "", so the later setText calls never
            // receive null.
            String name = patientInfoAttachment.getName();
            if (TextUtils.isEmpty(name)){
                name = "";
            }
            String sex = patientInfoAttachment.getSex();
            if (TextUtils.isEmpty(sex)){
                sex = "";
            }
            String desc = patientInfoAttachment.getDesc();
            if (TextUtils.isEmpty(desc)){
                desc = "";
            }
            String age = patientInfoAttachment.getAge();
            if (TextUtils.isEmpty(age)){
                age = "";
            }

            orderId = patientInfoAttachment.getOrderId();

            String imageurl = patientInfoAttachment.getImageurl();

            //图片
            if (!TextUtils.isEmpty(imageurl)){

                List<String> objects = new ArrayList<>();
                String[] temp;
                if (TextUtils.isEmpty(imageurl)){

                }else {

                    // Empty pieces are dropped, e.g. "a.jpg,,b.jpg" yields ["a.jpg","b.jpg"]; a
                    // string of only commas yields no entries, and then no adapter is set.
                    temp = imageurl.split(",");
                    for (String one : temp) {
                        if (!TextUtils.isEmpty(one)){
                            objects.add(one);
                        }
                    }
                }

                if (objects.size()>0){
                    // A fresh adapter is built for each bind from the filtered URL list.
                    adapter = new PatientMsgAdapter(context, objects);
                    if (item_image_gv != null){
                        item_image_gv.setAdapter(adapter);
                    }

                }

            }else {

                // With no image string, the grid is cleared.
                if (item_image_gv != null){
                    item_image_gv.setAdapter(null);
                }
            }

            //姓名
            item_name_tv.setText(name);
            //描述
            if (item_desc_tv != null){
                // A non-empty description is prefixed with the illness_description string and a
                // full-width colon; an empty one hides the view with GONE so it takes no layout
                // space.
                if (!TextUtils.isEmpty(desc)) {
                    item_desc_tv.setText(context.getString(R.string.illness_description) + "：" + desc);
                    item_desc_tv.setVisibility(View.VISIBLE);

                }else {
                    item_desc_tv.setVisibility(View.GONE);
                }

            }

            //年龄
            item_age_tv.setText(age);
            //性别
            item_sex_tv.setText(sex);

        }
    }

    @Override
    protected void onItemClick() {
        super.onItemClick();
        // In a P2PMessageActivity3 host the click copies the patient fields, including the four
        // history fields not shown in the bubble, into a new OrderDetail and opens
        // SubmitConsultActivity with it under the "itembean" extra.
        if (context instanceof P2PMessageActivity3){


            String name = mPatientInfoAttachment.getName();
            if (TextUtils.isEmpty(name)){
                name = "";
            }
            String sex = mPatientInfoAttachment.getSex();
            if (TextUtils.isEmpty(sex)){
                sex = "";
            }
            String desc = mPatientInfoAttachment.getDesc();
            if (TextUtils.isEmpty(desc)){
                desc = "";
            }

            String age = mPatientInfoAttachment.getAge();
            if (TextUtils.isEmpty(age)){
                age = "";
            }

            String pastHistory = mPatientInfoAttachment.getPastHistory();
            if (TextUtils.isEmpty(pastHistory)){
                pastHistory = "";
            }
            String familyHistory = mPatientInfoAttachment.getFamilyHistory();
            if (TextUtils.isEmpty(familyHistory)){
                familyHistory = "";
            }
            String allergyHistory = mPatientInfoAttachment.getAllergyHistory();
            if (TextUtils.isEmpty(allergyHistory)){
                allergyHistory = "";
            }

            String drugHistory = mPatientInfoAttachment.getDrugHistory();
            if (TextUtils.isEmpty(drugHistory)){
                drugHistory = "";
            }


            OrderDetail orderInfo = new OrderDetail();
            orderInfo.setUserName(name);

            orderInfo.setSex(sex);
            orderInfo.setAge(age);
            orderInfo.setComment(desc);

            orderInfo.setPastHistory(pastHistory);
            orderInfo.setFamilyHistory(familyHistory);
            orderInfo.setAllergyHistory(allergyHistory);
            orderInfo.setDrugHistory(drugHistory);


            // Same split-and-filter as in bindContentView; setPicUrl is called only when at least
            // one non-empty URL remains, otherwise picUrl is left unset.
            String imageurl = mPatientInfoAttachment.getImageurl();
            if (!TextUtils.isEmpty(imageurl)){
                ArrayList<String> objects = new ArrayList<>();
                String[] temp;
                if (TextUtils.isEmpty(imageurl)){

                }else {

                    temp = imageurl.split(",");
                    for (String one : temp) {
                        if (!TextUtils.isEmpty(one)){
                            objects.add(one);
                        }

                    }
                }

                if (objects.size() > 0) {
                    orderInfo.setPicUrl(objects);
                }
            }

            Intent intent = new Intent();
            intent.setClass(context, SubmitConsultActivity.class);
            intent.putExtra("itembean",orderInfo);
            context.startActivity(intent);


        }
// This is a separate if rather than an else-if of the P2PMessageActivity3 check; for
// P2PMessageActivity2 and P2PMessageActivity4 hosts the click opens HuanZheDangAnXinXiActivity,
// passing the host's getsessid() value as "accid".
if (context instanceof P2PMessageActivity2){
            Intent intent = new Intent();
            intent.setClass(context, HuanZheDangAnXinXiActivity.class);
            intent.putExtra("accid",((P2PMessageActivity2)context).getsessid());
            context.startActivity(intent);


        }else if (context instanceof P2PMessageActivity4){
    Intent intent = new Intent();
    intent.setClass(context, HuanZheDangAnXinXiActivity.class);
    intent.putExtra("accid",((P2PMessageActivity4)context).getsessid());
    context.startActivity(intent);


}






    }


    @Override
    protected boolean isShowBubble() {
        // Patient info is drawn inside the standard message bubble.
        return true;
    }
}
