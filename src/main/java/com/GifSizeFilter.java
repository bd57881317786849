/*
 * Rejects GIF picks whose pixel size is below a minimum or whose byte size is above a limit,
 * through the picker library's filter hook. filter returns null to accept a file and an error
 * message to reject it.
 */
package com;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zhihu.matisse.filter.Filter;

/**
 * 图片选择过滤：GIF图片宽高不能小于最小值，大小不能超过上限
 */
public class GifSizeFilter extends Filter {

    private final int mMinWidth;
    private final int mMinHeight;
    private final int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    public String filter(Context context, String path, String mimeType, long size) {
        // A null MIME type and any non-GIF type pass straight through, so the bounds decode below
        // runs only for GIFs.
        if (mimeType == null || !mimeType.contains("gif")) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth < mMinWidth || options.outHeight < mMinHeight) {
            return "GIF图片尺寸不能小于" + mMinWidth + "x" + mMinHeight;
        }
        // The size check runs only after the dimension check passes, so a file that fails both
        // gets the dimension message.
        if (size > mMaxSize) {
            return "GIF图片不能超过" + mMaxSize / K / K + "M";
        }
        return null;
    }
}
