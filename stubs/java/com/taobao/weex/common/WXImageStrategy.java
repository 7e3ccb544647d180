// Stand-in for the Weex engine's image strategy.
package com.taobao.weex.common;

public class WXImageStrategy {
}
