/*
 * Receives a payment outcome: null on success, otherwise an exception describing the failure.
 */
package com.dalberio.base.module.pay;

public interface PayListener {
    void onPayResult(Exception error);
}
