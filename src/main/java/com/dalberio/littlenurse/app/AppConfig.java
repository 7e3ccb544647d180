/*
 * Constants for the app id, storage paths, installer file name and download notification text. The
 * path fields are computed when the class first loads, and APP_SDCARD_DIR calls
 * AppContext.getAppContext(), so loading this class before AppContext.onCreate fails with an
 * ExceptionInInitializerError.
 */
package com.dalberio.littlenurse.app;

import android.os.Environment;

public class AppConfig {

    public static final String APP_ID = "YOUR_APP_ID";

    public static final String APP_SDCARD_DIR = AppContext.getAppContext().getFilesDir().getAbsolutePath() + "/ismart-app/";

    /**
     * Unlike APP_SDCARD_DIR this has no trailing slash, so anything appended needs a leading "/".
     */
    public static final String SD_APP_DIR = Environment.getExternalStorageDirectory().getPath() + "/" + "ismart-app";

    /**
     * APP_SDCARD_DIR already ends in a slash, so this yields ".../ismart-app/image".
     */
    public static final String IMAGE_DIR = APP_SDCARD_DIR + "image";                //沙盒保存照片目录

    public static final String UIL_Cache_Dir = APP_SDCARD_DIR + "UILCache";         //UniversalImageLoader的磁盘缓存

    public static final String APK_NAME = "/sheCame.apk";                           //安装包名称

    public static final String APK_NOTIFICATINO_CONTENT = "下载中...";                  //安装包下载提示

    public static final String APK_NOTIFICATION_TITLE = "新版本:她来了";
}
