/*
 * Lazily created singleton that plays one call tone at a time. play always stops and releases any
 * current generator before creating a new one.
 */
package com.gartaro.mingjiaonline_doctor.avchat;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * 通话提示音：呼叫中的铃声、对方忙的忙音
 */
public class AVChatSoundPlayer {

    public enum RingerTypeEnum {
        RING,
        PEER_BUSY,
    }

    private static AVChatSoundPlayer instance;
    private ToneGenerator toneGenerator;

    public static synchronized AVChatSoundPlayer instance() {
        if (instance == null) {
            instance = new AVChatSoundPlayer();
        }
        return instance;
    }

    public synchronized void play(RingerTypeEnum type) {
        stop();
        try {
            // Volume 80 on the ToneGenerator scale of 0 to 100, on the voice-call stream.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 80);
            if (type == RingerTypeEnum.RING) {
                // The ringtone plays until stop is called.
                toneGenerator.startTone(ToneGenerator.TONE_SUP_RINGTONE);
            } else {
                // The busy tone ends on its own after 3000 ms.
                toneGenerator.startTone(ToneGenerator.TONE_SUP_BUSY, 3000);
            }
        } catch (RuntimeException e) {
            // The constructor can throw when no tone generator is available; nulling the field
            // makes a later stop do nothing.
            toneGenerator = null;
        }
    }

    public synchronized void stop() {
        if (toneGenerator != null) {
            toneGenerator.stopTone();
            // Frees the native generator; the field is then nulled so a repeated stop is harmless.
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
