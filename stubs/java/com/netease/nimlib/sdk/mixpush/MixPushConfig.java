// Stand-in for the NetEase IM SDK: third-party push settings (kept, not used)
package com.netease.nimlib.sdk.mixpush;

public class MixPushConfig {
    public String hwAppId, hwCertificateName;
}
