// Stand-in for the Weex engine (its JS engine is native and can't be had): keeps the init config and
// the name-to-class maps of the registered modules and components, which the host's part reads.
package com.taobao.weex;

import android.content.Context;

import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

import java.util.LinkedHashMap;
import java.util.Map;

public class WXSDKEngine {

    private static final Map<String, Class<? extends WXModule>> sModules = new LinkedHashMap<>();
    private static final Map<String, Class<? extends WXComponent>> sComponents = new LinkedHashMap<>();
    private static InitConfig sConfig;

    public static void initialize(Context context, InitConfig config) {
        sConfig = config;
    }

    public static InitConfig getInitConfig() {
        return sConfig;
    }

    public static boolean registerModule(String name, Class<? extends WXModule> moduleClass) throws WXException {
        if (name == null || moduleClass == null) {
            throw new WXException("module name or class is null");
        }
        sModules.put(name, moduleClass);
        return true;
    }

    public static boolean registerComponent(String type, Class<? extends WXComponent> componentClass) throws WXException {
        if (type == null || componentClass == null) {
            throw new WXException("component type or class is null");
        }
        sComponents.put(type, componentClass);
        return true;
    }

    public static Map<String, Class<? extends WXModule>> getModules() {
        return sModules;
    }

    public static Map<String, Class<? extends WXComponent>> getComponents() {
        return sComponents;
    }
}
