// Stand-in for the NetEase IM SDK: anti-spam option (kept, not used)
package com.netease.nimlib.sdk.msg.model;

public class NIMAntiSpamOption {
}
