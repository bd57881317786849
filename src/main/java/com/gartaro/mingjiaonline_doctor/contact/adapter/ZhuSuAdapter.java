/*
 * Lists picture strings with one placeholder value, "upload", that turns its cell into an upload
 * button. All other values become rounded thumbnails loaded through Glide. The delete button on a
 * picture cell follows the canEdit flag, which setCanEdit changes for every row at once. Upload,
 * delete and picture taps are reported through the base adapter's child-click listener.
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

public class ZhuSuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Defaults to false, which hides delete on every picture row until setCanEdit(true) is called.
     */
    private boolean canEdit;
    /**
     * Hides the inherited mContext; this instance comes from the constructor and is what Glide
     * loads with.
     */
    private Context mContext;

    /**
     * notifyDataSetChanged rebinds all rows so the new flag takes effect right away.
     */
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        notifyDataSetChanged();
    }

    public ZhuSuAdapter(int layoutResId, List<String> data,Context mContext) {
        super(layoutResId, data);
        this.mContext=mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.addOnClickListener(R.id.tvUpLoadPic);
        helper.addOnClickListener(R.id.tvDelete);
        helper.addOnClickListener(R.id.imgPic);
        // A null item would throw here, so the list must hold no nulls.
        if(item.equals("upload")){
            helper.setVisible(R.id.imgPic, false)
                    .setVisible(R.id.tvDelete, false)
                    .setVisible(R.id.tvUpLoadPic, true);
        }else {
            helper.setVisible(R.id.imgPic, true)
                    .setVisible(R.id.tvDelete, canEdit)
                    .setVisible(R.id.tvUpLoadPic, false);
        }

        // Only real pictures go to Glide; the placeholder has nothing to load.
        if(!item.equals("upload")) {
            RequestOptions options = new RequestOptions();
            options = options.bitmapTransform(new RoundedCorners(8));
            Glide.with(mContext).load(item).apply(options).into((ImageView) helper.getView(R.id.imgPic));
        }
    }

}
