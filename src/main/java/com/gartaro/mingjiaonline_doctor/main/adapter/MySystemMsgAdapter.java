/*
 * Binds system-notification IM messages into list rows, reading every display field from the
 * message's remote extension map rather than from its body. convert reads strings for the title,
 * subtitle, description, icon and time, and swaps in the English variants according to the current
 * language value. It then formats the time and uses templateType to choose between the plain text
 * layout and a payment layout. A payment row's amount, medical number and order id come from a
 * JSON string stored under the ext key. A fixed set of action names decides whether the rl_check
 * area is shown.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MySystemMsgAdapter extends BaseQuickAdapter<IMMessage, BaseViewHolder> {
    /**
     * Action values for which a row shows rl_check; matching goes through List.contains, so it is
     * exact and case-sensitive.
     */
    private List<String> actions;

    private Context mContext;

    /**
     * Keeps the context for Glide, string lookups and the language check in convert, and fills the
     * eleven recognised action names once per adapter.
     */
    public MySystemMsgAdapter(List<IMMessage> messages, Context context) {
        super(R.layout.system_notification_item, messages);
        mContext = context;
        actions =new ArrayList<>();
        actions.add("patientconsultation");
        actions.add("money");
        actions.add("teammessage");
        actions.add("task");
        actions.add("url");
        actions.add("workroom");
        actions.add("transfer");
        actions.add("authentication");
        actions.add("customer");
        actions.add("MyPatients");
        actions.add("doctorToPatientTalk");
    }
    /**
     * Runs for each bound row, and recycled holders keep the state of earlier messages, which is
     * why visibility and margins below are set in both branches of each check.
     */
    @Override
    protected void convert(BaseViewHolder helper, IMMessage item) {

        Map<String, Object> map = item.getRemoteExtension();
        if (map != null) {
            String iconImage = map.containsKey("iconImage") ? (String) map.get("iconImage") : "";
            String title = map.containsKey("title") ? (String) map.get("title") : "";
            String enTitle = map.containsKey("enTitle") ? (String) map.get("enTitle") : "";
            String time = map.containsKey("time") ? (String) map.get("time") : "";

            // nowTime 仅接受 Integer / Long 类型的秒级时间戳
            String nowTime1 = "";
            if (map.containsKey("nowTime")) {
                Object nowTimeObj = map.get("nowTime");
                if (nowTimeObj instanceof Integer || nowTimeObj instanceof Long) {
                    nowTime1 = String.valueOf(nowTimeObj);
                }
            }
            // -1 marks a nowTime that is absent or not an Integer/Long, so the plain time string
            // is used instead further down.
            long nowTime = -1;
            if (!TextUtils.isEmpty(nowTime1)) {
                nowTime = Long.parseLong(nowTime1);
            }

            String subtitle = map.containsKey("subtitle") ? (String) map.get("subtitle") : "";
            String enSubtitle = map.containsKey("enSubtitle") ? (String) map.get("enSubtitle") : "";
            String templateType = map.containsKey("templateType") ? (String) map.get("templateType") : "";
            String desc = map.containsKey("desc") ? (String) map.get("desc") : "";
            String enDesc = map.containsKey("enDesc") ? (String) map.get("enDesc") : "";
            //付款通知模版
            String money = "";
            String medicalno = "";
            String orderid = "";
            // ext must be a JSON string; a parse failure is printed and the three payment fields
            // stay empty, so the row still binds.
            if (map.containsKey("ext")) {
                Object obj = map.get("ext");
                if (obj instanceof String) {
                    String ext = (String) obj;
                    if (!TextUtils.isEmpty(ext)) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(ext);
                            money = jsonObject.has("money") ? jsonObject.getString("money") : "";
                            medicalno = jsonObject.has("medicalno") ? jsonObject.getString("medicalno") : "";
                            orderid = jsonObject.has("orderid") ? jsonObject.getString("orderid") : "";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            String action = map.containsKey("action") ? (String) map.get("action") : "";
            // When the language value is anything other than 1, each English field replaces its
            // default only if it is non-empty; for example, an empty enTitle keeps title.
            if (LocalManageUtil.getRealdisplayLanguageStr(mContext) != 1) {
                title = TextUtils.isEmpty(enTitle) ? title : enTitle;
                desc = TextUtils.isEmpty(enDesc) ? desc : enDesc;
                subtitle = TextUtils.isEmpty(enSubtitle) ? subtitle : enSubtitle;
            }
            iconImage = (TextUtils.isEmpty(iconImage) ? "" : iconImage);
            Glide.with(mContext)
                    .load(iconImage)
                    .placeholder(R.drawable.sytem_notification_default_icon)
                    .error(R.drawable.sytem_notification_default_icon)
                    .into((CircleImageView) helper.getView(R.id.app_icon));

            // An empty title falls back to the system_notification string resource.
            helper.setText(R.id.app_type_name, TextUtils.isEmpty(title) ? mContext.getString(R.string.system_notification) : title);
            // Server seconds are preferred: a nowTime of 60 becomes 60000 ms for TimeUtil. Without
            // it, the raw time string is shown, or the view is cleared so a recycled row shows no
            // stale time.
            if (nowTime < 0) {
                if (!TextUtils.isEmpty(time)) {
                    helper.setText(R.id.sys_message_item_time, time);
                } else {
                    helper.setText(R.id.sys_message_item_time, "");
                }
            } else {
                helper.setText(R.id.sys_message_item_time, TimeUtil.getSessionTimeShowString(nowTime * 1000, true));
            }
            if (!TextUtils.isEmpty(subtitle)) {
                helper.getView(R.id.tv_item_titile).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_item_titile, subtitle);
            } else {
                helper.getView(R.id.tv_item_titile).setVisibility(View.GONE);
            }
            // An empty templateType or "1" selects the text layout, and "2" selects the payment
            // layout.
            if (useTranditionalTemp(templateType)) {
                helper.getView(R.id.ll_style2).setVisibility(View.GONE);
                if (!TextUtils.isEmpty(desc)) {
                    helper.getView(R.id.tv_item_desc).setVisibility(View.VISIBLE);
                    // Replacing the empty string inserts a zero-width space before, between and
                    // after every character, giving the text view a line-break opportunity at each
                    // character.
                    helper.setText(R.id.tv_item_desc, desc.replace("", "\u200B").trim());
                } else {
                    helper.getView(R.id.tv_item_desc).setVisibility(View.GONE);
                }
                // Margins persist on recycled views, so the centring applied in the subtitle-only
                // case below must be undone when a description is also present.
                if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(subtitle)) {
                    // 恢复 tv_item_titile 的margin
                    View view = helper.getView(R.id.tv_item_titile);
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    if (marginLayoutParams.bottomMargin != 0) {
                        marginLayoutParams.bottomMargin = 0;
                        view.setLayoutParams(marginLayoutParams);
                    }
                }
                // Copying topMargin into bottomMargin gives equal space above and below the lone
                // subtitle; for example, a top margin of 10 gives a bottom margin of 10.
                if (!TextUtils.isEmpty(subtitle) && TextUtils.isEmpty(desc)) {
                    // 让  tv_item_titile 位于垂直中心  top 和 bottom 距离相等
                    View view = helper.getView(R.id.tv_item_titile);
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    marginLayoutParams.bottomMargin = marginLayoutParams.topMargin;
                    view.setLayoutParams(marginLayoutParams);
                }
            } else if (templateType.equals("2")) {
                // In the payment layout the description is hidden and the three values parsed from
                // ext are shown, each empty when absent.
                helper.getView(R.id.tv_item_desc).setVisibility(View.GONE);
                helper.getView(R.id.ll_style2).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_money_value, TextUtils.isEmpty(money) ? "" : money);
                helper.setText(R.id.tv_medical_no, TextUtils.isEmpty(medicalno) ? "" : medicalno);
                helper.setText(R.id.tv_order_numb, TextUtils.isEmpty(orderid) ? "" : orderid);
            }
            // setGone with true makes rl_check visible and with false hides it, so only a
            // non-empty action from the list shows it.
            if (!TextUtils.isEmpty(action) && actions.contains(action)) {
                helper.setGone(R.id.rl_check, true);
            } else {
                helper.setGone(R.id.rl_check, false);
            }
        }
    }

    /**
     * True for an empty templateType or "1", which both select the text layout.
     */
    private boolean useTranditionalTemp(String templateType) {
        return (TextUtils.isEmpty(templateType) || templateType.equals("1"));
    }

}
