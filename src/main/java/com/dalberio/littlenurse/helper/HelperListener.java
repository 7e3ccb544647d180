package com.dalberio.littlenurse.helper;

import java.util.Map;

/**
 * Result callback for helpers. The helpers shown always pass null for e and report failures inside
 * results.
 */
public interface HelperListener {

    /**
     * @param results 返回结果
     * @param e       异常
     */
    void onResults(Map<String, Object> results, Exception e);
}
