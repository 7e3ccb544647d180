package com.dalberio.littlenurse.module;

import com.taobao.weex.common.WXModule;

/**
 * 自定义模块：动画（注册为 ismart-anim）
 */
public class WXAnimationModule extends WXModule {
}
