/*
 * Replaces the inherited type code after the parent constructor runs and inherits all data
 * handling.
 */
package com.gartaro.mingjiaonline_doctor.session.extension;

/**
 * 预约挂号提示：与快捷用户名片同样的数据，类型不同
 */
public class YuYueGuaHaoAttachment extends UserCardAttachment {

    public YuYueGuaHaoAttachment() {
        type = CustomAttachmentType.YUYUEGUAHAO;
    }
}
