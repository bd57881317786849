// Stand-in for the NetEase real-time video engine: a video frame (never produced here)
package com.netease.nrtc.sdk.video;

public class VideoFrame {
}
