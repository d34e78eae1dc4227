/*
 * Switches audio output between loudspeaker and earpiece and sets microphone mute through
 * AudioManager. switchSpeaker sets speakerphone and audio mode, raises the matching stream to its
 * maximum volume and saves the choice under SPUtils.KEY_SPEAKER_STATUS. The microphone methods
 * change only the mute state, and any exception they meet is caught and printed.
 */
package com.obroto.utils;

import android.content.Context;
import android.media.AudioManager;

public class SpeakerManager {

    /**
     * 切换扬声器和听筒
     *
     * @param context
     * @param isSpeaker true-扬声器
     */
    public static void switchSpeaker(Context context, boolean isSpeaker) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Speaker uses normal mode with STREAM_MUSIC at maximum; earpiece uses communication mode
        // with STREAM_VOICE_CALL at maximum.
        if (isSpeaker) {
            //扬声器
            audioManager.setSpeakerphoneOn(true);
            //声音播放模式，指中介音轨，管理输出到扬声器的音量 控制media
            audioManager.setMode(AudioManager.MODE_NORMAL);
            //获取stream_music的最大音量
            int oringinal = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            //设置当前音量,无UI

            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oringinal, 0);

            // Saved with commit, so the stored status is written before this method returns.
            SPUtils.getInstance().save(SPUtils.KEY_SPEAKER_STATUS, true);
        } else {
            //听筒
            audioManager.setSpeakerphoneOn(false);
            //通话模式
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            //获取stream_voice_call的最大音量
            int oringinal = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            //设置当前音量,无UI
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, oringinal, 0);

            SPUtils.getInstance().save(SPUtils.KEY_SPEAKER_STATUS, false);
        }
    }

    /**
     * 打开麦克风
     *
     * @param context
     */
    public static void openMicrophone(Context context) {
        try {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Unmutes only when currently muted; an unmuted microphone is left as it is.
            if (mAudioManager.isMicrophoneMute()) {
                mAudioManager.setMicrophoneMute(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭麦克风
     *
     * @param context
     */
    public static void closeMicrophone(Context context) {
        try {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Mutes without checking the current state, unlike openMicrophone.
            mAudioManager.setMicrophoneMute(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
