/*
 * Immutable connect settings built through Builder: retry counts and millisecond timeouts for the
 * Gatt connection and for service discovery. BleConnection reads the connect timeout again on
 * every attempt.
 */
package com.dalberio.base.module.ble.connect.options;

/**
 * 连接的重试次数与超时（ms）
 */
public class BleConnectOptions {

    /**
     * Retries are extra attempts after the first, so 0 means one try and 2 means up to three.
     */
    private int mConnectRetry;
    private int mConnectTimeout;
    /**
     * Discovery tries are counted per connection and reset each time the device reports connected.
     */
    private int mServiceDiscoverRetry;
    private int mServiceDiscoverTimeout;

    private BleConnectOptions(Builder builder) {
        mConnectRetry = builder.mConnectRetry;
        mConnectTimeout = builder.mConnectTimeout;
        mServiceDiscoverRetry = builder.mServiceDiscoverRetry;
        mServiceDiscoverTimeout = builder.mServiceDiscoverTimeout;
    }

    public int getConnectRetry() {
        return mConnectRetry;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public int getServiceDiscoverRetry() {
        return mServiceDiscoverRetry;
    }

    public int getServiceDiscoverTimeout() {
        return mServiceDiscoverTimeout;
    }

    public static class Builder {

        private int mConnectRetry;
        /**
         * Defaults are 30000 ms for both timeouts and no retries.
         */
        private int mConnectTimeout = 30000;
        private int mServiceDiscoverRetry;
        private int mServiceDiscoverTimeout = 30000;

        public Builder setConnectRetry(int retry) {
            mConnectRetry = retry;
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            mConnectTimeout = timeout;
            return this;
        }

        public Builder setServiceDiscoverRetry(int retry) {
            mServiceDiscoverRetry = retry;
            return this;
        }

        public Builder setServiceDiscoverTimeout(int timeout) {
            mServiceDiscoverTimeout = timeout;
            return this;
        }

        /**
         * build copies the builder's current values, so the builder can be changed and reused
         * afterwards.
         */
        public BleConnectOptions build() {
            return new BleConnectOptions(this);
        }
    }
}
