/*
 * Displays a drug-list message as a card without a chat bubble, built from the message's
 * DrugAttachment. Each bind creates a fresh adapter, shows the total drug count and at most the
 * first five entries, and wires three taps. Any list row or the check-more text opens DrugActivity
 * for the attachment's id, while tvKaiFang posts a DrugEvent on the default EventBus for its
 * subscribers.
 */
package com.gartaro.mingjiaonline_doctor.session.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.DrugBean;
import com.gartaro.mingjiaonline_doctor.session.DrugEvent;
import com.gartaro.mingjiaonline_doctor.session.DrugListAdapter;
import com.gartaro.mingjiaonline_doctor.session.activity.DrugActivity;
import com.gartaro.mingjiaonline_doctor.session.extension.DrugAttachment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DrugViewHolder extends MsgViewHolderBase {
    private TextView tvKaiFang;
    private RecyclerView rvDrug;
    private TextView tvCheckMore;
    private TextView tvDrugNum;

    private DrugListAdapter drugListAdapter;
    private LinearLayout llparent;

    public DrugViewHolder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void inflateContentView() {
        tvKaiFang = (TextView) findViewById(R.id.tvKaiFang);
        rvDrug = (RecyclerView) findViewById(R.id.rvDrug);
        tvCheckMore = (TextView) findViewById(R.id.tvCheckMore);
        tvDrugNum = (TextView) findViewById(R.id.tvDrugNum);
    }

    @Override
    public void bindContentView() {
        DrugAttachment attachment = (DrugAttachment) message.getAttachment();
        // A new layout manager and adapter are created on every bind, so no rows from a previously
        // bound message remain when the holder is recycled.
        rvDrug.setLayoutManager(new LinearLayoutManager(context));
        drugListAdapter = new DrugListAdapter();
        rvDrug.setAdapter(drugListAdapter);
        // The count uses the full list size while the rows are capped below. For example, eight
        // drugs give a count of 8 with five rows, and a null list gives 0 with no rows.
        tvDrugNum.setText("共" + (attachment.getDrugList() == null ? 0 :attachment.getDrugList().size()) + "种药品");
        List<DrugBean> list = new ArrayList<>();
        // Only the first five drugs are copied; a list of five or fewer, including an empty one,
        // is copied whole.
        if(attachment.getDrugList() != null && attachment.getDrugList().size() > 5){//默认最多显示5条
            for(int i=0; i<5; i++){
                list.add(attachment.getDrugList().get(i));
            }
        }else if (attachment.getDrugList() != null) {
            list.addAll(attachment.getDrugList());
        }


        drugListAdapter.getData().clear();
        drugListAdapter.addData(list);
        drugListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Position is not used, so every row opens the same screen for the attachment id
                // whichever drug is tapped.
                DrugActivity.goIntent(context, attachment.getId());
            }
        });


        tvCheckMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DrugActivity.goIntent(context, attachment.getId());
            }
        });

        tvKaiFang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event carries, in this constructor order, the patient card number, both
                // account ids, the attachment id, the business order id, the scene and the store
                // id.
                EventBus.getDefault().post(new DrugEvent(attachment.getPatientCardNo(), attachment.getDoctorAccId(),
                        attachment.getPatientAccId(), attachment.getId(), attachment.getBusinessOrderId(),
                        attachment.getScene(), attachment.getStoreId()));

            }
        });

    }

    @Override
    public int getContentResId() {
        return R.layout.item_drug;
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }
}
