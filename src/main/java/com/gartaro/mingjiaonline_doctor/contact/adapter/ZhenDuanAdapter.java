/*
 * Shows picture strings in which the literal item "upload" marks a placeholder cell that offers an
 * upload button instead of an image. Every other item loads as a rounded thumbnail with Glide. Its
 * delete button shows only while editing is on through setCanEdit. Clicks on the upload, delete
 * and picture views all go to the base adapter's child-click listener.
 */
package com.gartaro.mingjiaonline_doctor.contact.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.List;

public class ZhenDuanAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Read in convert for each picture row. It is false by default, so delete stays hidden until
     * setCanEdit(true).
     */
    private boolean canEdit;
    /**
     * Hides the inherited mContext; Glide uses the context passed to the constructor.
     */
    private Context mContext;

    /**
     * Rebinds every row so that all delete buttons appear or disappear at once.
     */
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        notifyDataSetChanged();
    }

    public ZhenDuanAdapter(int layoutResId, List<String> data,Context mContext) {
        super(layoutResId, data);
        this.mContext=mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.addOnClickListener(R.id.tvUpLoadPic);
        helper.addOnClickListener(R.id.tvDelete);
        helper.addOnClickListener(R.id.imgPic);
        // Items must be non-null, since equals is called on each one.
        if(item.equals("upload")){
            helper.setVisible(R.id.imgPic, false)
                    .setVisible(R.id.tvDelete, false)
                    .setVisible(R.id.tvUpLoadPic, true);
        }else {
            helper.setVisible(R.id.imgPic, true)
                    .setVisible(R.id.tvUpLoadPic, false);
            // Delete shows on picture rows only, and only while canEdit is true; the placeholder
            // row always hides it.
            helper.setVisible(R.id.tvDelete, canEdit);
        }
        // The placeholder carries no image address, so Glide is skipped for it and imgPic stays
        // hidden.
        if(!item.equals("upload")) {
            RequestOptions options = new RequestOptions();
            options = options.bitmapTransform(new RoundedCorners(8));
            Glide.with(mContext).load(item).apply(options).into((ImageView) helper.getView(R.id.imgPic));
        }
    }
}
