/*
 * Renders a centred notification-style chat item. bindContentView chooses the tip text from the
 * message content or its remote extension and hands it to handleTextNotification for emoji and tag
 * parsing. When the extension carries transfertips, it then overwrites that text with a transfer
 * notice. inflateContentView looks up the views that bindContentView reads, so it has to run
 * first. richText is a static helper that shares no state with the holder.
 */
package com.gartaro.mingjiaonline_doctor.session.viewholder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.emoji.MoonUtil;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.my.utils.LocalManageUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MsgViewHolderTip extends MsgViewHolderBase {

    protected TextView notificationTextView;
    private ImageView redpacket_img;

    public MsgViewHolderTip(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        notificationTextView = view.findViewById(R.id.message_item_notification_label);
        redpacket_img = view.findViewById(R.id.redpacket_img);
    }

    @Override
    protected void bindContentView() {
        // Falls back to the unknowTip string when neither the content nor the extension supplies
        // text.
        String text = context.getString(R.string.unknowTip);
        // With empty content, only a non-null content entry in the extension replaces the
        // fallback; an empty map or a missing key keeps it.
        if (TextUtils.isEmpty(message.getContent())) {
            Map<String, Object> remoteExt = message.getRemoteExtension();
            if (remoteExt != null && !remoteExt.isEmpty() && remoteExt.get("content") != null) {
                text = (String) remoteExt.get("content");
            }
        } else {
            // A language code of 1 uses the raw content; any other code prefers the enDesc
            // extension entry and uses the content only when that key is absent.
            if (LocalManageUtil.getRealdisplayLanguageStr(context) == 1) {
                text = message.getContent();
            } else {

                Map<String, Object> remoteExt = message.getRemoteExtension();
                if (remoteExt != null && remoteExt.containsKey("enDesc")) {
                    text = (String) remoteExt.get("enDesc");
                } else {
                    text = message.getContent();

                }
            }

        }
        handleTextNotification(text);

        // A transfertips key replaces the text just rendered, so this step must follow
        // handleTextNotification or the parsed text would win.
        Map<String, Object> remoteExt = message.getRemoteExtension();
        if (remoteExt != null && remoteExt.size() > 0) {
            if (remoteExt.containsKey("transfertips")) {
                redpacket_img.setVisibility(View.GONE);
                // The session id resolves to a display name. An incoming message reads name +
                // Transfer_taken; an outgoing one reads you_taken + name + whos_Transfer.
                String accid = NimUserInfoCache.getInstance().getUserDisplayName(message.getSessionId());
                if(message.getDirect()== MsgDirectionEnum.In){
                    notificationTextView.setText(accid + context.getString(R.string.Transfer_taken));

                }else if(message.getDirect()==MsgDirectionEnum.Out){
                    notificationTextView.setText(context.getString(R.string.you_taken)+accid + context.getString(R.string.whos_Transfer));

                }
            }
        } else {
            // With no extension the image is hidden; a non-empty extension without transfertips
            // leaves its visibility as it was.
            redpacket_img.setVisibility(View.GONE);
        }
    }

    /**
     * Colours every case-insensitive match of regex in opaque red and sets the result on textView.
     * For example, "Abc abc" with regex "abc" gets spans [0,3) and [4,7); exclusive spans do not
     * grow when text is inserted at their edges.
     */
    public static void richText(TextView textView, String text, String regex) {
        //需要变红的关键字
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start(0);
            int end = matcher.end(0);
            builder.setSpan(new ForegroundColorSpan(0xFFFF0000), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }

    private void handleTextNotification(String text) {

        MoonUtil.identifyFaceExpressionAndATags(context, notificationTextView, text, ImageSpan.ALIGN_BOTTOM);
        // Link movement lets clickable spans produced by the parser respond to taps.
        notificationTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_notification;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
