/*
 * Shows the check-info entries for one part, taken from a list the caller passes in, and lets the
 * user filter them by keyword and return one. initView creates the adapter over
 * searchDicomcheckinfoBeans. initData then fills dicomcheckinfoBeans with the entries whose part
 * name equals the partName extra and copies them into the displayed list, so initView must run
 * first. Typing calls Search, which rebuilds the displayed list from dicomcheckinfoBeans, and
 * clearing the text restores every entry. Tapping a row returns its conclusion and check info,
 * with the part and type names, as an OK result and closes the screen.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.UI;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.DicomcheckinfoBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SearhResultBean;
import com.gartaro.mingjiaonline_doctor.main.adapter.ImageDitealSiteAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageDetailSiteActivity extends UI implements View.OnClickListener,AdapterView.OnItemClickListener,TextWatcher{
    private TextView title_tv;
    private ImageView back_img;
    private EditText search_et;
    private Intent intent;
    private ListView site_list;
    private String partName,typeName;
    /**
     * Scratch list rebuilt on each Search call; each bean's id holds the index of its entry in
     * dicomcheckinfoBeans.
     */
    private List<SearhResultBean> searhResultBeans;
    /**
     * dicomcheckinfoBeans is the unfiltered set for this part, searchDicomcheckinfoBeans is the
     * list the adapter shows, and seconddicomcheckinfoBeansAll is the whole list received in the
     * intent.
     */
    private ArrayList<DicomcheckinfoBean> dicomcheckinfoBeans,searchDicomcheckinfoBeans,seconddicomcheckinfoBeansAll;
    private ImageDitealSiteAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_site);
        initView();
        initData();
    }

    private void initData(){
        intent=getIntent();
        partName=intent.getStringExtra("partName");
        typeName=intent.getStringExtra("typeName");
        dicomcheckinfoBeans = new ArrayList<>();
        // If the caller sent no list this is null, the loop is skipped and the screen shows no
        // rows.
        seconddicomcheckinfoBeansAll=intent.getParcelableArrayListExtra("seconddicomcheckinfo");
        if(seconddicomcheckinfoBeansAll!=null){
            for(int i=0;i<seconddicomcheckinfoBeansAll.size();i++){
                // Exact, case-sensitive match on part name; for example, entries for parts A, B, A
                // keep only the two A entries, in their original order.
                if(partName.equals(seconddicomcheckinfoBeansAll.get(i).getPartName())){
                    dicomcheckinfoBeans.add(seconddicomcheckinfoBeansAll.get(i));
                }
            }
        }
        // The adapter has held this list since initView, so filling it in place and notifying is
        // enough to show the rows.
        searchDicomcheckinfoBeans.addAll(dicomcheckinfoBeans);
        adapter.notifyDataSetChanged();
        site_list.setOnItemClickListener(this);
    }
    private void initView(){
        title_tv=(TextView)findViewById(R.id.title_tv);
        back_img=(ImageView)findViewById(R.id.back_img);
        site_list=(ListView)findViewById(R.id.site_list);
        back_img.setOnClickListener(this);
        search_et=findViewById(R.id.search_et);
        search_et.setHint(R.string.fuzzy_search);
        title_tv.setText(R.string.seen_in_picture);
        searchDicomcheckinfoBeans=new ArrayList<>();
        adapter=new ImageDitealSiteAdapter(this,searchDicomcheckinfoBeans);
        site_list.setAdapter(adapter);
        search_et.addTextChangedListener(this);

    }

    // Splits the query into space-separated keywords and ranks entries by the number of keywords they contain
    private void Search(String str){
        // The adapter's own list is cleared in place rather than replaced, so the adapter stays
        // bound to the same object.
        if(searchDicomcheckinfoBeans!=null&&searchDicomcheckinfoBeans.size()>0){
            searchDicomcheckinfoBeans.clear();
        }
        searhResultBeans=new ArrayList<>();
        // Each run of spaces becomes one comma, then one leading and one trailing comma are
        // stripped, so ' chest  lung ' becomes 'chest,lung' and splits into chest and lung. Text
        // from afterTextChanged is already trimmed, so for it the edge checks change nothing.
        String mParm = str.replaceAll(" +", ",");
        String newParm;
        if (mParm.startsWith(",")) {
            newParm = mParm.substring(1, mParm.length());
        } else {
            newParm = mParm;
        }
        if (newParm.endsWith(",")) {
            newParm = newParm.substring(0, newParm.length() - 1);
        }
        String[] stringArrays = newParm.split(",");
        // array holds each entry's check info at the same index as its result bean, so the counts
        // below line up with dicomcheckinfoBeans.
        String[] array=new String[dicomcheckinfoBeans.size()];

        for(int i=0;i<dicomcheckinfoBeans.size();i++){
            array[i]=dicomcheckinfoBeans.get(i).getCheckInfo();
            SearhResultBean bean=new SearhResultBean();
            // The index is stored as a string and parsed back after sorting to find the original
            // entry.
            bean.setId(i+"");
            bean.setCount(0);
            bean.setContent(dicomcheckinfoBeans.get(i).getCheckInfo());
            searhResultBeans.add(bean);
        }
        int asize = array.length;
        // Each keyword found anywhere in the check info, ignoring case, adds one to that entry's
        // count, and a keyword typed twice counts twice. Example: chest and lung against 'Chest
        // CT, lung nodule' give 2, and against 'Lung base' give 1.
        for (int i = 0; i < asize; i++) {
            for (int j = 0; j < stringArrays.length; j++) {
                if (array[i].toLowerCase().indexOf(
                        stringArrays[j].toLowerCase()) != -1) {
                    int count = searhResultBeans.get(i).getCount() + 1;
                    searhResultBeans.get(i).setCount(count);
                }
            }
        }
        for(int i=0;i<searhResultBeans.size();i++){
            if(searhResultBeans.get(i).getCount()<=0){
                searhResultBeans.remove(i);
            }
        }
        // The order comes from the result bean's own compareTo, which decides how counts rank.
        Collections.sort(searhResultBeans);
        // The positive-count check means only entries matching at least one keyword reach the
        // displayed list.
        for(int i=0;i<searhResultBeans.size();i++){
            if(searhResultBeans.get(i).getCount()>0){
                int j= Integer.parseInt(searhResultBeans.get(i).getId());
                searchDicomcheckinfoBeans.add(dicomcheckinfoBeans.get(j));
            }
        }
        Log.e("search","searchDicomcheckinfoBeans="+searchDicomcheckinfoBeans.size());
        // The adapter gets the keyword array here; the list it shows was already updated in place
        // above.
        adapter.refreshData(stringArrays);

    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text shows every entry for the part again instead of running Search with no
        // keywords.
        if (s.length() == 0) {

            if(searchDicomcheckinfoBeans!=null&&searchDicomcheckinfoBeans.size()>0){
                searchDicomcheckinfoBeans.clear();
            }
            searchDicomcheckinfoBeans.addAll(dicomcheckinfoBeans);
            adapter.notifyDataSetChanged();
        } else {
            Search(s.toString().trim());
        }
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.back_img) {
            onBackPressed();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent();
        // position indexes the displayed, possibly filtered list, so the returned entry is the row
        // the user saw.
        intent.putExtra("conclusion",searchDicomcheckinfoBeans.get(position).getConclusion());
        intent.putExtra("checkInfo",searchDicomcheckinfoBeans.get(position).getCheckInfo());
        intent.putExtra("partName",partName);
        intent.putExtra("typeName",typeName);
        // ImageSecondSiteActivity passes this OK result on unchanged to its own caller.
        setResult(RESULT_OK,intent);
        finish();

    }
}
