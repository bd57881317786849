// Stand-in for the NetEase real-time video engine: a view that shows video
package com.netease.nrtc.video.render;

public interface IVideoRender {
}
