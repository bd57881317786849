/*
 * Holds one process-wide, mutable list of image URL strings that any code can read or change.
 */
package com.netease.nim.uikit.session.viewholder;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前会话里载入的图片地址，供看大图时翻页
 */
public class StatusPicurls {
    /**
     * Plain ArrayList with no locking, so all access should stay on one thread.
     */
    public static final List<String> ImageViewList = new ArrayList<>();
}
