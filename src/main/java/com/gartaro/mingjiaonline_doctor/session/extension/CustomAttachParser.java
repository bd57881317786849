/*
 * Turns the JSON text of an incoming custom chat message into a typed attachment object, and
 * builds that JSON text for outgoing ones. parse reads an envelope of the form {"type": n, "data":
 * {...}} and picks an attachment class by the integer type. It then hands either the whole
 * envelope or only its data object to that attachment's fromJson. packData is the inverse: it
 * wraps a type code and an optional data object into the same envelope and returns it as a string.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * 自定义消息
 */
public class CustomAttachParser implements MsgAttachmentParser {

    /**
     * Envelope keys shared by parse and packData, so both directions agree on them.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    /**
     * Holds the data object from the most recent parse call. parse reads it back within that same
     * call.
     */
    private JSONObject data;

    @Override
    public MsgAttachment parse(String json) {

        // Logs every raw payload at error level before parsing, including payloads that later
        // fail.
        LogUtil.e("CustomAttachParserimmessage", json);
        CustomAttachment attachment = null;
        try {
                JSONObject object = JSON.parseObject(json);
                // getInteger returns an Integer, so a missing "type" key yields null and unboxing
                // throws NullPointerException. Null, malformed or non-object json either throws
                // inside parseObject or leaves object null so that this call throws. Every one of
                // these cases lands in the catch block, and parse returns null.
                int type = object.getInteger(KEY_TYPE);
                data = object.getJSONObject(KEY_DATA);

                // Each known code maps to one attachment class. Any other code, such as Guess (1),
                // SnapChat (2), RTS (4) or AIREPORT (312), falls to DefaultCustomAttachment, so an
                // unknown type still yields a non-null object.
                switch (type) {
                    case CustomAttachmentType.Sticker:
                        attachment = new StickerAttachment();
                        break;
                    case CustomAttachmentType.RedPacket:
                        attachment = new RedenvelopeAttachmentUikit();
                        break;
                    case CustomAttachmentType.OpenedRedPacket:
                        attachment = new RedPacketOpenedAttachment();
                        break;
                    case CustomAttachmentType.Portrait:
                        attachment = new PortraitAttachment();
                        break;
                    case CustomAttachmentType.TransferAccounts:
                        attachment = new TransferAttachment();
                        break;
                    case CustomAttachmentType.RemoteUltrasound:
                        attachment = new RemoteUltrasoundAttachment();
                        break;
                    case CustomAttachmentType.BusinessCard:
                        //个人名片
                        attachment = new BusinessCardAttachment();
                        break;
                    case CustomAttachmentType.PatientInfo:
                        attachment = new PatientInfoAttachment();
                        break;
                    case CustomAttachmentType.ServiceTip:
                        attachment = new ServiceTipAttachment();
                        break;
                    case CustomAttachmentType.PaySuccess:
                        attachment = new PaySuccessAttachment();
                        break;
                    case CustomAttachmentType.FirstPay:
                        attachment = new FirstPayAttachment();
                        break;
                    case CustomAttachmentType.p2pPlainColorTextInfo:
                        attachment = new PatientTextWithLinkAttachment();
                        break;
                    case CustomAttachmentType.prescription:
                        attachment = new PrescriptionAttachment();
                        break;
                    case CustomAttachmentType.ArticleInfo:
                        attachment = new ArticleAttachment();
                        break;
                    case CustomAttachmentType.TreatmentInfo:
                        attachment = new TreatmentAttachment();
                        break;
                    case CustomAttachmentType.PatientInfo_tip:
                        attachment = new PatientTipAttachment();
                        break;
                    case CustomAttachmentType.TianXieJiuYiXiaoJie:
                        attachment = new TianXieJiuYiXiaoJieAttachment();
                        break;
                    case CustomAttachmentType.YinPinWenZhen:
                        attachment = new YinPinWenZhenAttachment();
                        break;
                    case CustomAttachmentType.YinShiPinTip:
                        attachment = new YinShiPinTipAttachment();
                        break;
                    case CustomAttachmentType.AddDrug:
                        attachment = new DrugAttachment();
                        break;
                    case CustomAttachmentType.Authorize:
                        attachment = new AuthorizeAttachment();
                        break;
                    case CustomAttachmentType.UserCard:
                        attachment = new UserCardAttachment();
                        break;
                    case CustomAttachmentType.DiaoChaWenJuan:
                        attachment = new DiaoChaWenJuanAttachment();
                        break;
                    case CustomAttachmentType.OtherService:
                        attachment = new OtherServiceAttachment();
                        break;
                    case CustomAttachmentType.AIWENBEN:
                        attachment = new AITextAttachment();
                        break;
                    case CustomAttachmentType.YUNYAOFANG:
                        attachment = new WenZhenAttachment();
                        break;
                    case CustomAttachmentType.PAYTIP:
                        attachment = new PayTipAttachment();
                        break;
                    case CustomAttachmentType.YUYUEGUAHAO:
                        attachment = new YuYueGuaHaoAttachment();
                        break;
                    default:
                        attachment = new DefaultCustomAttachment();
                        break;

                }
                // For these five codes fromJson receives the full envelope; for every other code
                // it receives only the inner data object. For example, {"type":202,"data":{...}}
                // gives PaySuccessAttachment the outer object, while {"type":13,"data":{...}}
                // gives BusinessCardAttachment just the inner one.
                if (type == CustomAttachmentType.TransferAccounts
                        || type == CustomAttachmentType.ServiceTip
                        || type == CustomAttachmentType.OtherService
                        || type == CustomAttachmentType.PaySuccess
                        || type == CustomAttachmentType.FirstPay) {
                    attachment.fromJson(object);
                } else {
                    attachment.fromJson(data);
                }

        } catch (Exception e) {
            // Every exception is logged and swallowed. If one is thrown inside fromJson,
            // attachment already holds the new instance, so the caller gets a partly filled object
            // rather than null.
            LogUtil.e("CustomAttachParserimmessage", "parse error: " + e);
        }

        return attachment;
    }

    /**
     * Builds the envelope string for sending. packData(13, card) gives {"type":13,"data":{...}},
     * while a null data leaves out the "data" key entirely and gives {"type":13}.
     */
    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
