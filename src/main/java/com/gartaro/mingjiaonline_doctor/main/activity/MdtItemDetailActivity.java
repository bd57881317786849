/*
 * Shows one MDT workroom passed in as a Parcelable extra: its name, its remark, a member-count
 * label and a list of members. All the work happens in processLogic, which fills the header views,
 * sets the spacing and only then builds the adapter from the bean's member list. The whole block
 * sits in a try that catches NullPointerException. If the bean is missing, filling stops at the
 * first getter and the layout keeps its default contents.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.MdtGroupBean;
import com.gartaro.mingjiaonline_doctor.main.adapter.MdtItemDetailAdapter;

public class MdtItemDetailActivity extends BaseActivity implements View.OnClickListener{

    private RecyclerView rv;
    private MdtGroupBean mdtGroupBean;
    private MdtItemDetailAdapter mdtHomeAdapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_mdt_group_detail);
    }

    @Override
    protected void findViewById() {
        rv = findViewById(R.id.rv);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

        try {
            mdtGroupBean = getIntent().getParcelableExtra(MdtHomeActivity.MDTGROUPITEMBEAN);

            TextView tv_mdt_group_name = (TextView) findViewById(R.id.tv_mdt_group_name);
            String name = mdtGroupBean.getName();
            // An empty name or remark leaves whatever text the layout already holds.
            if (!TextUtils.isEmpty(name)) {
                tv_mdt_group_name.setText(name);
            }

            TextView tv_mdt_group_desc = (TextView) findViewById(R.id.tv_mdt_group_desc);
            String remark = mdtGroupBean.getRemark();
            if (!TextUtils.isEmpty(remark)) {
                tv_mdt_group_desc.setText(remark);
            }

            TextView tv_mdt_group_member_count = (TextView) findViewById(R.id.tv_mdt_group_member_count);
            int memberNumber = mdtGroupBean.getMemberNumber();
            // Full-width parentheses wrap the count: with 8 members this reads group_members +
            // "（8" + person + "）".
            String tipTxt = getString(R.string.group_members) + "（" + memberNumber + getString(R.string.person) + "）";
            tv_mdt_group_member_count.setText(tipTxt);

            //设置item边距
            leftRight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()) + 0.5f);
            top = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()) + 0.5f);

            rv.setLayoutManager(new LinearLayoutManager(MdtItemDetailActivity.this));
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.left = leftRight;
                    outRect.right = leftRight;
                    outRect.top = top;
                    // Only the last row also gets a bottom gap, so the list ends with the same gap
                    // it starts with; with 5 members, position 4 matches 5 − 1. mdtHomeAdapter is
                    // assigned below, but this code runs only at layout time, after setAdapter.
                    if (parent.getChildAdapterPosition(view) == (mdtHomeAdapter.getData().size() - 1)) {
                        outRect.bottom = top;
                    }
                }
            });
            mdtHomeAdapter = new MdtItemDetailAdapter(R.layout.rv_mdt_group_detail, mdtGroupBean.getMemberList());
            rv.setAdapter(mdtHomeAdapter);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    /**
     * Pixel margins computed in processLogic and read by the item decoration.
     */
    private int leftRight, top;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_back) {
            onBackPressed();
        }
    }
}
