// Stand-in for the Weibo SDK's sign-in: authorize starts the Weibo client for a result when it is
// installed, else answers a failure; authorizeCallBack turns the Intent it returns into the answer.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {

    public static final int REQUEST_CODE = 1102;
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    static final String ACTION_AUTH = "com.sina.weibo.action.AUTHORIZE";

    private final Activity mActivity;
    private WbAuthListener mListener;

    public SsoHandler(Activity activity) {
        mActivity = activity;
    }

    public void authorize(WbAuthListener listener) {
        mListener = listener;
        AuthInfo authInfo = WbSdk.getAuthInfo();
        if (authInfo == null) {
            listener.onFailure(new WbConnectErrorMessage("-1", "WbSdk未初始化"));
            return;
        }
        // When the client is missing, this stub only reports a failure, while the Weibo SDK falls
        // back to signing in through a web page.
        try {
            mActivity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            Intent intent = new Intent(ACTION_AUTH).setPackage(WEIBO_PACKAGE)
                    .putExtra("appKey", authInfo.getAppKey())
                    .putExtra("redirectUri", authInfo.getRedirectUrl())
                    .putExtra("scope", authInfo.getScope());
            mActivity.startActivityForResult(intent, REQUEST_CODE);
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            listener.onFailure(new WbConnectErrorMessage("-1", "未安装微博客户端"));
        }
    }

    /**
     * Weibo answers RESULT_OK with uid, access_token and expires_in (seconds) as extras.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || mListener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            mListener.cancel();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
            mListener.onSuccess(new Oauth2AccessToken(data.getStringExtra("uid"),
                    data.getStringExtra("access_token"), data.getStringExtra("expires_in")));
        } else {
            mListener.onFailure(new WbConnectErrorMessage(String.valueOf(resultCode), "授权失败"));
        }
    }
}
