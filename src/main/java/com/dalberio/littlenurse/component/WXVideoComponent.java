/*
 * Weex component wrapping a JCVideoPlayerStandard player. The src, title and play props can arrive
 * in any order, so each is kept in a field and the player is set up only once both src and title
 * are known. A play flag that arrived earlier is then acted on right after setup.
 */
package com.dalberio.littlenurse.component;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalberio.base.module.media.video.JCVideoPlayerStandard;
import com.dalberio.littlenurse.R;
import com.dalberio.littlenurse.utils.ImageLoaderUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

public class WXVideoComponent extends WXComponent<JCVideoPlayerStandard> {

    public WXVideoComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected JCVideoPlayerStandard initComponentHostView(@NonNull Context context) {
        return new JCVideoPlayerStandard(getContext());
    }

    private String mUrl;
    private String mTitle;
    private boolean mPlay;

    @WXComponentProp(name = "src")
    public void setUrl(String url) {
        mUrl = url;
        if (mUrl != null && mTitle != null) {
            // Runs again whenever src or title changes after both are set, setting the player up
            // again with the latest pair.
            getHostView().setUp(mUrl, 0, mTitle);
            if (mPlay) {
                getHostView().startVideo();
            }
        }
    }

    @WXComponentProp(name = "placeholder")
    public void setPlaceholder(String placeholder) {
        // Both drawable arguments are the same broken-image icon, shown on the player's thumbnail
        // view.
        ImageLoaderUtils.loadImage(placeholder, R.drawable.ic_broken_image_black_48dp, R.drawable.ic_broken_image_black_48dp, getHostView().thumbImageView);
    }

    @WXComponentProp(name = "title")
    public void title(String title) {
        mTitle = title;
        if (mUrl != null && mTitle != null) {
            getHostView().setUp(mUrl, 0, mTitle);
            if (mPlay) {
                getHostView().startVideo();
            }
        }
    }

    @WXComponentProp(name = "play")
    public void play(boolean play) {
        this.mPlay = play;
        // Before src and title are both set the flag is only stored; setUrl or title acts on it
        // later.
        if (mUrl != null && mTitle != null) {
            if (mPlay) {
                getHostView().startVideo();
            } else {
                getHostView().pauseVideo();
            }
        }
    }
}
