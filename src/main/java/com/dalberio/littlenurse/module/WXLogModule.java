/*
 * Lets page scripts write info-level log lines through LUtils, using the tag and message the page
 * passes.
 */
package com.dalberio.littlenurse.module;

import com.dalberio.base.utils.LUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class WXLogModule extends WXModule {

    /**
     * 页面日志：以页面给的 tag 输出
     */
    @JSMethod
    public void i(String tag, String msg) {
        LUtils.i(tag, msg);
    }

}
