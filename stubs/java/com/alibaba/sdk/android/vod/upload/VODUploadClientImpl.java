// Stand-in for the Aliyun upload SDK's client (its server can't be had): a local replacement that
// copies each added file in chunks into files/oss/<bucket>/<object> on a background thread.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class VODUploadClientImpl {

    private static final int CHUNK = 64 * 1024;

    private final Context mContext;
    private final List<UploadFileInfo> mFiles = new ArrayList<>();
    private String mExpiration;
    private VODUploadCallback mCallback;

    public VODUploadClientImpl(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Only the expiration (ISO 8601, UTC) is checked here; the keys would be checked by the server. */
    public void init(String accessKeyId, String accessKeySecret, String securityToken, String expiration,
                     VODUploadCallback callback) {
        // The key id, secret and token are dropped here, while the Aliyun client signs its OSS
        // requests with them.
        mExpiration = expiration;
        mCallback = callback;
    }

    public void addFile(String filePath, String endpoint, String bucket, String object) {
        mFiles.add(new UploadFileInfo(filePath, endpoint, bucket, object));
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (UploadFileInfo info : new ArrayList<>(mFiles)) {
                    upload(info);
                }
            }
        }).start();
    }

    private boolean expired() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(mExpiration).before(new Date());
        } catch (ParseException | NullPointerException e) {
            return false;
        }
    }

    private void upload(UploadFileInfo info) {
        if (!mCallback.onUploadStarted(info)) {
            return;
        }
        if (expired()) {
            mCallback.onUploadTokenExpired(info);
            return;
        }
        File source = new File(info.getFilePath());
        if (!source.isFile()) {
            mCallback.onUploadFailed(info, "FileNotExist", "file not exist: " + info.getFilePath());
            return;
        }
        // The endpoint goes unused here, while the Aliyun client sends the file to OSS at that
        // endpoint.
        File target = new File(mContext.getFilesDir(), "oss/" + info.getBucket() + "/" + info.getObject());
        target.getParentFile().mkdirs();
        long total = source.length();
        long done = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[CHUNK];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                done += read;
                mCallback.onUploadProgress(info, done, total);
            }
        } catch (IOException e) {
            mCallback.onUploadFailed(info, "UploadError", e.getMessage());
            return;
        }
        mCallback.onUploadSucceed(info);
    }
}
