/*
 * Test-side helper that plays the Weex engine's part for tests. It starts the launcher
 * WXPageActivity, then uses reflection to reach the front page's WXSDKInstance, make registered
 * modules and components for it, call @JSMethod methods and set @WXComponentProp props as a page
 * would. After each of these steps it drains the main looper so posted work has run. Every entry
 * point first calls forgetEarlierStarts, which tells a new test from the current one by the
 * Robolectric application's identity and prunes the static page lists. start must come before
 * instance, module or component, which all need a WXPageActivity in front.
 */
package com.dalberio.littlenurse;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.dalberio.base.utils.ActivityManageUtils;
import com.dalberio.littlenurse.ui.activity.WXPageActivity;
import com.dalberio.littlenurse.ui.fragment.WXPageFragment;
import com.dalberio.littlenurse.utils.WeexActivityManage;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in tests: what the Weex engine does when a page calls a module or shows a component.
 */
public class WeexHost {

    /** Starts the launcher as the phone does and lets its page render. */
    public static WXPageActivity start() {
        // An ACTION_MAIN Intent with no extras, as a launcher tap sends.
        return start(new Intent(Intent.ACTION_MAIN));
    }

    public static WXPageActivity start(Intent intent) {
        // Pruning before the build means the activity in front afterwards is this new one, not one
        // from an earlier test.
        forgetEarlierStarts();
        WXPageActivity activity = Robolectric.buildActivity(WXPageActivity.class, intent).setup().get();
        // Idling lets the page render before the caller asks for its instance.
        idle();
        return activity;
    }

    /**
     * The application seen at the last call; a different one means a new test has begun.
     */
    private static Application sApplication;

    /**
     * Each test starts the app anew, as a new process: the pages an earlier start left in the
     * static page lists are dropped, and so are the FileProvider roots of its files folder.
     */
    public static void forgetEarlierStarts() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            // The FileProvider cache is cleared only once per new application, since its roots
            // point at the earlier app's files folder; the page lists are pruned on every call.
            if (app != sApplication) {
                sApplication = app;
                // Reads the support FileProvider's private static cache; if the field is missing,
                // the NoSuchFieldException becomes an AssertionError below.
                Field cache = FileProvider.class.getDeclaredField("sCache");
                cache.setAccessible(true);
                ((Map<?, ?>) cache.get(null)).clear();
            }
            Field field = ActivityManageUtils.class.getDeclaredField("mActivitys");
            field.setAccessible(true);
            // Both static lists are pruned: WeexActivityManage's list and ActivityManageUtils's
            // private mActivitys.
            for (List<?> list : Arrays.asList(WeexActivityManage.getInstance().getActivitys(),
                    (List<?>) field.get(ActivityManageUtils.getInstance()))) {
                // Removal goes through the iterator, so the list can change while walking it; only
                // activities of the current application stay.
                for (Iterator<?> it = list.iterator(); it.hasNext(); ) {
                    if (((Activity) it.next()).getApplication() != app) {
                        it.remove();
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        forgetEarlierStarts();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The instance of the page in front. */
    public static WXSDKInstance instance() {
        forgetEarlierStarts();
        // The cast throws if the front activity is not a WXPageActivity, for example while a
        // WXWebViewActivity opened by pushWeb is in front.
        WXPageActivity page = (WXPageActivity) WeexActivityManage.getInstance().getCurrentActivity();
        try {
            Field field = WXPageFragment.class.getDeclaredField("mWXSDKInstance");
            field.setAccessible(true);
            return (WXSDKInstance) field.get(page.getPageFragment());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The module registered under name, made for the page in front. */
    public static WXModule module(String name) {
        try {
            // An unregistered name gives a NullPointerException here rather than an
            // AssertionError.
            WXModule module = WXSDKEngine.getModules().get(name).newInstance();
            // A fresh module is made on every call and bound to the front page's instance.
            module.mWXSDKInstance = instance();
            return module;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls the @JSMethod of that name with args, as a page does, and runs what it posted. */
    public static Object call(WXModule module, String method, Object... args) {
        // Methods match on name, annotation and argument count only, and the first match wins;
        // argument types are not checked, so a wrong type throws IllegalArgumentException
        // unwrapped.
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JSMethod.class)
                    && m.getParameterTypes().length == args.length) {
                try {
                    Object result = m.invoke(module, args);
                    idle();
                    return result;
                } catch (ReflectiveOperationException e) {
                    // Unwraps the module's own exception from the invocation wrapper, so the test
                    // shows the real cause.
                    throw new AssertionError(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        throw new AssertionError("no @JSMethod " + method + " with " + args.length + " arguments");
    }

    /** The component registered under name, made on the page in front. */
    public static WXComponent component(String name, String ref, String... events) {
        try {
            // The parent container is null, so the component is made without being attached to any
            // container.
            return WXSDKEngine.getComponents().get(name)
                    .getConstructor(WXSDKInstance.class, WXDomObject.class, WXVContainer.class)
                    .newInstance(instance(), new WXDomObject(ref, events), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets a @WXComponentProp as the page's attribute, converted to the setter's type. */
    public static void prop(WXComponent component, String name, Object value) {
        // Values are converted from their text: for int, 12.7 or "12.0" gives 12; booleans are
        // true only for "true" in any case; a null becomes "null" for String; other parameter
        // types get the value unchanged.
        for (Method m : component.getClass().getMethods()) {
            WXComponentProp prop = m.getAnnotation(WXComponentProp.class);
            if (prop != null && prop.name().equals(name)) {
                Class<?> type = m.getParameterTypes()[0];
                String text = String.valueOf(value);
                Object arg = value;
                if (type == int.class) {
                    arg = (int) Double.parseDouble(text);
                } else if (type == float.class) {
                    arg = Float.parseFloat(text);
                } else if (type == boolean.class) {
                    arg = Boolean.parseBoolean(text);
                } else if (type == String.class) {
                    arg = text;
                }
                try {
                    m.invoke(component, arg);
                    // Idling lets the load or events the setter posted run before the test
                    // asserts.
                    idle();
                    return;
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e.getCause() != null ? e.getCause() : e);
                }
            }
        }
        throw new AssertionError("no @WXComponentProp " + name);
    }

    /** A page's callback: keeps every answer. */
    public static class Callback implements JSCallback {
        public final List<Object> results = new ArrayList<>();
        public boolean keptAlive;

        @Override
        public void invoke(Object data) {
            results.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            keptAlive = true;
            results.add(data);
        }

        public Object last() {
            return results.isEmpty() ? null : results.get(results.size() - 1);
        }
    }
}
