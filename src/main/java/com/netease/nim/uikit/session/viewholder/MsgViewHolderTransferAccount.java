/*
 * Shows a transfer message as either a received card or a sent card and, when tapped, fetches the
 * transfer's current status and opens TransferAccountsResultActivity with it. bindContentView
 * picks the direction, fills the visible card, and stores transferid, from and bodyString in
 * fields. onItemClick later reads those fields through getTransferStatus, so a bind must come
 * before any click. The request goes through NimHttpClient with headers built on each call. Its
 * callback either starts the result activity or shows a toast.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.NetConstant;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.main.activity.TransferAccountsResultActivity;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;
import com.gartaro.mingjiaonline_doctor.session.extension.TransferAttachment;

import java.util.HashMap;
import java.util.Map;

/**
 * 转让消息
 */

public class MsgViewHolderTransferAccount extends MsgViewHolderBase {
    private TextView send_tv;//发送文本
    private TextView send_money;//发送金额
    private TextView receive_tv;//接收文本
    private TextView receive_money;//接收金额
    private LinearLayout receive_linear;
    private LinearLayout send_linear;
    private Map<String, String> headMap;
    private String transferid;
    /**
     * Request body built during bind from the transfer id; for example, an id of 42 gives
     * "transferid=42".
     */
    private String bodyString;
    /**
     * Set to 1 when the bound message was received and 2 when it was sent, then forwarded as the
     * "from" extra.
     */
    private int from;
    /**
     * Language code read once at construction; 1 selects the plain title, and any other value
     * prefers title_en.
     */
    private int setLanguageLocaleStr;

    public MsgViewHolderTransferAccount(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
        // Read only here, so card texts keep the language seen at creation, while
        // getTransferStatus reads it again on every call.
        setLanguageLocaleStr = LocalManageUtil.getRealdisplayLanguageStr(DemoCache.getContext());
    }

    @Override
    protected void inflateContentView() {
        send_tv = (TextView) findViewById(R.id.send_tv);
        send_money = (TextView) findViewById(R.id.send_money);
        receive_tv = (TextView) findViewById(R.id.receive_tv);
        receive_money = (TextView) findViewById(R.id.receive_money);
        receive_linear = (LinearLayout) findViewById(R.id.receive_lin);
        send_linear = (LinearLayout) findViewById(R.id.send_lin);
    }

    @Override
    protected void bindContentView() {
        TransferAttachment attachment = (TransferAttachment) message.getAttachment();
        String content = attachment.getContent();
        String title = attachment.getTitle();
        String title_en = attachment.getTitle_en();
        String price = attachment.getPrice();
        transferid = attachment.getTransferId();
        // Both card visibilities are set on every bind because a recycled holder may still show
        // the other direction's card.
        if (isReceivedMessage()) {
            receive_linear.setVisibility(View.VISIBLE);
            send_linear.setVisibility(View.GONE);
            from = 1;
            receive_money.setText("¥" + price);
            // Non-empty content always wins; otherwise language 1 uses title, and other languages
            // use title_en unless it is empty. Example: content "", language 2 and title_en ""
            // resolve to title.
            if (TextUtils.isEmpty(content)) {
                if (setLanguageLocaleStr == 1) {
                    receive_tv.setText(title);
                } else {
                    if (TextUtils.isEmpty(title_en)) {
                        receive_tv.setText(title);
                    } else {
                        receive_tv.setText(title_en);
                    }
                }
            } else {
                receive_tv.setText(content);
            }
        } else {
            send_money.setText("¥" + price);
            receive_linear.setVisibility(View.GONE);
            send_linear.setVisibility(View.VISIBLE);
            from = 2;
            // Same text choice as the received branch, applied to the send card.
            if (TextUtils.isEmpty(content)) {
                if (setLanguageLocaleStr == 1) {
                    send_tv.setText(title);
                } else {
                    if (TextUtils.isEmpty(title_en)) {
                        send_tv.setText(title);
                    } else {
                        send_tv.setText(title_en);
                    }
                }
            } else {
                send_tv.setText(content);
            }
        }
        StringBuilder statusUrl = new StringBuilder();
        // Rebuilt on every bind so that a tap on a recycled holder queries the current message's
        // transfer.
        bodyString = "transferid=" + transferid;

    }

    /**
     * 查看转让消息详情(查看转让详情接口）
     */
    private void getTransferStatus() {
        // A fresh header map on each call; the language header is "zh" for code 1 and "en"
        // otherwise.
        headMap = new HashMap<>();
        headMap.put("version", "4.0.30");
        headMap.put("device", "android");
        headMap.put("client", "doctor");
        int realdisplayLanguageStr = LocalManageUtil.getRealdisplayLanguageStr(context);
        if (realdisplayLanguageStr == 1) {
            headMap.put("language", "zh");
        } else {
            headMap.put("language", "en");
        }
        NimHttpClient.getInstance().execute(NetConstant.getTransferStatus_URL, headMap, bodyString, true, new NimHttpClient.NimHttpCallback() {
            @Override
            public void onResponse(String response, int code, Throwable exception) {
                // Only an HTTP 200 with no exception is handled. Anything else shows a short
                // failure toast.
                if (code == 200 && exception == null) {
                    JSONObject jsonObject = JSONObject.parseObject(response);
                    String code1 = jsonObject.getString("code");
                    if (code1.equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String status = data.getString("status");
                        Intent intent = new Intent(context, TransferAccountsResultActivity.class);
                        // The status arrives as a string and is parsed to an int extra; the other
                        // data fields are forwarded as strings.
                        intent.putExtra("status", Integer.parseInt(status));
                        intent.putExtra("from", from);
                        intent.putExtra("addTime", data.getString("addTime"));
                        intent.putExtra("transferid", transferid);
                        intent.putExtra("price", data.getString("price"));
                        intent.putExtra("expireTime", data.getString("expireTime"));
                        intent.putExtra("receiptTime", data.getString("receiptTime"));
                        // Sender nick and session id are read from the message bound when the
                        // response arrives.
                        intent.putExtra("sendName", message.getFromNick());
                        intent.putExtra("SessionId", message.getSessionId());
                        context.startActivity(intent);
                    } else {
                        // A non-zero business code shows the server's "msg" text instead of
                        // opening the result screen.
                        String msg = jsonObject.getString("msg");
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context, R.string.net_is_busy, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected int getContentResId() {
        return R.layout.transfer_account_item;
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected void onItemClick() {
        // The base click handling runs first, then the status request is sent.
        super.onItemClick();
        getTransferStatus();
    }

}
