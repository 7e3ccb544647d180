/*
 * Callbacks an uploadFile caller receives: start, whole-number percentage progress, failure with
 * code and message, success, and token expiry. The info argument is null when setup itself failed.
 */
package com.dalberio.base.module.oss;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

public interface AliyunOSSListener {
    /**
     * 上传开始
     */
    void onUploadStarted(UploadFileInfo info);
    /**
     * 上传进度
     */
    void onUploadProgress(int progress);
    /**
     * 上传失败
     */
    void onUploadFailed(UploadFileInfo info, String code, String message);
    /**
     * 上传成功
     */
    void onUploadSucceed(UploadFileInfo info);

    /**
     * 上传Token过期
     * @param info
     */
    void onUploadTokenExpired(UploadFileInfo info);
}
