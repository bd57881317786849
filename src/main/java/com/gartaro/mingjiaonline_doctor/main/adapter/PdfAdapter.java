/*
 * Binds each PdfBean into an item_file_list row, showing its name and a line with the date taken
 * from its path and its size in KB.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.PdfBean;
import com.gartaro.mingjiaonline_doctor.main.pdf.FileUtils;

public class PdfAdapter extends BaseQuickAdapter<PdfBean,BaseViewHolder> {

    public PdfAdapter(){
        super(R.layout.item_file_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, PdfBean item) {

        // The date comes from FileUtils.getDateTime applied to the file path, and the size is
        // divided by 1024 and labelled KB, joined by a vertical bar.
        helper.setText(R.id.tv_item_file_list,item.getName())
                .setText(R.id.tv_item_file_list_desc,FileUtils.getDateTime(item.getPath())
                        +" | "+item.getSize()/1024+"KB");
    }
}
