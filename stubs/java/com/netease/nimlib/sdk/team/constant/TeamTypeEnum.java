// Stand-in for the NetEase IM SDK: team kinds
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum { Normal, Advanced }
