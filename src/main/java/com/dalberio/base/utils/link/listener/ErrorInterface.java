/*
 * Single-method listener that is handed an error of any Object type.
 */
package com.dalberio.base.utils.link.listener;

public interface ErrorInterface {
    /**
     * 出错后会执行这里
     * @param error
     */
    void onError(Object error);
}
