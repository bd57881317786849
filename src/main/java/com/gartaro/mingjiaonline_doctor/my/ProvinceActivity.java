/*
 * Shows one pick list (provinces, departments, job titles, doctors or inspection items) built from
 * lists the caller passes in the intent, and the "type" extra decides which list is shown.
 * onCreate runs its four steps in a fixed order: loadViewLayout reads the extras and sets the
 * layout, the views are looked up, the back listener is set, and processLogic builds the list.
 * processLogic finds the current choice, puts it first and sorts the rest. The click handler then
 * either opens a deeper level (cities, or sub-departments in a new instance of this screen) or
 * sends the chosen item back and finishes.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseDoctorActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseExpertsActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.CreateTransferTaskActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 选择省份、科室、职称、医生或检验项目的列表页面
 */
public class ProvinceActivity extends BaseActivity {

    private Context mContext;// 上下文
    private TextView mTitle;// 标题

    private ListView mProvincesListview;// 省份列表
    private My_provinse_Adapter adapter;// 省份适配器

    /**
     * Selects the list and title in processLogic; handled values are "area", "department",
     * "offer", "doctorName" and "datatype", and any other value leaves compareLists empty so an
     * empty list is shown.
     */
    private String type;
    /**
     * Name of the calling screen; it decides which extra holds the current choice and where a
     * department tap is sent.
     */
    private String from;
    /**
     * Forwarded to CityActivity and to sub-department pages; the value "experts" makes the area
     * list read its current choice from "selectAreId".
     */
    private String comefrom;
    private AccountInfo user;
    /**
     * Set just before starting MyInfoActivity so a second quick tap cannot launch it again; it is
     * never reset because the page finishes right after.
     */
    private boolean isRequesting;// 正在请求接口

    private InfoDataBean cickProvince;//点击选择的区域对象
    /**
     * Also tells the adapter whether row 0 is the current choice, and it blocks taps on that row
     * in the click handler.
     */
    private InfoDataBean myInfoBean;//当前页面 符合条件的对象 用于放在列表第一条

    private ArrayList<InfoDataBean> compareLists;//通过区分类型确定 要比较的数据数组

    private ArrayList<InfoDataBean> provincess;// 省份总集合
    private ArrayList<InfoDataBean> citys;// 城市总集合
    private ArrayList<InfoDataBean> department;// 科室总集合
    private ArrayList<InfoDataBean> offers;// 职位总集合
    private ArrayList<InfoDataBean> dotctors;// 医生总集合
    private ArrayList<InfoDataBean> datatypedatas;// 检验项目总集合

    /**
     * Reused on every province tap; it is cleared and refilled each time, so cities from an
     * earlier tap never remain.
     */
    private ArrayList<InfoDataBean> provincess_citys = new ArrayList<>();//从城市总集合中筛选出属于所点击省份的城市集合

    /**
     * This empty list is replaced in loadViewLayout and becomes null when "departmentpids" is
     * absent, which is why the match test checks ids for null.
     */
    private ArrayList<String> ids = new ArrayList<>();//理论上是存 它的父级id的集合

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSystemUIVisibility();
        super.onCreate(savedInstanceState);
        // The order matters: loadViewLayout sets the content view, so views can only be found
        // after it, and processLogic needs both the views and the extras.
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    /**
     * 加载观察布局
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void loadViewLayout() {
        // 接受的数据
        type = getIntent().getStringExtra("type");
        from = getIntent().getStringExtra("from");
        comefrom = getIntent().getStringExtra("comefrom");

        compareLists = new ArrayList<>();

        // A list the caller did not put in the intent comes back null; only the list for the
        // current type is used, and a null compareLists shows an empty list.
        provincess = getIntent().getParcelableArrayListExtra("provincess");
        citys = getIntent().getParcelableArrayListExtra("citys");
        department = getIntent().getParcelableArrayListExtra("department");
        offers = getIntent().getParcelableArrayListExtra("offers");
        dotctors = getIntent().getParcelableArrayListExtra("dotctors");
        datatypedatas = getIntent().getParcelableArrayListExtra("datatypes");

        ids = getIntent().getStringArrayListExtra("departmentpids");

        mContext = ProvinceActivity.this;
        // Setting the layout here lets findViewById, which runs next, find the list and title
        // views.
        setContentView(R.layout.activity_edit_province_list);
    }

    @Override
    protected void findViewById() {
        mProvincesListview = (ListView) findViewById(R.id.province_listview);
        mTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(mOnClickListener);
    }

    /**
     * 回退 关闭当前页面
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View mV) {
            switch (mV.getId()) {
                case R.id.v_back:// 回退
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void processLogic() {
        //首先确定 要拿谁去比较并且标题头中的字样  科室 职称 城市 省份 医生名字
        //查询db
        String psuhUsername = MyApplication.getInstance().userName;
        // If the in-memory user name is empty, the name saved in shared preferences is used to
        // load the stored account.
        if (TextUtils.isEmpty(psuhUsername)) {
            psuhUsername = SharedPreferencesUtil.getShareString("username", mContext);
        }
        // user may be null, and each branch below checks it before reading from it.
        user = AccountInfoDbHelper.getInstance().getAccountInfo(psuhUsername, ProvinceActivity.this);
        myInfoBean = null;

        List<InfoDataBean> dropStrings = new ArrayList<>();//看看需要置于底部的对象集合
        List<InfoDataBean> myDataintoTop = new ArrayList<>();//看看需要置于顶部的对象集合
        String theCurrentCompareString = "";

        // Without a type the method stops before an adapter is set, so the list stays blank and
        // the title stays unchanged.
        if (type == null) {
            return;
        }
        if (type.equals("area")) {
            mTitle.setText(R.string.choose_province);
            if (!TextUtils.isEmpty(from) && from.equals("ImproveDoctorInfoActivity")){//完善信息页面 通过
                theCurrentCompareString = getIntent().getStringExtra("areaid");
                // A province is matched by the first two characters of an area id: for example
                // "370102" becomes "37", which is then compared with the province item ids.
                if (!TextUtils.isEmpty(theCurrentCompareString) && theCurrentCompareString.length() >= 2){
                    theCurrentCompareString = theCurrentCompareString.substring(0, 2);
                }
            }else if (!TextUtils.isEmpty(comefrom) && comefrom.equals("experts")){//找专家
                theCurrentCompareString = getIntent().getStringExtra("selectAreId");
                if (TextUtils.isEmpty(theCurrentCompareString)){
                    theCurrentCompareString = "";
                }
            }else {
                if (user != null) {
                    theCurrentCompareString = user.getAreaid();
                }
                // If the account has no usable area id (empty or shorter than two characters), the
                // province stored in MyApplication is used as the compare string.
                if (TextUtils.isEmpty(theCurrentCompareString) || theCurrentCompareString.length() < 2){
                    theCurrentCompareString = MyApplication.getInstance().province;
                }else {
                    theCurrentCompareString = theCurrentCompareString.substring(0, 2);
                }
            }
            compareLists = provincess;
        } else if (type.equals("department")) {
            mTitle.setText(R.string.choose_department);
            // The compare string stays "" here, so a department can only be marked as current
            // through the ids list or an item whose id or name is "".
            if (!TextUtils.isEmpty(from) && from.equals("ImproveDoctorInfoActivity") ){
                // 完善信息页面 不预先选中科室
            }else if (!TextUtils.isEmpty(from) && from.equals("create_new_task")){
                theCurrentCompareString = getIntent().getStringExtra("DepartmentId");
            }else if (!TextUtils.isEmpty(from) && from.equals("ChoseExpertsActivity")){
                theCurrentCompareString = getIntent().getStringExtra("DepartmentId");
            }else if (!TextUtils.isEmpty(from) && from.equals("MasterDoctorClinicActivity")){
                theCurrentCompareString = getIntent().getStringExtra("DepartmentId");
            }else if (!TextUtils.isEmpty(from) && from.equals("CreateTransferTaskActivity")){
                theCurrentCompareString = getIntent().getStringExtra("DepartmentId");
            }else if (user != null) {
                theCurrentCompareString = user.getDepartmentid();
            }
            compareLists = department;
        } else if (type.equals("offer")) {
            mTitle.setText(R.string.choose_job);
            if (user != null) {
                theCurrentCompareString = user.getOfficer();
            }
            compareLists = offers;
        } else if (type.equals("doctorName")) {
            mTitle.setText(R.string.choose_doctor);
            compareLists = dotctors;
        } else if (type.equals("datatype")) {
            mTitle.setText(R.string.check_project);
            compareLists = datatypedatas;
            // datatypeId may be null; an item id never equals null, so then only ids can mark a
            // current item.
            theCurrentCompareString = getIntent().getStringExtra("datatypeId");
        }

        // Example: for items A, B and C where only B matches, myDataintoTop becomes [B] and
        // dropStrings becomes [A, C], so the list shows B, then A and C in sorted order.
        if (compareLists != null && compareLists.size() > 0) {
            for (InfoDataBean oneBean : compareLists) {
                // An item counts as the current choice when its id or its name equals the compare
                // string, or its id is in ids. If several items match, only the last one is kept
                // as myInfoBean, and the earlier matches are sorted in with the other items.
                if ( !oneBean.getItemId().equals(theCurrentCompareString) &&
                        !oneBean.getItemName().equals(theCurrentCompareString) &&
                        (ids == null || !ids.contains(oneBean.getItemId()))) {
                    dropStrings.add(oneBean);
                    continue;
                }
                if (myInfoBean != null) {
                    dropStrings.add(myInfoBean);
                }
                myInfoBean = oneBean;
            }
        }
        if (myInfoBean != null) {
            myDataintoTop.add(myInfoBean);
        }

        // For a new task the matched item still stays at the top, but the adapter is told there is
        // no current choice and taps on row 0 are not blocked.
        if (!TextUtils.isEmpty(from) && from.equals("create_new_task")){
            myInfoBean = null;
        }

        if (dropStrings.size() > 0) {
            // Sorted by InfoDataBean's natural ordering; the current choice is not included in
            // this sort, so it stays in the first row.
            Collections.sort(dropStrings);
        }
        myDataintoTop.addAll(dropStrings);

        adapter = new My_provinse_Adapter(mContext, myDataintoTop, myInfoBean != null, type);
        // Arrows are shown only for the types whose taps can open a deeper level (cities or
        // sub-departments).
        adapter.setArrow_show(type.equals("area") || type.equals("department"));
        mProvincesListview.setAdapter(adapter);
        mProvincesListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long l) {
                // The item comes from myDataintoTop, so position 0 is the current choice whenever
                // myInfoBean is set.
                cickProvince = (InfoDataBean) parent.getAdapter().getItem(position);

                if (!type.equals("area")){//地域点击  我的下拉列表数据 不做任何处理
                    // A tap on the current-choice row is ignored unless the item has a non-null
                    // children list; a non-null but empty list still lets the tap through as a
                    // plain selection.
                    if (position == 0 && myInfoBean != null){//第一条被选中的不跳转
                        if (cickProvince.getChilds() == null){
                            return;
                        }
                    }
                }

                if (type.equals("area")) {
                    // Only the cities whose id starts with the province id are kept, e.g. province
                    // "37" keeps "3701" and drops "1101".
                    provincess_citys.clear();
                    provincess_citys.addAll(citys);
                    Iterator<InfoDataBean> iterator = provincess_citys.iterator();
                    while (iterator.hasNext()){
                        InfoDataBean oneCity = iterator.next();
                        if (!oneCity.getItemId().startsWith(cickProvince.getItemId())){//不是该省份的市 移除
                            iterator.remove();
                        }
                    }

                    Intent in = new Intent();
                    in.setClass(mContext, CityActivity.class);
                    in.putExtra("comefrom", comefrom);
                    in.putExtra("from", from);
                    // The caller's selection ids are passed on unchanged so the city page can
                    // match and forward them.
                    in.putExtra("selectCityId", getIntent().getStringExtra("selectCityId"));
                    in.putExtra("areaid", getIntent().getStringExtra("areaid"));
                    in.putExtra("hospitalid", getIntent().getStringExtra("hospitalid"));
                    in.putExtra("provinceName", cickProvince.getItemName());
                    in.putExtra("provinceId", cickProvince.getItemId());
                    in.putParcelableArrayListExtra("citys", provincess_citys);
                    startActivity(in);
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }else if (type.equals("department")){
                    // A department with sub-departments opens a new instance of this screen that
                    // shows only its children; this page is not finished, so Back returns here.
                    if (cickProvince.getChilds() != null && cickProvince.getChilds().size() > 0){//子科室的处理
                        ArrayList<InfoDataBean> childDepartment = cickProvince.getChilds();

                        Intent in = new Intent();
                        if (!TextUtils.isEmpty(from)){
                            in.putExtra("from", from);
                        }
                        in.putExtra("type", "department");
                        in.putExtra("comefrom", comefrom);
                        in.putExtra("DepartmentId", getIntent().getStringExtra("DepartmentId"));
                        in.putParcelableArrayListExtra("department", childDepartment);

                        in.setClass(mContext, ProvinceActivity.class);
                        startActivity(in);
                    }else {
                        // A leaf department is sent back to the calling screen by "from" using
                        // CLEAR_TOP, and this page finishes so it does not stay in the back stack.
                        if (!TextUtils.isEmpty(from) && from.equals("create_new_task")){//新建任务就是选择专科医生
                            Intent in = new Intent();
                            in.setClass(mContext, ChoseDoctorActivity.class);
                            in.putExtra("cickProvince", cickProvince);
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                            finish();//结束这个页面
                        }else if (!TextUtils.isEmpty(from) && from.equals("ChoseExpertsActivity")){//找专家选择科室
                            Intent in = new Intent();
                            in.setClass(mContext, ChoseExpertsActivity.class);
                            in.setAction("deparement_chose");
                            in.putExtra("cickProvince", cickProvince);
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                            finish();//结束这个页面
                        }else if (!TextUtils.isEmpty(from) && from.equals("CreateTransferTaskActivity")){//转诊任务选择科室
                            Intent in = new Intent();
                            in.setClass(mContext, CreateTransferTaskActivity.class);
                            in.setAction("deparement_chose");
                            in.putExtra("cickProvince", cickProvince);
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                            finish();//结束这个页面
                        }else if (!isRequesting){//我的科室一级级选择
                            isRequesting = true;
                            Intent in = new Intent();
                            in.setAction("editType_department");
                            in.putExtra("cickProvince", cickProvince);
                            in.setClass(mContext, MyInfoActivity.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                            finish();//结束这个页面
                        }
                    }
                } else if (type.equals("offer")){//医生职称处理
                    // Same one-shot guard as for departments; the chosen title goes to
                    // MyInfoActivity under the "editType_offer" action.
                    if (!isRequesting){
                        isRequesting = true;
                        Intent in = new Intent();
                        in.setAction("editType_offer");
                        in.putExtra("cickProvince", cickProvince);
                        in.setClass(mContext, MyInfoActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(in);
                        finish();//结束这个页面
                    }
                }else if (type.equals("datatype")){
                    // An inspection item is returned as the activity result under "cickDatatype";
                    // the doctorName type has no branch, so tapping a doctor does nothing.
                    Intent in = new Intent();
                    in.putExtra("cickDatatype", cickProvince);
                    setResult(RESULT_OK, in);
                    finish();
                }
            }
        });
    }
}
