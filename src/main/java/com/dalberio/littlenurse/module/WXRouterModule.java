/*
 * Gives script page navigation by forwarding the push, remove and pushWeb maps to a lazily created
 * RouterHelper, and reports how many pages are open.
 */
package com.dalberio.littlenurse.module;

import android.util.Log;

import com.dalberio.littlenurse.helper.RouterHelper;
import com.dalberio.littlenurse.utils.WeexActivityManage;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class WXRouterModule extends WXModule {

    /**
     * Built on the first navigation call and reused for later ones.
     */
    private RouterHelper mRouterHelper;

    @JSMethod
    public void push(Map<String, Object> param) {
        if (mRouterHelper == null) {
            mRouterHelper = new RouterHelper();
        }
        mRouterHelper.push(param);
    }

    @JSMethod
    public void remove(Map<String, Object> param) {
        if (mRouterHelper == null) {
            mRouterHelper = new RouterHelper();
        }
        mRouterHelper.remove(param);
    }

    @JSMethod
    public void pushWeb(Map<String, Object> param){
        if (mRouterHelper == null) {
            mRouterHelper = new RouterHelper();
        }
        mRouterHelper.pushWeb(param);
    }

    /**
     * Runs off the main thread. The count is the size of the activity list kept by
     * WeexActivityManage.
     */
    @JSMethod(uiThread = false)
    public int getPageNumber(){
        Log.i("", "");
        return WeexActivityManage.getInstance().getActivitys().size();
    }
}
