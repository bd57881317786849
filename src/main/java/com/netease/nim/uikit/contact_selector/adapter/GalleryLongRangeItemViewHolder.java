/*
 * Holds a row's avatar view, stored in the row tag for reuse.
 */
package com.netease.nim.uikit.contact_selector.adapter;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;

class GalleryLongRangeItemViewHolder {
    HeadImageView imageView;

    GalleryLongRangeItemViewHolder() {
    }
}
