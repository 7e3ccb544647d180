// Stand-in for Aliyun push (the push service can't be had): register answers success; the device id is
// made once and kept in preferences.
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class CloudPushService {

    private static final String PREFS = "cloud_push";
    private static final String KEY_DEVICE_ID = "device_id";

    private final Context mContext;

    public CloudPushService(Context context) {
        mContext = context.getApplicationContext();
    }

    public void register(Context context, CommonCallback callback) {
        callback.onSuccess(getDeviceId());
    }

    public String getDeviceId() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }
}
