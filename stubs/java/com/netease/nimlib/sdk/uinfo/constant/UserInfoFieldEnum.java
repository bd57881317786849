// Stand-in for the NetEase IM SDK: editable user info fields
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum { Name, AVATAR }
