/*
 * Reads a file's last-modified time as text and a lower-cased extension from a path.
 */
package com.gartaro.mingjiaonline_doctor.main.pdf;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件修改时间、扩展名
 */
public class FileUtils {

    //文件最后修改时间，格式yyyy-MM-dd HH:mm
    public static String getDateTime(String path) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(new File(path).lastModified()));
    }

    //小写扩展名（不含点），没有返回空串
    public static String getExtension(String path) {
        if (path == null) return "";
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the last name segment is examined, so "archive.tar.GZ" gives "gz", a dot in a
        // directory name is ignored, and "name." gives an empty string.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
