/*
 * Lists the patient items passed in by the caller and tells the patient screen to reload if that
 * list was changed. The caller supplies the items as a serializable "data" extra, which
 * processLogic reads and hands to a ShenQingAdapter in a vertical list. On destroy, if the
 * adapter's change flag is set, a MyPatientUpdata event is posted, and MyPatientActivty3 answers
 * it by reloading its patient list.
 */
package com.gartaro.mingjiaonline_doctor.mypatient;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.mypatient.adapter.ShenQingAdapter;
import com.gartaro.mingjiaonline_doctor.mypatient.bean.MyPatientBean;
import com.gartaro.mingjiaonline_doctor.mypatient.message.MyPatientUpdata;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class QuanBuShenQingActivity extends BaseActivity {

    private ArrayList<MyPatientBean.MyPatientListItem> mData;
    private RecyclerView mRv;
    private ShenQingAdapter mAdapter;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_quanbushenqing);
    }

    @Override
    protected void findViewById() {
        this.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.mRv = this.findViewById(R.id.rv);
    }

    @Override
    protected void setListener() {
        this.initRv();
    }

    private void initRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(linearLayoutManager);
        this.mAdapter = new ShenQingAdapter();
        mRv.setAdapter(mAdapter);
    }

    @Override
    protected void processLogic() {
        this.initIntent();
        this.initData();
    }

    private void initData() {
        this.mAdapter.setData(mData);
        this.mAdapter.notifyDataSetChanged();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // The extra must be an ArrayList of MyPatientListItem, since the cast is unchecked; a
        // missing extra leaves mData null, and initData passes that on to the adapter.
        this.mData = (ArrayList<MyPatientBean.MyPatientListItem>) intent.getSerializableExtra("data");
    }

    @Override
    protected void onDestroy() {
        if (this.mAdapter.mChangeFlag) {//适配器中的数据有变化时通知刷新我的病人界面
            EventBus.getDefault().post(new MyPatientUpdata(0, "患者群组更新"));
        }
        super.onDestroy();
    }
}
