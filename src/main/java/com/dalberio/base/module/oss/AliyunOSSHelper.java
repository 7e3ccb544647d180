/*
 * Uploads one local file through the Alibaba VOD upload SDK and relays the SDK's callbacks to an
 * AliyunOSSListener. Each uploadFile call builds a fresh upload client from the stored Context and
 * sets it up with the config's temporary credentials. It then queues the single file under the
 * config's endpoint, bucket and name, and starts the upload. Byte counts reach the listener as a
 * whole percentage, retry notices are not forwarded, and every relay skips a null listener. Any
 * exception thrown during setup or start is reported as a failure with null file info.
 */
package com.dalberio.base.module.oss;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

public class AliyunOSSHelper {

    /**
     * Only used to construct the upload client, and kept for the helper's lifetime.
     */
    private Context mContext;

    public AliyunOSSHelper(Context context){
        mContext=context;
    }

    /**
     * 上传文件
     *
     * @param aliyunOSSConfig 配置
     * @param aliyunOSSListener 监听器：开始、进度、失败、成功
     */
    public void uploadFile(final AliyunOSSConfig aliyunOSSConfig, final AliyunOSSListener aliyunOSSListener) {

        //配置Config
        try {

            // Each call gets its own client, so no client state carries over between uploads.
            VODUploadClientImpl vodUploadClient = new VODUploadClientImpl(mContext);

            vodUploadClient.init(aliyunOSSConfig.getAccessKeyId(), aliyunOSSConfig.getAccessKeySecret(), aliyunOSSConfig.getSecurityToken(), aliyunOSSConfig.getExpiration(), new VODUploadCallback() {

                @Override
                public void onUploadSucceed(UploadFileInfo info) {
                    if (aliyunOSSListener != null) {
                        aliyunOSSListener.onUploadSucceed(info);
                    }
                }

                @Override
                public void onUploadFailed(UploadFileInfo info, String code, String message) {
                    if (aliyunOSSListener != null) {
                        aliyunOSSListener.onUploadFailed(info, code, message);
                    }
                }

                @Override
                public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                    // Multiplying before dividing keeps integer precision. For example, 512 of
                    // 2048 bytes gives 51200 / 2048 = 25, and 1023 of 2048 truncates to 49.
                    int progress = (int) ((100 * uploadedSize) / totalSize);
                    if (aliyunOSSListener != null) {
                        aliyunOSSListener.onUploadProgress(progress);
                    }
                }

                @Override
                public void onUploadTokenExpired(UploadFileInfo info) {
                    if (aliyunOSSListener != null) {
                        aliyunOSSListener.onUploadTokenExpired(info);
                    }
                }

                // 文件上传失败、切换上传地址重试的回调
                @Override
                public void onUploadRetry(UploadFileInfo info, String code, String message) {
                    Log.i("", "");
                }

                // 文件上传失败、切换上传地址重试成功后，通知继续上传的回调
                @Override
                public void onUploadRetryResume(UploadFileInfo info) {
                    Log.i("", "");

                }
                @Override
                public boolean onUploadStarted(UploadFileInfo info) {
                    if (aliyunOSSListener != null) {
                        aliyunOSSListener.onUploadStarted(info);
                    }
                    // Returns true in every case, after the listener, if present, has been told.
                    return true;
                }
            });

            String filePath = aliyunOSSConfig.getFilePath();
            // A path with this prefix has it removed before reaching addFile, and other paths pass
            // through unchanged. A null path throws here and ends in the catch below.
            if (filePath.startsWith("android:///")) {
                filePath = filePath.replaceAll("android:///", "");

            }
            //添加的文件列表
            vodUploadClient.addFile(filePath, aliyunOSSConfig.getEndpoint(), aliyunOSSConfig.getBucket(), aliyunOSSConfig.getFileName());

            // Called last, after init has set the credentials and callback and addFile has queued
            // the file.
            vodUploadClient.start();

        } catch (Exception e) {
            if (aliyunOSSListener != null) {
                aliyunOSSListener.onUploadFailed(null, "未知错误", "参数有误");
            }
        }

    }
}
