/*
 * Robolectric tests of app start-up. The first test checks that the application class is the app's
 * own context with a database session, that the SDK holds exactly the expected module and
 * component names, and that the launcher page renders the first bundle and becomes the current
 * page. It then calls the log module by name, as a page would. The second test checks that the map
 * helpers read large numbers without losing precision.
 */
package com.dalberio.littlenurse;

import com.dalberio.base.utils.MapUtils;
import com.dalberio.littlenurse.app.AppContext;
import com.dalberio.littlenurse.component.WXGifImageComponent;
import com.dalberio.littlenurse.component.WXVideoComponent;
import com.dalberio.littlenurse.component.WXViewPagerComponent;
import com.dalberio.littlenurse.component.WXWheelComponent;
import com.dalberio.littlenurse.component.webview.WXWebViewComponent;
import com.dalberio.littlenurse.configs.WeexConfig;
import com.dalberio.littlenurse.module.*;
import com.dalberio.littlenurse.module.push.WXPushModule;
import com.dalberio.littlenurse.ui.activity.WXPageActivity;
import com.dalberio.littlenurse.utils.WeexActivityManage;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartsRegistersEveryNameAndRendersTheFirstPage() {
        // Robolectric builds the application class named in the manifest, so this also confirms
        // which class the manifest names.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppContext);
        assertNotNull(AppContext.getAppContext().getDaoSession());

        Map<String, Class<?>> modules = new LinkedHashMap<>();
        modules.put("ismart-router", WXRouterModule.class);
        modules.put("ismart-log", WXLogModule.class);
        modules.put("ismart-toobar", WXTitleToolBarModule.class);
        modules.put("ismart-ble", WXBleModule.class);
        modules.put("ismart-camera", WXCameraModule.class);
        modules.put("ismart-pay", WXPayModule.class);
        modules.put("ismart-lifecycle", WXLyfecycleModule.class);
        modules.put("ismart-tool", WXToolModule.class);
        modules.put("ismart-modal", WXModalModule.class);
        modules.put("ismart-webview", WXWebViewModule.class);
        modules.put("ismart-oss", WXOSSModule.class);
        modules.put("ismart-auth", WXAuthModule.class);
        modules.put("ismart-share", WXShareModule.class);
        modules.put("ismart-push", WXPushModule.class);
        modules.put("ismart-unicorn", WXUnicornModule.class);
        modules.put("ismart-shake", WXShakeModule.class);
        modules.put("ismart-viewpager", WXViewPagerModule.class);
        modules.put("ismart-gif", WXGifModule.class);
        modules.put("ismart-anim", WXAnimationModule.class);
        modules.put("ismart-audio", WXAudioModule.class);
        modules.put("ismart-ali", WXAliModule.class);
        modules.put("ismart-wheel", WXWheelModule.class);
        // Map.equals compares entries without regard to order, so this checks the exact set of
        // names and classes, with nothing extra and nothing missing, but not the order they were
        // registered in.
        assertEquals(modules, new LinkedHashMap<String, Class<?>>(WXSDKEngine.getModules()));

        Map<String, Class<?>> components = new LinkedHashMap<>();
        components.put("ismart-web", WXWebViewComponent.class);
        components.put("ismart-video", WXVideoComponent.class);
        components.put("ismart-tab-viewpager", WXViewPagerComponent.class);
        components.put("ismart-gif", WXGifImageComponent.class);
        components.put("ismart-wheel", WXWheelComponent.class);
        assertEquals(components, new LinkedHashMap<String, Class<?>>(WXSDKEngine.getComponents()));

        // Starting the launcher must also register it with the page manager, because it is the
        // only page open and so it has to be the current one.
        WXPageActivity launcher = WeexHost.start();
        assertSame(launcher, WeexActivityManage.getInstance().getCurrentActivity());
        WXSDKInstance page = WeexHost.instance();
        // The first page loads from the configured host plus the page path.
        assertEquals(WeexConfig.mHost + WXPageActivity.FIRST_PAGE, page.getBundleUrl());
        // Exactly one render: a second one would show that the page was loaded twice on start-up.
        assertEquals(1, page.getRenderCount());
        assertEquals(android.view.View.GONE, launcher.getTooBar().getVisibility());

        // Calls the module's "i" method with a tag and a message, just as a page would; the
        // message should reach the Android log under that tag.
        WeexHost.call(WeexHost.module("ismart-log"), "i", "WardRound", "bed 12B checked");
        assertEquals("bed 12B checked", ShadowLog.getLogsForTag("WardRound").get(0).msg);
    }

    @Test
    public void pageNumbersReadWhole() {
        Map<String, Object> map = new LinkedHashMap<>();
        // 16777217 is 2^24 + 1, the smallest positive integer a float cannot hold exactly, so a
        // read that went through float would give 16777216.
        map.put("count", 16777217);
        // This value is above the int range, so it must be read as a long with no narrowing.
        map.put("time", 1700000000123L);
        assertEquals(16777217, MapUtils.getInt(map, "count"));
        assertEquals(1700000000123L, MapUtils.getLong(map, "time"));
    }
}
