// Stand-in for the Weex engine's render strategies.
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC
}
