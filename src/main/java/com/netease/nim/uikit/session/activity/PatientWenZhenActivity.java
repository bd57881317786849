/*
 * Shows a read-only summary of one patient's order, received as a serializable itembean extra,
 * with its images in a three-column grid that opens a full-screen viewer when tapped.
 * loadViewLayout reads the intent and sets the layout, findViewById binds the views, setListener
 * wires the back button, and processLogic fills the views. processLogic relies on the views
 * already being bound.
 */
package com.netease.nim.uikit.session.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.session.adapter.GridItemDecoration;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.interalhospial.bean.NewMyPatientOrderBean;
import com.gartaro.mingjiaonline_doctor.main.adapter.PatientChoosePicsGridAdapter2;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;

import java.util.ArrayList;
import java.util.Arrays;

public class PatientWenZhenActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_desc;
    private TextView tv_jibing_desc;
    private TextView tv_yongyao_desc;
    private TextView tv_guoming_desc;
    private TextView tv_jiazu_desc;
    private NewMyPatientOrderBean itembean;
    private RecyclerView myGridView;
    private PatientChoosePicsGridAdapter2 adapter;
    private View rl_pingzheng;
    private TextView tv_pingzheng;
    public static final int ADD_CASE_SUCCESS = 15;
    public static final int ADD_CASE_FAIL = 16;
    private int mFrom;
    private ArrayList<String> mDataList = new ArrayList<>();
    public static final int TIME_OUT = 6;
    @Override
    protected void loadViewLayout() {
        if (getIntent() != null) {
            itembean = (NewMyPatientOrderBean) getIntent().getSerializableExtra("itembean");
            // Defaults to 100 when the launcher gives no from extra.
            mFrom = getIntent().getIntExtra("from", 100);
        }
        setContentView(R.layout.activity_consult_result1);
    }

    @Override
    protected void findViewById() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_jibing_desc = (TextView) findViewById(R.id.tv_jibing_desc);
        tv_yongyao_desc = (TextView) findViewById(R.id.tv_yongyao_desc);
        tv_guoming_desc = (TextView) findViewById(R.id.tv_guoming_desc);
        tv_jiazu_desc = (TextView) findViewById(R.id.tv_jiazu_desc);
        rl_pingzheng = findViewById(R.id.rl_pingzheng);
        tv_pingzheng = (TextView) findViewById(R.id.tv_pingzheng);
        myGridView = (RecyclerView) findViewById(R.id.choose_pics_grid);
        myGridView.setLayoutManager(new GridLayoutManager(this, 3));
        myGridView.addItemDecoration(new GridItemDecoration(this));
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        if (itembean != null) {
            tv_name.setText(itembean.getPatientName());
            // Gender code 1 shows 男; every other value, including unexpected codes, shows 女.
            tv_sex.setText(itembean.getPatientGender() == 1 ? "男" : "女");
            tv_age.setText(String.valueOf(itembean.getPatientAge()));
            tv_desc.setText(itembean.getComment());
            tv_jibing_desc.setText(itembean.getPastHistory());
            // picUrl is a comma-separated list: "a.jpg,b.jpg" yields two grid items, and a
            // trailing comma adds none because split drops trailing empty strings. An empty or
            // null value leaves the empty list from the field initializer.
            if (!TextUtils.isEmpty(itembean.getPicUrl())) {
                String[] split = itembean.getPicUrl().split(",");
                mDataList = new ArrayList<>(Arrays.asList(split));
            }
        }
        // An adapter is only set for a non-empty image list; otherwise the grid stays without one.
        if (mDataList != null && mDataList.size() > 0) {
            adapter = new PatientChoosePicsGridAdapter2(mContext, mDataList);
            adapter.setOnItemClickListener(new PatientChoosePicsGridAdapter2.OnItemClickListener() {

                @Override
                public void OnItemClick(View view, int position, boolean isChecked) {
                    viewImage(position);
                }

            });
            myGridView.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Passes the whole URL list and the tapped position, with from set to net, so the viewer opens
     * at that image.
     */
    private void viewImage(int pos) {
        Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
        intent.putExtra("from", "net");
        intent.putStringArrayListExtra("image_urls", mDataList);
        intent.putExtra("image_index", pos);
        startActivity(intent);
    }
}
