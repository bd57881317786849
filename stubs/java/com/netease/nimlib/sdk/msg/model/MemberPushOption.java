// Stand-in for the NetEase IM SDK: team member push option (kept, not used)
package com.netease.nimlib.sdk.msg.model;

public class MemberPushOption {
}
