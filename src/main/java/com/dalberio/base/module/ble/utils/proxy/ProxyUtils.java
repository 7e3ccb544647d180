/*
 * Builds java.lang.reflect.Proxy wrappers that run interface calls on the main thread. Calls
 * already on the main looper, and Object methods, run in place and return their result. Calls from
 * other threads are posted to a shared main-thread Handler and return null at once, so only void
 * methods keep their meaning there.
 */
package com.dalberio.base.module.ble.utils.proxy;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 接口代理：每次调用都在主线程执行
 */
public class ProxyUtils {

    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * 返回实现同样接口的代理；在主线程直接调用，其他线程转到主线程（无返回值）。null 返回 null
     */
    public static Object getUIProxy(final Object object) {
        if (object == null) {
            return null;
        }
        // Only interfaces declared by the object's own class are proxied, so the result can be
        // cast to those and nothing else.
        return Proxy.newProxyInstance(object.getClass().getClassLoader(),
                object.getClass().getInterfaces(), new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
                        if (Looper.myLooper() == Looper.getMainLooper() || method.getDeclaringClass() == Object.class) {
                            try {
                                return method.invoke(object, args);
                            } catch (InvocationTargetException e) {
                                // Rethrows the target's own exception, so a direct caller sees it
                                // unwrapped.
                                throw e.getCause();
                            }
                        }
                        sHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    method.invoke(object, args);
                                } catch (InvocationTargetException e) {
                                    // A posted call has no caller left to catch an exception, so
                                    // it is thrown on the main thread wrapped in a
                                    // RuntimeException.
                                    throw new RuntimeException(e.getCause());
                                } catch (IllegalAccessException e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                        return null;
                    }
                });
    }
}
