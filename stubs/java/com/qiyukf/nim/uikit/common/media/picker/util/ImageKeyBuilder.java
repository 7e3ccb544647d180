// Stand-in for the QiYu ui kit's image key: the thumbnail when there is one, else the image itself.
package com.qiyukf.nim.uikit.common.media.picker.util;

import android.text.TextUtils;

public class ImageKeyBuilder {

    public static String buildKey(String imagePath, String thumbPath) {
        return TextUtils.isEmpty(thumbPath) ? imagePath : thumbPath;
    }
}
