/*
 * Receives a share outcome: null when the request was sent, otherwise the failure.
 */
package com.dalberio.base.module.share;

public interface ShareListener {
    void onShareResult(Exception error);
}
