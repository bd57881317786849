/*
 * Wraps Glide loads into an ImageView, each bound to the view's context; the plain, circle-cropped
 * and rounded-corner forms share one call shape.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.manager;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide图片加载
 */
public class GlideManager {

    //url、文件或资源id
    public static void loadImg(Object model, ImageView imageView) {
        Glide.with(imageView.getContext()).load(model).into(imageView);
    }

    public static void loadCircleImg(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    public static void loadRoundImg(String url, ImageView imageView, int radius) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped image;
        // radius is in pixels.
        Glide.with(imageView.getContext()).load(url).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }
}
