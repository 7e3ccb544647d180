// Stand-in for the QiYu SDK's audio player callbacks.
package com.qiyukf.nimlib.sdk.media.player;

public interface OnPlayListener {

    void onPrepared();

    void onCompletion();

    void onInterrupt();

    void onPlaying(long duration);

    void onError(String error);
}
