// Stand-in for the QQ login SDK: login starts the QQ client for a result when it is installed, else
// answers an error; onActivityResultData turns the Intent it returns into complete, cancel or error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final int REQUEST_LOGIN = 1101;
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";

    private final String mAppId;
    private String mAccessToken;
    private String mExpiresIn;
    private String mOpenId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    /**
     * Returns a new object on every call and ignores the context, while the real SDK keeps one
     * instance per app id.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        // Without the QQ client, this stub only reports an error, while the real SDK can sign in
        // through a web page.
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            Intent intent = new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE)
                    .putExtra("appid", mAppId).putExtra("scope", scope);
            activity.startActivityForResult(intent, REQUEST_LOGIN);
            return 0;
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "未安装QQ客户端", null));
            return -1;
        }
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
        mExpiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    /**
     * QQ answers RESULT_OK with the login values (openid, access_token, expires_in) as extras.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        Bundle extras = data == null ? null : data.getExtras();
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (resultCode != Activity.RESULT_OK || extras == null) {
            listener.onError(new UiError(resultCode, "登录失败", null));
        } else {
            JSONObject values = new JSONObject();
            try {
                for (String key : extras.keySet()) {
                    values.put(key, extras.get(key));
                }
            } catch (JSONException e) {
                listener.onError(new UiError(resultCode, e.getMessage(), null));
                return true;
            }
            listener.onComplete(values);
        }
        return true;
    }
}
