/*
 * Builds an Intent aimed at PictureSelectActivity and lets the caller store the camera option and
 * the maximum count as extras before starting it.
 */
package com.dalberio.base.module.media.picture;

import android.content.Context;
import android.content.Intent;

/**
 * 打开图片选择页的 Intent：是否提供拍照、最多选几张、选择结果的监听
 */
public class PictureSelectIntent extends Intent {

    public PictureSelectIntent(Context context) {
        super(context, PictureSelectActivity.class);
    }

    public void setCamera(boolean camera) {
        putExtra(PictureSelectActivity.EXTRA_CAMERA, camera);
    }

    public void setMaxCount(int maxCount) {
        putExtra(PictureSelectActivity.EXTRA_MAX_COUNT, maxCount);
    }

    /**
     * The listener is not put in the Intent. It is passed at once to a static setter on
     * PictureSelectActivity, so it is stored before the activity starts.
     */
    public void setSelectLintener(PictureSelectActivity.SelectLintener selectLintener) {
        PictureSelectActivity.setSelectLintener(selectLintener);
    }
}
