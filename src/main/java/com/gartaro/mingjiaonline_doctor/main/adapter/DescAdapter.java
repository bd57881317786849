/*
 * Shows a list of image URLs as rounded thumbnails, with the special entry "upload" drawn as an
 * upload button instead of a picture. A delete control appears on pictures only while editing is
 * on, and setCanEdit toggles that and rebinds all rows.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gartaro.mingjiaonline_doctor.R;

import java.util.List;

public class DescAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private Context mContext;

    /**
     * Defaults to false, so delete controls stay hidden until setCanEdit(true) is called.
     */
    private boolean canEdit;


    public DescAdapter(int layoutResId, List<String> list, Context context) {
        super(layoutResId, list);
        mContext = context;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        notifyDataSetChanged();
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.addOnClickListener(R.id.tvUpLoadPic);
        helper.addOnClickListener(R.id.tvDelete);
        helper.addOnClickListener(R.id.imgPic);

        // Visibility is set in both branches because holders are recycled between upload rows and
        // picture rows.
        if (item.equals("upload")) {
            helper.setVisible(R.id.imgPic, false)
                   .setVisible(R.id.tvDelete, false)
                   .setVisible(R.id.tvUpLoadPic, true);
        } else {
            helper.setVisible(R.id.imgPic, true)
                    .setVisible(R.id.tvDelete, canEdit)
                    .setVisible(R.id.tvUpLoadPic, false);
        }

        if (!item.equals("upload")){
            RequestOptions requestOptions = new RequestOptions();
            // RoundedCorners(8) rounds each corner of the loaded bitmap with a radius of 8 pixels.
            RequestOptions transforms = requestOptions.bitmapTransform(new RoundedCorners(8));
            // Each occurrence of ".avif" is stripped before loading; for example, "a.jpg.avif"
            // becomes "a.jpg".
            if (item.contains(".avif")) {
                item = item.replace(".avif", "");
            }
            Glide.with(mContext).load(item).apply(transforms).into((ImageView) helper.getView(R.id.imgPic));
        }
    }
}
