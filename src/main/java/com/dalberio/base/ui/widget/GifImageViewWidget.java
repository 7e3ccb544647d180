/*
 * Extends GifImageView so a GIF can be loaded from assets, a resource id, a file path or a URL
 * into one GifDrawable. Each loader shows the drawable stopped, so it waits for start(). The
 * start, stop, seek and isRunning calls act on the drawable loaded last and do nothing before any
 * load succeeds. URL loads download bytes on an OkHttp thread and store them in a shared field.
 * They then send a message so the handler builds and sets the drawable.
 */
package com.dalberio.base.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * pl.droidsonroids.gif 进行的 GIF 动图处理的.
 */
public class GifImageViewWidget extends GifImageView {
    /**
     * Last drawable loaded by any setter; null until the first successful load.
     */
    private GifDrawable mGifDrawable;
    private OkHttpClient mClient;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds this view,
     * so the drawable is created and set there rather than on the network thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                mGifDrawable = new GifDrawable(mGifByte);
                setImageDrawable(mGifDrawable);
                // Stopped right after being set, so playback begins only when start() is called.
                mGifDrawable.stop();
            } catch (IOException e) {
                // If decoding throws, the assignment never happens and the previously loaded
                // drawable stays in place.
                e.printStackTrace();
            }
        }
    };
    /**
     * Holds the latest successful download, written by the OkHttp callback and read by the
     * handler.
     */
    private byte[] mGifByte;

    public GifImageViewWidget(Context context) {
        super(context);
    }

    public GifImageViewWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifImageViewWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * start drawing and animate if many frames
     */
    public void start() {
        if (mGifDrawable != null) {
            mGifDrawable.start();
        }
    }

    /**
     * stop the animation
     */
    public void stop() {
        if (mGifDrawable != null) {
            mGifDrawable.stop();
        }
    }

    /**
     * seek to the first frame
     */
    public void seekToFirstFrame() {
        if (mGifDrawable != null) {
            mGifDrawable.seekToFrame(0);
        }
    }

    public boolean isRunning() {
        if (mGifDrawable != null) {
            return mGifDrawable.isRunning();
        }
        // Reports false when nothing has been loaded yet.
        return false;
    }

    public void setImageAssets(String assets) {
        try {
            mGifDrawable = new GifDrawable(getContext().getAssets(), assets);
            setImageDrawable(mGifDrawable);
            mGifDrawable.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides the ImageView setter so resource ids are decoded as GIFs.
     */
    @Override
    public void setImageResource(int resId) {
        try {
            mGifDrawable = new GifDrawable(getResources(), resId);
            setImageDrawable(mGifDrawable);
            mGifDrawable.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setImageFile(String fileName) {
        try {
            File file = new File(fileName);
            mGifDrawable = new GifDrawable(file);
            setImageDrawable(mGifDrawable);
            mGifDrawable.stop();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setImageUrl(String url) {
        // Created lazily on the first URL load and reused by later ones.
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        Request request = new Request.Builder().get().url(url).build();
        // enqueue returns at once; the callback runs on an OkHttp background thread.
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status closes the response and leaves the current image unchanged.
                if (response.isSuccessful() && mHandler != null) {
                    mGifByte = response.body().bytes();
                    // The message carries no data; the handler reads mGifByte instead.
                    mHandler.sendMessage(mHandler.obtainMessage());
                } else {
                    response.close();
                }
            }
        });
    }

}
