// Stand-in for the QiYu SDK's audio player, on MediaPlayer: start(position) (re)prepares the file and
// plays it from that position; stop() ends it as an interrupt.
package com.qiyukf.nimlib.sdk.media.player;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioPlayer {

    private String mPath;
    private OnPlayListener mListener;
    private MediaPlayer mPlayer;

    public AudioPlayer(Context context) {
    }

    public void setDataSource(String path) {
        mPath = path;
    }

    public void setOnPlayListener(OnPlayListener listener) {
        mListener = listener;
    }

    public void start(final int position) {
        release();
        final MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onPrepared();
                }
                if (mPlayer != player) {
                    return;
                }
                mp.seekTo(position);
                mp.start();
                if (mListener != null) {
                    mListener.onPlaying(mp.getDuration());
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                release();
                if (mListener != null) {
                    mListener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                release();
                if (mListener != null) {
                    mListener.onError("MediaPlayer error " + what + "/" + extra);
                }
                return true;
            }
        });
        try {
            player.setDataSource(mPath);
            player.prepareAsync();
        } catch (Exception e) {
            release();
            if (mListener != null) {
                mListener.onError(String.valueOf(e));
            }
        }
    }

    public void seekTo(int position) {
        if (mPlayer != null) {
            mPlayer.seekTo(position);
        }
    }

    public void stop() {
        release();
        if (mListener != null) {
            mListener.onInterrupt();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
