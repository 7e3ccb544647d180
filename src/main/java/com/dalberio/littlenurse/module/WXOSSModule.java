/*
 * Uploads one file to Aliyun OSS for script, using temporary credentials, an endpoint, a bucket
 * and a file path and name, all passed in the map. The values are copied as text into an
 * AliyunOSSConfig and handed to an AliyunOSSHelper built on the application context. The helper's
 * listener events are then turned into result maps on the same JSCallback. Progress keeps the
 * callback alive, while success, failure and token expiry each end it.
 */
package com.dalberio.littlenurse.module;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.dalberio.base.module.oss.AliyunOSSConfig;
import com.dalberio.base.module.oss.AliyunOSSHelper;
import com.dalberio.base.module.oss.AliyunOSSListener;
import com.dalberio.littlenurse.app.AppContext;
import com.dalberio.littlenurse.module.callback.WXResultEnum;
import com.dalberio.littlenurse.module.callback.WXResultsUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * 阿里云OSS上传
 */
public class WXOSSModule extends WXModule {

    @JSMethod
    public void upload(Map<String, Object> params, final JSCallback callback){
        // All eight keys are required. If any is missing, lackParams is sent as a final result.
        if (params != null
                    && params.get("AccessKeyId") != null
                    && params.get("AccessKeySecret") != null
                    && params.get("SecurityToken") != null
                    && params.get("Expiration") != null
                    && params.get("endpoint") != null
                    && params.get("bucket") != null
                    && params.get("filePath") != null
                    && params.get("fileName") != null){

            // Every value is read through toString, so numbers are accepted in their text form.
            AliyunOSSConfig ossConfig = new AliyunOSSConfig();

            ossConfig.setAccessKeyId(params.get("AccessKeyId").toString());
            ossConfig.setAccessKeySecret(params.get("AccessKeySecret").toString());
            ossConfig.setSecurityToken(params.get("SecurityToken").toString());
            ossConfig.setExpiration(params.get("Expiration").toString());

            ossConfig.setEndpoint(params.get("endpoint").toString());
            ossConfig.setBucket(params.get("bucket").toString());
            ossConfig.setFilePath(params.get("filePath").toString());
            ossConfig.setFileName(params.get("fileName").toString());
            AliyunOSSHelper aliyunOSSHelper = new AliyunOSSHelper(AppContext.getAppContext());
            aliyunOSSHelper.uploadFile(ossConfig, new AliyunOSSListener() {
                // Start events send nothing to script.
                @Override
                public void onUploadStarted(UploadFileInfo uploadFileInfo) {

                }

                @Override
                public void onUploadSucceed(UploadFileInfo uploadFileInfo) {
                    // Success ends the exchange with code 0.
                    callback.invoke(WXResultsUtils.other(0,"上传文件成功"));
                }

                @Override
                public void onUploadFailed(UploadFileInfo uploadFileInfo, String errorCode, String errorMessage) {
                    // Failure returns code 2000 with a fixed message; the errorCode and
                    // errorMessage from the listener are not passed on.
                    callback.invoke(WXResultsUtils.other(2000,"上传文件失败"));
                }

                @Override
                public void onUploadProgress(int uploadedSize) {
                    Map<String,Object> map = new HashMap<>();
                    map.put("progress",uploadedSize);
                    // invokeAndKeepAlive lets repeated progress updates share the callback before
                    // the final result. Each update carries code 1 and the uploaded size under the
                    // progress key.
                    callback.invokeAndKeepAlive(WXResultsUtils.other(1,"上传中...",map));
                }

                @Override
                public void onUploadTokenExpired(UploadFileInfo uploadFileInfo) {
                    // Token expiry uses the same code 2000 as a failure, so script can tell the
                    // two apart only by the message.
                    callback.invoke(WXResultsUtils.other(2000,"token过期"));
                }
            });
        }else{
            callback.invoke(WXResultsUtils.error(WXResultEnum.lackParams));
        }
    }
}
