/*
 * Lists image reports from the clinic-history data held by the host activity and opens a report's
 * detail screen when one is tapped. onCreateView reads the order ID from the activity's intent and
 * sets up the list. onCurrent, the tab hook from ClinicHistoryTabFragment, fills the adapter once
 * from the activity's ClinicHisotryBean. The host must be a ClinicHistoryActivity, since both
 * onCurrent and the click handler cast getActivity() to it.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ClinicHisotryBean;
import com.gartaro.mingjiaonline_doctor.main.activity.ClinicHistoryActivity;
import com.gartaro.mingjiaonline_doctor.main.adapter.YingXiangBaoGaoAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.ResultDetailActivity;

import java.util.List;

/**
 * 影像报告
 */
public class YingXiangBaoGaoFragment extends ClinicHistoryTabFragment {


    private RecyclerView recyclerView;
    private YingXiangBaoGaoAdapter yingXiangBaoGaoAdapter;

    private  int leftRight ;

    private int top;

    private String orderId;

    /**
     * Set only once data has been applied, so an onCurrent call made before the activity has its
     * bean tries again on the next call.
     */
    private boolean loadData;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_jianchabaogao,container,false);
       orderId = getActivity().getIntent().getStringExtra("orderid");
       initWidget(view);
       return view;
    }


    private void initWidget(View view) {
        // Converts 15 dp and 12 dp to pixels, adding 0.5 before truncating so the result rounds to
        // nearest. At density 1.5, 15 dp gives 22.5 + 0.5 = 23 px, and 12 dp gives 18 + 0.5 =
        // 18.5, which truncates to 18 px.
        leftRight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,15,getResources().getDisplayMetrics())+0.5f);
        top = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,12,getResources().getDisplayMetrics())+0.5f);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The decoration reads yingXiangBaoGaoAdapter, which is assigned further down. This works
        // because offsets are requested only during layout, after this method has finished.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = leftRight;
                outRect.right = leftRight;
                outRect.top = top;
                // Every item gets the top gap, and the last one also gets the same gap below it,
                // so the list does not end flush with the edge.
                if (parent.getChildAdapterPosition(view) == yingXiangBaoGaoAdapter.getItemCount()-1){
                    outRect.bottom = outRect.top;
                }

            }
        });
        yingXiangBaoGaoAdapter = new YingXiangBaoGaoAdapter();

        // Binding gives the adapter its RecyclerView, which setEmptyView with a layout id in
        // onCurrent needs in order to inflate the empty view.
        yingXiangBaoGaoAdapter.bindToRecyclerView(recyclerView);

        recyclerView.setAdapter(yingXiangBaoGaoAdapter);

        yingXiangBaoGaoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Items are cast to ImageReportListBean. The numeric id is sent as a string under
                // "reportid", together with the type "IMAGE_REPORT" and the accid from the host
                // activity.
                String reportId = String.valueOf(((ClinicHisotryBean.ImageReportListBean)(adapter.getItem(position))).getId());
                Intent intent = new Intent();
                intent.setClass(getContext(),ResultDetailActivity.class);
                intent.putExtra("accid",((ClinicHistoryActivity)getActivity()).getAccid());
                intent.putExtra("orderid",orderId);
                intent.putExtra("reportid",reportId);
                intent.putExtra("type", "IMAGE_REPORT");
                startActivity(intent);
            }
        });

    }
    @Override
    public void onCurrent() {
        if (!loadData){
            ClinicHisotryBean clinicHisotryBean = ((ClinicHistoryActivity)getActivity()).getClinicHisotryBean();
            if (clinicHisotryBean != null){
                loadData = true;
                List<ClinicHisotryBean.ImageReportListBean> data = clinicHisotryBean.getImageReportList();
                // A null or empty list shows the no_data_common layout in place of rows.
                if (data != null && data.size()>0){
                    yingXiangBaoGaoAdapter.setNewData(data);
                }else {
                    yingXiangBaoGaoAdapter.setEmptyView(R.layout.no_data_common);
                }
            }
        }
    }
}
