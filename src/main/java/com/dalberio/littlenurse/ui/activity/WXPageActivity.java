/*
 * Hosts one Weex page in a WXPageFragment. onCreate registers the activity with
 * WeexActivityManage, picks the url extra or the default first page, reads an optional WXParamBean
 * extra and adds the fragment to the container from BaseWeexActivity. Modules can register a JS
 * lifecycle callback, which then receives onResume, onPause, onStop and onDestroy as success
 * results. They can also register QQ or Weibo login handlers, which get every activity result. The
 * activity removes itself from WeexActivityManage in onDestroy.
 */
package com.dalberio.littlenurse.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalberio.littlenurse.bean.WXParamBean;
import com.dalberio.littlenurse.configs.WeexConfig;
import com.dalberio.littlenurse.module.callback.WXResultsUtils;
import com.dalberio.littlenurse.ui.fragment.WXPageFragment;
import com.dalberio.littlenurse.utils.WeexActivityManage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.taobao.weex.bridge.JSCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * 显示一个 Weex 页面：extra url（没有时为 WeexConfig.mHost 下的首页）和 param
 */
public class WXPageActivity extends BaseWeexActivity {

    /**
     * 没有 url 时打开的首页
     */
    public static final String FIRST_PAGE = "index.js";

    private WXPageFragment mPageFragment;
    private JSCallback mLifecycleCallback;
    private IUiListener mIUiListener;
    private SsoHandler mSsoHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate must run first because it creates the container that getPageLayoutId
        // reads.
        super.onCreate(savedInstanceState);
        WeexActivityManage.getInstance().addActivity(this);
        String url = getIntent().getStringExtra("url");
        // Without a url extra the page is WeexConfig.mHost + "index.js".
        if (url == null) {
            url = WeexConfig.mHost + FIRST_PAGE;
        }
        // Gives null when no param extra was set.
        WXParamBean param = (WXParamBean) getIntent().getSerializableExtra("param");
        mPageFragment = new WXPageFragment(url, param);
        getSupportFragmentManager().beginTransaction().add(getPageLayoutId(), mPageFragment).commit();
    }

    public WXPageFragment getPageFragment() {
        return mPageFragment;
    }

    /**
     * 页面生命周期回调，保持有效
     */
    public void registerLifecycle(JSCallback callback) {
        // Only one callback is kept, and a new registration replaces the previous one.
        mLifecycleCallback = callback;
    }

    private void lifecycle(String event) {
        if (mLifecycleCallback != null) {
            // invokeAndKeepAlive keeps the callback usable for later events; each call sends code
            // 0 with the event name as data, for example "onPause".
            mLifecycleCallback.invokeAndKeepAlive(WXResultsUtils.success(event));
        }
    }

    /**
     * QQ、微博登录的结果经 onActivityResult 交给它们
     */
    public void registerOnActivityResultWithQQ(IUiListener iUiListener) {
        mIUiListener = iUiListener;
    }

    public void registerOnActivityResultWithWeiBo(SsoHandler ssoHandler) {
        mSsoHandler = ssoHandler;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both handlers receive every activity result whatever its requestCode, and they stay
        // registered until replaced.
        if (mIUiListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        }
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycle("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycle("onStop");
    }

    @Override
    protected void onDestroy() {
        // The event is sent before the activity leaves the manager and before super.onDestroy, so
        // the page hears it while the activity is still registered.
        lifecycle("onDestroy");
        WeexActivityManage.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
