/*
 * Decodes base64 image text into a Bitmap, skipping any data-URL prefix up to the first comma.
 */
package com.dalberio.littlenurse.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * base64 图片
 */
public class ImageBase64Utils {

    /**
     * data:image/...;base64,xxx 或纯 base64 文本转 Bitmap，失败时返回 null
     */
    public static Bitmap stringToBitmap(String string) {
        try {
            // With no comma, indexOf returns -1, so substring(0) keeps the whole string.
            String data = string.substring(string.indexOf(',') + 1);
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
