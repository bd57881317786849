/*
 * Binds a consultation card message: bindContentView reads a WenZhenAttachment and fills the
 * title, store, drug preview and appeal text. Each section is shown or hidden according to whether
 * its data is empty. Drugs go through a WenZhenAdapter that inflateContentView attaches to the
 * RecyclerView, so inflation must run before binding. Two buttons act on the same attachment: one
 * opens DrugActivity with it, the other posts a DrugEvent on the default EventBus for its
 * subscribers.
 */
package com.gartaro.mingjiaonline_doctor.session.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.DrugBean;
import com.gartaro.mingjiaonline_doctor.session.DrugEvent;
import com.gartaro.mingjiaonline_doctor.session.WenZhenAdapter;
import com.gartaro.mingjiaonline_doctor.session.activity.DrugActivity;
import com.gartaro.mingjiaonline_doctor.session.extension.WenZhenAttachment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MsgViewHolderWenZhen extends MsgViewHolderBase {

    private TextView tvDesc;
    private TextView tvStoreName;
    private TextView tvPatientName;
    private TextView tvCheckMore;
    private TextView tvKaiFang;
    /**
     * Created once per holder and refilled on every bind.
     */
    private WenZhenAdapter wenZhenAdapter;
    private TextView chufang_date_str;
    private TextView tv_chufang_titlestr;
    private TextView tv_desc;
    private TextView jiuzhenren_str;
    private TextView tv_yaoping_xuqiu;
    private RecyclerView rvDrugXuQiu;

    public MsgViewHolderWenZhen(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected boolean isShowBubble() {
        // No chat bubble is drawn around the card.
        return false;
    }

    @Override
    public void inflateContentView() {
        chufang_date_str = findViewById(R.id.chufang_date_str);
        jiuzhenren_str = findViewById(R.id.jiuzhenren_str);
        tv_yaoping_xuqiu = findViewById(R.id.tv_yaoping_xuqiu);
        tvStoreName = findViewById(R.id.tvStoreName);
        tv_chufang_titlestr = findViewById(R.id.tv_chufang_titlestr);
        tvPatientName = findViewById(R.id.tvPatientName);
        rvDrugXuQiu = findViewById(R.id.rvDrugXuQiu);
        tvDesc = findViewById(R.id.tvDesc);
        tv_desc = findViewById(R.id.tv_desc);
        tvCheckMore = findViewById(R.id.tvCheckMore);
        tvKaiFang = findViewById(R.id.tvKaiFang);
        rvDrugXuQiu.setLayoutManager(new LinearLayoutManager(context));
        wenZhenAdapter = new WenZhenAdapter();
        rvDrugXuQiu.setAdapter(wenZhenAdapter);
    }

    @Override
    public void bindContentView() {
        WenZhenAttachment attachment = (WenZhenAttachment) message.getAttachment();
        List<DrugBean> drugBeans = new ArrayList<>();
        // The preview is capped at the first five drugs: 8 drugs show items 0 to 4, while 3 drugs,
        // or exactly 5, are all copied.
        if(attachment.getDrugList() != null && attachment.getDrugList().size()>5){
            for(int i=0;i<5;i++){
                drugBeans.add(attachment.getDrugList().get(i));
            }
        }else if(attachment.getDrugList() != null){
            drugBeans.addAll(attachment.getDrugList());
        }
        wenZhenAdapter.setNewData(drugBeans);

        // An empty sex or age becomes an empty string but its separator spaces stay, so name A
        // with age 30 and no sex gives "A  30" with two spaces.
        String allname = attachment.getPatientName() + " " + (TextUtils.isEmpty(attachment.getPatientSex()) ? "" : attachment.getPatientSex()) + " " + (TextUtils.isEmpty(attachment.getPatientAge()) ? "" : attachment.getPatientAge());
        // The bare title is used only when name, sex and age are all empty.
        if (TextUtils.isEmpty(attachment.getPatientName()) && TextUtils.isEmpty(attachment.getPatientSex()) && TextUtils.isEmpty(attachment.getPatientAge())) {
            tv_chufang_titlestr.setText("问诊卡");
        } else {
            tv_chufang_titlestr.setText("问诊卡" + "（" + allname + "）");

        }
        tvStoreName.setText(attachment.getStoreName());
        if (TextUtils.isEmpty(attachment.getStoreName())) {
            jiuzhenren_str.setVisibility(View.GONE);
            tvStoreName.setVisibility(View.GONE);
        } else {
            jiuzhenren_str.setVisibility(View.VISIBLE);
            tvStoreName.setVisibility(View.VISIBLE);
        }
        tvStoreName.setText(attachment.getStoreName());

        // Visibility follows the full drug list, not the five-item preview.
        if (attachment.getDrugList() == null || attachment.getDrugList().size()==0) {
            tv_yaoping_xuqiu.setVisibility(View.GONE);
            rvDrugXuQiu.setVisibility(View.GONE);
        } else {
            tv_yaoping_xuqiu.setVisibility(View.VISIBLE);
            rvDrugXuQiu.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(attachment.getAppeal())) {
            tv_desc.setVisibility(View.GONE);
            tvDesc.setVisibility(View.GONE);
        } else {
            // Newlines are stripped before the emptiness check, so an appeal made only of line
            // breaks hides the section just like an empty one.
            String replace = attachment.getAppeal().replace("\n", "");
            if (TextUtils.isEmpty(replace)) {
                tv_desc.setVisibility(View.GONE);
                tvDesc.setVisibility(View.GONE);
            } else {
                tv_desc.setVisibility(View.VISIBLE);
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(replace);

            }
        }
        // Listeners are set again on every bind so they capture this message's attachment rather
        // than one from an earlier bind of a recycled holder.
        tvCheckMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DrugActivity.goIntent(context, attachment);
            }
        });
        tvKaiFang  .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event carries the card number, doctor and patient accids, attachment id,
                // business order id, scene and store id, all taken from the attachment.
                EventBus.getDefault().post(new DrugEvent(attachment.getPatientCardNo(),attachment.getDoctorAccId(),attachment.getPatientAccId(),attachment.getId(),attachment.getBusinessOrderId(),attachment.getScene(),attachment.getStoreId()));
            }
        });

    }

    @Override
    public int getContentResId() {
        return R.layout.wenzhen;
    }
}
