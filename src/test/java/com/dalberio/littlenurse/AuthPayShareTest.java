/*
 * Robolectric tests of the login, payment, share and jump modules, called by name the way a page
 * calls them. Installed clients are faked with package records, and outgoing requests are read
 * back from the started activities. Answers from WeChat are played by launching the app's entry
 * activities with extras, and QQ and Weibo answer the page's startActivityForResult. Each test
 * reads the callback's answers in order. Calls that run in the background are polled with await,
 * and the drained list of started activities keeps later checks down to new requests.
 */
package com.dalberio.littlenurse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alipay.sdk.app.PayTask;
import com.dalberio.base.R;
import com.dalberio.base.module.share.ShareConfig;
import com.dalberio.base.module.share.ShareHelper;
import com.dalberio.base.module.share.ShareListener;
import com.dalberio.littlenurse.app.AppContext;
import com.dalberio.littlenurse.event.AuthResultsEvent;
import com.dalberio.littlenurse.wxapi.WXEntryActivity;
import com.dalberio.littlenurse.wxapi.WXPayEntryActivity;
import com.taobao.weex.common.WXModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthPayShareTest {

    /** The only way to a paid Alipay answer: a test shadow. */
    @Implements(value = PayTask.class, isInAndroidSdk = false)
    public static class PaidPayTask {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        // The arguments go in key, value pairs: an odd count throws ArrayIndexOutOfBoundsException
        // on the last key, a key that is not a String throws ClassCastException, and a repeated
        // key keeps its later value.
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Once the package is registered, the app's checks for whether a client is installed find
        // it; before that, the client counts as missing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static WeexHost.Callback call(String module, String method, Object... args) {
        WeexHost.Callback callback = new WeexHost.Callback();
        Object[] all = new Object[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        // The callback goes last because the module methods under test take their JS callback as
        // the final argument.
        all[args.length] = callback;
        WeexHost.call(WeexHost.module(module), method, all);
        return callback;
    }

    private static Map<?, ?> await(WeexHost.Callback callback) throws InterruptedException {
        // Waits for up to 250 × 20 ms = 5 s for the first answer, running queued work between
        // sleeps, because the answer is produced off the test thread.
        for (int i = 0; i < 250 && callback.results.isEmpty(); i++) {
            Thread.sleep(20);
            WeexHost.idle();
        }
        return (Map<?, ?>) callback.last();
    }

    /** The last request the app sent to the WeChat client. */
    private static Intent sentToWechat() {
        Intent sent = null;
        // Drains every started activity, not just the matching ones, so a later call sees only new
        // requests; it returns null when nothing was sent to the client.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if ("com.tencent.mm".equals(i.getPackage())) {
                sent = i;
            }
        }
        return sent;
    }

    /** WeChat answers by starting the app's entry activity. */
    private static void wechatAnswers(Class<? extends Activity> entry, String type, int errCode, String transaction) {
        Intent intent = new Intent().putExtra("wx_type", type).putExtra("wx_errCode", errCode)
                .putExtra("wx_transaction", transaction).putExtra("wx_code", "code-1");
        // The entry activity must handle the answer in onCreate and then finish itself; idling
        // afterwards delivers what it posted to the page's callback.
        assertTrue(Robolectric.buildActivity(entry, intent).setup().get().isFinishing());
        WeexHost.idle();
    }

    private static AuthResultsEvent event(WeexHost.Callback callback) {
        return (AuthResultsEvent) callback.last();
    }

    /** The client answers the page's startActivityForResult. */
    private static void clientReturns(Activity page, int resultCode, Intent data) {
        // Takes the oldest request still pending, so each call to a client has to be answered in
        // the order it was made.
        ShadowActivity.IntentForResult request = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(request.intent, resultCode, data);
        WeexHost.idle();
    }

    @Test
    public void wechatLoginAnswersTheCodeOrThatItCannotStart() {
        WeexHost.start();
        WeexHost.Callback missing = call("ismart-auth", "wechat");
        // With no client installed, the answer comes back at once, with no request sent.
        assertEquals("未安装微信客户端", ((Map<?, ?>) missing.last()).get("msg"));

        install("com.tencent.mm");
        WeexHost.Callback callback = call("ismart-auth", "wechat");
        assertEquals("snsapi_userinfo", sentToWechat().getStringExtra("wx_scope"));
        // Nothing is answered until WeChat responds.
        assertTrue(callback.results.isEmpty());
        wechatAnswers(WXEntryActivity.class, "message", 0, "tag");
        // A reply of another type, here "message", must not complete a login.
        assertTrue(callback.results.isEmpty());
        wechatAnswers(WXEntryActivity.class, "auth", 0, "wechat_auth");
        assertEquals("wechat", event(callback).getAuthType());
        assertTrue(event(callback).isAuthResults());
        // The code comes from the wx_code extra that wechatAnswers always sets.
        assertEquals("code-1", event(callback).getData().get("code"));
    }

    @Test
    public void qqLoginAnswersOpenidAndToken() {
        install("com.tencent.mobileqq");
        Activity page = WeexHost.start();
        WeexHost.Callback callback = call("ismart-auth", "qq");
        clientReturns(page, Activity.RESULT_OK, new Intent().putExtra("openid", "o-1")
                .putExtra("access_token", "t-1").putExtra("expires_in", "7776000"));
        assertEquals("qq", event(callback).getAuthType());
        assertTrue(event(callback).isAuthResults());
        assertEquals("o-1", event(callback).getData().get("openid"));
        assertEquals("t-1", event(callback).getData().get("token"));
    }

    @Test
    public void weiboLoginAnswersUseridAndToken() {
        install("com.sina.weibo");
        Activity page = WeexHost.start();
        WeexHost.Callback callback = call("ismart-auth", "sina");
        clientReturns(page, Activity.RESULT_OK, new Intent().putExtra("uid", "u-1")
                .putExtra("access_token", "t-2").putExtra("expires_in", "3600"));
        assertEquals("weibo", event(callback).getAuthType());
        assertTrue(event(callback).isAuthResults());
        assertEquals("u-1", event(callback).getData().get("userid"));
        assertEquals("t-2", event(callback).getData().get("access_token"));
    }

    @Test
    public void failedQqAndWeiboLoginsAnswerFalse() {
        Activity page = WeexHost.start();
        // With neither client installed, both logins fail at once with an event whose flag is
        // false.
        WeexHost.Callback qqMissing = call("ismart-auth", "qq");
        assertEquals("登录错误", event(qqMissing).getMsg());
        assertFalse(event(qqMissing).isAuthResults());
        WeexHost.Callback weiboMissing = call("ismart-auth", "sina");
        assertEquals("微博授权失败", event(weiboMissing).getMsg());
        assertFalse(event(weiboMissing).isAuthResults());

        install("com.tencent.mobileqq");
        install("com.sina.weibo");
        WeexHost.Callback qqCancel = call("ismart-auth", "qq");
        // A cancelled result from the client gives a distinct cancel message rather than the
        // missing-client error.
        clientReturns(page, Activity.RESULT_CANCELED, null);
        assertEquals("登录取消", event(qqCancel).getMsg());
        assertFalse(event(qqCancel).isAuthResults());
        WeexHost.Callback weiboCancel = call("ismart-auth", "sina");
        clientReturns(page, Activity.RESULT_CANCELED, null);
        assertEquals("微博授权取消", event(weiboCancel).getMsg());
        assertFalse(event(weiboCancel).isAuthResults());
    }

    private static Map<String, Object> order() {
        // The order fields that WeChat payment takes; the prepayid travels to WeChat as
        // wx_prepayId.
        return map("partnerid", "p-1", "prepayid", "wx-1", "packageValue", "Sign=WXPay",
                "noncestr", "n-1", "timestamp", "1700000000", "sign", "s-1");
    }

    @Test
    public void wechatPayAnswersWhatWechatAnswers() {
        WeexHost.start();
        WeexHost.Callback missing = call("ismart-pay", "wechat", order());
        assertEquals("未安装微信客户端或缺少参数", ((Map<?, ?>) missing.last()).get("msg"));

        install("com.tencent.mm");
        WeexHost.Callback paid = call("ismart-pay", "wechat", order());
        assertEquals("wx-1", sentToWechat().getStringExtra("wx_prepayId"));
        wechatAnswers(WXPayEntryActivity.class, "pay", 0, null);
        // errCode 0 maps to code 0 with the success message.
        assertEquals(0, ((Map<?, ?>) paid.last()).get("code"));
        assertEquals("微信支付成功", ((Map<?, ?>) paid.last()).get("msg"));

        WeexHost.Callback failed = call("ismart-pay", "wechat", order());
        wechatAnswers(WXPayEntryActivity.class, "pay", -2, null);
        // Here a non-zero errCode (-2) maps to code 2000 with the failure message.
        assertEquals(2000, ((Map<?, ?>) failed.last()).get("code"));
        assertEquals("微信支付失败", ((Map<?, ?>) failed.last()).get("msg"));
    }

    @Test
    public void secondWechatPayBeforeTheAnswerWaitsForIt() {
        install("com.tencent.mm");
        WeexHost.start();
        WXModule pay = WeexHost.module("ismart-pay");
        WeexHost.Callback first = new WeexHost.Callback();
        WeexHost.Callback second = new WeexHost.Callback();
        WeexHost.call(pay, "wechat", order(), first);
        WeexHost.call(pay, "wechat", order(), second);
        wechatAnswers(WXPayEntryActivity.class, "pay", 0, null);
        // A second payment started before WeChat answers takes over the pending answer: the first
        // callback never hears back and only the second is told.
        assertTrue(first.results.isEmpty());
        assertEquals("微信支付成功", ((Map<?, ?>) second.last()).get("msg"));
    }

    @Test
    public void aliPayAnswersUnpaid() throws Exception {
        WeexHost.start();
        // Without the shadow, the real PayTask under Robolectric does not report a payment, so the
        // module answers code 1000.
        Map<?, ?> answer = await(call("ismart-pay", "ali", map("order", "app_id=1&biz_content=x")));
        assertEquals(1000, answer.get("code"));
        assertEquals("支付宝支付失败", answer.get("msg"));
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void aliPayPaidAnswersSuccess() throws Exception {
        WeexHost.start();
        Map<?, ?> answer = await(call("ismart-pay", "ali", map("order", "app_id=1&biz_content=x")));
        assertEquals(0, answer.get("code"));
        assertEquals("支付宝支付成功", answer.get("msg"));
    }

    private static Map<String, Object> shareParams() throws Exception {
        File icon = new File(RuntimeEnvironment.getApplication().getCacheDir(), "icon.png");
        // A real 40 × 20 PNG, so the thumbnail check can tell the page's icon apart from anything
        // else by its width.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", icon);
        return map("title", "标题", "content", "内容", "url", "https://example.com/a", "icon", "file://" + icon.getPath());
    }

    /** The share request carried the page's icon as thumbnail, to the given scene. */
    private static void assertShared(int scene) {
        Intent sent = sentToWechat();
        assertEquals(scene, sent.getIntExtra("wx_scene", -1));
        assertEquals("https://example.com/a", sent.getStringExtra("wx_webpageUrl"));
        byte[] thumb = sent.getByteArrayExtra("wx_thumbData");
        Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        // A width of 40 shows the thumbnail came from the page's icon.
        assertEquals(40, bitmap.getWidth());
    }

    @Test
    public void shareSheetSendsToAWechatChat() throws Exception {
        install("com.tencent.mm");
        WeexHost.start();
        WeexHost.Callback callback = call("ismart-share", "share", shareParams());
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Picking the WeChat chat entry must close the sheet before the share goes out.
        sheet.findViewById(R.id.layout_wx).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(0, await(callback).get("code"));
        assertShared(0);
    }

    @Test
    public void shareSheetShownAgainSharesTheNewContentToTheNewListener() throws Exception {
        install("com.tencent.mm");
        ShareConfig config = new ShareConfig();
        config.setWechatAppId("wx1");
        ShareHelper helper = new ShareHelper(AppContext.getAppContext(), WeexHost.start(), config);
        final List<String> answered = new ArrayList<>();
        // Shows the sheet twice on the same helper, first with an "old" URL and then with the
        // final one, before anything is picked.
        for (final String name : new String[]{"old", "new"}) {
            Map<String, Object> params = shareParams();
            params.put("url", name.equals("old") ? "https://example.com/old" : "https://example.com/a");
            helper.display(params, new ShareListener() {
                @Override
                public void onShareResult(Exception e) {
                    answered.add(name);
                }
            });
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_wx).performClick();
        for (int i = 0; i < 250 && answered.isEmpty(); i++) {
            Thread.sleep(20);
            WeexHost.idle();
        }
        // Only the listener from the second display is answered, and the request carries the
        // second URL, so showing the sheet again replaces both the content and the listener.
        assertEquals(Arrays.asList("new"), answered);
        assertShared(0);
    }

    @Test
    public void directSharesGoToChatAndTimelineOrLackParams() throws Exception {
        install("com.tencent.mm");
        WeexHost.start();
        // wechat_friends goes to scene 0 (a chat) and wechat_circle to scene 1 (the timeline),
        // with no sheet in between.
        assertEquals(0, await(call("ismart-share", "wechat_friends", shareParams())).get("code"));
        assertShared(0);
        assertEquals(0, await(call("ismart-share", "wechat_circle", shareParams())).get("code"));
        assertShared(1);

        Map<String, Object> noIcon = shareParams();
        noIcon.remove("icon");
        // With no icon, the call answers at once with code 1001, and the drained queue shows
        // nothing was sent to WeChat.
        assertEquals(1001, ((Map<?, ?>) call("ismart-share", "share", noIcon).last()).get("code"));
        assertNull(sentToWechat());
    }

    @Test
    public void aliJumpOpensThePage() {
        WeexHost.start();
        WeexHost.Callback callback = call("ismart-ali", "jumpURI",
                map("url", "https://detail.tmall.com/item.htm?id=1", "linkKey", "tmall", "pid", "mm_1_2_3"));
        // The answer is given at once, and the link opens as a plain ACTION_VIEW of the given URL.
        assertEquals("跳转成功", ((Map<?, ?>) callback.last()).get("data"));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://detail.tmall.com/item.htm?id=1", opened.getDataString());
    }
}
