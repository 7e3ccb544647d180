// Stand-in for the Weibo SDK's token: valid while it has a token and has not expired.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {

    private final String mUid;
    private final String mToken;
    private long mExpiresTime;

    /**
     * @param expiresIn seconds from now
     */
    public Oauth2AccessToken(String uid, String token, String expiresIn) {
        mUid = uid;
        mToken = token;
        try {
            mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        } catch (NumberFormatException e) {
            mExpiresTime = 0;
        }
    }

    public String getUid() {
        return mUid;
    }

    public String getToken() {
        return mToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken) && mExpiresTime > System.currentTimeMillis();
    }
}
