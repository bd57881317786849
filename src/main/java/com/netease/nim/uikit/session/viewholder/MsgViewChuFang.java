/*
 * Renders a prescription card from a PrescriptionAttachment: title, patient name, date, a drug
 * count and up to three drug rows with name and quantity. inflateContentView caches the views
 * once, bindContentView fills them from the current message and stores the doctor URL, and
 * onItemClick later opens that URL in WebviewActivity. The card is drawn without the usual bubble.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.Medication;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;
import com.gartaro.mingjiaonline_doctor.session.extension.PrescriptionAttachment;

import java.util.List;

public class MsgViewChuFang extends MsgViewHolderBase {
    private LinearLayout receive_linear;
    private TextView tv_chufang_titlestr,tv_chufang_type_number,tv_drugs1_name,tv_drugs1_number,
    tv_drugs2_name,tv_drugs2_number,tv_drugs3_name,tv_drugs3_number,tv_jiuzhenren,tv_chufang_date;
    private RelativeLayout rl_drugs1, rl_drugs2, rl_drugs3, send_linear;
    /**
     * Set by bindContentView and read by onItemClick, so a tap opens the URL of the message bound
     * most recently to this holder.
     */
    private String doctorUrl;
    public MsgViewChuFang(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {


       tv_chufang_titlestr = (TextView) findViewById(R.id.tv_chufang_titlestr);
       tv_chufang_type_number = (TextView) findViewById(R.id.tv_chufang_type_number);

       rl_drugs1 = (RelativeLayout) findViewById(R.id.rl_drugs1);
       rl_drugs2 = (RelativeLayout) findViewById(R.id.rl_drugs2);
       rl_drugs3 = (RelativeLayout) findViewById(R.id.rl_drugs3);


       tv_drugs1_name = (TextView) findViewById(R.id.tv_drugs1_name);
        tv_drugs1_number = (TextView) findViewById(R.id.tv_drugs1_number);

        tv_drugs2_name = (TextView) findViewById(R.id.tv_drugs2_name);
        tv_drugs2_number = (TextView) findViewById(R.id.tv_drugs2_number);

        tv_drugs3_name = (TextView) findViewById(R.id.tv_drugs3_name);
        tv_drugs3_number = (TextView) findViewById(R.id.tv_drugs3_number);

        tv_jiuzhenren = (TextView) findViewById(R.id.tv_jiuzhenren);
        tv_chufang_date = (TextView) findViewById(R.id.tv_chufang_date);

    }

    @Override
    protected void bindContentView() {
        PrescriptionAttachment attachment = (PrescriptionAttachment) message.getAttachment();
        String title = attachment.getTitle();

        tv_jiuzhenren.setText(attachment.getPatientName());
        tv_chufang_date.setText(attachment.getPrescriptionData());

       List<Medication>  medications = attachment.getMedications();

       doctorUrl = attachment.getDoctorUrl();

        tv_chufang_titlestr.setText(title);
        // A null or empty list clears the count and hides every drug row.
        if (medications!=null&&medications.size()>0){

         // The count uses the full list size even though at most three rows are shown; for five
         // medications it reads 共5种药品 while the rows show items 0, 1 and 2.
         tv_chufang_type_number.setText(String.format("共%d种药品",medications.size()));

          // Every branch sets rows 2 and 3 explicitly because a holder can be rebound to a
          // different message and would otherwise keep the rows of the previous one.
          if (medications.size()==1){
              rl_drugs2.setVisibility(View.GONE);
              rl_drugs3.setVisibility(View.GONE);
          }else if (medications.size()==2){
              rl_drugs2.setVisibility(View.VISIBLE);
              rl_drugs3.setVisibility(View.GONE);

              Medication medication = medications.get(1);
              tv_drugs2_name.setText(medication.getName());
              tv_drugs2_number.setText(medication.getNum());

          }else {
              rl_drugs2.setVisibility(View.VISIBLE);
              rl_drugs3.setVisibility(View.VISIBLE);
              Medication medication = medications.get(1);
              tv_drugs2_name.setText(medication.getName());
              tv_drugs2_number.setText(medication.getNum());


              Medication medication2 = medications.get(2);
              tv_drugs3_name.setText(medication2.getName());
              tv_drugs3_number.setText(medication2.getNum());
          }

         // Row 1 is filled after the branch for every non-empty list and made visible again in
         // case an earlier bind with an empty list hid it.
         Medication medication = medications.get(0);
          rl_drugs1.setVisibility(View.VISIBLE);
          tv_drugs1_name.setText(medication.getName());
          tv_drugs1_number.setText(medication.getNum());
        }else {
            tv_chufang_type_number.setText("");
            rl_drugs1.setVisibility(View.GONE);
            rl_drugs2.setVisibility(View.GONE);
            rl_drugs3.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onItemClick() {
        super.onItemClick();

            // Launches WebviewActivity with the URL saved during binding, passed under the
            // WebviewActivity.URL_PATH extra.
            Intent intent = new Intent();
            intent.setClass(context, WebviewActivity.class);
            intent.putExtra(WebviewActivity.URL_PATH, doctorUrl);
            context.startActivity(intent);


    }

    @Override
    protected int getContentResId() {
        return R.layout.msg_chufang_item;
    }



    @Override
    protected boolean isShowBubble() {
        return false;
    }
}
