// Stand-in for the NetEase IM SDK: private server addresses (kept, not used)
package com.netease.nimlib.sdk;

public class ServerAddresses {
}
