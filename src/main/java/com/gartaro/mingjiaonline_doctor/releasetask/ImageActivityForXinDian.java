/*
 * Shows the ECG entries carried in the "xinDianData" intent extra as a vertical list and opens a
 * tapped entry's PDF in WebviewActivity. findViewById creates the adapter that setListener and
 * processLogic then use, so these hooks depend on being called in that order. processLogic fills
 * the list from the extra. The viewer host comes from MyApplication's pdfView field when it is
 * non-empty, otherwise from the saved "pdfView" preference.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.EcgsItem;
import com.gartaro.mingjiaonline_doctor.db.bean.XinDianData;
import com.gartaro.mingjiaonline_doctor.main.adapter.XinDianAdapter;
import com.gartaro.mingjiaonline_doctor.my.WebviewActivity;

/**
 * 任务的多份心电数据（xinDianData）：按时间列出，点一份用 PDF 浏览页打开
 */
public class ImageActivityForXinDian extends BaseActivity {
    private XinDianAdapter adapter;

    @Override
    protected void loadViewLayout() {
        // The systemmsg layout must contain tv_title, recycler_view and bt_back; otherwise the
        // lookups below return null.
        setContentView(R.layout.systemmsg);
    }

    @Override
    protected void findViewById() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.image_data);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new XinDianAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // position comes from the adapter's click, so it indexes the list set in
                // processLogic.
                EcgsItem item = adapter.getItem(position);
                // A non-empty in-memory value wins; an empty or null one falls back to the stored
                // preference.
                String host = !TextUtils.isEmpty(MyApplication.getInstance().pdfView) ? MyApplication.getInstance().pdfView
                        : SharedPreferencesUtil.getShareString("pdfView", mContext);
                Intent intent = new Intent(mContext, WebviewActivity.class);
                intent.putExtra("pdf", true);
                // Only the scheme and the file query are added here; the host value supplies
                // everything between them, and the PDF address is appended as it is.
                intent.putExtra(WebviewActivity.URL_PATH, "https://" + host + "?file=" + item.getPdfurl());
                // The raw PDF address is also passed on separately from the built viewer URL.
                intent.putExtra(WebviewActivity.PDF_URL, item.getPdfurl());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void processLogic() {
        XinDianData data = getIntent().getParcelableExtra("xinDianData");
        // Without the extra, the list simply stays empty.
        if (data != null) {
            adapter.setNewData(data.getEcgs());
        }
    }
}
