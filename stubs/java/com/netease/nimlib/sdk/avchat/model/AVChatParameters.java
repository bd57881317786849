// Stand-in for the NetEase video call SDK: engine parameter keys
package com.netease.nimlib.sdk.avchat.model;

public class AVChatParameters {
    public static final String KEY_AUDIO_REPORT_SPEAKER = "audio_report_speaker", KEY_SERVER_AUDIO_RECORD = "server_audio_record",
            KEY_SERVER_RECORD_SPEAKER = "server_record_speaker", KEY_SERVER_VIDEO_RECORD = "server_video_record",
            KEY_SESSION_MULTI_MODE_USER_ROLE = "session_multi_mode_user_role",
            KEY_VIDEO_CAPTURE_ORIENTATION = "video_capture_orientation", KEY_VIDEO_FIXED_CROP_RATIO = "video_fixed_crop_ratio",
            KEY_VIDEO_FPS_REPORTED = "video_fps_reported", KEY_VIDEO_QUALITY = "video_quality",
            KEY_VIDEO_ROTATE_IN_RENDING = "video_rotate_in_rending";
}
