/*
 * Shows a tappable medication checklist and returns the serials of the checked items to the
 * caller. The int extra "WHICH" picks the list: 1 builds twelve entries with serials T1–T12, 2
 * builds two with W1–W2, and 3 builds two with Z1–Z2. Entries whose serial appears in the incoming
 * "SELECTEDMEDICALSERIAL" string list start checked. Each tap flips one entry's selected flag.
 * Confirming sends the checked serials back under the same key with RESULT_OK, while back simply
 * finishes.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.netease.nim.uikit.session.adapter.YaoWuAdapter;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.MedicalBean;

import java.util.ArrayList;
import java.util.List;

public class YaoWuActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.yaowuactivity);
    }

    RecyclerView recyclerView;
    private TextView right;
    YaoWuAdapter yaoWuAdapter;
    /**
     * Category selector read from the "WHICH" extra. It defaults to 0 when absent, which matches
     * no branch, so the list stays empty and the title keeps its layout text.
     */
    private int whichOne;
    /**
     * The capacities are only sizing hints. These lists stay empty until the branch for their
     * category fills them by index, so a name and its serial must be added in the same order.
     */
    ArrayList<String> kangNingYaoWuList = new ArrayList<>(12);
    ArrayList<String> kangNingYaoSerial = new ArrayList<>(12);
    ArrayList<String> jiangYaYaoWuSerial = new ArrayList<>(2);
    ArrayList<String> jiangYaYaoWuList = new ArrayList<>(2);
    ArrayList<String> zhongYaoList = new ArrayList<>(2);
    ArrayList<String> zhongYaoSerial = new ArrayList<>(2);
    /**
     * One list shared by the adapter and the tap handler. An adapter position is therefore also an
     * index into this list.
     */
    List<MedicalBean> medicalBeans;
    private TextView title;

    @Override
    protected void findViewById() {
        recyclerView = findViewById(R.id.rv);

        right = findViewById(R.id.tv_right);
        right.setText("确定");

        title = findViewById(R.id.tv_title);
    }

    @Override
    protected void setListener() {
        // Relies on findViewById having already looked up right; otherwise this would throw on a
        // null view.
        right.setOnClickListener(this);
        findViewById(R.id.v_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

        whichOne = getIntent().getIntExtra("WHICH", 0);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The handler reads medicalBeans, which is assigned further down in this method. Taps are
        // delivered only after processLogic returns, so the field is set by then.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The adapter was built on this same list object, so flipping the bean and
                // notifying that position redraws the row with the new check state.
                MedicalBean medicalBean = medicalBeans.get(position);
                medicalBean.setSelected(!medicalBean.isSelected());
                adapter.notifyItemChanged(position);
            }
        });

        medicalBeans = new ArrayList<>();
        yaoWuAdapter = new YaoWuAdapter(R.layout.yaowu_item, medicalBeans);

        ArrayList<String> selectedMedicalSerial = getIntent().getStringArrayListExtra("SELECTEDMEDICALSERIAL");

        if (whichOne == 1) {
            title.setText("抗凝药物");

            kangNingYaoWuList.add("阿司匹林");
            kangNingYaoWuList.add("噻氯匹定");
            kangNingYaoWuList.add("氯吡格雷(波立维,泰嘉)");
            kangNingYaoWuList.add("西洛他唑");
            kangNingYaoWuList.add("沙格雷酯");
            kangNingYaoWuList.add("华法林");
            kangNingYaoWuList.add("普通肝素");
            kangNingYaoWuList.add("低分子肝素");
            kangNingYaoWuList.add("戊多糖");
            kangNingYaoWuList.add("水蛭素");
            kangNingYaoWuList.add("比伐卢定");
            kangNingYaoWuList.add("阿加曲班");
            // Serials are "T" plus a 1-based index: i = 0 gives "T1" and i = 11 gives "T12". They
            // pair with names by index, so the first name becomes T1.
            for (int i = 0; i < 12; i++) {
                kangNingYaoSerial.add("T" + (i + 1));
            }

            for (int i = 0; i < 12; i++) {
                MedicalBean medicalBean = new MedicalBean();
                medicalBean.setSerial(kangNingYaoSerial.get(i));
                medicalBean.setName(kangNingYaoWuList.get(i));

                // A null or empty incoming list leaves every entry unchecked. A serial repeated in
                // the input only sets true again, and serials not in this category are ignored.
                if (selectedMedicalSerial != null && selectedMedicalSerial.size() > 0) {
                    for (int j = 0; j < selectedMedicalSerial.size(); j++) {
                        if (selectedMedicalSerial.get(j).equals(medicalBean.getSerial())) {
                            medicalBean.setSelected(true);
                        }
                    }
                }

                medicalBeans.add(medicalBean);
            }

        } else if (whichOne == 2) {
            title.setText("降压药物");
            jiangYaYaoWuSerial.add("W1");
            jiangYaYaoWuSerial.add("W2");
            jiangYaYaoWuList.add("利血平");
            jiangYaYaoWuList.add("北京0号");

            for (int i = 0; i < 2; i++) {
                MedicalBean medicalBean = new MedicalBean();
                medicalBean.setSerial(jiangYaYaoWuSerial.get(i));
                medicalBean.setName(jiangYaYaoWuList.get(i));

                if (selectedMedicalSerial != null && selectedMedicalSerial.size() > 0) {
                    for (int j = 0; j < selectedMedicalSerial.size(); j++) {
                        if (selectedMedicalSerial.get(j).equals(medicalBean.getSerial())) {
                            medicalBean.setSelected(true);
                        }
                    }
                }

                medicalBeans.add(medicalBean);
            }
        } else if (whichOne == 3) {
            title.setText("中药");
            zhongYaoList.add("人参");
            zhongYaoList.add("鹿茸");

            zhongYaoSerial.add("Z1");
            zhongYaoSerial.add("Z2");

            for (int i = 0; i < 2; i++) {
                MedicalBean medicalBean = new MedicalBean();
                medicalBean.setSerial(zhongYaoSerial.get(i));
                medicalBean.setName(zhongYaoList.get(i));

                if (selectedMedicalSerial != null && selectedMedicalSerial.size() > 0) {
                    for (int j = 0; j < selectedMedicalSerial.size(); j++) {
                        if (selectedMedicalSerial.get(j).equals(medicalBean.getSerial())) {
                            medicalBean.setSelected(true);
                        }
                    }
                }

                medicalBeans.add(medicalBean);
            }
        }

        // The adapter is attached only after the branch above has filled the shared list, so the
        // first layout already shows every entry.
        recyclerView.setAdapter(yaoWuAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                ArrayList<String> list = new ArrayList<>();
                // Serials are gathered in display order, not in tap order. With nothing checked,
                // an empty list is still returned with RESULT_OK.
                for (int i = 0; i < medicalBeans.size(); i++) {
                    if (medicalBeans.get(i).isSelected()) {
                        list.add(medicalBeans.get(i).getSerial());
                    }
                }

                Intent intent = new Intent();
                // The same key the activity reads on start, so a caller can pass this result back
                // in to pre-check the entries next time.
                intent.putExtra("SELECTEDMEDICALSERIAL", list);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.v_back:
                // Finishing without setResult hands the caller Android's default RESULT_CANCELED,
                // and no serial list is returned.
                finish();
                break;
        }
    }
}
