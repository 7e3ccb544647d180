/*
 * Lets Weex script set the selected position of a wheel picker component looked up by its ref
 * within the calling instance.
 */
package com.dalberio.littlenurse.module;

import com.dalberio.littlenurse.component.WXWheelComponent;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

/***
 * 自定义模块：WXWheel滚动选择器
 */
public class WXWheelModule extends WXModule {
	public static final String ACTION_CURRENT_POSITION = "ACTION_CURRENT_POSITION";

	@JSMethod(uiThread = true)
	public void setCurrentPosition(String ref, int position){
		// Runs on the UI thread because it changes a view; a ref that is missing or points to
		// another component type is ignored.
		WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
		if (component instanceof WXWheelComponent){
			((WXWheelComponent) component).setCurrentPosition(position);
		}
	}

	private void action(String option, String ref ,Object params){
    }
}
