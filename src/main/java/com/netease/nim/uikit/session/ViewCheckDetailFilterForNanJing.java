/*
 * Shows a list of check records passed in as JSON and filters it to a whole-day date range that
 * the user picks. init parses the intent's "data" string into sourceTotalDataList and applies any
 * preset range: either a quick-choice day count or start and end timestamps in seconds. The quick
 * buttons and the custom year-month-day picker both feed updateCurrentStartDate and
 * updateCurrentEndDate, which truncate to local midnight. They then call update, which redraws the
 * range label and refilters. The picker keeps its own draft pair, startDateUserChoose and
 * endDateUserChoose, which becomes the active range only once Finish passes its checks.
 */
package com.netease.nim.uikit.session;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.bean.CheckFilterItemBean;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.releasetask.adapter.CheckFilterAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ll_clear_date row both clears an active range and, when no range is set, opens the picker;
 * updateDateRangeToTextView swaps its icon to match.
 */
public class ViewCheckDetailFilterForNanJing extends BaseActivity implements View.OnClickListener {
    /*UI*/
    private ImageView imageView;
    /**
     * Shows either the active range as "yyyy/MM/dd - yyyy/MM/dd" or the prompt string when no
     * complete range is set.
     */
    private TextView textRange;
    private RecyclerView rvList;
    private TextView week;
    private TextView month;
    private TextView threeMonth;
    private TextView halfYear;
    private TextView subTypeName;

    /**
     * 数据
     */
    private List<CheckFilterItemBean> dataList = new ArrayList<>();
    /**
     * Built over dataList in processLogic; dataList is only changed in place by clear and addAll,
     * each time followed by notifyDataSetChanged.
     */
    private CheckFilterAdapter checkFilterAdapter;

    /**
     * Built once in initTimePicker; each returnData call delivers the wheel date to onTimeSelect,
     * which either switches tabs or confirms.
     */
    private TimePickerView pvCustomLunar;
    /**
     * These label and indicator views live inside the picker's custom layout and are assigned only
     * in customLayout, so switchTab and onTimeSelect depend on that layout having been inflated.
     */
    private TextView tvStartDateLable;
    private TextView tvEndDateLable;
    private View startDateIndicator;
    private View endDateIndicator;

    /**
     * The quick-choice TextView currently highlighted, or null when none is; updateFastState is
     * its only writer.
     */
    private TextView fastChooseDateSelected;

    //用户真实选择的时间，可用于再次打开选择器时原样展示
    private Date startDateUserChoose;
    /**
     * Draft dates keep their time of day; endDateUserChoose is set to null each time the picker
     * opens, so Finish is refused until an end date is taken.
     */
    private Date endDateUserChoose;

    //经过换算/处理后的日期，可直接用于筛选date比较
    private Date currentStartDate;
    /**
     * Active range bounds, both at 00:00:00.000 local time; the list is filtered only when both
     * are non-null and shows everything when both are null.
     */
    private Date currentEndDate;

    /**
     * True only between a tap on Finish and the onTimeSelect call it triggers; switchTab and
     * failed checks set it back to false, so tab clicks, which also call returnData, are treated
     * as tab switches.
     */
    private boolean isConfirm;

    /**
     * A value of 1 makes the header show subname; any other value prefers subnameEn and falls back
     * to subname.
     */
    private int language;

    /**
     * 原始完整數據
     */
    private List<CheckFilterItemBean> sourceTotalDataList = new ArrayList<>();

    @Override
    protected void loadViewLayout() {
        setSystemUIVisibility();
        setContentView(R.layout.activity_check_detail_filter);
    }

    @Override
    protected void findViewById() {
        imageView = (ImageView) findViewById(R.id.iv_pick_date_indicator);

        textRange = (TextView) findViewById(R.id.tv_choosed_date_range);

        rvList = (RecyclerView) findViewById(R.id.rv_check_list);

        week = (TextView) findViewById(R.id.tv_pick1);
        month = (TextView) findViewById(R.id.tv_pick2);
        threeMonth = (TextView) findViewById(R.id.tv_pick3);
        halfYear = (TextView) findViewById(R.id.tv_pick4);
        subTypeName = (TextView) findViewById(R.id.tv_subtype_name);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.ll_pick_date).setOnClickListener(this);
        findViewById(R.id.ll_clear_date).setOnClickListener(this);
        findViewById(R.id.bt_back).setOnClickListener(this);
        week.setOnClickListener(this);
        month.setOnClickListener(this);
        threeMonth.setOnClickListener(this);
        halfYear.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // Must be read before init, which picks the header name by it.
        language = LocalManageUtil.getRealdisplayLanguageStr(this);
        initTimePicker();

        checkFilterAdapter = new CheckFilterAdapter(R.layout.check_filter_item, dataList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(checkFilterAdapter);

        // init runs last because it fills the list through refreshAdapter, which needs
        // checkFilterAdapter to exist.
        init();
    }

    /**
     * 初始化數據
     */
    private void init() {
        // The whole payload is one JSON string; when it is absent or empty, nothing is parsed and
        // the list stays empty.
        String data = getIntent().getStringExtra("data");
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject dataObj = new JSONObject(data);
                String startTime = dataObj.optString("starttime");
                String endTime = dataObj.optString("endtime");
                String week = dataObj.optString("week");//快捷日期的天數：7、30、90、180
                // getJSONObject and getString throw when a key is missing, and the JSONException
                // ends init at the catch, skipping range setup and refreshAdapter.
                JSONObject pitures = dataObj.getJSONObject("pcitures");
                pitures.getString("id");
                String subname = pitures.getString("subname");
                String subnameEn = pitures.getString("subnameEn");
                JSONArray dataListArr = pitures.getJSONArray("dataList");
                // Items are parsed before the range is set, so refreshAdapter below has the full
                // source to filter.
                buildSourceDataList(dataListArr);
                if (language == 1) {
                    if (!TextUtils.isEmpty(subname)) {
                        subTypeName.setText(subname);
                    }
                } else {
                    if (!TextUtils.isEmpty(subnameEn)) {
                        subTypeName.setText(subnameEn);
                    } else if (!TextUtils.isEmpty(subname)) {
                        subTypeName.setText(subname);
                    }
                }
                // A preset quick choice wins over explicit timestamps. "7" selects the seven-day
                // button and "30", "90" and "180" select the one-, three- and six-month buttons.
                // Any other non-empty value selects nothing and leaves both dates null.
                if (!TextUtils.isEmpty(week)) {
                    if (week.equals("7")) {
                        fastChooseDate(R.id.tv_pick1);
                    } else if (week.equals("30")) {
                        fastChooseDate(R.id.tv_pick2);
                    } else if (week.equals("90")) {
                        fastChooseDate(R.id.tv_pick3);
                    } else if (week.equals("180")) {
                        fastChooseDate(R.id.tv_pick4);
                    }
                    updateDateRangeToTextView();
                } else {
                    // optString gives the text "null" for a JSON null, so that text is treated
                    // like a missing time and the list is left unfiltered.
                    if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)
                            || startTime.equals("null") || endTime.equals("null")) {
                        resetDate();
                    } else {
                        // Timestamps are in seconds, hence the multiplication by 1000: 86400
                        // becomes 86400000 ms, one day after the epoch, before truncation to local
                        // midnight.
                        long startDateStamp = Long.parseLong(startTime);
                        long endDateStamp = Long.parseLong(endTime);
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTimeInMillis(startDateStamp * 1000);
                        updateCurrentStartDate(calendar1.getTime());

                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTimeInMillis(endDateStamp * 1000);
                        updateCurrentEndDate(calendar2.getTime());
                        updateDateRangeToTextView();
                    }
                }
                refreshAdapter();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 構建原始完整數據
     *
     * @param dataListArr
     */
    private void buildSourceDataList(JSONArray dataListArr) {
        // Each array entry is parsed in its own try, so one bad entry does not stop the rest from
        // reaching sourceTotalDataList.
        if (dataListArr == null || dataListArr.length() <= 0) {
            return;
        }
        for (int i = 0; i < dataListArr.length(); i++) {
            try {
                JSONObject dataItemObj = dataListArr.getJSONObject(i);
                CheckFilterItemBean checkFilterItemBean = new CheckFilterItemBean();
                checkFilterItemBean.setAdd_date(dataItemObj.optString("add_date"));
                checkFilterItemBean.setAddtime(dataItemObj.optString("addtime"));
                checkFilterItemBean.setCheckTime(dataItemObj.optString("checkTime"));
                checkFilterItemBean.setCheckTimeDate(dataItemObj.optString("checkTimeDate"));
                checkFilterItemBean.setDataid(dataItemObj.optString("dataid"));
                checkFilterItemBean.setText(dataItemObj.optString("text"));
                // The image list is set only when the array has at least one entry; otherwise the
                // bean's image is left as constructed.
                JSONArray images = dataItemObj.optJSONArray("image");
                if (images != null && images.length() > 0) {
                    ArrayList<String> imageList = new ArrayList<>();
                    for (int j = 0; j < images.length(); j++) {
                        imageList.add(images.getString(j));
                    }
                    checkFilterItemBean.setImage(imageList);
                }
                // The bean is added before the doctor lookup, so an entry whose doctor object or
                // truename is missing still appears without a doctor name. A failure earlier, such
                // as while reading an image, skips the entry entirely.
                sourceTotalDataList.add(checkFilterItemBean);
                JSONObject doctor = dataItemObj.getJSONObject("doctor");
                String truename = doctor.getString("truename");
                checkFilterItemBean.setDoctorTrueName(truename);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化日期
     */
    private void initDate() {
        startDateUserChoose = Calendar.getInstance().getTime();
        endDateUserChoose = Calendar.getInstance().getTime();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pick1:
                fastChooseDate(R.id.tv_pick1);
                break;
            case R.id.tv_pick2:
                fastChooseDate(R.id.tv_pick2);
                break;
            case R.id.tv_pick3:
                fastChooseDate(R.id.tv_pick3);
                break;
            case R.id.tv_pick4:
                fastChooseDate(R.id.tv_pick4);
                break;
            // Opens the picker on the start tab, seeded with the active start or with today, and
            // with the end draft cleared.
            case R.id.ll_pick_date:
                updateDateUserChooseToCurrentDate();
                switchTab(true);
                pvCustomLunar.show();
                break;
            case R.id.ll_clear_date:
                // A non-null bound means the row shows the clear icon, so the tap clears;
                // otherwise it acts like the pick-date row.
                if (currentStartDate != null || currentEndDate != null) {
                    clearDate();
                } else {
                    updateDateUserChooseToCurrentDate();
                    switchTab(true);
                    pvCustomLunar.show();
                }
                break;
            case R.id.bt_back:
                onBackPressed();
                break;
        }
    }

    /**
     * 选择快捷日期
     *
     * @param id
     * @param isConfirm
     */
    private void fastChooseDate(int id, boolean... isConfirm) {
        // Tapping an unselected quick button selects it and sets the range from today minus its
        // period to today; tapping the selected button deselects it. The calendar is shifted only
        // in the branches that select a button.
        Calendar calendar = Calendar.getInstance();
        if (fastChooseDateSelected == null) {
            switch (id) {
                case R.id.tv_pick1:
                    updateFastState(week, true);
                    // The start is seven days back and the end is today, both truncated to
                    // midnight, so the range covers eight calendar days inclusive.
                    calendar.add(Calendar.DAY_OF_MONTH, -7);
                    break;
                case R.id.tv_pick2:
                    updateFastState(month, true);
                    // Calendar.add clamps the day of month, so going back one month from day 31
                    // into a 30-day month gives day 30.
                    calendar.add(Calendar.MONTH, -1);
                    break;
                case R.id.tv_pick3:
                    updateFastState(threeMonth, true);
                    calendar.add(Calendar.MONTH, -3);
                    break;
                case R.id.tv_pick4:
                    updateFastState(halfYear, true);
                    calendar.add(Calendar.MONTH, -6);
                    break;
            }
            updateCurrentStartDate(calendar.getTime());
            updateCurrentEndDate(Calendar.getInstance().getTime());
        } else {
            // The old highlight is cleared before the new one is set because
            // updateFastState(false) writes null to fastChooseDateSelected; reversing the order
            // would lose the new selection.
            if (fastChooseDateSelected.getId() != id) {
                updateFastState(fastChooseDateSelected, false);
                switch (id) {
                    case R.id.tv_pick1:
                        updateFastState(week, true);
                        calendar.add(Calendar.DAY_OF_MONTH, -7);
                        break;
                    case R.id.tv_pick2:
                        updateFastState(month, true);
                        calendar.add(Calendar.MONTH, -1);
                        break;
                    case R.id.tv_pick3:
                        updateFastState(threeMonth, true);
                        calendar.add(Calendar.MONTH, -3);
                        break;
                    case R.id.tv_pick4:
                        updateFastState(halfYear, true);
                        calendar.add(Calendar.MONTH, -6);
                        break;
                }
                updateCurrentStartDate(calendar.getTime());
                updateCurrentEndDate(Calendar.getInstance().getTime());
            } else {
                // With no extra argument, the range is cleared to show all records. onTimeSelect
                // passes true, so only the highlight is dropped and the custom range it installs
                // right after is kept.
                if (isConfirm.length == 0) {
                    resetDate();
                }
                updateFastState(fastChooseDateSelected, false);
            }
        }
        // Redraws the label and refilters in every branch.
        update();
    }

    /**
     * 更新快捷日期状态
     *
     * @param textView
     * @param selected
     */
    private void updateFastState(TextView textView, boolean selected) {
        // Null is ignored, so a call with no current selection does nothing.
        if (textView == null) {
            return;
        }
        if (selected) {
            textView.setTextColor(Color.parseColor("#ff2FAF98"));
            textView.setBackground(ContextCompat.getDrawable(this, R.drawable.fiter_bg_select));
            // Selecting records the view; deselecting sets the field to null whatever view is
            // passed.
            fastChooseDateSelected = textView;
        } else {
            textView.setTextColor(Color.parseColor("#ff242424"));
            textView.setBackground(ContextCompat.getDrawable(this, R.drawable.fiter_bg));
            fastChooseDateSelected = null;
        }
    }

    /**
     * 清空时间
     */
    private void clearDate() {
        // Acts only when both bounds are set. With a quick choice active, calling fastChooseDate
        // with the same id toggles it off and, without the confirm flag, clears the range;
        // otherwise the range is cleared directly.
        if (currentStartDate != null && currentEndDate != null) {
            if (fastChooseDateSelected != null) {
                fastChooseDate(fastChooseDateSelected.getId());
            } else {
                resetDate();
            }
            update();
        }
    }

    /**
     * 重置日期
     */
    private void resetDate() {
        // Null bounds make refreshAdapter show the full source list and make the label show its
        // prompt.
        currentStartDate = null;
        currentEndDate = null;
    }

    /**
     * 刷新adapter
     */
    private void refreshAdapter() {
        // Filters a copy of the source by whole days: each record's checkTime, in seconds, is
        // truncated to local midnight and kept when it lies between the bounds inclusive. For
        // example, with both bounds at midnight of the same day, a record at 15:30 that day
        // truncates to that midnight and matches. Without truncation, it would fall after the end
        // bound.
        if (currentStartDate != null && currentEndDate != null) {
            List<CheckFilterItemBean> result = new ArrayList<>();
            List<CheckFilterItemBean> allSourceDataList = new ArrayList<>(sourceTotalDataList);
            for (CheckFilterItemBean item : allSourceDataList) {
                long checkTimeStamp;
                try {
                    checkTimeStamp = Long.parseLong(item.getCheckTime());
                } catch (NumberFormatException e) {
                    // Records whose checkTime is empty or not a whole number are left out of every
                    // filtered result but still appear when no range is set.
                    continue;
                }
                Calendar checkDate = Calendar.getInstance();
                checkDate.setTimeInMillis(checkTimeStamp * 1000);
                checkDate.set(Calendar.HOUR_OF_DAY, 0);
                checkDate.set(Calendar.MINUTE, 0);
                checkDate.set(Calendar.SECOND, 0);
                checkDate.set(Calendar.MILLISECOND, 0);
                if (checkDate.getTime().compareTo(currentStartDate) >= 0 && checkDate.getTime().compareTo(currentEndDate) <= 0) {
                    result.add(item);
                }
            }
            dataList.clear();
            dataList.addAll(result);
            checkFilterAdapter.notifyDataSetChanged();
        } else if (currentStartDate == null && currentEndDate == null) {
            dataList.clear();
            dataList.addAll(sourceTotalDataList);
            checkFilterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the picker once with year, month and day wheels only, starting on today and limited
     * to 1900 through the last day of the current year. Calendar months are zero-based, so 0 is
     * January and 11 is December.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), 11, 31);
        pvCustomLunar = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Confirm path: the wheel date goes to whichever tab is showing. Finish is then
                // refused with a toast when no end date has been taken or when the end is before
                // the start; both refusals reset isConfirm.
                if (isConfirm) {
                    if (startDateIndicator.getVisibility() == View.VISIBLE) {
                        updateStartDateUserChoose(date);
                    } else {
                        updateEndDateUserChoose(date);
                    }
                    if (endDateUserChoose == null) {
                        isConfirm = false;
                        CommonUtils.showToast(ViewCheckDetailFilterForNanJing.this, getString(R.string.choose_end_date));
                    } else {
                        if (endDateUserChoose.compareTo(startDateUserChoose) < 0) {
                            isConfirm = false;
                            CommonUtils.showToast(ViewCheckDetailFilterForNanJing.this, getString(R.string.end_date_can_less_than_start_date));
                        } else {
                            // An active quick choice is toggled off with the confirm flag, which
                            // keeps the range; the drafts then replace the range and are truncated
                            // to midnight.
                            if (fastChooseDateSelected != null) {
                                fastChooseDate(fastChooseDateSelected.getId(), true);
                            }
                            pvCustomLunar.dismiss();
                            updateCurrentStartDate(startDateUserChoose);
                            updateCurrentEndDate(endDateUserChoose);
                            update();
                        }
                    }
                } else {
                    // Tab switch path: the wheel date is saved for the tab being left and the
                    // other tab is shown, so picking a start and then tapping the end tab stores
                    // the start.
                    if (startDateIndicator.getVisibility() == View.VISIBLE) {
                        updateStartDateUserChoose(date);
                        switchTab(false);
                    } else {
                        updateEndDateUserChoose(date);
                        switchTab(true);
                    }
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        RelativeLayout rlStart = (RelativeLayout) v.findViewById(R.id.rl_start);
                        RelativeLayout rlEnd = (RelativeLayout) v.findViewById(R.id.rl_end);
                        tvStartDateLable = (TextView) v.findViewById(R.id.tv_start);
                        tvEndDateLable = (TextView) v.findViewById(R.id.tv_end);
                        startDateIndicator = v.findViewById(R.id.v_start_date_indicator);
                        endDateIndicator = v.findViewById(R.id.v_end_date_indicator);
                        rlStart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reacts only when the other tab is showing; returnData then saves
                                // that tab's wheel date, and onTimeSelect calls switchTab to flip
                                // to this tab.
                                if (startDateIndicator.getVisibility() != View.VISIBLE) {
                                    pvCustomLunar.returnData();
                                }
                            }
                        });
                        rlEnd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (endDateIndicator.getVisibility() != View.VISIBLE) {
                                    pvCustomLunar.returnData();
                                }
                            }
                        });
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Set just before returnData, so the onTimeSelect call it triggers
                                // takes the confirm path.
                                isConfirm = true;
                                pvCustomLunar.returnData();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel leaves the active range untouched; the drafts are
                                // reseeded the next time the picker opens.
                                pvCustomLunar.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(getString(R.string.picker_year), getString(R.string.picker_month), getString(R.string.picker_day), "", "", "")
                .isCenterLabel(false)
                .setLineSpacingMultiplier(2)
                .setDividerColor(getResources().getColor(R.color.view_line_item))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    /**
     * Every range change goes through here, so the label and the list stay in step.
     */
    private void update() {
        updateDateRangeToTextView();
        refreshAdapter();
    }

    /**
     * 更新日期范围到tv上
     */
    private void updateDateRangeToTextView() {
        if (currentStartDate != null && currentEndDate != null) {
            // When a range is set, the icon becomes a clear button. It is 15dp with a 9dp right
            // margin, against 13dp with 11dp for the pick icon, converted by screen density: 15 ×
            // 3.0 = 45 px.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            layoutParams.width = (int) (getResources().getDisplayMetrics().density * 15);
            layoutParams.height = layoutParams.width;
            layoutParams.rightMargin = (int) (getResources().getDisplayMetrics().density * 9);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.check_clear_date);
            // Formats the truncated bounds with the default locale and time zone.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd");
            String range = sf.format(currentStartDate) + " - " + sf.format(currentEndDate);
            textRange.setText(range);
        } else {
            textRange.setText(getString(R.string.choose_start_end_date));
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            layoutParams.width = (int) (getResources().getDisplayMetrics().density * 13);
            layoutParams.height = layoutParams.width;
            layoutParams.rightMargin = (int) (getResources().getDisplayMetrics().density * 11);
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.check_pick_date);
        }
    }

    private void updateDateUserChooseToCurrentDate() {
        // Seeds the start draft from the active start or from today, and clears the end draft so
        // Finish needs an end date from the end tab; switchTab(false) can reseed it from
        // currentEndDate.
        if (currentStartDate != null && currentEndDate != null) {
            updateStartDateUserChoose(currentStartDate);
        } else {
            startDateUserChoose = Calendar.getInstance().getTime();
        }
        endDateUserChoose = null;
    }

    /**
     * 切换tab
     *
     * @param isStart true 选中的开始时间，false 选中的结束时间
     */
    private void switchTab(boolean isStart) {
        // Resetting isConfirm here makes any returnData after a tab change a tab switch rather
        // than a confirm. The start branch needs startDateUserChoose to be non-null, which
        // updateDateUserChooseToCurrentDate ensures before the picker opens.
        isConfirm = false;
        if (isStart) {
            tvStartDateLable.setTextColor(Color.parseColor("#ff242424"));
            startDateIndicator.setVisibility(View.VISIBLE);
            tvEndDateLable.setTextColor(Color.parseColor("#ff999999"));
            endDateIndicator.setVisibility(View.GONE);
            Calendar selectedDate = Calendar.getInstance();
            selectedDate.setTime(startDateUserChoose);
            pvCustomLunar.setDate(selectedDate);
        } else {
            tvEndDateLable.setTextColor(Color.parseColor("#ff242424"));
            endDateIndicator.setVisibility(View.VISIBLE);
            tvStartDateLable.setTextColor(Color.parseColor("#ff999999"));
            startDateIndicator.setVisibility(View.GONE);
            // The end wheel shows, in order of preference: the end draft; today when no full range
            // is active; or the active end, which is also copied into the draft so Finish can
            // proceed without moving the wheel.
            if (endDateUserChoose != null) {
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(endDateUserChoose);
                pvCustomLunar.setDate(selectedDate);
            } else if (currentStartDate == null || currentEndDate == null) {
                pvCustomLunar.setDate(Calendar.getInstance());
            } else {
                updateEndDateUserChoose(currentEndDate);
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.setTime(endDateUserChoose);
                pvCustomLunar.setDate(selectedDate);
            }
        }
    }

    /**
     * 更新用户选择的开始日期
     *
     * @param date
     */
    private void updateStartDateUserChoose(Date date) {
        // Stores a clone, so later changes to the Date passed in do not alter the draft.
        this.startDateUserChoose = (Date) date.clone();
    }

    /**
     * 更新用户选择的结束日期
     *
     * @param date
     */
    private void updateEndDateUserChoose(Date date) {
        this.endDateUserChoose = (Date) date.clone();
    }

    /**
     * 更新当前的开始时间
     *
     * @param date
     */
    private void updateCurrentStartDate(Date date) {
        // Truncates to 00:00:00.000 in the default time zone, so comparisons in refreshAdapter
        // work on whole days.
        currentStartDate = (Date) date.clone();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentStartDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        currentStartDate = calendar.getTime();
    }

    /**
     * 更新当前的结束时间
     *
     * @param date
     */
    private void updateCurrentEndDate(Date date) {
        // The end is also truncated to midnight; together with the truncation of each record in
        // refreshAdapter, this fully includes the end day itself.
        currentEndDate = (Date) date.clone();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentEndDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        currentEndDate = calendar.getTime();
    }
}
