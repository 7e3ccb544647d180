// Stand-in for the QiYu ui kit's bitmap rotation: turns a bitmap by the given degrees.
package com.qiyukf.nim.uikit.common.media.picker.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapRotator {

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
