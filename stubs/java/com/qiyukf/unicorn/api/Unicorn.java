// Stand-in for the QiYu customer-service SDK entry (its service can't be had): keeps the options and
// the image loader given to init, and opens the service screen with its title and source.
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qiyukf.unicorn.ui.activity.ServiceMessageActivity;

public class Unicorn {

    private static Context sContext;
    private static YSFOptions sOptions;
    private static UnicornImageLoader sImageLoader;

    public static boolean init(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        sContext = context.getApplicationContext();
        sOptions = options;
        sImageLoader = imageLoader;
        return true;
    }

    public static void updateOptions(YSFOptions options) {
        sOptions = options;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        if (context == null) {
            context = sContext;
        }
        Intent intent = new Intent(context, ServiceMessageActivity.class);
        intent.putExtra(ServiceMessageActivity.EXTRA_TITLE, title);
        intent.putExtra(ServiceMessageActivity.EXTRA_SOURCE, source);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static Context getContext() {
        return sContext;
    }

    public static YSFOptions getOptions() {
        return sOptions;
    }

    public static UnicornImageLoader getImageLoader() {
        return sImageLoader;
    }
}
