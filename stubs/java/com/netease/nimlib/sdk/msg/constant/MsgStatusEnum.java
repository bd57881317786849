// Stand-in for the NetEase IM SDK: message states
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum { sending, success, fail, read }
