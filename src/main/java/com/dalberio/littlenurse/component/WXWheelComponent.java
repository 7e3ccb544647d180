/*
 * Weex component backed by a LoopView wheel, forwarding text size, looping mode, selected
 * position, item list and divider color props straight to it.
 */
package com.dalberio.littlenurse.component;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;

import com.dalberio.littlenurse.ui.widget.loopview.LoopView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.List;

public class WXWheelComponent extends WXComponent<LoopView> {

    public WXWheelComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected LoopView initComponentHostView(@NonNull Context context) {
        return new LoopView(getContext());
    }

    @WXComponentProp(name = "textSize")
    public void setTextSize(int textSize) {
        getHostView().setTextSize(textSize);
    }

    @WXComponentProp(name = "notLoop")
    public void setNotLoop(boolean notLoop) {
        // Only true has an effect; a later false does not turn looping back on.
        if(notLoop) {
            getHostView().setNotLoop();
        }
    }

    @WXComponentProp(name = "currentPosition")
    public void setCurrentPosition(int currentPosition) {
        getHostView().setCurrentPosition(currentPosition);
    }

    @WXComponentProp(name = "items")
    public void setItems(List<String> items) {
        getHostView().setItems(items);
    }

    @WXComponentProp(name = "dividerColor")
    public void setDividerColor(String dividerColor) {
        // Color.parseColor accepts forms such as "#333333"; a null or unknown string throws out of
        // this setter, since nothing catches it here.
        getHostView().setDividerColor(Color.parseColor(dividerColor));
    }

}
