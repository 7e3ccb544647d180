package com.dalberio.littlenurse.module;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class WXLogModule extends WXModule {

    /**
     * Both arguments are ignored, and the call returns without producing output.
     */
    @JSMethod
    public void i(String tag, String msg) {
    }

}
