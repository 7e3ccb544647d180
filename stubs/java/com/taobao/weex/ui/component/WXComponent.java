// Stand-in for the Weex engine's component base: makes its host view once through
// initComponentHostView, knows its instance, context and DOM node, records fired events, and is
// found through WXSDKManager by instance id and ref.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.dom.WXDomObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class WXComponent<T extends View> {

    private final WXSDKInstance mInstance;
    private final WXDomObject mDomObj;
    private T mHost;
    private final List<Object[]> mFiredEvents = new ArrayList<>();

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        mInstance = instance;
        mDomObj = dom;
        WXSDKManager.getInstance().getWXRenderManager().registerComponent(instance.getInstanceId(), dom.getRef(), this);
    }

    protected abstract T initComponentHostView(Context context);

    public T getHostView() {
        if (mHost == null) {
            mHost = initComponentHostView(getContext());
        }
        return mHost;
    }

    public Context getContext() {
        return mInstance.getContext();
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public WXDomObject getDomObject() {
        return mDomObj;
    }

    public void fireEvent(String type, Map<String, Object> params) {
        mFiredEvents.add(new Object[]{type, params});
    }

    public List<Object[]> getFiredEvents() {
        return mFiredEvents;
    }
}
