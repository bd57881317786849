/*
 * Shows a clinic history's self-built reports as a card list and opens a report's detail screen
 * when a row's child view is clicked. The order id is read from the hosting activity's intent when
 * the view is created, and later copied into every detail intent. The rows come from the hosting
 * ClinicHistoryActivity's bean: onCurrent fills the adapter the first time it finds that bean, or
 * shows an empty layout. An item decoration adds side and top spacing to every row, plus a bottom
 * gap on the last row only.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.ClinicHisotryBean;
import com.gartaro.mingjiaonline_doctor.main.activity.ClinicHistoryActivity;
import com.gartaro.mingjiaonline_doctor.main.adapter.QiTaAdapter;
import com.gartaro.mingjiaonline_doctor.releasetask.ResultDetailActivity;

import java.util.List;

/**
 * 自建报告列表
 */
public class QiTaFragment extends ClinicHistoryTabFragment {
    private RecyclerView recyclerView;
    /**
     * Pixel sizes of the 15dp side margin and 12dp top gap, set in initWidget.
     */
    private int leftRight,top;
    private QiTaAdapter qiTaAdapterGaoAdapter;
    /**
     * Becomes true once the hosting activity's bean has been found, so later onCurrent calls don't
     * reload. It stays false while the bean is null, so a later call tries again.
     */
    private boolean loadData;
    private String orderId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jianchabaogao, container, false);
        // Read from the activity's intent rather than fragment arguments, so this fragment only
        // works under an activity launched with "orderid".
        orderId=getActivity().getIntent().getStringExtra("orderid");
        initWidget(view);
        return view;
    }

    private void initWidget(View view) {
        // Adding 0.5f before the int cast rounds to the nearest pixel, e.g. at density 2.0 15dp
        // gives 30.5, which is stored as 30.
        leftRight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics()) + 0.5f);
        top = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()) + 0.5f);
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = leftRight;
                outRect.right = leftRight;
                outRect.top = top;
                int position=parent.getChildAdapterPosition(view);
                // The adapter field is assigned further down, before this view is returned, so it
                // is set by the time layout asks for offsets.
                int lastPosition = qiTaAdapterGaoAdapter.getItemCount() - 1;
                if (position==lastPosition) {
                    // Only the last row gets a bottom offset, equal to top, so the list ends with
                    // the same gap that separates the rows.
                    outRect.bottom=outRect.top;
                }
            }
        });
        qiTaAdapterGaoAdapter=new QiTaAdapter();
        qiTaAdapterGaoAdapter.bindToRecyclerView(recyclerView);
        recyclerView.setAdapter(qiTaAdapterGaoAdapter);
        qiTaAdapterGaoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data, which onCurrent fills with
                // SelfBuiltReportListBean items, so the cast matches.
                ClinicHisotryBean.SelfBuiltReportListBean jianChaBaoGaoBean= (ClinicHisotryBean.SelfBuiltReportListBean) adapter.getItem(position);
                String reportid=String.valueOf(jianChaBaoGaoBean.getId());

                Intent intent=new Intent();
                intent.setClass(QiTaFragment.this.getContext(), ResultDetailActivity.class);
                // Casts the host to ClinicHistoryActivity, which onCurrent also requires.
                intent.putExtra("accid",((ClinicHistoryActivity)QiTaFragment.this.getActivity()).getAccid());
                intent.putExtra("orderid",orderId);
                intent.putExtra("reportid",reportid);
                intent.putExtra("type","SELF_BUILT_REPORT");  //自建报告  类型参数是固定的
                QiTaFragment.this.startActivity(intent);
            }
        });
    }


    @Override
    public void onCurrent() {
        if (!loadData) {
            ClinicHisotryBean clinicHisotryBean = ((ClinicHistoryActivity) getActivity()).getClinicHisotryBean();
            if (clinicHisotryBean != null) {
                loadData=true;
                List<ClinicHisotryBean.SelfBuiltReportListBean> selfBuiltReportListBeanList=clinicHisotryBean.getSelfBuiltReportList();
                if (selfBuiltReportListBeanList!=null&&selfBuiltReportListBeanList.size()>0) {
                    qiTaAdapterGaoAdapter.setNewData(selfBuiltReportListBeanList);
                } else {
                    // Runs for a null or empty report list; loadData is already true, so the empty
                    // view is not set up again.
                    qiTaAdapterGaoAdapter.setEmptyView(R.layout.no_data_common);
                }
            }
        }
    }
}
