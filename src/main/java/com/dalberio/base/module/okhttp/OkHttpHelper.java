/*
 * Runs GET requests on one lazily created, shared OkHttpClient and delivers results on the main
 * thread. get().url(...).build() makes a RequestCall, and execute enqueues it. The callback parses
 * the response on OkHttp's worker thread, then the result or any failure is posted through the
 * main-looper Handler to onResponse or onError.
 */
package com.dalberio.base.module.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.dalberio.base.module.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 请求：OkHttpHelper.get().url(url).build().execute(callback)，结果回到主线程
 */
public class OkHttpHelper {

    private static OkHttpClient mOkHttpClient;

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * It is synchronized so that threads racing on the first call cannot each build their own
     * client.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        }
        return mOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * 在主线程执行
     */
    public static void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    public static class GetBuilder {
        private String mUrl;

        public GetBuilder url(String url) {
            mUrl = url;
            return this;
        }

        /**
         * Request.Builder throws if mUrl was never set or is not a parsable HTTP or HTTPS URL, so
         * url must be called first.
         */
        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(mUrl).get().build());
        }
    }

    public static class RequestCall {
        private final Request mRequest;

        RequestCall(Request request) {
            mRequest = request;
        }

        public <T> void execute(final Callback<T> callback) {
            // The id is fixed at 0, so every callback of every call receives id 0.
            final int id = 0;
            getOkHttpClient().newCall(mRequest).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    sendError(call, e, callback, id);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // A non-2xx status skips parsing and goes to onError; for example, a 404
                        // arrives as an IOException whose message ends in "404". The finally block
                        // still closes the response.
                        if (!response.isSuccessful()) {
                            sendError(call, new IOException("request failed, response code is: " + response.code()), callback, id);
                            return;
                        }
                        // Parsing runs here on the worker thread, before the finally block closes
                        // the response, so the parser must read the body within this call.
                        // Anything it throws goes to onError.
                        final T result = callback.parseNetworkResponse(response, id);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, id);
                            }
                        });
                    } catch (Exception e) {
                        sendError(call, e, callback, id);
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private static <T> void sendError(final Call call, final Exception e, final Callback<T> callback, final int id) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e, id);
                }
            });
        }
    }
}
