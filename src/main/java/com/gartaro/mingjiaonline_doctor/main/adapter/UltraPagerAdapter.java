/*
 * Pages banner images from a list of HospitalAdv, loading each item's getaUrl() with Glide into a
 * newly inflated view. Each page's view is both added to the container and returned as its key, so
 * isViewFromObject compares by identity and destroyItem can remove the view directly.
 */
package com.gartaro.mingjiaonline_doctor.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.http.db.HospitalAdv;

import java.util.List;

public class UltraPagerAdapter extends PagerAdapter {

    private boolean isMultiScr;
    private List<HospitalAdv> dataList;


    public UltraPagerAdapter(boolean isMultiScr,List<HospitalAdv> dataList) {
        this.isMultiScr = isMultiScr;
        this.dataList=dataList;
    }

    @Override
    public int getCount() {

        // A null list counts as zero pages, so instantiateItem is not asked for any position.
        return dataList == null ? 0 :dataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_banner_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner_item);
            // dontAnimate skips Glide's transition, and centerCrop fills the ImageView by cropping
            // whatever overflows.
            Glide.with(container.getContext())
                    .load(dataList.get(position).getaUrl())
                    .dontAnimate()
                    .centerCrop()
                    .into(imageView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
