/*
 * Shows one check report or illness description passed in as a CheckItem, with its text, subtype
 * or doctor name, upload time and a four-column thumbnail grid. If the item is editable, the edit
 * action opens an input screen prefilled from the item and waits for its result. Returned text,
 * pictures and subtype are written back into the bean and the views. A change flag set on any
 * successful return makes onBackPressed report RESULT_OK to the caller, and tapping a thumbnail
 * opens a photo viewer on the full image list at that position.
 */
package com.netease.nim.uikit.session.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.session.adapter.GridItemDecoration;
import com.netease.nim.uikit.session.adapter.ImageAdapter;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.CheckItem;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;

import java.util.ArrayList;

/**
 * 查看会诊详情页面
 *
 */

public class ViewCheckDetailActivity extends BaseActivity implements View.OnClickListener, ImageAdapter.OnItemClickListener {
    private TextView tvText, subTypeName, uploadName;
    private RecyclerView rvPics;
    private CheckItem bean;
    /**
     * Set once a child screen returns RESULT_OK; onBackPressed reads it to tell the caller the
     * item changed.
     */
    boolean change;
    private ImageAdapter adapter;
    private View edit;
    /**
     * List handed to the adapter; onActivityResult refills this same instance and notifies the
     * adapter rather than replacing it.
     */
    private ArrayList<String> mDataList;
    /**
     * Taken from the intent and passed unchanged to the edit screen.
     */
    private String taskId;
    private String tasktype;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_view_check_detail);
    }

    @Override
    protected void findViewById() {
        edit = findViewById(R.id.tv_edit);
        tvText = (TextView) findViewById(R.id.tv_text);
        rvPics = (RecyclerView) findViewById(R.id.rv_pic);
        subTypeName = (TextView) findViewById(R.id.tv_subtype_name);
        uploadName = (TextView) findViewById(R.id.tv_upload_time);
        rvPics.setLayoutManager(new GridLayoutManager(this, 4));
        rvPics.addItemDecoration(new GridItemDecoration(this));
    }

    @Override
    protected void setListener() {
        findViewById(R.id.bt_back).setOnClickListener(this);
        edit.setOnClickListener(this);
        // tasktype is used only to pass along to the edit screen.
        tasktype = getIntent().getStringExtra("tasktype");
    }

    @Override
    protected void processLogic() {
        // Every field depends on the parcelable bean; if it or its type is missing, the
        // NullPointerException is caught and printed, leaving the screen partly filled.
        try {
            taskId = getIntent().getStringExtra("taskid");
            bean = getIntent().getParcelableExtra("checkItemBean");
            TextView title = (TextView) findViewById(R.id.tv_title);
            // Type 'check' puts the subtype name in subTypeName; any other type puts the doctor
            // name there instead.
            if (bean.getType().equals("check")) {//会诊单
                title.setText(R.string.check_report);
                if (!TextUtils.isEmpty(bean.getSubTypeName()))
                    subTypeName.setText(bean.getSubTypeName());
            } else {//病情描述
                title.setText(R.string.illness_description);
                if (!TextUtils.isEmpty(bean.getDoctorName()))
                    subTypeName.setText(bean.getDoctorName());
            }
            if (!TextUtils.isEmpty(bean.getAddTimeStrFormat()))
                uploadName.setText(bean.getAddTimeStrFormat());
            if (TextUtils.isEmpty(bean.getText()))
                tvText.setVisibility(View.GONE);
            else
                tvText.setText(bean.getText());

            if (bean.isEditable())
                edit.setVisibility(View.VISIBLE);
            else
                edit.setVisibility(View.GONE);

            // A null or empty picture list leaves mDataList empty and hides the grid.
            mDataList = new ArrayList<>();
            if (bean.getPics() != null && bean.getPics().size() > 0)
                mDataList.addAll(bean.getPics());
            adapter = new ImageAdapter(mDataList, this, false);
            adapter.setOnItemClickListener(this);
            rvPics.setAdapter(adapter);
            if (mDataList.size() == 0)
                rvPics.setVisibility(View.GONE);

        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Request code used when starting the edit screen; onActivityResult does not compare against
     * it.
     */
    final int TO_CHECK_NEW = 1;//会诊
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                onBackPressed();
                break;
            case R.id.tv_edit:
                Intent intent = new Intent();
                // Type 'medical' is edited in ImproveInfoActivity; every other type, including
                // 'check', goes to CheckNewActivity.
                if (bean.getType().equals("medical"))
                    intent.setClass(this, ImproveInfoActivity.class);
                else
                    intent.setClass(this, CheckNewActivity.class);

                intent.putExtra("dataid", bean.getDataId());
                intent.putExtra("tasktype", tasktype);
                intent.putExtra("type", bean.getType());
                intent.putExtra("taskid", taskId);
                if (!TextUtils.isEmpty(bean.getText()))
                    intent.putExtra("text", bean.getText());
                // Text and pictures are added only when present, so the edit screen finds those
                // extras missing for empty values.
                if (bean.getPics() != null && bean.getPics().size() > 0)
                    intent.putExtra("pics", bean.getPics());
                intent.putExtra("needResult", true);
                intent.putExtra("forTransfer", true);
                intent.putExtra("subTypeId", bean.getSubType());
                intent.putExtra("subTypeName", bean.getSubTypeName());
                startActivityForResult(intent, TO_CHECK_NEW);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, and each extra is applied only if present, so a result
        // carrying just 'text' leaves pictures and subtype unchanged. Subtype updates apply only
        // to 'check' items.
        if (resultCode == RESULT_OK) {
            change = true;
            if (bean.getType().equals("check") && data.hasExtra("subTypeId")) {
                bean.setSubType(data.getStringExtra("subTypeId"));
                bean.setSubTypeName(data.getStringExtra("subTypeName"));
                subTypeName.setText(bean.getSubTypeName());
            }
            if (data.hasExtra("text")) {
                bean.setText(data.getStringExtra("text"));
                tvText.setText(bean.getText());
                // Emptied text hides the view, and non-empty text shows it again.
                if (TextUtils.isEmpty(bean.getText()))
                    tvText.setVisibility(View.GONE);
                else
                    tvText.setVisibility(View.VISIBLE);
            }

            if (data.hasExtra("pics")) {
                bean.setPics(data.getStringArrayListExtra("pics"));
                mDataList.clear();
                mDataList.addAll(bean.getPics());
                adapter.notifyDataSetChanged();
                if (mDataList.size() == 0)
                    rvPics.setVisibility(View.GONE);
                else
                    rvPics.setVisibility(View.VISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only after a successful edit; otherwise the caller gets the default
        // result.
        if (change)
            setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onItemClick(View view, int position, boolean isBottom) {
        Intent intent = new Intent();
        intent.putExtra("from", "net");
        // Copies the list so the viewer gets its own ArrayList; position indexes into the same
        // order.
        ArrayList<String> strings = new ArrayList<>();
        strings.addAll(mDataList);
        intent.putStringArrayListExtra("image_urls", strings);
        intent.putExtra("image_index", position);
        intent.setClass(this, PhotoViewAcitiviy.class);
        startActivity(intent);
    }

}
