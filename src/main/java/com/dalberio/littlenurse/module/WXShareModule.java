/*
 * Shares a link with a title, content and icon through ShareHelper, either by its general display
 * flow or directly to WeChat friends or the WeChat circle. Every entry requires all four keys
 * (title, content, url and icon) and a current activity, and the helper is configured with the
 * app's WeChat app id. Results arrive through ShareListener and are turned into success or error
 * maps, with lackParams sent when a key is missing. One overload serves native callers through
 * ShareLintener instead of a JSCallback.
 */
package com.dalberio.littlenurse.module;

import android.app.Activity;

import com.dalberio.base.module.share.ShareConfig;
import com.dalberio.base.module.share.ShareHelper;
import com.dalberio.base.module.share.ShareListener;
import com.dalberio.littlenurse.app.AppContext;
import com.dalberio.littlenurse.configs.WechatConfig;
import com.dalberio.littlenurse.module.callback.WXResultsUtils;
import com.dalberio.littlenurse.utils.WeexActivityManage;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class WXShareModule extends WXModule {

    @JSMethod
    public void share(Map<String, Object> param, final JSCallback callback) {
        // A null value for any of the four keys sends lackParams instead.
        if (param != null && param.get("title") != null && param.get("content") != null && param.get("url") != null && param.get("icon") != null) {
            Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
            // Without a current activity nothing is shared and no result is sent.
            if(activity != null){
                ShareConfig shareConfig = new ShareConfig();
                // The app id is set before the config goes into the ShareHelper constructor.
                shareConfig.setWechatAppId(WechatConfig.WX_APP_ID);// 微信AppId
                ShareHelper shareHelper = new ShareHelper(AppContext.getAppContext(),activity,shareConfig);
                // display receives the whole map, so any extra keys are left for ShareHelper to
                // read.
                shareHelper.display(param, new ShareListener() {
                    @Override
                    public void onShareResult(Exception e) {
                        // A null callback is tolerated; the share still happens, but its result is
                        // dropped.
                        if(callback != null) {
                            // An exception becomes an error map carrying its message; a null
                            // exception means success with no data.
                            if (e != null) {
                                callback.invoke(WXResultsUtils.error(e.getMessage()));
                            } else {
                                callback.invoke(WXResultsUtils.success(null));
                            }
                        }
                    }
                });
            }
        } else {
            if(callback != null) {
                callback.invoke(WXResultsUtils.lackParams());
            }
        }
    }

    /**
     * This native overload has the same checks and outcomes as the script method but is not
     * exposed to script, and a null listener just drops the result.
     */
    public void share(Map<String, Object> param, final ShareLintener callback) {
        if (param != null && param.get("title") != null && param.get("content") != null && param.get("url") != null && param.get("icon") != null) {
            Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
            if(activity != null){
                ShareConfig shareConfig = new ShareConfig();
                shareConfig.setWechatAppId(WechatConfig.WX_APP_ID);// 微信AppId
                ShareHelper shareHelper = new ShareHelper(AppContext.getAppContext(),activity,shareConfig);
                shareHelper.display(param, new ShareListener() {
                    @Override
                    public void onShareResult(Exception e) {
                        if(callback != null) {
                            if (e != null) {
                                // onShare receives the same maps that the script version passes to
                                // invoke.
                                callback.onShare(WXResultsUtils.error(e.getMessage()));
                            } else {
                                callback.onShare(WXResultsUtils.success(null));
                            }
                        }
                    }
                });
            }
        } else {
            if(callback != null) {
                callback.onShare(WXResultsUtils.lackParams());
            }
        }
    }

    @JSMethod
    public void wechat_friends(Map<String, Object> param, final JSCallback callback) {
        if (param != null && param.get("title") != null && param.get("content") != null && param.get("url") != null && param.get("icon") != null) {
            Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
            if(activity != null){
                ShareConfig shareConfig = new ShareConfig();
                shareConfig.setWechatAppId(WechatConfig.WX_APP_ID);// 微信AppId
                ShareHelper shareHelper = new ShareHelper(AppContext.getAppContext(),activity,shareConfig);
                // The type key is written into the caller's map before sharing; this method uses 1
                // and the circle method uses 0.
                param.put("type",1);
                // Unlike share, this calls ShareHelper.wechat directly and skips display.
                shareHelper.wechat(param, new ShareListener() {
                    @Override
                    public void onShareResult(Exception e) {
                        if(callback != null) {
                            if (e != null) {
                                callback.invoke(WXResultsUtils.error(e.getMessage()));
                            } else {
                                callback.invoke(WXResultsUtils.success(null));
                            }
                        }
                    }
                });
            }
        } else {
            if(callback != null) {
                callback.invoke(WXResultsUtils.lackParams());
            }
        }
    }

    @JSMethod
    public void wechat_circle(Map<String, Object> param, final JSCallback callback) {
        if (param != null && param.get("title") != null && param.get("content") != null && param.get("url") != null && param.get("icon") != null) {
            Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
            if(activity != null){
                ShareConfig shareConfig = new ShareConfig();
                shareConfig.setWechatAppId(WechatConfig.WX_APP_ID);// 微信AppId
                ShareHelper shareHelper = new ShareHelper(AppContext.getAppContext(),activity,shareConfig);
                // Follows the same flow as wechat_friends except that type is 0.
                param.put("type",0);
                shareHelper.wechat(param, new ShareListener() {
                    @Override
                    public void onShareResult(Exception e) {
                        if(callback != null) {
                            if (e != null) {
                                callback.invoke(WXResultsUtils.error(e.getMessage()));
                            } else {
                                callback.invoke(WXResultsUtils.success(null));
                            }
                        }
                    }
                });
            }
        } else {
            if(callback != null) {
                callback.invoke(WXResultsUtils.lackParams());
            }
        }
    }

    /**
     * Receives the same result objects that the script methods pass to invoke.
     */
    public interface ShareLintener{
        public void onShare(Object result);
    }
}
