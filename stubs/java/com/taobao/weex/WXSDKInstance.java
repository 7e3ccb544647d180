// Stand-in for a Weex page instance (no JS engine here): records what render/renderByUrl were given
// and, on the main looper, hands a plain root view to onViewCreated and calls onRenderSuccess, or
// onException for an empty template.
package com.taobao.weex;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXRenderStrategy;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {

    private static final AtomicInteger sIds = new AtomicInteger();

    private final Context mContext;
    private final String mInstanceId = String.valueOf(sIds.incrementAndGet());
    private IWXRenderListener mRenderListener;
    private String mTemplate;
    private String mBundleUrl;
    private Map<String, Object> mOptions;
    private int mRenderCount;
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void render(String pageName, String template, Map<String, Object> options, String jsonInitData,
                       WXRenderStrategy flag) {
        mTemplate = template;
        mOptions = options;
        mBundleUrl = options == null ? null : (String) options.get("bundleUrl");
        renderInternal(template == null || template.isEmpty());
    }

    public void renderByUrl(String pageName, String url, Map<String, Object> options, String jsonInitData,
                            WXRenderStrategy flag) {
        mTemplate = null;
        mOptions = options;
        mBundleUrl = url;
        renderInternal(url == null || url.isEmpty());
    }

    private void renderInternal(final boolean empty) {
        mRenderCount++;
        // A non-empty template or URL is never run: the listener gets an empty FrameLayout and a 0
        // by 0 success, while Weex renders the page and reports its real size.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mRenderListener == null || mDestroyed) {
                    return;
                }
                if (empty) {
                    mRenderListener.onException(WXSDKInstance.this, "wx_render_error", "template is empty");
                    return;
                }
                mRenderListener.onViewCreated(WXSDKInstance.this, new FrameLayout(mContext));
                mRenderListener.onRenderSuccess(WXSDKInstance.this, 0, 0);
            }
        });
    }

    /**
     * Weex instead rewrites the URI through its URI adapter, against the bundle URL.
     */
    public Uri rewriteUri(Uri uri, String type) {
        return uri;
    }

    public String getTemplate() {
        return mTemplate;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public Map<String, Object> getOptions() {
        return mOptions;
    }

    public int getRenderCount() {
        return mRenderCount;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void destroy() {
        mDestroyed = true;
        WXSDKManager.getInstance().getWXRenderManager().removeInstance(mInstanceId);
    }
}
