/*
 * Immutable scan setting built through Builder. BluetoothClientImpl uses the duration as the delay
 * before it ends the scan as stopped.
 */
package com.dalberio.base.module.ble.search;

/**
 * 一次扫描的要求：BLE 扫描时长（ms）
 */
public class SearchRequest {

    private int mDuration;

    private SearchRequest(int duration) {
        mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }

    public static class Builder {

        /**
         * Stays zero unless set, which ends the scan as soon as the posted timeout runs.
         */
        private int mDuration;

        public Builder searchBluetoothLeDevice(int duration) {
            mDuration = duration;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(mDuration);
        }
    }
}
