/*
 * Hosts one chat session screen. It reads the session id, type, customization and business data
 * from its arguments and finds the business button bars in its layout. It then builds a
 * MessageListPanel and an InputPanel that share a Container naming this fragment as their
 * ModuleProxy. Text from the input panel comes back through sendMessage, goes out through the SDK
 * and is appended to the list, while incoming SDK messages are forwarded to the list panel.
 * onResume and onPause tell the SDK which conversation is on screen, and onDestroy removes the
 * observers registered during view creation.
 */
package com.netease.nim.uikit.session.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.netease.nim.uikit.ait.AitManager;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.ModuleProxy;
import com.netease.nim.uikit.session.module.input.InputPanel;
import com.netease.nim.uikit.session.module.list.MessageListPanel;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面主体：消息列表、输入面板，以及各会话界面显示的业务按钮栏
 * 参数：account 会话 id，type 会话类型，customization 定制，bundle_data 业务数据
 */
public class MessageFragment extends TFragment implements ModuleProxy {
    protected View rootView;
    protected String sessionId;
    protected SessionTypeEnum sessionType;
    protected SessionCustomization customization;
    /**
     * Business data from "bundle_data"; null when the arguments lack that key.
     */
    protected Bundle mBundle;

    /**
     * Created in onCreateView, so null until the view exists.
     */
    public MessageListPanel messageListPanel;
    public InputPanel inputPanel;
    protected AitManager aitManager;

    // 浮动按钮与任务栏
    public LinearLayout floating_linearLayout;
    /**
     * The view fields here are filled by findViews from nim_message_fragment; any id missing from
     * that layout leaves its field null.
     */
    public TextView mSumbitIv;
    public LinearLayout task_linearlayout, task_linearlayout2, task_area_linearlayout;
    // 患者信息进度条
    public LinearLayout ll_patientInfo_status;
    public ImageView iv_patientInfo_close;
    public TextView tv_patientInfo_status;
    public ProgressBar mProgressBar;
    // 问诊操作栏
    public LinearLayout consult_area_linearlayout, Patientrecord_linearLayout;
    public View tv_patient_end, ll_end, tv_patient_kaichufang, tv_patient_info_datas, ll_prescription, llYuYueGuaHao,
            tv_patient_jiancha, ll_wenzhen, ll_report, ll_end_follow, ll_start_follow, ll_visits;
    public TextView ll_huanzhe, tvClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        Bundle arguments = getArguments();
        // Requires arguments to be set; with none, getArguments returns null and this line throws.
        sessionId = arguments.getString("account");
        sessionType = (SessionTypeEnum) arguments.getSerializable("type");
        customization = (SessionCustomization) arguments.getSerializable("customization");
        mBundle = arguments.getBundle("bundle_data");
        // Must follow the inflate above, since findViews reads rootView.
        findViews();

        // One Container for both panels, so they work on the same session and report back to this
        // fragment.
        Container moduleContainer = new Container(getActivity(), sessionId, sessionType, this);
        // Without a customization, 0 is passed, and the list panel then keeps its default
        // background.
        messageListPanel = new MessageListPanel(moduleContainer, rootView, customization != null ? customization.backgroundColor : 0);
        List<BaseAction> actions = new ArrayList<>();
        // The actions are copied into a new list, so adding or removing items through
        // inputPanel.actions leaves customization.actions unchanged.
        if (customization != null && customization.actions != null) {
            actions.addAll(customization.actions);
        }
        inputPanel = new InputPanel(moduleContainer, rootView, actions);
        // Needs the input panel's EditText, so it must come after InputPanel is built.
        aitManager = new AitManager(inputPanel.getMessageEditText());
        // Registered here and removed in onDestroy; the observer field is already initialized when
        // this runs.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        return rootView;
    }

    private void findViews() {
        floating_linearLayout = rootView.findViewById(R.id.floating_linearLayout);
        mSumbitIv = rootView.findViewById(R.id.mSumbitIv);
        task_linearlayout = rootView.findViewById(R.id.task_linearlayout);
        task_linearlayout2 = rootView.findViewById(R.id.task_linearlayout2);
        task_area_linearlayout = rootView.findViewById(R.id.task_area_linearlayout);
        ll_patientInfo_status = rootView.findViewById(R.id.ll_patientInfo_status);
        iv_patientInfo_close = rootView.findViewById(R.id.iv_patientInfo_close);
        tv_patientInfo_status = rootView.findViewById(R.id.tv_patientInfo_status);
        mProgressBar = rootView.findViewById(R.id.mProgressBar);
        consult_area_linearlayout = rootView.findViewById(R.id.consult_area_linearlayout);
        Patientrecord_linearLayout = rootView.findViewById(R.id.Patientrecord_linearLayout);
        tv_patient_end = rootView.findViewById(R.id.tv_patient_end);
        ll_end = rootView.findViewById(R.id.ll_end);
        tv_patient_kaichufang = rootView.findViewById(R.id.tv_patient_kaichufang);
        tv_patient_info_datas = rootView.findViewById(R.id.tv_patient_info_datas);
        ll_prescription = rootView.findViewById(R.id.ll_prescription);
        llYuYueGuaHao = rootView.findViewById(R.id.llYuYueGuaHao);
        tv_patient_jiancha = rootView.findViewById(R.id.tv_patient_jiancha);
        ll_wenzhen = rootView.findViewById(R.id.ll_wenzhen);
        ll_report = rootView.findViewById(R.id.ll_report);
        ll_end_follow = rootView.findViewById(R.id.ll_end_follow);
        ll_start_follow = rootView.findViewById(R.id.ll_start_follow);
        ll_visits = rootView.findViewById(R.id.ll_visits);
        ll_huanzhe = rootView.findViewById(R.id.ll_huanzhe);
        tvClose = rootView.findViewById(R.id.tvClose);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this session as the one being viewed while resumed; onPause resets it to
        // MSG_CHATTING_ACCOUNT_NONE.
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        // Leaving the screen hides the keyboard and the "+" panel.
        inputPanel.collapse(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        // The list panel registered its observers in its own constructor; the null check covers a
        // fragment destroyed before its view was built.
        if (messageListPanel != null) {
            messageListPanel.registerObservers(false);
        }
    }

    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // Empty or null batches are dropped; the list panel keeps only messages for this
            // session.
            if (messages != null && !messages.isEmpty()) {
                messageListPanel.onIncomingMessage(messages);
            }
        }
    };

    /** 能否发送该消息；子类可限制 */
    public boolean isAllowSendMessage(IMMessage message) {
        // Allows every message by default.
        return true;
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        // Returning false sends nothing, and InputPanel then keeps the typed text because it
        // clears only on true.
        if (!isAllowSendMessage(message)) {
            return false;
        }
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        // The message is listed at once, before the SDK reports its delivery; later status changes
        // replace it through the list panel's status observer.
        messageListPanel.onMsgSend(message);
        return true;
    }

    @Override
    public void shouldCollapseInputPanel() {
        // InputPanel.collapse does not read its flag, so this behaves the same as collapse(true).
        inputPanel.collapse(false);
    }

    /** 返回键先收起输入面板；收起了返回 true */
    public boolean onBackPressed() {
        // False when the panel is not built yet or nothing was open, so the host goes on with its
        // normal back handling.
        return inputPanel != null && inputPanel.collapse(true);
    }

    public void refreshMessageList() {
        // Redraws every row from the current items without querying the SDK again.
        messageListPanel.refreshMessageList();
    }

    public void setPatientrecordlistviewBottomPadding() {
        messageListPanel.messageListViewsetBottomPadding(Patientrecord_linearLayout);
    }

    /**
     * Does the same as setPatientrecordlistviewBottomPadding: pads the list by the patient record
     * bar's height.
     */
    public void setoldP2pPatientrecordlistviewBottomPadding() {
        messageListPanel.messageListViewsetBottomPadding(Patientrecord_linearLayout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the input panel, which routes it by the action index packed into
        // requestCode.
        inputPanel.onActivityResult(requestCode, resultCode, data);
    }
}
