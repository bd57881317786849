/*
 * Shows the current account's help hospitals in two collapsible lists, an upper level and a lower
 * level. onCreate builds the views, then after a short delay looks up the stored account and asks
 * NetTool, on a pool thread, for the lists, handing it the Handler h. The handler stops the
 * refresh spinner, shows the content and fills the upper list already expanded, while the lower
 * list is only kept until its header is clicked. The two lists and two expand flags are shared
 * between the handler and onClick, which uses each row's tag to tell upper from lower entries and
 * opens MyHopitalActivity for the chosen hospital.
 */
package com.gartaro.mingjiaonline_doctor.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.gartaro.mingjiaonline_doctor.MyApplication;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.SharedPreferencesUtil;
import com.gartaro.mingjiaonline_doctor.db.bean.HelpHospital;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.gartaro.mingjiaonline_doctor.http.NetTool;
import com.gartaro.mingjiaonline_doctor.http.db.AccountInfo;
import com.gartaro.mingjiaonline_doctor.http.db.ThreadPoolManager;
import com.gartaro.mingjiaonline_doctor.main.util.CommonUtils;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

/**
 * 帮扶医院页面
 */
public class HelpHospitalAcivity extends Activity implements View.OnClickListener {

    private NestedScrollView topBaseHospitalContainer;

    private ImageView topLevelExpand;// top级别帮扶医院展开图标

    private ImageView downLevelExpand;//downlevel级别帮扶医院展开图标

    private LinearLayout topLevelContainer;// top级别帮扶医院

    private LinearLayout downLevelContainer;// downlevel级别帮扶医院

    private List<HelpHospital> topLevelHelpHospitalList;// top级别帮扶医院列表

    private List<HelpHospital> downLevelHelpHospitalList;// downlevel级别帮扶医院列表

    /**
     * Starts false and becomes true when serverHelpHospitalDataBack fills the upper container, so
     * the first header click then collapses the list.
     */
    private boolean expand;// top级别帮扶医院展开状态

    /**
     * Loading never sets this, so the first click on the lower header always builds the lower
     * rows.
     */
    private boolean isDownLevelExpand;//downlevel级别帮扶医院展开状态

    /**
     * 取得完整帮扶医院列表成功
     */
    public static final int OBTAINHELPHOSPITALSUCCESS = 1;
    /**
     * 取得完整帮扶医院列表失败
     */
    public static final int OBTAINHELPHOSPITALFAIL = 2;

    /**
     * json解析错误
     */
    public static final int JSONPARSEERROR = 3;

    private Context mContext;
    private LinearLayout fl_shenheweitongguo_hint;
    private SwipeRefreshLayout srl;
    private LinearLayout linear_middle;

    /**
     * Uses a plain intent with no extras; the page gets its hospital id from the stored account
     * data instead.
     */
    public static final void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HelpHospitalAcivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before views are looked up, and setListener
        // and processLogic both use the views found by findViewById.
        super.onCreate(savedInstanceState);
        mContext = this;
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
    }

    protected void loadViewLayout() {
        setContentView(R.layout.layout_help_hospital);
        CommonUtils.setLightStatusIcon(this);
    }


    protected void findViewById() {
        linear_middle = findViewById(R.id.linear_middle);
        srl = findViewById(R.id.srl);
        // Pull-to-refresh is turned off; the layout is only used to show the spinner from code
        // while the request runs.
        srl.setEnabled(false);
        srl.setColorSchemeColors(Color.parseColor("#027d85"));
        fl_shenheweitongguo_hint = findViewById(R.id.fl_shenheweitongguo_hint);
        topBaseHospitalContainer = (NestedScrollView) findViewById(R.id.nsv_help_hospital_container);
        topLevelExpand = (ImageView) findViewById(R.id.iv_top_level_hospital_expand);
        downLevelExpand = (ImageView) findViewById(R.id.iv_down_level_hospital_expand);
        topLevelContainer = (LinearLayout) findViewById(R.id.ll_top_level_hospital_container);
        downLevelContainer = findViewById(R.id.ll_down_level_hospital_container);
    }

    protected void setListener() {
        findViewById(R.id.rl_top_level_hospital_expand).setOnClickListener(this);
        findViewById(R.id.rl_down_level_hospital_expand).setOnClickListener(this);
        findViewById(R.id.back_img).setOnClickListener(this);
    }

    protected void processLogic() {
        // The 500 ms delay is posted on srl, so the lookup runs on the main thread. The user name
        // comes from memory first and falls back to shared preferences when empty. If no account
        // is found, no request is sent and the spinner never starts.
        srl.postDelayed(new Runnable() {
            @Override
            public void run() {
                String userName = MyApplication.getInstance().userName;
                if (TextUtils.isEmpty(userName)) {
                    userName = SharedPreferencesUtil.getShareString("username", mContext);
                }
                AccountInfoDbHelper db = AccountInfoDbHelper.getInstance();
                AccountInfo accountInfo = db.getAccountInfo(userName, HelpHospitalAcivity.this);
                if (accountInfo != null) {
                    srl.setRefreshing(true);
                    obtainHelpHospital(accountInfo.getHospitalid());
                }
            }
        }, 500);
    }

    /**
     * 取得完整帮扶医院列表
     */
    private void obtainHelpHospital(final String hospitalId) {
        // The request runs on a pool thread, and its results come back as messages to h, whose
        // what values are the three constants above.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                NetTool.getInstance().obtainHelpHospital(HelpHospitalAcivity.this, h, hospitalId, "ViewHelpHospitalActivity", MyApplication.getInstance().accountID);

            }
        });
    }

    /**
     * Offset that keeps lower-level row tags apart from upper-level ones. Upper rows are tagged
     * with their plain index, and lower rows with (index + 1) * 10000. So the two ranges only stay
     * apart while the upper list has fewer than 10000 entries.
     */
    private int diffNumb = 10000;

    /**
     * 添加帮扶医院的展开控件
     */
    private void serverHelpHospitalDataBack(List<List<HelpHospital>> list) {
        // A null result builds no rows, even though the handler has already made the content
        // visible.
        if (list == null) {
            return;
        }
        // Element 0 is the upper list. Every later element is assigned to the lower list, so if
        // there are more than two, the last one is kept.
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                topLevelHelpHospitalList = list.get(i);
                // An empty upper list leaves expand false and the icon unchanged, so the first
                // header click will try to expand it and show the toast.
                if (topLevelHelpHospitalList != null && topLevelHelpHospitalList.size() > 0) {
                    for (int j = 0; j < topLevelHelpHospitalList.size(); j++) {
                        // Inflating against a throwaway RelativeLayout, without attaching, gives
                        // the row layout params before it is added to the LinearLayout container.
                        View view = LayoutInflater.from(mContext)
                                .inflate(R.layout.item_hospital, new RelativeLayout(mContext),
                                        false);
                        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.ll_level);
                        TextView hospitalName = viewGroup.findViewById(R.id.tv_hospital_name);
                        hospitalName.setText(topLevelHelpHospitalList.get(j).getHospitalName());
                        TextView description = viewGroup.findViewById(R.id.tv_register_doctor_count);
                        description.setText(topLevelHelpHospitalList.get(j).getDesc());
                        // Drops the last child of the row's ll_level group; the same step is
                        // repeated wherever rows are built.
                        viewGroup.removeViewAt(viewGroup.getChildCount() - 1);
                        // The tag is the plain upper index, which onClick reads back to pick the
                        // hospital.
                        view.setTag(j);
                        view.setOnClickListener(this);
                        topLevelContainer.addView(view);
                    }
                    topLevelExpand.setImageResource(R.drawable.hospital_collapse);
                    expand = true;
                }
            } else {
                downLevelHelpHospitalList = list.get(i);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Only hospital rows get a tag from this code; the headers and back button are handled by
        // id in the else branch.
        Object tag = v.getTag();
        if (tag != null) {
            int index = (int) tag;
            if (index >= diffNumb) {
                // Worked example: lower row 2 has tag 30000, and 30000 / 10000 - 1 = 2. An upper
                // row 3 has tag 3, which is below 10000, so it takes the other branch.
                int realIndex = (index / diffNumb) - 1;
                // Lower rows pass "0" as the second argument, where upper rows pass "1".
                MyHopitalActivity.start(this, "1", "0", downLevelHelpHospitalList.get(realIndex).getHospitalid(), downLevelHelpHospitalList.get(realIndex).getHospitalName());
            } else {
                MyHopitalActivity.start(this, "1", "1", topLevelHelpHospitalList.get(index).getHospitalid(), topLevelHelpHospitalList.get(index).getHospitalName());
            }
        } else {
            switch (v.getId()) {
                case R.id.back_img:
                    onBackPressed();
                    break;
                case R.id.rl_top_level_hospital_expand:// 点击上级帮扶医院展开
                    // Collapsing removes the rows and re-expanding rebuilds them from the stored
                    // list, so the rows are never duplicated.
                    if (expand) {// 帮扶医院列表已展开
                        topLevelExpand.setImageResource(R.drawable.expand_hospital);
                        topLevelContainer.removeAllViews();
                        expand = false;
                    } else {// 展开帮扶医院列表
                        // A null list, which is the case before the response arrives, is treated
                        // like an empty one and shows the toast.
                        if (topLevelHelpHospitalList != null
                                && topLevelHelpHospitalList.size() != 0) {
                            for (int i = 0; i < topLevelHelpHospitalList.size(); i++) {
                                View view = LayoutInflater.from(mContext)
                                        .inflate(R.layout.item_hospital, new RelativeLayout(mContext),
                                                false);
                                ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.ll_level);
                                TextView hospitalName = viewGroup.findViewById(R.id.tv_hospital_name);
                                hospitalName.setText(topLevelHelpHospitalList.get(i).getHospitalName());
                                TextView description = viewGroup.findViewById(R.id.tv_register_doctor_count);
                                description.setText(topLevelHelpHospitalList.get(i).getDesc());
                                viewGroup.removeViewAt(viewGroup.getChildCount() - 1);
                                view.setTag(i);
                                view.setOnClickListener(this);
                                topLevelContainer.addView(view);
                            }
                            topLevelExpand.setImageResource(R.drawable.hospital_collapse);
                            expand = true;
                        } else {
                            CommonUtils.showToast(this,getString(R.string.no_superior_help_hospital));
                        }
                    }
                    break;
                case R.id.rl_down_level_hospital_expand://点击下级帮扶医院展开
                    if (isDownLevelExpand) {// 帮扶医院列表已展开
                        downLevelExpand.setImageResource(R.drawable.expand_hospital);
                        downLevelContainer.removeAllViews();
                        isDownLevelExpand = false;
                    } else {// 展开帮扶医院列表
                        // This list is only set when the response had more than one element;
                        // otherwise it stays null and the click shows the no-lower-hospital toast.
                        if (downLevelHelpHospitalList != null
                                && downLevelHelpHospitalList.size() != 0) {
                            for (int i = 0; i < downLevelHelpHospitalList.size(); i++) {
                                View view = LayoutInflater.from(mContext)
                                        .inflate(R.layout.item_hospital, new RelativeLayout(mContext)
                                                , false);
                                ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.ll_level);
                                TextView hospitalName = viewGroup.findViewById(R.id.tv_hospital_name);
                                hospitalName.setText(downLevelHelpHospitalList.get(i).getHospitalName());
                                TextView description = viewGroup.findViewById(R.id.tv_register_doctor_count);
                                description.setText(downLevelHelpHospitalList.get(i).getDesc());
                                viewGroup.removeViewAt(viewGroup.getChildCount() - 1);
                                // 下级医院的 tag 为 (下标 + 1) * diffNumb，用于与上级医院区分
                                view.setTag((i + 1) * diffNumb);
                                view.setOnClickListener(this);
                                downLevelContainer.addView(view);
                            }
                            downLevelExpand.setImageResource(R.drawable.hospital_collapse);
                            isDownLevelExpand = true;
                        } else {
                            CommonUtils.showToast(this, getString(R.string.no_primary_hospital));
                        }
                    }
                    break;
            }
        }
    }


    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the activity,
     * and its messages are handled there.
     */
    private Handler h = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OBTAINHELPHOSPITALSUCCESS:
                    // Stopping the spinner and showing the content are posted to srl, so they run
                    // after this message returns, while the rows are built right away below.
                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(false);
                            linear_middle.setVisibility(View.VISIBLE);
                            topBaseHospitalContainer.setVisibility(View.VISIBLE);
                        }
                    });

                    // The payload is expected to be a list of lists: index 0 holds the upper
                    // hospitals and the following entries the lower ones.
                    @SuppressWarnings("unchecked")
                    List<List<HelpHospital>> list = (List<List<HelpHospital>>) msg.obj;
                    serverHelpHospitalDataBack(list);
                    break;

                case OBTAINHELPHOSPITALFAIL:
                    // On failure the payload is a result code string. Code 3011 shows the
                    // not-approved hint, and any other code hides it.
                    String s = (String) msg.obj;
                    if (s.equals("3011")) {// 医生账号审核不通过
                        fl_shenheweitongguo_hint.setVisibility(View.VISIBLE);
                    } else {
                        fl_shenheweitongguo_hint.setVisibility(View.GONE);
                    }
                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(false);
                        }
                    });

                    break;
                // A parse error only stops the spinner and shows a toast. The content areas keep
                // whatever visibility they had.
                case JSONPARSEERROR:
                    srl.post(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(false);
                            CommonUtils.showToast(HelpHospitalAcivity.this,getString(R.string.failure_help_hospitals));
                        }
                    });
                    break;

            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied to the base context first, and that context is then wrapped by
        // ViewPump so its inflation hooks apply to the views of this page.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(LocalManageUtil.setLocal(newBase)));
    }

}
