/*
 * Reuses the bottom choice dialog with three rows (picture, PDF and cancel), whose ids let the
 * listener tell the clicks apart.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.content.Context;

import com.gartaro.mingjiaonline_doctor.R;

/**
 * 底部选择框：上传报告的来源（图片 text_ll、PDF 文件 write_ll、取消 close_img）
 */
public class AreaCheckSendSourceDialog extends ChooseSendSourceDialog {

    public AreaCheckSendSourceDialog(Context context) {
        super(context, new int[]{R.id.text_ll, R.id.write_ll, R.id.close_img}, new String[]{"选择图片", "选择PDF文件", "取消"});
    }
}
