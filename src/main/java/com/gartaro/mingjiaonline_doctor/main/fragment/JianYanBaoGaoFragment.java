/*
 * Lists a clinic history's inspection reports and opens ResultDetailActivity with the
 * INSPECTION_REPORT type when a child view in a row is clicked. It reuses the
 * fragment_jianchabaogao layout and the same spacing, adapter binding and one-time loading as the
 * check-report tab. It differs only in its adapter, the bean list it reads and the type extra.
 * Rows come through onCurrent from the host ClinicHistoryActivity's bean, while the order id from
 * the intent is only forwarded.
 */
package com.gartaro.mingjiaonline_doctor.main.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ClinicHisotryBean;
import com.gartaro.mingjiaonline_doctor.main.activity.ClinicHistoryActivity;
import com.gartaro.mingjiaonline_doctor.main.adapter.JianYanBaoGaoAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.ResultDetailActivity;

import java.util.List;

public class JianYanBaoGaoFragment extends ClinicHistoryTabFragment {
    private SwipeRefreshLayout srl;
    private RecyclerView recyclerView;
    private JianYanBaoGaoAdapter jianYanBaoGaoAdapter;
    private int leftRight;
    private int top;
    /**
     * Guards onCurrent so the inspection list is filled at most once per fragment instance.
     */
    private boolean loadData;
    private String orderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jianchabaogao, container, false);

        // The host activity's intent must carry "orderid"; if it does not, the detail screen
        // receives null for it.
        orderId=getActivity().getIntent().getStringExtra("orderid");

        initWidget(view);

        return view;
    }

    private void initWidget( View view ) {
        // Rounds the dp-to-pixel result: at density 2.75, 15dp is 41.25 px, plus 0.5 gives 41.75,
        // truncated to 41.
        leftRight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()) + 0.5f);
        top = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()) + 0.5f);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = leftRight;
                outRect.right = leftRight;
                outRect.top = top;
                // Compares against the adapter's current count at each layout pass. Only the final
                // row gets a bottom margin copied from the top, so with a single report position 0
                // is both first and last and gets both margins.
                if ( parent.getChildAdapterPosition(view) == jianYanBaoGaoAdapter.getItemCount() - 1 ) {
                    outRect.bottom = outRect.top;
                }
            }
        });

        jianYanBaoGaoAdapter = new JianYanBaoGaoAdapter();
        // Must run before onCurrent, because inflating the empty layout by id goes through the
        // bound RecyclerView.
        jianYanBaoGaoAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(jianYanBaoGaoAdapter);
        jianYanBaoGaoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's item is read back from the adapter and cast to
                // InspectionReportListBean, matching the list set in onCurrent.
                ClinicHisotryBean.InspectionReportListBean inspectionReportListBean= (ClinicHisotryBean.InspectionReportListBean) adapter.getItem(position);
                String reportId=String.valueOf(inspectionReportListBean.getId());
                Intent intent=new Intent();
                intent.setClass(getContext(), ResultDetailActivity.class);
                // accid comes from the host activity, so this fragment only works inside a
                // ClinicHistoryActivity.
                intent.putExtra("accid",((ClinicHistoryActivity) getActivity()).getAccid());
                intent.putExtra("orderid",orderId);
                intent.putExtra("reportid",reportId);
                intent.putExtra("type","INSPECTION_REPORT");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCurrent() {
        if (!loadData){
            ClinicHisotryBean clinicHisotryBean=((ClinicHistoryActivity)getActivity()).getClinicHisotryBean();
            // If the bean has not arrived yet, the flag is left false and nothing is shown, so the
            // next call can still load it.
            if (clinicHisotryBean!=null){
                loadData=true;
                List<ClinicHisotryBean.InspectionReportListBean> dataList=clinicHisotryBean.getInspectionReportList();
                // With no inspection reports, a shared no-data layout is shown instead of an empty
                // list.
                if (dataList!=null && dataList.size()>0){
                    jianYanBaoGaoAdapter.setNewData(dataList);
                }else{
                    jianYanBaoGaoAdapter.setEmptyView(R.layout.no_data_common);
                }
            }
        }
    }
}
