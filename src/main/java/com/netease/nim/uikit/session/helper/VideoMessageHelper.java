/*
 * Keeps the activity and a listener that receives a picked video file together with its MD5
 * string.
 */
package com.netease.nim.uikit.session.helper;

import android.app.Activity;

import java.io.File;

/**
 * 视频消息：选到视频后交给监听者发送
 */
public class VideoMessageHelper {
    public interface VideoMessageHelperListener {
        void onVideoPicked(File file, String md5);
    }

    private final Activity activity;
    private final VideoMessageHelperListener listener;

    public VideoMessageHelper(Activity activity, VideoMessageHelperListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
}
