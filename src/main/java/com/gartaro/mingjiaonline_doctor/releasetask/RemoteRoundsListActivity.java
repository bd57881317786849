/*
 * Shows a paged, filterable list of remote rounds loaded from the server with Retrofit and RxJava,
 * with pull-to-refresh and load-more. processLogic gets the API service, requests the first page
 * and fetches the department and hospital lookup lists. The filter panel's pickers and text field
 * write into shared fields (startDate, endDate, depId, diagnose, status), and getData reads those
 * fields on every request. The page counter and alldataList are shared by all load paths: a
 * refresh, a confirmed filter or a new round clears the list and restarts at page 1, while
 * load-more increments page and appends. A return from the detail screen fetches only that round
 * again and patches it in the list in place.
 */
package com.gartaro.mingjiaonline_doctor.releasetask;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.netease.nim.uikit.session.activity.SublimePickerFragment;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.PinYinSort.SortModel;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.RemoteRoundsDataBean;
import com.gartaro.mingjiaonline_doctor.db.bean.RemoteStatusBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SendHospitalBean;
import com.gartaro.mingjiaonline_doctor.db.bean.SingleRemoteRoundsBean;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.loadmore.OnLoadMoreListener;
import com.gartaro.mingjiaonline_doctor.loadmore.SwipeRefreshHelper;
import com.gartaro.mingjiaonline_doctor.main.activity.ViewDetailChaFangActivity;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.RemoteRoundsListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles clicks for the header, the filter panel and its pickers, and receives row taps from the
 * adapter through onItemSelect.
 */
public class RemoteRoundsListActivity extends BaseActivity implements View.OnClickListener,RemoteRoundsListAdapter.OnItemSelectListener {

    private ListView mListView;
    private RelativeLayout rl_no_data, rl_top;
    private SwipeRefreshLayout swipeRefreshView;
    private RemoteRoundsListAdapter adapter;
    private TextView tv_title;
    private LinearLayout fiflter_ll;
    private InputMethodManager mImm;

    private EditText fiflter_doctor_et, fiflter_check_et;
    private ImageView ivDrop;
    private TextView cancle_tv, sure_tv;
    private TextView fiflter_date_tv, status_tv, fiflter_department_tv, fiflter_hospital_tv;
    /**
     * Backs the adapter, which gets this list in its constructor, and holds every page loaded so
     * far; onNext appends to it, so each page-1 reload must clear it first.
     */
    private List<RemoteRoundsDataBean.ListBean> alldataList = new ArrayList<>();
    private SwipeRefreshHelper mSwipeRefreshHelper;

    /**
     * Both lookup lists are filled by asynchronous calls and start empty, so the pickers that
     * index into them can only open once data has arrived.
     */
    private List<SendHospitalBean> hospitalBeanList = new ArrayList<>();
    private List<SortModel> departmentBeanList = new ArrayList<>();
    private ArrayList<RemoteStatusBean> statusBeansList = new ArrayList<>();
    /**
     * All three pickers are built in initStatus; the department and hospital pickers get their
     * data only when they are opened.
     */
    private OptionsPickerView pvOptions, hospitalOptions, departmentOptions;
    private APIService service;
    /**
     * Server status code sent with each list request; the empty string is the first status entry
     * and applies no status filter.
     */
    private String status = "";
    /**
     * One-based page number; load-more raises it before a request and a failed load-more lowers it
     * again.
     */
    private int page = 1;
    /**
     * Filter values passed to getRemoteRoundsList, where an empty string applies no filter;
     * updateTime sets startDate and endDate to the same day.
     */
    private String startDate = "", endDate = "", depId = "", diagnose = "";
    /**
     * Set by getSignelInfo to record whether the fetched round matched a loaded row.
     */
    private boolean isTaskupdate;


    private Pair<Boolean, SublimeOptions> optionsPair;
    /**
     * These fields hold the most recent result from the date picker callback.
     */
    int mHour;
    int mMinute;
    String mRecurrenceOption;
    String mRecurrenceRule;
    SelectedDate mSelectedDate;
    /**
     * Request codes that tell onActivityResult which screen returned: 1001 for the detail screen,
     * 1002 for the create screen.
     */
    private int CHA_FANG_CODE = 1001, CREATE_CHA_FANG_CODE = 1002;
    private SublimePickerFragment pickerFrag;
    /**
     * Receives the date chosen in the picker fragment and sends it to updateTime as a
     * "year-month-day hour:minute" string.
     */
    SublimePickerFragment.Callback mFragmentCallback = new SublimePickerFragment.Callback() {
        @Override
        public void onCancelled() {
        }

        @Override
        public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                            int hourOfDay, int minute,
                                            SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                            String recurrenceRule) {
            mSelectedDate = selectedDate;
            // The hour and minute are not taken from the picker; a fixed time is added, and
            // updateTime drops it when it parses only the date.
            mHour = 1;
            mMinute = 0;
            // A null recurrence option or rule is stored as "n/a".
            mRecurrenceOption = (recurrenceOption != null)
                    ? recurrenceOption.name()
                    : "n/a";
            mRecurrenceRule = (recurrenceRule != null)
                    ? recurrenceRule
                    : "n/a";
            // Only the start of the selection is read. Calendar.MONTH counts from zero, so 1 is
            // added (0 becomes 1). Numbers are not zero-padded, so month 3 and day 7 appear as "3"
            // and "7".
            String selectDate = mSelectedDate.getStartDate().get(Calendar.YEAR) + "-" +
                    (mSelectedDate.getStartDate().get(Calendar.MONTH) + 1) + "-" +
                    mSelectedDate.getStartDate().get(Calendar.DAY_OF_MONTH) + " " +
                    mHour + ":" + mMinute;
            updateTime(selectDate);
            Log.e("selectDate", "selectDate=" + selectDate);
        }
    };

    /**
     * Output format for the chosen date, with zero-padded month and day.
     */
    SimpleDateFormat selectFormatter = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Inflates the list screen layout that the later view lookups read from.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_remote_rounds_list);
    }

    /**
     * Looks up the views, sets the drop arrow and spinner colour, wraps the swipe layout in the
     * load-more helper, and binds the adapter to alldataList.
     */
    @Override
    protected void findViewById() {
        fiflter_ll = (LinearLayout) findViewById(R.id.fiflter_ll);
        fiflter_doctor_et = (EditText) findViewById(R.id.fiflter_doctor_et);
        fiflter_check_et = (EditText) findViewById(R.id.fiflter_check_et);
        fiflter_date_tv = (TextView) findViewById(R.id.fiflter_date_tv);
        status_tv = (TextView) findViewById(R.id.status_tv);
        fiflter_department_tv = (TextView) findViewById(R.id.fiflter_department_tv);
        fiflter_hospital_tv = (TextView) findViewById(R.id.fiflter_hospital_tv);

        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        swipeRefreshView = (SwipeRefreshLayout) findViewById(R.id.srl);
        ivDrop = (ImageView) findViewById(R.id.iv_arrow);
        ivDrop.setVisibility(View.VISIBLE);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mListView = (ListView) findViewById(R.id.mytask_listview);
        swipeRefreshView.setColorSchemeResources(R.color.title_blue);
        // The helper adds load-more to the SwipeRefreshLayout; setLoadMoreEnable switches the
        // footer on or off between requests.
        mSwipeRefreshHelper = new SwipeRefreshHelper(swipeRefreshView);
        mSwipeRefreshHelper.setLoadMoreEnable(true);
        adapter = new RemoteRoundsListAdapter(this, alldataList);
        adapter.setOnItemSelectListener(this);
        mListView.setAdapter(adapter);
    }

    /**
     * Resets the drop arrow and wires the panel's cancel and confirm buttons to onClick.
     */
    private void initfiflter() {
        ivDrop.setBackgroundResource(R.drawable.drop_arrow_down);
        cancle_tv = (TextView) findViewById(R.id.cancle_tv);
        sure_tv = (TextView) findViewById(R.id.sure_tv);
        cancle_tv.setOnClickListener(this);
        sure_tv.setOnClickListener(this);
    }

    /**
     * Builds picker options with only the date picker, date ranges allowed and today as the start;
     * onClick passes only the Pair's second value to the fragment.
     */
    Pair<Boolean, SublimeOptions> getOptions() {
        Date myDate = new Date(System.currentTimeMillis());
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(myDate);

        SublimeOptions options = new SublimeOptions();
        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);

        // only the date picker is shown
        options.setDisplayOptions(1);
        options.setCanPickDateRange(true);
        options.setDateParams(mCalendar);

        return new Pair<>(true, options);
    }

    /**
     * SimpleDateFormat.parse(String) reads from the start and ignores the rest, so the time part
     * is skipped. Digit count is not enforced for numeric fields, so unpadded "3-7" parses and
     * formats back as "03-07". On a ParseException the dates and label stay as they were.
     */
    private void updateTime(String select) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(select);
            String updateSelect = selectFormatter.format(date);
            startDate = updateSelect;
            endDate = updateSelect;
            fiflter_date_tv.setText(startDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects pull-to-refresh and load-more to getData; processLogic calls it after the first
     * request has started.
     */
    private void setValueORListener() {
        mSwipeRefreshHelper.setOnSwipeRefreshListener(new SwipeRefreshHelper.OnSwipeRefreshListener() {
            @Override
            public void onfresh() {
                //刷新
                swipeRefreshView.setRefreshing(true);
                // Load-more stays off while page 1 reloads; getData's onNext turns it back on only
                // when a full page of 10 arrives.
                mSwipeRefreshHelper.setLoadMoreEnable(false);
                // The list is cleared before the request because onNext appends to it rather than
                // replacing it.
                if (alldataList.size() > 0) {
                    alldataList.clear();
                    adapter.notifyDataSetChanged();
                }
                page = 1;
                getData();

            }
        });
        mSwipeRefreshHelper.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // page is raised before the request; if it fails, onError lowers it so the next
                // load-more asks for the same page.
                page++;
                getData();
            }
        });
    }

    /**
     * Registers the diagnosis watcher and click listeners, then wires the panel buttons and builds
     * the pickers so they exist before any click shows them.
     */
    @Override
    protected void setListener() {


        // diagnose follows every edit but takes effect only at the next getData, from confirm,
        // refresh or a new round.
        fiflter_check_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                diagnose = editable.toString();
            }
        });
        fiflter_date_tv.setOnClickListener(this);
        status_tv.setOnClickListener(this);
        fiflter_department_tv.setOnClickListener(this);
        fiflter_hospital_tv.setOnClickListener(this);
        // bottom_ll always closes the panel, while ll_filter_container opens or closes it
        // depending on its current visibility.
        findViewById(R.id.bottom_ll).setOnClickListener(this);
        findViewById(R.id.ll_filter_container).setOnClickListener(this);
        findViewById(R.id.v_back).setOnClickListener(this);
        findViewById(R.id.tv_right).setOnClickListener(this);
        initfiflter();
        initStatus();
    }

    /**
     * Fetches the hospital list once and appends a non-empty result to hospitalBeanList; while the
     * list is empty, tapping the hospital field shows a toast.
     */
    private void getHospital() {
        service
                .getSuBeiRoundsHospital()
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<SendHospitalBean>>() {
                    @Override
                    public void onCompleted() {
                        // Both completion and error dismiss the loading indicator.
                        dissWeiXinLoading();

                    }

                    @Override
                    public void onError(Throwable e) {
                        dissWeiXinLoading();
                        HttpExceptionUtil.retrofitException(e, RemoteRoundsListActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void sure() {
                            }
                        });
                    }

                    @Override
                    public void onNext(List<SendHospitalBean> hospitalBeans) {
                        Log.e("hospitalBeanList", "hospitalBeanList=" + hospitalBeans.size());
                        if (hospitalBeans != null && hospitalBeans.size() > 0) {
                            hospitalBeanList.addAll(hospitalBeans);

                        }
                    }
                });
    }

    /**
     * Fetches departments with an empty argument and appends a non-empty result to
     * departmentBeanList for the department picker.
     */
    private void getRoundsDepartment() {
       service
                .getSuBeiRoundsDepartment("")
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<SortModel>>() {
                    @Override
                    public void onCompleted() {
                        dissWeiXinLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.retrofitException(e, RemoteRoundsListActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                            }

                            @Override
                            public void sure() {
                            }
                        });
                    }

                    @Override
                    public void onNext(List<SortModel> sortModels) {
                        if (sortModels != null && sortModels.size() > 0) {
                            departmentBeanList.addAll(sortModels);
                        }
                    }
                });
    }

    /**
     * Builds the five fixed status entries (display title plus server code) and the three pickers.
     * Each picker's select callback writes the label and the matching filter field.
     */
    private void initStatus() {
        statusBeansList.add(new RemoteStatusBean("全部", ""));
        statusBeansList.add(new RemoteStatusBean("未开始", "not_begin"));
        statusBeansList.add(new RemoteStatusBean("进行中", "in_progress"));
        statusBeansList.add(new RemoteStatusBean("已结束", "finish"));
        statusBeansList.add(new RemoteStatusBean("待结束", "not_finish"));

        // Selecting an entry shows its title and stores its code in status, which is sent at the
        // next getData.
        pvOptions = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        status_tv.setText(statusBeansList.get(options1).getTitle());
                        status = statusBeansList.get(options1).getStatus();
                    }
                }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvfinish = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                tvTitle.setText("请选择状态");
                tvfinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData passes the current wheel position to onOptionsSelect before
                        // the picker closes, so the custom finish button commits the choice.
                        pvOptions.returnData();
                        pvOptions.dismiss();
                    }
                });
            }
        })
                .setBgColor(0xffd3d5da)
                .setOutSideCancelable(true)
                .setContentTextSize(20)
                .build();
        // The status list is fixed, so it is set once here; the department and hospital lists are
        // set when opened because they fill later.
        pvOptions.setPicker(statusBeansList);


        // Selecting a department shows its name and stores its id in depId for the next list
        // request.
        departmentOptions = new OptionsPickerView.Builder(this,
                new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        fiflter_department_tv.setText(departmentBeanList.get(options1).getName());
                        depId = departmentBeanList.get(options1).getId();
                    }
                }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvfinish = (TextView) v.findViewById(R.id.tv_finish);
                final TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                tvTitle.setText("请选择科室");
                tvfinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        departmentOptions.returnData();
                        departmentOptions.dismiss();
                    }
                });
            }
        })
                .setBgColor(0xffd3d5da)
                .setOutSideCancelable(true)
                .setContentTextSize(20)
                .build();
        // 送查医院的选择器（点击“医院”时用到）
        hospitalOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The label shows the bean's toString result; this picker uses the default layout.
                fiflter_hospital_tv.setText(hospitalBeanList.get(options1).toString());
            }
        }).build();
    }

    /**
     * service must be set first because getData and both lookups call it. The three requests run
     * on the io scheduler at the same time, and their results are delivered on the main thread.
     */
    @Override
    protected void processLogic() {
        mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        service = RetrofitManager.getInstance().getService();
        page = 1;
        getData();
        getRoundsDepartment();
        getHospital();

        setValueORListener();


    }

    /**
     * Requests the current page, 10 rows per page, with the filter fields as they are at call
     * time. Only page 1 shows the spinner, and the response is appended to alldataList.
     */
    private void getData() {
        // The spinner is shown only for page 1; load-more requests use the load-more footer.
        if (page == 1) {
            swipeRefreshView.setRefreshing(true);
        }
        service.getRemoteRoundsList(page,10,startDate,endDate,depId,diagnose,status)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RemoteRoundsDataBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load-more closes its footer and lowers page. For example, a
                        // failure on page 3 leaves page at 2, so the next load-more asks for 3
                        // again.
                        if (swipeRefreshView != null) {
                            swipeRefreshView.setRefreshing(false);
                        }
                        if (page > 1) {
                            mSwipeRefreshHelper.loadMoreComplete(true);
                            page--;
                        }
                        HttpExceptionUtil.retrofitException(e, RemoteRoundsListActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                // Cancelling the reconnect prompt shows the error message as a
                                // toast.
                                CommonUtils.showToast(RemoteRoundsListActivity.this, e.getMessage());
                            }

                            @Override
                            public void sure() {
                            }
                        });
                    }

                    @Override
                    public void onNext(RemoteRoundsDataBean remoteRoundsDataBean) {

                        // The spinner is cleared only for page 1 because only page 1 turned it on.
                        if (swipeRefreshView != null) {
                            if (page == 1) {
                                swipeRefreshView.setRefreshing(false);
                            }
                        }
                        if (page > 1) {
                            mSwipeRefreshHelper.loadMoreComplete(true);
                        }

                        List<RemoteRoundsDataBean.ListBean> currentDataList = remoteRoundsDataBean.getList();

                        // A full page of 10 may mean more rows, so load-more stays on; a shorter
                        // page ends it. With 23 rows the pages bring 10, 10 and 3, and the third
                        // turns load-more off. With exactly 20 rows, a third request returns 0 and
                        // turns it off.
                        if (currentDataList.size() == 10) {
                            mSwipeRefreshHelper.setLoadMoreEnable(true);
                        } else {
                            mSwipeRefreshHelper.setLoadMoreEnable(false);
                        }
                        // The new rows are appended to the accumulated list, and the adapter is
                        // refreshed with the full list.
                        alldataList.addAll(currentDataList);
                        adapter.refreshData(alldataList);
                        // The no-data view is shown only when nothing has been loaded, not when a
                        // later page comes back empty.
                        if (alldataList.size() == 0) {
                            rl_no_data.setVisibility(View.VISIBLE);
                        }else{
                            rl_no_data.setVisibility(View.GONE);
                        }
                        Log.e("remoteRoundsDataBean", "remoteRoundsDataBean=" + remoteRoundsDataBean.getList().size());

                    }
                });
    }

    /**
     * Sends each click to its action by view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Opens the create screen; a RESULT_OK return reloads the list from page 1.
                startActivityForResult(new Intent(this, CreateRoundsActivity.class), CREATE_CHA_FANG_CODE);
                break;
            case R.id.fiflter_date_tv:
                // A new fragment is created on each tap; its callback sends the selected date
                // through updateTime.
                pickerFrag = new SublimePickerFragment();
                pickerFrag.setCallback(mFragmentCallback);

                optionsPair = getOptions();

                Bundle bundle = new Bundle();
                bundle.putParcelable("SUBLIME_OPTIONS", optionsPair.second);
                pickerFrag.setArguments(bundle);

                pickerFrag.setStyle(SublimePickerFragment.STYLE_NO_TITLE, 0);
                pickerFrag.show(getSupportFragmentManager(), "SUBLIME_PICKER");

                break;
            case R.id.fiflter_hospital_tv:
                // The lookups may not have returned yet, so an empty list gives a toast instead of
                // an empty picker.
                if (hospitalBeanList != null && hospitalBeanList.size() > 0) {
                    hospitalOptions.setPicker(hospitalBeanList);
                    hospitalOptions.show();
                } else {
                    CommonUtils.showToast(this, "暂无医院数据");
                }
                break;
            case R.id.fiflter_department_tv:

                if (departmentBeanList != null && departmentBeanList.size() > 0) {
                    // The picker gets the current list on every open because departments arrive
                    // asynchronously.
                    departmentOptions.setPicker(departmentBeanList);
                    departmentOptions.show();
                } else {
                    CommonUtils.showToast(this, "暂无科室数据");
                }
                break;
            case R.id.status_tv:
                pvOptions.show();
                break;
            case R.id.bottom_ll:
                ivDrop.setBackgroundResource(R.drawable.drop_arrow_down);
                fiflter_ll.setVisibility(View.GONE);
                break;
            case R.id.ll_filter_container:
                if (fiflter_ll.getVisibility() == View.VISIBLE) {
                    ivDrop.setBackgroundResource(R.drawable.drop_arrow_down);
                    fiflter_ll.setVisibility(View.GONE);
                } else {
                    fiflter_ll.setVisibility(View.VISIBLE);
                    ivDrop.setBackgroundResource(R.drawable.dropdown_up);
                }
                break;
            // Clears the panel's labels and the request fields but does not reload, so the list
            // keeps the old filters until confirm or refresh. Clearing the diagnosis field also
            // sets diagnose to "" through its watcher.
            case R.id.cancle_tv:
                fiflter_date_tv.setHint("请选择");
                fiflter_doctor_et.setHint("请选择");
                fiflter_check_et.setHint("请选择");
                status_tv.setHint("请选择");
                fiflter_department_tv.setHint("请选择");
                fiflter_hospital_tv.setHint("请选择");

                fiflter_date_tv.setText("");
                fiflter_doctor_et.setText("");
                fiflter_check_et.setText("");
                status_tv.setText("");
                fiflter_department_tv.setText("");
                fiflter_hospital_tv.setText("");

                depId = "";
                startDate = "";
                endDate = "";
                status = "";
                diagnose = "";

                break;
            // Hides the keyboard, closes the panel and reloads from page 1 with the current filter
            // fields.
            case R.id.sure_tv:
                hideInputKeyboard(sure_tv);
                ivDrop.setBackgroundResource(R.drawable.drop_arrow_down);
                fiflter_ll.setVisibility(View.GONE);
                // The rows are cleared first so the reload replaces them instead of being appended
                // after them.
                if (alldataList.size() > 0) {
                    alldataList.clear();
                    adapter.notifyDataSetChanged();
                }
                page = 1;
                getData();
                break;
        }
    }

    /**
     * Does nothing while mImm is null, which it is until processLogic sets it.
     */
    public void hideInputKeyboard(View v) {
        if (mImm != null)
            mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Only RESULT_OK returns are handled: the detail screen's return patches one row, and the
     * create screen's return reloads the whole list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled returns change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHA_FANG_CODE) {
                // The detail screen returns the round's id under "CHECKID", the same key
                // onItemSelect uses to open it.
                String chaFangCheckId = data.getStringExtra("CHECKID");
                getSignelInfo(chaFangCheckId);
            }else if (requestCode == CREATE_CHA_FANG_CODE) {
                //创建查房成功
                notifyDataRersh();
            }
        }
    }

    /**
     * Fetches one round by id, then scans alldataList for rows with the same checkId. It copies
     * the date, status and detail into each matching bean and writes it back at that index in the
     * adapter's dataList. The adapter is notified only if a row matched.
     */
    private void getSignelInfo(String checkId) {
        Log.e("checkId", "checkId=" + checkId);
        service.getSignelRemoteRounds(checkId)
                .map(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SingleRemoteRoundsBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpExceptionUtil.retrofitException(e, RemoteRoundsListActivity.this, new HttpExceptionUtil.IReconnect() {
                            @Override
                            public void cancel() {
                                CommonUtils.showToast(RemoteRoundsListActivity.this, e.getMessage());
                            }

                            @Override
                            public void sure() {
                            }
                        });
                    }

                    @Override
                    public void onNext(SingleRemoteRoundsBean singleRemoteRoundsBean) {

                        if (singleRemoteRoundsBean != null) {
                            // Reset before each scan so that an earlier match does not cause a
                            // refresh.
                            isTaskupdate = false;
                            for (int i = 0; i < alldataList.size(); i++) {
                                RemoteRoundsDataBean.ListBean updalistBean = alldataList.get(i);
                                if (updalistBean.getCheckId().equals(singleRemoteRoundsBean.getCheckId())) {
                                    isTaskupdate = true;
                                    updalistBean.setCheckDate(singleRemoteRoundsBean.getCheckDate());
                                    updalistBean.setCheckStatus(singleRemoteRoundsBean.getCheckStatus());
                                    updalistBean.setDetail(singleRemoteRoundsBean.getDetail());
                                    adapter.dataList.set(i, updalistBean);
                                }
                            }
                            if (isTaskupdate) {//数据更新列表才刷新
                                adapter.notifyDataSetChanged();
                            }

                        }
                        Log.e("remoteRoundsDataBean", "remoteRoundsDataBean=" + singleRemoteRoundsBean.getCheckId());

                    }
                });
    }

    /**
     * Follows the same steps as pull-to-refresh: spinner on, load-more off, rows cleared, then
     * page 1 requested; onNext decides whether load-more comes back on.
     */
    private void notifyDataRersh(){
        if (swipeRefreshView != null) {
            swipeRefreshView.setRefreshing(true);
        }
        if (mSwipeRefreshHelper != null && mSwipeRefreshHelper.isLoadMoreEnable()) {
            mSwipeRefreshHelper.setLoadMoreEnable(false);
        }
        if (alldataList.size() > 0) {
            alldataList.clear();
            adapter.notifyDataSetChanged();
        }
        page = 1;
        getData();
    }

    //查房列表item监听
    @Override
    public void onItemSelect(int postion) {
        // The row position indexes alldataList. The detail screen opens with CHA_FANG_CODE, so its
        // RESULT_OK return re-fetches that round through getSignelInfo.
        Intent intent = new Intent(this, ViewDetailChaFangActivity.class);
        intent.putExtra("CHECKID",alldataList.get(postion).getCheckId());
        startActivityForResult(intent, CHA_FANG_CODE);

    }
}
