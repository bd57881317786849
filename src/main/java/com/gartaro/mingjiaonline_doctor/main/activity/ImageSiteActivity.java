/*
 * Top level of a three-screen picker: it lists the check types passed in as topdicomcheckinfo,
 * opens ImageSecondSiteActivity for the chosen type, and hands back what that screen returns. When
 * portraittype names one of the types, that type leaves the list and appears in a separate header
 * row. The search box filters types by name. checktype is only passed on, so the next screen can
 * pick a header part from it. An OK result from the next screen becomes this screen's result and
 * closes it.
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
import com.gartaro.mingjiaonline_doctor.db.bean.DicomcheckinfoBean;
import com.gartaro.mingjiaonline_doctor.main.adapter.ImageSiteAdapter;

import java.util.ArrayList;

public class ImageSiteActivity extends UI implements View.OnClickListener, AdapterView.OnItemClickListener,TextWatcher{
    private EditText search_et;
    private ImageView back_img;
    private Intent intent;
    private ListView site_list;
    /**
     * checktype is only forwarded to the next screen; portraittype chooses the type shown in the
     * header row.
     */
    private String checktype,portraittype;
    private TextView top_tv_name;
    /**
     * Request code for ImageSecondSiteActivity; onActivityResult does not check it.
     */
    private int  INFO_RESULT=998;
    private LinearLayout default_linear;
    private ArrayList<DicomcheckinfoBean> searchdicomcheckinfoBeans,topdicomcheckinfoBeans;
    private ImageSiteAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_site);
        initView();
        initData();
    }

    private void initData(){
        intent=getIntent();
        checktype=intent.getStringExtra("checktype");
        portraittype=intent.getStringExtra("portraittype");
        // Callers must send this list, because the code below calls size on it with no null check;
        // it is then changed in place.
        topdicomcheckinfoBeans=intent.getParcelableArrayListExtra("topdicomcheckinfo");
        if(!TextUtils.isEmpty(portraittype)){
            for(int i=0;i<topdicomcheckinfoBeans.size();i++){
                // Matches the English type name ignoring case, or the type name exactly. The first
                // match fills the header and leaves the list, and with no match the header stays
                // hidden.
                if(portraittype.equalsIgnoreCase(topdicomcheckinfoBeans.get(i).getTypeEnName())||portraittype.equals(topdicomcheckinfoBeans.get(i).getTypeName())){
                    default_linear.setVisibility(View.VISIBLE);
                    top_tv_name.setText(topdicomcheckinfoBeans.get(i).getTypeName());
                    topdicomcheckinfoBeans.remove(i);
                    break;
                }else{
                    default_linear.setVisibility(View.GONE);
                }
            }
        }else{
            default_linear.setVisibility(View.GONE);
        }

        // Runs after the header removal, so the header type is not listed again. initView must
        // already have created this list and its adapter.
        searchdicomcheckinfoBeans.addAll(topdicomcheckinfoBeans);
        adapter.notifyDataSetChanged();
        default_linear.setOnClickListener(this);
        site_list.setOnItemClickListener(this);
    }
    private void initView(){
        top_tv_name=(TextView)findViewById(R.id.top_tv_name);
        search_et=findViewById(R.id.search_et);
        search_et.setHint(R.string.search);
        site_list=(ListView)findViewById(R.id.site_list);
        default_linear=(LinearLayout)findViewById(R.id.default_linear);
        back_img=(ImageView)findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        searchdicomcheckinfoBeans=new ArrayList<>();
        adapter=new ImageSiteAdapter(this,searchdicomcheckinfoBeans,1);
        site_list.setAdapter(adapter);
        search_et.addTextChangedListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private void SearchInfo(String str){
        for(int i=0;i<topdicomcheckinfoBeans.size();i++){
            // Case-insensitive substring match of the trimmed search text against the type name.
            if (topdicomcheckinfoBeans.get(i).getTypeName().toLowerCase().indexOf(str.toLowerCase()) != -1) {
                searchdicomcheckinfoBeans.add(topdicomcheckinfoBeans.get(i));
            }
        }
        adapter.notifyDataSetChanged();

    }
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            searchdicomcheckinfoBeans.clear();
            searchdicomcheckinfoBeans.addAll(topdicomcheckinfoBeans);
            adapter.notifyDataSetChanged();
        } else {
            // The shown list is cleared before SearchInfo, because SearchInfo only appends.
            searchdicomcheckinfoBeans.clear();
            adapter.notifyDataSetChanged();
            SearchInfo(s.toString().trim());
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.back_img) {
            onBackPressed();
        }else if(resId==R.id.default_linear){
            Intent intent=new Intent(this,ImageSecondSiteActivity.class);
            // The header row always opens its type with isChild true, so the next screen may pick
            // a header part from checktype.
            intent.putExtra("typeName",top_tv_name.getText().toString());
            intent.putExtra("checktype",checktype);
            intent.putExtra("isChild",true);
            startActivityForResult(intent,INFO_RESULT);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(this,ImageSecondSiteActivity.class);
        intent.putExtra("typeName",searchdicomcheckinfoBeans.get(position).getTypeName());
        intent.putExtra("checktype",checktype);
        // isChild is true only when portraittype equals this row's type name exactly; matching on
        // the English type name is not checked here.
        if(TextUtils.equals(portraittype,searchdicomcheckinfoBeans.get(position).getTypeName())){
            intent.putExtra("isChild",true);
        }else{
            intent.putExtra("isChild",false);
        }
        startActivityForResult(intent,INFO_RESULT);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The next screen's OK result is forwarded unchanged, so the data from
        // ImageDetailSiteActivity reaches whoever started this screen.
        if(resultCode==RESULT_OK){
            setResult(RESULT_OK,data);
            finish();
        }
    }
}
