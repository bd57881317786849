/*
 * Drives the chat input bar: text entry with a send button that swaps with the "+" button
 * depending on whether the text is blank, and a "+" panel of action items built from `actions` in
 * rows of four. Sends go through the Container's ModuleProxy, and activity results go back to the
 * action that started them through an index packed into the request code. When hosted by
 * TeamMessageActivity, case-record chips open pages on that activity. collapse closes the keyboard
 * and the panel together.
 */
package com.netease.nim.uikit.session.module.input;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.msg.MessageBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部输入面板：文字输入与发送，“+”展开的操作项
 */
public class InputPanel {
    /**
     * Also sets each item's width to a quarter of the screen width.
     */
    private static final int ACTIONS_PER_ROW = 4;

    private final Container container;
    /** “+”面板里的操作项，可由界面增删；增删后把 actionPanelBottomLayoutHasSetup 置为 false */
    public List<BaseAction> actions;
    /**
     * Stays true after the first build; while true, later opens reuse the built views and ignore
     * any change to `actions`.
     */
    public boolean actionPanelBottomLayoutHasSetup = false;

    public TextView tv_MedInfo, tv_JianKangDangAn, tv_ImagedataInfo, tv_CheckInfo, tv_HuiZhenShuJu;

    private final View textMessageLayout;
    private final EditText messageEditText;
    private final View sendMessageButton;
    private final View moreFuntionButton;
    private final LinearLayout actionPanelBottomLayout;

    public InputPanel(Container container, View view, List<BaseAction> actions) {
        this.container = container;
        // A null list becomes empty, so the panel then builds with no rows.
        this.actions = actions != null ? actions : new ArrayList<BaseAction>();
        textMessageLayout = view.findViewById(R.id.textMessageLayout);
        messageEditText = view.findViewById(R.id.editTextMessage);
        sendMessageButton = view.findViewById(R.id.buttonSendMessage);
        moreFuntionButton = view.findViewById(R.id.buttonMoreFuntionInText);
        actionPanelBottomLayout = view.findViewById(R.id.actionsLayout);
        tv_MedInfo = view.findViewById(R.id.tv_MedInfo);
        tv_JianKangDangAn = view.findViewById(R.id.tv_JianKangDangAn);
        tv_ImagedataInfo = view.findViewById(R.id.tv_ImagedataInfo);
        tv_CheckInfo = view.findViewById(R.id.tv_CheckInfo);
        tv_HuiZhenShuJu = view.findViewById(R.id.tv_HuiZhenShuJu);
        // 任务群聊的病例入口：点一下打开对应的病例页面（会诊数据由 TeamMessageActivity 按任务设置）
        if (container.activity instanceof TeamMessageActivity) {
            final TeamMessageActivity task = (TeamMessageActivity) container.activity;
            View.OnClickListener chips = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if (id == R.id.tv_MedInfo) {
                        task.startMedInfo();
                    } else if (id == R.id.tv_JianKangDangAn) {
                        task.startcompleteInfo();
                    } else if (id == R.id.tv_ImagedataInfo || id == R.id.tv_ImagedataInfo_area) {
                        task.startImagedataInfo();
                    } else if (id == R.id.tv_CheckInfo) {
                        task.startCheckInfo();
                    } else if (id == R.id.tv_Checkreport) {
                        task.startCheckReport();
                    }
                }
            };
            // Every id here must exist in the inflated layout, or findViewById returns null and
            // setOnClickListener throws.
            for (int id : new int[]{R.id.tv_MedInfo, R.id.tv_JianKangDangAn, R.id.tv_ImagedataInfo, R.id.tv_CheckInfo, R.id.tv_ImagedataInfo_area, R.id.tv_Checkreport}) {
                view.findViewById(id).setOnClickListener(chips);
            }
        }

        sendMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTextMessageSendButtonPressed();
            }
        });
        moreFuntionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "+" button toggles the panel.
                if (actionPanelBottomLayout.getVisibility() == View.VISIBLE) {
                    dissMissActionPanelLayout();
                } else {
                    updataActionPanelLayout();
                }
            }
        });
        messageEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus on the text field hides the panel, so the panel and the keyboard are
                    // not open together.
                    dissMissActionPanelLayout();
                }
            }
        });
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty: "  " shows "+" instead of send.
                boolean empty = TextUtils.isEmpty(s.toString().trim());
                sendMessageButton.setVisibility(empty ? View.GONE : View.VISIBLE);
                moreFuntionButton.setVisibility(empty ? View.VISIBLE : View.GONE);
            }
        });
        // Starts in the empty-text state with the panel closed.
        sendMessageButton.setVisibility(View.GONE);
        actionPanelBottomLayout.setVisibility(View.GONE);
    }

    public Container getContainer() {
        return container;
    }

    public EditText getMessageEditText() {
        return messageEditText;
    }

    private void onTextMessageSendButtonPressed() {
        String text = messageEditText.getText().toString();
        // Blank text is ignored, but non-blank text is sent untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        // The field is cleared only when the host accepted the message; a rejected send keeps the
        // text.
        if (container.proxy.sendMessage(MessageBuilder.createTextMessage(container.account, container.sessionType, text))) {
            messageEditText.setText("");
        }
    }

    /** 按当前操作项建立并显示“+”面板 */
    public void updataActionPanelLayout() {
        // The keyboard is hidden before the panel shows.
        hideInputMethod();
        if (!actionPanelBottomLayoutHasSetup) {
            buildActionPanel();
            actionPanelBottomLayoutHasSetup = true;
        }
        actionPanelBottomLayout.setVisibility(View.VISIBLE);
    }

    public void dissMissActionPanelLayout() {
        actionPanelBottomLayout.setVisibility(View.GONE);
    }

    private void buildActionPanel() {
        Context context = container.activity;
        // Clears old views so a rebuild does not stack duplicate rows.
        actionPanelBottomLayout.removeAllViews();
        actionPanelBottomLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        int pad = ScreenUtil.dip2px(10);
        for (int i = 0; i < actions.size(); i++) {
            final BaseAction action = actions.get(i);
            // This index is what onActivityResult decodes, so reordering the actions and
            // rebuilding renumbers them.
            action.setIndex(i);
            action.setContainer(container);
            // A new row starts every four items: six actions give a row of 4 and a row of 2.
            if (i % ACTIONS_PER_ROW == 0) {
                row = new LinearLayout(context);
                actionPanelBottomLayout.addView(row);
            }
            LinearLayout item = new LinearLayout(context);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            item.setPadding(0, pad, 0, pad);
            ImageView icon = new ImageView(context);
            icon.setImageResource(action.getIconResId());
            item.addView(icon, new LinearLayout.LayoutParams(ScreenUtil.dip2px(54), ScreenUtil.dip2px(54)));
            TextView title = new TextView(context);
            title.setText(action.getTitleId());
            title.setTextColor(Color.GRAY);
            title.setTextSize(12);
            item.addView(title);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            // `row` is never null here, because i = 0 always opens a row first.
            row.addView(item, new LinearLayout.LayoutParams(ScreenUtil.screenWidth / ACTIONS_PER_ROW, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /** 操作项发起的 startActivityForResult 的结果，按请求码里的序号交回该操作项 */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Expects request codes of (index + 1) << 8 | code; e.g. 515 (0x203) gives index 1, and
        // that action receives 3. Codes below 256 give -1 and are ignored.
        int index = (requestCode >> 8) - 1;
        if (index < 0 || index >= actions.size()) {
            return;
        }
        actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
    }

    /** 收起键盘和“+”面板；原本展开时返回 true */
    public boolean collapse(boolean immediately) {
        // `immediately` is not read. The expanded state is taken before hiding, so it reflects
        // what was open.
        boolean expanded = actionPanelBottomLayout.getVisibility() == View.VISIBLE;
        dissMissActionPanelLayout();
        hideInputMethod();
        return expanded;
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) container.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        }
        // Clearing focus lets the next tap on the field fire the focus listener again, which hides
        // the panel.
        messageEditText.clearFocus();
    }

    /** 会诊结束：不再显示输入栏 */
    public void setEditViewsGone() {
        // Hides the whole text bar; the panel is closed too, so neither part of the input stays
        // visible.
        textMessageLayout.setVisibility(View.GONE);
        dissMissActionPanelLayout();
    }

    /** 苏北任务（transfer 为是否转诊）：显示任务的病例入口（病历摘要、补充资料、影像、检查），会诊数据不用 */
    public void setSubeiUI(String transfer) {
        ((View) tv_MedInfo.getParent()).setVisibility(View.VISIBLE);
        // Hides the consult-data chip; the transfer argument is not read.
        tv_HuiZhenShuJu.setVisibility(View.GONE);
    }
}
