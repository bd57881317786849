package com.gartaro.mingjiaonline_doctor.session.action;

/**
 * 发送文件：与 UI kit 的发送文件相同
 */
public class FileAction extends com.netease.nim.uikit.session.actions.FileAction {
}
