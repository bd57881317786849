/*
 * Lets the user pick a consultation department from a list sorted by pinyin, and returns the
 * choice to the caller. After a token is fetched and cached, departments are requested once. They
 * are copied into SortModel rows, each with an upper-case first letter or "#" as its section, and
 * sorted with PinyinComparator. A SideBar jumps to the first row of a touched letter. The search
 * box narrows the list by name or pinyin. The side bar and search are idle until a non-empty list
 * has built the adapter, and tapping a row returns it under "department".
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.PinYinSort.CharacterParser;
import com.gartaro.mingjiaonline_doctor.PinYinSort.PinyinComparator;
import com.gartaro.mingjiaonline_doctor.PinYinSort.SideBar;
import com.gartaro.mingjiaonline_doctor.PinYinSort.SortAdapter;
import com.gartaro.mingjiaonline_doctor.PinYinSort.SortModel;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 会诊科室选择
 */
public class SubeiRemoteActivity extends BaseActivity implements SortAdapter.OnItemSelectListener,View.OnClickListener{

    private TextView mTitle;

    private ListView sortListView;
    /**
     * Stays null until a non-empty department list arrives; the side bar and search listeners
     * check for null to stay idle until then.
     */
    private SortAdapter adapter;
    private EditText mClearEditText;
    private APIService service;



    /**
     * 关键词
     */
    private String keyword = "";

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Full sorted department list; the search box restores it when the input is cleared.
     */
    private List<SortModel> SourceDateList;
    private SideBar sideBar;
    private TextView dialog;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_subei_department);
    }

    @Override
    protected void findViewById() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mClearEditText = (EditText) findViewById(R.id.et_search_input);
        mTitle.setText(R.string.choose_department);

        findViewById(R.id.v_back).setOnClickListener(this);
        // Called after mClearEditText is assigned, because initViews attaches the text watcher to
        // it.
        initViews();

    }

    @Override
    protected void processLogic() {
        service = RetrofitManager.getInstance().getService();
        // Departments are only requested from the token success callback, so nothing loads if the
        // token call fails.
        getToken();
    }

    private void getToken() {
        CommonUtils.getToken(new CommonUtils.TokenValidate() {
            @Override
            public void onTokenSuccess(String token) {
                // The token is cached before the request, with the loading indicator shown until
                // one of the subscriber callbacks hides it.
                DemoCache.setToken(token);
                showWeiXinLoading();
                getRoundsDepartment();
            }

            @Override
            public void onTokenFail(String info) {

            }
        }, false, false,mContext, MyApplication.getInstance().accountID,"4.0.30");
    }

    @Override
    protected void setListener() {

    }

    private void initViews() {
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //列表尚未加载时不处理
                if (adapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if(position != -1){
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView = (ListView) findViewById(R.id.country_lvcountry);

        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //列表尚未加载时不处理
                if (adapter == null) {
                    return;
                }
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                if(s.length()>0){
                    filterData(s.toString());
                }else{
                    adapter.updateListView(SourceDateList);
                }
            }
        });

    }

    private void getRoundsDepartment() {
        // keyword is never reassigned in this class, so every request sends its initial value.
        service.getSuBeiRoundsDepartment(keyword)
                .map(new HttpResultFunc<List<SortModel>>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<SortModel>>() {
                    @Override
                    public void onCompleted() {
                        // Loading is dismissed in onNext, onError and onCompleted alike, so it
                        // closes whatever the outcome.
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        dissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e, SubeiRemoteActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void sure() {

                            }

                            @Override
                            public void cancel() {
                                CommonUtils.showToast(SubeiRemoteActivity.this,e.getMessage());
                            }
                        });

                    }

                    @Override
                    public void onNext(List<SortModel> sortModelList) {
                        dissWeiXinLoading();
                        // A null or empty result leaves adapter null, which keeps search and the
                        // side bar idle.
                        if (sortModelList != null && sortModelList.size() > 0) {
                            SourceDateList = filledData(sortModelList);
                            Collections.sort(SourceDateList, pinyinComparator);
                            // Each successful load builds a fresh adapter over the sorted list and
                            // registers this activity as its selection listener.
                            adapter = new SortAdapter(SubeiRemoteActivity.this, SourceDateList);
                            adapter.setOnItemSelectListener(SubeiRemoteActivity.this);
                            sortListView.setAdapter(adapter);
                        }
                    }
                });
    }


    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<SortModel> date) {
        // Builds new rows that copy only name and id from the server models, then adds a section
        // letter taken from the pinyin of the name.
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < date.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(date.get(i).getName());

            sortModel.setId(date.get(i).getId());
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).getName());
            // The first character of the pinyin, upper-cased, is the section; e.g. pinyin starting
            // with "x" gives "X", while a digit or symbol fails the [A-Z] test below and gives
            // "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        List<SortModel> filterDateList = new ArrayList<SortModel>();

        // Empty input shows the whole list; the watcher only calls this with non-empty text.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (SortModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A row matches if its name contains the query ignoring case, or its pinyin starts
                // with it; e.g. the query "ke" matches any name whose pinyin begins "KE", even if
                // the name itself has no Latin letters.
                if (name.toUpperCase().indexOf(filterStr.toUpperCase()) != -1 || characterParser.getSelling(name).toUpperCase().startsWith(filterStr.toUpperCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // Matches are collected in a new list, so SourceDateList keeps every row for when the
        // query is cleared.
        adapter.updateListView(filterDateList);
    }


    @Override
    public void onItemSelect(SortModel sortModel) {
        Intent data = new Intent();
        // The chosen row goes back under the key "department" with RESULT_OK, and the screen
        // closes.
        data.putExtra("department",sortModel);
        setResult(RESULT_OK,data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_back:
                this.onBackPressed();
                break;


        }
    }
}
