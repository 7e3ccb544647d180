/*
 * install replaces the default uncaught-exception handler with one that renders the stack trace to
 * text, starts DefaultErrorActivity in a fresh task, finishes the tracked activities and kills the
 * process. restartApplication relaunches the package's launch activity and does nothing if there
 * is none.
 */
package com.dalberio.base.ui.activity.error;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.dalberio.base.utils.ActivityManageUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃时打开错误页面（显示堆栈，可重启应用）
 */
public class CustomActivityOnCrash {

    public static final String EXTRA_STACK_TRACE = "stack_trace";

    public static void install(final Context context, final boolean showErrorDetails) {
        final Context appContext = context.getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                StringWriter trace = new StringWriter();
                throwable.printStackTrace(new PrintWriter(trace));
                Intent intent = new Intent(appContext, DefaultErrorActivity.class);
                // NEW_TASK is needed to start an activity from the application context; CLEAR_TASK
                // drops the crashed task's activities.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Without details the extra is absent, so the error page reads null.
                if (showErrorDetails) {
                    intent.putExtra(EXTRA_STACK_TRACE, trace.toString());
                }
                appContext.startActivity(intent);
                ActivityManageUtils.getInstance().finishAll();
                Process.killProcess(Process.myPid());
            }
        });
    }

    /**
     * 重新打开应用的启动页
     */
    public static void restartApplication(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }
}
