/*
 * Shows a list of check records and filters them by a date range that the user picks, either with
 * four quick-range chips or with a custom year/month/day picker. The records come from the "data"
 * intent extra as JSON and are parsed once into a full source list. A filtered copy is then pushed
 * into the list that backs the adapter. Two pairs of dates are kept. The pending start/end values
 * live only while the picker is open, and the applied start/end range drives filtering. Changing
 * the applied range goes through update(), which refreshes both the range label and the list.
 */
package com.netease.nim.uikit.session.activity;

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
 * Only one quick chip is highlighted at a time, and fastChooseDateSelected points to it. A null
 * applied start or end means no filter is active, and the full source list is shown.
 */
public class ViewCheckDetailFilter extends BaseActivity implements View.OnClickListener {
    private ImageView imageView;
    private TextView textRange;
    private RecyclerView rvList;
    private TextView week;
    private TextView month;
    private TextView threeMonth;
    private TextView halfYear;
    private TextView fastChooseDateSelected;
    private TextView tvStartDateLable;
    private TextView tvEndDateLable;
    private View startDateIndicator;
    private View endDateIndicator;
    /**
     * Built once in initTimePicker. Its custom layout also fills the tab label and indicator
     * fields below, so switchTab must not run before initTimePicker.
     */
    private TimePickerView pvCustomLunar;
    /**
     * Pending picker values. They are copied into the applied range only when Finish passes
     * validation. A null end means the user has not picked an end date yet in this session.
     */
    private Date startDateUserChoose;
    private Date endDateUserChoose;
    /**
     * Applied filter range, always truncated to local midnight by
     * updateCurrentStartDate/updateCurrentEndDate.
     */
    private Date currentStartDate;
    private Date currentEndDate;
    /**
     * Set true only by the Finish button just before returnData(). It tells onTimeSelect to
     * validate and apply instead of only switching tabs, and switchTab or a failed validation
     * clears it again.
     */
    private boolean isConfirm;
    /**
     * Backing list handed to the adapter. It is changed in place (clear/addAll) so the adapter
     * keeps seeing the same instance.
     */
    private List<CheckFilterItemBean> dataList=new ArrayList<>();
    /**
     * Every parsed record, never filtered. refreshAdapter copies matching entries from it into
     * dataList.
     */
    private List<CheckFilterItemBean> sourceTotalDataList=new ArrayList<>();
    private CheckFilterAdapter checkFilterAdapter;
    private TextView subTypeName;
    private int language;
    private String taskType;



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
        subTypeName = (TextView)findViewById(R.id.tv_subtype_name);
    }

    @Override
    protected void setListener() {
        // The task type read here is later passed to the adapter and checked in
        // buildSourceDataList to choose which JSON fields act as the check time.
        taskType = getIntent().getStringExtra("tasktype");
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
        // Language and adapter are both set up before init(), because init() reads language for
        // the subtype title and refreshAdapter notifies checkFilterAdapter.
        language = LocalManageUtil.getRealdisplayLanguageStr(this);
        initTimePicker();
        checkFilterAdapter = new CheckFilterAdapter(R.layout.check_filter_item,dataList);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        checkFilterAdapter.setTaskType(taskType);
        rvList.setAdapter(checkFilterAdapter);
        init();
    }


    /**
     * Parses the "data" extra and restores the initial filter. A "week" value of "7", "30", "90"
     * or "180" selects the matching chip. Otherwise starttime/endtime, given as epoch seconds, set
     * a custom range. If either is empty or the literal "null", no range is applied. A JSON error
     * stops parsing at that point, and the list is then never filled.
     */
    private void init() {
        String data = getIntent().getStringExtra("data");
        try {
            if(!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                String start_time = jsonObject.optString("starttime");
                String end_time = jsonObject.optString("endtime");
                String week = jsonObject.optString("week");
                JSONObject pictures = jsonObject.getJSONObject("pcitures");
                pictures.getString("id");
                String subname = pictures.getString("subname");
                String subenname = pictures.getString("subnameEn");
                JSONArray dataList = pictures.getJSONArray("dataList");
                buildSourceDataList(dataList);
                // With language 1 only the plain subname is shown. Any other language prefers
                // subnameEn and falls back to subname when that is empty.
                if (language == 1) {
                    if (!TextUtils.isEmpty(subname)) {
                        subTypeName.setText(subname);
                    }
                } else {
                    if (!TextUtils.isEmpty(subenname)) {
                        subTypeName.setText(subenname);
                    } else {
                        if (!TextUtils.isEmpty(subname)) {
                            subTypeName.setText(subname);
                        }
                    }
                }
                // A week value outside the four known ones still calls updateDateRangeToTextView.
                // With no range set, that only shows the "choose start and end date" prompt.
                if (!TextUtils.isEmpty(week)) {
                    if (week.equals("7")) {
                        fastChooseDate(R.id.tv_pick1);
                    } else if(week.equals("30")){
                        fastChooseDate(R.id.tv_pick2);
                    } else if(week.equals("90")){
                        fastChooseDate(R.id.tv_pick3);
                    } else if(week.equals("180")){
                        fastChooseDate(R.id.tv_pick4);
                    }
                    updateDateRangeToTextView();
                }else {
                    if (TextUtils.isEmpty(start_time) || TextUtils.isEmpty(end_time) || start_time.equals("null") || end_time.equals("null")) {
                        resetDate();
                    } else {
                        // Seconds are scaled to milliseconds. For example, 1700000000 becomes
                        // 1700000000000 ms before it is truncated to midnight.
                        long startDate = Long.parseLong(start_time);
                        long endDate = Long.parseLong(end_time);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(startDate * 1000);
                        updateCurrentStartDate(calendar.getTime());
                        calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(endDate * 1000);
                        updateCurrentEndDate(calendar.getTime());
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
     * Turns each JSON entry into a bean and appends it to sourceTotalDataList. For task type "36"
     * the addtime/add_date fields serve as check time, and for any other type
     * checkTime/checkTimeDate do. A JSON error skips only the rest of that one entry.
     */
    private void buildSourceDataList(JSONArray dataList){
        if(dataList!=null&&dataList.length()>0){
            for (int i = 0; i<dataList.length();i++) {
                try {
                    JSONObject jsonObject = dataList.getJSONObject(i);
                    CheckFilterItemBean checkFilterItemBean = new CheckFilterItemBean();
                    checkFilterItemBean.setAdd_date(jsonObject.optString("add_date"));
                    checkFilterItemBean.setAddtime(jsonObject.optString("addtime"));
                    if (TextUtils.equals(taskType, String.valueOf(36))) {
                        checkFilterItemBean.setCheckTime(jsonObject.optString("addtime"));
                        checkFilterItemBean.setCheckTimeDate(jsonObject.optString("add_date"));
                    } else {
                        checkFilterItemBean.setCheckTime(jsonObject.optString("checkTime"));
                        checkFilterItemBean.setCheckTimeDate(jsonObject.optString("checkTimeDate"));
                    }
                    checkFilterItemBean.setDataid(jsonObject.optString("dataid"));
                    checkFilterItemBean.setText(jsonObject.optString("text"));
                    // The image list is set only when the array is present and non-empty, so the
                    // bean's image stays unset otherwise.
                    JSONArray images = jsonObject.optJSONArray("image");
                    if(images!=null&&images.length()>0){
                        ArrayList<String> image = new ArrayList<>();
                        for(int l = 0;l<images.length();l++){
                            image.add(images.getString(l));
                        }
                        checkFilterItemBean.setImage(image);
                    }
                    // The bean is appended before the doctor object is read. An entry whose
                    // "doctor" or "truename" is missing therefore still appears in the list, just
                    // without a doctor name.
                    sourceTotalDataList.add(checkFilterItemBean);
                    JSONObject doctor = jsonObject.getJSONObject("doctor");
                    String doctorTrueName = doctor.getString("truename");
                    checkFilterItemBean.setDoctorTrueName(doctorTrueName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Seeds both pending picker dates with the current time.
     */
    private void initDate() {
        startDateUserChoose = Calendar.getInstance().getTime();
        endDateUserChoose = Calendar.getInstance().getTime();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_back:
                onBackPressed();
                break;
            // Opening the picker always starts on the start tab, with pending values seeded from
            // the applied range or from today.
            case R.id.ll_pick_date:
                updateDateUserChooseToCurrentDate();
                switchTab(true);
                pvCustomLunar.show();
                break;
            case R.id.ll_clear_date:
                // The same button acts as "pick" while no range is applied and as "clear" once one
                // is, matching the icon set in updateDateRangeToTextView.
                if (currentStartDate == null && currentEndDate == null) {
                    updateDateUserChooseToCurrentDate();
                    switchTab(true);
                    pvCustomLunar.show();
                }else {
                    clearDate();
                }
                break;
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
        }
    }

    /**
     * 根据快捷键选择日期，计算出时间范围
     * @param viewId 选择快捷键的控件的ID
     * @param params 非空时表示再次选中同一快捷键时不重置日期
     */
    private void fastChooseDate(int viewId, boolean... params) {
        // The start is counted back from now, and the end is now. Both are truncated to midnight.
        // For example, tapping the month chip on 15 March gives 15 Feb 00:00 through 15 Mar 00:00.
        Calendar curdate = Calendar.getInstance();
        if (fastChooseDateSelected == null) {
            switch (viewId) {
                case R.id.tv_pick1:
                    updateFastState(week, true);
                    curdate.add(Calendar.DATE, -7);
                    break;
                case R.id.tv_pick2:
                    updateFastState(month, true);
                    curdate.add(Calendar.MONTH, -1);
                    break;
                case R.id.tv_pick3:
                    updateFastState(threeMonth, true);
                    curdate.add(Calendar.MONTH, -3);
                    break;
                case R.id.tv_pick4:
                    updateFastState(halfYear, true);
                    curdate.add(Calendar.MONTH, -6);
                    break;
            }
            updateCurrentStartDate(curdate.getTime());
            updateCurrentEndDate(Calendar.getInstance().getTime());
        } else {
            // Tapping a different chip moves the highlight and replaces the range. Tapping the
            // highlighted chip again turns it off.
            if (fastChooseDateSelected.getId() != viewId) {
                updateFastState(fastChooseDateSelected, false);
                switch (viewId) {
                    case R.id.tv_pick1:
                        updateFastState(week, true);
                        curdate.add(Calendar.DATE, -7);
                        break;
                    case R.id.tv_pick2:
                        updateFastState(month, true);
                        curdate.add(Calendar.MONTH, -1);
                        break;
                    case R.id.tv_pick3:
                        updateFastState(threeMonth, true);
                        curdate.add(Calendar.MONTH, -3);
                        break;
                    case R.id.tv_pick4:
                        updateFastState(halfYear, true);
                        curdate.add(Calendar.MONTH, -6);
                        break;
                }
                updateCurrentStartDate(curdate.getTime());
                updateCurrentEndDate(Calendar.getInstance().getTime());
            } else {
                // A plain second tap clears the range. When called with the extra flag, the chip
                // is only un-highlighted and the current dates are kept, so the picker's confirm
                // can then apply its own custom range.
                if (params.length == 0) {
                    resetDate();
                }
                updateFastState(fastChooseDateSelected, false);
            }
        }
        // Runs in every branch, so the label and list always follow the new state.
        update();
    }

    /**
     * 更新选中按键状态
     * @param v 要更新状态的快捷键控件
     * @param isSelected true 代表选中，false 代表未选中
     */
    private void updateFastState(TextView v, boolean isSelected) {
        if (v == null){
            return;
        }
        if (isSelected) {
            v.setTextColor(Color.parseColor("#ff2FAF98"));
            v.setBackground(ContextCompat.getDrawable(this,R.drawable.fiter_bg_select));
            fastChooseDateSelected = v;
        } else {
            v.setTextColor(Color.parseColor("#ff242424"));
            v.setBackground(ContextCompat.getDrawable(this,R.drawable.fiter_bg));
            fastChooseDateSelected = null;
        }

    }

    /**
     * Does nothing unless a full range is applied. With a chip highlighted, re-sending that chip's
     * id toggles it off, which resets the dates through fastChooseDate.
     */
    private void clearDate(){
        if (currentStartDate == null || currentEndDate == null){
            return;
        }
        if (fastChooseDateSelected != null) {
            fastChooseDate(fastChooseDateSelected.getId());
        }else {
            resetDate();
        }
        update();
    }

    private void resetDate() {
        currentStartDate = null;
        currentEndDate = null;
    }

    /**
     * Keeps only records whose check day falls inside the applied range, including both end days.
     * If exactly one bound is null, the list is left as it was.
     */
    private void refreshAdapter(){
        if (currentStartDate == null || currentEndDate == null){
            if (currentStartDate == null && currentEndDate == null){
                dataList.clear();
                dataList.addAll(sourceTotalDataList);
                checkFilterAdapter.notifyDataSetChanged();
            }
            return;
        }

        List<CheckFilterItemBean> result = new ArrayList<>();
        // Iterates over a copy so the loop does not walk the live source list directly.
        ArrayList<CheckFilterItemBean> tmpTotalDataList = new ArrayList<>(sourceTotalDataList);
        for(CheckFilterItemBean item:tmpTotalDataList){
            long checkTime;
            try {
                // Records whose check time is not a plain number are left out of any filtered
                // result, but they are still shown when no range is applied.
                checkTime = Long.parseLong(item.getCheckTime());
            } catch (NumberFormatException e) {
                continue;
            }
            // Despite its name this is a Calendar. It converts the record's seconds to
            // milliseconds and truncates to local midnight so it matches the midnight-based
            // bounds. For example, a record at 18:30 on the end day becomes that day's 00:00,
            // equals currentEndDate, and is kept.
            Calendar  simpleDateFormat = Calendar.getInstance();
            simpleDateFormat.setTimeInMillis(checkTime*1000);
            simpleDateFormat.set(Calendar.HOUR_OF_DAY, 0);
            simpleDateFormat.set(Calendar.MINUTE, 0);
            simpleDateFormat.set(Calendar.SECOND, 0);
            simpleDateFormat.set(Calendar.MILLISECOND, 0);
            if (simpleDateFormat.getTime().compareTo(currentStartDate)>=0
                    &&simpleDateFormat.getTime().compareTo(currentEndDate)<=0){
                result.add(item);
            }
        }
        dataList.clear();
        dataList.addAll(result);
        checkFilterAdapter.notifyDataSetChanged();
    }

    /**
     * TimePicker初始化
     */
    private void initTimePicker() {
        // The wheels allow 23 Jan 1900 (month index 0 is January) through 31 Dec of the current
        // year, and open on today.
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        startDate.set(1900, 0, 23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), 11, 31);

        pvCustomLunar = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Finish path: store the wheel value into whichever tab is active, then check that
                // an end date exists and is not before the start. Only then is the range applied
                // and the dialog closed.
                if (isConfirm) {
                    if (startDateIndicator.getVisibility() == View.VISIBLE){
                        updateStartDateUserChoose(date);
                    }else {
                        updateEndDateUserChoose(date);
                    }
                    if (endDateUserChoose == null){
                        isConfirm = false;
                        CommonUtils.showToast(ViewCheckDetailFilter.this, getString(R.string.choose_end_date));
                    }else if (endDateUserChoose.compareTo(startDateUserChoose) < 0){
                        isConfirm = false;
                        CommonUtils.showToast(ViewCheckDetailFilter.this, getString(R.string.end_date_can_less_than_start_date));
                    }else {
                        // A custom range replaces any quick chip. Passing true removes the
                        // highlight without resetting dates, and the new dates are set right
                        // after.
                        if (fastChooseDateSelected != null){
                            fastChooseDate(fastChooseDateSelected.getId(),true);
                        }
                        pvCustomLunar.dismiss();
                        updateCurrentStartDate(startDateUserChoose);
                        updateCurrentEndDate(endDateUserChoose);
                        update();
                    }
                }else {
                    // Tab-switch path, reached from the tab taps below. The wheel value is saved
                    // into the tab being left, and the other tab becomes active.
                    if (startDateIndicator.getVisibility() == View.VISIBLE){
                        updateStartDateUserChoose(date);
                        switchTab(false);
                    }else {
                        updateEndDateUserChoose(date);
                        switchTab(true);
                    }
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        RelativeLayout rlStart = (RelativeLayout) v.findViewById(R.id.rl_start);
                        RelativeLayout rlEnd = (RelativeLayout) v.findViewById(R.id.rl_end);
                        tvStartDateLable = (TextView) v.findViewById(R.id.tv_start);
                        tvEndDateLable = (TextView) v.findViewById(R.id.tv_end);
                        startDateIndicator = v.findViewById(R.id.v_start_date_indicator);
                        endDateIndicator = v.findViewById(R.id.v_end_date_indicator);
                        // Tapping the inactive tab calls returnData() with isConfirm false. The
                        // current wheel value is saved into the active tab before the switch, and
                        // tapping the tab that is already active does nothing.
                        rlStart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                        // isConfirm must be set before returnData(), because returnData() delivers
                        // the wheel value straight to onTimeSelect, which reads the flag.
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isConfirm = true;
                                pvCustomLunar.returnData();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                pvCustomLunar.dismiss();
                            }
                        });
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(getString(R.string.picker_year), getString(R.string.picker_month), getString(R.string.picker_day), "", "", "")
                .isCenterLabel(false)
                .setLineSpacingMultiplier(2.0f)
                .setDividerColor(getResources().getColor(R.color.view_line_item))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    /**
     * Shared refresh after any change to the applied range: label first, then the filtered list.
     */
    private void update(){
        updateDateRangeToTextView();
        refreshAdapter();
    }

    //更新时间范围展示
    private void updateDateRangeToTextView(){
        // The pick icon is 13dp square with an 11dp right margin, and the clear icon is 15dp with
        // a 9dp margin. Both take 24dp in total, so the text does not shift when the icon changes.
        // At density 2.0 the pick icon is 26px wide with a 22px margin.
        if (currentStartDate == null || currentEndDate == null){
            textRange.setText(getString(R.string.choose_start_end_date));
            ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            vlp.width = (int) (13 * (getResources().getDisplayMetrics().density));
            vlp.height = vlp.width;
            vlp.rightMargin = (int) (11 * (getResources().getDisplayMetrics().density));
            imageView.setLayoutParams(vlp);
            imageView.setImageResource(R.drawable.check_pick_date);
            return;
        }
        ViewGroup.MarginLayoutParams vlp = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        vlp.width = (int) (15 * (getResources().getDisplayMetrics().density));
        vlp.height = vlp.width;
        vlp.rightMargin = (int) (9 * (getResources().getDisplayMetrics().density));
        imageView.setLayoutParams(vlp);
        imageView.setImageResource(R.drawable.check_clear_date);
        // Both bounds are shown as calendar days. For example, "2023/02/15 - 2023/03/15".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        String startTime = simpleDateFormat.format(currentStartDate);
        String endTime = simpleDateFormat.format(currentEndDate);
        String range = startTime + " - " + endTime;
        textRange.setText(range);
    }

    /**
     * 更新用户控件选择的日期到当前日期
     */
    private void updateDateUserChooseToCurrentDate(){
        // The start tab opens on the applied start, or on today. The end is cleared so that Finish
        // fails until an end value has been stored, either by visiting the end tab or when
        // switchTab(false) seeds it from the applied range.
        if (currentStartDate != null && currentEndDate != null){
            updateStartDateUserChoose(currentStartDate);
        }else {
            startDateUserChoose = Calendar.getInstance().getTime();
        }
        endDateUserChoose = null;
    }

    /**
     * 切换开始/结束时间标签的选中状态
     * @param isStartTab true 代表更新开始时间，false 代表更新结束时间
     */
    private void switchTab(boolean isStartTab){
        // Any tab change cancels a pending confirm, so only the Finish button can apply a range.
        isConfirm = false;
        if (isStartTab){
            tvStartDateLable.setTextColor(Color.parseColor("#ff242424"));
            startDateIndicator.setVisibility(View.VISIBLE);
            tvEndDateLable.setTextColor(Color.parseColor("#ff999999"));
            endDateIndicator.setVisibility(View.GONE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDateUserChoose);
            pvCustomLunar.setDate(calendar);
        }else {
            tvEndDateLable.setTextColor(Color.parseColor("#ff242424"));
            endDateIndicator.setVisibility(View.VISIBLE);
            tvStartDateLable.setTextColor(Color.parseColor("#ff999999"));
            startDateIndicator.setVisibility(View.GONE);
            // The end tab opens on the pending end if one exists, then on the applied end, which
            // is also copied into the pending end. Otherwise it opens on today without storing it.
            if (endDateUserChoose != null){
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDateUserChoose);
                pvCustomLunar.setDate(calendar);
            }else {
                if (currentStartDate != null && currentEndDate != null){
                    updateEndDateUserChoose(currentEndDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(endDateUserChoose);
                    pvCustomLunar.setDate(calendar);
                }else {
                    pvCustomLunar.setDate(Calendar.getInstance());
                }
            }
        }
    }

    /**
     * Pending dates are cloned so that later changes to the applied or picker Date objects do not
     * change them.
     */
    private void updateStartDateUserChoose(Date date){
        startDateUserChoose = (Date) date.clone();
    }

    private void updateEndDateUserChoose(Date date){
        endDateUserChoose = (Date) date.clone();
    }

    /**
     * Stores a clone truncated to local midnight. Filtering compares whole days, so a start chosen
     * at 14:20 still includes records from earlier that day.
     */
    private void updateCurrentStartDate(Date date){
        currentStartDate = (Date) date.clone();
        Calendar tmpCalendar = Calendar.getInstance();
        tmpCalendar.setTime(currentStartDate);
        tmpCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tmpCalendar.set(Calendar.MINUTE, 0);
        tmpCalendar.set(Calendar.SECOND, 0);
        tmpCalendar.set(Calendar.MILLISECOND, 0);
        currentStartDate = tmpCalendar.getTime();
    }

    /**
     * The end bound is also truncated to midnight. Because record times are truncated the same way
     * in refreshAdapter, every record on the end day still matches.
     */
    private void updateCurrentEndDate(Date date){
        currentEndDate = (Date) date.clone();
        Calendar tmpCalendar = Calendar.getInstance();
        tmpCalendar.setTime(currentEndDate);
        tmpCalendar.set(Calendar.HOUR_OF_DAY, 0);
        tmpCalendar.set(Calendar.MINUTE, 0);
        tmpCalendar.set(Calendar.SECOND, 0);
        tmpCalendar.set(Calendar.MILLISECOND, 0);
        currentEndDate = tmpCalendar.getTime();
    }

}
