/*
 * Keeps one process-wide registry that maps names to Java objects and produces the JavaScript that
 * gives a web page a matching proxy. The single instance is built during class initialization, and
 * its constructor seeds the registry with a Native object under the key "Native". register adds or
 * replaces entries, and queryJavaObject reads them back. getJsCode returns a script whose
 * window.Native stubs forward each method name and its arguments to EasyJS.call with the target
 * name "Native", the same key the constructor stores. The script then announces readiness with a
 * DOM event.
 */
package com.quaberia.jsbridge.library;

import com.gartaro.mingjiaonline_doctor.web.Native;

import java.util.HashMap;
import java.util.Map;

/**
 * Being package-private, the type can only be named inside com.quaberia.jsbridge.library, and the
 * private constructor makes INSTANCE the only object of it.
 */
final class JSBridge implements IJSBridge {

    /**
     * Created eagerly when the class is initialized, which the JVM does once and thread-safely, so
     * no locking is needed to obtain it.
     */
    public static final JSBridge INSTANCE = new JSBridge();

    /**
     * Returns the same object as INSTANCE on every call and never creates a new one.
     */
    public static final JSBridge get() {
        return INSTANCE;
    }


    //单例模式， 根据自己的需求来
    private JSBridge() {
        // The field has no initializer at its declaration, so this assignment is where the map is
        // created. An initializer added there would run before this body and be overwritten here.
        map = new HashMap<>();
        // Seeds the key the injected script targets, so queryJavaObject("Native") returns this
        // object before anything is registered. A later register("Native", ...) replaces it.
        map.put("Native", new Native());
    }


    //管理界面上映射的对象
    public Map<String, Object> map;


    @Override
    public void register(String name, Object JavaObject) {
        // Uses HashMap.put semantics: an existing name is overwritten and its previous object
        // dropped, and a null name or object is stored like any other.
        this.map.put(name, JavaObject);
    }

    @Override
    public Object queryJavaObject(String Name) {
        // Exact, case-sensitive key lookup, and an unregistered name yields null. For example,
        // "native" returns null while "Native" returns the seeded object.
        return map.get(Name);
    }


    //当js加载的时候，注入Native对象以及injectFlag属性，并派发LctJSBridgeReady事件
    @Override
    public String getJsCode() {
        // The typeof guard leaves an existing window.Native untouched, so injecting twice into one
        // page keeps the first proxy. Each stub turns its arguments object into a real array with
        // Array.prototype.slice.call and returns whatever EasyJS.call('Native', name, args)
        // returns. The ready event is dispatched only when window.EasyJS exists and its injectFlag
        // equals 0; an undefined flag fails that == test. Setting the flag to 1 afterwards stops
        // repeat dispatches. If the Event constructor throws, document.createEvent with initEvent
        // builds the same LctJSBridgeReady event.
        return "if(typeof(window.Native)=='undefined'){ window.Native = {finish:function(){ return EasyJS.call('Native', 'finish', Array.prototype.slice.call(arguments));},gotoWebFlutter:function(){ return EasyJS.call('Native', 'gotoWebFlutter', Array.prototype.slice.call(arguments));},finishBack:function(){ return EasyJS.call('Native', 'finishBack', Array.prototype.slice.call(arguments));},transfer:function(){ return EasyJS.call('Native', 'transfer', Array.prototype.slice.call(arguments));},expertTransfer:function(){ return EasyJS.call('Native', 'expertTransfer', Array.prototype.slice.call(arguments));},viewReport:function(){ return EasyJS.call('Native', 'viewReport', Array.prototype.slice.call(arguments));},getToken:function(){ return EasyJS.call('Native', 'getToken', Array.prototype.slice.call(arguments));},callPhoneNumebr:function(){ return EasyJS.call('Native', 'callPhoneNumebr', Array.prototype.slice.call(arguments));},transTaskRefresh:function(){ return EasyJS.call('Native', 'transTaskRefresh', Array.prototype.slice.call(arguments));},getClientInfo:function(){ return EasyJS.call('Native', 'getClientInfo', Array.prototype.slice.call(arguments));},createExpertClinic:function(){ return EasyJS.call('Native', 'createExpertClinic', Array.prototype.slice.call(arguments));},checkImageExist:function(){ return EasyJS.call('Native', 'checkImageExist', Array.prototype.slice.call(arguments));},createNewConsultion:function(){ return EasyJS.call('Native', 'createNewConsultion', Array.prototype.slice.call(arguments));},getHospitalMode:function(){ return EasyJS.call('Native', 'getHospitalMode', Array.prototype.slice.call(arguments));},aa:function(){ return EasyJS.call('Native', 'aa', Array.prototype.slice.call(arguments));},showDicom:function(){ return EasyJS.call('Native', 'showDicom', Array.prototype.slice.call(arguments));},getTid:function(){ return EasyJS.call('Native', 'getTid', Array.prototype.slice.call(arguments));},hideNavigationBar:function(){ return EasyJS.call('Native', 'hideNavigationBar', Array.prototype.slice.call(arguments));},gohealthRecord:function(){ return EasyJS.call('Native', 'gohealthRecord', Array.prototype.slice.call(arguments));},changeBadge:function(){ return EasyJS.call('Native', 'changeBadge', Array.prototype.slice.call(arguments));},addBadgeCount:function(){ return EasyJS.call('Native', 'addBadgeCount', Array.prototype.slice.call(arguments));},pushNewWeb_nav_title:function(){ return EasyJS.call('Native', 'pushNewWeb_nav_title', Array.prototype.slice.call(arguments));},copyToPasteboard:function(){ return EasyJS.call('Native', 'copyToPasteboard', Array.prototype.slice.call(arguments));},reduceBadgeCount:function(){ return EasyJS.call('Native', 'reduceBadgeCount', Array.prototype.slice.call(arguments));},viewPics:function(){ return EasyJS.call('Native', 'viewPics', Array.prototype.slice.call(arguments));},pushNewWeb:function(){ return EasyJS.call('Native', 'pushNewWeb', Array.prototype.slice.call(arguments));},pushNewWeb_subei:function(){ return EasyJS.call('Native', 'pushNewWeb_subei', Array.prototype.slice.call(arguments));},getLocalImage:function(){ return EasyJS.call('Native', 'getLocalImage', Array.prototype.slice.call(arguments));},getTextByVoice:function(){ return EasyJS.call('Native', 'getTextByVoice', Array.prototype.slice.call(arguments));},getTakePhotoImage:function(){ return EasyJS.call('Native', 'getTakePhotoImage', Array.prototype.slice.call(arguments));},getCropTakePhotoImage:function(){ return EasyJS.call('Native', 'getCropTakePhotoImage', Array.prototype.slice.call(arguments));},getPhotoImage:function(){ return EasyJS.call('Native', 'getPhotoImage', Array.prototype.slice.call(arguments));},getCropPhotoImage:function(){ return EasyJS.call('Native', 'getCropPhotoImage', Array.prototype.slice.call(arguments));},save:function(){ return EasyJS.call('Native', 'save', Array.prototype.slice.call(arguments));},getDoctorInfo:function(){ return EasyJS.call('Native', 'getDoctorInfo', Array.prototype.slice.call(arguments));},getAuthInfo:function(){ return EasyJS.call('Native', 'getAuthInfo', Array.prototype.slice.call(arguments));},pickDate:function(){ return EasyJS.call('Native', 'pickDate', Array.prototype.slice.call(arguments));},zhuanZhenOnItemClick:function(){ return EasyJS.call('Native', 'zhuanZhenOnItemClick', Array.prototype.slice.call(arguments));},onItemClick:function(){ return EasyJS.call('Native', 'onItemClick', Array.prototype.slice.call(arguments));},releaseYuanneiECG:function(){ return EasyJS.call('Native', 'releaseYuanneiECG', Array.prototype.slice.call(arguments));},getSysLanguage:function(){ return EasyJS.call('Native', 'getSysLanguage', Array.prototype.slice.call(arguments));},test:function(){ return EasyJS.call('Native', 'test', Array.prototype.slice.call(arguments));},showSource:function(){ return EasyJS.call('Native', 'showSource', Array.prototype.slice.call(arguments));},showButton:function(){ return EasyJS.call('Native', 'showButton', Array.prototype.slice.call(arguments));},onTransferItemClick:function(){ return EasyJS.call('Native', 'onTransferItemClick', Array.prototype.slice.call(arguments));},publishFinish:function(){ return EasyJS.call('Native', 'publishFinish', Array.prototype.slice.call(arguments));},conclusionConfirm:function(){ return EasyJS.call('Native', 'conclusionConfirm', Array.prototype.slice.call(arguments));},showSubmmitDialog:function(){ return EasyJS.call('Native', 'showSubmmitDialog', Array.prototype.slice.call(arguments));},getTransferClientInfo:function(){ return EasyJS.call('Native', 'getTransferClientInfo', Array.prototype.slice.call(arguments));},showAlert:function(){ return EasyJS.call('Native', 'showAlert', Array.prototype.slice.call(arguments));},showConsultMsgBox:function(){ return EasyJS.call('Native', 'showConsultMsgBox', Array.prototype.slice.call(arguments));},hideRightButton:function(){ return EasyJS.call('Native', 'hideRightButton', Array.prototype.slice.call(arguments));},showToast:function(){ return EasyJS.call('Native', 'showToast', Array.prototype.slice.call(arguments));},showAlertMessage:function(){ return EasyJS.call('Native', 'showAlertMessage', Array.prototype.slice.call(arguments));},showPicker:function(){ return EasyJS.call('Native', 'showPicker', Array.prototype.slice.call(arguments));},showPicker:function(){ return EasyJS.call('Native', 'showPicker', Array.prototype.slice.call(arguments));},addTimeOk:function(){ return EasyJS.call('Native', 'addTimeOk', Array.prototype.slice.call(arguments));},getNanJinDoctorInfo:function(){ return EasyJS.call('Native', 'getNanJinDoctorInfo', Array.prototype.slice.call(arguments));},getDeviceToken:function(){ return EasyJS.call('Native', 'getDeviceToken', Array.prototype.slice.call(arguments));},scanCode:function(){ return EasyJS.call('Native', 'scanCode', Array.prototype.slice.call(arguments));},shareWithInfo:function(){ return EasyJS.call('Native', 'shareWithInfo', Array.prototype.slice.call(arguments));},showArticleAlert:function(){ return EasyJS.call('Native', 'showArticleAlert', Array.prototype.slice.call(arguments));},goBack:function(){ return EasyJS.call('Native', 'goBack', Array.prototype.slice.call(arguments));},goToBack:function(){ return EasyJS.call('Native', 'goToBack', Array.prototype.slice.call(arguments));},showConsultMsgBox:function(){ return EasyJS.call('Native', 'showConsultMsgBox', Array.prototype.slice.call(arguments));},pushToMyArticlePublish:function(){ return EasyJS.call('Native', 'pushToMyArticlePublish', Array.prototype.slice.call(arguments));},refreshNote:function(){ return EasyJS.call('Native', 'refreshNote', Array.prototype.slice.call(arguments));},refreshArticleList:function(){ return EasyJS.call('Native', 'refreshArticleList', Array.prototype.slice.call(arguments));},hideKeyBoard:function(){ return EasyJS.call('Native', 'hideKeyBoard', Array.prototype.slice.call(arguments));},wechatPay:function(){ return EasyJS.call('Native', 'wechatPay', Array.prototype.slice.call(arguments));},enterCADetail:function(){ return EasyJS.call('Native', 'enterCADetail', Array.prototype.slice.call(arguments));},enterCASetting:function(){ return EasyJS.call('Native', 'enterCASetting', Array.prototype.slice.call(arguments));},enterSignSetting:function(){ return EasyJS.call('Native', 'enterSignSetting', Array.prototype.slice.call(arguments));},aliPay:function(){ return EasyJS.call('Native', 'aliPay', Array.prototype.slice.call(arguments));},enterReadySignList:function(){ return EasyJS.call('Native', 'enterReadySignList', Array.prototype.slice.call(arguments));},openPlatform:function(){ return EasyJS.call('Native', 'openPlatform', Array.prototype.slice.call(arguments));},selectArticleTags:function(){ return EasyJS.call('Native', 'selectArticleTags', Array.prototype.slice.call(arguments));}}}if(window.EasyJS&&window.EasyJS.injectFlag==0){var readyEvent;try{readyEvent=new Event('LctJSBridgeReady');}catch(e){ readyEvent = document.createEvent('Event');readyEvent.initEvent('LctJSBridgeReady');}document.dispatchEvent(readyEvent);window.EasyJS.injectFlag=1}";
    }
}
