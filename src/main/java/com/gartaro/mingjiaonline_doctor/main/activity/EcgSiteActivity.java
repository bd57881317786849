/*
 * Top-level ECG check-type picker. initView loads the top-level entries and reads the "checktype"
 * extra: if it is set, that type is removed from the list and shown in default_linear instead,
 * otherwise default_linear is hidden. Typing filters the types by name. Tapping a row or
 * default_linear opens EcgSecondSiteActivity for that type with request code INFO_RESULT. When
 * that screen returns RESULT_OK, its Intent is passed on unchanged and this screen finishes, so
 * the caller receives "checkInfo" and "typeName".
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import java.util.Iterator;
import java.util.List;

public class EcgSiteActivity extends UI
        implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher {

    private EditText search_et;
    private ListView site_list;
    private LinearLayout default_linear;
    private ImageView back_img;
    private localDatas mLocalDatas;
    /**
     * topecgInfoBeans is the unfiltered source, minus the current check type; searchEcgInfoBeans
     * is the subset the adapter shows.
     */
    private List<EcgInfoBean> topecgInfoBeans, searchEcgInfoBeans;
    private EcgSiteAdapter adapter;
    private TextView top_tv_name;
    /**
     * Both launches use this request code, and onActivityResult does not check it.
     */
    private int INFO_RESULT = 998;
    private String checktype;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_site);
        initView();
        // initData calls the adapter, which initView creates, so this order is required.
        initData();
    }

    private void initData() {
        adapter.notifyDataSetChanged();
        default_linear.setOnClickListener(this);
        site_list.setOnItemClickListener(this);
    }

    private void initView() {
        mLocalDatas = CommonUtils.getLocalDatas(EcgSiteActivity.this, "");
        // Any removal below acts on the list returned by getTopEcgcheckInfo itself.
        topecgInfoBeans = mLocalDatas.getTopEcgcheckInfo();
        intent = getIntent();
        searchEcgInfoBeans = new ArrayList<>();
        top_tv_name = findViewById(R.id.top_tv_name);
        search_et = findViewById(R.id.search_et);
        search_et.setHint(R.string.search);
        site_list = findViewById(R.id.site_list);
        default_linear = findViewById(R.id.default_linear);
        back_img = findViewById(R.id.back_img);
        back_img.setOnClickListener(this);

        checktype = intent.getStringExtra("checktype");
        // A missing or empty extra hides default_linear, and the full list is shown.
        if (TextUtils.isEmpty(checktype)) {
            default_linear.setVisibility(View.GONE);
        } else {
            // The current check type is shown in default_linear, so drop it from the list
            for (Iterator<EcgInfoBean> iterator = topecgInfoBeans.iterator();
                    iterator.hasNext();
                    ) {
                EcgInfoBean bean = iterator.next();
                if (checktype.equals(bean.getTypeName())) {
                    // Removing through the iterator avoids ConcurrentModificationException; every
                    // entry with that type name is dropped, not only the first.
                    iterator.remove();
                }
            }
            default_linear.setVisibility(View.VISIBLE);
            top_tv_name.setText(checktype);
        }

        // Filled after the removal, so the current check type never appears as a row.
        searchEcgInfoBeans.addAll(topecgInfoBeans);
        adapter = new EcgSiteAdapter(EcgSiteActivity.this, searchEcgInfoBeans, 1);
        site_list.setAdapter(adapter);
        search_et.addTextChangedListener(this);
    }

    private void SearchInfo(String str) {
        // Unlike the second-level screen, this matches on the type name and not the info text,
        // case-insensitively.
        for (int i = 0; i < topecgInfoBeans.size(); i++) {
            if (topecgInfoBeans
                    .get(i)
                    .getTypeName()
                    .toLowerCase()
                    .indexOf(str.toLowerCase())
                    != -1) {
                searchEcgInfoBeans.add(topecgInfoBeans.get(i));
            }
        }
        adapter.refreshData(searchEcgInfoBeans);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                onBackPressed();
                break;
            case R.id.default_linear:
                Intent intent = new Intent(EcgSiteActivity.this, EcgSecondSiteActivity.class);
                // The label holds checktype, set in initView, so this opens the second-level list
                // for the current type.
                intent.putExtra("typeName", top_tv_name.getText().toString());
                intent.putExtra("checktype", checktype);
                startActivityForResult(intent, INFO_RESULT);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent1 = new Intent(EcgSiteActivity.this, EcgSecondSiteActivity.class);
        // position indexes the filtered list, so the type taken is the one the row displays.
        intent1.putExtra("typeName", searchEcgInfoBeans.get(position).getTypeName());
        intent1.putExtra("checktype", checktype);
        startActivityForResult(intent1, INFO_RESULT);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void afterTextChanged(Editable editable) {

        // Cleared before both branches so results are rebuilt and never accumulate across
        // keystrokes.
        if (searchEcgInfoBeans.size() > 0) {
            searchEcgInfoBeans.clear();
        }
        // Empty text restores the whole list; other text is trimmed before matching.
        if (editable.length() == 0) {
            searchEcgInfoBeans.addAll(topecgInfoBeans);
            adapter.refreshData(searchEcgInfoBeans);
        } else {
            SearchInfo(editable.toString().trim());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the selection made in the second-level list back to the caller
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
