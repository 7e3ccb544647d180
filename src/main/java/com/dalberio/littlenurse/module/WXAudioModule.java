/*
 * Plays short sounds for page scripts from audio files bundled in the app's assets. One
 * MediaPlayer is created on first play and reused. Each play resets it, loads the named asset,
 * prepares it synchronously and starts it. The page callback gets code 0 when playback ends, or an
 * error map when the asset can't be opened or prepared. stop halts playback only while a sound is
 * playing.
 */
package com.dalberio.littlenurse.module;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dalberio.base.utils.MapUtils;
import com.dalberio.littlenurse.app.AppContext;
import com.dalberio.littlenurse.module.callback.WXResultsUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.io.IOException;
import java.util.Map;

public class WXAudioModule extends WXModule {
    /**
     * Shared by play and stop; it stays null until the first play with an audio entry.
     */
    public MediaPlayer mMediaPlayer;

    @JSMethod(uiThread = false)
    public void play(Map<String, Object> params, final JSCallback callback) {
        try {
            if (params != null) {
                if (params.get("audio") != null) {
                    if (mMediaPlayer == null) {
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    }
                    // reset returns the player to its idle state, so a new data source can be set
                    // even while an earlier sound is still playing.
                    mMediaPlayer.reset();
                    String audioUrl = MapUtils.getString(params, "audio", "weex/shake.wav");
                    // Remote audio URLs are mapped to the bundled asset copies
                    if (audioUrl.startsWith("http://assets.example/sheCame/")) {
                        audioUrl = "weex/" + audioUrl.replaceAll("http://assets.example/sheCame/", "");
                    }
                    // openFd works only on assets stored uncompressed in the package. Any open or
                    // prepare failure lands in the IOException handler below, which answers the page.
                    AssetFileDescriptor fd = AppContext.getAppContext().getAssets().openFd(audioUrl);
                    try {
                        mMediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                    } finally {
                        // The player takes what it needs from the descriptor during setDataSource,
                        // so closing it here, even when setDataSource throws, doesn't cut off
                        // playback.
                        fd.close();
                    }
                    // prepare blocks until the asset is ready; the method runs off the UI thread
                    // (uiThread = false), so that wait doesn't stall the interface.
                    mMediaPlayer.prepare();
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (callback != null) {
                                // The completion listener is set again on each play, so it answers
                                // the callback of the latest play only.
                                callback.invoke(WXResultsUtils.other(0, "播放完成"));
                            }
                        }
                    });
                    mMediaPlayer.start();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.invoke(WXResultsUtils.error("播放失败"));
            }
        }
    }


    @JSMethod(uiThread = false)
    public void stop() {
        // isPlaying guards the call, so stop does nothing before the first play or after a sound
        // has finished.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }
}
