package com.liulishuo.okdownload.core.file;

/**
 * 应用的下载文件处理策略，沿用ProcessFileStrategy的默认处理
 */
public class CustomProcessFileStrategy extends ProcessFileStrategy {
}
