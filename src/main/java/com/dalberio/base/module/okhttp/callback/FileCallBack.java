/*
 * Parses a download by streaming the response body into destFileDir/destFileName in 2048-byte
 * chunks, creating the directory first, and returns the File. It runs on OkHttp's worker thread,
 * but each progress value is posted through OkHttpHelper.post, so inProgress runs on the main
 * thread.
 */
package com.dalberio.base.module.okhttp.callback;

import com.dalberio.base.module.okhttp.OkHttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 下载到文件 destFileDir/destFileName，边写边报进度
 */
public abstract class FileCallBack extends Callback<File> {

    private final String destFileDir;

    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + destFileDir);
        }
        File file = new File(dir, destFileName);
        // contentLength is -1 when the length is unknown. In that case no progress is sent per
        // chunk, only a single 1 after the loop, with the bytes written as the total.
        final long total = response.body().contentLength();
        long sum = 0;
        byte[] buf = new byte[2048];
        int len;
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // With a total of 5000, the chunks give 2048/5000 = 0.41, then 0.82, and then sum
                // == total gives exactly 1. The 0.99 cap stops float rounding from showing 1
                // before the end.
                if (total > 0) {
                    // 只有写完才报 1
                    postProgress(sum == total ? 1f : Math.min(sum * 1f / total, 0.99f), total, id);
                }
            }
            fos.flush();
        } finally {
            fos.close();
            is.close();
        }
        if (total <= 0) {
            postProgress(1f, sum, id);
        }
        return file;
    }

    private void postProgress(final float progress, final long total, final int id) {
        OkHttpHelper.post(new Runnable() {
            @Override
            public void run() {
                inProgress(progress, total, id);
            }
        });
    }
}
