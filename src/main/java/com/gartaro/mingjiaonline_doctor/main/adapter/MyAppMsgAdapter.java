/*
 * Binds app system notification messages to list rows, reading every field from each IMMessage's
 * remote extension map. convert reads optional string fields and switches to the English variants
 * when the display language is not 1 and the English text is non-empty. It loads the app icon with
 * Glide, using a default drawable as both placeholder and error image. The actions list decides
 * whether the check entry and its divider line appear, and a JSON string under ext can add a
 * patient summary rendered as HTML. A null extension map resets every view, so a recycled row
 * keeps no earlier content.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.text.Html;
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

public class MyAppMsgAdapter extends BaseQuickAdapter<IMMessage, BaseViewHolder> {
  /**
   * Used for Glide, string resources and the language lookup, which is read again on each bind.
   */
  private Context mContext;
  /**
   * Matched exactly with List.contains, which uses String.equals, so case matters.
   */
  private List<String> actions;

  public MyAppMsgAdapter(List<IMMessage> dataList, Context mContext) {
    super(R.layout.app_system_msg_notification_item, dataList);
    this.mContext = mContext;
    //这些 action 的消息显示查看入口
    actions = new ArrayList<>();
    actions.add("patientconsultation");
    actions.add("money");
    actions.add("teammessage");
    actions.add("task");
    actions.add("url");
    actions.add("workroom");
    actions.add("transfer");
    actions.add("authentication");
    actions.add("customer");
    actions.add("subei_task_pay_success");
    actions.add("MyPatients");
    actions.add("doctorToPatientTalk");
    actions.add("FamousPayed");
    actions.add("articleAudit");
    actions.add("FamousVideApplication");
    actions.add("AppointmentReminder");
    actions.add("GatherProgress");
    actions.add("AppointmentFollow");
  }

  @Override
  protected void convert(BaseViewHolder helper, IMMessage item) {

    // The time is set before the map check, so it shows even for messages without an extension.
    helper.setText(R.id.sys_message_item_time, TimeUtil.getSessionTimeShowString(item.getTime(), true));
    // Each field defaults to "" when its key is absent. The values are cast to String, so a
    // non-string value under one of these keys throws ClassCastException.
    Map<String, Object> map = item.getRemoteExtension();
    if (map != null) {
      String appheadimg = "";
      if (map.containsKey("appheadimg")){
        appheadimg = (String) map.get("appheadimg");
      }

      String appname = "";
      if (map.containsKey("appname")){
        appname = (String) map.get("appname");
      }
      String image = "";
      if (map.containsKey("image")){
        image = (String) map.get("image");
      }
      String desc = "";
      if (map.containsKey("desc")){
        desc = (String) map.get("desc");
      }
      String action = "";
      if (map.containsKey("action")){
        action = (String) map.get("action");
      }
      String title = "";
      if (map.containsKey("title")){
        title = (String) map.get("title");
      }
      String enTitle = "";
      if (map.containsKey("enTitle")){
        enTitle = (String) map.get("enTitle");
      }

      String enDesc = "";
      if (map.containsKey("enDesc")){
        enDesc = (String) map.get("enDesc");
      }
      String appenname = "";
      if (map.containsKey("appenname")){
        appenname = (String) map.get("appenname");
      }
      JSONObject jsonObject = null;
      if (map.containsKey("ext")){
        String ext = (String) map.get("ext");
        try {
          jsonObject = new JSONObject(ext);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      // An empty URL is still passed to Glide, so the placeholder or error drawable replaces any
      // icon left from a recycled row.
      String url = TextUtils.isEmpty(appheadimg)? "":appheadimg;
      Glide.with(mContext)
          .load(url)
          .placeholder(R.drawable.sys_notification_default)
          .error(R.drawable.sys_notification_default)
          .into((CircleImageView) helper.getView(R.id.app_icon));
      // Any language value other than 1 replaces appname, title and desc with their English keys,
      // but only where those are non-empty, so a missing translation keeps the Chinese text.
      if (LocalManageUtil.getRealdisplayLanguageStr(mContext) != 1) {
        if(!TextUtils.isEmpty(appenname)){
          appname = appenname;
        }
        if (!TextUtils.isEmpty(enTitle)){
          title = enTitle;
        }
        if (!TextUtils.isEmpty(enDesc)){
          desc = enDesc;
        }
      }

      // An action in the list shows rl_check and view_line. An empty action or one not in the list
      // hides them.
      if (!TextUtils.isEmpty(action)) {
        if (actions.contains(action)) {
          helper.setGone(R.id.rl_check, true);
          helper.setGone(R.id.view_line, true);
        } else {
          helper.setGone(R.id.rl_check, false);
          helper.setGone(R.id.view_line, false);
        }
      } else {

        helper.setGone(R.id.rl_check, false);
        helper.setGone(R.id.view_line, false);
      }
      if (TextUtils.isEmpty(appname)) {
        // Fallback app name from a string resource when the message carries none.
        appname = mContext.getString(R.string.sessionlist_f_mode_5);
      }
      String finalPatientStr = "";
      if (map.containsKey("ext")){
        String ext = (String) map.get("ext");
        // getString throws JSONException when patientName, patientSex, patientAge or type is
        // missing. The catch then leaves finalPatientStr empty, which hides the patient brackets
        // below.
        try {
          JSONObject jsonObject1 = new JSONObject(ext);
          String patientName = jsonObject1.getString("patientName");
          String patientSex = jsonObject1.getString("patientSex");
          String patientAge = jsonObject1.getString("patientAge");
          String type = jsonObject1.getString("type");
          if (TextUtils.equals(type,"healthConsultation")||TextUtils.equals(type,"myPatient")){

            StringBuffer stringBuffer = new StringBuffer();
            // Each field is HTML-escaped because the joined string is later passed to
            // Html.fromHtml.
            stringBuffer.append(TextUtils.htmlEncode(patientName)).append(" | ")
                .append(TextUtils.htmlEncode(patientSex)).append(" | ")
                .append(TextUtils.htmlEncode(patientAge));
            String patientStr = stringBuffer.toString();
            if (!TextUtils.isEmpty(patientStr)){
              // Splits on the literal pipe and rejoins the parts with a grey-font pipe. Example:
              // Li, M and 30 give "Li | M | 30", which splits into "Li ", " M " and " 30" and is
              // rebuilt as Li <font color="#999999">|</font> M <font color="#999999">|</font> 30.
              String[] split = patientStr.split("[|]");
              String finalStr = patientStr;
              if (split!=null && split.length>1){
                finalStr = "";
                for (int i = 0; i < split.length-1; i++) {
                  finalStr = finalStr+split[i]+"<font color=\"#999999\">|</font>";
                }
                finalStr = finalStr + split[split.length-1];
              }
              finalPatientStr = finalStr;
            }else {
              finalPatientStr = "";
            }
          }else {

            finalPatientStr="";
          }

        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      helper.setText(R.id.app_type_name, appname);
      // The brackets around the patient info show only when there is a non-empty summary.
      if (!TextUtils.isEmpty(finalPatientStr)){
        helper.setText(R.id.patient_info, Html.fromHtml(finalPatientStr));
        helper.getView(R.id.patient_left_kuohao).setVisibility(View.VISIBLE);
        helper.getView(R.id.patient_right_kuohao).setVisibility(View.VISIBLE);
      }else {
        helper.setText(R.id.patient_info, "");
        helper.getView(R.id.patient_left_kuohao).setVisibility(View.GONE);
        helper.getView(R.id.patient_right_kuohao).setVisibility(View.GONE);
      }
      //标题
      if (!TextUtils.isEmpty(title)) {
        helper.getView(R.id.tv_item_titile).setVisibility(View.VISIBLE);
        helper.setText(R.id.tv_item_titile, title);
      } else {
        helper.getView(R.id.tv_item_titile).setVisibility(View.GONE);
      }
      //描述
      if (!TextUtils.isEmpty(desc)) {
        helper.getView(R.id.tv_item_desc).setVisibility(View.VISIBLE);
        helper.setText(R.id.tv_item_desc, desc);
      } else {
        helper.getView(R.id.tv_item_desc).setVisibility(View.GONE);
      }
      //当标题和描述都有的时候
      if (!TextUtils.isEmpty(desc) && !TextUtils.isEmpty(title)) {

        View titleView = helper.getView(R.id.tv_item_titile);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        // With both title and desc present, the title's bottom margin is set to 0. The check skips
        // a layout update when the margin is already 0.
        if (layoutParams.bottomMargin != 0) {
          layoutParams.bottomMargin = 0;
          titleView.setLayoutParams(layoutParams);
        }
      }
      //只是标题的时候，边距一样
      if (!TextUtils.isEmpty(title) && TextUtils.isEmpty(desc)) {

        View titleView = helper.getView(R.id.tv_item_titile);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        // A title alone gets a bottom margin equal to its top margin. This also restores a margin
        // that an earlier bind of the same recycled view set to 0.
        layoutParams.bottomMargin = layoutParams.topMargin;
        titleView.setLayoutParams(layoutParams);
      }
    } else {
      // Without an extension map, the default icon is loaded and every other field is cleared or
      // hidden.
      Glide.with(mContext)
          .load("")
          .placeholder(R.drawable.sys_notification_default)
          .error(R.drawable.sys_notification_default)
          .into((CircleImageView) helper.getView(R.id.app_icon));
      helper.setText(R.id.app_type_name, "");
      helper.setText(R.id.patient_info, "");
      helper.getView(R.id.patient_left_kuohao).setVisibility(View.GONE);
      helper.getView(R.id.patient_right_kuohao).setVisibility(View.GONE);
      helper.getView(R.id.tv_item_titile).setVisibility(View.GONE);
      helper.getView(R.id.tv_item_desc).setVisibility(View.GONE);
      helper.setGone(R.id.rl_check, false);
      helper.setGone(R.id.view_line, false);
    }
  }
}
