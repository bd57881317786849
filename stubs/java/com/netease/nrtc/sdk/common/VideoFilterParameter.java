// Stand-in for the NetEase real-time video engine: video filter settings (never produced here)
package com.netease.nrtc.sdk.common;

public class VideoFilterParameter {
}
