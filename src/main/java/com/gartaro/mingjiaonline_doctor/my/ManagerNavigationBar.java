/*
 * Declares the operations a screen hosting a web page provides to that page through the JS bridge.
 * They cover the navigation bar and keyboard, alerts and dialogs, tab badge counts, consultations,
 * photo capture and cropping, sharing, pickers, scanning and device or app settings. Methods that
 * take a JSFunction receive callbacks through which the implementer reports a result back to the
 * page. When a method takes two callbacks, success comes first and failure second. Only the
 * contract is declared here, and implementers decide what each call does.
 */
package com.gartaro.mingjiaonline_doctor.my;

import com.quaberia.jsbridge.library.JSFunction;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public interface ManagerNavigationBar {
    public void showSubmmitDialog();

    public void showButton(String title);

    public void hideNavigationBar();

    public void hideKeyBoard();

    public void goBack(String tag);

    public void goToBack(String tag);

    public void hideRightButton();

    public void getDeviceToken(JSFunction jsFunction);

    /**
     * Three overloads share this name: plain patient strings, a JSON object, and a JSON object
     * with a callback for the result.
     */
    public void createNewConsultion(String patientID, String patientIllness);

    //    如果没有就创建新会话
    public void createNewConsultion(JSONObject jsonObject);

    public void createNewConsultion(JSONObject jsonObject, JSFunction jsFunction);

    public void setStatuBarColor(String color);

    public void showAlertMessage(String messages);

    public void transTaskRefresh();

    public void getTransferClientInfo();

    public void onTransferItemClick(String itemId);

    public void startToViewReport();

    public void gohealthRecord(String patientId);

    public void conclusionConfirm();

    public void addTimeOk();

    public void pushToMyArticlePublish();

    public void receiveTid(String tid);

    /**
     * The badge methods take the count and the tab as strings, in that order.
     */
    public void addBadgeCount(String count, String tabType);

    public void changeBadge(String count, String tabType);

    public void reduceBadgeCount(String count, String tabType);

    public void copyToPasteboard(String text);

    public void getToken();

    //    显示是否刷新的弹窗
    public void showConsultMsgBox(JSONObject jsonObject, JSFunction jsFunction);

    /**
     * Takes separate callbacks for the agreement link and for submitting.
     */
    public void showAuth(String title, String content, JSFunction agreeMentJsFuction, JSFunction submitJsFuction);

    public void shareWithInfo(JSONObject jsonObject, JSFunction success, JSFunction faile);

    public void getTextByVoice(JSFunction success, JSFunction faile);

    // 进入系统选择器[相册]
    public void getPhotoImage(JSFunction sucess, JSFunction faile);

    /**
     * Titles come before the callbacks, and the ok callback comes before the cancel callback.
     */
    public void showAlert(String title, String message, String cancelTitle, String okTitle, JSFunction ok, JSFunction cancel);

    public void getLocalImage(JSFunction sucess, JSFunction faile);

    public void getCropPhotoImage(JSFunction sucess, JSFunction faile);

    //    进入系统拍照
    public void getTakePhotoImage(JSFunction sucess, JSFunction faile);

    //    进入系统拍照并裁剪
    public void getCropTakePhotoImage(JSFunction sucess, JSFunction faile);

    public void pushNewWeb_nav_title(String title, String url, String nav);

    // 显示选择器的动态表单
    public void showPicker(String key, ArrayList<String> array, String defaultValue, JSFunction success);

    // 选择日期
    public void pickDate(Date nowDate, Date endDate, JSFunction success);

    public void base64(JSONObject base64JSON);

//    检测图片的

    public void checkImageExist(JSFunction jsFunction);

    public void showArticleAlert(JSFunction callback, JSFunction eventJsFunction);

    public void getSysLanguage(JSFunction callback);

    public void getHospitalMode(JSFunction callback);

    public void scanCode(JSFunction callback);

}
