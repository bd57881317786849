/*
 * Displays the details of one red packet. The sender name and message come from intent extras,
 * while the amounts, the claim log and the current user's share come from a server query keyed by
 * the packet id. onCreate first tints the status bar. Then initView reads the extras, including
 * redid, and binds the views, and only after that is the base address set and the query sent,
 * since the query needs both redId and base_url. The JSON response goes to initUIData, which fills
 * the summary line and the claimer list, using secToTime and unitFormat to show how long the
 * packet took to be emptied.
 */
package com.gartaro.mingjiaonline_doctor.session.activity;

import com.gartaro.mingjiaonline_doctor.NetConstant;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.listview.ListViewForScrollView;
import com.netease.nim.uikit.session.adapter.GetRedPacketListInfoAdapter;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;

public class RedPacketDetailActivity extends Activity {


    private HeadImageView headImageView;
    private GetRedPacketListInfoAdapter adapter;
    private ListViewForScrollView get_redpacket_list;
    private TextView count_down_time;
    private TextView nickname_view;
    private TextView tv_amount;
    private LinearLayout person_get_price;
    private TextView message_info;
    private TextView back_view;
    private TextView deposit_view;
    /**
     * Read from addtime and endtime in the response. secToTime treats their difference as seconds.
     */
    private Long addTime;
    private Long endTime;
    private String redId;
    private Intent intent;
    private View line_view;
    private View bottom_line_view;
    //接口地址
    private String base_url = "";
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_send_redpackt_uikit);
        //沉浸式状态栏改变颜色
        setColor(this, "#d75940");
        initView();
        base_url = NetConstant.host("https://api.example/");

        getRedPacketLogInfo();
    }

    public static void setColor(Activity activity, String color) {
        // Below API 19 nothing changes. Otherwise the status bar is made translucent and a colored
        // view of its height is added to the decor view, and the content root gets
        // fitsSystemWindows so its content is padded below the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusView = createStatusView(activity, color);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(statusView);
            // Must run after setContentView, because it takes the first child of the content
            // frame.
            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity
                    .findViewById(android.R.id.content)).getChildAt(0);
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        }
    }

    private static View createStatusView(Activity activity, String color) {
        // Reads the platform's status_bar_height dimension so the colored strip matches the real
        // bar height.
        int resourceId = activity.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        int statusBarHeight = activity.getResources().getDimensionPixelSize(
                resourceId);
        View statusView = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusView.setLayoutParams(layoutParams);
        statusView.setBackgroundColor(Color.parseColor(color));
        return statusView;
    }

    private void getRedPacketLogInfo() {

        // An empty base address skips the request, leaving only the header filled from the intent
        // on screen.
        if (!TextUtils.isEmpty(base_url)) {
            url = base_url + "api/yunxin_controller/getRedPackageLog";
            // redId is set from the redid extra in initView and sent as a single redid=value
            // parameter string.
            String para = "redid=" + redId;
            NimHttpClient.getInstance().execute(url, null, para, true, new NimHttpClient.NimHttpCallback() {
                @Override
                public void onResponse(String response, int code, Throwable exception) {
                    // The UI is filled only when the HTTP status is 200, no exception occurred,
                    // the JSON code field is the string 0 and a data object is present. Any other
                    // outcome leaves the screen unchanged and shows no message.
                    if (code == 200 && exception == null) {
                        JSONObject _response = JSONObject.parseObject(response);
                        String _code = _response.getString("code");
                        if (_code.equals("0")) {
                            JSONObject data = _response.getJSONObject("data");
                            if (data != null) {
                                initUIData(data);
                            }
                        }
                    }
                }
            });
        }
    }

    private void initUIData(JSONObject result) {
        JSONObject packageinfo = result.getJSONObject("packageinfo");
        String num = packageinfo.getString("num");
        String price = packageinfo.getString("price");
        String type = packageinfo.getString("type");
        addTime = Long.parseLong(packageinfo.getString("addtime"));
        endTime = Long.parseLong(packageinfo.getString("endtime"));
        headImageView.loadBuddyAvatar(packageinfo.getString("creatoraccid"));
        // Type 0 shows only the count and total. Type 1 adds how long emptying took when status is
        // 2. Other types leave the summary text unset here.
        if (type.equals("0")) {
            count_down_time.setText(num + "个红包共" + price + "元");
        } else if (type.equals("1")) {
            String status = packageinfo.getString("status");
            if (status.equals("2")) {
                // For example, addtime 1000 and endtime 1125 give 125 seconds, which secToTime
                // shows as 2分5秒 before 被抢光.
                Long count_lasttime = endTime - addTime;
                Integer count_dowm = Integer.parseInt(String.valueOf(count_lasttime));
                String last_time = secToTime(count_dowm);
                count_down_time.setText(num + "个红包共" + price + "元," + last_time + "被抢光");
            } else {
                count_down_time.setText(num + "个红包共" + price + "元");
            }
        }

        JSONArray log = result.getJSONArray("log");
        // A non-empty log shows the claimer list and its dividers and searches the claims for the
        // signed-in account.
        if (log.size() != 0) {
            get_redpacket_list.setVisibility(View.VISIBLE);
            line_view.setVisibility(View.VISIBLE);
            bottom_line_view.setVisibility(View.VISIBLE);
            adapter = new GetRedPacketListInfoAdapter(this, log, type);
            get_redpacket_list.setAdapter(adapter);

            // The first entry whose accid matches DemoCache.getAccount() shows that amount and the
            // deposit view, then returns at once, which also skips the scroll to top below.
            // Entries that don't match hide those views, so they stay hidden when no entry
            // matches.
            for (Integer j = 0; j < log.size(); j++) {
                JSONObject array = log.getJSONObject(j);
                if (DemoCache.getAccount().equals(array.getString("accid"))) {
                    person_get_price.setVisibility(View.VISIBLE);
                    tv_amount.setText(array.getString("price"));
                    deposit_view.setVisibility(View.VISIBLE);
                    return;
                } else {
                    deposit_view.setVisibility(View.GONE);
                    person_get_price.setVisibility(View.GONE);
                }
            }
        } else {
            person_get_price.setVisibility(View.GONE);
            line_view.setVisibility(View.GONE);
            bottom_line_view.setVisibility(View.GONE);
            // With no claims, status 3 shows the expired notice and any other status shows the
            // waiting text.
            String status = packageinfo.getString("status");
            if (status.equals("3")) {
                count_down_time.setText("该红包超过24小时未领取已失效");
            } else {
                count_down_time.setText(num + "个红包共" + price + "元,等待领取");
            }
            get_redpacket_list.setVisibility(View.GONE);
            deposit_view.setVisibility(View.GONE);
        }
        // Scrolls back to the top once the content has been filled.
        ScrollView redpacket_scro = (ScrollView) findViewById(R.id.redpacket_scro);
        redpacket_scro.smoothScrollTo(0, 0);
    }

    /**
     * Formats a count of seconds. Zero or less gives 0分0秒, under a minute gives seconds only,
     * under an hour gives minutes and seconds, and longer gives hours, minutes and seconds. For
     * 3725, hour is 1, minute is 62 % 60 = 2 and second is 3725 - 3600 - 120 = 5, giving 1时2分5秒.
     * From 360000 seconds the hour count exceeds 99, and the fixed string 99:59:59 is returned.
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0) {
            return "0分0秒";
        } else {
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
                if (minute > 0) {
                    timeStr = unitFormat(minute) + "分" + unitFormat(second) + "秒";
                } else {
                    timeStr = unitFormat(second) + "秒";
                }
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "99:59:59";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + "时" + unitFormat(minute) + "分" + unitFormat(second) + "秒";
            }
        }
        return timeStr;
    }

    /**
     * Both branches give the plain decimal digits, so 7 becomes 7 with no leading zero and
     * negative values keep their sign.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10) {
            retStr = Integer.toString(i);
        } else {
            retStr = "" + i;
        }
        return retStr;
    }

    /**
     * Must run before getRedPacketLogInfo because it sets redId from the redid extra. The nickName
     * and Message extras only fill the header texts.
     */
    private void initView() {
        intent = getIntent();
        String nickName = intent.getStringExtra("nickName");
        String Message = intent.getStringExtra("Message");
        redId = intent.getStringExtra("redid");
        line_view = findViewById(R.id.line_view);
        person_get_price = (LinearLayout) findViewById(R.id.person_get_price);
        bottom_line_view = findViewById(R.id.bottom_line_view);
        deposit_view = (TextView) findViewById(R.id.deposit_view);
        headImageView = (HeadImageView) findViewById(R.id.team_member_head_view);
        get_redpacket_list = (ListViewForScrollView) findViewById(R.id.get_redpacket_list);
        count_down_time = (TextView) findViewById(R.id.count_down_time);
        nickname_view = (TextView) findViewById(R.id.nickname_view);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        message_info = (TextView) findViewById(R.id.message_info);
        back_view = (TextView) findViewById(R.id.back_view);
        nickname_view.setText(nickName + "的红包");
        message_info.setText(Message);

        back_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketDetailActivity.this.finish();
            }
        });
    }
}
