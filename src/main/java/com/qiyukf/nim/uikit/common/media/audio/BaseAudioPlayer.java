/*
 * Plays one audio message at a time through the SDK AudioPlayer and reports start and end to
 * registered listeners. play() replaces any current player, schedules a delayed start at a given
 * offset and marks the state as playing. Each player gets its own AudioPlayListener, which ignores
 * callbacks once that player is no longer current. Completion, interrupt and error release the
 * player and notify the end, and normal completion also plays a short tip sound. The position can
 * be moved back to zero or to a saved offset, either restarting playback or, before the start
 * fires, changing where it will begin.
 */
package com.qiyukf.nim.uikit.common.media.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import com.qiyukf.nimlib.log.NimLog;
import com.qiyukf.nimlib.sdk.media.player.AudioPlayer;
import com.qiyukf.nimlib.sdk.media.player.OnPlayListener;
import com.qiyukf.unicorn.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAudioPlayer<T>
{
    public interface PlayStateListener
    {
        void onPlayStart(AudioMessage audioMessage);

        void onPlayEnd(AudioMessage audioMessage);

    }


    protected Context context;

    protected boolean autoPlay = true;

    /**
     * Offset used by the delayed start and by the rewind methods; restorePosition compares it with
     * savedPosition.
     */
    private int currentPosition;

    /**
     * Recorded only when play() is called with saved set to true; restorePosition returns to it.
     */
    private int savedPosition;

    /**
     * Set together with seekPending by playFromPosition and consumed once by onPrepared, which
     * seeks here and clears the flag.
     */
    protected long seekPosition;
    protected boolean seekPending = false;

    /**
     * Guarded by synchronizing on the list itself in addListener, removeListener and the notify
     * loops.
     */
    protected final List<PlayStateListener> listeners = new ArrayList<>();

    protected AudioPlayer player;

    public AudioMessage currentMessage;

    private MediaPlayer tipPlayer = null;
    private boolean tipAllowed = false;

    public BaseAudioPlayer(Context context)
    {
        this.context = context;
        tipAllowed = true;
    }

    /**
     * Created without a Looper, so it binds to the Looper of the thread that constructs the
     * player, and playRunnable runs on that thread.
     */
    protected Handler handler = new Handler();

    private AudioPlayListener playListener = null;

    /**
     * One of S_IDLE, S_PLAYING or S_READY. S_PLAYING is set as soon as the start is scheduled,
     * S_READY when the current player reports onPrepared, and S_IDLE on release.
     */
    private int playState;

    protected final void notifyPlaying()
    {
        synchronized (listeners)
        {
            for (PlayStateListener listener : listeners)
            {
            }
        }
    }


    /**
     * Reads currentPosition when it runs, so a rewind made before the delay expires changes where
     * playback begins.
     */
    Runnable playRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (player == null)
            {
                NimLog.log("AudioRecorder", "playRunnable run when currentAudioPlayer == null");
            } else
            {
                player.start(currentPosition);
            }
        }
    };


    public class AudioPlayListener implements OnPlayListener
    {
        protected AudioMessage message;
        protected AudioPlayer player;

        public AudioPlayListener(AudioPlayer player, AudioMessage message)
        {
            this.player = player;
            this.message = message;
        }

        /**
         * Compares against the outer player field, so callbacks from a player that has been
         * released or replaced by a later play() are dropped.
         */
        protected boolean isCurrentPlayer()
        {
            return BaseAudioPlayer.this.player == player;
        }


        @Override
        public void onPrepared()
        {
            if (!isCurrentPlayer())
            {
                return;
            }
            playState = S_READY;
            // A seek requested by playFromPosition while playing is applied once the restarted
            // player reports it is prepared.
            if (seekPending)
            {
                seekPending = false;
                player.seekTo((int)seekPosition);
            }
        }

        @Override
        public void onCompletion()
        {
            if (!isCurrentPlayer())
            {
                return;
            }
            // The player is released before listeners are notified, so a listener that calls
            // isActive() sees playback as over.
            BaseAudioPlayer.this.releasePlayer();
            notifyPlayEnd(currentMessage);
            playEndTip();

        }

        @Override
        public void onInterrupt()
        {
            if (isCurrentPlayer())
            {
                releasePlayer();
                notifyPlayEnd(currentMessage);
            }
        }

        @Override
        public void onPlaying(long duration)
        {
            if (isCurrentPlayer())
            {
                notifyPlaying();
            }
        }

        @Override
        public void onError(String error)
        {
            if (isCurrentPlayer())
            {
                releasePlayer();
                notifyPlayEnd(currentMessage);
            }

        }
    }

    public void addListener(PlayStateListener listener)
    {
        synchronized (listeners)
        {
            listeners.add(listener);
        }
    }

    public void removeListener(PlayStateListener listener)
    {
        synchronized (listeners)
        {
            listeners.remove(listener);
        }
    }

    protected void bindPlayListener(AudioMessage message)
    {
        playListener = new AudioPlayListener(player, message);
        player.setOnPlayListener(playListener);
    }


    /**
     * Returns false for an empty path, or when the requested message is the one already active;
     * that message is stopped and not restarted. Otherwise a new player starts after delay
     * milliseconds at pausePosition, and each listener gets onPlayStart.
     */
    protected final boolean play(AudioMessage audio, int pausePosition, boolean saved, long delay)
    {
        boolean result = false;
        String path = audio.getPath();
        if (!TextUtils.isEmpty(path))
        {
            if (isActive())
            {
                stopPlay();
                // give up the same audio play
                if (currentMessage.isSameAs(audio))
                {
                    return false;
                }
            }
            playState = S_IDLE;
            currentMessage = audio;
            player = new AudioPlayer(context);
            player.setDataSource(path);
            bindPlayListener(currentMessage);
            if (saved)
            {
                savedPosition = pausePosition;
            }
            currentPosition = pausePosition;
            handler.postDelayed(playRunnable, delay);
            playState = S_PLAYING;
            AudioMessage startedMessage = currentMessage;
            synchronized (listeners)
            {
                for (PlayStateListener listener : listeners)
                {
                    listener.onPlayStart(startedMessage);
                }
                result = true;
            }
        }
        return result;
    }


    private static final int S_IDLE = 0;
    private static final int S_PLAYING = 1;
    private static final int S_READY = 2;


    // plays a short tip sound after an audio has finished
    public void playEndTip()
    {
        // tipAllowed is set to true in the constructor. A new MediaPlayer is created for each tip
        // and plays the raw resource once on the music stream.
        if (tipAllowed)
        {
            tipPlayer = MediaPlayer.create(BaseAudioPlayer.this.context, R.raw.ysf_audio_end_tip);
            tipPlayer.setLooping(false);
            tipPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            tipPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    mp.release();
                    // The tip player is released on completion, and the field is cleared only if
                    // no newer tip has replaced it.
                    if (tipPlayer == mp)
                    {
                        tipPlayer = null;
                    }
                }
            });
            tipPlayer.start();
        }
    }

    public final int getCurrentPosition()
    {
        return currentPosition;
    }

    /**
     * True from play() until release, including the time before the delayed start has fired.
     */
    public final boolean isActive()
    {
        return player != null && (playState == S_READY || playState == S_PLAYING);
    }

    /**
     * In S_READY only player.stop() is called; the player reports it as an interrupt, whose
     * listener releases it and notifies the end. In S_PLAYING the pending start is cancelled
     * first. In S_IDLE nothing happens.
     */
    public void stopPlay()
    {
        if (playState == S_READY)
        {
            player.stop();
        } else if (playState == S_PLAYING)
        {
            handler.removeCallbacks(playRunnable);
            releasePlayer();
            notifyPlayEnd(currentMessage);
        }
    }

    /**
     * Returns true only when the player is active and not already at offset 0.
     */
    public final boolean seekToStart()
    {
        boolean succ = false;
        if (isActive())
        {
            if (currentPosition != 0)
            {
                playFromPosition(0);
                succ = true;
            }
        }
        return succ;
    }

    /**
     * Returns true only when the player is active and the offsets differ; for example, saved 3000
     * and current 0 moves playback to 3000.
     */
    public final boolean restorePosition()
    {
        boolean succ = false;
        if (isActive())
        {
            if (savedPosition != currentPosition)
            {
                playFromPosition(savedPosition);
                succ = true;
            }
        }
        return succ;
    }


    /**
     * If the player is running, it restarts at the position and queues a seek for onPrepared.
     * Otherwise only currentPosition changes, so a start still waiting in playRunnable begins
     * there.
     */
    private void playFromPosition(int position)
    {
        if (player.isPlaying())
        {
            seekPosition = position;
            seekPending = true;
            currentPosition = position;
            player.start(position);
        } else
        {
            currentPosition = position;
        }
    }


    public final void notifyPlayEnd(AudioMessage message)
    {
        synchronized (listeners)
        {
            for (PlayStateListener listener : listeners)
            {
                listener.onPlayEnd(message);
            }
        }
    }

    public final void releasePlayer()
    {
        // Detaching the listener first stops later callbacks from the old player from reaching
        // this object.
        player.setOnPlayListener(null);
        player = null;
        playState = S_IDLE;
    }


}
