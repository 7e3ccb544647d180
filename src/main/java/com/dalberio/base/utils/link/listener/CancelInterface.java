/*
 * Single-method listener that receives the String-keyed parameter map of a cancelled step.
 */
package com.dalberio.base.utils.link.listener;

import java.util.Map;

public interface CancelInterface {
    /**
     * 取消后会执行这里
     * @param params
     */
    void onCancel(Map<String, Object> params);
}
