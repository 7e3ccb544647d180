/*
 * Connects named JS bridge actions from a web page to native features: cache, navigation, payment,
 * dialogs, dialing, sharing and the AliHelper jump. registerHandler installs one JSBridgeCallBack
 * per name on a given WebViewBridgeWidget, and each callback receives the already-parsed params
 * map. Helpers are created lazily on first use and then kept in fields, so all handlers of one
 * JsBridgeHandler instance share the same CacheHelper, RouterHelper, PayHelper and AliHelper.
 * Replies go back through onCallBack as Gson-serialized JSON; navigation, toast and dial actions
 * never reply.
 */
package com.dalberio.littlenurse.component.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.google.gson.Gson;
import com.dalberio.base.ui.widget.jsbridge.WebViewBridgeWidget;
import com.dalberio.base.ui.widget.jsbridge.listener.CallBackFunction;
import com.dalberio.base.utils.MapUtils;
import com.dalberio.littlenurse.helper.AliHelper;
import com.dalberio.littlenurse.helper.CacheHelper;
import com.dalberio.littlenurse.helper.HelperListener;
import com.dalberio.littlenurse.helper.PayHelper;
import com.dalberio.littlenurse.helper.RouterHelper;
import com.dalberio.littlenurse.module.WXModalModule;
import com.dalberio.littlenurse.module.WXShareModule;
import com.dalberio.littlenurse.ui.dialog.LoopDatePickerDialog;
import com.dalberio.littlenurse.utils.WeexActivityManage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsBridgeHandler {
    // 缓存存储
    private final String CACHE_SET = "cache-set";
    // 缓存获取
    private final String CACHE_GET = "cache-get";
    // 缓存删除
    private final String CACHE_DEL = "cache-del";
    // 跳转
    private final String ROUTER_PUSH = "router-push";
    // 删除
    private final String ROUTER_REMOVE = "router-remove";
    // 跳转WEB
    private final String ROUTER_PUSH_WEB = "router-push-web";
    // 调用微信支付
    private final String PAY_WECHAT = "pay-wechat";
    // 调用支付宝支付
    private final String PAY_ALI = "pay-ali";
    // Toast
    private final String DIALOG_TOAST = "dialog-toast";
    // 弹窗
    private final String DIALOG_ALERT = "dialog-alert";
    // 滚轮
    private final String DIALOG_WHEEL = "dialog-wheel";
    // 日历
    private final String DIALOG_DATEPICKER = "dialog-datepicker";
    // 打电话
    private final String ACTION_DIAL = "action-dial";
    // 分享
    private final String SHARE_DISPLAY = "share-display";
    // 跳到支付宝
    private final String ALI_JUMP_URI = "ali-jumpURI";

    /**
     * Each of the fifteen names here has exactly one registerHandler call below; keep the two in
     * step when adding an action.
     */
    private final String[] HandlerArray = new String[]{
            CACHE_SET, CACHE_GET, CACHE_DEL,
            ROUTER_PUSH, ROUTER_REMOVE, ROUTER_PUSH_WEB,
            PAY_WECHAT, PAY_ALI,
            DIALOG_TOAST, DIALOG_ALERT, DIALOG_WHEEL, DIALOG_DATEPICKER,
            ACTION_DIAL, SHARE_DISPLAY, ALI_JUMP_URI
    };

    // 支付跳转
    private PayHelper mPayHelper;
    // 跳转
    private RouterHelper mRouterHelper;
    // 缓存
    private CacheHelper mCacheHelper;
    // 支付宝跳转
    private AliHelper mAliHelper;

    /**
     * Created when a web view is first registered; onCallBack also creates it if still null, so
     * replying does not depend on registerHandler having run.
     */
    private Gson mGson = null;

    /**
     * 注册Bridge
     *
     * @param bridgeWebView
     */
    public void registerHandler(WebViewBridgeWidget bridgeWebView) {

        // A null web view is skipped entirely: nothing is registered and no Gson is created.
        if (bridgeWebView != null) {

            if (mGson == null) {
                mGson = new Gson();
            }

            // The full name list is handed to the widget before any single handler is registered.
            bridgeWebView.setRegisterHandlerArray(HandlerArray);

            // 缓存存储
            bridgeWebView.registerHandler(CACHE_SET, new JSBridgeCallBack() {
                @Override
                public void onHandler(Map<String, Object> params, final CallBackFunction callBackFunction) {
                    // Lazy creation shared with cache-get and cache-del: whichever of the three
                    // runs first creates the helper and the others reuse it.
                    if (mCacheHelper == null) {
                        mCacheHelper = new CacheHelper();
                    }
                    mCacheHelper.setCache(params, new HelperListener() {
                        @Override
                        public void onResults(Map<String, Object> results, Exception e) {
                            // The helper's Exception argument is not forwarded; only the results
                            // map is sent back to the page, and the cache-get, cache-del, payment
                            // and jump replies below do the same.
                            onCallBack(callBackFunction, results);
                        }
                    });
                }
            });

            // 缓存获取
            bridgeWebView.registerHandler(CACHE_GET, new JSBridgeCallBack() {
                @Override
                public void onHandler(Map<String, Object> params, final CallBackFunction callBackFunction) {
                    if (mCacheHelper == null) {
                        mCacheHelper = new CacheHelper();
                    }
                    mCacheHelper.getCache(params, new HelperListener() {
                        @Override
                        public void onResults(Map<String, Object> results, Exception e) {
                            onCallBack(callBackFunction, results);
                        }
                    });
                }
            });

            // 缓存删除
            bridgeWebView.registerHandler(CACHE_DEL, new JSBridgeCallBack() {
                @Override
                public void onHandler(Map<String, Object> params, final CallBackFunction callBackFunction) {
                    if (mCacheHelper == null) {
                        mCacheHelper = new CacheHelper();
                    }
                    mCacheHelper.delCache(params, new HelperListener() {
                        @Override
                        public void onResults(Map<String, Object> results, Exception e) {
                            onCallBack(callBackFunction, results);
                        }
                    });
                }
            });


            // 跳转
            bridgeWebView.registerHandler(ROUTER_PUSH, new JSBridgeCallBack() {
                @Override
                public void onHandler(Map<String, Object> params, CallBackFunction callBackFunction) {
                    // RouterHelper is shared by all three navigation handlers.
                    if (mRouterHelper == null) {
                        mRouterHelper = new RouterHelper();
                    }
                    // The reply function is ignored here, so the page gets no answer for
                    // router-push, router-remove or router-push-web.
                    mRouterHelper.push(params);
                }
            });

            // 删除
            bridgeWebView.registerHandler(ROUTER_REMOVE, new JSBridgeCallBack() {
                @Override
                public void onHandler(Map<String, Object> params, CallBackFunction callBackFunction) {
                    if (mRouterHelper == null) {
                        mRouterHelper = new RouterHelper();
                    }
                    mRouterHelper.remove(params);
                }
            });

            // 跳转WEB
            bridgeWebView.registerHandler(ROUTER_PUSH_WEB, new JSBridgeCallBack() {
                @Override
                public void onHandler(Map<String, Object> params, CallBackFunction callBackFunction) {
                    if (mRouterHelper == null) {
                        mRouterHelper = new RouterHelper();
                    }
                    mRouterHelper.pushWeb(params);
                }
            });

            // 调用微信支付
            bridgeWebView.registerHandler(PAY_WECHAT, new JSBridgeCallBack() {
                @Override
                public void onHandler(Map<String, Object> params, final CallBackFunction callBackFunction) {
                    if (mPayHelper == null) {
                        // Shared with pay-ali, so both payment actions use one PayHelper.
                        mPayHelper = new PayHelper();
                    }
                    mPayHelper.wechat(params, new HelperListener() {
                        @Override
                        public void onResults(Map<String, Object> results, Exception e) {
                            onCallBack(callBackFunction, results);
                        }
                    });
                }
            });

            // 调用支付宝支付
            bridgeWebView.registerHandler(PAY_ALI, new JSBridgeCallBack() {
                @Override
                public void onHandler(Map<String, Object> params, final CallBackFunction callBackFunction) {
                    if (mPayHelper == null) {
                        mPayHelper = new PayHelper();
                    }
                    mPayHelper.ali(params, new HelperListener() {
                        @Override
                        public void onResults(Map<String, Object> results, Exception e) {
                            onCallBack(callBackFunction, results);
                        }
                    });
                }
            });

            // Toast
            bridgeWebView.registerHandler(DIALOG_TOAST, new JSBridgeCallBack() {
                @Override
                public void onHandler(Map<String, Object> params, CallBackFunction callBackFunction) {
                    // A new WXModalModule is built for each toast, and no reply is sent.
                    WXModalModule wxModalModule = new WXModalModule();
                    wxModalModule.toast(params);
                }
            });

            // 弹窗
            bridgeWebView.registerHandler(DIALOG_ALERT, new JSBridgeCallBack() {
                @Override
                public void onHandler(Map<String, Object> params, final CallBackFunction callBackFunction) {

                    // The dialog is attached to whichever activity WeexActivityManage reports as
                    // current when the call arrives, not to the web view's own context.
                    Activity currentActivity = WeexActivityManage.getInstance().getCurrentActivity();

                    // A missing title or content falls back to an empty string.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(currentActivity)
                            .setTitle(MapUtils.getString(params, "title", ""))
                            .setMessage(MapUtils.getString(params, "content", ""));

                    // Each button is added only when its key is present; with neither key the
                    // dialog has no buttons and the page never receives a reply.
                    if (params.get("leftButton") != null) {
                        // toString lets a non-string value serve as a label; whole numbers arrive
                        // as Integer after JSBridgeCallBack's conversion, so 2 shows as "2", not
                        // "2.0".
                        dialog.setNegativeButton(params.get("leftButton").toString(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Map<String, Object> map = new HashMap<>();
                                map.put("type", "onClick");
                                map.put("tag", "left");
                                // The page receives a JSON object with type "onClick" and tag
                                // "left"; the right button sends the same with tag "right".
                                onCallBack(callBackFunction, map);
                            }
                        });
                    }

                    if (params.get("rightButton") != null) {
                        dialog.setPositiveButton(params.get("rightButton").toString(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Map<String, Object> map = new HashMap<>();
                                map.put("type", "onClick");
                                map.put("tag", "right");
                                onCallBack(callBackFunction, map);
                            }
                        });
                    }

                    dialog.create().show();

                }
            });

            // 滚轮
            bridgeWebView.registerHandler(DIALOG_WHEEL, new JSBridgeCallBack() {
                @Override
                public void onHandler(Map<String, Object> params, final CallBackFunction callBackFunction) {
                    WXModalModule wxModalModule = new WXModalModule();
                    // The selected values come back as a list and reach the page as a JSON array,
                    // for example ["A","B"].
                    wxModalModule.showWheelPickerJsBridge(params, new WXModalModule.WheelLintener() {
                        @Override
                        public void onSelectCallBack(List<String> results) {
                            onCallBack(callBackFunction, results);
                        }
                    });
                }
            });

            // 日历
            bridgeWebView.registerHandler(DIALOG_DATEPICKER, new JSBridgeCallBack() {
                @Override
                public void onHandler(Map<String, Object> params, final CallBackFunction callBackFunction) {
                    // Same JSON-array reply as the wheel, built from the list LoopDatePickerDialog
                    // hands back.
                    LoopDatePickerDialog.showDatePicker(params, new LoopDatePickerDialog.DatePickerCallBack() {
                        @Override
                        public void onPickerResults(List<String> results) {
                            onCallBack(callBackFunction, results);
                        }
                    });
                }
            });

            // 打电话
            bridgeWebView.registerHandler(ACTION_DIAL, new JSBridgeCallBack() {
                @Override
                public void onHandler(Map<String, Object> params, CallBackFunction callBackFunction) {
                    Activity currentActivity = WeexActivityManage.getInstance().getCurrentActivity();
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call; without a phone key the URI is just "tel:".
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + MapUtils.getString(params, "phone", "")));
                    currentActivity.startActivity(intent);
                }
            });

            // 分享
            bridgeWebView.registerHandler(SHARE_DISPLAY, new JSBridgeCallBack() {
                @Override
                public void onHandler(Map<String, Object> params, final CallBackFunction callBackFunction) {
                    // The share result is an arbitrary Object, serialized by Gson as it is.
                    WXShareModule wxShareModule = new WXShareModule();
                    wxShareModule.share(params, new WXShareModule.ShareLintener() {
                        @Override
                        public void onShare(Object results) {
                            onCallBack(callBackFunction, results);
                        }
                    });
                }
            });

            // 跳到支付宝
            bridgeWebView.registerHandler(ALI_JUMP_URI, new JSBridgeCallBack() {
                @Override
                public void onHandler(Map<String, Object> params, final CallBackFunction callBackFunction) {

                    // Created once per JsBridgeHandler and reused for later ali-jumpURI calls.
                    if (mAliHelper == null) {
                        mAliHelper = new AliHelper();
                    }

                    mAliHelper.jumpURI(params, new HelperListener() {
                        @Override
                        public void onResults(Map<String, Object> results, Exception e) {
                            onCallBack(callBackFunction, results);
                        }
                    });
                }
            });


        }
    }

    /**
     * 回调CallBack
     *
     * @param callBackFunction
     * @param data
     */
    private void onCallBack(CallBackFunction callBackFunction, Object data) {
        // Without a reply function the result is dropped; with one, a null result is sent as the
        // JSON text "null".
        if (callBackFunction != null) {
            if (mGson == null) {
                mGson = new Gson();
            }
            callBackFunction.onCallBack(mGson.toJson(data));
        }
    }
}
