/*
 * Builds a file path under nim/ plus the type folder in the app's external files directory, using
 * internal storage when external is unavailable.
 */
package com.netease.nim.uikit.common.util.storage;

import com.netease.nim.uikit.NimUIKit;

import java.io.File;

/**
 * 本地存储路径：应用外部文件目录（没有时用内部目录）下按类型分目录
 */
public class StorageUtil {
    public static String getWritePath(String fileName, StorageType type) {
        File root = NimUIKit.getContext().getExternalFilesDir(null);
        if (root == null) {
            root = NimUIKit.getContext().getFilesDir();
        }
        File dir = new File(root, "nim/" + type.path);
        // The result is ignored because it is also false when the folder already exists.
        dir.mkdirs();
        return new File(dir, fileName).getPath();
    }
}
