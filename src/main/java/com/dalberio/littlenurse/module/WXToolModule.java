/*
 * Exposes native device, display, cache, update-download and app-control functions to Weex script
 * through its @JSMethod entry points. Getters marked uiThread=false return plain values or maps
 * straight to script. Every cache call goes through one lazily created CacheHelper and hands the
 * helper's result map back through onCallBack. The update path starts in downLoadAPK, which fills
 * notificationManager, builder and mIntent before the OkHttp file callback reads them to show
 * progress and, at 100 percent, post a tap-to-install notification. Status bar, download,
 * install-check and exit calls act on the activity that WeexActivityManage reports.
 */
package com.dalberio.littlenurse.module;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalberio.base.module.okhttp.OkHttpHelper;
import com.dalberio.base.module.okhttp.callback.FileCallBack;
import com.dalberio.base.utils.DisplayUtil;
import com.dalberio.base.utils.NetWorkUtils;
import com.dalberio.littlenurse.R;
import com.dalberio.littlenurse.app.AppConfig;
import com.dalberio.littlenurse.app.AppContext;
import com.dalberio.littlenurse.configs.WechatConfig;
import com.dalberio.littlenurse.helper.CacheHelper;
import com.dalberio.littlenurse.helper.DialogHelper;
import com.dalberio.littlenurse.helper.HelperListener;
import com.dalberio.littlenurse.module.callback.WXResultsUtils;
import com.dalberio.littlenurse.utils.OSHelperUtils;
import com.dalberio.littlenurse.utils.StatusBarUtils;
import com.dalberio.littlenurse.utils.WeexActivityManage;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class WXToolModule extends WXModule {
/**
 * Shared by all six cache methods; each creates it on first use, so whichever cache call comes
 * first builds it.
 */
private CacheHelper mCacheHelper = null;
	/**
	 * Holds the settings intent built by openWirelessSettings; no other method reads it.
	 */
	private Intent intent = null;

	@JSMethod(uiThread = false)
	public int getToobarHeight() {
		// getDimension returns pixels as a float, so the sum is truncated only once at the end:
		// 48.5 plus a 24-pixel status bar gives 72.5, returned as 72.
		float toobar= AppContext.getAppContext().getResources().getDimension(R.dimen.toobar_height);
		int status_bar= DisplayUtil.getStatusBarHeight(AppContext.getAppContext());
		return (int) (toobar+status_bar);
	}
	@JSMethod(uiThread = false)
	public int getStatusBarHeight() {
		return DisplayUtil.getStatusBarHeight(AppContext.getAppContext());
	}
	@JSMethod(uiThread = false)
	public String getAppVersionName() {
		return AppUtils.getAppVersionName();
	}

	@JSMethod(uiThread = false)
	public String getAppVersionCode() {
		return String.valueOf(AppUtils.getAppVersionCode());
	}
	@JSMethod(uiThread = false)
	public String getDeviceID() {
		// Builds a fixed two-character prefix followed by thirteen digits, one per Build field,
		// each being that field's length modulo 10, so the result is always 15 characters; a BRAND
		// of length 6 adds "6" and a MODEL of length 12 adds "2".
		String m_szDevIDShort = "35" +
				(Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
				(Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +
				(Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
				(Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
				(Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
				(Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
				(Build.USER.length() % 10);
		return m_szDevIDShort;
    }
	@JSMethod
	public void setStatusBarFontColor(String color) {
		// Only the exact lowercase strings "#ffffff" and "#000000" are accepted; "#000000" asks
		// for dark status bar icons, and any other value, including "#FFFFFF", does nothing.
		if (color==null||!(color.equals("#ffffff")||color.equals("#000000"))){
			return;
		}
		List<Activity> activitys = WeexActivityManage.getInstance().getActivitys();
		if (activitys == null || activitys.size() <= 0){
			return;
		}
		// Each branch targets the last activity in the manager's list. MIUI and Flyme use their
		// own helpers; other systems need API 23 or later, and below that nothing changes.
		if (OSHelperUtils.isMIUI()){
			StatusBarUtils.setMiuiStatusBarDarkMode(activitys.get(activitys.size() - 1), color.equals("#000000"));
		}else if (OSHelperUtils.isFlyme()){
			StatusBarUtils.setMeizuStatusBarDarkIcon(activitys.get(activitys.size() - 1), color.equals("#000000"));
		}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			Window window = activitys.get(activitys.size() - 1).getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// Setting dark icons passes the light-status-bar flag alone, replacing the decor
			// view's other visibility flags, while the else branch masks out just that flag and
			// keeps the rest.
			if (color.equals("#000000"))
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			else
				window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
	}
	@JSMethod(uiThread = false)
	public Map<String,Object> getNetWorkInfo(){
		boolean isConnected= NetWorkUtils.isConnected(AppContext.getAppContext());
		boolean isWifi= NetWorkUtils.isWifi(AppContext.getAppContext());
		// Script reads the two booleans under the keys "connected" and "wifi".
		Map<String,Object> map=new HashMap<>();
		map.put("connected",isConnected);
		map.put("wifi",isWifi);
		return map;
	}
	@JSMethod(uiThread = false)
	public int getDeviceWidth(){
		return DisplayUtil.getScreenWidth(AppContext.getAppContext());
	}
	@JSMethod(uiThread = false)
	public int getDeviceHeight(){
		return DisplayUtil.getScreenHeight(AppContext.getAppContext());
	}
	/**
	 * 存储数据
	 * @param param
	 * @param callback
	 */
	@JSMethod(uiThread = false)
	public void setCache(Map<String,Object> param,final JSCallback callback){
		if(mCacheHelper==null){
			mCacheHelper=new CacheHelper();
		}
		mCacheHelper.setCache(param, new HelperListener() {
			@Override
			public void onResults(Map<String, Object> param, Exception exception) {
				// The helper's exception is dropped; only its result map reaches script, and
				// nothing is sent when the callback is null.
				onCallBack(callback,param);
			}
		});
	}

    /**
     * 获取缓存
     * @param param
     * @param callback
     */
    @JSMethod(uiThread = false)
    public  void getCache(Map<String,Object> param,final JSCallback callback){
        if(mCacheHelper==null){
            mCacheHelper=new CacheHelper();
        }
        mCacheHelper.getCache(param, new HelperListener() {
            @Override
            public void onResults(Map<String, Object> param, Exception exception) {
                onCallBack(callback,param);
            }
        });
    }

	@JSMethod(uiThread = false)
	public  void  delCache(Map<String,Object> param,final JSCallback callback){
		if(mCacheHelper==null){
			mCacheHelper=new CacheHelper();
		}
		mCacheHelper.delCache(param, new HelperListener() {
			@Override
			public void onResults(Map<String, Object> param, Exception exception) {
				onCallBack(callback,param);
			}
		});
	}
	@JSMethod(uiThread = false)
    public  void  getAllCache(final JSCallback callback){
        if(mCacheHelper==null){
            mCacheHelper=new CacheHelper();
        }
        mCacheHelper.getAllCache(new HelperListener() {
            @Override
            public void onResults(Map<String, Object> param, Exception exception) {
                onCallBack(callback,param);
            }
        });
    }
	@JSMethod(uiThread = false)
	public  void  getAllKey(final JSCallback callback){
		if(mCacheHelper==null){
			mCacheHelper=new CacheHelper();
		}
		mCacheHelper.getAllKey(new HelperListener() {
			@Override
			public void onResults(Map<String, Object> param, Exception exception) {
				onCallBack(callback,param);
			}
		});
	}

    @JSMethod(uiThread = false)
    public  void delAllCache(final JSCallback callback){
        if(mCacheHelper==null){
            mCacheHelper=new CacheHelper();
        }
        mCacheHelper.delAllCache(new HelperListener() {
            @Override
            public void onResults(Map<String, Object> param, Exception exception) {
                onCallBack(callback,param);
            }
        });
    }
    /**
     * Shared by every cache method so that a script call made without a callback completes
     * silently.
     */
    private void onCallBack(JSCallback callback, Object param) {
        if (callback != null) {
            callback.invoke(param);
        }
    }

    @JSMethod
    public void downLoadAPK(Map<String, Object> param, final JSCallback callback) {
		// A missing map or missing "url" key returns the lack-of-parameters result at once, before
		// any notification or permission work.
		if (param==null||param.get("url")==null){
			callback.invoke(WXResultsUtils.lackParams());
			return;
        }
		String downLoadUrl = (String) param.get("url");
		final Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
		// The manager and builder must be set here because the download callback's progress and
		// completion handlers use both fields.
		notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		initNotification(activity);
		// The permission request does not gate the download: onGranted is empty, so the network
		// checks below run whatever the user answers.
		getPermission();
		// Wi-Fi downloads quietly and mobile data shows a toast first; a connection that is
		// neither starts nothing, and the offline path only opens Wi-Fi settings, so in both cases
		// the callback is never invoked.
		if (NetworkUtils.isConnected()) {
			NetworkUtils.NetworkType connectedType = NetworkUtils.getNetworkType();
			if (connectedType == NetworkUtils.NetworkType.NETWORK_WIFI) {
				downLoadWithOkHttp(activity,downLoadUrl,callback);
			} else if (NetworkUtils.isMobileData()) {
				ToastUtils.showShort("当前使用移动流量下载");
				downLoadWithOkHttp(activity,downLoadUrl,callback);
			}
		} else {
			openWirelessSettings(activity);
        }

    }

    /**
     * These three fields carry state from downLoadAPK into the OkHttp callback, so a second
     * download overwrites the builder and intent used by the first.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private Intent mIntent;
    /**
     * Used both as the channel id registered in createNotificationChannel and as the builder's
     * channel id on API 26 and later.
     */
    public static final String CHANNEL_ID = "1000";
    public static final String CHANNEL_NAME = "更新下载";

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        // Register the channel with the system; you can't change the importance
        // or other notification behaviors after this
        notificationManager.createNotificationChannel(channel);
    }

	private void initNotification(Context context) {
		// Starts as an ongoing notification with an empty 0-of-100 bar; the later posts reuse this
		// builder, changing only progress, text and, at the end, title and tap action.
		builder = new NotificationCompat.Builder(context,"download")
				.setSmallIcon(R.mipmap.ic_laucher2)
				.setTicker("新版本诚邀您体验")
				.setDefaults(Notification.DEFAULT_LIGHTS)
				.setOngoing(true)
				.setProgress(100, 0, false)
				.setContentTitle(AppConfig.APK_NOTIFICATION_TITLE)
				.setContentText(AppConfig.APK_NOTIFICATINO_CONTENT)
				.setWhen(System.currentTimeMillis());
        // 兼容8.0
        if (DeviceUtils.getSDKVersionCode() >= Build.VERSION_CODES.O) {
            builder.setChannelId(CHANNEL_ID);
        }
        // The install intent gets its data and type only when the download reaches 100 percent.
        mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void getPermission(){
        PermissionUtils.FullCallback fullCallback = new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
            }

            @Override
            public void onDenied(
                    List<String> permissionsDeniedForever,
                    List<String> permissionsDenied) {
                // Only permanent denials lead to the app-settings dialog; an ordinary denial ends
                // with no feedback.
                if (!permissionsDeniedForever.isEmpty()) {
                    DialogHelper.showOpenAppSettingDialog();
                }
            }
        };
		PermissionUtils.OnRationaleListener rationale = new PermissionUtils.OnRationaleListener() {
			@Override
			public void rationale(final ShouldRequest shouldRequest) {
				// The rationale dialog receives shouldRequest so it can decide whether the request
				// goes ahead.
				DialogHelper.showRationaleDialog(shouldRequest);
			}
        };
		PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.rationale(rationale)
				.callback(fullCallback)
				.request();
    }
    //无可用网络
	private void openWirelessSettings(Context context) {
        // Above API 10 the Wi-Fi settings action is used; older systems open the wireless settings
        // screen through an explicit component.
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
            intent=new Intent(Settings.ACTION_WIFI_SETTINGS);
        }else{
            intent=new Intent();
            ComponentName component=new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
            intent.setComponent(component);
            intent.setAction(Intent.ACTION_VIEW);
        }
		context.startActivity(intent);
    }
    private void downLoadWithOkHttp(final Context context,String downLoadUrl,final JSCallback callback){
        OkHttpHelper
                .get()
                .url(downLoadUrl)
                .build().execute(new FileCallBack(AppConfig.APP_SDCARD_DIR, AppConfig.APK_NAME) {

            @Override
            public void inProgress(float progress, long total, int id) {
				// Progress is a fraction scaled to a whole percent and truncated: 0.503 becomes 50
				// and is posted, while 0.51 becomes 51 and is skipped, so the bar moves only at 0,
				// 25, 50, 75 and 100.
				int percent = (int) (progress * 100);
				if (percent % 25 == 0 && percent <= 100) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        createNotificationChannel();
						notificationManager.notify(0, builder.setProgress(100, percent, false)
								.setContentText("正在下载：" + percent + "%").build());
                    } else {
						notificationManager.notify(0, builder.setProgress(100, percent, false)
								.setContentText("正在下载：" + percent + "%").build());
                    }
                }
				if (percent == 100) {
					// The progress notification with id 0 is removed before the install prompt
					// goes out under id 1, so the two never show together.
					notificationManager.cancel(0);
					callback.invoke(WXResultsUtils.success("success"));
                    ToastUtils.showShort("下载完成！，请点击安装");

                    // Below API 24 a file URI is passed directly; from API 24 the APK is exposed
                    // through the FileProvider authority with a read grant, which that authority
                    // must match in the manifest.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        mIntent.setDataAndType(Uri.fromFile(new File(AppConfig.APP_SDCARD_DIR + AppConfig.APK_NAME)), "application/vnd.android.package-archive");
                    } else {
                        mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						Uri contentUri = FileProvider.getUriForFile(context, "com.dalberio.littlenurse.fileProvider", new File(AppConfig.APP_SDCARD_DIR + AppConfig.APK_NAME));
                        mIntent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    }
                    // FLAG_UPDATE_CURRENT keeps one pending intent with request code 0 refreshed
                    // with the newest URI, and FLAG_IMMUTABLE keeps its receiver from changing it.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    builder.setContentTitle("下载完成").setContentText("点击安装").setContentIntent(pendingIntent).setAutoCancel(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        createNotificationChannel();
						notificationManager.notify(1, builder.build());
                    } else {
						notificationManager.notify(1, builder.build());
                    }

                }

            }

            @Override
            public void onResponse(File response, int id) {
                LogUtils.i(response.toString());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.e(e.getMessage());
                // A failed download removes the progress notification and reports an error result
                // to script.
                notificationManager.cancel(0);
                ToastUtils.showShort("网络错误，请重新下载");
				callback.invoke(WXResultsUtils.error("error"));
            }
        });
    }
	/**
	 * Static and replaced on every WeChat check, so the instance created by the latest call is the
	 * one kept.
	 */
	private static IWXAPI api;
	@JSMethod(uiThread = false)
	public boolean isInstall(String parms) {
		// Only the exact value "wechat" is checked; empty, null or any other name returns false.
		if (parms == null || parms.isEmpty()) {
			return false;
		}
		Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
		if (android.text.TextUtils.equals("wechat", parms)) {
			api = WXAPIFactory.createWXAPI(activity, WechatConfig.WX_APP_ID);
			// If the SDK reports the app missing or its API unsupported, the installed package
			// list is scanned as a fallback, matching the package name case-insensitively.
			if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
				return true;
			} else {
				PackageManager packageManager = activity.getPackageManager();// 获取packagemanager
				List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
				if (pinfo != null) {
					for (int i = 0; i < pinfo.size(); i++) {
						String pn = pinfo.get(i).packageName;
						if (pn.equalsIgnoreCase("com.tencent.mm")) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	@JSMethod(uiThread = false)
	public void exitApp(){
		Activity activity= WeexActivityManage.getInstance().getCurrentActivity();
		// Above API 7 the home screen is brought forward first so the task leaves the screen, then
		// System.exit(0) ends the process; older systems fall back to restarting the package.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(startMain);
			System.exit(0);
		} else {// android2.1
			ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(activity.getPackageName());
		}
	}
}
