/*
 * Base callback for OkHttpHelper: subclasses parse the response into T and then receive either the
 * result or the error. inProgress is an empty hook that subclasses may override.
 */
package com.dalberio.base.module.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * OkHttpHelper 的回调：parseNetworkResponse 在子线程，其余在主线程
 */
public abstract class Callback<T> {

    /**
     * 进度，progress 为 0..1
     */
    public void inProgress(float progress, long total, int id) {
    }

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
