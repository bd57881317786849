/*
 * Hospital picker. The hospital list arrives in the "Hosptail" extra together with province, city,
 * area id and a "from" tag naming the caller. The list is shown with the current hospital first,
 * filtered by name as the user types, and the tapped InfoDataBean is sent under "cickProvince" to
 * the activity matching "from", or to MyInfoActivity by default, with CLEAR_TOP set before this
 * screen finishes. onCreate runs loadViewLayout, findViewById, setListener and processLogic in
 * that order, and the search watcher relies on adapter, showCitys and copyContactsList, which only
 * processLogic creates.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.session.activity.CreateTransferTaskForFuYouActivity;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseDoctorActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseDoctorForNanjingActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseExpertsActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseExpertsForNanjingActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.CreateTransferTaskActivity;

import java.util.ArrayList;

public class HosptailActivity extends BaseActivity {

    private Context mContext;
    private ListView mProvincesListview;
    private HosptailAdapter adapter;
    /**
     * Null when the caller sends no "Hosptail" extra; processLogic then builds an empty list
     * instead of failing.
     */
    private ArrayList<InfoDataBean> allHosptails;
    private ArrayList<InfoDataBean> otherCitys;
    /**
     * The list the adapter displays, emptied and refilled in place on every search change;
     * otherCitys holds every hospital except the current one.
     */
    private ArrayList<InfoDataBean> showCitys;
    private InfoDataBean myInfoBean;
    private AccountInfo user;
    //需要在用户设置界面返回的地址
    private String provinceName, cityName, areaid;
    //EditText输入
    private EditText mSerach;
    private String searchInputStr;
    /**
     * Unfiltered snapshot of the display order, with the current hospital first, taken at the end
     * of processLogic; each search starts again from it.
     */
    private ArrayList<InfoDataBean> copyContactsList;
    //搜索清除
    private ImageView iv_clear;
    //用户点击的医院
    private InfoDataBean cickProvince;
    //判断哪个界面跳入
    private String from;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSystemUIVisibility();
        super.onCreate(savedInstanceState);
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    @Override
    protected void loadViewLayout() {
        mContext = this;
        allHosptails = getIntent().getParcelableArrayListExtra("Hosptail");
        provinceName = getIntent().getStringExtra("provinceName");
        cityName = getIntent().getStringExtra("cityName");
        areaid = getIntent().getStringExtra("areaid");
        from = getIntent().getStringExtra("from");
        setContentView(R.layout.activity_edit_hostail_list);
    }

    @Override
    protected void findViewById() {
        mProvincesListview = findViewById(R.id.province_listview);
        TextView tvTitle = findViewById(R.id.tv_title);
        mSerach = findViewById(R.id.et_search_input);
        iv_clear = findViewById(R.id.iv_clear);

        tvTitle.setText(R.string.please_choose_hospital);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(mOnClickListener);
        iv_clear.setOnClickListener(mOnClickListener);

        mProvincesListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read from the adapter rather than from a stored list, so a tap on a
                // filtered list returns the hospital actually shown at that position.
                cickProvince = (InfoDataBean) parent.getAdapter().getItem(position);
                // Each known tag sends the choice back to the activity it names with action
                // "hosptail_chose"; CLEAR_TOP returns to that activity's existing instance if it
                // is in the back stack rather than stacking a new copy.
                if (from != null && from.equals("ChoseExpertsActivity")) {
                    Intent intent = new Intent();
                    intent.setAction("hosptail_chose");
                    intent.setClass(mContext, ChoseExpertsActivity.class);
                    intent.putExtra("cickProvince", cickProvince);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (from != null && from.equals("ChoseExpertsForNanjingActivity")) {
                    Intent intent = new Intent();
                    intent.setAction("hosptail_chose");
                    intent.setClass(mContext, ChoseExpertsForNanjingActivity.class);
                    intent.putExtra("cickProvince", cickProvince);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (from != null && from.equals("ChoseDoctorActivity")) {
                    Intent intent = new Intent();
                    intent.setAction("hosptail_chose");
                    intent.setClass(mContext, ChoseDoctorActivity.class);
                    intent.putExtra("cickProvince", cickProvince);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (from != null && from.equals("ChoseDoctorForNanjingActivity")) {
                    Intent intent = new Intent();
                    intent.setAction("hosptail_chose");
                    intent.setClass(mContext, ChoseDoctorForNanjingActivity.class);
                    intent.putExtra("cickProvince", cickProvince);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else if (from != null && from.equals("CreateTransferTaskActivity")) {
                    Intent intent = new Intent();
                    intent.setAction("hosptail_chose");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(mContext, CreateTransferTaskActivity.class);
                    intent.putExtra("cickProvince", cickProvince);
                    startActivity(intent);
                    finish();
                } else if (from != null && from.equals("CreateTransferTaskForFuYouActivity")) {
                    Intent intent = new Intent();
                    intent.setAction("hosptail_chose");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(mContext, CreateTransferTaskForFuYouActivity.class);
                    intent.putExtra("cickProvince", cickProvince);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("comefrom", getIntent().getStringExtra("comefrom"));
                    intent.setAction("editType_hosptail");
                    intent.putExtra("provinceName", provinceName);
                    intent.putExtra("cityName", cityName);
                    intent.putExtra("areaid", areaid);
                    intent.putExtra("cickProvince", cickProvince);
                    intent.setClass(mContext, MyInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
        mSerach.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The list is rebuilt from the snapshot on each change, so deleting characters
                // widens the results again instead of filtering an already-filtered list.
                showCitys.clear();
                showCitys.addAll(copyContactsList);
                searchInputStr = s.toString().trim();
                if (searchInputStr.length() == 0) {
                    adapter.setSearch(false);
                    iv_clear.setVisibility(View.GONE);
                } else {
                    adapter.setSearch(true);
                    iv_clear.setVisibility(View.VISIBLE);
                    // Walking backwards keeps indices valid while removing. In a list [A, B, C],
                    // removing C at index 2 leaves A and B at their indices for the next steps.
                    for (int i = showCitys.size() - 1; i >= 0; i--) {
                        InfoDataBean user = showCitys.get(i);
                        String diseaseName = user.getItemName();
                        // The match is a case-insensitive substring test on the trimmed query.
                        // Items with an empty name are never removed, so they appear for every
                        // query.
                        if (!TextUtils.isEmpty(diseaseName) && !diseaseName.toLowerCase().contains(searchInputStr.toLowerCase())) {
                            showCitys.remove(i);
                        }
                    }
                }
                // The same showCitys instance is handed back and then notified, so the ListView
                // redraws with the filtered contents.
                adapter.setUserinfos(showCitys);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void processLogic() {
        // The username comes from the application object, or from the "username" preference when
        // that is empty, and is used to load the stored account. user may be null, in which case
        // the default branch below leaves hospitalid as "".
        String userName = MyApplication.getInstance().userName;
        if (TextUtils.isEmpty(userName)) {
            userName = SharedPreferencesUtil.getShareString("username", mContext);
        }
        user = AccountInfoDbHelper.getInstance().getAccountInfo(userName, mContext);
        otherCitys = new ArrayList<>();
        showCitys = new ArrayList<>();

        myInfoBean = null;
        String hospitalid = "";
        // The listed callers pass the current hospital id in the "hospitalid" extra. Any other
        // tag, including "CreateTransferTaskForFuYouActivity" or none, uses the hospital stored on
        // the account.
        if (!TextUtils.isEmpty(from) && from.equals("ImproveDoctorInfoActivity")) {
            hospitalid = getIntent().getStringExtra("hospitalid");
        } else if (!TextUtils.isEmpty(from) && from.equals("ChoseDoctorActivity")) {
            hospitalid = getIntent().getStringExtra("hospitalid");
        } else if (!TextUtils.isEmpty(from) && from.equals("ChoseExpertsActivity")) {
            hospitalid = getIntent().getStringExtra("hospitalid");
        } else if (!TextUtils.isEmpty(from) && from.equals("ChoseDoctorForNanjingActivity")) {
            hospitalid = getIntent().getStringExtra("hospitalid");
        } else if (!TextUtils.isEmpty(from) && from.equals("ChoseExpertsForNanjingActivity")) {
            hospitalid = getIntent().getStringExtra("hospitalid");
        } else if (!TextUtils.isEmpty(from) && from.equals("CreateTransferTaskActivity")) {
            hospitalid = getIntent().getStringExtra("hospitalid");
        } else {
            if (user != null) {
                hospitalid = user.getHospitalid();
            }
        }
        // Splits the list around the current hospital id. Items with an empty id are dropped from
        // both lists. If several items match, each match overwrites myInfoBean, so only the last
        // one is shown and the earlier ones disappear.
        if (allHosptails != null && allHosptails.size() > 0) {
            for (InfoDataBean bean : allHosptails) {
                if (!TextUtils.isEmpty(bean.getItemId())) {
                    if (bean.getItemId().equals(hospitalid)) {
                        myInfoBean = bean;
                    } else {
                        otherCitys.add(bean);
                    }
                }
            }
        }

        // The matching hospital is placed at index 0 ahead of the others, whose order is kept;
        // with no match, the list is just the others.
        if (myInfoBean != null) {
            showCitys.add(myInfoBean);
        }
        showCitys.addAll(otherCitys);

        // The adapter also receives myInfoBean alongside the list and starts in non-search mode.
        adapter = new HosptailAdapter(mContext, showCitys, myInfoBean);
        adapter.setSearch(false);

        mProvincesListview.setAdapter(adapter);
        copyContactsList = new ArrayList<>();
        copyContactsList.addAll(showCitys);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back closes the picker without sending any result. Clear empties the field, which
            // fires afterTextChanged with an empty query and restores the full list.
            int i = v.getId();
            if (i == R.id.v_back) {
                finish();

            } else if (i == R.id.iv_clear) {
                mSerach.setText("");

            }
        }
    };

}
