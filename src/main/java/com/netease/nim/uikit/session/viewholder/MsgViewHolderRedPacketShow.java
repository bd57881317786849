/*
 * Renders a red-packet chat bubble and lets the user claim it over HTTP. bindContentView sizes the
 * bubble and fills in the blessing. It also sets a tip that differs for sender and receiver, and
 * builds two form bodies from the doctor id in the current user's extension, the packet id and the
 * account. Tapping the bubble posts a status query, whose callback either opens
 * RedPacketDetailActivity or calls showDialog with the returned status. In the dialog, the open
 * button posts the claim request and plays the button animation; on success it sends a tip
 * message, broadcasts it and opens the detail screen with the amount the server returned.
 * bindContentView must run before either tap, since both requests read the bodies, attachment and
 * redId it stores.
 */
package com.netease.nim.uikit.session.viewholder;

import com.gartaro.mingjiaonline_doctor.NetConstant;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.gartaro.mingjiaonline_doctor.DemoCache;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.session.activity.RedPacketDetailActivity;
import com.gartaro.mingjiaonline_doctor.session.extension.RedenvelopeAttachmentUikit;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 红包消息
 */
public class MsgViewHolderRedPacketShow extends MsgViewHolderBase {
    private RelativeLayout bri_bg;
    private TextView blessing_view;
    private TextView tips_view;
    private TextView sign_view;
    private TextView nickname_view;
    private HeadImageView headImageView;
    private ImageView open_img;
    private ImageView iv_close;
    private TextView send_view;
    private TextView check_others;
    private Dialog mydialog;
    /**
     * Session type as its numeric value; getRedpacketStatus branches only on 0 and 1, so any other
     * value opens nothing.
     */
    private int chatMode;
    private String doctorId;
    /**
     * Packet id from the attachment, sent in both request bodies and passed to every detail
     * launch.
     */
    private String redId;
    private Intent intent;
    private RedenvelopeAttachmentUikit attachment;
    private TextView blessing_dialog;
    private RelativeLayout.LayoutParams img_lp;
    /**
     * base_url is set on each bind, and url and url_status are rebuilt from it just before their
     * requests.
     */
    private String url = "";
    private String url_status = "";
    private String base_url = "";
    /**
     * Status-query body holding only doctorid and redid.
     */
    private String bodyString;
    /**
     * Claim body: the status fields plus accid, the current account.
     */
    private String openbodyString;
    /**
     * Created lazily by showSystemWaiting and reused on later calls.
     */
    ProgressDialog systemdialogView = null;

    public MsgViewHolderRedPacketShow(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_redpacket_show;
    }

    @Override
    protected void inflateContentView() {
        bri_bg = (RelativeLayout) findViewById(R.id.bri_bg);
        blessing_view = (TextView) findViewById(R.id.blessing_view);
        tips_view = (TextView) findViewById(R.id.tips_view);
        sign_view = (TextView) findViewById(R.id.sign_view);
        // Clicks stay disabled until the status response arrives, so repeated taps don't post
        // duplicate queries; the callback turns them back on.
        bri_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bri_bg.setClickable(false);
                getRedpacketStatus();
            }
        });
    }

    @Override
    protected void bindContentView() {
        // Fixed bubble size of 240 by 95 dp converted per device density, e.g. 480 by 190 px at
        // density 2.0.
        final ViewGroup.LayoutParams layoutParams = bri_bg.getLayoutParams();
        layoutParams.width = dip2px(240);
        layoutParams.height = dip2px(95);
        bri_bg.setLayoutParams(layoutParams);
        img_lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the blessing 60 dp from the left and 17 dp from the top of the bubble; a new
        // params object is built on each bind.
        img_lp.setMargins(dip2px(60), dip2px(17), dip2px(5), dip2px(0));
        blessing_view.setLayoutParams(img_lp);
        base_url = NetConstant.host("https://api.example/");
        // attachment, redId and chatMode are kept in fields because the click callbacks read them
        // long after binding.
        attachment = (RedenvelopeAttachmentUikit) message.getAttachment();
        blessing_view.setText(attachment.getDesc());
        chatMode = message.getSessionType().getValue();
        // The sender sees the view label, any other member the claim label.
        if (message.getFromAccount().equals(DemoCache.getAccount())) {
            tips_view.setText("查看红包");
        } else {
            tips_view.setText("领取红包");
        }
        sign_view.setText("爱加健康");
        redId = attachment.getRedid();
        // The doctor id comes from the current user's profile extension JSON, not from the
        // message; an empty extension or one without doctorid leaves doctorId unchanged by this
        // bind, and a parse failure is only logged.
        String sourceInfo = NimUserInfoCache.getInstance().getUserInfo(DemoCache.getAccount()).getExtension();
        org.json.JSONObject jsonObject = null;
        try {
            if (!TextUtils.isEmpty(sourceInfo)) {
                jsonObject = new org.json.JSONObject(sourceInfo);
                if (jsonObject.has("doctorid")) {
                    doctorId = jsonObject.optString("doctorid");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder buffer = new StringBuilder();
        // For doctorid D1, redid R1 and account A1 this yields doctorid=D1&redid=R1&accid=A1,
        // while bodyString below stops after redid=R1.
        buffer.append("doctorid").append("=").append(doctorId).append("&").append("redid").append("=").append(redId)
                .append("&").append("accid")
                .append("=").append(DemoCache.getAccount());
        bodyString = "doctorid=" + doctorId + "&redid=" + redId;
        openbodyString = buffer.toString();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 95 dp at density 1.5 gives
     * 142.5 + 0.5 = 143.
     */
    public int dip2px(double dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Builds and shows the claim dialog for a status from the status query: 1 shows the open
     * button and the blessing; 2 hides the button, says the packet is all taken and shows the
     * detail link; 3 hides the button and says it lapsed after 24 hours unclaimed. Any other value
     * keeps the layout's default texts. Each call makes a new Dialog and rebinds the fields the
     * listeners read.
     */
    private void showDialog(String status) {
        mydialog = new Dialog(context, R.style.transparentFrameWindowStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.redpacketdialog, null);
        mydialog.setContentView(view);
        Window window = mydialog.getWindow();
        WindowManager.LayoutParams lp;
        window.setGravity(Gravity.CENTER);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        lp = window.getAttributes();
        double height = display.getHeight();
        // The dialog takes 56% of screen height and 76% of width, and the child sizes below are
        // fractions of lp.height; on a 2000 px tall screen the dialog is 1120 px, the avatar 188
        // px square and the open button 273 px square.
        lp.height = (int) (height * 0.56);
        lp.width = (int) (display.getWidth() * 0.76);
        window.setAttributes(lp);
        mydialog.setCanceledOnTouchOutside(false);
        // Skips showing when the Activity is finishing, but the views below are still wired; the
        // cast requires context to be an Activity.
        if (!((Activity) context).isFinishing()) {
            mydialog.show();
        }
        nickname_view = (TextView) view.findViewById(R.id.nickname_view);
        headImageView = (HeadImageView) view.findViewById(R.id.avatar_img);
        RelativeLayout.LayoutParams avatar_params = new RelativeLayout.LayoutParams((int) (lp.height * 0.168), (int) (lp.height * 0.168));
        avatar_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        avatar_params.setMargins(0, (int) (lp.height * 0.170), 0, (int) (lp.height * 0.017));
        headImageView.setLayoutParams(avatar_params);
        open_img = (ImageView) view.findViewById(R.id.open_img);
        ViewGroup.MarginLayoutParams open_params = (ViewGroup.MarginLayoutParams) open_img.getLayoutParams();
        open_params.width = (int) (lp.height * 0.244);
        open_params.height = (int) (lp.height * 0.244);
        open_params.setMargins(0, (int) (lp.height * 0.045), 0, (int) (lp.height * 0.040));
        open_img.setLayoutParams(open_params);
        send_view = (TextView) view.findViewById(R.id.send_view);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        blessing_dialog = (TextView) view.findViewById(R.id.blessing_dialog);
        check_others = (TextView) view.findViewById(R.id.check_others);
        RelativeLayout.LayoutParams check_others_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        check_others_params.setMargins(0, 0, 0, (int) (lp.height * 0.05));
        check_others_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        check_others_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        check_others.setLayoutParams(check_others_params);
        // The detail link starts visible only for the sender; status 2 below also reveals it to
        // others.
        if (message.getFromAccount().equals(DemoCache.getAccount())) {
            check_others.setVisibility(View.VISIBLE);
        } else {
            check_others.setVisibility(View.GONE);
        }
        headImageView.loadBuddyAvatar(message.getFromAccount());
        // Other session types keep the layout's default send text.
        if (message.getSessionType() == SessionTypeEnum.P2P) {
            send_view.setText("给你发了一个红包");
        } else if (message.getSessionType() == SessionTypeEnum.Team) {
            send_view.setText("发了一个红包,金额随机");
        }
        if (status.equals("1")) {
            open_img.setVisibility(View.VISIBLE);
            blessing_dialog.setText(attachment.getDesc());
        } else if (status.equals("2")) {
            open_img.setVisibility(View.INVISIBLE);
            blessing_dialog.setText("手慢了,红包派完了!");
            check_others.setVisibility(View.VISIBLE);
        } else if (status.equals("3")) {
            open_img.setVisibility(View.INVISIBLE);
            blessing_dialog.setText("该红包超过24小时未领取已失效");
        }
        nickname_view.setText(message.getFromNick());
        // Opens details with the attachment's price rather than a server amount, then closes the
        // dialog.
        check_others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(context, RedPacketDetailActivity.class);
                intent.putExtra("Message", attachment.getDesc());
                intent.putExtra("nickName", nickname_view.getText().toString());
                intent.putExtra("account", attachment.getPrice());
                intent.putExtra("redid", redId);
                context.startActivity(intent);
                if (mydialog != null) {
                    mydialog.dismiss();
                }
            }
        });
        // Disabled on the first tap and re-enabled only when the call fails or returns a non-200
        // code, so a success or a server refusal leaves it off until showDialog runs again.
        open_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open_img.setClickable(false);
                // The button's background must be an AnimationDrawable; start is posted to the
                // view's queue so it runs on the UI thread after the click handler returns.
                final AnimationDrawable animationDrawable = (AnimationDrawable) open_img.getBackground();
                if (!TextUtils.isEmpty(base_url)) {
                    url = base_url + "api/yunxin_controller/openRedPackage";
                    open_img.post(new Runnable() {
                        @Override
                        public void run() {
                            animationDrawable.start();
                        }
                    });
                    NimHttpClient.getInstance().execute(url, null, openbodyString, true, new NimHttpClient.NimHttpCallback() {
                        @Override
                        public void onResponse(final String response, int code, Throwable exception) {
                            if (animationDrawable != null) {
                                // Whenever the animation exists, the dialog closes one second
                                // after any response, success or not, after the animation stops.
                                open_img.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        animationDrawable.stop();
                                        if (mydialog != null) {
                                            mydialog.dismiss();
                                        }
                                    }
                                }, 1000);
                            }
                            // Only a 200 with no exception parses the body; the JSON code field
                            // then picks success on "0" or a toast of the server's msg.
                            if (code == 200 && exception == null) {
                                // Remote extension of the tip message: the redtips flag, the
                                // sender's nickname, the claimer's name, and in teams the sender
                                // account.
                                Map<String, Object> redmap = new HashMap<>();
                                redmap.put("redtips", "1");
                                redmap.put("sendName", message.getFromNick());
                                String getName = NimUserInfoCache.getInstance().getUserInfo(DemoCache.getAccount()).getName();
                                redmap.put("getName", getName);
                                if (message.getSessionType() == SessionTypeEnum.Team) {//添加红包发出人的account
                                    String sendRedPacketAccount = message.getFromAccount();
                                    redmap.put("sendRedPacketAccount", sendRedPacketAccount);
                                }
                                CustomMessageConfig config = new CustomMessageConfig();
                                // Push is turned off for the claim tip message.
                                config.enablePush = false;
                                JSONObject jsonObject = JSONObject.parseObject(response);
                                if (jsonObject.getString("code").equals("0")) {
                                    IMMessage tipMessage = MessageBuilder.createTipMessage(
                                            message.getSessionId(), message.getSessionType());
                                    tipMessage.setConfig(config);
                                    tipMessage.setRemoteExtension(redmap);
                                    // The tip goes into the packet's own session, and the same
                                    // message object is then broadcast under action
                                    // redtipsmsgIntent with extra reddata.
                                    NIMClient.getService(MsgService.class).sendMessage(tipMessage, true);
                                    Intent broadcastIntent = new Intent("redtipsmsgIntent");
                                    broadcastIntent.putExtra("reddata", tipMessage);
                                    context.sendBroadcast(broadcastIntent);
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    intent = new Intent(context, RedPacketDetailActivity.class);
                                    intent.putExtra("Message", attachment.getDesc());
                                    intent.putExtra("nickName", nickname_view.getText().toString());
                                    // Unlike the other detail launches, the amount comes from
                                    // data.money in the response rather than the attachment price.
                                    intent.putExtra("account", data.getString("money"));
                                    intent.putExtra("redid", redId);
                                    context.startActivity(intent);
                                } else {
                                    // This local name shadows the message field only within the
                                    // else branch.
                                    String message = jsonObject.getString("msg");
                                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                open_img.setClickable(true);
                            }
                        }
                    });
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mydialog != null) {
                    mydialog.dismiss();
                }
            }
        });
    }

    /**
     * Routes on the server's answer. In point-to-point chats the sender always goes straight to
     * details, and a receiver does too when self is 1, else gets the dialog. In teams, self 1
     * opens details, self 0 opens the dialog and any other self does nothing. Nothing is sent when
     * base_url is empty.
     */
    private void getRedpacketStatus() {
        if (!TextUtils.isEmpty(base_url)) {
            url_status = base_url + "api/yunxin_controller/getRedPackageStatus";
            NimHttpClient.getInstance().execute(url_status, null, bodyString, true, new NimHttpClient.NimHttpCallback() {
                @Override
                public void onResponse(String response, int code, Throwable exception) {
                    // Re-enabled first so the bubble can be tapped again whatever the outcome.
                    bri_bg.setClickable(true);
                    if (code == 200 && exception == null) {
                        JSONObject jsonObject = JSONObject.parseObject(response);
                        if (jsonObject.getString("code").equals("0")) {
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            String status = dataObject.getString("status");
                            String status_name = dataObject.getString("status_name");
                            String self = dataObject.getString("self");
                            if (chatMode == 0) {//p2p
                                if (!message.getFromAccount().equals(DemoCache.getAccount())) {
                                    if (self.equals("1")) {
                                        intent = new Intent(context, RedPacketDetailActivity.class);
                                        intent.putExtra("Message", attachment.getDesc());
                                        intent.putExtra("nickName", message.getFromNick());
                                        intent.putExtra("account", attachment.getPrice());
                                        intent.putExtra("redid", redId);
                                        intent.putExtra("sessiontype",message.getSessionType());
                                        context.startActivity(intent);
                                    } else {
                                        showDialog(status);
                                    }
                                } else {
                                    intent = new Intent(context, RedPacketDetailActivity.class);
                                    intent.putExtra("Message", attachment.getDesc());
                                    intent.putExtra("nickName", message.getFromNick());
                                    intent.putExtra("account", attachment.getPrice());
                                    intent.putExtra("redid", redId);
                                    intent.putExtra("sessiontype",message.getSessionType());
                                    context.startActivity(intent);
                                }
                            } else if (chatMode == 1) {//team
                                if (self.equals("1")) {
                                    intent = new Intent(context, RedPacketDetailActivity.class);
                                    intent.putExtra("Message", attachment.getDesc());
                                    intent.putExtra("nickName", message.getFromNick());
                                    intent.putExtra("account", attachment.getPrice());
                                    intent.putExtra("redid", redId);
                                    intent.putExtra("sessiontype",message.getSessionType());
                                    context.startActivity(intent);
                                } else if (self.equals("0")) {
                                    showDialog(status);
                                }
                            }
                        } else {
                            String msg = jsonObject.getString("msg");
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
    }

    /**
     * Both sides return 0 in place of a drawable id, for received and sent bubbles alike.
     */
    @Override
    protected int leftBackground() {
        return 0;
    }

    @Override
    protected int rightBackground() {
        return 0;
    }

    /**
     * Reuses one ProgressDialog, created on the first call, and replaces its text each time.
     */
    protected void showSystemWaiting(String message) {

        if (systemdialogView == null) {
            systemdialogView = new ProgressDialog(context);
        }
        systemdialogView.setMessage(message);
        systemdialogView.show();
    }

    /**
     * Dismisses only when the dialog exists and is showing, so calling it twice or before
     * showSystemWaiting does nothing.
     */
    protected void DissWeiXinLoading() {
        if (systemdialogView != null && systemdialogView.isShowing()) {
            systemdialogView.dismiss();
        }

    }
}
