/*
 * Bottom choice dialog with one action row, blank until setItemTextStr fills it, and a cancel row.
 */
package com.gartaro.mingjiaonline_doctor.main.view;

import android.content.Context;

import com.gartaro.mingjiaonline_doctor.R;

/**
 * 底部选择框：一个操作项 tv_choose_pic_source_take_photo（文字由 setItemTextStr 设置）和取消
 */
public class ChoosePicSourceDialog extends ChooseSendSourceDialog {

    public ChoosePicSourceDialog(Context context) {
        super(context, new int[]{R.id.tv_choose_pic_source_take_photo, R.id.tv_choose_pic_source_dismiss}, new String[]{"", "取消"});
    }

    public void setItemTextStr(String text) {
        // Finds the row by id inside the dialog's own layout.
        getItem(R.id.tv_choose_pic_source_take_photo).setText(text);
    }
}
