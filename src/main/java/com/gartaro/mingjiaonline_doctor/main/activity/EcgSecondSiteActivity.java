/*
 * Shows the ECG check entries of one type, named by the "typeName" extra, lets the user filter
 * them by text, and returns the chosen entry to the caller. initView reads the local data and the
 * extra, then initData keeps the entries of that type in secondEcgBeans and copies them into
 * searchEcgInfoBeans, which is the list the adapter shows. Each text change rebuilds
 * searchEcgInfoBeans from secondEcgBeans, so row positions always refer to the filtered list.
 * Tapping a row sets RESULT_OK with "checkInfo" and "typeName" and finishes.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.UI;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.EcgInfoBean;
import com.gartaro.mingjiaonline_doctor.db.bean.localDatas;
import com.gartaro.mingjiaonline_doctor.main.adapter.EcgSiteAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.util.ArrayList;

public class EcgSecondSiteActivity extends UI
        implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {
    private EditText search_et;
    private ListView site_list;
    private ImageView back_img;
    private TextView title_tv, top_tv_name;
    private localDatas mLocalDatas;
    private ArrayList<EcgInfoBean> ecgInfoBeans;
    private EcgSiteAdapter adapter;
    private LinearLayout default_linear;
    private Intent intent;
    private String typeName;
    /**
     * Displayed list, changed in place and then handed to adapter.refreshData; row click positions
     * index into it.
     */
    private ArrayList<EcgInfoBean> searchEcgInfoBeans = new ArrayList<>();
    private ArrayList<EcgInfoBean> secondEcgBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_site);
        // Must run before initData, which needs ecgInfoBeans and typeName set here.
        initView();
        initData();
    }

    private void initData() {
        // Keep only the entries belonging to the selected type
        secondEcgBeans = new ArrayList<>();
        for (int i = 0; i < ecgInfoBeans.size(); i++) {
            // equals is called on typeName, so an entry whose own type name is null does not
            // match.
            if (typeName.equals(ecgInfoBeans.get(i).getTypeName())) {
                secondEcgBeans.add(ecgInfoBeans.get(i));
            }
        }
        searchEcgInfoBeans.addAll(secondEcgBeans);
        adapter = new EcgSiteAdapter(this, searchEcgInfoBeans, 2);
        site_list.setAdapter(adapter);
        site_list.setOnItemClickListener(this);
    }

    private void initView() {
        mLocalDatas = CommonUtils.getLocalDatas(EcgSecondSiteActivity.this, "");
        search_et = findViewById(R.id.search_et);
        search_et.setHint(R.string.search);
        default_linear = findViewById(R.id.default_linear);
        title_tv = findViewById(R.id.title_tv);
        top_tv_name = findViewById(R.id.top_tv_name);
        site_list = findViewById(R.id.site_list);
        back_img = findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        default_linear.setOnClickListener(this);
        search_et.addTextChangedListener(this);
        ecgInfoBeans = mLocalDatas.getEcgcheckInfo();
        intent = getIntent();
        typeName = intent.getStringExtra("typeName");
        title_tv.setText(typeName);
        top_tv_name.setText(typeName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // position indexes the filtered list; after filtering five entries down to two, position 1
        // is the second match.
        intent.putExtra("checkInfo", searchEcgInfoBeans.get(position).getEcgInfo());
        intent.putExtra("typeName", typeName);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Case-insensitive substring match on the entry's info text, so "st" matches "ST elevation";
     * the caller clears searchEcgInfoBeans first, otherwise matches would be appended twice.
     */
    private void SearchInfo(String str) {
        for (int i = 0; i < secondEcgBeans.size(); i++) {
            if (secondEcgBeans
                    .get(i)
                    .getEcgInfo()
                    .toLowerCase()
                    .indexOf(str.toLowerCase())
                    != -1) {
                searchEcgInfoBeans.add(secondEcgBeans.get(i));
            }
        }
        adapter.refreshData(searchEcgInfoBeans);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void afterTextChanged(Editable editable) {
        // Clearing first means both branches rebuild the list from scratch instead of adding to
        // old results.
        if (searchEcgInfoBeans.size() > 0) {
            searchEcgInfoBeans.clear();
        }
        // Text of only spaces is not empty here, but it trims to "" and indexOf("") is 0, so every
        // entry matches and the result equals this branch.
        if (editable.length() == 0) {
            searchEcgInfoBeans.addAll(secondEcgBeans);
            adapter.refreshData(searchEcgInfoBeans);
        } else {
            SearchInfo(editable.toString().trim());
        }
    }
}
