/*
 * Shows a hospital's departments as a list, either taken from a list passed in the intent or
 * fetched from the network, and lets the user walk down the department tree until a leaf is
 * picked. processLogic reads the intent extras, picks the hospital id and the department id to
 * preselect, then either copies the passed list or starts an Rx request whose result goes through
 * generateData. generateData optionally drops children that repeat their parent's id, marks the
 * preselected path and moves it to the front, then refills the shared data list that the adapter
 * displays. Tapping a department with children relaunches this activity with those children.
 * Tapping a leaf sends the department id and localized name to a screen chosen by the "from"
 * extra, then finishes.
 */
package com.gartaro.mingjiaonline_doctor.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.netease.nim.uikit.session.activity.CreateTransferTaskForFuYouActivity;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.DepartmentBeanRetrofit;
import com.gartaro.mingjiaonline_doctor.db.bean.InfoDataBean;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseDoctorActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseDoctorForNanjingActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseExpertsActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.ChoseExpertsForNanjingActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.CreateTransferTaskActivity;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.DepartmentNetAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 科室选择列表界面
 */
public class ProvinceFromNetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent key for a pre-built department list. When that list is non-empty, the network request
     * is skipped.
     */
    public static final String EXTRADEPARTMENT = "department";
    /**
     * Intent key for a flag. When the flag is false, children whose id equals their parent's id
     * are removed from fetched data.
     */
    public static final String EXTRANEEDDEPARTMENTALL = "needdepartmentall";
    /**
     * Intent key for the hospital whose departments are fetched. When it is empty, the
     * application-wide hospital id is used.
     */
    public static final String EXTRAHOSPITALID = "hospitalid";

    private DepartmentNetAdapter departmentNetAdapter;
    /**
     * Department id to preselect. It comes from the logged-in account, but a "DepartmentId" intent
     * extra replaces it.
     */
    String idStr = "";
    /**
     * The same list instance the adapter was given, so it is only ever cleared and refilled, never
     * reassigned.
     */
    private List<DepartmentBeanRetrofit> data = new ArrayList<>();
    private SwipeRefreshLayout srl;

    private ListView provinceListView;
    private AccountInfo user;
    private int language;//语言 1中文
    private APIService apiService;
    /**
     * Routing key copied from the intent. It decides which screen receives the chosen leaf and
     * which endpoint loads the data.
     */
    private String from;
    private boolean needDepartmentAll;//是否需要全部科室(包括父科室)
    /**
     * List handed over by a parent level. A non-empty list is shown as given, without parent
     * removal or selection marking.
     */
    private List<DepartmentBeanRetrofit> departmentsData;
    private String hospitalId;

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_province_list_net);
    }

    @Override
    protected void findViewById() {
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        srl.setColorSchemeColors(ContextCompat.getColor(this, R.color.title_blue));
        provinceListView = (ListView) findViewById(R.id.province_listview);
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText(R.string.choose_department);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.v_back).setOnClickListener(this);
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {
                // position indexes data, the same list the adapter renders, so it matches the
                // tapped row.
                ArrayList<DepartmentBeanRetrofit> childList = data.get(position).getChildList();
                if (childList != null && childList.size() > 0) {//有子项
                    Intent intent = new Intent();
                    // "from" is passed down each level so the leaf chosen deeper still reaches the
                    // same target screen. The child screen gets a non-empty list and never calls
                    // the network.
                    if (!TextUtils.isEmpty(from)) {
                        intent.putExtra("from", from);
                    }
                    intent.putParcelableArrayListExtra(EXTRADEPARTMENT, childList);
                    intent.setClass(mContext, ProvinceFromNetActivity.class);
                    startActivity(intent);
                } else {//没有子项
                    String itemName;
                    DepartmentBeanRetrofit departmentBean = data.get(position);
                    // language 1 shows the Chinese name. Any other value prefers the English name
                    // and falls back to Chinese when that is empty.
                    if (language == 1) {
                        itemName = departmentBean.getName();
                    } else {
                        itemName = departmentBean.getName_en();
                        if (TextUtils.isEmpty(itemName)) {//如果英文为空 就用中文的
                            itemName = departmentBean.getName();
                        }
                    }
                    // Keeps the result name non-null even when both names are missing.
                    if (TextUtils.isEmpty(itemName)) {
                        itemName = "";
                    }
                    InfoDataBean resultItem = new InfoDataBean();
                    resultItem.setItemId(departmentBean.getDepartmentid());
                    resultItem.setItemName(itemName);
                    Intent data = new Intent();
                    data.putExtra("cickProvince", resultItem);
                    // Example: from = "ChoseExpertsActivity" sends action "deparement_chose" to
                    // ChoseExpertsActivity. An empty or unrecognized value falls through to
                    // MyInfoActivity with action "editType_department".
                    if (!TextUtils.isEmpty(from) && from.equals("create_new_task")) {
                        data.setClass(mContext, ChoseDoctorActivity.class);
                    } else if (!TextUtils.isEmpty(from) && from.equals("ChoseExpertsActivity")) {
                        data.setAction("deparement_chose");
                        data.setClass(mContext, ChoseExpertsActivity.class);
                    } else if (!TextUtils.isEmpty(from) && from.equals("ChoseExpertsForNanjingActivity")) {
                        data.setAction("deparement_chose");
                        data.setClass(mContext, ChoseExpertsForNanjingActivity.class);
                    } else if (!TextUtils.isEmpty(from) && from.equals("CreateTransferTaskForFuYouActivity")) {
                        data.setAction("deparement_chose");
                        data.setClass(mContext, CreateTransferTaskForFuYouActivity.class);
                    }else if (!TextUtils.isEmpty(from) && from.equals("CreateTransferTaskActivity")) {
                        data.setAction("deparement_chose");
                        data.setClass(mContext, CreateTransferTaskActivity.class);
                    } else if (!TextUtils.isEmpty(from) && from.equals("chose_for_nanjing")) {
                        data.setClass(mContext, ChoseDoctorForNanjingActivity.class);
                    } else {
                        data.setAction("editType_department");
                        data.setClass(mContext, MyInfoActivity.class);
                    }
                    // With CLEAR_TOP, if the target is already in the task, the activities above
                    // it are closed, including any intermediate department levels, and the intent
                    // goes back to that target.
                    data.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(data);
                    finish();

                }
            }
        });
    }

    @Override
    protected void processLogic() {
        // The swipe layout only serves as a loading spinner, so pull-to-refresh is turned off.
        srl.setEnabled(false);
        language = LocalManageUtil.getRealdisplayLanguageStr(this);// 中英文选择
        // The adapter keeps a reference to data, so later clear/addAll plus notifyDataSetChanged
        // update the list in place.
        departmentNetAdapter = new DepartmentNetAdapter(this, data);
        provinceListView.setAdapter(departmentNetAdapter);
        //获取登陆用户
        String username = MyApplication.getInstance().userName;
        if (TextUtils.isEmpty(username)) {
            username = SharedPreferencesUtil.getShareString("username", mContext);
        }
        user = AccountInfoDbHelper.getInstance().getAccountInfo(username, mContext);

        apiService = RetrofitManager.getInstance().getService();
        //获取传递过来的参数
        from = getIntent().getStringExtra("from");
        needDepartmentAll = getIntent().getBooleanExtra(EXTRANEEDDEPARTMENTALL, false);
        departmentsData = getIntent().getParcelableArrayListExtra(EXTRADEPARTMENT);
        hospitalId = getIntent().getStringExtra(EXTRAHOSPITALID);
        if (TextUtils.isEmpty(hospitalId)) {
            hospitalId = MyApplication.getInstance().hospitalId;
        }
        if (user != null) {
            idStr = user.getDepartmentid();
        }
        // An explicit "DepartmentId" extra wins over the account's own department.
        if (getIntent().hasExtra("DepartmentId")) {
            idStr = getIntent().getStringExtra("DepartmentId");
        }
        //有传值过来 就直接用 反之 就自己加载
        if(departmentsData == null || departmentsData.size() == 0){
            srl.setRefreshing(true);
            Observer<List<DepartmentBeanRetrofit>> observer = new Observer<List<DepartmentBeanRetrofit>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(final Throwable e) {
                    srl.setRefreshing(false);
                    // On this branch, errors go through HttpExceptionUtil. A message toast appears
                    // only if its cancel callback runs.
                    HttpExceptionUtil.retrofitException(e, ProvinceFromNetActivity.this, new HttpExceptionUtil.IReconnect() {
                        @Override
                        public void sure() {

                        }

                        @Override
                        public void cancel() {
                            String message = e.getMessage();
                            if (!TextUtils.isEmpty(message)) {
                                CommonUtils.showToast(ProvinceFromNetActivity.this, message);
                            }
                        }
                    });

                }

                @Override
                public void onNext(List<DepartmentBeanRetrofit> s) {
                    srl.setRefreshing(false);
                    generateData(s);
                }
            };
            // Both Nanjing-related callers use a separate endpoint with the shared observer above.
            // All other callers use getHospitalDepartment with an inline observer that simply
            // toasts on error.
            if(!TextUtils.isEmpty(from) && (from.equals("chose_for_nanjing") || from.equals("ChoseExpertsForNanjingActivity"))) {
                apiService.getHospitalDepartmentFornanjing(hospitalId,MyApplication.getInstance().accountID)
                        .map(new HttpResultFunc<List<DepartmentBeanRetrofit>>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(observer);
            }else {
                apiService.getHospitalDepartment(hospitalId,MyApplication.getInstance().accountID)
                        .map(new HttpResultFunc<List<DepartmentBeanRetrofit>>()) // 在 map 指定它将要把结果转化成什么类型
                        .subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                        .observeOn(AndroidSchedulers.mainThread()) // 指定 Subscriber 的回调发生在主线程
                        .subscribe(new Observer<List<DepartmentBeanRetrofit>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                srl.setRefreshing(false);
                                String message = e.getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    CommonUtils.showToast(ProvinceFromNetActivity.this, message);
                                }
                            }

                            @Override
                            public void onNext(List<DepartmentBeanRetrofit> s) {
                                srl.setRefreshing(false);
                                generateData(s);
                            }
                        });
            }
        }else if(departmentsData != null && departmentsData.size() > 0){
            // A list from the parent level replaces the current contents directly.
            data.clear();
            data.addAll(departmentsData);
            departmentNetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The parameter shadows the field. The fetched list itself is pruned and reordered before its
     * items are copied into this.data.
     */
    private void generateData(List<DepartmentBeanRetrofit> data ) {
        // The top-level call passes a null parent id, so top-level entries are never removed, only
        // nested duplicates.
        if (!needDepartmentAll ){
            ProvinceFromNetActivity.this.removeParentDepartment(data, null);//移除父科室
        }
        // Marking happens after pruning, so a removed duplicate child cannot become the selected
        // entry.
        if (!TextUtils.isEmpty(idStr)) {// 标记选中
            ProvinceFromNetActivity.this.setSelect(data, idStr);
        }
        this.data.clear();
        this.data.addAll(data);
        departmentNetAdapter.notifyDataSetChanged();
    }

    /**
     * 标记选中，并把选中项移到列表最前面
     */
    private boolean setSelect(List<DepartmentBeanRetrofit> item, String depId) {
        if (listNotEmpty(item)) {
            int size = item.size();
            for (int i = 0; i< size ; i++) {
                DepartmentBeanRetrofit departmentBean = item.get(i);
                if(setSelect(departmentBean.getChildList(), depId)){
                    departmentBean.setSelect(true);
                    DepartmentBeanRetrofit remove = item.remove(i);
                    item.add(0, remove);
                    return true;
                }else{
                    if(!TextUtils.isEmpty(depId) && depId.equals(departmentBean.getDepartmentid())){
                        departmentBean.setSelect(true);
                        DepartmentBeanRetrofit remove = item.remove(i);
                        item.add(0, remove);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 删除与父项同 id 的子项
     */
    private void removeParentDepartment(List<DepartmentBeanRetrofit> item, String parentId) {
        if (listNotEmpty(item)) {
            ListIterator<DepartmentBeanRetrofit> listIterator = item.listIterator();
            while (listIterator.hasNext()) {
                DepartmentBeanRetrofit bean = listIterator.next();
                if (TextUtils.isEmpty(parentId) || !bean.getDepartmentid().equals(parentId)) {
                    ProvinceFromNetActivity.this.removeParentDepartment(bean.getChildList(), bean.getDepartmentid());
                } else {
                    listIterator.remove();
                }
            }
        }
    }

    /**
     * Returns false for null as well as empty, which ends the recursion at leaves.
     */
    private boolean listNotEmpty(List<DepartmentBeanRetrofit> item) {
        if (item != null && item.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_back) {
            onBackPressed();
        }
    }
}
