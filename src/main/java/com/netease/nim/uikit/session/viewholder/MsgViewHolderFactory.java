/*
 * Chooses the row holder class for a message from a static registry. Class loading registers the
 * image and video attachment classes, and register can add more. The order of checks is: a
 * registered tip holder for tip messages, then the nearest registered class in the attachment's
 * superclass chain, else the text holder.
 */
package com.netease.nim.uikit.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;

/**
 * 按消息附件类型选出条目的 ViewHolder 类
 */
public class MsgViewHolderFactory {
    /**
     * Keyed by exact attachment class; registering the same key again replaces the earlier holder.
     */
    private static final HashMap<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();
    private static Class<? extends MsgViewHolderBase> tipMsgViewHolder;

    static {
        register(ImageAttachment.class, MsgViewHolderThumbBase.class);
        register(VideoAttachment.class, MsgViewHolderThumbBase.class);
    }

    public static void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        tipMsgViewHolder = viewHolder;
    }

    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        // Until a tip holder is registered, tip messages fall through to the attachment and text
        // rules.
        if (message.getMsgType() == MsgTypeEnum.tip && tipMsgViewHolder != null) {
            return tipMsgViewHolder;
        }
        MsgAttachment attachment = message.getAttachment();
        // Text messages skip the lookup even if they carry an attachment. The walk covers
        // superclasses only, stopping before Object, so a subclass of ImageAttachment without its
        // own entry gets the image holder. Interfaces are never matched.
        if (message.getMsgType() != MsgTypeEnum.text && attachment != null) {
            // 先按附件类本身找，再按其父类找
            for (Class<?> c = attachment.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                Class<? extends MsgViewHolderBase> viewHolder = viewHolders.get(c);
                if (viewHolder != null) {
                    return viewHolder;
                }
            }
        }
        // Text messages, messages without an attachment and unmatched attachment classes all end
        // here.
        return MsgViewHolderText.class;
    }
}
