/*
 * Shows the patient details from an OrderDetail, received as a parcelable itembean extra,
 * including drug, allergy and family history, with the order's images in a three-column grid. When
 * the from extra is 0, a voucher row is shown, and tapping it opens the order's registerVoucher
 * images in the photo viewer starting at the first; otherwise the row is hidden. Tapping a grid
 * image opens the viewer on all order images at that position. processLogic relies on findViewById
 * having bound the views.
 */
package com.netease.nim.uikit.session.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.session.adapter.GridItemDecoration;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.OrderDetail;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.main.adapter.PatientChoosePicsGridAdapter2;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;

import java.util.ArrayList;

public class SubmitConsultActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_desc;
    private TextView tv_jibing_desc;
    private TextView tv_yongyao_desc;
    private TextView tv_guoming_desc;
    private TextView tv_jiazu_desc;
    private OrderDetail itembean;
    private ArrayList<String> mDataList;
    private RecyclerView myGridView;
    private PatientChoosePicsGridAdapter2 adapter;
    private View rl_pingzheng;
    private TextView tv_pingzheng;
    public static final int ADD_CASE_SUCCESS = 15;
    public static final int ADD_CASE_FAIL = 16;
    public static final int TIME_OUT = 6;
    private APIService apiService;
    private int mFrom;

    @Override
    protected void loadViewLayout() {
        if (getIntent() != null) {
            itembean = getIntent().getParcelableExtra("itembean");
            // Defaults to 100 when absent, which processLogic treats like any non-zero value, so
            // the voucher row is hidden.
            mFrom = getIntent().getIntExtra("from", 100);
        }
        setContentView(R.layout.activity_consult_result);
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
        apiService = RetrofitManager.getInstance().getService();
        if (itembean != null) {
            tv_name.setText(itembean.getUserName());
            tv_sex.setText(itembean.getSex());
            tv_age.setText(itembean.getAge());
            tv_desc.setText(itembean.getComment());
            tv_jibing_desc.setText(itembean.getPastHistory());
            tv_yongyao_desc.setText(itembean.getDrugHistory());
            tv_guoming_desc.setText(itembean.getAllergyHistory());
            tv_jiazu_desc.setText(itembean.getFamilyHistory());
            // The list comes straight from the order and may be null. It also stays null when
            // itembean is null, because the field has no initializer; the check below covers both
            // cases.
            mDataList = itembean.getPicUrl();
            // Only from == 0 shows the voucher row. The click listener reads registerVoucher at
            // tap time, not when it is bound.
            if (mFrom == 0) {
                rl_pingzheng.setVisibility(View.VISIBLE);
                tv_pingzheng.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
                        intent.putExtra("from", "net");
                        intent.putStringArrayListExtra("image_urls", itembean.getRegisterVoucher());
                        // The voucher viewer always opens at index 0.
                        intent.putExtra("image_index", 0);
                        startActivity(intent);
                    }
                });
            } else {
                rl_pingzheng.setVisibility(View.GONE);
            }

        }
        // An adapter is only set when there is at least one image; with none, the grid stays
        // empty.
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
     * Gives the viewer the full order image list and the tapped index, so it opens at that image.
     */
    private void viewImage(int pos) {
        Intent intent = new Intent(mContext, PhotoViewAcitiviy.class);
        intent.putExtra("from", "net");
        intent.putStringArrayListExtra("image_urls", mDataList);
        intent.putExtra("image_index", pos);
        startActivity(intent);
    }
}
