/*
 * Shows one CheckItem handed in through the launching intent, together with a task id, and lets
 * the user open an editor for it. processLogic fills the title, subtitle, upload time, text and a
 * four-column image grid from the item. The edit button starts an editor for a result, and
 * onActivityResult writes the returned text, pictures and subtype back into the same item and
 * views. Any successful edit sets change, which onBackPressed turns into RESULT_OK for the caller.
 * Tapping an image opens the photo viewer over the whole list.
 */
package com.netease.nim.uikit.session;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.session.activity.CheckNewActivity;
import com.netease.nim.uikit.session.activity.ImproveInfoActivity;
import com.netease.nim.uikit.session.adapter.GridItemDecoration;
import com.netease.nim.uikit.session.adapter.ImageAdapter;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.CheckItem;
import com.gartaro.mingjiaonline_doctor.my.PhotoViewAcitiviy;

import java.util.ArrayList;

public class ViewCheckDetailForNanJingActivity extends BaseActivity implements View.OnClickListener, ImageAdapter.OnItemClickListener {

    private View edit;
    private TextView tvText;
    private RecyclerView rvPics;
    private TextView subTypeName;
    private TextView uploadName;

    private ImageAdapter adapter;

    /**
     * Set by the first RESULT_OK and never cleared, so one successful edit is enough for
     * onBackPressed to report a change.
     */
    boolean change;

    private String taskId;
    final int TO_CHECK_NEW = 1;

    /**
     * URLs shown in the grid; edits refill this list in place and notify the adapter rather than
     * building a new one.
     */
    private ArrayList<String> mDataList;
    private CheckItem bean;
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
    }

    @Override
    protected void processLogic() {
        taskId = getIntent().getStringExtra("taskid");
        // The item extra is required: every later step dereferences bean without a null check.
        bean = getIntent().getParcelableExtra("checkItemBean");
        TextView title = (TextView) findViewById(R.id.tv_title);
        // A "check" item gets the report title with its subtype name; any other type gets the
        // illness title with the doctor's name. Empty values leave the subtitle as the layout sets
        // it.
        if (bean.getType().equals("check")) {
            title.setText(R.string.check_report);
            if (!TextUtils.isEmpty(bean.getSubTypeName())) {
                subTypeName.setText(bean.getSubTypeName());
            }
        } else {
            title.setText(R.string.illness_description);
            if (!TextUtils.isEmpty(bean.getDoctorName())) {
                subTypeName.setText(bean.getDoctorName());
            }
        }

        if (!TextUtils.isEmpty(bean.getAddTimeStrFormat())) {
            uploadName.setText(bean.getAddTimeStrFormat());
        }

        if (TextUtils.isEmpty(bean.getText())) {
            tvText.setVisibility(View.GONE);
        } else {
            tvText.setText(bean.getText());
        }

        // The edit button, and so the edit branch of onClick, is offered only for editable items.
        if (bean.isEditable()) {
            edit.setVisibility(View.VISIBLE);
        } else {
            edit.setVisibility(View.GONE);
        }

        // Pictures go into a fresh list, so a null list still gives the adapter an empty one; the
        // grid is then hidden when it stays empty.
        mDataList = new ArrayList<>();
        if (bean.getPics() != null && bean.getPics().size() > 0) {
            mDataList.addAll(bean.getPics());
        }
        adapter = new ImageAdapter(mDataList, this, false);
        adapter.setOnItemClickListener(this);
        rvPics.setAdapter(adapter);

        if (mDataList.size() == 0) {
            rvPics.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                onBackPressed();
                break;
            case R.id.tv_edit:

                Intent intent = new Intent();
                // Only "medical" items open ImproveInfoActivity; every other type opens
                // CheckNewActivity.
                if (bean.getType().equals("medical")) {
                    intent.setClass(this, ImproveInfoActivity.class);
                } else {
                    intent.setClass(this, CheckNewActivity.class);
                }
                intent.putExtra("dataid", bean.getDataId());
                intent.putExtra("type", bean.getType());
                intent.putExtra("taskid", taskId);
                // Text and pictures are attached only when present, so the editor sees a missing
                // extra rather than an empty one.
                if (!TextUtils.isEmpty(bean.getText())) {
                    intent.putExtra("text", bean.getText());
                }

                if (bean.getPics() != null && bean.getPics().size() > 0) {
                    intent.putExtra("pics", bean.getPics());
                }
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
        // Any RESULT_OK is handled whatever the request code, and only extras actually present
        // overwrite the item, so the editor may return just the fields it changed.
        if (resultCode == RESULT_OK) {
            change = true;

            // Subtype updates apply only to "check" items, the only type whose subtitle shows the
            // subtype name.
            if (bean.getType().equals("check")) {
                if (data.hasExtra("subTypeId")) {
                    bean.setSubType(data.getStringExtra("subTypeId"));
                    bean.setSubTypeName(data.getStringExtra("subTypeName"));
                    subTypeName.setText(bean.getSubTypeName());
                }
            }


            // Unlike processLogic, visibility is set both ways here, because a text that was empty
            // may now have content, or the reverse.
            if (data.hasExtra("text")) {
                bean.setText(data.getStringExtra("text"));
                tvText.setText(bean.getText());
                if (TextUtils.isEmpty(bean.getText())) {
                    tvText.setVisibility(View.GONE);
                } else {
                    tvText.setVisibility(View.VISIBLE);
                }
            }

            // Example: two pictures shown, the editor returns one; the list is cleared, refilled
            // with that URL, redrawn and kept visible, while an empty returned list hides the
            // grid.
            if (data.hasExtra("pics")) {
                bean.setPics(data.getStringArrayListExtra("pics"));
                mDataList.clear();
                mDataList.addAll(bean.getPics());
                adapter.notifyDataSetChanged();

                if (mDataList.size() == 0) {
                    rvPics.setVisibility(View.GONE);
                } else {
                    rvPics.setVisibility(View.VISIBLE);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // setResult must run before super.onBackPressed finishes the activity, or the caller would
        // not receive it.
        if (change) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onItemClick(View view, int position, boolean isLongClick) {
        Intent intent = new Intent();
        intent.putExtra("from", "net");
        // The viewer gets a copy of all current URLs plus the tapped position to open at.
        ArrayList<String> imageUrls = new ArrayList<>();
        //所有图片的地址
        imageUrls.addAll(mDataList);
        intent.putStringArrayListExtra("image_urls",imageUrls);
        //点击图片的位置
        intent.putExtra("image_index", position);
        intent.setClass(this, PhotoViewAcitiviy.class);
        startActivity(intent);
    }
}
