/*
 * Screen where a doctor reviews and edits an order's pre-anaesthesia history record and sends it
 * back to the server. The work starts in processLogic, which builds the medication code tables and
 * then requests the stored record for the order id from the intent. On success the response map
 * becomes serverMap, and loadDataToView copies it into the form. From then on the click handlers,
 * both pickers and onActivityResult change serverMap and the history rows together. The confirm
 * button then rebuilds a JSON body from serverMap plus the rows on screen and posts it. Rows in
 * bingShiGroup and entries in serverMap's detail list are kept index-aligned throughout.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.gartaro.mingjiaonline_doctor.BaseActivity;
import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.APIService;
import com.gartaro.mingjiaonline_doctor.http.HttpExceptionUtil;
import com.gartaro.mingjiaonline_doctor.http.HttpResultFunc;
import com.gartaro.mingjiaonline_doctor.http.RetrofitManager;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 历史疾病采集
 */
public class HistoryIllnessCollectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * JSON keys of the record map that the server returns and receives; the same keys are used to
     * read the response and to build the submit body.
     */
    private final String ORDERID = "orderId";
    private final String TIME = "time";
    private final String QT = "QT";
    private final String WEIGHT = "weight";
    private final String XY = "XY";
    private final String XYL = "XYL";
    private final String DETAIL = "detail";
    private final String HISTORYTIME = "historyTime";
    private final String DESCRIPTION = "description";
    private final String TYPE = "type";
    private final String SIGN = "sign";
    private TextView xingming;
    private TextView xingbie;
    private TextView nianling;
    private TextView shijian;
    private TextView fangShiLiexingText;
    private TextView gaoya;
    private TextView diya;
    private TextView kangningyaowu;
    private TextView jiangyayaowu;
    private TextView zhongyao;
    private TextView qita;
    private TextView right;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScrollView scrollView;
    private APIService apiService;
    /**
     * Whole editable record, holding the server fields plus the merged name, age and sex. It stays
     * null until historyList succeeds, and the submit handler returns early while it is null.
     */
    private HashMap<String, Object> serverMap;
    private TimePickerView pvCustomLunar;
    private OptionsPickerView pvOptions;
    private LinearLayout bingShiGroup;
    private EditText tizhong;
    private TextView currentBingshiriqi;
    /**
     * Values sent to YaoWuActivity under WHICH, telling it which of the three medication groups to
     * show.
     */
    public final static int KANGNINGYAOWU = 1;
    public final static int JIANGYAYAOWU = 2;
    public final static int ZHONGYAO = 3;
    /**
     * Request codes for startActivityForResult, one per medication group; onActivityResult uses
     * them to decide which group's codes to rewrite.
     */
    private final int CHOOSEKANGNINGYAOWUREQUESTCODE = 1;
    private final int CHOOSEJIANGYAYAOWUREQUESTCODE = 2;
    private final int CHOOSEZHONGYAOREQUESTCODE = 3;
    public final static String WHICH = "WHICH";
    public final static String SELECTEDMEDICALSERIAL = "SELECTEDMEDICALSERIAL";
    /**
     * Parallel lists: serialNumList and medicalName are concatenations of the three groups in the
     * same order, so index j of one matches index j of the other when medicalDic is built.
     */
    ArrayList<String> serialNumList = new ArrayList<>(16);
    ArrayList<String> medicalName = new ArrayList<>(16);
    ArrayList<String> kangNingYaoWuList = new ArrayList<>(12);
    ArrayList<String> kangNingYaoSerial = new ArrayList<>(12);
    ArrayList<String> jiangYaYaoWuSerial = new ArrayList<>(2);
    ArrayList<String> jiangYaYaoWuList = new ArrayList<>(2);
    ArrayList<String> zhongYaoList = new ArrayList<>(2);
    ArrayList<String> zhongYaoSerial = new ArrayList<>(2);
    /**
     * Maps each medication code such as T3 or W1 to its display name; raw type, so lookups return
     * Object and are appended as text.
     */
    private HashMap medicalDic;
    private String orderId;
    /**
     * Pattern used for every date shown on screen; stored values are whole seconds, and minutes
     * are the finest unit displayed.
     */
    String strFormat = "yyyy-MM-dd HH:mm";
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strFormat);
    /**
     * Intent extra keys this screen reads. The same NAME, SEX and AGE strings also serve as keys
     * when those values are merged into serverMap.
     */
    public static final String NAME = "name";
    public static final String SEX = "sex";
    public static final String AGE = "age";
    public static final String ORDID_STR = "ordid";
    private String mName, mAge, mGender;
    /**
     * Real name of the logged-in account, used as the default signature on history rows that have
     * none; stays null when no account record is found.
     */
    private String userName;
    private boolean forOutside;
    /**
     * The two visit types offered by the type picker; the chosen string itself is stored under
     * TYPE.
     */
    private List<String> fangshiLeixing = new ArrayList<String>(Arrays.asList("入院前麻醉访视", "入院后麻醉访视"));

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_history_illness_collect);
    }

    @Override
    protected void findViewById() {
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText("病史采集");
        right = (TextView) findViewById(R.id.tv_right);
        fangShiLiexingText = (TextView) findViewById(R.id.tv_fangshileixing_text);
        // Looks up the local account row for the application's current user name so its real name
        // can prefill signatures.
        AccountInfo accountInfo = AccountInfoDbHelper.getInstance().getAccountInfo(MyApplication.getInstance().userName, this);
        if (accountInfo != null) {
            userName = accountInfo.getTruename();
        }
        scrollView = findViewById(R.id.sv);
        right.setText("确定");
        swipeRefreshLayout = findViewById(R.id.srl);
        swipeRefreshLayout.setColorSchemeResources(R.color.title_blue);
        // The refresh layout serves only as a loading spinner; pull-to-refresh is turned off, and
        // the spinner is driven with setRefreshing around the load request.
        swipeRefreshLayout.setEnabled(false);
        xingming = findViewById(R.id.tv_xingming);
        xingbie = findViewById(R.id.tv_xingbie);
        nianling = findViewById(R.id.tv_nianling);
        shijian = findViewById(R.id.tv_shijian);
        tizhong = findViewById(R.id.et_tizhong);
        gaoya = findViewById(R.id.et_gaoya);
        diya = findViewById(R.id.et_diya);
        bingShiGroup = findViewById(R.id.ll_bingshimiaoshugroup);
        kangningyaowu = findViewById(R.id.tv_kangyayaowu_text);
        jiangyayaowu = findViewById(R.id.tv_jiangyayaowu_text);
        zhongyao = findViewById(R.id.tv_zhongyao_text);
        qita = findViewById(R.id.tv_qita_text);
    }

    @Override
    protected void setListener() {
        right.setOnClickListener(this);
        findViewById(R.id.v_back).setOnClickListener(this);
        findViewById(R.id.rl_shijian).setOnClickListener(this);
        findViewById(R.id.rl_kangningyaowu).setOnClickListener(this);
        findViewById(R.id.rl_jiangyayaowu).setOnClickListener(this);
        findViewById(R.id.rl_zhongyao).setOnClickListener(this);
        findViewById(R.id.tv_tianjia_bingshi).setOnClickListener(this);
        findViewById(R.id.rl_pick_fangshileixing).setOnClickListener(this);
    }

    /**
     * Sets up the code tables, reads the intent extras and starts the one load request. Views
     * found in findViewById are used here, so that hook must already have run.
     */
    @Override
    protected void processLogic() {
        initTimePicker();
        kangNingYaoWuList.add("阿司匹林");
        kangNingYaoWuList.add("噻氯匹定");
        kangNingYaoWuList.add("氯吡格雷(波立维,泰嘉)");
        kangNingYaoWuList.add("西洛他唑");
        kangNingYaoWuList.add("沙格雷酯");
        kangNingYaoWuList.add("华法林");
        kangNingYaoWuList.add("普通肝素");
        kangNingYaoWuList.add("低分子肝素");
        kangNingYaoWuList.add("戊多糖");
        kangNingYaoWuList.add("水蛭素");
        kangNingYaoWuList.add("比伐卢定");
        kangNingYaoWuList.add("阿加曲班");
        jiangYaYaoWuList.add("利血平");
        jiangYaYaoWuList.add("北京0号");
        zhongYaoList.add("人参");
        zhongYaoList.add("鹿茸");
        // Order matters: these three addAll calls and the three serial addAll calls below must
        // follow the same group order, or codes would map to the wrong names.
        medicalName.addAll(kangNingYaoWuList);
        medicalName.addAll(jiangYaYaoWuList);
        medicalName.addAll(zhongYaoList);
        // Generates the twelve codes T1 to T12, one per entry of kangNingYaoWuList, for example
        // index 0 gives T1.
        for (int i = 0; i < 12; i++) {
            kangNingYaoSerial.add("T" + (i + 1));
        }
        jiangYaYaoWuSerial.add("W1");
        jiangYaYaoWuSerial.add("W2");
        zhongYaoSerial.add("Z1");
        zhongYaoSerial.add("Z2");
        serialNumList.addAll(kangNingYaoSerial);
        serialNumList.addAll(jiangYaYaoWuSerial);
        serialNumList.addAll(zhongYaoSerial);
        medicalDic = new HashMap();
        // Pairs codes with names by position: serialNumList has 16 entries (12 + 2 + 2) and so
        // does medicalName, so for example index 12 maps W1 to the first entry of
        // jiangYaYaoWuList.
        for (int j = 0; j < serialNumList.size(); j++) {
            medicalDic.put(serialNumList.get(j), medicalName.get(j));
        }
        // The order id arrives under the key ordid but is sent back under orderId when submitting.
        orderId = getIntent().getStringExtra(ORDID_STR);
        mName = getIntent().getStringExtra(NAME);
        mAge = getIntent().getStringExtra(AGE);
        mGender = getIntent().getStringExtra(SEX);
        apiService = RetrofitManager.getInstance().getService();
        // The spinner is cleared in both onNext and onError.
        swipeRefreshLayout.setRefreshing(true);
        apiService.historyList(orderId)
                .subscribeOn(Schedulers.io())
                .map(new HttpResultFunc<HashMap<String, Object>>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HashMap<String, Object>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(final Throwable e) {
                        // Skips all view work when the response arrives after the activity has
                        // been destroyed.
                        if (!isDestroyed()) {
                            swipeRefreshLayout.setRefreshing(false);
                            HttpExceptionUtil.retrofitException(e, HistoryIllnessCollectActivity.this, new HttpExceptionUtil.IReconnect() {
                                @Override
                                public void cancel() {
                                    String message = e.getMessage();
                                    if (!TextUtils.isEmpty(message)) {
                                        CommonUtils.showToast(HistoryIllnessCollectActivity.this, message);
                                    }
                                }

                                @Override
                                public void sure() {
                                }
                            });
                        }
                    }

                    @Override
                    public void onNext(HashMap<String, Object> stringObjectHashMap) {
                        if (!isDestroyed()) {
                            swipeRefreshLayout.setRefreshing(false);
                            scrollView.setVisibility(View.VISIBLE);
                            // The response map itself becomes the shared record; name, age and sex
                            // from the intent overwrite any server values under the same keys, so
                            // they are also included in the submit body.
                            serverMap = stringObjectHashMap;
                            serverMap.put(NAME, mName);
                            serverMap.put(AGE, mAge);
                            serverMap.put(SEX, mGender);
                            loadDataToView();
                        }
                    }
                });
    }

    /**
     * Copies serverMap into the form, filling a view only when its key is present and non-empty.
     * It may also add TIME and a first detail entry to serverMap, so that a later submit sees the
     * same defaults the screen shows.
     */
    private void loadDataToView() {
        String name;
        if (serverMap.containsKey(NAME)) {
            name = (String) serverMap.get(NAME);
            if (!TextUtils.isEmpty(name)) {
                xingming.setText(name);
            }
        }
        if (serverMap.containsKey(SEX)) {
            String sex = (String) serverMap.get(SEX);
            if (!TextUtils.isEmpty(sex)) {
                xingbie.setText(sex);
            }
        }
        if (serverMap.containsKey(TYPE)) {
            String type = (String) serverMap.get(TYPE);
            if (!TextUtils.isEmpty(type)) {
                fangShiLiexingText.setText(type);
            }
        }
        if (serverMap.containsKey(AGE)) {
            String age = (String) serverMap.get(AGE);
            if (!TextUtils.isEmpty(age)) {
                nianling.setText(age);
            }
        }
        // Gson returns JSON numbers as Double, hence the cast. The value is in seconds, so 90.5
        // becomes 90500 ms. A value of 0 or less shows the current time, but serverMap keeps the
        // original value.
        if (serverMap.containsKey(TIME)) {
            Double time = (Double) serverMap.get(TIME);
            Date date = new Date();
            if (time > 0) {
                date.setTime((long) (time * 1000));
            } else {
                date.setTime(System.currentTimeMillis());
            }
            String currentTime = simpleDateFormat.format(date);
            shijian.setText(currentTime);
        } else {
            Date date = new Date();
            date.setTime(System.currentTimeMillis());
            serverMap.put(TIME, Double.valueOf(String.valueOf(date.getTime() / 1000)));
            String currentTime = simpleDateFormat.format(date);
            shijian.setText(currentTime);
        }
        if (serverMap.containsKey(WEIGHT)) {
            String weight = (String) serverMap.get(WEIGHT);
            if (!TextUtils.isEmpty(weight)) {
                tizhong.setText(weight);
                tizhong.setSelection(tizhong.getText().length());
            }
        }
        if (serverMap.containsKey(XY)) {
            String gaoya2 = (String) serverMap.get(XY);
            if (!TextUtils.isEmpty(gaoya2)) {
                gaoya.setText(gaoya2);
            }
        }
        if (serverMap.containsKey(XYL)) {
            String diya2 = (String) serverMap.get(XYL);
            if (!TextUtils.isEmpty(diya2)) {
                diya.setText(diya2);
            }
        }
        // For each medication group, a code counts as chosen only when its value is exactly the
        // string 1. The names are joined with trailing spaces in code order, and the label is left
        // untouched when nothing is chosen.
        StringBuilder stringBuilder;
        stringBuilder = new StringBuilder();
        for (int i = 0; i < kangNingYaoSerial.size(); i++) {
            if (serverMap.containsKey(kangNingYaoSerial.get(i))) {
                String serialValue = (String) serverMap.get(kangNingYaoSerial.get(i));
                if (!TextUtils.isEmpty(serialValue) && serialValue.equals("1")) {
                    stringBuilder.append(medicalDic.get(kangNingYaoSerial.get(i)));
                    stringBuilder.append(" ");
                }
            }
        }
        if (stringBuilder.length() > 0) {
            kangningyaowu.setText(stringBuilder.toString());
        }
        stringBuilder = new StringBuilder();
        for (int i = 0; i < jiangYaYaoWuSerial.size(); i++) {
            if (serverMap.containsKey(jiangYaYaoWuSerial.get(i))) {
                String serialValue = (String) serverMap.get(jiangYaYaoWuSerial.get(i));
                if (!TextUtils.isEmpty(serialValue) && serialValue.equals("1")) {
                    stringBuilder.append(medicalDic.get(jiangYaYaoWuSerial.get(i)));
                    stringBuilder.append(" ");
                }
            }
        }
        if (stringBuilder.length() > 0) {
            jiangyayaowu.setText(stringBuilder.toString());
        }
        stringBuilder = new StringBuilder();
        for (int i = 0; i < zhongYaoSerial.size(); i++) {
            if (serverMap.containsKey(zhongYaoSerial.get(i))) {
                String serialValue = (String) serverMap.get(zhongYaoSerial.get(i));
                if (!TextUtils.isEmpty(serialValue) && serialValue.equals("1")) {
                    stringBuilder.append(medicalDic.get(zhongYaoSerial.get(i)));
                    stringBuilder.append(" ");
                }
            }
        }
        if (stringBuilder.length() > 0) {
            zhongyao.setText(stringBuilder.toString());
        }
        if (serverMap.containsKey(QT)) {
            String qita2 = (String) serverMap.get(QT);
            if (!TextUtils.isEmpty(qita2)) {
                qita.setText(qita2);
            }
        }
        // Rebuilds every history row from the detail list, so row i on screen always matches list
        // entry i.
        List<Map<String, Object>> mapList = null;
        if (serverMap.containsKey(DETAIL)) {
            mapList = (List<Map<String, Object>>) serverMap.get(DETAIL);
        }
        bingShiGroup.removeAllViews();
        if (mapList != null && mapList.size() != 0) {
            for (int i = 0; i < mapList.size(); i++) {
                View bingshiView = generateBingShi();
                bingShiGroup.addView(bingshiView);
                TextView xuhao = bingshiView.findViewById(R.id.tv_bingshi_xuhao);
                TextView riqi = bingshiView.findViewById(R.id.tv_bingshi_riqi_text);
                TextView qianming = bingshiView.findViewById(R.id.tv_bingshi_qianming_text);
                TextView miaoshu = bingshiView.findViewById(R.id.et_bingshi_miaoshu_text);
                xuhao.setText("病史描述" + (i + 1));
                // Relies on Gson having produced LinkedTreeMap objects for the JSON objects in the
                // detail array.
                LinkedTreeMap<String, Object> item = (LinkedTreeMap<String, Object>) mapList.get(i);
                if (item.containsKey(HISTORYTIME)) {
                    Double time = (Double) item.get(HISTORYTIME);
                    // A time of 0 or less leaves the date label empty, which later keeps the row
                    // out of the submit body.
                    if (time > 0) {
                        Date date = new Date();
                        date.setTime((long) (time * 1000));
                        riqi.setText(simpleDateFormat.format(date));
                    }
                }
                if (item.containsKey(SIGN)) {
                    String temp = (String) item.get(SIGN);
                    if (!TextUtils.isEmpty(temp)) {
                        qianming.setText(temp);
                    }
                }
                // Falls back to the account's real name when the entry has no signature.
                if (TextUtils.isEmpty(qianming.getText()) && !TextUtils.isEmpty(userName)) {
                    qianming.setText(userName);
                }
                if (item.containsKey(DESCRIPTION)) {
                    String temp = (String) item.get(DESCRIPTION);
                    if (!TextUtils.isEmpty(temp)) {
                        miaoshu.setText(temp);
                    }
                }
                TextView shanchu = bingshiView.findViewById(R.id.tv_bingshi_shanchu);
                shanchu.setOnClickListener(this);
            }
        } else {
            // With no stored rows, one blank entry stamped with the current time is created so the
            // form always shows at least one row.
            LinkedTreeMap<String, Object> map = new LinkedTreeMap<>();
            // An empty list that came from the server is already the object held in serverMap, so
            // only a missing list has to be created and stored.
            if (mapList == null) {
                mapList = new ArrayList<>();
                serverMap.put(DETAIL, mapList);
            }
            mapList.add(map);
            Date bingshiRiqi = Calendar.getInstance().getTime();
            map.put(HISTORYTIME, Double.valueOf(String.valueOf(bingshiRiqi.getTime() / 1000)));
            View bingshiView = generateBingShi();
            TextView xuhao = bingshiView.findViewById(R.id.tv_bingshi_xuhao);
            TextView riqi = bingshiView.findViewById(R.id.tv_bingshi_riqi_text);
            TextView qianming = bingshiView.findViewById(R.id.tv_bingshi_qianming_text);
            TextView miaoshu = bingshiView.findViewById(R.id.et_bingshi_miaoshu_text);
            TextView shanchu = bingshiView.findViewById(R.id.tv_bingshi_shanchu);
            if (!TextUtils.isEmpty(userName)) {
                qianming.setText(userName);
            }
            riqi.setText(simpleDateFormat.format(bingshiRiqi));
            shanchu.setOnClickListener(this);
            bingShiGroup.addView(bingshiView);
        }
    }

    /**
     * Inflates one history row using bingShiGroup for layout params but without attaching it;
     * callers add it themselves, at the position that matches the detail list.
     */
    View generateBingShi() {
        return LayoutInflater.from(this).inflate(R.layout.bingshi_item_include, bingShiGroup, false);
    }

    /**
     * Single click dispatcher for the header buttons, the medication rows, the pickers and every
     * delete button on a history row, switched on view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_shijian) {
            pvCustomLunar.show(v);
        } else if (v.getId() == R.id.v_back) {
            finish();
        } else if (v.getId() == R.id.rl_kangningyaowu) {
            Intent intent = new Intent();
            // Collects the codes of this group currently marked 1 so YaoWuActivity can open with
            // them preselected.
            ArrayList<String> tempList = new ArrayList<>();
            for (int i = 0; i < kangNingYaoSerial.size(); i++) {
                if (serverMap.containsKey(kangNingYaoSerial.get(i))) {
                    String serialValue = (String) serverMap.get(kangNingYaoSerial.get(i));
                    if (!TextUtils.isEmpty(serialValue) && serialValue.equals("1")) {
                        tempList.add(kangNingYaoSerial.get(i));
                    }
                }
            }
            intent.setClass(HistoryIllnessCollectActivity.this, YaoWuActivity.class);
            intent.putExtra(WHICH, KANGNINGYAOWU);
            intent.putExtra(SELECTEDMEDICALSERIAL, tempList);
            startActivityForResult(intent, CHOOSEKANGNINGYAOWUREQUESTCODE);
        } else if (v.getId() == R.id.rl_jiangyayaowu) {
            Intent intent = new Intent();
            ArrayList<String> tempList = new ArrayList<>();
            for (int i = 0; i < jiangYaYaoWuSerial.size(); i++) {
                if (serverMap.containsKey(jiangYaYaoWuSerial.get(i))) {
                    String serialValue = (String) serverMap.get(jiangYaYaoWuSerial.get(i));
                    if (!TextUtils.isEmpty(serialValue) && serialValue.equals("1")) {
                        tempList.add(jiangYaYaoWuSerial.get(i));
                    }
                }
            }
            intent.putExtra(WHICH, JIANGYAYAOWU);
            intent.setClass(HistoryIllnessCollectActivity.this, YaoWuActivity.class);
            intent.putExtra(SELECTEDMEDICALSERIAL, tempList);
            startActivityForResult(intent, CHOOSEJIANGYAYAOWUREQUESTCODE);
        } else if (v.getId() == R.id.rl_zhongyao) {
            Intent intent = new Intent();
            ArrayList<String> tempList = new ArrayList<>();
            for (int i = 0; i < zhongYaoSerial.size(); i++) {
                if (serverMap.containsKey(zhongYaoSerial.get(i))) {
                    String serialValue = (String) serverMap.get(zhongYaoSerial.get(i));
                    if (!TextUtils.isEmpty(serialValue) && serialValue.equals("1")) {
                        tempList.add(zhongYaoSerial.get(i));
                    }
                }
            }
            intent.putExtra(WHICH, ZHONGYAO);
            intent.setClass(HistoryIllnessCollectActivity.this, YaoWuActivity.class);
            intent.putExtra(SELECTEDMEDICALSERIAL, tempList);
            startActivityForResult(intent, CHOOSEZHONGYAOREQUESTCODE);
        } else if (v.getId() == R.id.tv_bingshi_shanchu) {
            // The delete button sits inside the row layout; climbing parents until the ll_parent
            // id reaches the row's root view, which is a direct child of bingShiGroup.
            while (v.getId() != R.id.ll_parent) {
                v = (View) v.getParent();
            }
            // The last row is never removed. Its date and description are cleared and HISTORYTIME
            // is dropped from its entry, so with an empty date and description it is left out when
            // submitting.
            if (bingShiGroup.getChildCount() == 1) {//只有一组病史时，只清空日期和描述
                TextView riqi = v.findViewById(R.id.tv_bingshi_riqi_text);
                riqi.setText("");
                EditText miaoshu = v.findViewById(R.id.et_bingshi_miaoshu_text);
                miaoshu.setText("");
                List<LinkedTreeMap<String, Object>> arrayList = (List<LinkedTreeMap<String, Object>>) serverMap.get(DETAIL);
                LinkedTreeMap<String, Object> linkedTreeMap = arrayList.get(0);
                linkedTreeMap.remove(HISTORYTIME);
                return;
            }
            // The row's index in the group equals its index in the detail list, so removing both
            // at i keeps them aligned. Labels of later rows keep their old numbers.
            for (int i = 0; i < bingShiGroup.getChildCount(); i++) {
                if (bingShiGroup.getChildAt(i) == v) {
                    List<LinkedTreeMap<String, Object>> arrayList = (List<LinkedTreeMap<String, Object>>) serverMap.get("detail");
                    arrayList.remove(i);
                    bingShiGroup.removeViewAt(i);
                    return;
                }
            }
        } else if (v.getId() == R.id.tv_tianjia_bingshi) {
            // Appends a new entry to the detail list and a new row to the group together, keeping
            // their indexes aligned; the row is numbered one past the current row count.
            LinkedTreeMap<String, Object> bingshi = new LinkedTreeMap<>();
            List<LinkedTreeMap<String, Object>> temp = (List<LinkedTreeMap<String, Object>>) serverMap.get("detail");
            if (temp == null) {
                temp = new ArrayList<>();
                serverMap.put(DETAIL, temp);
            }
            temp.add(bingshi);
            Date bingshiRiqi = Calendar.getInstance().getTime();
            // Stores seconds here as a long value, unlike the other paths, which wrap seconds in
            // Double.
            bingshi.put(HISTORYTIME, bingshiRiqi.getTime() / 1000);
            View bingshiView = generateBingShi();
            TextView xuhao = bingshiView.findViewById(R.id.tv_bingshi_xuhao);
            TextView shanchu = bingshiView.findViewById(R.id.tv_bingshi_shanchu);
            TextView riqi = bingshiView.findViewById(R.id.tv_bingshi_riqi_text);
            TextView qianming = bingshiView.findViewById(R.id.tv_bingshi_qianming_text);
            xuhao.setText("病史描述" + (bingShiGroup.getChildCount() + 1));
            if (!TextUtils.isEmpty(userName)) {
                qianming.setText(userName);
            }
            riqi.setText(simpleDateFormat.format(bingshiRiqi));
            shanchu.setOnClickListener(this);
            bingShiGroup.addView(bingshiView);
        } else if (v.getId() == R.id.rl_pick_fangshileixing) {
            // The visit-type picker is built on first use and then reused.
            if (pvOptions == null) {
                initFangShiTypePicker();
            }
            pvOptions.show();
        } else if (v.getId() == R.id.tv_right) {
            if (serverMap == null) {
                return;
            }
            // Disabled while the request is in flight to block repeat submits; both onNext and
            // onError enable it again.
            right.setEnabled(false);
            // Only non-empty input overwrites serverMap, so an emptied field still sends the value
            // loaded from the server.
            String weight = tizhong.getText().toString();
            if (!TextUtils.isEmpty(weight)) {
                serverMap.put(WEIGHT, weight);
            }
            String gaoya3 = gaoya.getText().toString();
            if (!TextUtils.isEmpty(gaoya3)) {
                serverMap.put(XY, gaoya3);
            }
            String diya3 = diya.getText().toString();
            if (!TextUtils.isEmpty(diya3)) {
                serverMap.put(XYL, diya3);
            }
            String qita3 = qita.getText().toString();
            if (!TextUtils.isEmpty(qita3)) {
                serverMap.put(QT, qita3);
            }
            // Copies serverMap so the submit body can replace detail without changing the shared
            // record; the detail entries themselves are not touched.
            HashMap<String, Object> hashMap = new HashMap<>(serverMap);
            hashMap.remove(DETAIL);
            List<Map<String, Object>> mapList = new ArrayList<>();
            List<LinkedTreeMap<String, Object>> details = (List<LinkedTreeMap<String, Object>>) serverMap.get(DETAIL);
            // Reads each row's current text, taking the date value from the matching detail entry
            // because the label shows only formatted text.
            for (int i = 0; i < bingShiGroup.getChildCount(); i++) {
                View childAt = bingShiGroup.getChildAt(i);
                LinkedTreeMap<String, Object> temp = new LinkedTreeMap<>();
                LinkedTreeMap<String, Object> item = details.get(i);
                TextView riqi = childAt.findViewById(R.id.tv_bingshi_riqi_text);
                TextView qianming = childAt.findViewById(R.id.tv_bingshi_qianming_text);
                TextView miaoshu = childAt.findViewById(R.id.et_bingshi_miaoshu_text);
                if (!TextUtils.isEmpty(riqi.getText())) {
                    temp.put(HISTORYTIME, item.get(HISTORYTIME));
                }
                if (!TextUtils.isEmpty(qianming.getText())) {
                    temp.put(SIGN, qianming.getText().toString());
                }
                if (!TextUtils.isEmpty(miaoshu.getText())) {
                    temp.put(DESCRIPTION, miaoshu.getText().toString());
                }
                // A row is sent only when date, signature and description are all present. For
                // example, a row with a date and signature but an empty description has 2 keys and
                // is dropped.
                if (temp.keySet().size() == 3) {
                    mapList.add(temp);
                }
            }
            // If no row qualifies, the detail key is left out of the body entirely, not sent as an
            // empty list.
            if (mapList.size() > 0) {
                hashMap.put(DETAIL, mapList);
            }
            hashMap.put(ORDERID, orderId);
            String json = new Gson().toJson(hashMap);
            showWeiXinLoading();
            apiService.addHistory(json)
                    .subscribeOn(Schedulers.io())
                    .map(new HttpResultFunc<>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(final Throwable e) {
                            if (!isDestroyed()) {
                                // On failure the spinner is dismissed and the error is passed to
                                // HttpExceptionUtil; choosing cancel shows the exception message
                                // as a toast when it is non-empty.
                                right.setEnabled(true);
                                dissWeiXinLoading();
                                HttpExceptionUtil.retrofitException(e, HistoryIllnessCollectActivity.this, new HttpExceptionUtil.IReconnect() {
                                    @Override
                                    public void cancel() {
                                        String message = e.getMessage();
                                        if (!TextUtils.isEmpty(message)) {
                                            CommonUtils.showToast(HistoryIllnessCollectActivity.this, message);
                                        }
                                    }

                                    @Override
                                    public void sure() {
                                    }
                                });
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            // Success only shows a toast and re-enables the button; the screen
                            // stays open and serverMap is not reloaded.
                            if (!isDestroyed()) {
                                right.setEnabled(true);
                                dissWeiXinLoading();
                                CommonUtils.showToast(HistoryIllnessCollectActivity.this, "提交成功");
                            }
                        }
                    });
        }
    }

    /**
     * Applies the codes returned by YaoWuActivity to one group. Results other than RESULT_OK
     * change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSEKANGNINGYAOWUREQUESTCODE) {
                ArrayList<String> chosenSerialList = data.getStringArrayListExtra(SELECTEDMEDICALSERIAL);
                // Every code of the group is rewritten to 1 or 0, not just the returned ones. The
                // label lists names in fixed code order, whatever order they were picked in.
                if (chosenSerialList.size() > 0) {
                    StringBuilder tempStringBuilder = new StringBuilder();
                    for (int i = 0; i < kangNingYaoSerial.size(); i++) {
                        if (chosenSerialList.contains(kangNingYaoSerial.get(i))) {
                            tempStringBuilder.append(medicalDic.get(kangNingYaoSerial.get(i)));
                            tempStringBuilder.append(" ");
                            serverMap.put(kangNingYaoSerial.get(i), "1");
                        } else {
                            serverMap.put(kangNingYaoSerial.get(i), "0");
                        }
                    }
                    kangningyaowu.setText(tempStringBuilder.toString());
                } else {
                    for (int j = 0; j < kangNingYaoSerial.size(); j++) {
                        serverMap.put(kangNingYaoSerial.get(j), "0");
                    }
                    kangningyaowu.setText("");
                }
            } else if (requestCode == CHOOSEJIANGYAYAOWUREQUESTCODE) {
                ArrayList<String> chosenSerialList = data.getStringArrayListExtra(SELECTEDMEDICALSERIAL);
                if (chosenSerialList.size() > 0) {
                    StringBuilder tempStringBuilder = new StringBuilder();
                    for (int i = 0; i < jiangYaYaoWuSerial.size(); i++) {
                        if (chosenSerialList.contains(jiangYaYaoWuSerial.get(i))) {
                            tempStringBuilder.append(medicalDic.get(jiangYaYaoWuSerial.get(i)));
                            tempStringBuilder.append(" ");
                            serverMap.put(jiangYaYaoWuSerial.get(i), "1");
                        } else {
                            serverMap.put(jiangYaYaoWuSerial.get(i), "0");
                        }
                    }
                    jiangyayaowu.setText(tempStringBuilder.toString());
                } else {
                    for (int j = 0; j < jiangYaYaoWuSerial.size(); j++) {
                        serverMap.put(jiangYaYaoWuSerial.get(j), "0");
                    }
                    jiangyayaowu.setText("");
                }
            } else if (requestCode == CHOOSEZHONGYAOREQUESTCODE) {
                ArrayList<String> chosenSerialList = data.getStringArrayListExtra(SELECTEDMEDICALSERIAL);
                if (chosenSerialList.size() > 0) {
                    StringBuilder tempStringBuilder = new StringBuilder();
                    for (int i = 0; i < zhongYaoSerial.size(); i++) {
                        if (chosenSerialList.contains(zhongYaoSerial.get(i))) {
                            tempStringBuilder.append(medicalDic.get(zhongYaoSerial.get(i)));
                            tempStringBuilder.append(" ");
                            serverMap.put(zhongYaoSerial.get(i), "1");
                        } else {
                            serverMap.put(zhongYaoSerial.get(i), "0");
                        }
                    }
                    zhongyao.setText(tempStringBuilder.toString());
                } else {
                    for (int j = 0; j < zhongYaoSerial.size(); j++) {
                        serverMap.put(zhongYaoSerial.get(j), "0");
                    }
                    zhongyao.setText("");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the date-time picker once. Its callback writes the chosen time, in seconds, to a
     * history row when opened from a row, or to TIME when opened from the time row.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based here: 0 is the first month, and 11 in endDate is the last
        // month of the current year.
        startDate.set(1900, 0, 23);
        Calendar endDate = Calendar.getInstance();
        int year = endDate.get(Calendar.YEAR);
        endDate.set(year, 11, 31);
        pvCustomLunar = new TimePickerView.Builder(HistoryIllnessCollectActivity.this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                long time = date.getTime() / 1000;
                String format = simpleDateFormat.format(date);
                // v is the view passed to show. Any view other than the time row is treated as
                // part of a history row, and its row index is found the same way as in the delete
                // handler.
                if (v.getId() != R.id.rl_shijian) {
                    currentBingshiriqi.setText(format);
                    View temp = v;
                    while (temp.getId() != R.id.ll_parent) {
                        temp = (View) temp.getParent();
                    }
                    for (int i = 0; i < bingShiGroup.getChildCount(); i++) {
                        if (bingShiGroup.getChildAt(i) == temp) {
                            ArrayList<LinkedTreeMap<String, Object>> arrayList = (ArrayList<LinkedTreeMap<String, Object>>) serverMap.get(DETAIL);
                            LinkedTreeMap<String, Object> linkedTreeMap = arrayList.get(i);
                            // Seconds are wrapped in Double to match what Gson produces for loaded
                            // values; for example 1234 becomes 1234.0.
                            linkedTreeMap.put(HISTORYTIME, Double.valueOf(String.valueOf(time)));
                            break;
                        }
                    }
                } else {
                    // The visit time label and TIME are updated together, so the submit body
                    // matches the screen.
                    shijian.setText(format);
                    serverMap.put(TIME, Double.valueOf(String.valueOf(time)));
                }
                pvCustomLunar.dismiss();
            }
        }).setLayoutRes(R.layout.pickerview_custom_huanlianwangdate, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                final RelativeLayout startTimeButton = (RelativeLayout) v.findViewById(R.id.rl_start);
                final RelativeLayout endTimeButton = (RelativeLayout) v.findViewById(R.id.rl_end);
                // Finish hands the wheel's value to onTimeSelect through returnData, which then
                // dismisses the picker; cancel closes it without changing anything.
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomLunar.returnData();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pvCustomLunar.dismiss();
                    }
                });
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel(getString(R.string.picker_year), getString(R.string.picker_month),
                        getString(R.string.picker_day), "时", "分", "")
                .isCenterLabel(false)
                .setLineSpacingMultiplier(2f)
                .setDividerColor(getResources().getColor(R.color.view_line_item))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)// 起始终止年月日设定
                .setDecorView(null)
                .build();
    }


    /**
     * Builds the single-column visit-type picker. The selected index is looked up in
     * fangshiLeixing, and the result is shown and stored under TYPE.
     */
    private void initFangShiTypePicker() {
        pvOptions = new OptionsPickerView.Builder(HistoryIllnessCollectActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String chosenPlanText = fangshiLeixing.get(options1);
                fangShiLiexingText.setText(chosenPlanText);
                serverMap.put(TYPE, chosenPlanText);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvTitle = v.findViewById(R.id.tv_title);
                        tvTitle.setText("选择访视类型");
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onOptionsSelect with the current wheel index
                                // before the dialog is closed.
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
        // Sets the two options as the only wheel; options2 and options3 in the callback are not
        // used.
        pvOptions.setPicker(fangshiLeixing);
    }
}
