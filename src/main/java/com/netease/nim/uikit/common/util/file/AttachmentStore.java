/*
 * Deletes a file by path and returns false for a null path or a failed delete.
 */
package com.netease.nim.uikit.common.util.file;

import java.io.File;

public class AttachmentStore {
    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }
}
