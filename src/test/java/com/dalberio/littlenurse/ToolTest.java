/*
 * Tests the Weex "ismart-tool" module under Robolectric by calling its methods through WeexHost,
 * on a launcher page started before each test. Methods that answer through a callback are called
 * with a WeexHost.Callback appended as last argument; the APK download answers later from another
 * thread, so those tests poll the main looper in real time until the callback fills. A loopback
 * HTTP server serves download payloads, and shadowed connectivity, package manager and
 * notification manager supply and check device state. A replaced SecurityManager catches the
 * process exit of `exitApp`.
 */
package com.dalberio.littlenurse;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import com.dalberio.littlenurse.app.AppConfig;
import com.dalberio.littlenurse.app.AppContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.common.WXModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** ismart-tool: cache, device and app facts, status bar, APK download, installed apps, exit. */
@RunWith(RobolectricTestRunner.class)
public class ToolTest {

    /**
     * Launcher page that the module starts activities from; its started intents are inspected and
     * drained.
     */
    private Activity mPage;
    private WXModule mTool;
    /**
     * Last server started by `serve`; `tearDown` stops only this one.
     */
    private HttpServer mServer;

    @Before
    public void setUp() {
        mPage = WeexHost.start();
        mTool = WeexHost.module("ismart-tool");
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    /**
     * Builds a map from alternating keys and values; an odd count throws.
     */
    private static Map<String, Object> param(String... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> answer(WXModule module, String method, Object... args) {
        WeexHost.Callback callback = new WeexHost.Callback();
        // Callback goes after the given arguments, matching the position the module methods expect
        // it in.
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = callback;
        WeexHost.call(module, method, all);
        // Reads the callback right after the call, so only suits methods that answer before
        // returning.
        return (Map<String, Object>) callback.last();
    }

    @Test
    public void cacheKeepsReplacesAndDeletesValues() {
        // Code 0 marks success.
        assertEquals(0, answer(mTool, "setCache", param("key", "token", "value", "a")).get("code"));
        answer(mTool, "setCache", param("key", "token", "value", "b"));
        answer(mTool, "setCache", param("key", "user", "value", "u1"));
        assertEquals("b", answer(mTool, "getCache", param("key", "token")).get("data"));
        // 2000 is the answer for a missing key.
        assertEquals(2000, answer(mTool, "getCache", param("key", "none")).get("code"));
        List<?> keys = new ArrayList<>((List<?>) answer(mTool, "getAllKey").get("data"));
        // Keys and values come back in no fixed order, so both lists are sorted before comparing.
        Collections.sort((List<String>) keys);
        assertEquals(Arrays.asList("token", "user"), keys);
        List<?> values = new ArrayList<>((List<?>) answer(mTool, "getAllCache").get("data"));
        Collections.sort((List<String>) values);
        assertEquals(Arrays.asList("b", "u1"), values);

        answer(mTool, "delCache", param("key", "token"));
        // A new module has a new CacheHelper: the values are in the database.
        WXModule other = WeexHost.module("ismart-tool");
        assertEquals(2000, answer(other, "getCache", param("key", "token")).get("code"));
        assertEquals("u1", answer(other, "getCache", param("key", "user")).get("data"));
        answer(other, "delAllCache");
        // Deleting through the second module empties what the first module sees, because both read
        // the same store.
        assertTrue(((List<?>) answer(mTool, "getAllKey").get("data")).isEmpty());
    }

    @Test
    public void factsOfDeviceAppAndNetwork() {
        Context app = AppContext.getAppContext();
        int statusBar = (Integer) WeexHost.call(mTool, "getStatusBarHeight");
        assertTrue(statusBar > 0);
        // The toolbar height is the dimen resource plus the status bar height, truncated to int.
        assertEquals((int) (app.getResources().getDimension(R.dimen.toobar_height) + statusBar),
                WeexHost.call(mTool, "getToobarHeight"));
        assertEquals("1.0.0", WeexHost.call(mTool, "getAppVersionName"));
        // Version code comes back as a string, not a number.
        assertEquals("1", WeexHost.call(mTool, "getAppVersionCode"));
        String id = (String) WeexHost.call(mTool, "getDeviceID");
        // Fifteen digits starting with 35.
        assertTrue(id.matches("35\\d{13}"));
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, WeexHost.call(mTool, "getDeviceWidth"));
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, WeexHost.call(mTool, "getDeviceHeight"));

        // Each network type is installed on the shadow connectivity manager before asking again,
        // so every answer reflects only the last setting.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        Map<?, ?> info = (Map<?, ?>) WeexHost.call(mTool, "getNetWorkInfo");
        assertEquals(true, info.get("connected"));
        assertEquals(true, info.get("wifi"));
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertEquals(false, ((Map<?, ?>) WeexHost.call(mTool, "getNetWorkInfo")).get("wifi"));
        setNetwork(-1);
        assertEquals(false, ((Map<?, ?>) WeexHost.call(mTool, "getNetWorkInfo")).get("connected"));
    }

    @Test
    public void statusBarFontColorOnlyForBlackOrWhite() {
        View decor = mPage.getWindow().getDecorView();
        WeexHost.call(mTool, "setStatusBarFontColor", "#ff0000");
        // A color other than black or white leaves the light status bar flag clear.
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        WeexHost.call(mTool, "setStatusBarFontColor", "#000000");
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    @Test
    public void downLoadApkShowsQuartersOffersInstallAndFails() throws Exception {
        // 8192 bytes of the repeating pattern 0..255, so a truncated or misordered file fails the
        // byte comparison.
        final byte[] apk = new byte[8192];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        final CountDownLatch half = new CountDownLatch(1);
        String url = serve(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The declared length of 8192 lets the downloader compute a percentage.
                exchange.sendResponseHeaders(200, apk.length);
                OutputStream os = exchange.getResponseBody();
                os.write(apk, 0, 4096);
                os.flush();
                // Holding the second half until the test counts down fixes the download at 4096 /
                // 8192 = 50%.
                try {
                    half.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                os.write(apk, 4096, 4096);
                os.close();
            }
        });
        WeexHost.Callback callback = new WeexHost.Callback();
        WeexHost.call(mTool, "downLoadAPK", param("url", url), callback);
        // Mobile data: downloads with a hint.
        assertTrue(ShadowToast.showedToast("当前使用移动流量下载"));
        NotificationManager nm = (NotificationManager) mPage.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 10000;
        Notification progress = null;
        // Polls for up to 10 s of real time, running main-looper work so notification updates
        // land, until the progress notification (id 0) reads 50.
        while (System.currentTimeMillis() < end) {
            WeexHost.idle();
            progress = shadowOf(nm).getNotification(0);
            if (progress != null && progress.extras.getInt(Notification.EXTRA_PROGRESS) == 50) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals(50, progress.extras.getInt(Notification.EXTRA_PROGRESS));
        // No answer may arrive while the transfer is held.
        assertTrue(callback.results.isEmpty());
        half.countDown();
        await(callback);

        assertEquals(0, ((Map<?, ?>) callback.last()).get("code"));
        assertEquals(1, callback.results.size());
        // The file lands in AppConfig's directory under the name taken from the URL path.
        assertArrayEquals(apk, Files.readAllBytes(new File(AppConfig.APP_SDCARD_DIR, "sheCame.apk").toPath()));
        // The progress notification is removed and the install offer comes as notification 1.
        assertNull(shadowOf(nm).getNotification(0));
        Intent install = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("com.dalberio.littlenurse.fileProvider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(Arrays.asList(mPage.getPackageManager().getPackageInfo(mPage.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions).contains("android.permission.REQUEST_INSTALL_PACKAGES"));
        assertEquals("下载完成！，请点击安装", ShadowToast.getTextOfLatestToast());
        // Storage was asked for through the page.
        assertTrue(startedActions().contains("android.content.pm.action.REQUEST_PERMISSIONS"));

        // AppConfig keeps the files dir of the first test that loads it, so the faults follow here.
        mServer.stop(0);
        // Wi-Fi avoids the mobile-data hint, so the latest toast is the failure message.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        url = serve(new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // A 404 with length −1 sends no body.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        callback = new WeexHost.Callback();
        WeexHost.call(mTool, "downLoadAPK", param("url", url), callback);
        await(callback);
        // 1000 is the answer for a failed download.
        assertEquals(1000, ((Map<?, ?>) callback.last()).get("code"));
        assertEquals("网络错误，请重新下载", ShadowToast.getTextOfLatestToast());

        setNetwork(-1);
        WeexHost.Callback offline = new WeexHost.Callback();
        WeexHost.call(mTool, "downLoadAPK", param("url", url), offline);
        // With no network the module opens Wi-Fi settings and never answers.
        assertTrue(startedActions().contains(Settings.ACTION_WIFI_SETTINGS));
        assertTrue(offline.results.isEmpty());

        // A missing url is refused at once with code 1001.
        assertEquals(1001, answer(mTool, "downLoadAPK", param()).get("code"));
    }

    @Test
    public void isInstallAnswersForWechatOnly() {
        // Nothing is installed yet, so the first check is false.
        assertEquals(false, WeexHost.call(mTool, "isInstall", "wechat"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(mPage.getPackageManager()).installPackage(wechat);
        assertEquals(true, WeexHost.call(mTool, "isInstall", "wechat"));
        assertEquals(false, WeexHost.call(mTool, "isInstall", "qq"));
    }

    @Test
    public void exitAppGoesHomeAndEndsTheProcess() {
        final int[] status = {-1};
        SecurityManager old = System.getSecurityManager();
        // Allows every permission but turns any exit into a SecurityException, recording the
        // status so the test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            WeexHost.call(mTool, "exitApp");
            // `fail` throws an AssertionError with no cause, so the catch below still fails the
            // test when exit was never reached.
            fail("exitApp returned");
        } catch (AssertionError e) {
            // WeexHost reports the exception thrown inside the module as an AssertionError whose
            // cause is the SecurityException.
            assertTrue(e.getCause() instanceof SecurityException);
        } finally {
            // Restored in `finally` so later tests run without the exit trap.
            System.setSecurityManager(old);
        }
        assertEquals(0, status[0]);
        // The home intent was started before the exit call.
        Intent home = shadowOf(mPage).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    private String serve(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port; binding to loopback keeps the server local to
        // the test.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/sheCame.apk", handler);
        mServer.start();
        // The URL's path matches the only registered context, and its last segment names the
        // downloaded file.
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/sheCame.apk";
    }

    private static void await(WeexHost.Callback callback) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s, running main-looper work each round so answers posted there get
        // delivered.
        while (callback.results.isEmpty() && System.currentTimeMillis() < end) {
            WeexHost.idle();
            Thread.sleep(20);
        }
        assertFalse("no answer", callback.results.isEmpty());
    }

    /** type -1: no network. */
    private static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any negative type clears the active network; otherwise a connected network of that type
        // is installed.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private List<String> startedActions() {
        List<String> actions = new ArrayList<>();
        Intent intent;
        // Drains every pending started intent, so a later call sees only intents started after
        // this one.
        while ((intent = shadowOf(mPage).getNextStartedActivity()) != null) {
            actions.add(intent.getAction());
        }
        return actions;
    }
}
