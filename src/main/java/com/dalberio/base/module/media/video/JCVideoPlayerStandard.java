/*
 * Stacks a VideoView, a cover ImageView and a title TextView in one FrameLayout; later children
 * draw on top, so the cover hides the video until playback starts. setUp loads a URI and shows the
 * cover and title. A tap pauses if the video is playing and otherwise calls startVideo, which
 * hides both and starts playback. When playback completes, the cover and title come back. Callers
 * load the cover picture into the public thumbImageView themselves.
 */
package com.dalberio.base.module.media.video;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * 视频播放器：VideoView 播放，未播放时显示封面图和标题，点击播放/暂停
 */
public class JCVideoPlayerStandard extends FrameLayout {

    public ImageView thumbImageView;
    private VideoView mVideoView;
    private TextView mTitle;

    public JCVideoPlayerStandard(Context context) {
        super(context);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        // These padding values are raw pixels, as setPadding takes them, not dp.
        mTitle.setPadding(16, 16, 16, 16);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 播放完回到封面
                thumbImageView.setVisibility(VISIBLE);
                mTitle.setVisibility(VISIBLE);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while playing only pauses and leaves the cover hidden, so the paused frame
                // stays visible; the next tap resumes through startVideo.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    startVideo();
                }
            }
        });
    }

    /**
     * @param screen 0 普通
     */
    public void setUp(String url, int screen, String title) {
        // Sets the source and puts the view back in its cover state with the title showing;
        // playback waits for a tap or a startVideo call.
        mVideoView.setVideoURI(Uri.parse(url));
        mTitle.setText(title);
        thumbImageView.setVisibility(VISIBLE);
        mTitle.setVisibility(VISIBLE);
    }

    public void startVideo() {
        thumbImageView.setVisibility(GONE);
        mTitle.setVisibility(GONE);
        mVideoView.start();
    }

    public void pauseVideo() {
        mVideoView.pause();
    }
}
