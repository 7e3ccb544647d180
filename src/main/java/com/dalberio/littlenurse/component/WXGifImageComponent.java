/*
 * Weex component that shows an animated image in a GifImageViewWidget stretched to fill its box,
 * loads it from app assets according to the src prop, and lets callers start, stop and query
 * playback on the widget.
 */
package com.dalberio.littlenurse.component;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.dalberio.base.ui.widget.GifImageViewWidget;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class WXGifImageComponent extends WXComponent<GifImageViewWidget> {

    public WXGifImageComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected GifImageViewWidget initComponentHostView(@NonNull Context context) {
        GifImageViewWidget imageView = new GifImageViewWidget(getContext());
        // FIT_XY scales both axes independently, so the image's aspect ratio is not kept.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @WXComponentProp(name = "src")
    public void src(String url) {
        // A null src is ignored and the current image stays.
        if (url != null) {
            // Remote resources are served from the bundled assets instead
            if (url.startsWith("http://assets.example/sheCame/")) {
                url = "weex/" + url.replaceAll("http://assets.example/sheCame/", "");
            }
            getHostView().setImageAssets(url);
        }
    }

    public void start() {
        // Only start checks for a missing host view; stop and isRunning expect it to exist.
        if (getHostView() != null) {
            getHostView().start();
        }
    }

    public void stop() {
        getHostView().stop();
        getHostView().seekToFirstFrame();
    }

    public boolean isRunning() {
        return getHostView().isRunning();
    }
}
