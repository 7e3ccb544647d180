/*
 * Single-method listener that is handed the String-keyed parameter map for the next step.
 */
package com.dalberio.base.utils.link.listener;

import java.util.Map;

public interface LinkInterface {
    /**
     * 启动线程完成后会执行这里
     * @param params
     */
    void onNext(Map<String, Object> params);
}
