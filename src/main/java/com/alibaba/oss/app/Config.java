/*
 * Holds the date folder name that asynchronous uploads put in front of object keys; OssManager
 * fills it when it is empty.
 */
package com.alibaba.oss.app;

/**
 * 上传配置：当前上传目录名（按日期，界面重建时保存恢复）
 */
public class Config {

    public static String DATESTR_NAME;
}
