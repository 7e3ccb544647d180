/*
 * Opens the Unicorn customer-service screen from Weex script, using a source built from the
 * script's map and avatar settings applied just before the screen opens.
 */
package com.dalberio.littlenurse.module;

import android.app.Activity;

import com.dalberio.base.utils.MapUtils;
import com.dalberio.littlenurse.utils.WeexActivityManage;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.Map;

/**
 * 自定义模块：七鱼智能客服对接
 */
public class WXUnicornModule extends WXModule {
	
	@JSMethod
	public void open(Map<String,Object> params){
		if (params==null){
			return;
		}
		// Missing keys default to empty strings, so the consult source can get empty url, title
		// and custom fields.
		String url= MapUtils.getString(params,"url","");
		String title= MapUtils.getString(params,"title","");//sourceTitle
		String custom= MapUtils.getString(params,"custom","");
		String leftAvatar= MapUtils.getString(params,"leftAvatar","");
		String rightAvatar= MapUtils.getString(params,"rightAvatar","");
		YSFOptions options=new YSFOptions();
		UICustomization uiCustomization=new UICustomization();
		// Empty avatar values leave the UICustomization defaults in place.
		if (!leftAvatar.equals("")){
			uiCustomization.leftAvatar=leftAvatar;
		}
		if (!rightAvatar.equals("")){
			uiCustomization.rightAvatar=rightAvatar;
		}
		options.uiCustomization=uiCustomization;
		// Options are replaced globally before the screen opens; title serves both as the source
		// title and as the screen title.
		Unicorn.updateOptions(options);
		ConsultSource source = new ConsultSource(url, title, custom);
		Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
		Unicorn.openServiceActivity(activity, title, source);
	}
}
