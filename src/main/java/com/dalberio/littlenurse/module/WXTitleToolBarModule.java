/*
 * Lets script build the current page's toolbar: it can add one or two left or right buttons, set
 * the title, and show or hide the bar. Each call fetches the current activity from
 * WeexActivityManage and casts it to BaseWeexActivity, so it works only while such an activity is
 * on top; otherwise the cast throws. Button taps reach script through a kept-alive callback
 * carrying a fixed index.
 */
package com.dalberio.littlenurse.module;

import android.view.View;

import com.dalberio.littlenurse.ui.activity.BaseWeexActivity;
import com.dalberio.littlenurse.ui.widget.ToolBarWidget;
import com.dalberio.littlenurse.utils.WeexActivityManage;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class WXTitleToolBarModule extends WXModule {

    @JSMethod
    public void leftBarItem(Map<String, Object> param, final JSCallback callback){
        if(param != null) {
            BaseWeexActivity activity = (BaseWeexActivity) WeexActivityManage.getInstance().getCurrentActivity();
            ToolBarWidget toobar = activity.getTooBar();
            // addLeftItem returns the created view, whose click sends index 0.
            toobar.addLeftItem(param).setOnClickListener(getOnClickListener(callback,0));
        }
    }

    @JSMethod
    public void leftBarItems(Map<String, Object> param1,Map<String, Object> param2, final JSCallback callback){
        // Both maps must be non-null; otherwise no button is added.
        if(param1 != null && param2 != null) {
            BaseWeexActivity activity = (BaseWeexActivity) WeexActivityManage.getInstance().getCurrentActivity();
            ToolBarWidget toobar = activity.getTooBar();
            // With two left buttons, the first reports 0 and the second reports 1.
            toobar.addLeftItem(param1).setOnClickListener(getOnClickListener(callback,0));
            toobar.addLeftItem(param2).setOnClickListener(getOnClickListener(callback,1));
        }
    }

    @JSMethod
    public void rightBarItem(Map<String, Object> param, final JSCallback callback){
        if(param != null) {
            BaseWeexActivity activity = (BaseWeexActivity) WeexActivityManage.getInstance().getCurrentActivity();
            ToolBarWidget toobar = activity.getTooBar();
            // A single right button reports index 3.
            toobar.addRightItem(param).setOnClickListener(getOnClickListener(callback,3));
        }
    }

    @JSMethod
    public void rightBarItems(Map<String, Object> param1,Map<String, Object> param2, final JSCallback callback){
        if(param1 != null && param2 != null) {
            BaseWeexActivity activity = (BaseWeexActivity) WeexActivityManage.getInstance().getCurrentActivity();
            ToolBarWidget toobar = activity.getTooBar();
            // With two right buttons, the first reports 3 and the second reports 2, so script must
            // match on those values.
            toobar.addRightItem(param1).setOnClickListener(getOnClickListener(callback,3));
            toobar.addRightItem(param2).setOnClickListener(getOnClickListener(callback,2));
        }
    }

    @JSMethod
    public void title(Map<String, Object> param){
        if(param != null) {
            BaseWeexActivity activity = (BaseWeexActivity) WeexActivityManage.getInstance().getCurrentActivity();
            ToolBarWidget toobar = activity.getTooBar();
            // The whole map is passed on to be read by ToolBarWidget.
            toobar.setTitle(param);
        }
    }

    @JSMethod
    public void build(){
        BaseWeexActivity activity = (BaseWeexActivity) WeexActivityManage.getInstance().getCurrentActivity();
        // VISIBLE shows the bar; hide uses GONE, which also frees the bar's layout space.
        activity.getTooBar().setVisibility(View.VISIBLE);
    }

    @JSMethod
    public void hide(){
        BaseWeexActivity activity = (BaseWeexActivity) WeexActivityManage.getInstance().getCurrentActivity();
        activity.getTooBar().setVisibility(View.GONE);
    }
    
    private View.OnClickListener getOnClickListener(final JSCallback callback, final int index){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // invokeAndKeepAlive keeps the callback, so every tap is delivered and not just
                // the first; the index is sent as a bare number.
                callback.invokeAndKeepAlive(index);
            }
        };
    }
}
