/*
 * Shows a clinic history's check reports in a RecyclerView and opens ResultDetailActivity when a
 * child view inside a row is clicked. onCreateView reads the order id from the host activity's
 * intent and sets up the list's spacing, adapter and click handler. The list stays empty until
 * onCurrent copies the check reports from the host ClinicHistoryActivity's bean, which happens
 * once, after that bean exists. The click handler sends accid, order id, report id and the
 * CHECK_REPORT type on to the detail screen.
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
import com.gartaro.mingjiaonline_doctor.main.adapter.JianChaBaoGaoAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.ResultDetailActivity;

import java.util.List;

public class JianChaBaoGaoFragment extends ClinicHistoryTabFragment{
    private SwipeRefreshLayout srl;
    private RecyclerView recyclerView;
    private JianChaBaoGaoAdapter jianChaBaoGaoAdapter;
    /**
     * Horizontal and top item offsets in pixels, converted once in initWidget from 15dp and 12dp.
     */
    private int leftRight;
    private int top;
    /**
     * Set to true only once onCurrent finds the host's bean, so the rows or the empty view are set
     * a single time.
     */
    private boolean loadData;
    private String orderId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jianchabaogao, container, false);

        // The order id is not used for loading here; it is only passed on to the detail screen.
        orderId=getActivity().getIntent().getStringExtra("orderid");

        initWidget(view);

        return view;
    }

    private void initWidget( View view ) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.3, 15dp is 19.5
        // px, plus 0.5 gives 20.0, cast to 20.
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
                // The adapter field is read at layout time, after it has been assigned below. Only
                // the last row gets a bottom offset, equal to its top: with 3 reports only
                // position 2 does, so the list ends with the same gap it starts with.
                if ( parent.getChildAdapterPosition(view) == jianChaBaoGaoAdapter.getItemCount() - 1 ) {
                    outRect.bottom = outRect.top;
                }
            }
        });

        jianChaBaoGaoAdapter = new JianChaBaoGaoAdapter();
        // Binding gives the adapter its RecyclerView, which the layout-id form of setEmptyView in
        // onCurrent needs to inflate the empty view.
        jianChaBaoGaoAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(jianChaBaoGaoAdapter);
        jianChaBaoGaoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked item is cast to CheckReportListBean, the element type onCurrent
                // loads; its numeric id travels as a string.
                ClinicHisotryBean.CheckReportListBean checkReportListBean= (ClinicHisotryBean.CheckReportListBean) adapter.getItem(position);
                String reportId=String.valueOf(checkReportListBean.getId());
                Intent intent=new Intent();
                intent.setClass(getContext(), ResultDetailActivity.class);
                // The cast requires the host to be a ClinicHistoryActivity, and the type extra
                // marks the id as a check report.
                intent.putExtra("accid", ((ClinicHistoryActivity)getActivity()).getAccid());
                intent.putExtra("orderid",orderId);
                intent.putExtra("reportid",reportId);
                intent.putExtra("type","CHECK_REPORT");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCurrent() {
        if (!loadData){
            ClinicHisotryBean clinicHisotryBean=((ClinicHistoryActivity)getActivity()).getClinicHisotryBean();
            // While the host's bean is null, loadData stays false so a later call retries; after
            // one load, further calls do nothing.
            if (clinicHisotryBean!=null){
                loadData=true;
                List<ClinicHisotryBean.CheckReportListBean> dataList=clinicHisotryBean.getCheckReportList();
                // A null or empty list shows the no_data_common layout instead of rows.
                if (dataList!=null && dataList.size()>0){
                    jianChaBaoGaoAdapter.setNewData(dataList);
                }else{
                    jianChaBaoGaoAdapter.setEmptyView(R.layout.no_data_common);
                }
            }
        }
    }
}
