/*
 * Runs third-party login with QQ or Weibo and broadcasts each outcome on EventBus as an
 * AuthResultsEvent instead of through the passed listener. The constructor picks the provider from
 * the type string, builds the SDK object and hands it to the hosting WXPageActivity so that
 * activity results reach the SDK. The caller then calls qq() or sina() on the same instance. QQ
 * results arrive through this class's own IUiListener methods, and Weibo results through the inner
 * SelfWbAuthListener.
 */
package com.dalberio.littlenurse.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.dalberio.base.module.auth.AuthListener;
import com.dalberio.littlenurse.event.AuthResultsEvent;
import com.dalberio.littlenurse.ui.activity.WXPageActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthLoginHelper implements IUiListener {

    /**
     * Static, so one Tencent instance is created on first QQ use and is shared by all instances
     * and by initOpenidAndToken.
     */
    private static Tencent mTencent;
    private Context mContext;
    String openid; //openid
    String token; //token
    private Oauth2AccessToken mAccessToken;
    private SsoHandler mSsoHandler; //SSO 授权管理类
    /**
     * @param mContext 上下文
     * @param mType    qq/weibo
     */
    public AuthLoginHelper(Context mContext, String mType) {
        this.mContext = mContext;
        if (TextUtils.equals(mType, "qq")) {
            if (mTencent == null) {
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
            }
            // Registration happens only when the context is a WXPageActivity; with any other
            // context the QQ login result is not routed back here.
            registerOnActivityResultWithQQ(mContext,this);
        } else if (TextUtils.equals(mType, "weibo")) {
            // The Weibo path casts the context to Activity, so the context must be an Activity.
            mSsoHandler = new SsoHandler((Activity) this.mContext);
            registerOnActivityResultWithWeibo(mContext,mSsoHandler);
        }
    }

    /**
     * 授权QQ登录
     *
     * @param authListener 授权回调
     */
    public void qq(AuthListener authListener) {
        if (mTencent != null) {
            // Scope "all" requests every permission; the outcome comes back in onComplete, onError
            // or onCancel.
            mTencent.login((Activity) mContext, "all", this);
        } else {
            if (authListener != null) {
                authListener.onAuthResult(new Exception("未知错误"));
            }
        }
    }

    /**
     * 授权新浪登录
     */
    public void sina(AuthListener authListener) {
        // An instance built for "qq" has no SsoHandler, so this call does nothing and the listener
        // is not used.
        if (mSsoHandler != null) {
            mSsoHandler.authorize(new SelfWbAuthListener());
        }
    }


    /**
     * 初始化QQ配置
     *
     * @param jsonObject json格式的登录数据。
     */
    public static void initOpenidAndToken(JSONObject jsonObject) {
        // A missing key makes getString throw; the exception is swallowed and the Tencent session
        // stays unchanged. The token and openid are set only when all three values are non-empty.
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 调用Activity注册回调
     *
     * @param context 上下文
     * @param iUiListener QQ登录回调
     */
    public void registerOnActivityResultWithQQ(Context context,IUiListener iUiListener) {
        if (context != null && context instanceof WXPageActivity) {
            WXPageActivity wxPageActivity = (WXPageActivity) context;
            wxPageActivity.registerOnActivityResultWithQQ(iUiListener);
        }
    }

    /**
     * 调用Activity注册回调
     *
     * @param context 上下文
     * @param mSsoHandler 新浪登录回调对象
     */
    public void registerOnActivityResultWithWeibo(Context context,SsoHandler mSsoHandler) {
        if (context != null && context instanceof WXPageActivity) {
            WXPageActivity wxPageActivity = (WXPageActivity) context;
            wxPageActivity.registerOnActivityResultWithWeiBo(mSsoHandler);
        }
    }


    @Override
    public void onComplete(Object o) {
        // The QQ SDK delivers the login response as a JSONObject. The token and openid are stored
        // on the shared Tencent object before they are read out for the event.
        JSONObject values = (JSONObject) o;
        initOpenidAndToken(values);
        try {
            openid = values.getString("openid");
            token = values.getString("access_token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A success event is posted only when both values are present; otherwise nothing is
        // posted.
        if (!TextUtils.isEmpty(openid) && !TextUtils.isEmpty(token)) {
            Map<String, Object> data = new HashMap<>();
            data.put("openid", openid);
            data.put("token", token);
            EventBus.getDefault().post(new AuthResultsEvent("qq", true, "登录成功", data));
        }
    }

    @Override
    public void onError(UiError uiError) {
        LogUtils.e("QQ登录错误：" + uiError.toString());
        EventBus.getDefault().post(new AuthResultsEvent("qq", false, "登录错误", null));
    }

    @Override
    public void onCancel() {
        EventBus.getDefault().post(new AuthResultsEvent("qq", false, "登录取消", null));
    }

    private class SelfWbAuthListener implements WbAuthListener {
        @Override
        public void onSuccess(final Oauth2AccessToken token) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAccessToken = token;
                    String uid = mAccessToken.getUid();
                    String access_token = mAccessToken.getToken();
                    if (mAccessToken.isSessionValid()) {
                        LogUtils.v("微博授权成功");
                        Map<String, Object> data = new HashMap<>();
                        data.put("userid", uid);
                        data.put("access_token", access_token);
                        EventBus.getDefault().post(new AuthResultsEvent("weibo", true, "微博授权成功", data));
                    }
                }
            });
        }

        @Override
        public void cancel() {
            LogUtils.v("微博授权取消");
            EventBus.getDefault().post(new AuthResultsEvent("weibo", false, "微博授权取消", null));
        }

        @Override
        public void onFailure(WbConnectErrorMessage errorMessage) {
            LogUtils.e("微博授权失败:" + errorMessage.toString());
            EventBus.getDefault().post(new AuthResultsEvent("weibo", false, "微博授权失败", null));
        }
    }

}
