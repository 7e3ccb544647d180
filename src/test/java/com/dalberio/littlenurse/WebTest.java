/*
 * Robolectric tests that drive the app's web pages the way page script would. Each test opens
 * either an ismart-web component made directly through WeexHost, or a WXWebViewActivity that the
 * router module's pushWeb starts from the launcher page. The bridge's JavaScript interface is then
 * called by handler name. Answers come back as JavaScript evaluated in the shadow WebView: ask
 * watches for the callback id, and lastAnswer pulls the data argument out of that script. openWeb
 * has to run before ask, answer or lastAnswer, because it sets mWeb. Dialog handlers answer only
 * after a button click, so their tests ask without waiting and read lastAnswer after idling.
 */
package com.dalberio.littlenurse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalberio.base.ui.widget.WebViewWidget;
import com.dalberio.base.ui.widget.jsbridge.WebViewBridgeWidget;
import com.dalberio.littlenurse.ui.activity.WXPageActivity;
import com.dalberio.littlenurse.ui.activity.WXWebViewActivity;
import com.dalberio.littlenurse.utils.WeexActivityManage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web pages: the ismart-web component, WXWebViewActivity and JsBridgeHandler's handlers. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    /**
     * Set by openWeb to the bridge WebView inside the opened activity; ask and lastAnswer read its
     * shadow and fail with a NullPointerException without it.
     */
    private WebViewBridgeWidget mWeb;
    /**
     * Pre-incremented, so the first call in a test sends "cb_1" and the third "cb_3"; JUnit makes
     * a new test instance per test, so it restarts.
     */
    private int mIds;

    /**
     * Each call consumes one recorded start, so two calls in a row give two different started
     * Intents.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The launcher page opens a web page through ismart-router pushWeb. */
    private WXWebViewActivity openWeb(String url) {
        // Starting first puts a WXPageActivity in front, which WeexHost.module needs to bind the
        // router module to a page.
        WeexHost.start();
        // The url is spliced into lenient JSON that Gson accepts with unquoted keys and single
        // quotes, so a url holding a single quote would break this text.
        WeexHost.call(WeexHost.module("ismart-router"), "pushWeb", new Gson().fromJson("{url:'" + url + "'}", Map.class));
        // pushWeb only records the start; the recorded Intent is then used to really build and set
        // up the web activity.
        Intent intent = nextStarted();
        WXWebViewActivity web = Robolectric.buildActivity(WXWebViewActivity.class, intent).setup().get();
        // Expects the content view's first child to be the WebViewWidget; any other layout throws
        // ClassCastException here.
        mWeb = ((WebViewWidget) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getWebView();
        return web;
    }

    /** The page script: WebViewJavascriptBridge.callHandler(name, data, callback); the answer or null. */
    private String ask(String name, String data, boolean wait) throws InterruptedException {
        String id = "cb_" + (++mIds);
        // The handler is called through the interface registered under WebViewBridgeWidget.NAME,
        // which is what page script reaches when it calls callHandler.
        ShadowWebView shadow = shadowOf((WebView) mWeb);
        ((WebViewBridgeWidget.BridgeInterface) shadow.getJavascriptInterface(WebViewBridgeWidget.NAME))
                .callHandler(name, data, id);
        // Waiting polls up to 250 times with a 20 ms sleep, about 5 seconds, for handlers that
        // answer later; without waiting it checks once after one idle.
        for (int i = 0; i < (wait ? 250 : 1); i++) {
            WeexHost.idle();
            String js = shadow.getLastEvaluatedJavascript();
            // The id is matched with its quotes, so "cb_1" does not match a script answering
            // "cb_12".
            if (js != null && js.contains("\"" + id + "\"")) {
                return lastAnswer();
            }
            Thread.sleep(wait ? 20 : 0);
        }
        // No answer for this id: an unknown handler, or one that answers only after a dialog is
        // clicked.
        return null;
    }

    /**
     * Gson turns every JSON number into a Double, which is why the tests compare codes as 0.0,
     * 1002.0 and so on.
     */
    private Map<?, ?> answer(String name, String data) throws InterruptedException {
        return new Gson().fromJson(ask(name, data, true), Map.class);
    }

    @Test
    public void webComponentLoadsReportsAndMoves() throws Exception {
        WeexHost.start();
        // Ref "w1" is the name the ismart-webview module calls below use to find this component's
        // web view.
        WXComponent<?> web = WeexHost.component("ismart-web", "w1", "pagestart", "pagefinish", "error");
        WebViewBridgeWidget view = ((WebViewWidget) web.getHostView()).getWebView();
        shadowOf((WebView) view).performSuccessfulPageLoadClientCallbacks();
        WeexHost.prop(web, "src", "http://web.example/a.html");
        shadowOf((WebView) view).pushEntryToHistory("http://web.example/a.html");
        // History gets two entries, so the page can go back; the second is the local asset page
        // that the next src is expected to turn into.
        shadowOf((WebView) view).pushEntryToHistory("file:///android_asset/weex/h5/index.html?month=2025-03");
        // The remote calendar url is not loaded as given: the assertion expects the asset file
        // with the same month query instead.
        WeexHost.prop(web, "src", "http://assets.example/sheCame/h5/calendar/index.html?month=2025-03");
        assertEquals("file:///android_asset/weex/h5/index.html?month=2025-03", shadowOf((WebView) view).getLastLoadedUrl());
        assertTrue(new java.util.Scanner(view.getContext().getAssets().open("weex/h5/index.html")).useDelimiter("\\A").next()
                .contains("month="));
        // Loading the local calendar page must have evaluated script that names the
        // dialog-datepicker handler.
        assertTrue(shadowOf((WebView) view).getLastEvaluatedJavascript().contains("\"dialog-datepicker\""));
        assertEquals("pagestart", web.getFiredEvents().get(0)[0]);
        assertEquals("{url=http://web.example/a.html}", web.getFiredEvents().get(0)[1].toString());
        // The fourth fired event must be pagefinish; with two history entries it reports back
        // allowed and forward not allowed.
        Map<?, ?> finish = (Map<?, ?>) web.getFiredEvents().get(3)[1];
        assertEquals("pagefinish", web.getFiredEvents().get(3)[0]);
        assertEquals(true, finish.get("canGoBack"));
        assertEquals(false, finish.get("canGoForward"));

        // A failed load must fire error with type "error" and the description as errorMsg.
        shadowOf((WebView) view).getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", "http://x");
        Object[] error = web.getFiredEvents().get(web.getFiredEvents().size() - 1);
        assertEquals("error", error[0]);
        assertEquals("error", ((Map<?, ?>) error[1]).get("type"));
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ((Map<?, ?>) error[1]).get("errorMsg"));

        WeexHost.call(WeexHost.module("ismart-webview"), "goBack", "w1");
        assertEquals(1, shadowOf((WebView) view).getGoBackInvocations());
        // After one goBack in the two-entry history, going forward becomes possible.
        assertTrue(view.canGoForward());
        WeexHost.call(WeexHost.module("ismart-webview"), "goForward", "w1");
        assertTrue(view.canGoBack());
        WeexHost.call(WeexHost.module("ismart-webview"), "reload", "w1");
        assertEquals(1, shadowOf((WebView) view).getReloadInvocations());
    }

    @Test
    public void pushWebOpensTheUrlWithTheBridge() throws Exception {
        WXWebViewActivity web = openWeb("http://web.example/b.html");
        assertEquals("http://web.example/b.html", shadowOf((WebView) mWeb).getLastLoadedUrl());
        assertEquals(web, WeexActivityManage.getInstance().getCurrentActivity());
        // Data that is not JSON is answered at once with code 1002, so no wait is needed.
        assertEquals(1002.0, new Gson().fromJson(ask("cache-get", "not json", false), Map.class).get("code"));
        // An unknown handler never evaluates an answer, so ask gives null.
        assertNull(ask("no-such-handler", "{}", false));
    }

    @Test
    public void cacheHandlersKeepAndDeleteValues() throws Exception {
        openWeb("http://web.example/c.html");
        assertEquals(0.0, answer("cache-set", "{key:'k',value:'v'}").get("code"));
        assertEquals("v", answer("cache-get", "{key:'k'}").get("data"));
        assertEquals(0.0, answer("cache-del", "{key:'k'}").get("code"));
        // After the delete, reading the same key answers code 2000 instead of the value.
        assertEquals(2000.0, answer("cache-get", "{key:'k'}").get("code"));
    }

    @Test
    public void routerHandlersOpenAndClosePages() throws Exception {
        WXWebViewActivity web = openWeb("http://web.example/d.html");
        // router-push gives no answer; its effect is the started WXPageActivity with the url
        // extra.
        assertNull(ask("router-push", "{url:'http://app.example/p.js'}", false));
        Intent pushed = nextStarted();
        assertEquals(WXPageActivity.class.getName(), pushed.getComponent().getClassName());
        assertEquals("http://app.example/p.js", pushed.getStringExtra("url"));
        ask("router-push-web", "{url:'http://web.example/e.html'}", false);
        assertEquals("http://web.example/e.html", nextStarted().getStringExtra("url"));
        // Removing index 1 must finish this web page.
        ask("router-remove", "{index:[1]}", false);
        assertTrue(web.isFinishing());
    }

    @Test
    public void payHandlersAnswerUnpaid() throws Exception {
        openWeb("http://web.example/f.html");
        // With no WeChat client present, wechat pay answers this failure message.
        assertEquals("未安装微信客户端或缺少参数", answer("pay-wechat", "{prepayid:'wx-1'}").get("msg"));
        Map<?, ?> ali = answer("pay-ali", "{order:'app_id=1'}");
        assertEquals(1000.0, ali.get("code"));
        assertEquals("支付宝支付失败", ali.get("msg"));
    }

    @Test
    public void dialogHandlersShowAndAnswerTheChoice() throws Exception {
        openWeb("http://web.example/g.html");
        ask("dialog-toast", "{content:'你好'}", false);
        assertEquals("你好", ShadowToast.getTextOfLatestToast());

        // Pass i clicks buttons[i] and expects tags[i]: the negative button answers "left" and the
        // positive one "right".
        String[] tags = {"left", "right"};
        int[] buttons = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
        for (int i = 0; i < 2; i++) {
            // The alert answers only after a click, so ask itself gets null.
            assertNull(ask("dialog-alert", "{title:'T',content:'C',leftButton:'否',rightButton:'是'}", false));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(buttons[i]).performClick();
            // Idling runs the answer that the click posted before it is read.
            WeexHost.idle();
            assertEquals(tags[i], new Gson().fromJson(lastAnswer(), Map.class).get("tag"));
        }

        assertNull(ask("dialog-wheel", "{wheel:[{array:['a','b'],pickerIndex:1}]}", false));
        confirmWheel();
        // pickerIndex 1 preselects "b" of ['a','b'], so confirming answers the JSON text ["b"].
        assertEquals("[\"b\"]", lastAnswer());
        assertNull(ask("dialog-datepicker", "{startDate:'1970-01-01',endDate:'2050-12-31',selectDate:'1990-05'}", false));
        confirmWheel();
        // selectDate 1990-05 preselects year and month, answered as the labels shown on the
        // wheels.
        assertEquals("[\"1990年\",\"5月\"]", lastAnswer());
    }

    private static void confirmWheel() {
        Dialog wheel = ShadowDialog.getLatestDialog();
        // Both the wheel and the date picker dialogs confirm through this right-hand view id.
        wheel.findViewById(R.id.tv_wheel_dialog_right).performClick();
        WeexHost.idle();
    }

    /** What the evaluated _handleResponse(id, data) gave the page's callback. */
    private String lastAnswer() {
        // Takes the text between the first '(' and the last ')' and parses it as a JSON array:
        // _handleResponse("cb_2","{\"code\":0}") gives ["cb_2","{\"code\":0}"], and the answer is
        // {"code":0}. It throws if no script was evaluated yet.
        String js = shadowOf((WebView) mWeb).getLastEvaluatedJavascript();
        return new Gson().fromJson("[" + js.substring(js.indexOf('(') + 1, js.lastIndexOf(')')) + "]", JsonArray.class)
                .get(1).getAsString();
    }

    @Test
    public void dialShareAndAliHandlersReachTheirApps() throws Exception {
        openWeb("http://web.example/h.html");
        ask("action-dial", "{phone:'10086'}", false);
        // The dial Intent is started from the page activity, so it is read from that activity's
        // shadow rather than the application's.
        Intent dial = shadowOf(WeexActivityManage.getInstance().getCurrentActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // Sharing answers code 1001 here instead of showing a share screen.
        assertEquals(1001.0, answer("share-display", "{title:'t',content:'c',url:'http://x'}").get("code"));

        // The jump answers success and records an ACTION_VIEW start of the same url on the
        // application.
        Map<?, ?> ali = answer("ali-jumpURI", "{url:'https://detail.tmall.com/item.htm?id=1',linkKey:'tmall'}");
        assertEquals("跳转成功", ali.get("data"));
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://detail.tmall.com/item.htm?id=1", opened.getDataString());
    }
}
