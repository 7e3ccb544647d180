/*
 * Single-method listener that receives the String-keyed parameter map of a finished step.
 */
package com.dalberio.base.utils.link.listener;

import java.util.Map;

public interface CompleteInterface {
    /**
     * 完成后会执行这里
     * @param params
     */
    void onComplete(Map<String, Object> params);
}
