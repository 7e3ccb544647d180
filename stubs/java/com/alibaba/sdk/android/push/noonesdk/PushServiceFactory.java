// Stand-in for Aliyun push's factory (the push service can't be had).
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {

    private static CloudPushService sService;

    public static void init(Context context) {
        sService = new CloudPushService(context);
    }

    public static CloudPushService getCloudPushService() {
        return sService;
    }
}
