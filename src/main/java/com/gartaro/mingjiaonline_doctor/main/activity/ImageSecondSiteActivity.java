/*
 * Lists the parts belonging to one check type and opens ImageDetailSiteActivity for the part the
 * user picks. initData reads every entry from local data and keeps those whose type name equals
 * the typeName extra. It saves that full set in seconddicomcheckinfoBeansAll, then cuts the
 * working list down to one entry per part name. When isChild is set and checktype names one of
 * those parts, that part leaves the list and appears in the header row. Search text filters parts
 * by name, and an OK result from the detail screen becomes this screen's result and closes it.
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
import com.gartaro.mingjiaonline_doctor.db.bean.localDatas;
import com.gartaro.mingjiaonline_doctor.main.adapter.ImageSiteAdapter;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.util.ArrayList;

public class ImageSecondSiteActivity extends UI implements View.OnClickListener, AdapterView.OnItemClickListener,TextWatcher{
    private TextView title_tv,top_tv_name;
    private ImageView back_img;
    private EditText search_et;
    private localDatas mLocalDatas;
    private Intent intent;
    private ListView site_list;
    private String typeName,checktype;
    private LinearLayout default_linear;
    /**
     * Set by the caller; only when true is checktype used to choose a header part.
     */
    private boolean isChild;
    /**
     * Request code for the detail screen; onActivityResult does not check it.
     */
    private int  INFO_RESULT=999;
    /**
     * dicomcheckinfoBeans is every local entry, seconddicomcheckinfoBeans the de-duplicated parts
     * of this type, searchdicomcheckinfoBeans what the adapter shows, and
     * seconddicomcheckinfoBeansAll every entry of this type, repeated parts included.
     */
    private ArrayList<DicomcheckinfoBean> dicomcheckinfoBeans,seconddicomcheckinfoBeans,searchdicomcheckinfoBeans,seconddicomcheckinfoBeansAll;
    private ImageSiteAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_site);
        initView();
        initData();
    }

    private void initData(){
        searchdicomcheckinfoBeans=new ArrayList<>();
        adapter=new ImageSiteAdapter(this,searchdicomcheckinfoBeans,2);
        site_list.setAdapter(adapter);
        intent=getIntent();
        checktype=intent.getStringExtra("checktype");
        isChild=intent.getBooleanExtra("isChild",false);
        // Entries come from CommonUtils.getLocalDatas, not from the intent.
        mLocalDatas = CommonUtils.getLocalDatas(this, "");
        dicomcheckinfoBeans = mLocalDatas.getDicomcheckinfo();
        seconddicomcheckinfoBeans = new ArrayList<>();
        typeName=intent.getStringExtra("typeName");
        title_tv.setText(typeName);
        for(int i=0;i<dicomcheckinfoBeans.size();i++){
            // TextUtils.equals compares null-safely, so a missing typeName extra matches only
            // entries whose type name is also null.
            if(TextUtils.equals(typeName,dicomcheckinfoBeans.get(i).getTypeName())){
                seconddicomcheckinfoBeans.add(dicomcheckinfoBeans.get(i));

            }
        }
        // Copied before de-duplication so the detail screen still gets every entry of a part. The
        // list is created in initView, which must run before initData.
        seconddicomcheckinfoBeansAll.addAll(seconddicomcheckinfoBeans);
        // Keep only one entry per part name
        for(int i=0;i<seconddicomcheckinfoBeans.size()-1;i++){
            // The first occurrence survives because j walks back from the end, so removing index j
            // never shifts an index still to be checked. Example: parts A,B,A,C,B become A,B,C;
            // pass i=0 removes the A at index 2 and pass i=1 removes the last B.
            for(int j=seconddicomcheckinfoBeans.size()-1;j>i;j--){
                if(seconddicomcheckinfoBeans.get(j).getPartName().equals(seconddicomcheckinfoBeans.get(i).getPartName())){
                    seconddicomcheckinfoBeans.remove(j);
                }
            }
        }
        if(!TextUtils.isEmpty(checktype)&&isChild){
            for(int i=0;i<seconddicomcheckinfoBeans.size();i++){
                // Matches the English part name ignoring case, or the part name exactly. The first
                // match fills the header, leaves the list and ends the loop, and if nothing
                // matches the header stays hidden.
                if(checktype.equalsIgnoreCase(seconddicomcheckinfoBeans.get(i).getPartEnName())||checktype.equals(seconddicomcheckinfoBeans.get(i).getPartName())){
                    default_linear.setVisibility(View.VISIBLE);
                    top_tv_name.setText(seconddicomcheckinfoBeans.get(i).getPartName());
                    // Removing while indexing causes no skipped items here because the loop breaks
                    // right after.
                    seconddicomcheckinfoBeans.remove(i);
                    break;
                }else{
                    default_linear.setVisibility(View.GONE);
                }
            }
        }else{
            default_linear.setVisibility(View.GONE);
        }

        // The header part was removed above, so it is not listed a second time.
        searchdicomcheckinfoBeans.addAll(seconddicomcheckinfoBeans);
        adapter.notifyDataSetChanged();
        site_list.setOnItemClickListener(this);
    }
    private void initView(){
        search_et=findViewById(R.id.search_et);
        search_et.setHint(R.string.search);
        default_linear=(LinearLayout) findViewById(R.id.default_linear);
        title_tv=(TextView)findViewById(R.id.title_tv);
        top_tv_name=(TextView)findViewById(R.id.top_tv_name);
        site_list=(ListView)findViewById(R.id.site_list);
        back_img=(ImageView)findViewById(R.id.back_img);
        back_img.setOnClickListener(this);
        default_linear.setOnClickListener(this);
        seconddicomcheckinfoBeansAll=new ArrayList<>();
        search_et.addTextChangedListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void SearchInfo(String str){
        for(int i=0;i<seconddicomcheckinfoBeans.size();i++){
            // Case-insensitive substring match on the part name; for example 'lu' matches 'Lung'.
            // Only the de-duplicated list is searched, so the header part never shows up in
            // results.
            if (seconddicomcheckinfoBeans.get(i).getPartName().toLowerCase().indexOf(str.toLowerCase()) != -1) {
                searchdicomcheckinfoBeans.add(seconddicomcheckinfoBeans.get(i));
            }
        }
        adapter.notifyDataSetChanged();

    }
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            // Both branches clear the shown list first, because SearchInfo only appends to it.
            searchdicomcheckinfoBeans.clear();
            searchdicomcheckinfoBeans.addAll(seconddicomcheckinfoBeans);
            adapter.notifyDataSetChanged();
        } else {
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
            Intent intent=new Intent(this,ImageDetailSiteActivity.class);
            // The header part is sent by its displayed text, which initData set to the part name.
            intent.putExtra("partName",top_tv_name.getText().toString());
            intent.putExtra("typeName",typeName);
            // The whole per-type list is sent, and ImageDetailSiteActivity filters it by partName.
            intent.putParcelableArrayListExtra("seconddicomcheckinfo",seconddicomcheckinfoBeansAll);
            startActivityForResult(intent,INFO_RESULT);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(this,ImageDetailSiteActivity.class);
        // position refers to the filtered list the adapter shows, not to
        // seconddicomcheckinfoBeans.
        intent.putExtra("partName",searchdicomcheckinfoBeans.get(position).getPartName());
        intent.putExtra("typeName",typeName);
        intent.putParcelableArrayListExtra("seconddicomcheckinfo",seconddicomcheckinfoBeansAll);
        startActivityForResult(intent,INFO_RESULT);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is forwarded unchanged, whatever its request code, so the chosen check
        // info reaches this screen's caller. A cancelled detail screen leaves this one open.
        if(resultCode==RESULT_OK){
            setResult(RESULT_OK,data);
            finish();
        }
    }
}
