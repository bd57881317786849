/*
 * Measures a file or a whole directory tree through the recursive getSize, then converts the bytes
 * to a chosen unit or picks a unit for display.
 */
package com.gartaro.mingjiaonline_doctor.main.pdf;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;

    //sizeType：1 B，2 KB，3 MB，4 GB
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        long size = filePath == null ? 0 : getSize(new File(filePath));
        double value = size;
        // Divides by 1024 once per step above bytes, then rounds to two places: 1536 bytes with
        // sizeType 2 gives 1.5, and sizeType 1 or less leaves the value in bytes.
        for (int i = SIZETYPE_B; i < sizeType; i++) value /= 1024;
        return Double.parseDouble(new DecimalFormat("0.00").format(value));
    }

    public static String getAutoFileOrFilesSize(File file) {
        return FormetFileSize(file == null ? 0 : getSize(file));
    }

    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) return "0B";
        if (size < 1024) return size + "B";
        // The thresholds are 1024 squared and 1024 cubed; with the "#.00" pattern, 1536 bytes
        // shows as "1.50KB".
        if (size < 1048576) return df.format(size / 1024.0) + "KB";
        if (size < 1073741824) return df.format(size / 1048576.0) + "MB";
        return df.format(size / 1073741824.0) + "GB";
    }

    private static long getSize(File file) {
        if (!file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        // A directory whose children cannot be listed contributes 0.
        if (children != null) for (File child : children) size += getSize(child);
        return size;
    }
}
