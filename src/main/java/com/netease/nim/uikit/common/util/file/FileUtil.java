/*
 * Splits file names at their last dot.
 */
package com.netease.nim.uikit.common.util.file;

public class FileUtil {
    public static boolean hasExtentsion(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        // True only when a dot exists and is not the last character: "a.txt" passes, while "a."
        // and "txt" fail.
        return dot > -1 && dot < filename.length() - 1;
    }

    /** 扩展名，不带“.” */
    public static String getExtensionName(String filename) {
        return hasExtentsion(filename) ? filename.substring(filename.lastIndexOf('.') + 1) : "";
    }

    public static String getFileNameNoEx(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        // A trailing dot still counts here, so "a." gives "a". A name with no dot, or null, comes
        // back unchanged.
        return dot > -1 ? filename.substring(0, dot) : filename;
    }
}
