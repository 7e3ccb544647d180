// Stand-in for the QiYu ui kit's audio message: the file it plays.
package com.qiyukf.nim.uikit.common.media.audio;

import android.text.TextUtils;

public class AudioMessage {

    private String path;

    public AudioMessage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean isSameAs(AudioMessage other) {
        return other != null && TextUtils.equals(path, other.getPath());
    }
}
