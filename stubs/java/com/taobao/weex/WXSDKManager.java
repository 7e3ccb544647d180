// Stand-in for the Weex engine's manager: finds the components of a page by instance id and ref.
package com.taobao.weex;

import com.taobao.weex.ui.component.WXComponent;

import java.util.HashMap;
import java.util.Map;

public class WXSDKManager {

    private static final WXSDKManager sInstance = new WXSDKManager();
    private final WXRenderManager mRenderManager = new WXRenderManager();

    public static WXSDKManager getInstance() {
        return sInstance;
    }

    public WXRenderManager getWXRenderManager() {
        return mRenderManager;
    }

    /**
     * In the Weex engine, WXRenderManager is a separate class in the ui package; here it is nested
     * and only maps each page's refs to components.
     */
    public static class WXRenderManager {
        private final Map<String, Map<String, WXComponent>> mComponents = new HashMap<>();

        public synchronized void registerComponent(String instanceId, String ref, WXComponent component) {
            Map<String, WXComponent> page = mComponents.get(instanceId);
            if (page == null) {
                page = new HashMap<>();
                mComponents.put(instanceId, page);
            }
            page.put(ref, component);
        }

        public synchronized WXComponent getWXComponent(String instanceId, String ref) {
            Map<String, WXComponent> page = mComponents.get(instanceId);
            return page == null ? null : page.get(ref);
        }

        synchronized void removeInstance(String instanceId) {
            mComponents.remove(instanceId);
        }
    }
}
