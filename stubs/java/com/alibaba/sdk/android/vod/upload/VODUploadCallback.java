// Stand-in for the Aliyun upload SDK's callback: the events VODUploadClientImpl reports.
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

public abstract class VODUploadCallback {

    public abstract boolean onUploadStarted(UploadFileInfo info);

    public abstract void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize);

    public abstract void onUploadSucceed(UploadFileInfo info);

    public abstract void onUploadFailed(UploadFileInfo info, String code, String message);

    public abstract void onUploadTokenExpired(UploadFileInfo info);

    public abstract void onUploadRetry(UploadFileInfo info, String code, String message);

    public abstract void onUploadRetryResume(UploadFileInfo info);
}
