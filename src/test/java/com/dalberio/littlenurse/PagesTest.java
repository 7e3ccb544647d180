/*
 * Robolectric tests for page-level behaviour. They cover the router, toolbar and lifecycle
 * modules; how WXPageActivity renders a page from a server URL, the bundled assets or a local
 * file; the retry after a failed render; image loading through WXImageAdapter; and the crash
 * screen. Pages are opened with intents built by page and started through WeexHost. The Weex
 * instance each page renders is then checked for its bundle URL, options and render count. Intents
 * started by the code under test are read back from the application shadow with nextStarted.
 */
package com.dalberio.littlenurse;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.dalberio.base.ui.activity.error.DefaultErrorActivity;
import com.dalberio.littlenurse.app.AppContext;
import com.dalberio.littlenurse.ui.activity.WXPageActivity;
import com.dalberio.littlenurse.ui.activity.WXWebViewActivity;
import com.dalberio.littlenurse.ui.adapter.WXImageAdapter;
import com.dalberio.littlenurse.utils.WeexActivityManage;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Alternating key/value builder: keys must be Strings and the argument count even, and a
     * repeated key keeps the later value.
     */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * Intent for WXPageActivity carrying the page address in the url extra.
     */
    private static Intent page(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), WXPageActivity.class).putExtra("url", url);
    }

    /**
     * Pops the next intent started from the application; it returns null when nothing was started.
     */
    private static Intent nextStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void routerPushesRemovesAndCountsPages() {
        WXPageActivity first = WeexHost.start();
        WXModule router = WeexHost.module("ismart-router");
        // push only starts an intent, and the test then opens that intent as a second page. The
        // bundleUrl option is the URL's directory, the params map arrives serialised as JSON, and
        // getPageNumber counts both open pages.
        WeexHost.call(router, "push", map("url", "http://app.example/pages/detail.js", "params", map("id", 7)));
        Intent pushed = nextStarted();
        assertEquals(WXPageActivity.class.getName(), pushed.getComponent().getClassName());
        WXPageActivity second = WeexHost.start(pushed);
        WXSDKInstance page = WeexHost.instance();
        assertEquals("http://app.example/pages/detail.js", page.getBundleUrl());
        assertEquals("http://app.example/pages/", page.getOptions().get("bundleUrl"));
        assertEquals("{\"id\":7}", page.getOptions().get("params"));
        assertEquals(2, WeexHost.call(router, "getPageNumber"));

        // pushWeb starts WXWebViewActivity from the current page, passing the address in the url
        // extra.
        WeexHost.call(router, "pushWeb", map("url", "http://web.example/a.html"));
        Intent web = shadowOf(second).getNextStartedActivity();
        assertEquals(WXWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://web.example/a.html", web.getStringExtra("url"));

        // An index list closes the page at index 0, while the out-of-range index 5 is ignored
        // without error. A null argument then finishes the second page, the one on top.
        WeexHost.call(router, "remove", map("index", Arrays.asList(0, 5)));
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
        WeexHost.call(router, "remove", (Object) null);
        assertTrue(second.isFinishing());
    }

    @Test
    public void toolbarShowsItsItemsAndReportsEveryClick() {
        WXPageActivity activity = WeexHost.start();
        WXModule toolbar = WeexHost.module("ismart-toobar");
        WeexHost.Callback left = new WeexHost.Callback();
        WeexHost.Callback right = new WeexHost.Callback();
        WeexHost.call(toolbar, "title", map("text", "标题", "textColor", "#ff0000", "fontSize", "18", "backgroundColor", "#ffffff"));
        // Left items are numbered 0 and 1 in the order given, and right items 2 and 3. The clicks
        // show that layout_right1 reports 2 and layout_right2 reports 3. Every click answers, so
        // right collects 3, 2, 2 and stays kept alive.
        WeexHost.call(toolbar, "leftBarItems", map("text", "返回"), map("text", "关闭"), left);
        WeexHost.call(toolbar, "rightBarItems", map("text", "分享"), map("text", "更多"), right);
        WeexHost.call(toolbar, "build");
        View bar = activity.getTooBar();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("标题", ((TextView) bar.findViewById(R.id.text_title)).getText().toString());

        bar.findViewById(R.id.layout_left1).performClick();
        bar.findViewById(R.id.layout_left2).performClick();
        bar.findViewById(R.id.layout_right2).performClick();
        bar.findViewById(R.id.layout_right1).performClick();
        bar.findViewById(R.id.layout_right1).performClick();
        assertEquals(Arrays.<Object>asList(0, 1), left.results);
        assertEquals(Arrays.<Object>asList(3, 2, 2), right.results);
        assertTrue(right.keptAlive);

        WeexHost.call(toolbar, "hide");
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void lifecycleEventsReachThePageAndBackCloses() {
        // This page is built through Robolectric directly, and the idle lets it finish setting up
        // before the lifecycle module is looked up.
        ActivityController<WXPageActivity> controller = Robolectric.buildActivity(WXPageActivity.class).setup();
        WeexHost.idle();
        WeexHost.Callback events = new WeexHost.Callback();
        WXModule lifecycle = WeexHost.module("ismart-lifecycle");
        WeexHost.call(lifecycle, "registerLifecycle", events);
        // Pausing and then resuming delivers onPause and onResume, in that order, as the data of
        // two answers to the one kept-alive callback.
        controller.pause().resume();
        assertEquals(Arrays.<Object>asList("onPause", "onResume"), Arrays.asList(
                ((Map) events.results.get(0)).get("data"), ((Map) events.results.get(1)).get("data")));
        assertTrue(events.keptAlive);
        WeexHost.call(lifecycle, "back");
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void eachKindOfPageRendersOnceByItsKind() throws Exception {
        // The query string is split off the bundle URL. Each query key becomes a string entry in
        // the JSON params, and a key without "=" gets an empty value.
        WeexHost.start(page("http://app.example/pages/a.js?Id=5&flag"));
        WXSDKInstance server = WeexHost.instance();
        assertEquals(1, server.getRenderCount());
        assertEquals("http://app.example/pages/a.js", server.getBundleUrl());
        assertEquals("{\"flag\":\"\",\"Id\":\"5\"}", server.getOptions().get("params"));

        // This address is served from the bundled assets: the template is read from them, and the
        // bundleUrl option becomes weex/.
        WeexHost.start(page("http://weex.example/pages/index.js"));
        WXSDKInstance asset = WeexHost.instance();
        assertEquals(1, asset.getRenderCount());
        assertTrue(asset.getTemplate().contains("小护士"));
        assertEquals("weex/", asset.getOptions().get("bundleUrl"));

        File file = new File(AppContext.getAppContext().getFilesDir(), "page.js");
        FileOutputStream out = new FileOutputStream(file);
        out.write("// local page".getBytes("UTF-8"));
        out.close();
        WeexHost.start(page("local://" + file.getAbsolutePath()));
        WXSDKInstance local = WeexHost.instance();
        assertEquals(1, local.getRenderCount());
        assertEquals("// local page", local.getTemplate());
    }

    @Test
    public void aFailedRenderShowsTheErrorAndItsRetryRendersAgain() {
        WXPageActivity activity = WeexHost.start(page("http://weex.example/pages/missing.js"));
        WXSDKInstance page = WeexHost.instance();
        View root = activity.getPageFragment().getView();
        // The error view is the third child of the page fragment's root. Clicking it renders
        // again, which makes the render count 2.
        View error = ((ViewGroup) root).getChildAt(2);
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        WeexHost.idle();
        assertEquals(2, page.getRenderCount());
        // the retry asks the assets again, where the page is still missing
        assertEquals("weex/", page.getBundleUrl());
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    @Test
    public void pageImagesComeFromDataUrisAssetsAndFilesAfterThePermission() throws Exception {
        WXPageActivity activity = WeexHost.start();
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageView inline = new ImageView(activity);
        // A base64 data URI is decoded into a BitmapDrawable at once, since the assertion follows
        // without waiting. The asset path likewise yields a BitmapDrawable, not an animated GIF.
        new WXImageAdapter().setImage("data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP),
                inline, null, null);
        assertTrue(inline.getDrawable() instanceof BitmapDrawable);
        ImageView asset = new ImageView(activity);
        new WXImageAdapter().setImage("/./assets/weex/loading.gif", asset, null, null);
        assertTrue(asset.getDrawable() instanceof BitmapDrawable);

        File file = new File(AppContext.getAppContext().getFilesDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(png.toByteArray());
        out.close();
        // Both file loads are made before the storage permission is granted. They lead to a single
        // WRITE_EXTERNAL_STORAGE request, and neither view has an image until it is answered.
        ImageView early = new ImageView(activity);
        new WXImageAdapter().setImage("android:///" + file.getAbsolutePath(), early, null, null);
        ImageView stored = new ImageView(activity);
        new WXImageAdapter().setImage("android:///" + file.getAbsolutePath(), stored, null, null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        assertEquals(null, stored.getDrawable());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Loading after the grant is asynchronous, so the test polls up to 100 times, sleeping 20
        // ms and idling each time, until both views have a drawable.
        for (int i = 0; i < 100 && (stored.getDrawable() == null || early.getDrawable() == null); i++) {
            Thread.sleep(20);
            WeexHost.idle();
        }
        assertNotNull(stored.getDrawable());
        assertNotNull(early.getDrawable());

        ImageView bundled = new ImageView(activity);
        // The 16×16 layout params give the loader a size to work with. The bundled GIF arrives as
        // a Glide GifDrawable, and a missing image falls back to the broken-image resource.
        bundled.setLayoutParams(new ViewGroup.LayoutParams(16, 16));
        new WXImageAdapter().setImage("http://assets.example/app/loading.gif", bundled, null, null);
        ImageView broken = new ImageView(activity);
        broken.setLayoutParams(new ViewGroup.LayoutParams(16, 16));
        new WXImageAdapter().setImage("http://assets.example/app/missing.png", broken, null, null);
        for (int i = 0; i < 100 && !(bundled.getDrawable() instanceof GifDrawable); i++) {
            Thread.sleep(20);
            WeexHost.idle();
        }
        assertTrue(bundled.getDrawable() instanceof GifDrawable);
        assertEquals(R.drawable.ic_broken_image_black_48dp, shadowOf(broken.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aCrashShowsTheErrorScreenWhoseButtonRestartsTheLauncher() {
        // Calling the default uncaught-exception handler directly starts DefaultErrorActivity,
        // whose details text includes the exception. Its restart button starts WXPageActivity and
        // finishes the error screen.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Intent error = nextStarted();
        assertEquals(DefaultErrorActivity.class.getName(), error.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(DefaultErrorActivity.class, error).setup().get();
        TextView details = screen.findViewById(com.dalberio.base.R.id.tv_error_details);
        assertTrue(details.getText().toString().contains("IllegalStateException: boom"));
        screen.findViewById(com.dalberio.base.R.id.btn_restart).performClick();
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(WXPageActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
