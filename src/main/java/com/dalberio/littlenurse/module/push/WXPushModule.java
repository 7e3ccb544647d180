package com.dalberio.littlenurse.module.push;

import com.taobao.weex.common.WXModule;

/**
 * 自定义模块：推送（注册为 ismart-push）
 */
public class WXPushModule extends WXModule {
}
